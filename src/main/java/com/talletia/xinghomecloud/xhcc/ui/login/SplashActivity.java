/*
 * Shows the launch screen and decides which screen follows it. onCreate starts a crash-log upload
 * on a background thread and configures Baidu statistics. It then reads the preference flags and
 * the extras a TV may have passed: an Hc100 parcel, a comma-separated params string and a
 * timestamp. When the first-use flag is set it hands hc100 to GuideActivity and finishes.
 * Otherwise it lays out the splash, may play the logo animation once and starts a version check.
 * processToMain runs once both the version callback and the animation are done, from whichever
 * finishes last, and opens MainActivity or reveals the register/login buttons.
 */
package com.talletia.xinghomecloud.xhcc.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.iptvclient.android.androidsdk.SDKLogMgr;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.StringUtil;
import com.talletia.iptvclient.android.androidsdk.log.bean.CrashFileUpLoadReq;
import com.talletia.iptvclient.android.androidsdk.uiframe.ActivityMgr;
import com.talletia.iptvclient.android.androidsdk.uiframe.ConfigMgr;
import com.talletia.updateofapp.UpdateOfAppOpt;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Hc100;
import com.talletia.xinghomecloud.xhcc.sdk.interf.CloudUIInterface;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.util.NetworkUtil;
import com.talletia.xinghomecloud.xhcc.util.ToastUtils;
import com.talletia.xinghomecloud.xhcc.util.XUtils;
import com.talletia.xinghomecloud.xhcc.util.upgrade.ClientSwithConfig;
import com.talletia.xinghomecloud.xhcc.util.upgrade.OperationSharePre;

/**
 * 功能描述：启动页面
 *
 */
