/*
 * Fetches a JSON description of the app's versions, decides whether an update is forced, offered
 * or not needed, and shows a dialog that installs a matching local APK, starts a download, or
 * opens a non-APK link. checkVersion sends a GET through OkHttpUtil, and the reply reaches
 * mNetWorkHandler as what 1 (body in obj) or -1. The handler parses the reply into mUpdateAppBeen,
 * which every later step reads, so the compare and dialog methods only run after a successful
 * parse. Results go to the caller through ICallbackCheckVersionResult using the public codes. As
 * the download listener, the class keeps one Notification per URL in mNotifications and posts them
 * all under one id, so each notify replaces what is on screen; when a download ends it launches
 * the installer.
 */
package com.talletia.updateofapp;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.updateofapp.been.UpdateAppBeen;
import com.talletia.updateofapp.been.UpdateInfoBeen;
import com.talletia.updateofapp.netutil.OkHttpUtil;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 检测更新的业务逻辑类
 */
public class UpdateOfAppOpt implements DownloadMgr.onDownloadProgressListener {

    private static final String TAG = "UpdateOfAppMgr";
    /**
     * These two values and VERSION_UPDATE_NOT are the results of compareLocalVersionInfo; of the
     * three, only VERSION_UPDATE_NOT is ever passed to the callback.
     */
    private static final int VERSION_UPDATE_NEED = 123;
    private static final int VERSION_UPDATE_FORCE = 124;
    public static final int VERSION_UPDATE_NOT = 122;
    public static final int OBTAIN_INFO_FAIL = 125;
    public static final int DIALOG_CANCEL = 13;
    /**
     * Holds the latest-version string the user chose to ignore; it is compared as text, not as a
     * number.
     */
    private static final String IGNORE_VERSION_CODE_S_P_KEY = "IgnoreVersion";
    private String url;

    private Context mContext;
    private ICallbackCheckVersionResult mCallbackCheckVersionResult;
    private Gson mGson;// gson对象用于解析Json数据
    private UpdateAppBeen mUpdateAppBeen;// json数据解析后的对象
    private Handler mNetWorkHandler;
    private DownloadMgr mDownloadMgr;
    /**
     * Layout set as the dialog's content; it must contain every view id that initDialogView looks
     * up.
     */
    private int mDialogId;
    private int mNotificationImgResId;
    private SharedPreferences mUpateVersionPreferences;// 检查版本信息的存储内容
    private String mLocalPath;// apk更新文件的存储目录

    /**
     * One id shared by all downloads, so a second URL's notification replaces the first on screen
     * while both stay in the map.
     */
    public static final int NOTIFICATION_FLAG = 76769;
    /**
     * Set lazily by createNotification; the listener callbacks use it only after startDownload has
     * created an entry, which also sets this field.
     */
    public static NotificationManager notificationManager;
    private Notification.Builder builder;
    /**
     * Keyed by download URL; an entry is added by startDownload, removed by endDownload and kept
     * after DownloadFail.
     */
    private Map<String, Notification> mNotifications;

    public interface ICallbackCheckVersionResult {
        void checkVersionResult(int result);
    }

    /**
     * 初始化 UpdateOfAppOpt 相关参数
     *
     * @param context                业务方普通的上下文引用
     * @param dialogResId            自定义更新弹窗的布局资源ID
     * @param notificationImgResId   通知栏图标资源ID
     * @param callbackResult         检测更新结果回调接口
     */
    public UpdateOfAppOpt(Context context, int dialogResId, int notificationImgResId,
                          ICallbackCheckVersionResult callbackResult) {
        init(context);
        mDialogId = dialogResId;
        mNotificationImgResId = notificationImgResId;
        mCallbackCheckVersionResult = callbackResult;
        // Folder checked for an already downloaded APK before a new download is started.
        mLocalPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/XingHomeCloud/apk";

    }

