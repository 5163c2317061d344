/*
 * Holds app-wide settings and network state in static fields, and per-instance in-memory tables
 * plus a handler map. The constructor runs initTable, initAppInfo, initDomain and initDir in that
 * order, then fills the cloud account table from the database proxy. Creating a Cache therefore
 * sets the version, resource path, server address, device name and database path statics. Other
 * classes read and write these statics directly; the network receiver, for example, keeps its cur*
 * and new* network state here.
 */
package com.talletia.xinghomecloud.xhcc.sdk.cache;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.Constants;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.cache.table.CloudAccountTable;
import com.talletia.xinghomecloud.xhcc.sdk.cache.table.Hc100Table;
import com.talletia.xinghomecloud.xhcc.sdk.cache.table.HcFolderTable;
import com.talletia.xinghomecloud.xhcc.sdk.cache.table.HcMusicTable;
import com.talletia.xinghomecloud.xhcc.sdk.cache.table.HcPhotoTable;
import com.talletia.xinghomecloud.xhcc.sdk.cache.table.HotResourceTable;
import com.talletia.xinghomecloud.xhcc.sdk.entity.CloudAccount;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Hc100;
import com.talletia.xinghomecloud.xhcc.util.XUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class Cache {

    private static final String tag = Cache.class.getSimpleName();
    /**
     * getHandlerMap returns this live map, so every caller shares and may change the same entries;
     * the concurrent map allows access from several threads.
     */
    private ConcurrentHashMap<String, Handler> mHandlerMap = new ConcurrentHashMap<String, Handler>();

    public static Hc100 mCurruntHc100;
    public static CloudAccount mCurrentCloudAccount;
    private Hc100Table mHc100Table;
    private CloudAccountTable mCloudAccountTable;
    private HcPhotoTable mHcPhotoTable;
    private HcMusicTable mHcMusicTable;
    private HcFolderTable mHcFolderTable;
    private HotResourceTable mHotResourceTable;
    public static String WRITE_LOG = "2";
    public static String deviceName;
    public static String localMac = "";
    public static String localIP = "";
    public static String databasePath = "";
    public static String WEBIP = "";
    public static String WEBPORT = "";
    public static String ACCOUNT_WEB_ADDR = "";
    public static String TERMINAL_TYPE = "";
    public static String RESOURCE_PATH = Constants.SDCARD_PATH;
    public static String versionName = "";
    public static String versionCode = "";
    public static String hcSpace = "";
    /**
     * Both login statuses start at -1; volatile makes a write from one thread visible to readers
     * on others.
     */
    public volatile static int loginStatus = -1;
    public volatile static int cloudloginStatus = -1;
    public volatile static boolean isTimeOut = false;

    public static int cacheSize;
    public static String access_token = "";
    /**
     * These hold NetWorkReceiver's NETWORK_AVAILABLE or NETWORK_NOT_AVAILABLE: cur* is the last
     * state acted on and new* the latest check, and the int default 0 matches neither.
     */
    public static int curNetworkFlag;
    public static String curNetworkIP = "";
    public static int newNetworkFlag;
    public static String newNetworkIP = "";
    public static int XHCS_V = 10101006;


    public Cache() {
        initTable();
        initAppInfo();
        initDomain();
        initDir();
        // getCloudAccountTable would create the table if absent, but initTable has already made
        // it; setCloudAccoudTable repeats this same load later.
        getCloudAccountTable().setList(MyApplication.getInstance().getDatabaseProxy().getAllCloudAccount());


    }

    private void initDomain() {
        InputStream softdaInput = null;
        InputStream serverInput = null;
        try {
            Properties softdaProp = null;
            // xxhc.ini is read from the app's assets into Properties; getProperty returns null for
            // a missing key, which the concatenation below writes as "null".
            softdaInput = MyApplication.getInstance().getAssets().open("xxhc.ini");
            softdaProp = XUtils.readFromProperties(softdaInput);
            TERMINAL_TYPE = softdaProp.getProperty("TerminalType");
            WEBIP = softdaProp.getProperty("AccountWebIP");
            WEBPORT = softdaProp.getProperty("AccountWebPort");
            ACCOUNT_WEB_ADDR = "http://" + WEBIP + ":" + WEBPORT + "/SmartTV/";
            LogEx.d(tag, "ip = " + WEBIP + "; port = " + WEBPORT + "; web addr = " + ACCOUNT_WEB_ADDR + "; terminal type = " + TERMINAL_TYPE);
            // Build.MODEL is used unless it is empty, in which case Build.MANUFACTURER is used.
            deviceName = TextUtils.isEmpty(Build.MODEL) ? Build.MANUFACTURER : Build.MODEL;
            LogEx.d(tag, "deviceName= " + deviceName);
            databasePath = XUtils.getDatabaPath(MyApplication.getInstance());
            LogEx.d(tag, "databasePath= " + databasePath);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (softdaInput != null) {
                    softdaInput.close();
                    softdaInput = null;
                }
                if (serverInput != null) {
                    serverInput.close();
                    serverInput = null;
                }
            } catch (IOException e) {
            }
        }
    }

    private void initAppInfo() {
        Context context = MyApplication.getInstance();
        cacheSize = XUtils.getCacheSize();
        LogEx.d(tag, "app cache size = " + cacheSize);
        // Resources go to the SD card path when it is writable, else to the app's internal files
        // directory.
        if (XUtils.isSdcardWritable()) {
            RESOURCE_PATH = Constants.SDCARD_PATH;
        } else {
            RESOURCE_PATH = context.getFilesDir().getAbsolutePath();
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        versionName = pi.versionName;
        // The package's integer version code is kept as a String.
        versionCode = String.valueOf(pi.versionCode);
    }

    private void initTable() {
        mHc100Table = new Hc100Table();
        mCloudAccountTable = new CloudAccountTable();
        mHcPhotoTable = new HcPhotoTable();
        mHcMusicTable = new HcMusicTable();
        mHcFolderTable = new HcFolderTable();
        mHotResourceTable = new HotResourceTable();
    }

    /**
     * Creates the cache folder and the music, photo, video and file download folders when absent;
     * mkdirs also makes missing parent folders, and its result is not checked.
     */
    private void initDir() {
        String cacheDir = XUtils.getCacheDir();
        LogEx.d(tag, "cache dir = " + cacheDir);
        File videoFolder = new File(cacheDir);
        if (!videoFolder.exists()) {
            videoFolder.mkdirs();
        }

        File musicFolder = new File(XUtils.getDownLoadMusicPath());
        if (musicFolder != null && !musicFolder.exists()) {
            musicFolder.mkdirs();
        }
        File photoFolder = new File(XUtils.getDownLoadPhotoPath());
        if (photoFolder != null && !photoFolder.exists()) {
            photoFolder.mkdirs();
        }
        File downFolder = new File(XUtils.getDownLoadVideoPath());
        if (downFolder != null && !downFolder.exists()) {
            downFolder.mkdirs();
        }
        File downloadFile = new File(XUtils.getDownloadFilePath());
        if (downloadFile != null && !downloadFile.exists()) {
            downloadFile.mkdirs();
        }
    }

    public ConcurrentHashMap<String, Handler> getHandlerMap() {
        return mHandlerMap;
    }


    /**
     * Returns the table made by initTable, creating a new one only if the field is null; each
     * table getter below follows the same pattern.
     */
    public Hc100Table getHc100Table() {
        if (mHc100Table == null) {
            mHc100Table = new Hc100Table();
        }
        return mHc100Table;
    }

    public CloudAccountTable getCloudAccountTable() {
        if (mCloudAccountTable == null) {
            mCloudAccountTable = new CloudAccountTable();
        }
        return mCloudAccountTable;
    }

    /**
     * Replaces the account table's list with a fresh read of every cloud account from the database
     * proxy, the same load the constructor ends with.
     */
    public void setCloudAccoudTable() {
        getCloudAccountTable().setList(MyApplication.getInstance().getDatabaseProxy().getAllCloudAccount());
    }

    public HcPhotoTable getHcPhotoTable() {
        if (mHcPhotoTable == null) {
            mHcPhotoTable = new HcPhotoTable();
        }
        return mHcPhotoTable;
    }

    public HcMusicTable getHcMusicTable() {
        if (mHcMusicTable == null) {
            mHcMusicTable = new HcMusicTable();
        }
        return mHcMusicTable;
    }

    public HcFolderTable getHcFolderTable() {
        if (mHcFolderTable == null) {
            mHcFolderTable = new HcFolderTable();
        }
        return mHcFolderTable;
    }

    public HotResourceTable getHotResourceTable() {
        if (mHotResourceTable == null) {
            mHotResourceTable = new HotResourceTable();
        }
        return mHotResourceTable;
    }
}
