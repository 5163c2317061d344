/*
 * Base for managers that register an Android Handler in the shared cache's handler map under a
 * name and build message sequence strings from one process-wide counter; destroy undoes that
 * registration.
 */
package com.talletia.xinghomecloud.xhcc.sdk.manager;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.sdk.db.DatabaseProxy;

import java.util.concurrent.atomic.AtomicInteger;

public class BaseManager {
	private static final String tag = BaseManager.class.getSimpleName();
	/**
	 * Static, so all managers draw from one counter starting at 1: the first getMessageSeq on a
	 * manager named "Login" yields "1,Login", and the next call from any manager gets 2.
	 */
	private static final AtomicInteger mCount = new AtomicInteger(1);
	
	protected Context mContext;
	protected Cache mCache;
	protected DatabaseProxy mDatabaseProxy;
	protected Handler mHandler;
	protected String mName;

	public BaseManager() {
		
	}
	
	public BaseManager(String name, Handler handler) {
		mCache = MyApplication.getInstance().getCache();
		mDatabaseProxy = MyApplication.getInstance().getDatabaseProxy();
		mContext = MyApplication.getInstance();
		mCache.getHandlerMap().put(name, handler);
		mName = name;
		mHandler = handler;
	}
	
	public String getMessageSeq(){
		String seq =Integer.toString(mCount.getAndIncrement()) +"," +  mName;
		return seq;
	}
	
	public String getMessageCount(){
		String seq =Integer.toString(mCount.getAndIncrement());
		return seq;
	}

	
	public void destroy(){
		LogEx.d(tag,"name:"+mName);
		// Pending messages on the registered handler are dropped before its map entry is removed,
		// so nothing already queued there runs after destroy.
		if (!TextUtils.isEmpty(mName) && mCache.getHandlerMap().get(mName) != null) {
			((Handler) mCache.getHandlerMap().get(mName)).removeCallbacksAndMessages(null) ;
		}

		mCache.getHandlerMap().remove(mName);
	}

}
