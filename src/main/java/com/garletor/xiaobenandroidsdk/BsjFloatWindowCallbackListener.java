/*
 * Callback notified when the float window opens and when it closes.
 */
package com.garletor.xiaobenandroidsdk;

public interface BsjFloatWindowCallbackListener {
	void onOpen();
	void onClose();
}
