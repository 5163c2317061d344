package com.talletia.xinghomecloud.xhcc.ui.common.view.mailotto;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-app mail delivery. A receiver registers with atHome and deregisters with leave; post hands a
 * mail, on the main thread, to the @OnMailReceived methods of the receiver registered for the
 * mail's target class. Mail for a class with nobody at home is dropped.
 */
public class Mailbox {

	private static final Mailbox sInstance = new Mailbox();

	private final Map<Class<?>, Object> mAtHome = new ConcurrentHashMap<Class<?>, Object>();
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	public static Mailbox getInstance() {
		return sInstance;
	}

	public void atHome(Object receiver) {
		mAtHome.put(receiver.getClass(), receiver);
	}

	public void leave(Object receiver) {
		if (mAtHome.get(receiver.getClass()) == receiver) {
			mAtHome.remove(receiver.getClass());
		}
	}

	/** The receiver now registered for the class, or null. */
	public Object getCacheCurrentAtHomeHandler(Class<?> receiverClass) {
		return mAtHome.get(receiverClass);
	}

	public void post(final Mail mail) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			deliver(mail);
		} else {
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					deliver(mail);
				}
			});
		}
	}

	private void deliver(Mail mail) {
		Object receiver = mail.target == null ? null : mAtHome.get(mail.target);
		if (receiver == null) {
			return;
		}
		for (Method method : receiver.getClass().getMethods()) {
			if (method.isAnnotationPresent(OnMailReceived.class)) {
				try {
					method.invoke(receiver, mail);
				} catch (Exception e) {
					throw new RuntimeException("mail delivery to " + method + " failed", e);
				}
			}
		}
	}
}
