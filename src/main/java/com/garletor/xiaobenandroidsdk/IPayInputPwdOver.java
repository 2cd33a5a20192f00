/*
 * Callback that receives the pay password string once input is finished.
 */
package com.garletor.xiaobenandroidsdk;

public interface IPayInputPwdOver {
	void onInputPwdOver(String strPayPassword);
}
