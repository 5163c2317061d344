/*
 * Drives device binding, login and box-model lookup by sending requests through CloudUIInterface
 * and reacting to result codes in a private Handler. A bind success leads to a login request. A
 * login success sets the current device, may start an upgrade, and queues a box-model query
 * guarded by a timeout timer. The box-model success, failure or timeout then stores the account in
 * the database. Replies are forwarded to a screen handler named by a tag taken from the message
 * seq, or to the capture screen when none is found, and state is shared through static Cache
 * fields such as loginStatus and mCurruntHc100.
 */
package com.talletia.xinghomecloud.xhcc.sdk.manager;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.sdk.callback.LinkCallBack;
import com.talletia.xinghomecloud.xhcc.sdk.db.DatabaseProxy;
import com.talletia.xinghomecloud.xhcc.sdk.entity.BoxModel;
import com.talletia.xinghomecloud.xhcc.sdk.entity.CloudAccount;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Hc100;
import com.talletia.xinghomecloud.xhcc.sdk.interf.CloudUIInterface;
import com.talletia.xinghomecloud.xhcc.ui.login.CaptureActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.home.AddSTBActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.util.XUtils;
import com.talletia.xinghomecloud.xhcc.util.upgrade.ClientSwithConfig;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LoginManager extends BaseManager {
	private static final String tag = LoginManager.class.getSimpleName();
	private LoginManagerHanlder loginManagerHanlder;
	private Cache mCache;
	private DatabaseProxy databaseProxy;
	private MainManager mainManager;

	public LoginManager(String name, Handler handler) {
		super(name,handler);
		mCache = MyApplication.getInstance().getCache();
		databaseProxy = MyApplication.getInstance().getDatabaseProxy();
		loginManagerHanlder = new LoginManagerHanlder(this);
		// MainManager is built with the inner handler and this class's tag; processLoginSuccess
		// uses it to start the upgrade.
		mainManager = new MainManager(tag,loginManagerHanlder);
	}



	public void BindHc100(Hc100 hc100){
		LogEx.d(tag,"local mac = "+Cache.localMac);
		LogEx.d(tag,"hc100.hcId = "+hc100.hcId);
		LogEx.d(tag,"hc100.innerIp = "+hc100.innerIp);
		LogEx.d(tag,"hc100.listenPort = "+hc100.listenPort);
		LogEx.d(tag,"hc100.httpsPort = "+hc100.httpsPort);
		// The seq has the form "<count>,<this manager's name>"; the handler later passes a reply's
		// seq to XUtils.getHandlderTag.
		CloudUIInterface.BindDevice("", 0, Cache.localMac, hc100.hcId, hc100.innerIp, hc100.listenPort, hc100.httpsPort, "", hc100.name,getMessageSeq());
	}

	public void LogHc100(Hc100 hc100,String seq){
		// A null device sends nothing.
		if (hc100!=null){
			CloudUIInterface.Login2HC(Cache.localIP, Cache.localMac, 0, hc100.hcId, hc100.innerIp, hc100.outerIp, hc100.internetPort, hc100.listenPort, "", Cache.deviceName,seq);
		}	
	}

	public void GetBoxModel(String seq){
		CloudUIInterface.queryBoxModel(seq);
	}
	
	public void LoginPlat(String userid, String pwd) {        
		CloudUIInterface.LoginPlat(userid, pwd);
	} 
	
	public void LoginPlatBySms(String userid, String smscode){
		CloudUIInterface.LoginPlayBySms(userid, smscode);
	}
	
	public void LoginByDeviceCode(String devicecode){
		CloudUIInterface.LoginByDeviceCode(devicecode);
	}
	
	public void LoginGetSms(String userid){
		CloudUIInterface.LoginGetSms(userid);
	}
	
	public void LoginResetPwdPlat(String account, String smscode, String password){
		CloudUIInterface.LoginResetPwdPlat(account, smscode, password);
	}
	
	public void RegisterPlat(String userid,String smscode,String password){
		CloudUIInterface.RegisterPlat(userid, smscode, password);
	}
	
	public void UpdateAllBindings(String account, String password, String smscode){
		CloudUIInterface.UpdateAllBindings(account, password, smscode);
	}
	
	public void ModifyPwd(String userid, String oldPwd, String newPwd){
		CloudUIInterface.ModifyPwd(userid, oldPwd, newPwd);
	}
	
	public void getHc100Version(){
	    LogEx.d(tag,"getHc100Version");
		CloudUIInterface.getHc100Version();
    }
	
	@SuppressLint("ShowToast")
	private static class LoginManagerHanlder extends Handler {
		private LoginManager mReference;

		public LoginManagerHanlder(LoginManager manager) {
			this.mReference = manager;
		}

		@Override
		public void handleMessage(Message msg) {
			String seq;
			String handlertag;
			if (mReference == null) {
				LogEx.e(tag, "loginmanager is null");
				return;
			}

			switch (msg.what) {
			case 0:
				LogEx.d(tag,"Bind_Success");
			    Hc100 hc100 = (Hc100)msg.obj;
				int returncode = msg.arg1;
				LogEx.d(tag, "returncode:" + returncode);
				seq = hc100.getSeq();
				// Code 1000 only shows the bind-failure toast; the login step below still runs.
				if(1000 == returncode){	
		            Toast.makeText(MyApplication.getInstance(),
		                    String.format(mReference.mContext.getResources().getString(R.string.toast_cloud_bind_fail), returncode), Toast.LENGTH_LONG).show();
				}
				
				handlertag = XUtils.getHandlderTag(seq);
				// The login seq is a fresh count joined to the tag taken from the bind reply; for
				// example, count 7 and tag T give "7,T".
				mReference.LogHc100(hc100, mReference.getMessageCount() + "," + handlertag);
				break;
			case -1:
			case 11:
				LogEx.d(tag,"Bind_Failed");
				// A failure sets loginStatus to -1 and hands the same message to the waiting
				// screen, or to the capture screen when the seq yields no tag.
				Cache.loginStatus = -1;
				hc100 = (Hc100) msg.obj;
				seq = hc100.getSeq();
				handlertag = XUtils.getHandlderTag(seq);

				LogEx.w(tag, "handlertag:" + handlertag);
				if (!TextUtils.isEmpty(handlertag)) {
					XUtils.sendMessage(msg, handlertag);
				} else {
					XUtils.sendMessage(msg, CaptureActivity.class.getSimpleName());
				}
				break;

			case 12:
				// 1.保存Cache.mCurruntHc100
				// 2.更新升级参数 回调通知主界面 保存上次登录盒子类型
				LogEx.w(tag, "MSG_LOGIN_SUCCESS");
				hc100 = (Hc100) msg.obj;
				// This must run before any box-model reply arrives, because it sets
				// Cache.mCurruntHc100, which packageCloudAccound reads.
				boolean needsUpgrade = mReference.processLoginSuccess(hc100);
				if (needsUpgrade) {
					// The three screens are told, each by its simple class name, only when an
					// upgrade was started.
					XUtils.sendMessage(msg,CaptureActivity.class.getSimpleName(),
							MainActivity.class.getSimpleName(),AddSTBActivity.class.getSimpleName());
				}

				// The timer is started before the query and is cleared again by both box-model
				// replies.
				LinkCallBack.getLinkInterface().startGetBoxModelTimeoutTimer();
				
				seq = hc100.getSeq();
				handlertag = XUtils.getHandlderTag(seq);
				LogEx.w(tag, "handlertag:" + handlertag);
				if (!TextUtils.isEmpty(handlertag)) {
					// Here the bare handler tag, not a count-and-tag seq, is passed as the query's
					// seq.
					mReference.GetBoxModel(handlertag);
				} else {
				    LogEx.w(tag,"login device id success");
				    mReference.GetBoxModel(CaptureActivity.class.getSimpleName());
				}
				break;

			case 263: {
				LogEx.d(tag,"MSG_GET_BOX_MODEL_SUCCESS");
				LinkCallBack.getLinkInterface().clearGetBoxModelTimeoutTimer();
				// Box-model success and failure both set loginStatus to 1 and save the account;
				// only success also stores the box type.
				Cache.loginStatus = 1;
				// 插入数据库
				mReference.insertAccountToDB(mReference.packageCloudAccound().getContentValues());
				BoxModel boxmodel = (BoxModel) msg.obj;
				mReference.processGetBoxModelSuccess(boxmodel);
				seq = boxmodel.getSeq();
				handlertag = XUtils.getHandlderTag(seq);
				if (!TextUtils.isEmpty(handlertag)) {
					XUtils.sendMessage(msg, handlertag);
				}
			}
				break;
			case 264: {
				LogEx.d(tag,"MSG_GET_BOX_MODEL_FAIL");
				LogEx.p(tag, "get box model fail", "P_30009");
				LinkCallBack.getLinkInterface().clearGetBoxModelTimeoutTimer();
				Cache.loginStatus = 1;
                //插入数据库
				mReference.insertAccountToDB(mReference.packageCloudAccound().getContentValues());
				BoxModel boxmodel = (BoxModel) msg.obj;
				seq = boxmodel.getSeq();
				handlertag = XUtils.getHandlderTag(seq);
				if (!TextUtils.isEmpty(handlertag)) {
					XUtils.sendMessage(msg, handlertag);
				}
			}
				break;
			case 7: {
				LogEx.d(tag, "MSG_GET_BOX_MODEL_TIME_OUT");
				LogEx.p(tag, "get box model time out", "P_30010");
				Cache.loginStatus = 1;
                //插入数据库
				mReference.insertAccountToDB(mReference.packageCloudAccound().getContentValues());
				// On timeout the message goes to all three screens instead of one found from the
				// seq.
				XUtils.sendMessage(msg, CaptureActivity.class.getSimpleName(),MainActivity.class.getSimpleName(),AddSTBActivity.class.getSimpleName());
			}
				break;
			default:
				break;
			}
		}
	}

	private boolean processLoginSuccess(Hc100 hc100) {
	    // Starts true and is cleared only when no upgrade is started.
	    boolean needsUpgrade = true;
		//记录登录成功时间
        XUtils.getDefaultPref().edit().putLong("login_success_time", System.currentTimeMillis()).commit();
		Hc100 cachehHc100 = null;
		cachehHc100 = mCache.getHc100Table().get(hc100.hcId);

		// A known device is marked bound; the cached object becomes current only when its name
		// differs from the reported one, otherwise the reported object is used.
		if (cachehHc100 != null) {
			mCache.getHc100Table().get(hc100.hcId).isBinded = true;
			if (!cachehHc100.name.equals(hc100.name)) {
				Cache.mCurruntHc100 = cachehHc100;
			} else {
				Cache.mCurruntHc100 = hc100;
			}
		} else {
			Cache.mCurruntHc100 = hc100;
			// An unknown device becomes current and is added to the table.
			mCache.getHc100Table().update(hc100);
		}

		// The configured version string is parsed to an int. For example, Cache.XHCS_V 3 with a
		// configured "5" starts the upgrade and returns true, while 5 with "5" returns false.
		int XHCS_Version = Integer.valueOf(ClientSwithConfig.getXHCSVersion());
		LogEx.w(tag, "processLoginSuccess :" + Cache.XHCS_V + "XHCS_Version:"  + XHCS_Version);
		if (Cache.XHCS_V < XHCS_Version) {
			mainManager.startXHCSupgrade();
		} else {
		    needsUpgrade = false;
		}
		
		return needsUpgrade;
	}

	private void processGetBoxModelSuccess(BoxModel boxmodel) {
		// 保存最新的盒子类型
		int boxtype = XUtils.getBoxModel(boxmodel);
		XUtils.saveLastBoxType(boxtype);

	}

	private void insertAccountToDB(ContentValues contentValues) {
		List<CloudAccount> list;
		list = databaseProxy.getAllCloudAccounts();
		// When cloudloginStatus is 1, the row keyed by the current account's name is updated or
		// created; otherwise a single "default" row is. A cloud login whose account is null or
		// unnamed writes nothing.
		if (Cache.cloudloginStatus == 1) {
			if (Cache.mCurrentCloudAccount != null && !TextUtils.isEmpty(Cache.mCurrentCloudAccount.getAccount())) {
				CloudAccount savedAccount = databaseProxy.getCloudAccount(Cache.mCurrentCloudAccount.getAccount());
				if (savedAccount != null) {
					databaseProxy.updateCloudAccount(Cache.mCurrentCloudAccount.getAccount(), contentValues);
				} else {
					// at most five accounts are kept; the oldest one is replaced
					if (list.size() == 5) {
						// Runs only when exactly five rows exist: sorting puts the smallest time
						// string at index 0, which is deleted before the insert.
						Collections.sort(list, accountTimeComparator);
						databaseProxy.deleteUserAccount(list.get(0).getAccount());
						databaseProxy.inSertCloudAccount(contentValues);
					} else {
						databaseProxy.inSertCloudAccount(contentValues);
					}
				}
			}
		} else {
			if (XUtils.getDefaultCloudAccount() != null) {
				databaseProxy.updateCloudAccount("default", contentValues);
			} else {
				databaseProxy.inSertCloudAccount(contentValues);
			}
		}
	}
	
	/**
	 * Builds the row from the current cloud account and Cache.mCurruntHc100. A missing or unnamed
	 * account yields an empty CloudAccount, and the password is set only when non-empty, encoded
	 * by XUtils.encode with a fixed key.
	 */
	private CloudAccount packageCloudAccound() {
		CloudAccount cloudAccount = new CloudAccount();
		if (Cache.cloudloginStatus == 1) {
			if (Cache.mCurrentCloudAccount != null && !TextUtils.isEmpty(Cache.mCurrentCloudAccount.getAccount())) {
				cloudAccount.setAccount(Cache.mCurrentCloudAccount.getAccount());
				if (!TextUtils.isEmpty(Cache.mCurrentCloudAccount.getPassword())) {
					cloudAccount.setPassword(XUtils.encode("xinghomecloud", Cache.mCurrentCloudAccount.getPassword()));
				}
				cloudAccount.setTime(Cache.mCurrentCloudAccount.getTime());
				cloudAccount.setHcid(Cache.mCurruntHc100.hcId);
				cloudAccount.setBoxname(Cache.mCurruntHc100.name);
			}
		} else {
			// Without cloud login, the placeholder "default" fills the account, password and time.
			cloudAccount.setAccount("default");
			cloudAccount.setPassword("default");
			cloudAccount.setTime("default");
			cloudAccount.setHcid(Cache.mCurruntHc100.hcId);
			cloudAccount.setBoxname(Cache.mCurruntHc100.name);
		}
		return cloudAccount;
	}
	
	/**
	 * Orders accounts by comparing their time strings lexicographically, so "0005" sorts before
	 * "0007". A null account or an empty time on either side compares as equal (0).
	 */
	private Comparator<CloudAccount> accountTimeComparator = new Comparator<CloudAccount>() {
		@Override
		public int compare(CloudAccount lhs, CloudAccount rhs) {
			if (lhs != null && rhs != null) {
				if (!TextUtils.isEmpty(lhs.getTime()) && !TextUtils.isEmpty(rhs.getTime())){
					return lhs.getTime().compareTo(rhs.getTime());
				}

			}

			return 0;
		}
	};

}
