package com.talletia.iptvclient.android.androidsdk.common;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * App-wide logger on android.util.Log. Lines below the current level are dropped; every line that is
 * written also goes to the registered LogReportListener (SDKLogMgr while debug capture runs).
 */
public class LogEx {

    /** Log levels, valued as the android.util.Log priorities. */
    public enum LogLevelType {
        TYPE_LOG_LEVEL_DEBUG(Log.DEBUG), TYPE_LOG_LEVEL_INFO(Log.INFO), TYPE_LOG_LEVEL_WARN(Log.WARN),
        TYPE_LOG_LEVEL_ERROR(Log.ERROR);

        private final int value;

        LogLevelType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** Receives each written line with its level value. */
    public interface LogReportListener {
        void reportLog(String logmsg, int loglv);
    }

    private static volatile LogLevelType mLogLevel = LogLevelType.TYPE_LOG_LEVEL_DEBUG;
    private static volatile LogReportListener mLogReportListener;

    public static LogLevelType getLogLevel() {
        return mLogLevel;
    }

    public static void setLogLevel(LogLevelType level) {
        if (level != null) {
            mLogLevel = level;
        }
    }

    public static void setmLogReportListener(LogReportListener listener) {
        mLogReportListener = listener;
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        log(Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    /** Statistic point: msg tagged with its point code (e.g. "P_31002"), logged at info level. */
    public static void p(String tag, String msg, String pointCode) {
        log(Log.INFO, tag, "[" + pointCode + "] " + msg);
    }

    public static void exception(Exception e) {
        log(Log.ERROR, "Exception", Log.getStackTraceString(e));
    }

    private static void log(int level, String tag, String msg) {
        if (level < mLogLevel.getValue()) {
            return;
        }
        if (msg == null) {
            msg = "null";
        }
        Log.println(level, tag, msg);
        LogReportListener listener = mLogReportListener;
        if (listener != null) {
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            listener.reportLog(time + " " + "  VDIWEA".charAt(level) + "/" + tag + ": " + msg, level);
        }
    }
}
