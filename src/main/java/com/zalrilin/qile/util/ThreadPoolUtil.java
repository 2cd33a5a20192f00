/*
 * Lazily creates one shared cached thread pool. The synchronized getter stops concurrent first
 * calls from building two pools.
 */
package com.zalrilin.qile.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池
 */
public class ThreadPoolUtil {
	private static ExecutorService cachedPool;

	/** 可缓存线程池, 用于网络请求等后台任务 */
	public static synchronized ExecutorService threadCachedPool() {
		if (cachedPool == null) {
			cachedPool = Executors.newCachedThreadPool();
		}
		return cachedPool;
	}
}