    private void init(Context context) {
        mContext = context;
        mGson = new Gson();
        mDownloadMgr = DownloadMgr.getInstance();
        // The preferences file is named after the package, so the ignored version persists across
        // launches.
        mUpateVersionPreferences = mContext.getSharedPreferences(mContext.getPackageName() + ".UpdateVersion",
                Context.MODE_PRIVATE);
        // A Handler built without a Looper binds to the constructing thread's looper, so the
        // object must be created on a looper thread, normally the main one, where the dialog is
        // then shown.
        mNetWorkHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                LogEx.i(TAG, msg.what + "---" + msg.arg1 + "---" + msg.arg2);
                switch (msg.what) {
                    // Success message: obj is the response body, and arg1 should carry the 10 or
                    // 11 that checkVersion passed; any other arg1 ends with no callback at all.
                    case 1:
                        String strJson = (String) msg.obj;

                        // A malformed body throws JsonSyntaxException; mapping it to null sends it
                        // down the same failure branch as an empty body.
                        try {
                            mUpdateAppBeen = mGson.fromJson(strJson, UpdateAppBeen.class);
                        } catch (JsonSyntaxException e) {
                            mUpdateAppBeen = null;
                        }

                        if (mUpdateAppBeen != null) {
                            if (msg.arg1 == 10) {    //校验忽略版本
                                handleCheckVersionResult(true);
                            } else if (msg.arg1 == 11) {
                                handleCheckVersionResult(false);
                            }
                        } else {    // a bad or empty document (Gson gives null) lets the app go on
                            mCallbackCheckVersionResult.checkVersionResult(OBTAIN_INFO_FAIL);
                        }
                        break;
                    // Network failure: it is reported as OBTAIN_INFO_FAIL, then execution falls
                    // through into default and breaks.
                    case -1:
                        mCallbackCheckVersionResult.checkVersionResult(OBTAIN_INFO_FAIL);
                        LogEx.p(TAG, "updata json unusual:", "P_44000");
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 发起检测更新
     *
     * @param url            检测更新请求的URL，时间参数默认5000ms
     * @param isValidIgnore  是否校验忽略点击
     */
    public void checkVersion(String url, boolean isValidIgnore) {
        checkVersion(url, isValidIgnore, 5 * 1000);
    }

    /**
     * 发起检测更新
     *
     * @param url            检测更新请求的URL
     * @param isValidIgnore  是否校验忽略点击
     * @param delay          网络请求的时间参数（毫秒）
     */
    public void checkVersion(String url, boolean isValidIgnore, long delay) {
        LogEx.d(TAG, "checkVersion url = " + url);
        // Message fields are ints, so the flag is encoded as 10 (honour an ignored version) or 11
        // (always prompt), the same values the handler tests.
        int isValidIgnoreBoolean = isValidIgnore ? 10 : 11;
        // what 1 selects the handler's parsing branch; arg2 is unused there.
        OkHttpUtil.getJsonforGET(url, mNetWorkHandler, 1, isValidIgnoreBoolean, 0,
                delay);
    }

    /**
     * 处理检测更新结果数据.
     *
     * @param isValidIgnoreBoolean 是否校验忽略点击
     *
     * @return 错误码
     */
    private int handleCheckVersionResult(boolean isValidIgnoreBoolean) {
        int updateType = compareLocalVersionInfo();
        // The default "1" applies when nothing has been ignored yet; the lookup is only used for
        // an optional update, and a forced update never consults it.
        String isIgnoreVersionCode = mUpateVersionPreferences.getString(IGNORE_VERSION_CODE_S_P_KEY, "1");
        if (updateType == VERSION_UPDATE_FORCE) {
            showDialog(true);
        } else if (updateType == VERSION_UPDATE_NEED) {
            if (isValidIgnoreBoolean) {
                // Example: stored "57" and latest "57" give VERSION_UPDATE_NOT with no dialog;
                // latest "58" shows the dialog again.
                if (!isIgnoreVersionCode.equals((String) mUpdateAppBeen.getLatest().get(0))) {
                    showDialog(false);
                } else {
                    mCallbackCheckVersionResult.checkVersionResult(VERSION_UPDATE_NOT);
                }
            } else {
                showDialog(false);
            }
        } else if (updateType == VERSION_UPDATE_NOT) {
            mCallbackCheckVersionResult.checkVersionResult(VERSION_UPDATE_NOT);
        }
        // Always returns 0, and the handler discards it.
        return 0;
    }

    /**
     * 对本地apk 版本信息数据与json 数据进行比较，判断是否需要检测更新.
     */
    private int compareLocalVersionInfo() {
        int curVersionCode = getVersionCode();
        int lowestVersionCode = 0;
        int latestVersionCode = 0;
        // Only the first element of each list is read; a null or empty string leaves the code at
        // 0.
        String lowestVersionCodeStr = (String) mUpdateAppBeen.getLowest().get(0);
        if (lowestVersionCodeStr != null && !"".equals(lowestVersionCodeStr)) {
            lowestVersionCode = Integer.parseInt(lowestVersionCodeStr);
        }
        String latestVersionCodeStr = (String) mUpdateAppBeen.getLatest().get(0);
        if (latestVersionCodeStr != null && !"".equals(latestVersionCodeStr)) {
            latestVersionCode = Integer.parseInt(latestVersionCodeStr);
        }
        LogEx.i(TAG, "curVersionCode : " + curVersionCode + "--lowestVersionCode : "
                + lowestVersionCode + "--latestVersionCodeStr : " + latestVersionCodeStr);
        // Example: current 5 with lowest 7 gives FORCE; current 7, lowest 7, latest 9 gives NEED;
        // current 9 gives NOT. A failed lookup (-1) with lowest 0 also gives FORCE.
        return curVersionCode < lowestVersionCode ? VERSION_UPDATE_FORCE :
                (curVersionCode >= lowestVersionCode && curVersionCode < latestVersionCode ? VERSION_UPDATE_NEED : VERSION_UPDATE_NOT);
    }

    /**
     * 获取当前程序版本信息.
     *
     * @return 版本号，获取失败返回-1
     */
    private int getVersionCode() {
        if (mContext == null) {
            return -1;
        }
        PackageManager packageManager = mContext.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
        // Yields -1 when the package info could not be read.
        return packInfo != null ? packInfo.versionCode : -1;
    }

    private boolean isSignedAsThisApp(PackageInfo archive) {
        try {
            PackageInfo installed = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals needs the same length and order of signatures; an archive without
            // signatures never matches.
            return archive.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    private boolean isUseLocalApk(String path) {
        boolean result = false;
        if (mContext != null) {
            PackageManager packageManager = mContext.getPackageManager();
            // Returns null for a missing or unreadable file, which makes this method return false
            // and leads to a fresh download.
            PackageInfo info = packageManager.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
            LogEx.i(TAG, "path ：" + path);
            // a file left in the shared folder is used only when it is this app, signed as this one
            if (info != null && mContext.getPackageName().equals(info.packageName) && isSignedAsThisApp(info)) {
                int iVersionCode = info.versionCode;
                int latestVersionCode = 0;
                String latestVersionCodeStr = (String) mUpdateAppBeen.getLatest().get(0);
                if (latestVersionCodeStr != null && !"".equals(latestVersionCodeStr)) {
                    latestVersionCode = Integer.parseInt(latestVersionCodeStr);
                }
                // Only an exact match with the latest code counts; an older or newer file on disk
                // is ignored.
                if (iVersionCode == latestVersionCode) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * 控制是否弹出更新提示框.
     *
     * @param isForceUpdateDialog 是否是强制更新对话框
     */
    private void showDialog(boolean isForceUpdateDialog) {
        final Dialog dialog = new Dialog(mContext, R.style.transparentFrameWindowStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(mDialogId);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();

        // 设置窗口出现的位置
        wl.x = 0;
        wl.y = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();

        wl.width = WindowManager.LayoutParams.MATCH_PARENT;// 宽度尽量大些
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;// 设置窗口高度为包裹内容

        window.setWindowAnimations(R.style.updateVersionDialogAnimstyle);
        // The attributes edited above take effect only once they are pushed to the window here.
        dialog.onWindowAttributesChanged(wl);// 设置生效

        dialog.setCanceledOnTouchOutside(false);
        // This fires on every dismissal, including after OK, so DIALOG_CANCEL is reported even
        // when an install or download has started.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                mCallbackCheckVersionResult.checkVersionResult(DIALOG_CANCEL);
            }

        });
        // Texts and button handlers are set before show so the dialog never appears half filled.
        initDialogView(dialog, isForceUpdateDialog);

        dialog.show();
    }

    private void initDialogView(final Dialog dialog, boolean isForceUpdateDialog) {
        TextView newFeatureTextView = (TextView) dialog.findViewById(R.id.vu_new_feature_textView);
        // The title is "V" plus the first version name, followed by the localized suffix string.
        newFeatureTextView.setText("V" + (String) mUpdateAppBeen.getVersionName().get(0) + mContext.getString(R.string.vu_new_feature));

        TextView newFeatureDestextView = (TextView) dialog.findViewById(R.id.update_version_content_text);
        newFeatureDestextView.setText(parseUpdateVersionDes());

        final CheckBox isIgnoreVersionCheckBox = (CheckBox) dialog.findViewById(R.id.ignore_version_checkBox);
        final TextView isIgnoreVersionTextView = (TextView) dialog.findViewById(R.id.ignore_update_textView);
        final TextView textViewCancel = (TextView) dialog.findViewById(R.id.update_btn_cancel);
        final TextView textViewOk = (TextView) dialog.findViewById(R.id.update_btn_ok);

        // Together with setCanceledOnTouchOutside(false), this leaves OK as the only way out of a
        // forced dialog.
        if (isForceUpdateDialog) {
            dialog.setCancelable(false);
            isIgnoreVersionCheckBox.setVisibility(View.GONE);
            isIgnoreVersionTextView.setVisibility(View.GONE);
            textViewCancel.setVisibility(View.GONE);
        }

        textViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = mUpateVersionPreferences.edit();
                // The version is stored only when the box is checked; an unchecked cancel keeps
                // any earlier ignored value. commit writes synchronously.
                if (isIgnoreVersionCheckBox.isChecked()) {
                    editor.putString(IGNORE_VERSION_CODE_S_P_KEY, (String) mUpdateAppBeen.getLatest().get(0));
                    editor.commit();
                }
                dialog.dismiss();
            }
        });

        textViewOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                url = (String) mUpdateAppBeen.getURL().get(0);
                // The ".apk" suffix decides between installing or downloading and handing the link
                // to whatever handles ACTION_VIEW.
                if (url.endsWith(".apk")) {
                    String apkName = getFileName(url);
                    // Example: a URL ending in "/app_58.apk" is looked up as mLocalPath +
                    // "/app_58.apk".
                    if (isUseLocalApk(mLocalPath + "/" + apkName)) {
                        installApk(mLocalPath, apkName);
                    } else {
                        mDownloadMgr.startDownLoad(url, apkName, UpdateOfAppOpt.this);
                    }
                } else {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(intent);
                }
                // Disabling the button blocks a second tap from starting another download before
                // the dismissal completes.
                v.setEnabled(false);
                dialog.dismiss();
            }
        });
    }

    /**
     * 获取更新对话框中显示的更新信息，多语言及多条更新信息分别实现.
     *
     * @return 更新信息文本
     */
    private String parseUpdateVersionDes() {
        // Example: "en"; if the code is not in the lang list, iPosition stays 0 and the first
        // description is used.
        String strLanguage = Locale.getDefault().getLanguage();
        int iPosition = 0;
        int nNumb = 0;

        UpdateInfoBeen updateInfoBeen = (UpdateInfoBeen) mUpdateAppBeen.getUpdateInfo().get(0);
        List<String> strArrayLang = updateInfoBeen.getLang();
        for (int i = 0; i < strArrayLang.size(); i++) {
            if (strLanguage.equals(strArrayLang.get(i))) {
                iPosition = i;
                break;
            }
        }
        // Descriptions are indexed in parallel with lang and split on ';'; String.split drops
        // trailing empty parts, so a final ';' adds no item.
        String[] desStrs = ((String) ((UpdateInfoBeen) mUpdateAppBeen.getUpdateInfo().get(0)).getDesc().get(iPosition)).split(";");
        nNumb = desStrs.length;
        String resultStr = "";
        // Example: "Fix A;Add B" becomes "1.Fix A;\n2.Add B;"; the last item is appended outside
        // the loop so it gets no newline.
        for (int i = 0; i < nNumb - 1; i++) {
            resultStr = resultStr + (i + 1) + "." + desStrs[i] + ";" + "\n";
        }
        resultStr = resultStr + nNumb + "." + desStrs[nNumb - 1] + ";";
        return resultStr;
    }

    /**
     * 从下载链接中截取下载文件名.
     *
     * @param url 下载链接
     * @return 文件名
     */
    private static String getFileName(String url) {
        int separatorIndex = url.lastIndexOf("/");
        // Example: "a/b/c.apk" gives "c.apk"; a string without '/' is returned unchanged.
        return (separatorIndex < 0) ? url : url.substring(separatorIndex + 1, url
                .length());
    }

    /**
     * 启动安装包安装程序以安装下载的安装包.
     *
     * @param filePath 安装包路径
     * @param fileName 安装包名称
     */
    private void installApk(String filePath, String fileName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the installer start from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(filePath, fileName)),
                "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }

    @SuppressLint("NewApi")
    private void createNotification(String url, String tilte) {
        // The manager and map are created together on first use, so a non-null map means
        // notificationManager is set.
        if (mNotifications == null) {
            notificationManager = (NotificationManager) mContext
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            mNotifications = new HashMap<String, Notification>();
        }
        // A repeated start for the same URL keeps the existing notification instead of building a
        // new one.
        if (!mNotifications.containsKey(url)) {
            builder = new Notification.Builder(mContext);
            builder.setSmallIcon(R.drawable.dialog_bgl).setWhen(System.currentTimeMillis());
            builder.setAutoCancel(false);
            Notification notification = builder.build();
            RemoteViews rv = new RemoteViews(mContext.getPackageName(),
                    R.layout.down_load_app_notification);
            // 0 means no custom image, leaving whatever the notification layout defines.
            if (mNotificationImgResId != 0) {
                rv.setImageViewResource(R.id.notification_imageView, mNotificationImgResId);
            }
            rv.setTextViewText(R.id.download_filename_text, tilte);
            rv.setTextViewText(R.id.progress_percentage, mContext.getString(R.string.prepare_download));
            // The custom RemoteViews replaces the standard content, so later progress updates edit
            // this view and re-notify.
            notification.contentView = rv;
            mNotifications.put(url, notification);
            notificationManager.notify(NOTIFICATION_FLAG, notification);
        }
    }

    @Override
    public void startDownload(String url, String fileName) {
        createNotification(url, fileName);
        Notification notification = mNotifications.get(url);
        // The icon is changed after the first notify, so it shows only from the next notify in
        // downloading or endDownload.
        notification.icon = mNotificationImgResId;
    }

    @Override
    public void downloading(String url, long bytesWritten, long contentLength) {
        Notification notification = mNotifications.get(url);
        if (notification != null) {
            // Example: 512 of 2048 bytes gives 25. A contentLength of 0 gives Infinity (or NaN
            // when both are 0), which casts to Integer.MAX_VALUE or 0.
            int progress = (int) ((double) bytesWritten / (double) contentLength * 100);
            notification.contentView.setProgressBar(R.id.progressBar1,
					100, progress, false);
			notification.contentView
					.setTextViewText(R.id.progress_percentage, progress + "%");
			notificationManager.notify(NOTIFICATION_FLAG, notification);
		}
	}

	@Override
	public void endDownload(String url, String filePath, String fileName) {
		Notification notification = mNotifications.get(url);
		if (notification != null) {
			notification.contentView.setProgressBar(R.id.progressBar1, 100, 100,
					false);
			notification.contentView.setTextViewText(R.id.progress_percentage,
					"100%");
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(new File(filePath, fileName)),
					"application/vnd.android.package-archive");
			// Tapping the finished notification opens the same installer intent that is also
			// started directly below.
			PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0,
					intent, 0);
			notification.contentView.setOnClickPendingIntent(
					R.id.download_nofitication, pendingIntent);
			notificationManager.notify(NOTIFICATION_FLAG, notification);
			
			// Removing the entry lets a later download of the same URL build a fresh notification.
			mNotifications.remove(url);
			// The installer starts automatically only for names ending in ".apk"; other files are
			// reached only through the notification tap.
			if (null != fileName && fileName.endsWith(".apk")) {
				installApk(filePath, fileName);
			}
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void DownloadFail(String url) {
        LogEx.e(TAG, "UpdateOfAppOpt DownloadFail  !!!");
        Notification notification = mNotifications.get(url);
        if (notification != null) {
            notification.contentView.setTextViewText(R.id.progress_percentage, mContext.getResources().getString(R.string.download_fail));
            // A tap sends a broadcast with this action, carrying the notification and
            // NOTIFICATION_FLAG as extras; the map entry stays, so a retry of the same URL reuses
            // it.
            Intent intent = new Intent("com.zet.mybroadcast.MY_BROADCAST");
            intent.putExtra("notification", notification);
            intent.putExtra("id",NOTIFICATION_FLAG);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, 0);
            notification.contentView.setOnClickPendingIntent(R.id.download_nofitication, pendingIntent);
            notificationManager.notify(NOTIFICATION_FLAG, notification);
        }
    }
}
