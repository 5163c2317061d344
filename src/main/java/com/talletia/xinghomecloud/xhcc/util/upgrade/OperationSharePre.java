/*
 * Stores the client's server addresses and version string in a private shared-preferences file
 * named operation, and reads them back with fallbacks to built-in configuration. One instance is
 * created lazily by getInstance and reused. Each setter writes one key and commits it
 * synchronously. Each URL getter returns the stored value, or a default from BaseClientUtil or
 * ClientSwithConfig when the key was never written. Log level and version code are not stored in
 * the file; they pass through to LogEx and the package manager.
 */
package com.talletia.xinghomecloud.xhcc.util.upgrade;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

public class OperationSharePre
{

    public static final String oper_loglevel = "loglevel";

    private static final String TAG = "OperationSharePre";
    public static final String SET_SWITCH_FILE = "operation";
    public static final String oper_auther = "auther";
    public static final String oper_update = "update";
    public static final String oper_last_update = "last_update";
    public static final String oper_cloud_platform_url = "cloud_platform_url";

    public static final String oper_versioncode = "versioncode";

    private static volatile OperationSharePre mInstance = null;

    private Context mContext = null;
    private SharedPreferences mSharedPre = null;

    private OperationSharePre(Context context)
    {

        mContext = context;
        // MODE_MULTI_PROCESS asks the framework to reload the file when another process has
        // written it.
        mSharedPre = mContext.getSharedPreferences(SET_SWITCH_FILE, Context.MODE_PRIVATE
                | Context.MODE_MULTI_PROCESS);
    }

    /**
     * Once an instance exists, later calls ignore their context argument and return the existing
     * instance.
     */
    public static OperationSharePre getInstance(Context context)
    {
        if (mInstance == null)
        {
            mInstance = new OperationSharePre(context);

        }
        return mInstance;
    }

    public String getAutherUrl()
    {
        // The default is looked up on every call, even when a stored value exists. The stored
        // value wins whenever the auther key has been written, even if it was written as an empty
        // string.
        String autherUrl = BaseClientUtil.getIptvClientInitConfig("autherUrl");
        String content = mSharedPre.getString(oper_auther, autherUrl);
        LogEx.d(TAG, "content=" + content + ",autherUrl=" + autherUrl);
        return content;
    }

    public void setVerisonCode(String versioncode)
    {
        LogEx.d(TAG, "setVerisonCode content=" + versioncode);
        SharedPreferences.Editor editor = mSharedPre.edit();
        editor.putString(oper_versioncode, versioncode);
        // commit blocks until the write finishes, so the value is on disk when this method returns
        // unless the write fails.
        editor.commit();
    }

    public void setAutherUrl(String auther)
    {
        LogEx.d(TAG, "setAutherUrl content=" + auther);
        SharedPreferences.Editor editor = mSharedPre.edit();
        editor.putString(oper_auther, auther);
        editor.commit();
    }

    public void setUpdateUrl(String update)
    {
        LogEx.d(TAG, "setUpdateUrl update=" + update);
        SharedPreferences.Editor editor = mSharedPre.edit();
        editor.putString(oper_update, update);
        editor.commit();
    }

    public void setLastUpdateUrl(String update)
    {
        LogEx.d(TAG, "setLastUpdateUrl update=" + update);
        SharedPreferences.Editor editor = mSharedPre.edit();
        editor.putString(oper_last_update, update);
        editor.commit();
    }

    public void setCloudPlatformUrl(String url)
    {
        LogEx.d(TAG, "setCloudPlatformUrl url=" + url);
        SharedPreferences.Editor editor = mSharedPre.edit();
        editor.putString(oper_cloud_platform_url, url);
        editor.commit();
    }

    public String getCloudPlatformUrl()
    {
        String cloudPlatformUrl = ClientSwithConfig.getCloudPlatformUrl();
        String content = mSharedPre.getString(oper_cloud_platform_url, cloudPlatformUrl);
        LogEx.d(TAG, "content=" + content + ",updateUrl=" + cloudPlatformUrl);
        return content;
    }

    public String getUpdateUrl()
    {
        String updateUrl = ClientSwithConfig.getUpgradeServerIpPort();
        String content = mSharedPre.getString(oper_update, updateUrl);
        LogEx.d(TAG, "content=" + content + ",updateUrl=" + updateUrl);
        return content;
    }

    public String getLastUpdateUrl()
    {
        // Unlike the other URL getters, this one has no configured default: an unset key yields
        // the empty string.
        String content = mSharedPre.getString(oper_last_update, "");
        LogEx.d(TAG, "content=" + content);
        return content;
    }

    public LogEx.LogLevelType getLogLevel()
    {
        return LogEx.getLogLevel();
    }

    public void setLogLevel(LogEx.LogLevelType LogLevelType)
    {
        LogEx.e(TAG, "setLogLevel LogLevelType=" + LogLevelType);
        LogEx.setLogLevel(LogLevelType);
    }

    public int getVersionCode()
    {
        int iVersionCode;
        PackageManager packageManager = mContext.getPackageManager();
        PackageInfo packInfo = null;
        try
        {
            // Flags 0 requests only the basic package info, which already includes versionCode.
            packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            LogEx.e(TAG, "Exception occured,msg=" + e.getMessage());
        }
        if (packInfo != null)
        {
            iVersionCode = packInfo.versionCode;
        }
        else
        {
            // -1 marks a failed package lookup, so it compares lower than any positive version
            // code.
            iVersionCode = -1;
        }

        LogEx.i(TAG, "iVersionCode=" + iVersionCode);
        return iVersionCode;
    }
}
