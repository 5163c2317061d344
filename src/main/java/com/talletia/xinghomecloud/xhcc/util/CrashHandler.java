/*
 * Turns an uncaught exception into a crash report and ends the process. The report begins with the
 * time, app version, device model, SDK level and top activity, followed by the exception message,
 * each stack frame and one level of cause, each line stamped with a timestamp. saveCrashLog writes
 * the report to a log file in a new directory under the crash folder, zips that directory beside
 * it and deletes the directory. dealIMSClientException saves a shorter report naming only a module
 * and a location. getInstance creates one shared instance when first called.
 */
package com.talletia.xinghomecloud.xhcc.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.talletia.androidsdk.util.ZipUtil;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.util.log.LogWriter;
import com.talletia.xinghomecloud.xhcc.util.log.XLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.List;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Created on the first getInstance call and then reused.
     */
    private static CrashHandler instance;

    public static final String tag = CrashHandler.class.getSimpleName();

    // 返回CrashHandler实例
    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * 当UncaughtException发生时会转入该函数来处理
     **/
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The report is fully written before exit, and saveCrashLog swallows its own errors, so
        // exit is still reached even if saving fails.
        saveCrashLog(handleException(ex));
        System.exit(0);
    }

    /**
     * Only the direct cause is written; for an exception wrapping an IOException that itself wraps
     * another, the report gets a "Caused by: java.io.IOException..." line and its frames, but the
     * innermost exception does not appear.
     */
    private StringBuffer handleException(Throwable ex) {
        StringBuffer sb = new StringBuffer();
        sb.append(softInfo());
        if (ex != null) {
            // A null message is appended as the text "null".
            sb.append(logInfo()).append(ex.getLocalizedMessage()).append("\n");
            logStack(ex, sb);
            Throwable cause = ex.getCause();
            if (cause != null) {
                sb.append(logInfo()).append("Caused by: " + cause.toString()).append("\n");
                logStack(cause, sb);
            }
        }
        LogEx.e(tag, sb.toString());
        return sb;
    }

    public void dealIMSClientException(String module, String where) {
        saveCrashLog(handleIMSClientException(module, where));
    }

    /**
     * Carries no stack trace, only the module, location and time, after the same header.
     */
    private StringBuffer handleIMSClientException(String module, String where) {
        StringBuffer sb = new StringBuffer();
        sb.append(softInfo());
        sb.append("--- onNativeCrashed which module:" + module + ", where:" + where + ", when:" + DateUtil.geGMT8Date())
                .append("\n");
        LogEx.e(tag, sb.toString());
        return sb;
    }

    /**
     * Each frame becomes one line like "[time]    at com.x.Foo.bar(Foo.java:42)"; a frame with no
     * file name shows "null", and a native frame shows a negative line number.
     */
    public void logStack(Throwable ex, StringBuffer sb) {
        final StackTraceElement[] tempStackArray = ex.getStackTrace();
        final int count = tempStackArray.length;
        for (int i = 0; i < count; i++) {
            final StackTraceElement ste = tempStackArray[i];
            final StringBuffer temp = new StringBuffer();
            temp.append("    at ");
            temp.append(ste.getClassName());
            temp.append(".");
            temp.append(ste.getMethodName());
            temp.append("(");
            temp.append(ste.getFileName());
            temp.append(":");
            temp.append(ste.getLineNumber());
            temp.append(")");
            sb.append(CrashHandler.this.logInfo()).append(temp.toString()).append("\n");
        }
    }

    private String softInfo() {
        StringBuffer sb = new StringBuffer();
        sb.append("BeginTime: ").append(LogWriter.TIME_FORMAT.format(new Date())).append("\n");
        sb.append("TerminalType: " + Cache.TERMINAL_TYPE).append(", VersionName: " + Cache.versionName)
                .append(", VersionCode: " + Cache.versionCode).append("\n");
        sb.append("Manufactory: " + Build.MANUFACTURER).append(", Model: " + Build.MODEL)
                .append(", SDK: " + Build.VERSION.SDK_INT).append("\n");
        // Always empty, so the "User:" field is written with nothing after it.
        String userId = "";
        sb.append("User: " + userId).append(", TopActivity: " + topActivity()).append("\n");
        return sb.toString();
    }

    /**
     * The bracketed timestamp that prefixes every stack line, in LogWriter.TIME_FORMAT.
     */
    private String logInfo() {
        StringBuffer sb = new StringBuffer();
        sb.append("[").append(LogWriter.TIME_FORMAT.format(new Date())).append("]");
        return sb.toString();
    }

    private String topActivity() {
        ActivityManager manager = (ActivityManager) MyApplication.getInstance().getSystemService(
                Context.ACTIVITY_SERVICE);
        // Asks for at most one task; the result is the class name of its top activity, or an empty
        // string if there is no task or no component.
        List<ActivityManager.RunningTaskInfo> taskInfo = manager.getRunningTasks(1);
        if (!taskInfo.isEmpty()) {
            ComponentName cmp = taskInfo.get(0).topActivity;
            if (cmp != null) {
                return cmp.getClassName();
            }
        }
        return "";
    }

    /**
     * Each call gets its own directory named by the current milliseconds, and once zipped the
     * directory is deleted, so only the zip stays under the crash folder.
     */
    private void saveCrashLog(StringBuffer sb) {
        try {
            String fileName = XLog.LOG_DIR + "crash" + File.separator + System.currentTimeMillis()
                    + File.separator;
            LogEx.d(tag, "log dir = " + fileName);
            File file = new File(fileName);
            if (!file.exists()) {
                file.mkdirs();
            }
            FileOutputStream fos = new FileOutputStream(fileName + LogWriter.FILE_FORMAT.format(new Date()) + ".log");
            try {
                // getBytes uses the platform's default charset.
                fos.write(sb.toString().getBytes());
                fos.flush();
            } finally {
                // Closed in finally, so the stream is released even if the write throws.
                fos.close();
            }
            File zipFile = new File(XLog.LOG_DIR + "crash" + File.separator + "Crash_"
                    + LogWriter.FILE_FORMAT.format(new Date()) + ".zip");
            ZipUtil.zip(file.getAbsolutePath(), zipFile.getAbsolutePath());
            // Only direct children are deleted; the directory holds the log just written, so it is
            // empty and can then be removed.
            for (File tempFile : file.listFiles()) {
                tempFile.delete();
            }
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
