/*
 * Serves as an operator screen for starting, stopping and uploading debug logs for both the app
 * and the home-cloud SDK, for editing the stored app-update and cloud-platform URLs, and for
 * toggling the "cloud_plat_open" preference. onCreate loads the current URLs and preferences, then
 * initView fills the widgets from them. After that, initObject points the log manager at the log
 * server and prepares the SDK debug directory. Clicks are routed through onClick, and upload
 * results come back through listener callbacks that post to the handler, which shows one success
 * or failure toast per log type.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.mobstat.StatService;
import com.homecloud.HomeCloudInterface;
import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.iptvclient.android.androidsdk.SDKLogMgr;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.StringUtil;
import com.talletia.iptvclient.android.androidsdk.log.bean.DebugLogReq;
import com.talletia.iptvclient.android.androidsdk.uiframe.ConfigMgr;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.sdk.interf.CloudUIInterface;
import com.talletia.xinghomecloud.xhcc.ui.login.SplashActivity;
import com.talletia.xinghomecloud.xhcc.util.ToastUtils;
import com.talletia.xinghomecloud.xhcc.util.XUtils;
import com.talletia.xinghomecloud.xhcc.util.upgrade.OperationSharePre;

import java.io.File;

public class OperationActivity extends Activity implements View.OnClickListener {
	private static final String LOG_TAG = "OperationActivity";
	private OperationSharePre mOperSharePre;
	private EditText mAppUpdateUrlEditText, mAppCloudPlatformUrlEditText;
	private Button mStartBebugLogBtn, mStopBebugLogBtn, mUploadBebugLogBtn,
			mAppUpdateUrlBtn, mCloudPlatOpenBtn, mAppCloudPlatformBtn;
	private String strCurrentUpdateUrl, strCurrentCloudPlatformUrl;

	private HomeCloudInterface mHomeCloudInterface;
	private String sdkdebugpath;
	private SharedPreferences sharedPreferences;

	/**
	 * Created during activity construction with the no-argument constructor, so it is bound to the
	 * main looper and its toasts run on the UI thread; msg.obj carries the upload return code, and
	 * only "0" counts as success.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			String returncode = (String) msg.obj;
			LogEx.d(LOG_TAG, "returncode = " + returncode);

			switch (msg.what) {
			/*
			 * 0 app;1 sdk;
			 */
			case 0:
				if (StringUtil.isSameString("0", returncode)) {
					ToastUtils	.showToast(getString(R.string.upload_debug_log_success, "app debug"));
				} else {
					ToastUtils.showToast(getString(R.string.upload_debug_log_fail, "app debug"));
				}
				break;

			case 1:
				if (StringUtil.isSameString("0", returncode)) {
					ToastUtils.showToast(getString(R.string.upload_debug_log_success, "sdk debug"));
				} else {
					ToastUtils.showToast(getString(R.string.upload_debug_log_fail, "sdk debug"));
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_operation);

		// Both originals are read before initView fills the edit boxes from them; onClick later
		// compares the edited text against these same values.
		mOperSharePre = OperationSharePre.getInstance(this);
		strCurrentUpdateUrl = mOperSharePre.getUpdateUrl();
		strCurrentCloudPlatformUrl = mOperSharePre.getCloudPlatformUrl();
		// Must be assigned before initView, which reads "cloud_plat_open" from it.
		sharedPreferences=XUtils.getDefaultPref();
		initView();
		initObject();
	}

	private void initView() {
		mAppUpdateUrlEditText = (EditText) findViewById(R.id.app_update_url_editText);
		mStartBebugLogBtn = (Button) findViewById(R.id.start_debug_log_btn);
		mStopBebugLogBtn = (Button) findViewById(R.id.stop_debug_log_btn);
		mUploadBebugLogBtn = (Button) findViewById(R.id.upload_debug_log_btn);
		mAppUpdateUrlBtn = (Button) findViewById(R.id.app_update_url_sure_btn);

		mCloudPlatOpenBtn = (Button) findViewById(R.id.cloud_plat_btn);
		mAppCloudPlatformUrlEditText = (EditText) findViewById(R.id.app_cloud_platform_url_editText);
		mAppCloudPlatformBtn = (Button) findViewById(R.id.app_cloud_platform_url_sure_btn);
		// Defaults to true when the flag was never saved, so on first use the button offers to
		// close the platform.
		boolean isopenclouplat=sharedPreferences.getBoolean("cloud_plat_open", true);
		if(isopenclouplat){
			mCloudPlatOpenBtn.setText(getResources().getString(R.string.text_close_cloud_plat));
		}else{
			mCloudPlatOpenBtn.setText(getResources().getString(R.string.text_open_cloud_plat));
		}

		mAppUpdateUrlEditText.setText(strCurrentUpdateUrl);
		mStartBebugLogBtn.setOnClickListener(this);
		mStopBebugLogBtn.setOnClickListener(this);
		mUploadBebugLogBtn.setOnClickListener(this);
		mAppUpdateUrlBtn.setOnClickListener(this);

		mCloudPlatOpenBtn.setOnClickListener(this);
		mAppCloudPlatformUrlEditText.setText(strCurrentCloudPlatformUrl);
		mAppCloudPlatformBtn.setOnClickListener(this);
	}

	private void initObject() {
		// Expects "host:port"; for "loghost:8080" the split yields "loghost" and "8080". Any text
		// without exactly one colon leaves the log server unset.
		String ipport=ConfigMgr.readPropertie("Log_Server_Address");
		LogEx.d(LOG_TAG, "Log_Server_Address = "+ipport);
		String[] tmp=ipport.split(":");
		if (tmp!=null && tmp.length==2){
			SDKLogMgr.createInstance().setSeverAndPort(tmp[0], tmp[1]);
		}
	
		if (mHomeCloudInterface == null) {
			mHomeCloudInterface = new HomeCloudInterface();
		}
		
		sdkdebugpath = ConfigMgr.getLogFilePath(ConfigMgr.mstrDebugLogFilePath);
		
		// Derives the SDK log directory from the app's debug log path by swapping every "APP/" for
		// "SDK/", so ".../APP/debug/" becomes ".../SDK/debug/". Without "APP/" both logs share one
		// path.
		if (sdkdebugpath.contains("APP/")){
			sdkdebugpath = sdkdebugpath.replace("APP/", "SDK/");
		}
		LogEx.d(LOG_TAG, "sdkdebugpath = "+sdkdebugpath);
		File file = new File(sdkdebugpath);
		if(!file.exists()){
			// mkdir creates only the last path element, so it fails if the parent is missing; the
			// failure is only logged and the path is still handed to the SDK.
			boolean ret = file.mkdir();
			if (ret){
				LogEx.d(LOG_TAG, "file.mkdir successfully.");
			}else{
				LogEx.d(LOG_TAG, "file.mkdir failed.");
			}
		}
		mHomeCloudInterface.HCLogSetOpt(sdkdebugpath, 4);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Starts app-side and SDK-side logging together, so the two logs cover the same period.
		case R.id.start_debug_log_btn:
			ToastUtils.showToast(R.string.start_debug_log_begin);
			SDKLogMgr.createInstance().startDebugLog();
			mHomeCloudInterface.HCLogStartWrite();
			break;

		// Stopping also uploads both logs as two requests: the app log as terminal "aphone" with
		// no file path set, and the SDK log as "homecloudsdk" with the derived directory. Each
		// result is posted with what 0 or 1 respectively.
		case R.id.stop_debug_log_btn:
			ToastUtils.showToast(R.string.stop_debug_log_begin);
			SDKLogMgr.createInstance().stopDebugLog();
			mHomeCloudInterface.HCLogStopWrite();
			
			DebugLogReq appreq = new DebugLogReq();
			appreq.setTerminalType("aphone");
			appreq.setAppName(getApplicationContext().getResources().getString(R.string.app_name));
			appreq.setAppVersion(getVersionCode());
			
			SDKLogMgr.createInstance().uploadDebugLog(appreq, new SDKLogMgr.OnDebugLogUploadReturnListener() {
				@Override
				public void OnDebugLogUploadReturn(String arg0, String arg1) {
					LogEx.d(LOG_TAG, "OnDebugLogUploadReturn arg0 = "+arg0);
					// Only arg0 is forwarded, as the return code the handler checks against "0".
					Message msg = handler.obtainMessage();
					msg.what = 0;
					msg.obj = arg0;
					handler.sendMessage(msg);
				}
			});
			
			DebugLogReq sdkreq = new DebugLogReq();
			sdkreq.setTerminalType("homecloudsdk");
			sdkreq.setAppName(getApplicationContext().getResources().getString(R.string.app_name));
			sdkreq.setAppVersion(getVersionCode());
			sdkreq.setLogFilePath(sdkdebugpath);
			
			SDKLogMgr.createInstance().uploadDebugLog(sdkreq, new SDKLogMgr.OnDebugLogUploadReturnListener() {
				@Override
				public void OnDebugLogUploadReturn(String arg0, String arg1) {
					LogEx.d(LOG_TAG, "OnDebugLogUploadReturn arg0 = "+arg0);
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = arg0;
					handler.sendMessage(msg);
				}
			});
			
			break;

		case R.id.app_update_url_sure_btn:
		    LogEx.d(LOG_TAG, "edit url:" + mAppUpdateUrlEditText.getText().toString());
			// The new text is saved only when a URL was already stored and the text differs from
			// it; if the stored URL is empty, edits are never saved. The screen closes either way.
			if (!TextUtils.isEmpty(strCurrentUpdateUrl) && !strCurrentUpdateUrl.equals(mAppUpdateUrlEditText.getText().toString())) {
				mOperSharePre.setUpdateUrl(mAppUpdateUrlEditText.getText().toString());
			}
			finish();
			break;
			

		case R.id.app_cloud_platform_url_sure_btn:
			// Same rule as the update URL. When the text is unchanged, nothing happens and the
			// screen stays open.
			if (!TextUtils.isEmpty(strCurrentCloudPlatformUrl)&& !strCurrentCloudPlatformUrl.equals(mAppCloudPlatformUrlEditText.getText().toString())) {
														
				Cache.cloudloginStatus = -1;
				// Read before removeLastAccount so the account name is still there for the
				// database delete.
				String curCloudAccount = XUtils.getLastAccount();
				XUtils.removeLastAccount();
				XUtils.removeLastCloudPassword();
				MyApplication.getInstance().getDatabaseProxy().deleteUserAccount(curCloudAccount);					
				CloudUIInterface.Logout();
				
				// Saved only after the old session is cleared and logged out, so nothing from the
				// old platform's login remains tied to the new URL.
				mOperSharePre.setCloudPlatformUrl(mAppCloudPlatformUrlEditText.getText().toString());
				// Restarts the task with SplashActivity as its root, then kills this process so
				// the app comes back up fresh with the new platform URL.
				Intent intent = Intent.makeRestartActivityTask(new ComponentName(this, SplashActivity.class));
				startActivity(intent);				  
			    android.os.Process.killProcess(android.os.Process.myPid());
			}	
			break;
			
		case R.id.cloud_plat_btn:
			// The current state is taken from the button label, not from the preference; initView
			// and this branch keep the label and the stored flag in step. commit writes
			// synchronously.
			if(((Button)mCloudPlatOpenBtn).getText().equals(getResources().getString(R.string.text_open_cloud_plat))){
				((Button)mCloudPlatOpenBtn).setText(getResources().getString(R.string.text_close_cloud_plat));
				sharedPreferences.edit().putBoolean("cloud_plat_open", true).commit();
			}else{
				((Button)mCloudPlatOpenBtn).setText(getResources().getString(R.string.text_open_cloud_plat));
				sharedPreferences.edit().putBoolean("cloud_plat_open", false).commit();
			}
			break;
			
		default:
			break;
		}

	}
	
	/**
	 * Returns the versionName, not the numeric code, or an empty string if the package lookup
	 * throws.
	 */
	private String getVersionCode() {
		String versionCode = "";
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			versionCode = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	
	protected void onResume() {
	    super.onResume();
	    // Reports page resume and pause to the Baidu mobile statistics service so time on this
	    // screen is tracked.
	    StatService.onResume(this);
	}
	
	protected void onPause() {
	    super.onPause();
	    StatService.onPause(this);
	}
}
