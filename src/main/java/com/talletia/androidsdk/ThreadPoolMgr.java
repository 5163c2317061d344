package com.talletia.androidsdk;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Named fixed-size thread pools, created on first request and shared afterwards.
 */
public class ThreadPoolMgr {

	private static final ThreadPoolMgr sInstance = new ThreadPoolMgr();
	private final Map<String, ExecutorService> mPools = new HashMap<String, ExecutorService>();

	public static ThreadPoolMgr getInstance() {
		return sInstance;
	}

	/** The pool of that name; iSize threads are used when it is created (at least one). */
	public synchronized ExecutorService getThreadPool(String strName, int iSize) {
		ExecutorService pool = mPools.get(strName);
		if (pool == null || pool.isShutdown()) {
			pool = Executors.newFixedThreadPool(Math.max(1, iSize));
			mPools.put(strName, pool);
		}
		return pool;
	}
}
