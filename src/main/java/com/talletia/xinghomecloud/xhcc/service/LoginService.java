/*
 * Keeps a LoginManager alive for as long as the service runs. The manager is created with this
 * service's class name and a handler bound to the thread that runs onCreate, and it is destroyed
 * when the service is destroyed.
 */
package com.talletia.xinghomecloud.xhcc.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.talletia.xinghomecloud.xhcc.sdk.manager.LoginManager;

import java.lang.ref.WeakReference;

public class LoginService extends Service {
	private LoginManager mLoginManager;
	private LoginServiceHandler mLoginServiceHandler;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The handler is built first because the manager receives it at construction.
		mLoginServiceHandler = new LoginServiceHandler(this);
		mLoginManager = new LoginManager(LoginService.class.getSimpleName(),
				mLoginServiceHandler);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		super.onTaskRemoved(rootIntent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mLoginManager != null) {
			mLoginManager.destroy();
		}
	}

	/**
	 * Static, and holding the service only through a WeakReference, so messages still queued do
	 * not keep a destroyed service reachable.
	 */
	private static class LoginServiceHandler extends Handler {
		private WeakReference<LoginService> mWeakReference;
		public LoginServiceHandler(LoginService service) {
			mWeakReference = new WeakReference<LoginService>(service);
		}

		@Override
		public void handleMessage(Message msg) {
			// get() returns null once the service has been collected.
			final LoginService service = mWeakReference.get();
		}

	}
}
