/*
 * Callback base that leaves success to subclasses and shows one fixed network-error toast for
 * every failure code.
 */
package com.garletor.net;

import android.content.Context;

public abstract class DefaultCallback implements ApiAsyncTask.Callback {
	@Override
	public abstract void onSuccess(Context context, String url, Object response);

	@Override
	public void onError(Context context, String url, int code) {
		ToastUtils.show(context, "网络连接错误");
	}
}
