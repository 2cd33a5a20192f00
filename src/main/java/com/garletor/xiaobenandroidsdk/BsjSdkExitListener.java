/*
 * Exit callback handed to exitSDK, receiving a single boolean flag.
 */
package com.garletor.xiaobenandroidsdk;

public interface BsjSdkExitListener {
	void onExit(boolean bExit);
}
