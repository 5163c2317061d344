package com.talletia.xinghomecloud.xhcc.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * A HandlerThread that creates a Handler of the given class (it needs a Handler(Looper)
 * constructor) on its own looper once that is ready.
 */
public class CustomHandlerThread extends HandlerThread {

	private final Class<? extends Handler> mHandlerClass;
	private Handler mHandler;

	public CustomHandlerThread(String name, int priority, Class<? extends Handler> handlerClass) {
		super(name, priority);
		mHandlerClass = handlerClass;
	}

	@Override
	protected void onLooperPrepared() {
		Handler handler;
		try {
			handler = mHandlerClass.getConstructor(Looper.class).newInstance(getLooper());
		} catch (Exception e) {
			throw new IllegalStateException("cannot create " + mHandlerClass.getName(), e);
		}
		synchronized (this) {
			mHandler = handler;
			notifyAll();
		}
	}

	/** Blocks until the thread has started and its handler exists. */
	public synchronized boolean isReady() {
		while (mHandler == null && isAlive()) {
			try {
				wait(50);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
		}
		return mHandler != null;
	}

	public synchronized Handler getLooperHandler() {
		return mHandler;
	}
}
