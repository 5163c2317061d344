package com.talletia.xinghomecloud.xhcc.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.Constants;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.sdk.entity.BoxModel;
import com.talletia.xinghomecloud.xhcc.sdk.entity.CloudAccount;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonProgressDialog;
import com.talletia.xinghomecloud.xhcc.util.log.XLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * App helpers: message dispatch to the registered handlers, the saved login state, paths under the
 * SD card and text helpers.
 */
public class XUtils {

	private static final AtomicInteger sSeq = new AtomicInteger(1);
	private static final Charset UTF8 = Charset.forName("UTF-8");

	private static final String KEY_FIRST_USE = "first_use";
	private static final String KEY_FIRST_LOGO = "first_logo_animation";
	private static final String KEY_FIRST_PLAT = "first_plat_visible";
	private static final String KEY_LAST_ACCOUNT = "last_cloud_account";
	private static final String KEY_BACKUP_ACCOUNT = "backup_last_cloud_account";
	private static final String KEY_LAST_PASSWORD = "last_cloud_password";
	private static final String KEY_LAST_HC100 = "last_hc100";
	private static final String KEY_LAST_HC100_NAME = "last_hc100_name";
	private static final String KEY_LAST_BOX_TYPE = "last_box_type";
	private static final String PWD_KEY = "xinghomecloud";

	/**
	 * Hands a copy of msg to each handler registered in the cache under the given names (names
	 * without a handler are skipped), or to every registered handler when no name is given.
	 */
	public static void sendMessage(Message msg, String... handlerTags) {
		Map<String, Handler> map = MyApplication.getInstance().getCache().getHandlerMap();
		if (handlerTags == null || handlerTags.length == 0) {
			for (Handler handler : map.values()) {
				handler.sendMessage(Message.obtain(msg));
			}
			return;
		}
		for (String tag : handlerTags) {
			Handler handler = tag == null ? null : map.get(tag);
			if (handler != null) {
				handler.sendMessage(Message.obtain(msg));
			}
		}
	}

	/** A new request number on each call: "1", "2", ... */
	public static String getMessageSeq() {
		return Integer.toString(sSeq.getAndIncrement());
	}

	/** The handler name of a seq of the form "number,HandlerName", or "" when it has none. */
	public static String getHandlderTag(String seq) {
		if (TextUtils.isEmpty(seq) || seq.indexOf(',') < 0) {
			return "";
		}
		return seq.substring(seq.indexOf(',') + 1);
	}

	// ---- preferences ----

