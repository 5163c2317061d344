/*
 * Runs the home screen of a client for a home storage box: it signs the user in to a cloud
 * platform and to the box, shows media counts and free disk space, and starts uploads, downloads
 * and the transfer list. Lifecycle methods and clicks call the login helpers in this order:
 * getAccount loads saved credentials, getLastHcid picks which box to use, and loginHC100 or
 * scanAagin starts a bind, a login or a rescan. MainManager and LoginManager post their results to
 * MainHandler, which calls back into the activity to update views and to retry. The fields
 * linkCount, logintime, isBoxLoginEnd, isCloudLoginEnd and isLANLogin carry retry state between
 * these calls. Login state is shared with other screens through the static fields of Cache.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.Constants;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.sdk.callback.LinkCallBack;
import com.talletia.xinghomecloud.xhcc.sdk.entity.CloudAccount;
import com.talletia.xinghomecloud.xhcc.sdk.entity.DiskSpaceInfo;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Hc100;
import com.talletia.xinghomecloud.xhcc.sdk.entity.MediaNum;
import com.talletia.xinghomecloud.xhcc.sdk.interf.CloudUIInterface;
import com.talletia.xinghomecloud.xhcc.sdk.manager.LoginManager;
import com.talletia.xinghomecloud.xhcc.sdk.manager.MainManager;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonPopupWindow;
import com.talletia.xinghomecloud.xhcc.ui.login.CaptureActivity;
import com.talletia.xinghomecloud.xhcc.ui.login.HomecloudAccountActivity;
import com.talletia.xinghomecloud.xhcc.ui.login.LoginActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalFolderActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalMusicActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalVideoActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.online.DownloadActivity;
import com.talletia.xinghomecloud.xhcc.ui.setting.SettingActivity;
import com.talletia.xinghomecloud.xhcc.ui.transfer.PhoneAlbumActivity;
import com.talletia.xinghomecloud.xhcc.ui.transfer.PhoneDirectoryActivity;
import com.talletia.xinghomecloud.xhcc.ui.transfer.PhoneMusicActivity;
import com.talletia.xinghomecloud.xhcc.ui.transfer.TransferActivity;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;
import com.talletia.xinghomecloud.xhcc.util.HcImageLoader;
import com.talletia.xinghomecloud.xhcc.util.ImageLoadAsyncTask;
import com.talletia.xinghomecloud.xhcc.util.NetworkUtil;
import com.talletia.xinghomecloud.xhcc.util.ToastUtils;
import com.talletia.xinghomecloud.xhcc.util.XUtils;
import com.talletia.xinghomecloud.xhcc.util.upgrade.ClientSwithConfig;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
	private static final String tag = MainActivity.class.getSimpleName();

	// 恢复现场
	private static final String KEY_SAVE_HCLIST = "HC_List";
	/**
	 * Bundle keys used by onSaveInstanceState and read back by processSavedInstance; the two
	 * methods must use the same strings.
	 */
	private static final String KEY_SAVE_HCID = "hc_cur_hcid";
	public static final String KEY_CONNECT_DEVICE = "connect_device_num"; // 设备连接数键值
	public static final String KEY_STB_LIST = "stb_list";

	/**
	 * Written to the saved state in onSaveInstanceState only when it is non-empty.
	 */
	private ArrayList<Hc100> mStbList = new ArrayList<Hc100>();
	private ArrayList<Hc100> mTmpList;
	private static final int REQUESTCODE_ALBUM = 100;
	private static final int REQUESTCODE_VIDEO = 101;
	private static final int REQUESTCODE_MUSIC = 102;
	private static final int REQUESTCODE_FOLDER = 103;
	public static final int REQUESTCODE_PHONE_ALBUM = 104;
	private static final int REQUESTCODE_PHONE_MUSIC = 105;
	private static final int REQUESTCODE_PHONE_FOLDER = 106;
	private static final int REQUESTCODE_BT_DOWNLOAD = 107;
	private static final int REQUESTCODE_BT_PHONE = 108;
	/**
	 * Time of the last back press that showed the exit toast; 0 means none yet, so the first press
	 * always falls outside the 2000 ms window.
	 */
	private long mExitTime = 0;

	private CommonDialog mSelectFileDialog;
	private Cache mCache;
	/**
	 * Box passed in the "tvHc100" extra by onCreate or onNewIntent; loginHC100 and
	 * processScanResult bind it only when its scan time is newer than the last login time.
	 */
	private Hc100 tvHc100 = new Hc100();// 接收扫码绑定box

	/**
	 * Box scan attempts in the current round; deviceFindByCloud and deviceFindByScan stop at 4 and
	 * reset it, and disconnect or network recovery messages reset it to 0.
	 */
	private int linkCount = 0; // 登录失败次数
	/**
	 * Platform login failures in a row; case 13 retries until it exceeds 4, and a success, network
	 * recovery or manual retry sets it back to 0.
	 */
	private int logintime = 0;
	/**
	 * The LAN login dialog is shown only when both this and isCloudLoginEnd are true, that is,
	 * when box retries and platform retries have both run out.
	 */
	private boolean isBoxLoginEnd = false; // 小盒子登录结束
	private boolean isCloudLoginEnd = false; // 云账号登录结束
	/**
	 * Set when the user starts a LAN login from mLANLoginDialog; read and cleared by
	 * processLoginFail and by the box model result cases.
	 */
	private boolean isLANLogin = false; // 标志是否为局域网登录行为

	private String userid = "";
	private String password = "";
	private CloudAccount cloudAccount = new CloudAccount();
	private String cloudhcid = "";
	private String cloudhcidname = "";
	private String lasthcid = "";
	private String lasthcidname = "";
	private String iscustomversion = ""; // 定制版本标志

	private CommonDialog mLANLoginDialog; // 局域网登录提示dialog
	private String linkurl = ""; // BT下载链接
	/**
	 * Filled by the path-query result (case 261); case 259 checks the master disk name against its
	 * keys to build the download path.
	 */
	private HashMap<String, String> pathHashMap = new HashMap<String, String>(); // 存储盒子能显示的磁盘路径
	private String jddownloadpath = ""; // 京东下载辅助路径

	// Handler
	private MainHandler mHandler;

	/**
	 * Static with a WeakReference so queued messages do not hold a destroyed activity; each
	 * message is dropped when the activity is gone or finishing.
	 */
	private static class MainHandler extends Handler {

		private WeakReference<MainActivity> mWeakReference;

		public MainHandler(MainActivity activity) {
			mWeakReference = new WeakReference<MainActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// The activity may be collected or finishing before a delayed manager reply arrives,
			// so every case works through this checked reference.
			MainActivity activity = mWeakReference.get();

			if (null == activity || activity.isFinishing()) {
				LogEx.d(tag, "mainActivity finished");
				return;
			}

			LogEx.d(tag, "msg what:" + msg.what);
			switch (msg.what) {
			// Re-runs getInfo, which refreshes the home data only when the box is logged in.
			case 239:
				activity.getInfo();
				break;
			// 磁盘初始化
			case 243:
				ToastUtils.showToast(R.string.toast_masterdisk_initialization);
				break;
			// 硬盘温度超过阀值
			case 244:
				ToastUtils.showToast(R.string.toast_masterdisk_temphigh);
				break;
			// 磁盘格式化
			case 245:
				ToastUtils.showToast(R.string.toast_masterdisk_format);
				break;
			// 容量不足
			case 242:
				ToastUtils.showToast(R.string.toast_storage_no_space);
				break;

			// 媒体文件数量
			case 46:
				MediaNum mediaNum = (MediaNum) msg.obj;

				if (mediaNum != null) {
					activity.updateMedisNum(mediaNum);
				}
				break;

			// 登录小盒子成功
			case 12:
				// The version dialog is built in initWidget, so it is only shown when that has
				// already run.
				LogEx.w(tag, "MSG_LOGIN_SUCCESS");
				if(activity.mVersion !=null){
					activity.mVersion.showAtBottom();
				}
				break;
			// Goes through processScanResult, which binds a newly scanned box or logs in to the
			// cached last box, or starts a new scan.
			case 1:
				LogEx.w(tag, "MSG_SCAN_TIME_OUT");
				activity.processScanResult();
				break;
			// arg1 picks the text; for -1001 the message depends on the saved box type, and other
			// values show nothing.
			case 47:
				if (msg.arg1 == -1000) {
					ToastUtils.showToast(R.string.toast_device_relogin_please);
				} else if (msg.arg1 == -1001) {
					if (XUtils.getLastBoxType() == 1) {
						ToastUtils.showToast(R.string.toast_not_external_storage);

					} else {
						ToastUtils.showToast(R.string.text_ope_error_disk_not_format);

					}
				}
				break;
			// Clears the scan timer as well as the progress view so that no timeout fires after
			// this error toast.
			case 4:
				activity.hideProgress();
				LinkCallBack.getLinkInterface().clearScanTimer();
				ToastUtils.showToast(R.string.toast_connect_server_fail);
				break;
			// Resetting linkCount gives the rescan started by processHc100DisConnect a full four
			// attempts; only a disconnect of the current box changes the screen.
			case 401:
				LogEx.d(tag, "net disconnect");

				LogEx.p(tag, "device disconnect", "P_31002"); // 打点

				activity.linkCount = 0;
				String hcId = (String) msg.obj;
				activity.processHc100DisConnect(hcId);

				break;
			// msg.obj must be the Hc100 that failed; processLoginFail chooses between a hint text
			// and a rescan.
			case 11:
				LogEx.d(tag, "MainActivity Login fail");
				Hc100 failHc100 = (Hc100) msg.obj;
				LogEx.d(tag, "failHc100:" + failHc100.toString());
				activity.processLoginFail(failHc100);
				break;
			// A null object is ignored here; the success path formats and shows free space in
			// prcessDiskInfo.
			case 265:

				if (msg.obj != null) {
					LogEx.d(tag, "query disk space success");
					DiskSpaceInfo info = (DiskSpaceInfo) msg.obj;
					LogEx.d(tag, "space info = " + info.toString());
					activity.prcessDiskInfo(info);
				}

				break;
			case 266:
				activity.setfreespaceFail();
				break;
			// The error code string decides the branch; "14032" gets the same handling as case 14,
			// storing the account and a fresh timestamp in Cache.mCurrentCloudAccount.
			case 13:
				LogEx.d(tag, "MSG_LOGIN_PLAT_FAIL");

				String errcode = (String) msg.obj;
				if (errcode.equals("14032")) {
					// 如果是14032也是登录成功的标志
					Cache.cloudloginStatus = 1;
					activity.cloudAccount.setAccount(XUtils.getLastAccount());
					activity.cloudAccount
							.setPassword(XUtils.getLastCloudPassword());
					activity.cloudAccount.setTime(String.valueOf(System
							.currentTimeMillis()));

					Cache.mCurrentCloudAccount = activity.cloudAccount;
					activity.logintime = 0;
					activity.setAccount(); // 刷新账号显示

					activity.scanAagin();
				} else {
					// Any other code marks the platform as logged out and rescans for the box
					// before deciding whether to retry.
					Cache.cloudloginStatus = -1;
					activity.setAccount(); // 刷新账号显示
					activity.scanAagin();
					if (!TextUtils.isEmpty(activity.userid)
							&& !TextUtils.isEmpty(activity.password)) {
						// Retries only with saved credentials; failures 1 to 4 call reLoginPlat
						// again, and the fifth gives up: it shows a toast when the box is still
						// logged in, otherwise it marks the cloud side ended and may offer the LAN
						// dialog.
						activity.logintime++;
						activity.isCloudLoginEnd = false;
						if (activity.logintime > 4) {
							if (Cache.loginStatus == 1) {
								ToastUtils.showToast(R.string.text_cloud_fail_net_login);
							} else {
								activity.isCloudLoginEnd = true;
								if (activity.isBoxLoginEnd
										&& activity.isCloudLoginEnd) {
									List<Hc100> lanboxes = activity
											.getLANBoxes();
									if (lanboxes.size() > 0) {
										activity.mLANLoginDialog.showAtBottom();
									}
								}
							}
							return;
						}
						// Reloads the account first so the retry uses the credentials saved now,
						// not the ones cached in the fields.
						activity.getAccount();
						activity.reLoginPlat(activity.userid, activity.password); // 尝试重新登录
					}

				}
				break;
			// Marks the platform logged in, builds the current cloud account from the saved
			// values, then rescans for the box.
			case 14:
				LogEx.d(tag, "MSG_LOGIN_PLAT_SUCCESS");

				Cache.cloudloginStatus = 1;
				activity.cloudAccount.setAccount(XUtils.getLastAccount());
				String pwd = XUtils.getLastCloudPassword();
				// When no password is stored on its own but an account name is, the password is
				// taken from the saved cloud account and written back so later reads find it.
				if (TextUtils.isEmpty(pwd)) {
					if (!TextUtils.isEmpty(XUtils.getLastAccount())) {
						if (XUtils.getLastCloudAccount() != null) {
							pwd = XUtils.getLastCloudAccount().getPassword();
							if (!TextUtils.isEmpty(pwd)) {
								XUtils.saveLastCloudPassword(pwd);
							}
						}
					}
				}
				activity.cloudAccount.setPassword(pwd);
				activity.cloudAccount.setTime(String.valueOf(System
						.currentTimeMillis()));

				Cache.mCurrentCloudAccount = activity.cloudAccount;
				activity.logintime = 0;
				activity.setAccount(); // 刷新账号显示

				activity.scanAagin();
				break;
			// Step two of the download flow started by btn_bt_dowmload: the path map is kept, and
			// the master disk name is queried next.
			case 261:
				LogEx.w(tag, "MSG_GET_JD_DOWNLOAD_PATH_SUCCESS");
				activity.pathHashMap = (HashMap<String, String>) msg.obj;
				// 去查询盒子挂载的磁盘名称，看query的路径是否可供下载
				activity.queryDownloadPath(activity.pathHashMap);
				break;
			case 262:
				activity.hideProgress();
				LogEx.w(tag, "query jd download path fail");
				String errorcode = (String) msg.obj;
				if (!TextUtils.isEmpty(errorcode)) {
					ToastUtils.showToast(String.format(activity.getResources()
							.getString(R.string.toast_query_downloadpath_fail),
							errorcode));
				}

				break;
			// Step three: the reply carries the master disk name; the download starts only when
			// FileUtils.getEndPath of that name is a key of pathHashMap, otherwise the progress
			// view is closed.
			case 259:
				String diskname = (String) msg.obj;

				if (activity.pathHashMap.containsKey(FileUtils
						.getEndPath(diskname))) {
					if (!TextUtils.isEmpty(activity.linkurl)) {
						// 解析是否为种子下载
						activity.mBTFileType = activity.isTorrentFile(activity.linkurl);
						
						LogEx.w(tag, "jd download linkurl:" + activity.linkurl);
						LogEx.w(tag, "jd download mBTFileType:" + activity.mBTFileType);

						// A torrent uses the disk name plus "/movie/"; a plain link uses the
						// mapped value plus ":/movie/", for example value "D" gives "D:/movie/".
						if (activity.mBTFileType) {
							// 种子下载接口
							activity.jddownloadpath = diskname + "/movie/";
							LogEx.w(tag, "jd download path:" + activity.jddownloadpath);
							activity.mMainManager.addJDDownload(activity.linkurl,
									activity.jddownloadpath);

						} else {
							// 非种子下载接口
							activity.jddownloadpath = activity.pathHashMap
									.get(FileUtils.getEndPath(diskname)) + ":/movie/";
							LogEx.w(tag, "jd download path:" + activity.jddownloadpath);
							activity.mMainManager.startJDDownload(activity.linkurl,
									activity.jddownloadpath, "", "");
						}

						// Clearing the link ends this request; queryDownloadPath checks it, so a
						// later path reply with no new link starts no query.
						activity.linkurl = "";
					}
				} else {
					activity.hideProgress();
					LogEx.w(tag, "hashmap not contains key");
				}
				break;
			case 260:
				activity.hideProgress();
				LogEx.d(tag, "query masterdiskname fail");
				break;
			// Both result codes count as a started download: the transfer list is told to open on
			// downloads (isDownload 2) and the dot is shown and kept in preferences.
			case 246:
			case 255:
				activity.hideProgress();
				LinkCallBack.getLinkInterface().clearScanTimer();
				ToastUtils.showToast(R.string.toast_download_now);
				activity.isDownload = 2;
				if (activity.dot.getVisibility() == View.GONE) {
					XUtils.getDefaultPref().edit()
							.putBoolean("transfer_dot_isvisible", true)
							.commit();
					activity.dot.setVisibility(View.VISIBLE);
				}
				break;
			// A text from XUtils.BTErrorCode comes first; otherwise the fixed codes "-2", "202",
			// "-1", "205" and "842" each have their own string, and any other code shows the
			// generic add-task text.
			case 247:
			case 256:
				activity.hideProgress();
				LinkCallBack.getLinkInterface().clearScanTimer();
				String returncode = (String) msg.obj;
				LogEx.d(tag, "returncode:" + returncode);
				if(!TextUtils.isEmpty(XUtils.BTErrorCode(returncode)))
				{
					ToastUtils.showToast( XUtils.BTErrorCode(returncode));
				}
				else
				{
					if(returncode.equals("-2"))
					{
						ToastUtils.showToast(String.format(activity
								.getResources().getString(
										R.string.toast_masterdisk_no_space, returncode)));
					}else if(returncode.equals("202"))
					{
						ToastUtils.showToast(String.format(activity
								.getResources().getString(
										R.string.toast_task_exsit, returncode)));
					}else if(returncode.equals("-1"))
					{
						ToastUtils.showToast(String.format(activity
								.getResources().getString(
										R.string.toast_network_unavailabl, returncode)));
					}else if(returncode.equals("205"))
					{
						ToastUtils.showToast(String.format(activity
								.getResources().getString(
										R.string.toast_storage_path_error, returncode)));
					}else if(returncode.equals("842"))
					{
						ToastUtils.showToast(String.format(activity
								.getResources().getString(
										R.string.toast_backend_server_timeout, returncode)));
					}else{
						ToastUtils.showToast(String.format(activity
								.getResources().getString(
										R.string.toast_add_task_fail, returncode)));
					}


				}

				break;

			// On network recovery the counters and free space text are cleared, the account and
			// box are reloaded, and the platform login is tried again if both credentials are
			// saved.
			case 403:
				LogEx.d(tag, "net recovery");

				activity.linkCount = 0; // 恢复局域网与云端登录
				activity.mFreeSpace.setText("");
				activity.mAccount.setText(activity.getResources().getString(
						R.string.text_click_login));
				activity.logintime = 0;
				activity.getAccount();
				activity.getLastHcid();
				activity.reLoginPlat(activity.userid, activity.password); // 尝试重新登录
				break;
			// Timeout, failure (264) and success (263) of the box model query are handled alike:
			// they end a LAN login, removing the saved account and cloud password, and then
			// refresh the screen as logged in.
			case 7:// 获取盒子型号超时处理
				LogEx.d(tag, "MSG_GET_BOX_MODEL_TIME_OUT");
				if (activity.isLANLogin) {
					activity.isLANLogin = false;
					XUtils.removeLastAccount();
					XUtils.removeLastCloudPassword();
				}
				activity.prcessLoginSuccess();
				break;
			case 264:
				LogEx.d(tag, "get box model fail");
				if (activity.isLANLogin) {
					activity.isLANLogin = false;
					XUtils.removeLastAccount();
					XUtils.removeLastCloudPassword();
				}
				activity.prcessLoginSuccess();
				break;
			case 263:// 获取盒子型号成功
				LogEx.w(tag, "MSG_GET_BOX_MODEL_SUCCESS");
				if (activity.isLANLogin) {
					activity.isLANLogin = false;
					XUtils.removeLastAccount();
					XUtils.removeLastCloudPassword();
				}
				activity.prcessLoginSuccess();
				break;
			case 453:
				ToastUtils.showToast(R.string.remote_sdk_upgrard);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Both managers are created in onCreate with mHandler, so their replies arrive as MainHandler
	 * messages.
	 */
	private MainManager mMainManager;
	private LoginManager mLoginManager;
	/**
	 * Set in case 259 from isTorrentFile and used right away to choose the download call.
	 */
	private boolean mBTFileType;

	/**
	 * Views are found in initWidget before initData configures dialogs on them, and the saved box
	 * list is restored last, once mCache and mLoginManager exist.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogEx.w(tag, "onCreate");
		setContentView(R.layout.activity_main);
		setImmerse(this, 0);

		mCache = MyApplication.getInstance().getCache();

		// The handler must exist before the managers, since each manager keeps it to post results.
		mHandler = new MainHandler(this);
		mMainManager = new MainManager(MainActivity.class.getSimpleName(), mHandler);
		mLoginManager = new LoginManager(MainActivity.class.getSimpleName(), mHandler);

		// A launch with this action marks the start type as 2, which initWidget and onBackPressed
		// read.
		Intent intent = getIntent();
		if (null != intent) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				tvHc100 = (Hc100) bundle.getParcelable("tvHc100");
			}

			String action = intent.getAction();
			if ("com.talletia.xinghomecloud.xhcc.mainactivity".equals(action)) {
				Constants.setStartType(2);
			}
		}

		initWidget();
		initData();

		// 恢复现场
		processSavedInstance(savedInstanceState);
	}

	/**
	 * Does nothing unless the box is logged out; needs getAccount and getLastHcid first so
	 * lasthcid is current.
	 */
	private void loginHC100() {
		if (Cache.loginStatus == -1) {
			LogEx.d(tag, "login lastid:" + lasthcid);
			if (TextUtils.isEmpty(lasthcid)) {
				// No last box and no scanned box: the name shows the bind prompt and the counts
				// and space are cleared.
				if (tvHc100 == null || TextUtils.isEmpty(tvHc100.hcId)) {
					mTvHcName.setText(R.string.text_bind_box);
					mTextAlbum.setText("");
					mTextMusic.setText("");
					mTextVideo.setText("");
					mTextDirectory.setText("");
					mFreeSpace.setText("");
				} else {
					LogEx.d(tag, "tvhc100:" + tvHc100.toString());
					mLoginManager.BindHc100(tvHc100);
				}
			} else {
				// The box is looked up in the cache table; a missing entry leads to a rescan
				// instead of a login.
				Hc100 hc100 = mCache.getHc100Table().get(lasthcid);
				LogEx.d(tag, "cache hc100:" + hc100);
				if (tvHc100 == null || TextUtils.isEmpty(tvHc100.hcId)) {
					if (hc100 == null) {
						scanAagin();
					} else {
						mLoginManager.LogHc100(hc100,
								mLoginManager.getMessageSeq());
						LogEx.d(tag, "login last hc id = " + hc100.toString());
						mTvHcName.setText(String.format(
								getResources().getString(
										R.string.text_logging), lasthcidname));
					}

				} else {
					// Both times come from preferences with default 0; a scan newer than the last
					// login wins, for example tvtime 5000 and logintime 3000 binds tvHc100.
					long tvtime = XUtils.getDefaultPref().getLong(
							"time_from_tv_connect", 0);
					long logintime = XUtils.getDefaultPref().getLong(
							"login_success_time", 0);
					LogEx.d(tag, "login tvtime:" + tvtime);
					LogEx.d(tag, "login logintime:" + logintime);
					// Otherwise tvHc100 is dropped so later calls fall back to the last box.
					if (tvtime > logintime) {
						mLoginManager.BindHc100(tvHc100);
					} else {
						tvHc100 = null;
						if (hc100 == null) {
							scanAagin();
						} else {
							mLoginManager.LogHc100(hc100,
									mLoginManager.getMessageSeq());
						}
					}
				}

			}
		}
	}

	/**
	 * Puts each restored box into the cache table and logs in again to the one whose id matches
	 * the saved current id; with no saved list nothing happens.
	 */
	private void processSavedInstance(Bundle savedInstanceState) {
		if (null != savedInstanceState) {
			mTmpList = savedInstanceState.getParcelableArrayList(KEY_SAVE_HCLIST);
			String hcId = savedInstanceState.getString(KEY_SAVE_HCID);

			LogEx.d(tag, "saved instance != null, hcid = " + hcId);

			if (null != mTmpList && mTmpList.size() > 0) {
				int len = mTmpList.size();
				for (int i = 0; i < len; i++) {
					Hc100 hc100 = mTmpList.get(i);
					if (hc100 != null) {
						LogEx.d(tag, "savedInstance hc = " + hc100.toString());
						mCache.getHc100Table().update(hc100);

						// A missing saved id never equals a box id, so then the cache is refilled
						// but no login is started.
						if (hc100.hcId.equals(hcId)) {
							mLoginManager.LogHc100(hc100, mLoginManager.getMessageSeq());
						}
					}
				}
			}
		}
	}

	/**
	 * Sets up click targets, text views, the menu popup and the download and version dialogs; the
	 * fields set here are used by every later handler.
	 */
	@SuppressLint({ "InflateParams", "NewApi" })
	private void initWidget() {
		// 本地上传
		findViewById(R.id.layout_home_upload).setOnClickListener(this);
		iscustomversion = ClientSwithConfig.getMeibaoVersion();
		LogEx.d(tag, "iscustomversion:" + iscustomversion);
		// 网络下载
		findViewById(R.id.layout_home_download).setOnClickListener(this);
		// 传输列表
		findViewById(R.id.layout_transfer).setOnClickListener(this);
		// 推荐资源
		findViewById(R.id.home_recommend_resource).setOnClickListener(this);

		findViewById(R.id.layout_home_album).setOnClickListener(this);
		findViewById(R.id.layout_home_directory).setOnClickListener(this);
		findViewById(R.id.layout_home_music).setOnClickListener(this);
		findViewById(R.id.layout_home_video).setOnClickListener(this);

		findViewById(R.id.home_setting).setOnClickListener(this);

		mImgLogo = (ImageView) findViewById(R.id.home_logo);
		mAccount = (TextView) findViewById(R.id.tx_account);
		mTextAlbum = (TextView) findViewById(R.id.text_num_album);
		mTextMusic = (TextView) findViewById(R.id.text_num_music);
		mTextVideo = (TextView) findViewById(R.id.text_num_video);
		mTextDirectory = (TextView) findViewById(R.id.text_num_directory);
		mTvHcName = (TextView) findViewById(R.id.tx_stb_name);
		mFreeSpace = (TextView) findViewById(R.id.tx_free_space);
		dot = (ImageView) findViewById(R.id.home_transfer_dot);

		// 从电视端启动时使用另一套推荐背景
		if (Constants.getStartType() == 2) {
			// Start type 2 also swaps the two recommendation backgrounds; getDrawable here
			// requires API 21 or later.
			View mbg = (View) findViewById(R.id.home_recommend_resource);
			mbg.setBackground(this.getDrawable(R.drawable.icon_home_img_3));
			View mbg1 = (View) findViewById(R.id.home_recommend_image_resc);
			mbg1.setBackground(this.getDrawable(R.drawable.icon_home_img_4));
		}

		mTvHcName.setOnClickListener(this);
		mAccount.setOnClickListener(this);
		mImgLogo.setOnClickListener(this);

		// 界面显示设置
		setCloudVisibleByType();

		// 恢复传输列表提示点
		if (XUtils.getDefaultPref().getBoolean("transfer_dot_isvisible", false)) {
			if (dot.getVisibility() == View.GONE) {
				dot.setVisibility(View.VISIBLE);
			}
		}

		// 选择文件类型弹框
		mSelectFileDialog = new CommonDialog(this);
		// 局域网登录提示
		mLANLoginDialog = new CommonDialog(this);

		// 更多选项菜单
		ImageView setting = (ImageView) findViewById(R.id.home_setting);

		// The menu is inflated with no parent and wrapped in a popup 150 dp wide; its three items
		// route back to onClick.
		LinearLayout menuView = (LinearLayout) LayoutInflater.from(
				getApplicationContext()).inflate(
				R.layout.view_main_setting_popmenu, null);

		mSettingMenu = new CommonPopupWindow(this, menuView, setting,
				new ViewGroup.LayoutParams(XUtils.dip2px(
						getApplicationContext(), 150), ViewGroup.LayoutParams.WRAP_CONTENT));

		menuView.findViewById(R.id.main_switch_box).setOnClickListener(this);
		menuView.findViewById(R.id.main_scan_add_box).setOnClickListener(this);
		menuView.findViewById(R.id.main_setting).setOnClickListener(this);

		// 网络下载
		mAddDownload = new CommonDialog(this);
		mAddDownload.setTitle(R.string.text_BT_download);
		mAddDownload.setContentView(R.layout.view_bt_download_content);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 40, 0, 40);
		mAddDownload.getContentView().setLayoutParams(params);
		mAddDownload.setBottomButton(R.layout.view_bt_download_bottom);

		// The text watcher on this field enables btDownload only while the text is not empty,
		// starting from disabled.
		btediText = (EditText) mAddDownload.getContentView().findViewById(
				R.id.bt_download_ex);
		btediText.addTextChangedListener(this);

		btDownload = (Button) mAddDownload.getButtomView().findViewById(
				R.id.btn_bt_dowmload);
		btDownload.setEnabled(false);
		noContentImg = (TextView) findViewById(R.id.hot_search_no_content_img);

		mchangeTextView = (Button) mAddDownload.getContentView().findViewById(
				R.id.bt_download_tx);
		mchangeTextView.setOnClickListener(this);
		
		
		// 版本更新
		mVersion = new CommonDialog(this);
		initCheckVerionDialog();

	}
	
	/**
	 * Only sets title, body and buttons; the dialog is shown by case 12 and closed by
	 * btn_common_dialog_version.
	 */
	private void initCheckVerionDialog() {
		mVersion.setTitle(R.string.text_version_toast_title);
		mVersion.setContentView(R.layout.view_common_dialog_check_version);
		mVersion.setBottomButton(R.layout.view_common_version_button);

	}

	/**
	 * Needs mSelectFileDialog and mLANLoginDialog, which initWidget creates.
	 */
	private void initData() {
		initSelectFileDialog();
		initLANLoginDialog();
		refreshCachsize();
	}

	/**
	 * Shows the saved user id only while the platform status is 1; otherwise shows the login
	 * prompt, and an empty id leaves the text unchanged.
	 */
	private void setAccount() {
		if (Cache.cloudloginStatus != 1) {
			mAccount.setText(getResources().getString(R.string.text_click_login));
		} else {
			getAccount();
			if (!TextUtils.isEmpty(userid)) {
				mAccount.setText(userid);
			}
		}
	}

	/**
	 * Fills userid, password, cloudhcid and cloudhcidname from preferences; getLastHcid and
	 * reLoginPlat rely on these fields.
	 */
	private void getAccount() {
		userid = XUtils.getLastAccount();
		password = XUtils.getLastCloudPassword();
		LogEx.d(tag, "getaccount:" + userid);
		// The password falls back to the saved cloud account when it is stored empty but a user id
		// exists.
		if(TextUtils.isEmpty(password)){
			if(!TextUtils.isEmpty(userid)){
				if(null != XUtils.getLastCloudAccount()){
					password = XUtils.getLastCloudAccount().getPassword();
				}
			}
				
		}
		
		LogEx.w(tag,"password empty:"+TextUtils.isEmpty(password));

		// The cloud box id and name fall back to the last-box preferences when either one is
		// empty; with no user id both fields keep their earlier values.
		if (!TextUtils.isEmpty(userid)) {
			if (null != XUtils.getLastCloudAccount()) {
				cloudhcid = XUtils.getLastCloudAccount().getHcid();
				cloudhcidname = XUtils.getLastCloudAccount().getBoxname();
				if (TextUtils.isEmpty(cloudhcid)
						|| TextUtils.isEmpty(cloudhcidname)) {
					cloudhcid = XUtils.getLastHc100();
					cloudhcidname = XUtils.getLastHc100Name();
				}
			}
		}
	}

	// 本地上一次的盒子id
	private void getLastHcid() {

		// Three cases: a user with no cloud box clears the target; no user takes the default cloud
		// account's box, else the older last-box pair only when both its id and name are set; a
		// user with a box takes that box.
		if (!TextUtils.isEmpty(userid) && TextUtils.isEmpty(cloudhcid)) {
			LogEx.w(tag, "云账号下没有盒子");
			lasthcid = "";
			lasthcidname = "";
		} else if (TextUtils.isEmpty(userid)) {
			if (null != XUtils.getDefaultCloudAccount()) {
				LogEx.w(tag, "只有局域网下的盒子");

				lasthcid = XUtils.getDefaultCloudAccount().getHcid();
				lasthcidname = XUtils.getDefaultCloudAccount().getBoxname();
			} else {
				// 在cloudaccount没有盒子的情况下，考虑用老的lasthc策略来获取
				if (TextUtils.isEmpty(XUtils.getLastHc100())
						|| TextUtils.isEmpty(XUtils.getLastHc100Name())) {
					LogEx.w(tag, "无盒子");
					lasthcid = "";
					lasthcidname = "";
				} else {
					LogEx.w(tag, "老版本只有局域网下的盒子");
					lasthcid = XUtils.getLastHc100();
					lasthcidname = XUtils.getLastHc100Name();
				}
			}

		} else {
			LogEx.w(tag, "云账号下有盒子");
			lasthcid = cloudhcid;
			lasthcidname = cloudhcidname;
		}

	}

	/**
	 * 重置图片加载器磁盘缓存大小
	 */
	private void refreshCachsize() {
		// A size of 0 counts as not loaded, so the stored size is read once and reused through the
		// static Cache field.
		if (0 == Cache.cacheSize) {
			Cache.cacheSize = XUtils.getCacheSize();
		}
		HcImageLoader.getInstance().resetCache(Cache.cacheSize);
	}

	/**
	 * @see #mSelectFileDialog
	 */
	private void initSelectFileDialog() {
		mSelectFileDialog.setTitle(R.string.text_select_file_title);
		mSelectFileDialog
				.setContentView(R.layout.view_common_dialog_select_file_content);
		mSelectFileDialog.setBottomButton(R.layout.view_common_dialog_button);
	}

	/**
	 * The positive button logs in to the first LAN box and sets isLANLogin so the result handlers
	 * know this login came from the dialog.
	 */
	private void initLANLoginDialog() {
		mLANLoginDialog.setTitle(R.string.text_masterdisk_change_remind);
		mLANLoginDialog.setMessage(R.string.text_lan_login, 15);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 40, 0, 40);
		mLANLoginDialog.getContentView().setLayoutParams(params);
		mLANLoginDialog.setCanceledOnTouchOutside(true);
		mLANLoginDialog.setPositiveButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mLANLoginDialog.dismiss();
				// The box list is rebuilt at click time from the cache table.
				Hc100 hc100 = getLANBoxes().get(0);
				if (mLoginManager == null) {
					LogEx.e(tag, "mLoginManager is null");
					mLoginManager = new LoginManager(MainActivity.class.getSimpleName(),
							mHandler);
				}
				isLANLogin = true;
				mLoginManager.LogHc100(hc100, mLoginManager.getMessageSeq());
			}
		});
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);

		LogEx.d(tag, "onTrimMemory level = " + level);

		// Only logs TRIM_MEMORY_UI_HIDDEN; no memory is released here.
		switch (level) {
		case TRIM_MEMORY_UI_HIDDEN:
			LogEx.d(tag, "TRIM_MEMORY_UI_HIDDEN");
			break;
		default:
			break;
		}
	}

	/**
	 * Refreshes the screen each time it comes back, then retries the platform login when it is
	 * marked -1 and the box login when it is -1.
	 */
	@Override
	public void onResume() {
		LogEx.w(tag, "onResume");
		super.onResume();
		if (mMainManager == null) {
			LogEx.w(tag, "mMainmanger null");
		}

		if (mLoginManager == null) {
			LogEx.w(tag, "mLoginManager null");
		}

		if (mHandler == null) {
			LogEx.w(tag, "mHandler null");
		}

		// getInfo refreshes counts and space only when Cache shows the box logged in.
		getInfo();
		// 账号显示
		setAccount();
		getLastHcid();
		setCloudVisibleByType();

		// 与平台的连接中断时重新登录平台
		if (Cache.cloudloginStatus == -1) {
			// Credentials are reloaded before the retry; logintime returns to 0 so case 13 allows
			// a full set of retries.
			getAccount();
			if (!TextUtils.isEmpty(userid) && !TextUtils.isEmpty(password)) {
				logintime = 0;
				reLoginPlat(userid, password);
			}
		}
		// getAccount then getLastHcid then loginHC100, in that order, since each reads what the
		// one before set.
		if (Cache.loginStatus == -1) {
			getAccount();
			getLastHcid();
			loginHC100();
		}
	}

	/**
	 * Saves the box list and the current box id so processSavedInstance can log in again after the
	 * activity is recreated.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		LogEx.d(tag, "onSaveInstanceState");
		super.onSaveInstanceState(outState);
		if (mStbList != null && mStbList.size() > 0) {
			outState.putParcelableArrayList(KEY_SAVE_HCLIST, mStbList);
		}
		// 当前选择机顶盒信息
		if (null != Cache.mCurruntHc100 && Cache.mCurruntHc100.hcId != null
				&& !TextUtils.isEmpty(Cache.mCurruntHc100.hcId)) {
			// Stored only for a non-empty id, so a restore with no current box starts no login.
			outState.putString(KEY_SAVE_HCID, Cache.mCurruntHc100.hcId);
		}
	}

	@Override
	public void onPause() {
		LogEx.d(tag, "onPause");
		super.onPause();
	}

	/**
	 * 用户登录（包括平台及盒子登录）后，要更新的一些信息
	 */
	private void getInfo() {
		// Runs only while the box status is 1 (logged in).
		if (Cache.loginStatus == 1) {
			prcessLoginSuccess();
		}
	}

	/**
	 * Handles taps on the home screen, the menu popup and the dialogs; several ids belong to views
	 * inside those dialogs.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tx_account: {
			if (Cache.cloudloginStatus == 1) {

				startActivity(new Intent(MainActivity.this,
						HomecloudAccountActivity.class));
			} else {
				startActivity(new Intent(MainActivity.this, LoginActivity.class));
			}
			break;
		}
		case R.id.home_setting:
			mSettingMenu.showTopRight();
			break;

		case R.id.home_logo:
		case R.id.tx_stb_name:
			// With no known box the scanner opens; otherwise the tap retries the platform and box
			// logins in the same way as onResume.
			if (TextUtils.isEmpty(lasthcid)) {
				startActivity(new Intent(MainActivity.this, CaptureActivity.class));
			} else {
				if (Cache.cloudloginStatus == -1) {
					getAccount();
					if (!TextUtils.isEmpty(userid)
							&& !TextUtils.isEmpty(password)) {
						logintime = 0;
						reLoginPlat(userid, password);
					}
				}
				if (Cache.loginStatus == -1) {
					getAccount();
					getLastHcid();
					loginHC100();
				}
			}

			break;

		case R.id.layout_home_upload: {
			// The file type dialog opens, and a new ImageLoadAsyncTask runs each time it does.
			mSelectFileDialog.showAtBottom();
			ImageLoadAsyncTask imageLoadAsyncTask = new ImageLoadAsyncTask();
			imageLoadAsyncTask.execute();
			break;
		}

		case R.id.layout_home_download:
			btediText.setText("");
			mAddDownload.showAtBottom();
			break;

		case R.id.home_recommend_resource:
			startActivityForResult(new Intent(this, DownloadActivity.class), REQUESTCODE_BT_DOWNLOAD);
			break;

		case R.id.layout_transfer:
			// Passes isDownload so the transfer list knows which page to show; the dot, its
			// preference and isDownload are reset only when the dot was visible.
			Intent intentDown = new Intent(this, TransferActivity.class);
			intentDown.putExtra("from_download", isDownload);
			startActivity(intentDown);
			if (dot.getVisibility() == View.VISIBLE) {
				XUtils.getDefaultPref().edit()
						.putBoolean("transfer_dot_isvisible", false).commit();
				dot.setVisibility(View.GONE);
				isDownload = 0;
			}
			break;

		case R.id.layout_home_album:
			// Each media screen opens only when notLoginHint finds the box logged in, with a
			// request code that onActivityResult handles.
			if (!notLoginHint()) {
				startActivityForResult(new Intent(this, LocalAlbumActivity.class),
						REQUESTCODE_ALBUM);
			}

			break;

		case R.id.layout_home_video:
			if (!notLoginHint()) {
				startActivityForResult(new Intent(this, LocalVideoActivity.class),
						REQUESTCODE_VIDEO);
			}
			break;

		case R.id.layout_home_music:
			if (!notLoginHint()) {
				startActivityForResult(new Intent(this, LocalMusicActivity.class),
						REQUESTCODE_MUSIC);
			}
			break;

		case R.id.layout_home_directory:
			if (!notLoginHint()) {
				startActivityForResult(new Intent(this, LocalFolderActivity.class),
						REQUESTCODE_FOLDER);
			}
			break;
			
		case R.id.btn_bt_dowmload:// 下载
			// Step one of the download flow: the link is kept in linkurl, the path query is sent,
			// and a response timer runs while the progress view shows.
			if (Cache.loginStatus == -1) {
				ToastUtils.showToast(R.string.text_stb_not_connect);
			} else {
				// The field is read at click time; the button stays disabled while it is empty.
				linkurl = btediText.getText().toString();
				LogEx.w(tag, "linkurl:" + linkurl);
				mMainManager.queryJDPathInfo();
				mAddDownload.dismiss();
				showProgress();
				LinkCallBack.getLinkInterface().startResponseTimer();
			}

			break;
		case R.id.bt_download_tx:
			// FROM_TYPE 3 opens the phone file picker, whose KEY_DIR result fills the link field
			// in onActivityResult.
			Intent change = new Intent(this,PhoneDirectoryActivity.class);
			change.putExtra("FROM_TYPE", 3);
			startActivityForResult(change, REQUESTCODE_BT_PHONE);
			break;

		case R.id.titlebar_layout_left:
			if (null != mSelectFileDialog) {
				mSelectFileDialog.showAtBottom();
			}
			break;
		case R.id.btn_common_dialog_cancel:
			mSelectFileDialog.dismiss();
			break;
		case R.id.transfer_select_image:
			startActivityForResult(
					new Intent(MainActivity.this, PhoneAlbumActivity.class),
					REQUESTCODE_PHONE_ALBUM);
			mSelectFileDialog.dismiss();
			break;
		case R.id.transfer_select_music:
			startActivityForResult(
					new Intent(MainActivity.this, PhoneMusicActivity.class),
					REQUESTCODE_PHONE_MUSIC);
			mSelectFileDialog.dismiss();
			break;
		case R.id.transfer_select_file:
			Intent intent = new Intent(MainActivity.this,
					PhoneDirectoryActivity.class);
			startActivityForResult(intent, REQUESTCODE_PHONE_FOLDER);
			mSelectFileDialog.dismiss();
			break;
		case R.id.btn_common_dialog_version:
			mVersion.dismiss();
			break;

		case R.id.main_switch_box: {
			mSettingMenu.dismiss();

			// 切换盒子
			Intent retryintent = new Intent(MainActivity.this,
					AddSTBActivity.class);
			startActivity(retryintent);

			break;
		}
		case R.id.main_scan_add_box:

			mSettingMenu.dismiss();

			startActivity(new Intent(MainActivity.this, CaptureActivity.class));

			break;
		case R.id.main_setting:
			mSettingMenu.dismiss();
			Intent settingintent = new Intent(MainActivity.this,
					SettingActivity.class);
			startActivity(settingintent);

			break;

		default:
			break;
		}
	}

	/**
	 * Shows the not-connected toast and returns true when the box is logged out, so callers open
	 * the screen only on false.
	 */
	private boolean notLoginHint() {
		if (Cache.loginStatus == -1) {
			ToastUtils.showToast(R.string.text_stb_not_connect);

			return true;
		} else {
			return false;
		}
	}

	/**
	 * Public entry that runs a view through the same switch as onClick.
	 */
	public void doBtnAction(View view) {
		onClick(view);
	}

	/**
	 * Two presses within 2000 ms send the task to the back rather than finishing it; start type 2
	 * does so on the first press.
	 */
	@Override
	public void onBackPressed() {
		LogEx.d(tag, "on back");

		// Example: with mExitTime 10000, a press at 11500 gives 1500, which is not over 2000, so
		// the task goes to the back.
		if ((System.currentTimeMillis() - mExitTime) > 2000L) {
			if (Constants.getStartType() == 2) {
				moveTaskToBack(true);
			} else {
				ToastUtils.showToast(R.string.toast_back_again);
				mExitTime = System.currentTimeMillis();
			}
		} else {
			moveTaskToBack(true);
		}
	}

	/**
	 * A relaunch with extras replaces tvHc100 and, when the box is logged out, retries the login
	 * with it.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogEx.d(tag, "on new intent");

		if (null != intent) {
			LogEx.d(tag, "new intent not null");
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				LogEx.d(tag, "new bundle not null");
				// An extras bundle without the key sets tvHc100 to null, which drops any earlier
				// scanned box.
				tvHc100 = (Hc100) bundle.getParcelable("tvHc100");
				LogEx.d(tag, "new intent tvhc100:" + tvHc100);
			}
		}
		if (Cache.loginStatus == -1) {
			getAccount();
			getLastHcid();
			loginHC100();
		}

	}

	/**
	 * Destroys both managers and shuts down the shared image loader.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		LogEx.d(tag, "main activity ondestroy");
		if (mMainManager != null) {
			mMainManager.destroy();
		}
		if (mLoginManager != null) {
			mLoginManager.destroy();
		}
		HcImageLoader.getInstance().quit();
	}

	// ////////////////////////////////视图控件/////////////////////////////////////////

	private CommonDialog mAddDownload; // 网络下载弹框

	private CommonDialog mVersion; // 版本更新弹框
	
	/** 当前选中盒子 */
	private TextView mTvHcName;

	/** 账户名 */
	private TextView mAccount;

	private TextView mTextAlbum;
	private TextView mTextMusic;
	private TextView mTextVideo;
	private TextView mTextDirectory;
	/** 主盘剩余空间 */
	private TextView mFreeSpace;

	/** logo */
	private ImageView mImgLogo;

	private CommonPopupWindow mSettingMenu;

	private ImageView dot;

	private EditText btediText;

	private Button btDownload;

	/**
	 * Tells TransferActivity which list to open: 0 after an upload, 1 after a download, 2 after a
	 * torrent or link download.
	 */
	private int isDownload;

	private TextView noContentImg;

	private Button  mchangeTextView;
	
	/**
	 * Asks for the box version, resets the name, account and counters, then asks for media counts
	 * and free space; those replies arrive as cases 46 and 265.
	 */
	private void prcessLoginSuccess() {
		mLoginManager.getHc100Version();
		mTvHcName.setText(Cache.mCurruntHc100.name);
		setAccount();
		mTextAlbum.setText("");
		mTextMusic.setText("");
		mTextVideo.setText("");
		mTextDirectory.setText("");
		mFreeSpace.setText("");
		mMainManager.getMediaFileNums();
		mMainManager.queryDiskFreeSpace();
		setCloudVisibleByType();
	}

	/**
	 * A failed LAN login shows the click-again hint for that box; other failures rescan when a
	 * newer scanned box exists or when the box is still logged out with a known last box.
	 */
	private void processLoginFail(Hc100 failHc100) {
		if (isLANLogin) {
			mTvHcName.setText(String.format(
					getResources().getString(R.string.text_click_again),
					failHc100.name));
			isLANLogin = false;
		} else {
			long tvtime = XUtils.getDefaultPref().getLong(
					"time_from_tv_connect", 0);
			long logintime = XUtils.getDefaultPref().getLong(
					"login_success_time", 0);
			// The newer-scan check matches loginHC100, so the scanned box takes part again in the
			// rescan.
			if (tvtime > logintime && tvHc100 != null
					&& !TextUtils.isEmpty(tvHc100.hcId)) {
				scanAagin();
			} else if (failHc100 != null && !TextUtils.isEmpty(failHc100.hcId)) {

				if (Cache.loginStatus == -1 
						&& !TextUtils.isEmpty(lasthcid)) {
					LogEx.d(tag, "MainActivity current stb login fail");

					scanAagin();
				}
			}
		}
	}

	/**
	 * Rescans only while the box is logged out and a last box id is known, using Wi-Fi scanning
	 * with no user id and the cloud route with one.
	 */
	private void scanAagin() {

		if (Cache.loginStatus == -1) {
			getAccount();
			getLastHcid();
			// Clearing the box model timer first stops an old model query from ending the login
			// while a new scan runs.
			if (!TextUtils.isEmpty(lasthcid)) {
				LogEx.d(tag, "userid:" + userid);
				LinkCallBack.getLinkInterface()
						.clearGetBoxModelTimeoutTimer(); // clear
															// getboxmodel.清除定时器用于做离线判断
				if (TextUtils.isEmpty(userid)) {
					deviceFindByScan();

				} else {
					deviceFindByCloud();
				}
			}
		}
	}

	/**
	 * Prefers a newly scanned box, logging in if it is cached or binding it if not; otherwise it
	 * logs in to the cached last box, rescans when that box is not cached, or shows the bind
	 * prompt when no last box exists.
	 */
	private void processScanResult() {
		
		if (Cache.loginStatus == -1) {
			getAccount();
			getLastHcid();
			long tvtime = XUtils.getDefaultPref().getLong(
					"time_from_tv_connect", 0);
			long logintime = XUtils.getDefaultPref().getLong(
					"login_success_time", 0);
			LogEx.d(tag, "tvtime:" + tvtime);
			LogEx.d(tag, "logintime:" + logintime);
			LogEx.d(tag, "lastId:" + lasthcid);

			// Returns after starting the scanned box so the last-box path below does not start a
			// second login.
			if (tvtime > logintime) { // 最近一次扫码晚于最近一次登录
				LogEx.d(tag, "tvHc100:" + tvHc100);
				if (tvHc100 != null && !TextUtils.isEmpty(tvHc100.hcId)) {
					Hc100 hc100 = mCache.getHc100Table().get(tvHc100.hcId);
					if (hc100 == null) {
						mLoginManager.BindHc100(tvHc100);
						mTvHcName.setText(String.format(
								getResources().getString(R.string.text_logging),
								lasthcidname));
					} else {
						mLoginManager.LogHc100(hc100, mLoginManager.getMessageSeq());
						mTvHcName.setText(String.format(
								getResources().getString(R.string.text_logging),
								lasthcidname));
					}

					return;
				}

			}
			// No last box leaves the screen waiting for a bind, with a same-network hint in the
			// space line.
			if (TextUtils.isEmpty(lasthcid)) {
				mTvHcName.setText(R.string.text_bind_box);
				mFreeSpace.setText(R.string.same_net);
			} else {
				Hc100 hc100 = mCache.getHc100Table().get(lasthcid);
				if (hc100 == null) {
					LogEx.p(tag, "not find hc100 from cache", "P_31003"); // 打点
					LogEx.d(tag, "not find hc100 from cache");

					scanAagin();
				} else {
					mLoginManager.LogHc100(hc100, mLoginManager.getMessageSeq());
					LogEx.d(tag, "login last hc id = " + hc100.toString());
					mTvHcName.setText(String.format(
							getResources().getString(R.string.text_logging),
							lasthcidname));
				}
			}

		}
	}

	/**
	 * Needs any network; each call starts one scan, and the fifth call in a round ends the round
	 * instead.
	 */
	private void deviceFindByCloud() {
		if (NetworkUtil.checkNetworkAvailable(getApplicationContext())) { // 判断网络是否可用
			LogEx.d(tag, "scanAagin linkcount:" + linkCount);
			isBoxLoginEnd = false;
			// Calls with linkCount 0 to 3 scan and count up; at 4 the count is reset, the box side
			// is marked ended and the logo becomes clickable again.
			if (linkCount >= 4) {
				linkCount = 0;
				isBoxLoginEnd = true;
				mTvHcName.setText(String.format(
						getResources().getString(R.string.text_click_again),
						lasthcidname)); // 重新扫描点击提示
				mImgLogo.setClickable(true);

				// Saved box types 1 and 2, or the custom version flag, show the not-same-network
				// hint; others show the remote hint only while the platform is logged out.
				if ("1".equals(iscustomversion)
						|| XUtils.getLastBoxType() == 2
						|| XUtils.getLastBoxType() == 1) {

					mFreeSpace.setText(R.string.not_same_net_or_click);

				} else {

					if (Cache.cloudloginStatus == -1) {
						mFreeSpace.setText(R.string.remote_access);
					}

				}
				// isCloudLoginEnd is set by case 13 after platform retries run out, so the dialog
				// needs both sides to have failed and at least one LAN box to be cached.
				if (isBoxLoginEnd && isCloudLoginEnd) {
					List<Hc100> lanboxes = getLANBoxes();
					if (lanboxes.size() > 0) {
						mLANLoginDialog.showAtBottom();
					}
				}

			} else {
				// The login fail timer is started before the scan, so a scan that finds nothing
				// leads back here through the handler.
				linkCount++;
				LinkCallBack.getLinkInterface().startLoginFailTimer();
				CloudUIInterface.startScan(NetworkUtil
						.getLocalIp(getApplicationContext())); // 尝试再次扫描连接盒子
				mTvHcName.setText(String.format(
						getResources().getString(R.string.text_logging),
						lasthcidname));
				mFreeSpace.setText("");
				mImgLogo.setClickable(false);
			}
		} else {
			// With no network the platform is marked logged out and the scan timer is cleared, so
			// no retry runs until a tap or network recovery.
			Cache.cloudloginStatus = -1;
			isBoxLoginEnd = false;
			mAccount.setText(getResources().getString(R.string.text_click_login));
			mTvHcName.setText(String.format(
					getResources().getString(R.string.text_click_again),
					lasthcidname));
			mFreeSpace.setText(R.string.text_net_unvaliable);
			mImgLogo.setClickable(true);
			LinkCallBack.getLinkInterface().clearLoginFailScanTimer();
		}
	}

	/**
	 * The route with no cloud account: it needs Wi-Fi and has the same four-attempt limit, but
	 * does not set isBoxLoginEnd or offer the LAN dialog.
	 */
	private void deviceFindByScan() {
		if (NetworkUtil.isWifiConnected(this)) { // Wi-Fi已连接
			LogEx.d(tag, "scanAagin linkcount:" + linkCount);
			if (linkCount >= 4) {
				linkCount = 0;
				mTvHcName.setText(String.format(
						getResources().getString(R.string.text_click_again),
						lasthcidname)); // 重新扫描点击提示
				mImgLogo.setClickable(true);

				if ("1".equals(iscustomversion)
						|| XUtils.getLastBoxType() == 2
						|| XUtils.getLastBoxType() == 1) {
					mFreeSpace.setText(R.string.not_same_net_or_click);

				} else {

					if (Cache.cloudloginStatus == -1) {
						mFreeSpace.setText(R.string.remote_access);
					}

				}

			} else {
				linkCount++;
				LinkCallBack.getLinkInterface().startLoginFailTimer();
				CloudUIInterface.startScan(NetworkUtil
						.getLocalIp(getApplicationContext())); // 尝试再次扫描连接盒子
				mTvHcName.setText(String.format(
						getResources().getString(R.string.text_logging),
						lasthcidname));
				mFreeSpace.setText("");
				mImgLogo.setClickable(false);
			}
		} else {
			Cache.cloudloginStatus = -1;
			mAccount.setText(getResources().getString(R.string.text_click_login));
			mTvHcName.setText(String.format(
					getResources().getString(R.string.text_click_again),
					lasthcidname));
			mFreeSpace.setText(R.string.text_stb_no_wifi);
			mImgLogo.setClickable(true);
			LinkCallBack.getLinkInterface().clearLoginFailScanTimer();
		}
	}

	/**
	 * Each count is parsed from its string; a negative value is shown as "0", other values as
	 * given.
	 */
	private void updateMedisNum(MediaNum mediaNum) {
		LogEx.d(tag, "mediaNum= " + mediaNum.toString());

		if (Integer.valueOf(mediaNum.getMusicNum()) < 0) {
			mTextMusic.setText(String.format(getString(R.string.text_music_num),
					"0"));
		} else {
			mTextMusic.setText(String.format(getString(R.string.text_music_num),
					mediaNum.getMusicNum()));
		}

		if (Integer.valueOf(mediaNum.getPicNum()) < 0) {
			mTextAlbum.setText(String.format(getString(R.string.text_album_num),
					"0"));
		} else {
			mTextAlbum.setText(String.format(getString(R.string.text_album_num),
					mediaNum.getPicNum()));
		}

		if (Integer.valueOf(mediaNum.getVideoNum()) < 0) {
			mTextVideo.setText(String.format(getString(R.string.text_video_num),
					"0"));
		} else {
			mTextVideo.setText(String.format(getString(R.string.text_video_num),
					mediaNum.getVideoNum()));
		}
	}

	/**
	 * A non-empty alarm value turns the space text to the warning color and shows a toast: "full"
	 * has its own text, any other value is put into the insufficient-space text.
	 */
	private void prcessDiskInfo(DiskSpaceInfo info) {
		if (!TextUtils.isEmpty(info.getAlarmspacevalue())) {
			mFreeSpace.setTextColor(getResources().getColor(
					R.color.storage_insufficient));
			if ("full".equals(info.getAlarmspacevalue())) {
				ToastUtils.showToast(R.string.toast_storage_full);
			} else {
				ToastUtils.showToast(String.format(getResources().getString(
						R.string.toast_storage_insufficient),
						info.getAlarmspacevalue()));
			}

		} else {
			mFreeSpace.setTextColor(getResources().getColor(
					R.color.text_home_free_space));
		}

		// The byte count is parsed, formatted, kept in Cache.hcSpace and shown both in the space
		// line and under the directory entry.
		try {
			String freeSpace = FileUtils.showFileSize(Long.parseLong(info
					.getDiskfreespace()));

			Cache.hcSpace = freeSpace;
			if (!TextUtils.isEmpty(freeSpace)) {
				mFreeSpace.setText(String.format(getString(R.string.text_free_space),
						freeSpace));
				mTextDirectory.setText(String.format(
						getString(R.string.text_free_space), freeSpace));
			} else {
				setfreespaceFail();
			}

		} catch (NumberFormatException e) {
			// A count that does not parse leaves both labels as prcessLoginSuccess left them,
			// empty.
			e.printStackTrace();
		}

	}

	/**
	 * Also used for case 266, the failed space query.
	 */
	private void setfreespaceFail() {
		mFreeSpace.setText(getString(R.string.text_qurey_free_space_fail));
		mTextDirectory.setText(getString(R.string.text_qurey_free_space_fail));
	}

	/**
	 * 根据盒子类型设置账号及网络下载入口的显示
	 * */
	private void setCloudVisibleByType() {
		// Reads the saved box type on each call because another box may have been chosen since the
		// last call.
		int boxtype = XUtils.getLastBoxType();

		LogEx.w(tag, "last box model:" + boxtype);

		// 账号显示
		if ("1".equals(iscustomversion)) {
			mAccount.setVisibility(View.GONE);
		} else {
			mAccount.setVisibility(View.VISIBLE);
		}
		// 网络下载仅部分盒子类型支持

		if (boxtype == 0 || boxtype == 3) {
			// Only box types 0 and 3 show the network download entry.
			findViewById(R.id.layout_home_download)
					.setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.layout_home_download).setVisibility(View.GONE);
		}

	}

	/**
	 * Ignores other boxes; for the current one it marks the box logged out, clears its data and
	 * starts a new scan.
	 */
	private void processHc100DisConnect(String hcId) {
		if (null != Cache.mCurruntHc100
				&& hcId.equals(Cache.mCurruntHc100.hcId)) {
			// 设置login状态
			Cache.loginStatus = -1;
			// 修改hc100名称
			mTvHcName.setText(getResources()
					.getString(R.string.text_stb_not_connect));
			// 断开连接后，主盘空间清除
			mFreeSpace.setText("");
			// 清除媒体文件数量
			mTextAlbum.setText("");
			mTextMusic.setText("");
			mTextVideo.setText("");
			mTextDirectory.setText("");

			// 重新查找盒子
			scanAagin();
		}
	}

	/**
	 * The only-Wi-Fi preference defaults to true.
	 */
	public boolean changeTextWaiting() {  
		// 是否只在WiFi下载   
		Boolean onlyWifi = getSharedPreferences("setNetWork",  
				MODE_PRIVATE).getBoolean(  
						"onlyWifi", true);  
		LogEx.w(tag, "changeTextWaiting onlyWifi:" + onlyWifi);  

		// For example, on mobile data with the default setting it returns true, and dotIsVisible
		// then shows the Wi-Fi waiting toast.
		return (!NetworkUtil.isWifiConnected(this)&&onlyWifi);  
	}  

	/**
	 * Reads the extras a child screen returns; when more than one is present the later check sets
	 * isDownload.
	 */
	private void dotIsVisible(Intent data) {
		if (!TextUtils.isEmpty(data.getStringExtra("from_download"))) {
			isDownload = 1;

			if (dot.getVisibility() == View.GONE) {
				XUtils.getDefaultPref().edit()
						.putBoolean("transfer_dot_isvisible", true).commit();
				dot.setVisibility(View.VISIBLE);
			}
		}
		if (!TextUtils.isEmpty(data.getStringExtra("from_upload"))) {
			isDownload = 0;
			boolean changeText = changeTextWaiting();
			if (changeText) {
				ToastUtils.showToast(R.string.toast_wifi_status);
			} else {
				ToastUtils.showToast(R.string.toast_upload_now);
			}

			if (dot.getVisibility() == View.GONE) {
				XUtils.getDefaultPref().edit()
						.putBoolean("transfer_dot_isvisible", true).commit();
				dot.setVisibility(View.VISIBLE);
			}
		}
		// Here the dot follows the stored preference instead of being forced on, so it can also be
		// hidden.
		if (!TextUtils.isEmpty(data.getStringExtra("from_btdownload"))) {
			isDownload = 2;
			if (XUtils.getDefaultPref().getBoolean(
					"transfer_dot_isvisible", false)) {
				if (dot.getVisibility() == View.GONE) {

					dot.setVisibility(View.VISIBLE);
				}
			} else {
				if (dot.getVisibility() == View.VISIBLE) {

					dot.setVisibility(View.GONE);
				}
			}

		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Keeps the download button enabled only while the link field has text, including text set
	 * from the file picker.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		String url = s.toString();
		if (TextUtils.isEmpty(url)) {
			btDownload.setEnabled(false);
		} else {
			btDownload.setEnabled(true);
		}
	}


	/**
	 * True only when the text after the last dot is exactly "torrent" and a file exists at that
	 * path; "/sdcard/a.torrent" that exists gives true, a text with no dot gives false.
	 */
	private boolean isTorrentFile(String url)
	{
		boolean check = false;
		// lastIndexOf returns -1 when there is no dot, which keeps check false.
		int index = url.lastIndexOf('.');
		if( -1 != index)
		{
			String name=url.substring(index+1);
			if(!TextUtils.isEmpty(name) && "torrent".equals(name))
			{
				// The string is used as a file path, so a web link gives true only if that path
				// exists on the device.
				File tFile = new File(url);
				if(tFile != null && tFile.exists())
				{
					check = true;
				}
			}
		}
		return check;
	}

	/**
	 * A null data intent returns early, so cancelled child screens change nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogEx.d(tag, "onActivityResult:" + requestCode);

		if (null == data) {
			return;
		}

		switch (requestCode) {
		case REQUESTCODE_BT_PHONE:
			if(data!= null){
				// Putting the picked path into the field also fires afterTextChanged, which
				// enables the download button.
				String path=data.getStringExtra("KEY_DIR");
				btediText.setText(path);
			}
			break;
		case REQUESTCODE_ALBUM:
		case REQUESTCODE_VIDEO:
		case REQUESTCODE_MUSIC:
		case REQUESTCODE_FOLDER:
		case REQUESTCODE_PHONE_ALBUM:
		case REQUESTCODE_PHONE_MUSIC:
		case REQUESTCODE_PHONE_FOLDER:
		case REQUESTCODE_BT_DOWNLOAD:
			dotIsVisible(data);
			break;

		default:
			break;
		}
	}

	/**
	 * Shows the logging-in text and sends the platform login only when both values are non-empty;
	 * the result comes back as case 13 or 14.
	 */
	private void reLoginPlat(String userid, String password) {
		LogEx.d(tag, "userid:" + userid);
		if (!TextUtils.isEmpty(userid) && !TextUtils.isEmpty(password)) {
			mAccount.setText(R.string.text_logining);
			mLoginManager.LoginPlat(userid, password);

		}
	}

	/**
	 * Collects cached boxes with an id and linktype "1", in the cache map's iteration order; the
	 * LAN dialog logs in to the first one.
	 */
	private List<Hc100> getLANBoxes() {
		List<Hc100> lanBoxes = new ArrayList<Hc100>();
		Hc100 hc100;

		for (String key : mCache.getHc100Table().getHashMap().keySet()) {
			hc100 = mCache.getHc100Table().getHashMap().get(key);
			if (hc100 != null && !TextUtils.isEmpty(hc100.hcId)) {
				if ("1".equals(hc100.linktype)) {
					lanBoxes.add(hc100);
				}
			}
		}

		return lanBoxes;
	}

	/**
	 * Queries the master disk name only while a link is pending; the parameter is not read here,
	 * since case 261 has already stored the map in the field.
	 */
	private void queryDownloadPath(HashMap<String, String> pathHashMap) {

		if (!TextUtils.isEmpty(linkurl)) {
			// 下载链接不为空时查询盒子主盘名称，用于确定下载路径
			mMainManager.queryMasterDiskName();
		}

	}

}
