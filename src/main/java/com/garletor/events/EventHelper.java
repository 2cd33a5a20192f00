/*
 * Singleton that only writes each named event and its data to the debug log as name:data.
 */
package com.garletor.events;

import android.util.Log;

/**
 * SDK内部事件通知，记录窗口与网络事件
 */
public final class EventHelper {
	private static final EventHelper instance = new EventHelper();

	public static EventHelper Instance() {
		return instance;
	}

	public void notify(String name, Object data) {
		Log.d("EventHelper", name + ":" + data);
	}
}
