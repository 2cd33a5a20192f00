/*
 * Shows a message as a short toast using the given context.
 */
package com.garletor.net;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtils {
	public static final boolean DEBUG = true;
	public static final String TAG = "garletor";

	public static void show(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