	public static SharedPreferences getDefaultPref() {
		return PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance());
	}

	/** Preferences of one box, named by its id. */
	public static SharedPreferences getHcPref(String hcId) {
		return MyApplication.getInstance().getSharedPreferences(hcId, Context.MODE_PRIVATE);
	}

	private static void putString(String key, String value) {
		getDefaultPref().edit().putString(key, value).commit();
	}

	private static void markDone(String key) {
		getDefaultPref().edit().putBoolean(key, false).commit();
	}

	public static boolean getFirstUse() {
		return getDefaultPref().getBoolean(KEY_FIRST_USE, true);
	}

	public static void saveFirstUse() {
		markDone(KEY_FIRST_USE);
	}

	public static boolean getFirstLogoAnimation() {
		return getDefaultPref().getBoolean(KEY_FIRST_LOGO, true);
	}

	public static void saveFirstLogAnimation() {
		markDone(KEY_FIRST_LOGO);
	}

	public static boolean getFirstPlatVisible() {
		return getDefaultPref().getBoolean(KEY_FIRST_PLAT, true);
	}

	public static void saveFirstPlatVisible() {
		markDone(KEY_FIRST_PLAT);
	}

	/** The signed-in cloud account (phone number), "" when none. */
	public static String getLastAccount() {
		return getDefaultPref().getString(KEY_LAST_ACCOUNT, "");
	}

	public static void saveLastCloudAccount(String account) {
		putString(KEY_LAST_ACCOUNT, account);
	}

	public static void removeLastAccount() {
		getDefaultPref().edit().remove(KEY_LAST_ACCOUNT).commit();
	}

	/** Kept after logout, to prefill the account field of the login screens. */
	public static void backupLastCloudAccount(String account) {
		putString(KEY_BACKUP_ACCOUNT, account);
	}

	public static String getBackupLastCloudAccount() {
		return getDefaultPref().getString(KEY_BACKUP_ACCOUNT, "");
	}

	public static String getLastCloudPassword() {
		return getDefaultPref().getString(KEY_LAST_PASSWORD, "");
	}

	public static void saveLastCloudPassword(String password) {
		putString(KEY_LAST_PASSWORD, password);
	}

	public static void removeLastCloudPassword() {
		getDefaultPref().edit().remove(KEY_LAST_PASSWORD).commit();
	}

	/** Id of the last box, as saved by versions that kept no account rows. */
	public static String getLastHc100() {
		return getDefaultPref().getString(KEY_LAST_HC100, "");
	}

	public static String getLastHc100Name() {
		return getDefaultPref().getString(KEY_LAST_HC100_NAME, "");
	}

	public static int getLastBoxType() {
		return getDefaultPref().getInt(KEY_LAST_BOX_TYPE, 0);
	}

	public static void saveLastBoxType(int type) {
		getDefaultPref().edit().putInt(KEY_LAST_BOX_TYPE, type).commit();
	}

	/**
	 * Box type from the model answer: 1 = box without built-in disk (external storage only), 2 =
	 * operator box, 3 = box with built-in disk of another market, 0 = standard box with disk.
	 * Types 0 and 3 offer network download.
	 */
	public static int getBoxModel(BoxModel boxModel) {
		if (boxModel == null || TextUtils.isEmpty(boxModel.getModelname())) {
			return 0;
		}
		String model = boxModel.getModelname().toUpperCase(Locale.US);
		if (model.contains("LITE") || model.contains("MINI")) {
			return 1;
		}
		if (!TextUtils.isEmpty(boxModel.getOperatorcode()) && !"0".equals(boxModel.getOperatorcode())) {
			return 2;
		}
		if (!TextUtils.isEmpty(boxModel.getMarketcode()) && !"0".equals(boxModel.getMarketcode())) {
			return 3;
		}
		return 0;
	}

	/** The stored row of the signed-in account, its password decoded; null when there is none. */
	public static CloudAccount getLastCloudAccount() {
		String account = getLastAccount();
		if (TextUtils.isEmpty(account)) {
			return null;
		}
		CloudAccount cloudAccount = MyApplication.getInstance().getDatabaseProxy().getCloudAccount(account);
		if (cloudAccount != null && !TextUtils.isEmpty(cloudAccount.getPassword())) {
			cloudAccount.setPassword(decode(PWD_KEY, cloudAccount.getPassword()));
		}
		return cloudAccount;
	}

	/** The row kept for the box used without a cloud account. */
	public static CloudAccount getDefaultCloudAccount() {
		return MyApplication.getInstance().getDatabaseProxy().getCloudAccount("default");
	}

	/** Reversible encoding for stored passwords: UTF-8 bytes XORed with the key, in Base64. */
	public static String encode(String key, String text) {
		return Base64.encodeToString(xor(key, text.getBytes(UTF8)), Base64.NO_WRAP);
	}

	private static String decode(String key, String text) {
		try {
			return new String(xor(key, Base64.decode(text, Base64.NO_WRAP)), UTF8);
		} catch (IllegalArgumentException e) {
			return text;
		}
	}

	private static byte[] xor(String key, byte[] data) {
		byte[] k = key.getBytes(UTF8);
		for (int i = 0; i < data.length; i++) {
			data[i] ^= k[i % k.length];
		}
		return data;
	}

	// ---- paths ----

	public static boolean isSdcardWritable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Root of the SD card, "" when it is not mounted. */
	public static String getSdcardPath() {
		return isSdcardWritable() ? Environment.getExternalStorageDirectory().getAbsolutePath() : "";
	}

	/** Folder of downloaded thumbnails and posters (no trailing separator). */
	public static String getCacheDir() {
		return new File(Cache.RESOURCE_PATH, "cache").getAbsolutePath();
	}

	/** Cache file of one thumbnail or poster id. */
	public static String getCacheDir(String id) {
		return getCacheDir() + File.separator + id;
	}

	/** Cache file of a thumbnail fetched by its box path, named by the MD5 of that path. */
	public static String getRealTimeCacheDir(String path) {
		return getCacheDir() + File.separator + MD5.md5Encrypt(path);
	}

	/** Image memory cache size in bytes: an eighth of the heap. */
	public static int getCacheSize() {
		return (int) (Runtime.getRuntime().maxMemory() / 8);
	}

	public static String getDownLoadPhotoPath() {
		return Constants.SDCARD_PATH + "Photo";
	}

	public static String getDownLoadVideoPath() {
		return Constants.SDCARD_PATH + "Video";
	}

	public static String getDownLoadMusicPath() {
		return Constants.SDCARD_PATH + "Music";
	}

	public static String getDownloadFilePath() {
		return Constants.SDCARD_PATH + "Download";
	}

	/** Log folder, ending with a separator. */
	public static String getLogDir() {
		return XLog.LOG_DIR;
	}

	/** Folder of the app's databases, where the box SDK keeps its own ones too. */
	public static String getDatabaPath(Context context) {
		return context.getDatabasePath("XHomecloud").getParentFile().getAbsolutePath();
	}

	/** Folders the phone camera writes to. */
	public static List<String> getCameraPaths() {
		List<String> list = new ArrayList<String>();
		list.add(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera")
				.getAbsolutePath());
		return list;
	}

	public static Properties readFromProperties(InputStream in) throws IOException {
		Properties properties = new Properties();
		properties.load(in);
		return properties;
	}

	// ---- text ----

	/** Chinese mobile number: 11 digits starting with 1. */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && mobile.matches("1\\d{10}");
	}

	/** Text for a cloud platform error code. */
	public static String PlatLoginErrorCode(String code) {
		int resId;
		if ("14011".equals(code)) {
			resId = R.string.toast_validation_overdue;
		} else if ("14012".equals(code)) {
			resId = R.string.toast_validation_error;
		} else if ("14013".equals(code)) {
			resId = R.string.toast_validation_invalidation;
		} else if ("13001".equals(code)) {
			resId = R.string.toast_user_has_register;
		} else if ("13002".equals(code)) {
			resId = R.string.toast_user_has_exist;
		} else if ("13003".equals(code)) {
			resId = R.string.toast_user_not_register;
		} else if ("14021".equals(code)) {
			resId = R.string.toast_password_incorrect;
		} else if ("14022".equals(code)) {
			resId = R.string.toast_old_password_incorrect;
		} else if ("14023".equals(code)) {
			resId = R.string.toast_password_validate_fail;
		} else if ("14024".equals(code)) {
			resId = R.string.toast_password_checkout_fail;
		} else {
			resId = R.string.unknown_error;
		}
		return MyApplication.getInstance().getString(resId);
	}

	/**
	 * Text for an offline-download failure code of the box, "" for codes without own text (the
	 * callers word -2, -1, 202, 205 and 842 themselves).
	 */
	public static String BTErrorCode(String code) {
		int resId;
		if ("203".equals(code)) {
			resId = R.string.resources_invalid;
		} else if ("204".equals(code)) {
			resId = R.string.toast_resource_not_exsit;
		} else if ("206".equals(code)) {
			resId = R.string.storage_path_invalid;
		} else if ("207".equals(code)) {
			resId = R.string.insufficient_storage_space;
		} else if ("841".equals(code)) {
			resId = R.string.network_abnormal;
		} else if ("843".equals(code)) {
			resId = R.string.server_busy;
		} else {
			return "";
		}
		return MyApplication.getInstance().getString(resId);
	}

	/** Half-width to full-width characters, so long names wrap evenly. */
	public static String ToSBC(String input) {
		if (input == null) {
			return null;
		}
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == ' ') {
				c[i] = '\u3000';
			} else if (c[i] > 32 && c[i] < 127) {
				c[i] = (char) (c[i] + 65248);
			}
		}
		return new String(c);
	}

	/** Full-width to half-width characters. */
	public static String toDBC(String input) {
		if (input == null) {
			return null;
		}
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > 65280 && c[i] < 65375) {
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}

	/** Drops bracketed tags such as "[1080p]" or "【...】" from a video name. */
	public static String processVideoName(String name) {
		if (name == null) {
			return null;
		}
		String result = name.replaceAll("\\[[^\\]]*\\]|【[^】]*】", "").trim();
		return result.isEmpty() ? name : result;
	}

	public static String getYear(String time) {
		return formatTime(time, "yyyy");
	}

	public static String getMonth(String time) {
		return formatTime(time, "MM");
	}

	public static String getDay(String time) {
		return formatTime(time, "dd");
	}

	/** A field of a "yyyy-MM-dd HH:mm:ss" time, "" when the time is empty or malformed. */
	private static String formatTime(String time, String pattern) {
		if (TextUtils.isEmpty(time)) {
			return "";
		}
		try {
			return new SimpleDateFormat(pattern, Locale.getDefault())
					.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time));
		} catch (ParseException e) {
			return "";
		}
	}

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dip2px(Context context, int dp) {
		return dip2px(context, (float) dp);
	}

	public static CommonProgressDialog getProgressDialog(Context context, String text) {
		CommonProgressDialog dialog = new CommonProgressDialog(context);
		dialog.setProgressContent(text);
		return dialog;
	}
}
