/*
 * Callback that receives a pay channel id string when a payment request is submitted.
 */
package com.garletor.xiaobenandroidsdk;

public interface IPayClick {
	void submitPayReq(String payChannelID);
}