public class SplashActivity extends BaseActivity implements UpdateOfAppOpt.ICallbackCheckVersionResult {
	private static final String tag = SplashActivity.class.getSimpleName();
	private Button register;
	private Button login;
	private Cache mCache;
	/**
	 * Created lazily in onCreate with this activity as the result callback, and dropped in
	 * processToMain once the splash moves on.
	 */
	private UpdateOfAppOpt updateOfAppOpt = null;
	/**
	 * Set when the incoming Hc100 carries a non-empty hcId or a non-empty params string arrives;
	 * processToMain then skips the login buttons and forwards hc100 to MainActivity.
	 */
	private boolean isFromTV = false;
	/**
	 * When true, and the custom-version switch is not "1", processToMain shows the register/login
	 * buttons instead of leaving the splash.
	 */
	private boolean isFirst = false;
	/**
	 * Gates the logo animation; checkVersionResult also uses it to decide whether to wait for that
	 * animation.
	 */
	private boolean isLogoFirst = false;
	private long time;
	/**
	 * Base duration in milliseconds: the logo fade and slide take 2000 and the button fade takes
	 * half, 1000.
	 */
	private static final int ANIMATION = 2000;
	private AlphaAnimation malphaAnimation;
	private AnimationSet mAnimationSet;
	public static final String FROM_WHERE = "1";
	public static final String SPLASH_BACK = "splashback";
	/**
	 * Handoff flag between the two finishers: checkVersionResult sets it when it cannot proceed
	 * yet, and the animation end listener reads it before calling processToMain.
	 */
	private boolean isCheckVersionUpdateEnd = false;
	private boolean isFirstUse;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogEx.d(tag, "onCreate");
		uploadCrash();
		baiDuStat();
		// Must run before the isFirstUse test below, which reads a field filled here.
		getSharePreference();
		mCache = MyApplication.getInstance().getCache();
		Intent intent = getIntent();
		// Runs before the first-use branch so a hc100 built from TV extras also reaches
		// GuideActivity.
		getParamsFromTV(intent);
		if (isFirstUse) {
			Intent guideIntent = new Intent(new Intent(this, GuideActivity.class));
			Bundle guideBundle = new Bundle();
			guideBundle.putParcelable("tvHc100", hc100);
			guideIntent.putExtras(guideBundle);
			startActivity(guideIntent);
			XUtils.saveFirstUse();
			finish();
		} else {
			// From here on the layout exists; the first-use path never sets a layout or checks the
			// version.
			setContentView(R.layout.activity_splash);
			initWidget();
			if (null == updateOfAppOpt) {
				updateOfAppOpt = new UpdateOfAppOpt(this, R.layout.update_version_of_app_dialog,
						R.drawable.ic_launcher, this);
			}
			String checkVersionUrl = getCheckVersionUrl();

			LogEx.w(tag, "Cache.localIP = " + Cache.localIP + "--Cache.localMac = "
					+ Cache.localMac + "SplashActivity updateOfAppOpt start" + checkVersionUrl);

			// The outcome comes back through checkVersionResult because this activity was passed
			// as the callback.
			updateOfAppOpt.checkVersion(checkVersionUrl, true);
		}
	}

	private void baiDuStat() {
		StatService.setForTv(this, false);
		StatService.setSendLogStrategy(this, SendStrategyEnum.APP_START, 1, false);// 发送策略:启动时发送,发送周期:1天,是否仅在wifi下启用:false
		StatService.setDebugOn(false);// 是否开启debug输出 false
	}

	/**
	 * Copies three stored flags into fields; nothing else in this class reads the preferences
	 * directly.
	 */
	private void getSharePreference() {
		isFirstUse = XUtils.getFirstUse();
		isFirst = XUtils.getFirstPlatVisible();
		isLogoFirst = XUtils.getFirstLogoAnimation();
	}

	/**
	 * Starts empty; it is replaced by a parcel from the intent and/or filled by getBundleInfo,
	 * then forwarded to GuideActivity or MainActivity.
	 */
	private Hc100 hc100 = new Hc100();

	/**
	 * The parcel is read before the params string, so getBundleInfo writes into the parcelled
	 * object and its parsed fields win.
	 */
	private void getParamsFromTV(Intent intent) {
		if (null != intent) {
			Bundle bundle = intent.getExtras();
			if (null != bundle) {
				LogEx.d(tag, "bundle not null");
				if (null != bundle.getParcelable("tvHc100")) {
					hc100 = bundle.getParcelable("tvHc100");
					LogEx.d(tag, "hc100:" + hc100);
					if (!TextUtils.isEmpty(hc100.hcId)) {
						isFromTV = true;
					}
				}
				// getString returns null when the key is absent; TextUtils.isEmpty treats that
				// null as empty.
				params = bundle.getString(KEY);
				time = bundle.getLong(TIME_KEY);
				LogEx.d(tag, "params:" + params + "time:" + time);
				if (!TextUtils.isEmpty(params)) {
					isFromTV = true;
					getBundleInfo(params);
				}
				// getLong yields 0 for a missing key, so a time is stored under
				// "time_from_tv_connect" only when the sender supplied a positive one.
				if (time > 0) {
					XUtils.getDefaultPref().edit()
							.putLong("time_from_tv_connect", time)
							.commit();
				}
			}
		}
	}

	private static final String KEY = "XingHomeCloudParams";
	private static final String TIME_KEY = "XingHomeCloudParamsTime";
	private String params = "";

	/**
	 * Runs off the main thread and only on Wi-Fi. The configured value must split on ":" into
	 * exactly two parts, host and port. Any other shape skips the upload silently.
	 */
	private void uploadCrash() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (NetworkUtil.isWifiConnected(getApplicationContext())) {
					// 读取配置文件中日志服务器的ip:port
					String value = ConfigMgr.readPropertie("Log_Server_Address");

					if (!TextUtils.isEmpty(value)) {
						LogEx.d(tag, "Log_Server_Address = " + value);
						String[] tmp = value.split(":");
						if (tmp != null) {
							if (tmp.length == 2) {
								SDKLogMgr.createInstance().setSeverAndPort(tmp[0], tmp[1]);

								CrashFileUpLoadReq reqData = new CrashFileUpLoadReq();
								reqData.setTerminalType("aphone");
								reqData.setAppName(getApplicationContext().getResources().getString(R.string.app_name));
								LogEx.w(tag, "versionName:" + Cache.versionName);
								reqData.setAppVersion(Cache.versionName);
								reqData.setFilePath(ConfigMgr
										.getLogFilePath(ConfigMgr.mstrExceptionsLogPath));

								SDKLogMgr.createInstance().uploadCrashFile(reqData);//在此进行crash函数上报
							}
						}
					}
				}
			}
		}).start();
	}

	/**
	 * A stored update URL takes priority; when it is empty, the address from ClientSwithConfig is
	 * used.
	 */
	private String getCheckVersionUrl() {
		// 检测升级
		OperationSharePre mOperSharePre = OperationSharePre.getInstance(this);

		String m_strUpdateUrl = mOperSharePre.getUpdateUrl();
		if (StringUtil.isEmptyString(m_strUpdateUrl)) {
			m_strUpdateUrl = ClientSwithConfig.getUpgradeServerIpPort();
		}

		return m_strUpdateUrl;
	}

	/**
	 * Builds two animations. mAnimationSet fades the logo text and image from 0 to 1 while sliding
	 * them up 200 px over 2000 ms, and setFillAfter keeps them at the end position.
	 * malphaAnimation is the 1000 ms fade used later on the buttons.
	 */
	private void initWidget() {
		register = (Button) findViewById(R.id.splash_layout_register);
		login = (Button) findViewById(R.id.splash_layout_login);
		TextView tvSplash = (TextView) findViewById(R.id.tv_splash);
		ImageView imgSplash = (ImageView) findViewById(R.id.img_splash);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
		alphaAnimation.setDuration(ANIMATION);
		malphaAnimation = new AlphaAnimation(0, 1);
		malphaAnimation.setDuration(ANIMATION / 2);
		TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -200);
		animation.setDuration(ANIMATION);
		mAnimationSet = new AnimationSet(false);
		mAnimationSet.addAnimation(alphaAnimation);
		mAnimationSet.addAnimation(animation);
		mAnimationSet.setFillAfter(true);
		mAnimationSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// Proceeds only if the version result already arrived while the animation was
				// running; otherwise checkVersionResult will call processToMain itself.
				if (isCheckVersionUpdateEnd && !isFinishing()) {
					processToMain();
				}
			}
		});
		// Without this flag the set is never started, so hasEnded stays false and
		// checkVersionResult takes its direct path instead of waiting.
		if (isLogoFirst) {
			XUtils.saveFirstLogAnimation();
			tvSplash.startAnimation(mAnimationSet);
			imgSplash.startAnimation(mAnimationSet);
		}
	}

	/**
	 * Expects "ip,id,port,name" plus an optional fifth httpsPort. For example,
	 * "host,ID1,8080,Box,8443" sets innerIp "host", hcId "ID1", listenPort 8080, name "Box" and
	 * httpsPort 8443. An empty name falls back to the app name. Fewer than four parts leaves hc100
	 * untouched, and both toasts show.
	 */
	private void getBundleInfo(String params) {
		int hcPort = 0;
		int httpsPort = 0;
		String hcId = "";
		String hcLocalIp = "";
		String hcName = "";
		String split[] = params.split(",");
		if (split != null && split.length >= 4) {
			try {
				hcLocalIp = split[0];
				hcId = split[1];
				hcPort = Integer.parseInt(split[2]);
				hcName = split[3];
				// https端口为可选的第五项
				if (split.length > 4 && !TextUtils.isEmpty(split[4])) {
					httpsPort = Integer.parseInt(split[4]);
				}
				// hc100 is written only after every number has parsed, so a bad port leaves it
				// exactly as it was.
				hc100.hcId = hcId;
				if (TextUtils.isEmpty(hcName)) {
					hc100.name = getString(R.string.app_name);
				} else {
					hc100.name = hcName;
				}
				hc100.innerIp = hcLocalIp;
				hc100.listenPort = hcPort;
				hc100.httpsPort = httpsPort;
			} catch (NumberFormatException e) {
				e.printStackTrace();
				hcId = "";
				hcLocalIp = "";
				isFromTV = !TextUtils.isEmpty(hc100.hcId);
			}
		}

		LogEx.d(tag, "scan result hcid = " + hcId + "; hcport = " + hcPort + "; localip = "
				+ hcLocalIp + "; name = " + hcName + "; httpsPort = " + httpsPort);

		// The literal text "null" counts as a missing id.
		if (TextUtils.isEmpty(hcId) || hcId.equals("null")) {
			ToastUtils.showToast(R.string.toast_hc_id_error);
		}

		if (TextUtils.isEmpty(hcLocalIp) || TextUtils.isEmpty(hcLocalIp)) {
			ToastUtils.showToast(R.string.toast_hc_net_error);
		}
	}

	/**
	 * Opens the register or login screen while keeping the splash in the back stack.
	 */
	public void doBtnAction(View v) {
		switch (v.getId()) {
			case R.id.splash_layout_register:
				startActivity(new Intent(this, RegisterActivity.class));

				break;

			case R.id.splash_layout_login:
				startActivity(new Intent(this, LoginActivity.class));

				break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super.onBackPressed, so the status is reset as the splash is left.
		Cache.loginStatus = -1;
	}

	protected void onRestart() {
		LogEx.d(tag, "onRestart");
		super.onRestart();
	}

	public void onPause() {
		LogEx.d(tag, "onPause");
		super.onPause();
	}

	public void onDestroy() {
		super.onDestroy();
		LogEx.d(tag, "onDestroy");
	}

	/**
	 * Marks the login status as 2 and releases the updater before choosing a destination. The TV
	 * path always scans and opens MainActivity with hc100. Otherwise the first-visit flag shows
	 * the buttons with a fade and stays on this screen, recording the visit; any other case scans
	 * and opens MainActivity.
	 */
	private void processToMain() {
		ActivityMgr.getActivityMgr().setLoginStatus(2);
		updateOfAppOpt = null;
		if (!isFinishing()) {
			LogEx.d(tag, "isFromTv:" + isFromTV);
			String isCustomVersion = ClientSwithConfig.getMeibaoVersion();
			LogEx.w(tag, "isCustomVersion:" + isCustomVersion);
			if (isFromTV) {
				setLoginVisible(View.GONE);
				CloudUIInterface.startScan(Cache.localIP);
				Intent intent = new Intent(this, MainActivity.class);
				Bundle bundle = new Bundle();
				LogEx.d(tag, "hc100:" + hc100.toString());
				bundle.putParcelable("tvHc100", hc100);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			} else {
				if (isFirst && !"1".equals(isCustomVersion)) {
					setLoginVisible(View.VISIBLE);
					register.startAnimation(malphaAnimation);
					login.startAnimation(malphaAnimation);
					XUtils.saveFirstPlatVisible();
				} else {
					setLoginVisible(View.GONE);
					CloudUIInterface.startScan(Cache.localIP);
					startActivity(new Intent(this, MainActivity.class));
					finish();
				}
			}
		}
	}

	private void setLoginVisible(int isvisible) {
		register.setVisibility(isvisible);
		login.setVisibility(isvisible);
	}

	@Override
	public void checkVersionResult(int iResultCode) {
		LogEx.w(tag, "upgrade result =  " + iResultCode);
		if (!mAnimationSet.hasEnded() && isLogoFirst) {
			isCheckVersionUpdateEnd = true;
		} else {
			if (isFinishing()) {
				isCheckVersionUpdateEnd = true;
			} else {
				processToMain();
			}
		}
	}
}
