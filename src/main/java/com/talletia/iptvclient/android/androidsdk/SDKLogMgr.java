/*
 * Collects app logs and sends them to a log server, in two ways. Feedback, pivotal, error and
 * crash reports are built into an UpLoadCrashExceptionLogRequest. That request uses either a
 * caller's url or UPLOAD_LOG_URL filled with the ip and port stored by setSeverAndPort. Debug logs
 * are zipped file by file on a single-thread executor, posted raw over HttpURLConnection, and
 * followed by a metadata record. Debug capture runs separately: startDebugLog registers this
 * object with LogEx, reportLog queues each message, and SaveLogThread writes the queue into
 * rotating .txt files until stopDebugLog. Moved-aside files all share one LOG.BAK per directory.
 */
package com.talletia.iptvclient.android.androidsdk;

import android.text.TextUtils;

import com.talletia.androidsdk.upload.UpLoadCrashExceptionLogRequest;
import com.talletia.androidsdk.util.ZipUtil;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.StringUtil;
import com.talletia.iptvclient.android.androidsdk.log.bean.BaseUploadLogReq;
import com.talletia.iptvclient.android.androidsdk.log.bean.CrashFileUpLoadReq;
import com.talletia.iptvclient.android.androidsdk.log.bean.DebugLogReq;
import com.talletia.iptvclient.android.androidsdk.log.bean.ErrorLogReq;
import com.talletia.iptvclient.android.androidsdk.log.bean.PivotalLogReq;
import com.talletia.iptvclient.android.androidsdk.log.bean.UserFeedBackReq;
import com.talletia.iptvclient.android.androidsdk.operation.common.ErrCode;
import com.talletia.iptvclient.android.androidsdk.uiframe.ConfigMgr;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single shared manager, obtained through createInstance. It also serves as the LogEx report
 * listener while debug capture is running, which is how reportLog receives messages.
 */
public class SDKLogMgr implements LogEx.LogReportListener {

    /**
     * LOG_TAG
     */
    private final String LOG_TAG = "SDKLogMgr";
    
    /**
     * 实例
     */
    private static SDKLogMgr instance = null;

    /**
     * 备份日志文件名
     */
    private final String LOG_BACK_FILE_NAME = "LOG.BAK";

    /**
     * crashfile上传url
     */
    private final String UPLOAD_LOG_URL = "http://%s:%s/smarttv/rest/crashupload";

    /**
     * debugfile大文件上传url
     */
    private final String UPLOAD_BIG_FILE_URL = "http://%s:%s/smarttv/crash/upload.action?filename=%s";

    /**
     * 默认值
     */
    private final String DEFAULT_UNKNOW_PARAM = "unknow";
    
    /**
     * 创建时间格式
     */
    private final String CREATE_TIME_PATTERN = "yyyyMMddHHmmss";
    
    /**
     * 文件名时间格式
     */
    private final String FILE_NAME_DATE_FORMATE = "yyyyMMddHHmmssSSS";
    
    /**
     * 日志文件大小最大值
     */
    private final long LOG_FILE_MAX_SIZE = 70 * 1024 * 1024;
    
    /**
     * 连接超时时间
     */
    private final int CONNECTION_TIMEOUT = 10 * 1000;

    /**
     * 读超时时间
     */
    private final int READ_TIMEOUT = 10 * 1000;
    
    /**
     * 缓冲区大小
     */
    private final int WRITE_BUFFER_SIZE = 500 * 1024;
    
    /***
     * logQueue
    */
    private volatile ConcurrentLinkedQueue<String> logQueue;
    
    /**
     * SaveLogThread
     */
    private SaveLogThread saveLogThread;
    
    /**
     * 保存日志等级
     */
    private int saveLogLevel;
    
    /**
     * IP
     */
    private String mStrServiceIp = "";

    /**
     * 端口
     */
    private String mStrServicePort = "";

    /**
     * crash文件列表
     */
    private ArrayList<File> crashFileList = new ArrayList<File>();

    /**
     * isCatchingDebugLog
     */
    private boolean isCatchingDebugLog = false;
    
    /**
     * singleThreadPool
     */
    private ExecutorService singleThreadPool;

    /**
     * originalLogLevelType
     */
    private LogEx.LogLevelType originalLogLevelType;
    
    /**
     * 构造方法
     */
    private SDKLogMgr() {
        // Records the LogEx level in force when the instance is built, so stopDebugLog can put it
        // back after a capture has changed it.
        originalLogLevelType = LogEx.getLogLevel();
    }

    /**
     * Builds the instance on the first call and returns that same object on every later call.
     * Server address, capture thread, queue and executor all live on this one object.
     */
    public static SDKLogMgr createInstance() {
        if (instance == null) {
            instance = new SDKLogMgr();
        }
        return instance;
    }

    /**
     * 设置IP和端口
     * 
     * @param serviceIp
     *            String
     * @param servicePort
     *            String
     */
    public void setSeverAndPort(String serviceIp, String servicePort) {
        // Both values are fed to String.format for UPLOAD_LOG_URL and UPLOAD_BIG_FILE_URL. Any
        // upload called with an empty url is rejected while either value is still empty.
        mStrServiceIp = serviceIp;
        mStrServicePort = servicePort;
        LogEx.d(LOG_TAG, "mStrServiceIp = " + mStrServiceIp + "; mStrServicePort" + mStrServicePort);
    }

    /**
     * 用户反馈日志上报请求
     * 
     * @param req
     *            ：参数
     * @param listener
     *            ：回调接口
     */
    public void uploadUserFeedBack(final UserFeedBackReq req,
            final OnUploadUserFeedBackReturnListener listener) {
        // Passing an empty url means the target address is built from the stored ip and port.
        uploadUserFeedBack(req, "", listener);
    }
    
    /**
     * uploadUserFeedBack
     * @param req UserFeedBackReq
     * @param url String
     * @param listener OnUploadUserFeedBackReturnListener
     */
    public void uploadUserFeedBack(final UserFeedBackReq req, String url,
            final OnUploadUserFeedBackReturnListener listener) {

        // Rejects a null req. It also rejects the call when no url is given and the stored address
        // is incomplete; a non-empty url makes the stored ip and port irrelevant. For example, url
        // "" with the ip set but the port "" fails here, and the listener gets an ErrCode value
        // without any request being sent.
        if (req == null || (StringUtil.isEmptyString(url)
                && (StringUtil.isEmptyString(mStrServiceIp) || StringUtil.isEmptyString(mStrServicePort)))) {

            if (listener != null) {
                listener.OnUserFeedBackUploadReturn(String.valueOf(
                        ErrCode.getErrCode(178, 0, 2)),
                        "req is null or ip:port is null");

            }
            LogEx.w(LOG_TAG, "uploadUserFeedBack params error");
            return;
        }
    
        UpLoadCrashExceptionLogRequest uploadReq;
        if (StringUtil.isEmptyString(url)) {
            uploadReq = new UpLoadCrashExceptionLogRequest(
                String.format(UPLOAD_LOG_URL, mStrServiceIp, mStrServicePort));
        } else {
            uploadReq = new UpLoadCrashExceptionLogRequest(url);
        }
    
        // The type must be on req before setCommonParams runs, because that method copies it
        // across through getFileType.
        req.setFileType(FileType.USERFEEDBACK.name());
        setCommonParams(uploadReq, req);
        // Feedback text travels in the request's error description field.
        uploadReq.setErrordesc(req.getFeedbackinfo());
    
        // The server's return code and message reach the listener unchanged. The debug log entry
        // is written only when a listener exists.
        uploadReq.setCallBack(new UpLoadCrashExceptionLogRequest.CallBack() {
    
            @Override
            public void uploadCrashExceptionLogCallback(final String returncode, final String errMsg) {
    
                if (listener != null) {
                    listener.OnUserFeedBackUploadReturn(String.valueOf(returncode), errMsg);
                    LogEx.d(LOG_TAG, "uploadCrashExceptionLogCallback,returncode:" + returncode + " errMsg:" + errMsg);
                }
            }
        });
    
        // Sends the request; the outcome arrives later through the callback registered above.
        uploadReq.startQuery();
    }

    /**
     * 上传单个CrashFile
     * 
     * @param req
     *            ：CrashFileUpLoadReq
     */
    public void uploadCrashFile(final CrashFileUpLoadReq req) {
        // Empty url, so the stored ip and port are used.
        uploadCrashFile(req, "");
    }

    /**
     * uploadCrashFile
     * @param req CrashFileUpLoadReq
     * @param url String
     */
    public void uploadCrashFile(final CrashFileUpLoadReq req, String url) {
        // This method has no listener, so rejected input is only logged and the caller gets no
        // result.
        if (req == null || (StringUtil.isEmptyString(url)
                && (StringUtil.isEmptyString(mStrServiceIp) || StringUtil.isEmptyString(mStrServicePort)))) {
            LogEx.w(LOG_TAG, "uploadCrashFile params error");
            return;
        }

        //增加容错，保证上传时候一定有路径
        if (StringUtil.isEmptyString(req.getFilePath())) {
            // A request with no directory falls back to the configured exceptions-log directory.
            req.setFilePath(ConfigMgr.getLogFilePath(ConfigMgr.mstrExceptionsLogPath));
        }
        // Rescans the directory, refills crashFileList with every crash_ file and returns the
        // newest one. It returns null when there is none or when the directory had to be created.
        final File lastcrash = getLastCrashFile(req.getFilePath());
        if (lastcrash == null) {
            LogEx.w(LOG_TAG, "no crashfile to upload");
            return;
        }
        // Copies the list right now, so the later callback deletes exactly the files from this
        // scan, even if another call rescans and clears crashFileList in between.
        final ArrayList<File> scannedCrashFiles = new ArrayList<File>(crashFileList);

        // The file's modification time becomes a 14-digit year-to-second string. Setting it on req
        // stops setCommonParams from putting in the current time.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(CREATE_TIME_PATTERN);
        String createtime = simpleDateFormat.format(new Date(lastcrash.lastModified()));
        LogEx.d(LOG_TAG, "createtime = " + createtime);
        req.setCreateTime(createtime);

        try {
            LogEx.d(LOG_TAG, "Upload Crash File.");

            StringBuffer strErrorDesc = new StringBuffer();
            // The check is case-insensitive. lastcrash always passes it, because getLastCrashFile
            // selects files by the same test, so the whole file text, with a newline after each
            // line, becomes the description.
            if (lastcrash.getAbsolutePath().trim().toLowerCase().contains("crash_")) {
                InputStreamReader isr = new InputStreamReader(new FileInputStream(lastcrash), "UTF-8");
                BufferedReader br = new BufferedReader(isr);
                String strLine;
                while ((strLine = br.readLine()) != null) {
                    strErrorDesc.append(strLine);
                    strErrorDesc.append("\n");
                }
                // The readers are closed only when reading finishes normally; an exception skips
                // both close calls.
                br.close();
                isr.close();
            }

            // Only a return code of exactly "0" leads to the backup and delete steps in this
            // callback; any other code leaves every crash file in place.
            upLoadNewCrashLog(req, url, strErrorDesc.toString(), new OnCrashFileUploadReturnListener() {

                @Override
                public void onCrashFileUploadReturn(String strErrorCode, String strErrorMsg) {
                    LogEx.d(LOG_TAG, "onCrashFileUploadReturn strErrorCode= " + strErrorCode);
                    // This runs only when the return code is "0". The newest crash file goes to
                    // LOG.BAK first, so the exists() check below skips it, and every other crash
                    // file from this upload's scan is deleted.
                    if ("0".equals(strErrorCode)) {
                        backupFile(lastcrash);

                        int size = scannedCrashFiles.size();
                        for (int i = 0; i < size; i++) {
                            File crashfile = scannedCrashFiles.get(i);
                            if (crashfile.exists()) {
                                crashfile.delete();
                            }
                        }
                    }
                }
            });
        } catch (UnsupportedEncodingException e) {
            // A failure while reading the crash file ends the call here: nothing is sent and no
            // file is moved or deleted.
            LogEx.w(LOG_TAG, "uploadCrashFile UnsupportedEncodingException error");
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            LogEx.w(LOG_TAG, "uploadCrashFile UnsupportedEncodingException error");
            e.printStackTrace();
        } catch (IOException e) {
            LogEx.w(LOG_TAG, "uploadCrashFile UnsupportedEncodingException error");
            e.printStackTrace();
        }
    }

    /**
     * 保密日志上报请求
     * 
     * @param req
     *            ：PivotalLogReq
     * @param listener
     *            ：回调函数
     */
    public void uploadPivotalLog(final PivotalLogReq req, String url, final OnPivotalLogUploadReturnListener listener) {

        // Same validation as the other uploads. There is no overload without a url, so callers who
        // want the stored address must pass an empty string.
        if (req == null || (StringUtil.isEmptyString(url)
                && (StringUtil.isEmptyString(mStrServiceIp) || StringUtil.isEmptyString(mStrServicePort)))) {
            if (listener != null) {
                listener.OnPivotalLogUploadReturnListener(String.valueOf(
                        ErrCode.getErrCode(178, 0, 2)),
                        "req is null or ip:port is null");
            }
            LogEx.w(LOG_TAG, "uploadPivotalLog params error");
            return;
        }

        UpLoadCrashExceptionLogRequest uploadReq;
        if (StringUtil.isEmptyString(url)) {
            uploadReq = new UpLoadCrashExceptionLogRequest(
                String.format(UPLOAD_LOG_URL, mStrServiceIp, mStrServicePort));
        } else {
            uploadReq = new UpLoadCrashExceptionLogRequest(url);
        }

        // Marked PIVOTAL; the request's error code and description are carried over from req as
        // they are.
        req.setFileType(FileType.PIVOTAL.name());
        setCommonParams(uploadReq, req);
        uploadReq.setErrorcode(req.getErrorCode());
        uploadReq.setErrordesc(req.getErrorDesc());

        uploadReq.setCallBack(new UpLoadCrashExceptionLogRequest.CallBack() {

            @Override
            public void uploadCrashExceptionLogCallback(final String returncode, final String errMsg) {

                if (listener != null) {
                    listener.OnPivotalLogUploadReturnListener(String.valueOf(returncode), errMsg);
                }
                // This result is logged whether or not a listener was given.
                LogEx.i(LOG_TAG, "uploadPivotalLog,returncode:" + returncode + " errMsg:" + errMsg);
            }
        });

        uploadReq.startQuery();
    }

    /**
     * uploadErrorLog
     * @param req ErrorLogReq
     * @param listener OnErrorLogUploadReturnListener
     */
    public void uploadErrorLog(final ErrorLogReq req,
            final OnErrorLogUploadReturnListener listener) {
        // Empty url, so the address comes from setSeverAndPort.
        uploadErrorLog(req, "", listener);
    }
    
    /**
     * uploadErrorLog
     * @param req ErrorLogReq
     * @param url String
     * @param listener OnErrorLogUploadReturnListener
     */
    public void uploadErrorLog(final ErrorLogReq req, String url,
            final OnErrorLogUploadReturnListener listener) {
    
        // A null req, or a missing url together with an incomplete stored address, is reported to
        // the listener with an ErrCode value, and nothing is sent.
        if (req == null || (StringUtil.isEmptyString(url)
                && (StringUtil.isEmptyString(mStrServiceIp) || StringUtil.isEmptyString(mStrServicePort)))) {
    
            if (listener != null) {
                listener.onErrorLogUploadReturn(String.valueOf(
                        ErrCode.getErrCode(178, 0, 2)),
                        "req is null or ip:port is null");
            }
            LogEx.w(LOG_TAG, "uploadErrorLog params error");
            return;
        }
    
        UpLoadCrashExceptionLogRequest uploadReq;
        if (StringUtil.isEmptyString(url)) {
            uploadReq = new UpLoadCrashExceptionLogRequest(
                String.format(UPLOAD_LOG_URL, mStrServiceIp, mStrServicePort));
        } else {
            uploadReq = new UpLoadCrashExceptionLogRequest(url);
        }
    
        // Sent as type ERROR; apart from the type, the fields are filled in the same way as a
        // pivotal report.
        req.setFileType(FileType.ERROR.name());
        setCommonParams(uploadReq, req);
        uploadReq.setErrorcode(req.getErrorCode());
        uploadReq.setErrordesc(req.getErrorDesc());
    
        uploadReq.setCallBack(new UpLoadCrashExceptionLogRequest.CallBack() {
    
            @Override
            public void uploadCrashExceptionLogCallback(final String returncode, final String errMsg) {
    
                if (listener != null) {
                    listener.onErrorLogUploadReturn(String.valueOf(returncode), errMsg);
                    LogEx.d(LOG_TAG, "uploadCrashExceptionLogCallback,returncode:" + returncode + " errMsg:" + errMsg);
                }
            }
        });
    
        uploadReq.startQuery();
    }

    /**
     * 获取最新的文件
     * @param filepath String
     * @return File
     */
    private File getLastCrashFile(String filepath) {

        // Starts at 0, so the first crash file's timestamp always beats it.
        Long maxTimeNum = Long.parseLong("0");
        int maxPosition = 0;
        // Only null falls back to the default directory; uploadCrashFile already turns an empty
        // path into that default before calling here.
        if (filepath == null) {

            filepath = ConfigMgr.getLogFilePath(ConfigMgr.mstrExceptionsLogPath);
        }

        LogEx.d(LOG_TAG, "getLastCrashFile filepath = " + filepath);

        File file = new File(filepath);
        if (file.exists()) {

            // The list is rebuilt on every scan. Each crash upload keeps its own copy of the list
            // for its callback.
            if (crashFileList != null) {
                crashFileList.clear();
            }
            
            // Only regular files count, and only when their absolute path contains crash_ in any
            // letter case; subdirectories are skipped.
            for (File tempFile : file.listFiles()) {
                if ((tempFile != null) && !tempFile.isDirectory()) {

                    String strFilePath = tempFile.getAbsolutePath();
                    LogEx.d(LOG_TAG, "tempFile.getAbsolutePath() = " + strFilePath);

                    if (strFilePath.trim().toLowerCase().contains("crash_")) {
                        crashFileList.add(tempFile);
                        
                        // The modification time is formatted as yyyyMMddHHmmss and parsed as a
                        // long, so numeric order matches time order to the second. Two files
                        // changed within the same second get equal numbers.
                        Date dates = new Date(tempFile.lastModified());
                        SimpleDateFormat simpleDateFormats = new SimpleDateFormat(CREATE_TIME_PATTERN);
                        String strFormatDates = simpleDateFormats.format(dates);
                        Long timeNumTemp = Long.parseLong(strFormatDates);

                        // Strict greater-than keeps the first file seen among equal times.
                        // maxPosition indexes crashFileList, which is why it is read right after
                        // the add.
                        if (timeNumTemp > maxTimeNum) {
                            maxTimeNum = timeNumTemp;
                            maxPosition = crashFileList.size() - 1;
                        }

                    }
                }

            }
        } else {
            // A missing directory is created and the scan returns null, so the first call on a
            // fresh device uploads nothing.
            file.mkdirs();
            LogEx.d(LOG_TAG, "mkdirs success.");
            return null;
        }
        // Returns null for an empty list; otherwise returns the file at maxPosition, which stays 0
        // when the first file listed is the newest.
        return (crashFileList.size() == 0) ? null : crashFileList.get(maxPosition);
    }

    /**
     * 上报文件
     * @param req CrashFileUpLoadReq
     * @param url String
     * @param crashcontent String
     * @param listener OnCrashFileUploadReturnListener
     */
    private void upLoadNewCrashLog(final CrashFileUpLoadReq req, String url, String crashcontent,
            final OnCrashFileUploadReturnListener listener) {

        LogEx.d(LOG_TAG, "upLoadNewCrashLog start. ");

        UpLoadCrashExceptionLogRequest uploadReq;
        if (StringUtil.isEmptyString(url)) {
            uploadReq = new UpLoadCrashExceptionLogRequest(
                String.format(UPLOAD_LOG_URL, mStrServiceIp, mStrServicePort));
        } else {
            uploadReq = new UpLoadCrashExceptionLogRequest(url);
        }

        // Always sent as CRASH, whichever caller builds the request.
        req.setFileType(FileType.CRASH.name());
        setCommonParams(uploadReq, req);

        LogEx.d(LOG_TAG, "req.getCreateTime() = " + req.getCreateTime());
        String content = crashcontent;

        // The description is capped at 30 * 1024 = 30720 characters (characters, not bytes). A
        // 50000-character crash text sends only its first 30720.
        if (content.length() > 30 * 1024) {
            content = content.substring(0, 30 * 1024);
        }
        // Crash reports carry an empty error code; the text goes in the description.
        uploadReq.setErrorcode("");

        uploadReq.setErrordesc(content);

        uploadReq.setCallBack(new UpLoadCrashExceptionLogRequest.CallBack() {

            @Override
            public void uploadCrashExceptionLogCallback(final String returncode, final String errMsg) {
                LogEx.d(LOG_TAG, "uploadCrashExceptionLogCallback,returncode:" + returncode + " errMsg:" + errMsg);

                // The return code is passed on as the raw string, which uploadCrashFile compares
                // with "0".
                if (listener != null) {
                    listener.onCrashFileUploadReturn(returncode, errMsg);
                }
            }
        });

        uploadReq.startQuery();
    }

    /**
     * setCommonParams
     * @param uploadReq UpLoadCrashExceptionLogRequest
     * @param baseReq BaseUploadLogReq
     */
    private void setCommonParams(
            UpLoadCrashExceptionLogRequest uploadReq, BaseUploadLogReq baseReq) {

        // Device maker, model and OS release come from android.os.Build, so every request from one
        // device carries the same values.
        uploadReq.setManufacturer(android.os.Build.MANUFACTURER);
        uploadReq.setModel(android.os.Build.MODEL);
        uploadReq.setOsversion(android.os.Build.VERSION.RELEASE);

        // Each optional field falls back to "unknow" when it is null or empty, because
        // TextUtils.isEmpty treats both as empty.
        if (TextUtils.isEmpty(baseReq.getTerminalType())) {
            uploadReq.setTerminaltype(DEFAULT_UNKNOW_PARAM);
        } else {
            uploadReq.setTerminaltype(baseReq.getTerminalType());
        }

        if (TextUtils.isEmpty(baseReq.getAppName())) {
            uploadReq.setAppname(DEFAULT_UNKNOW_PARAM);
        } else {
            uploadReq.setAppname(baseReq.getAppName());
        }

        if (TextUtils.isEmpty(baseReq.getAppVersion())) {
            uploadReq.setAppVersion(DEFAULT_UNKNOW_PARAM);
        } else {
            uploadReq.setAppVersion(baseReq.getAppVersion());
        }

        if (TextUtils.isEmpty(baseReq.getUserName())) {

            uploadReq.setUsername(DEFAULT_UNKNOW_PARAM);
        } else {
            uploadReq.setUsername(baseReq.getUserName());
        }

        // Without a creation time the current time is used, in the same 14-digit yyyyMMddHHmmss
        // form.
        if (TextUtils.isEmpty(baseReq.getCreateTime())) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(CREATE_TIME_PATTERN);
            String strFormatDate = simpleDateFormat.format(new Date());
            uploadReq.setCreatetime(strFormatDate);
        } else {
            uploadReq.setCreatetime(baseReq.getCreateTime());
        }
        
        // A generated name is the time to the millisecond (17 digits) plus one random digit from 0
        // to 9, 18 characters in all. Two requests in the same millisecond get the same name one
        // time in ten.
        if (TextUtils.isEmpty(baseReq.getFileName())) {            
            SimpleDateFormat sdf = new SimpleDateFormat(FILE_NAME_DATE_FORMATE);
            String filename = sdf.format(new Date()) + new Random().nextInt(10);
            uploadReq.setFilename(filename);
        } else {
            uploadReq.setFilename(baseReq.getFileName());
        }

        // The file type is copied exactly as the caller's method set it, as a FileType name.
        uploadReq.setFiletype(baseReq.getFileType());
    }
    
    /**
     * uploadDebugLog
     * @param req DebugLogReq
     * @param listener OnDebugLogUploadReturnListener
     */
    public void uploadDebugLog(final DebugLogReq req,
            final OnDebugLogUploadReturnListener listener) {
        // Empty url, so the stored ip and port are used for both the file post and the record.
        uploadDebugLog(req, "", listener);
    }
    
    /**
     * uploadDebugLog
     * @param req DebugLogReq
     * @param url String
     * @param listener OnDebugLogUploadReturnListener
     */
    public void uploadDebugLog(final DebugLogReq req, String url,
            final OnDebugLogUploadReturnListener listener) {
    
        // The same validation as the other uploads; the listener gets an ErrCode value when req is
        // null or no address can be formed.
        if (req == null || (StringUtil.isEmptyString(url)
                && (StringUtil.isEmptyString(mStrServiceIp) || StringUtil.isEmptyString(mStrServicePort)))) {
            LogEx.w(LOG_TAG, "uploadDebugLog params error");
            if (listener != null) {
                listener.OnDebugLogUploadReturn(String.valueOf(
                        ErrCode.getErrCode(178, 0, 2)),
                        "req is null or ip:port is null");
            }
            return;
        }
    
        // The executor is created once and then reused. Having one thread, it runs file tasks one
        // after another in the order they were submitted.
        if (singleThreadPool == null) {
            singleThreadPool = Executors.newSingleThreadExecutor();
        }
        
        if (singleThreadPool == null) {
            LogEx.w(LOG_TAG, "create singleThreadPool error");
            
            if (listener != null) {
                listener.OnDebugLogUploadReturn(String.valueOf(
                        ErrCode.getErrCode(178, 0, 2)),
                        "create singleThreadPool error");
            }
            
            return;
        }
    
        // With a path, that file or directory is uploaded; without one, every .log and .txt file
        // in the configured debug directory is uploaded.
        String logFilePath = req.getLogFilePath();
        LogEx.d(LOG_TAG, "logFilePath = " + logFilePath);
    
        if (!TextUtils.isEmpty(logFilePath)) {
    
            LogEx.d(LOG_TAG, "upload logfile path = " + logFilePath);
            File logFile = new File(logFilePath);
            // A path that doesn't exist returns quietly, without calling the listener.
            if (!logFile.exists()) {
    
                return;
            }
    
            // A directory yields one task per .log or .txt file. All these tasks share req, and
            // each task writes its own path into req when it runs; this only works because the
            // executor runs them one at a time.
            if (logFile.isDirectory()) {
                File[] files = logFile.listFiles();
    
                if (files == null) {
                    return;
                }
                for (int i = 0; i < files.length; i++) {
    
                    if (files[i].getAbsolutePath().endsWith(".log") || files[i].getAbsolutePath().endsWith(".txt")) {
    
                        String tempfilePath = files[i].getAbsolutePath();
                        LogEx.d(LOG_TAG, "tempfilePath = " + tempfilePath);
                        UploadBigFileThread task = new UploadBigFileThread(req, url, listener);
                        task.logFilePath = tempfilePath;
                        singleThreadPool.execute(task);
                        
                    }
                }
            } else {
                // A single file: the task's logFilePath stays null, so run uses the path already
                // in req.
                singleThreadPool.execute(new UploadBigFileThread(req, url, listener));
            }
    
        } else {
    
            // The default directory is searched the same way. LOG.BAK and .zip files don't end in
            // .log or .txt, so they are skipped.
            String strLogFilePath = ConfigMgr.getLogFilePath(ConfigMgr.mstrDebugLogFilePath);
            LogEx.d(LOG_TAG, "strLogFilePath = " + strLogFilePath);
    
            File file = new File(strLogFilePath);
            if (!file.exists()) {
                return;
            }
            File[] files = file.listFiles();
            
            if (files == null) {
                return;
            }
            
            for (int i = 0; i < files.length; i++) {
    
                if (files[i].getAbsolutePath().endsWith(".log") || files[i].getAbsolutePath().endsWith(".txt")) {
    
                    UploadBigFileThread task = new UploadBigFileThread(req, url, listener);
                    task.logFilePath = files[i].getAbsolutePath();
                    singleThreadPool.execute(task);
                    
                }
            }
        }
    }
    
    /**
     * uploadDebugInfo
     * @param req DebugLogReq
     * @param url String
     * @param listener OnDebugLogUploadReturnListener
     * @param fileName String
     */
    private void uploadDebugInfo(final DebugLogReq req, String url,
            final OnDebugLogUploadReturnListener listener, String fileName) {
    
        // Runs after the zipped file has reached the server. fileName is the zip's name, so the
        // record points at the uploaded archive.
        LogEx.d(LOG_TAG, "uploadDebugInfo start");
    
        UpLoadCrashExceptionLogRequest uploadReq;
        if (StringUtil.isEmptyString(url)) {
            uploadReq = new UpLoadCrashExceptionLogRequest(
                String.format(UPLOAD_LOG_URL, mStrServiceIp, mStrServicePort));
        } else {
            uploadReq = new UpLoadCrashExceptionLogRequest(url);
        }
        
        // Both values must be on req before setCommonParams copies them into the request.
        req.setFileName(fileName);
        req.setFileType(FileType.DEBUG.name());
        setCommonParams(uploadReq, req);
    
        // The path is read now, because a later task may overwrite req's path before this callback
        // fires.
        final File file = new File(req.getLogFilePath());
    
        LogEx.d(LOG_TAG, "req.getCreateTime() = " + req.getCreateTime());
    
        uploadReq.setCallBack(new UpLoadCrashExceptionLogRequest.CallBack() {
    
            @Override
            public void uploadCrashExceptionLogCallback(final String returncode, final String errMsg) {
    
                if (listener != null) {
                    if (file != null) {
                        LogEx.d(LOG_TAG, "fileAbsolutePath = " + file.getAbsolutePath());
    
                        // etm.log and etm.log.1 stay where they are; any other source log is moved
                        // to LOG.BAK after its upload. This cleanup sits inside the listener
                        // check, so with a null listener the source file is left untouched.
                        if (file.getAbsolutePath().endsWith("etm.log")
                                || file.getAbsolutePath().endsWith("etm.log.1")) {
                            LogEx.d(LOG_TAG, "upload etm.log or etm.log.1");
                        } else {
                            LogEx.d(LOG_TAG, "backupFile & deleteFile");
                            backupFile(file);
                            file.delete();
                        }
                    }
    
                    // Called once per uploaded file, so a directory upload produces one callback
                    // for each file.
                    listener.OnDebugLogUploadReturn(String.valueOf(returncode), errMsg);
                    LogEx.d(LOG_TAG, "uploadCrashExceptionLogCallback,returncode:" + returncode + " errMsg:" + errMsg);
                }
            }
        });
    
        uploadReq.startQuery();
    }
    
    /**
     * debugfile大文件上传
     * @param filepath String
     * @param serverUrl String
     * @return boolean
     */
    private boolean uploadFile(String filepath, String serverUrl) {
    
        // Sends the file as the raw POST body. Returns true only when the JSON reply's returncode
        // is "0".
        boolean result = false;
    
        File file = new File(filepath);
        // A missing file returns false before any connection is opened.
        if (!file.exists()) {
            LogEx.d(LOG_TAG, "upload big file not exist");
            file.delete();
            return result;
        }
    
        HttpURLConnection conn = null;
        OutputStreamWriter osw = null;
    
        try {
            URL url = new URL(serverUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
    
            // Both connecting and reading give up after 10 * 1000 = 10000 ms.
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setConnectTimeout(CONNECTION_TIMEOUT);
    
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charsert", "UTF-8");
            conn.setRequestProperty("Cache-Control", "no-cache");
            conn.setRequestProperty("content-type", "text/html");
            
            // The body is copied in 1024-byte chunks. A failure while copying is only printed,
            // after which the response is still read.
            OutputStream outStream = conn.getOutputStream();
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
            final int BUFFER_SIZE = 1024;
            byte[] buf = new byte[BUFFER_SIZE];
            int size = 0;
            try {
                while ((size = bis.read(buf)) != -1) {
                    outStream.write(buf, 0, size);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    bis.close();
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            
            // The response is decoded as GBK and its lines are joined with no separator before
            // being parsed as JSON.
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(conn.getInputStream(), "GBK"));
            String inputLine;
            StringBuffer buffer = new StringBuffer();
            
            while ((inputLine = reader.readLine()) != null) {
                buffer.append(inputLine);
            }
            
            reader.close();
            String resultStr = buffer.toString();
            
            JSONObject resultJson = null;
            
            // A reply that isn't JSON, or has no returncode, throws JSONException and leaves
            // result false.
            try {
                resultJson = new JSONObject(resultStr);
                if (resultJson != null) {
                    String resultCode = resultJson.getString("returncode");
                    
                    if ("0".equals(resultCode)) {
                        result = true;
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
    
            // The file is deleted whatever the outcome, so a failed upload can't be retried from
            // the same zip.
            file.delete();
            if (osw != null) {
                try {
                    osw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
    
            if (conn != null) {
    
                conn.disconnect();
            }
        }
    
        return result;
    }
    
    /**
     * startDebugLog
     */
    public void startDebugLog() {
        // Captures at debug level unless the caller asks for another level.
        startDebugLog(LogEx.LogLevelType.TYPE_LOG_LEVEL_DEBUG);
    }
    
    /**
     * startDebugLog
     * @param level LogLevelType
     */
    public void startDebugLog(LogEx.LogLevelType level) {
        // While a capture is running, further calls only log a warning, until stopDebugLog clears
        // the flag.
        if (!isCatchingDebugLog) {
            isCatchingDebugLog = true;
            // The queue and threshold are set before the listener is registered, so the first
            // reported message already finds both in place. The writer thread starts last.
            LogEx.setLogLevel(level);
            logQueue = new ConcurrentLinkedQueue<String>();
            // reportLog drops any message whose level value is below this number.
            saveLogLevel = level.getValue();
            LogEx.setmLogReportListener(this);
            saveLogThread = new SaveLogThread();
            saveLogThread.start();
        } else {
            LogEx.w(LOG_TAG, "SaveLogThread has start!");
        }
    }
    
    /**
     * stopDebugLog
     */
    public void stopDebugLog() {
        // Unregisters first so no new messages come in, then shutdown joins the writer thread,
        // then the queue is cleared. Messages still queued when the loop stops are never written.
        LogEx.setmLogReportListener(null);
        
        if (saveLogThread != null) {
            saveLogThread.shutdown();
            saveLogThread = null;
        }
        if (logQueue != null) {
            logQueue.clear();
            logQueue = null;
        }
        
        // Puts back the level captured in the constructor, whatever level the capture used.
        LogEx.setLogLevel(originalLogLevelType);
        isCatchingDebugLog = false;
    }
    
    /**
     * Reads logQueue once into a local, so a concurrent stopDebugLog that sets the field to null
     * can't strike between the check and the add. With a threshold of 3, levels 3 and above are
     * kept.
     */
    @Override
    public void reportLog(String logmsg, int loglv) {
    
        ConcurrentLinkedQueue<String> queue = logQueue;
        if (saveLogLevel <= loglv && queue != null) {
            queue.add(logmsg);
        }
    }
    /**
     * Writer for captured messages. The constructor prepares a fresh file, run drains the queue
     * into it, and shutdown stops the loop and closes the writers.
     */
    class SaveLogThread extends Thread {
    
        private BufferedWriter bufWriter;
        private File saveLogFile;
        private FileWriter filerWriter;
        private volatile boolean isWorking = true;
    
        /**
         * Runs on the caller's thread inside startDebugLog. Each existing .log or .txt file is
         * moved to LOG.BAK in turn, so only the last one moved survives. deleteOldLogFile then
         * removes every other file.
         */
        public SaveLogThread() {
    
            File dir = new File(ConfigMgr.getLogFilePath(ConfigMgr.mstrDebugLogFilePath));
            File[] files = dir.listFiles();
    
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
    
                    if (files[i].getAbsolutePath().endsWith(".log")
                            || files[i].getAbsolutePath()
                                    .endsWith(".txt")) {
                        backupFile(files[i]);
                    }
                }
            }
            
            deleteOldLogFile(dir);
    
            // The capture goes into a newly named file. If the writers can't be opened, isWorking
            // becomes false and run exits straight away.
            saveLogFile = createLogSaveFile();
            LogEx.d(LOG_TAG, "saveLogFile = " + saveLogFile);
            try {
                filerWriter = new FileWriter(saveLogFile, true); 
                
                // The buffer holds 500 * 1024 = 512000 characters before it writes to the file.
                bufWriter = new BufferedWriter(filerWriter, WRITE_BUFFER_SIZE);
            } catch (IOException e) {
                e.printStackTrace();
                isWorking = false;
            }
        }
    
        /**
         * 创建日志文件
         * @return File
         */
        private File createLogSaveFile() {
    
            // The name is the debug directory string, the 17-digit millisecond time, one random
            // digit and .txt. The directory string is joined with no separator added.
            Date date = new Date();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(FILE_NAME_DATE_FORMATE);
            
            String strFormatDate = simpleDateFormat.format(date);
            String strLogFilePath = ConfigMgr.getLogFilePath(ConfigMgr.mstrDebugLogFilePath) + strFormatDate + new Random().nextInt(10) + ".txt";
            LogEx.d(LOG_TAG, "strLogFilePath = " + strLogFilePath);
    
            File file = new File(strLogFilePath);
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
    
            return file;
        }
    
        @Override
        public void run() {
    
            // Checks the queue over and over, without waiting in between; it exits only once
            // isWorking is false.
            while (isWorking) {
                if (logQueue != null && !logQueue.isEmpty()) {
                    try {
                        // The size is checked before each write. Past 70 * 1024 * 1024 = 73400320
                        // bytes, the file is closed, moved to LOG.BAK and replaced, and that pass
                        // writes nothing; the waiting message goes into the new file on the next
                        // pass. Data still in the buffer isn't counted in length().
                        if (saveLogFile.length() > LOG_FILE_MAX_SIZE) {
    
                            if (bufWriter != null) {
                                bufWriter.flush();
                                bufWriter.close();
                                bufWriter = null;
                            }
    
                            if (filerWriter != null) {
                                filerWriter.flush();
                                filerWriter.close();
                                filerWriter = null;
                            }
    
                            backupFile(saveLogFile);
    
                            saveLogFile = createLogSaveFile();
    
                            try {
                                filerWriter = new FileWriter(saveLogFile, true);
                                bufWriter = new BufferedWriter(filerWriter, WRITE_BUFFER_SIZE);
                            } catch (IOException e) {
                                e.printStackTrace();
                                isWorking = false;
                            }
    
                        } else {
                            // Removes one message from the head of the queue and writes it as its
                            // own line.
                            bufWriter.write(logQueue.poll());
                            bufWriter.newLine();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    
        public void shutdown() {
            // The loop is stopped and waited for first, so it never writes to a closed or cleared writer.
            isWorking = false;
            try {
                // Waits for run to return. If interrupted during the wait, the interrupt flag is
                // set again and the writers are still closed.
                join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            try {
                // The buffered writer is flushed before the FileWriter beneath it, so buffered
                // messages reach the file before it closes.
                if (bufWriter != null) {
                    bufWriter.flush();
                    bufWriter.close();
                    bufWriter = null;
                }
    
                if (filerWriter != null) {
                    filerWriter.flush();
                    filerWriter.close();
                    filerWriter = null;
                }
    
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    
    }

    /**
     * 删除日志文件
     * @param dir File
     */
    private void deleteOldLogFile(File dir) {
    
        // Returns without change when the directory is missing or can't be listed.
        if (!dir.exists()) {
            return;
        }
    
        File[] files = dir.listFiles();
    
        if (files == null) {
            return;
        }
    
        for (int i = 0; i < files.length; i++) {
    
            // 大日志文件在上传前或者备份前会变成后缀为BAK的文件，所以删除留下BAK后缀的
            String filepath = files[i].getAbsolutePath();
            LogEx.d(LOG_TAG, "files[i].getAbsolutePath() = " + filepath);
            // The suffix check is case-sensitive, so LOG.BAK survives while .txt, .log and .zip
            // files are removed.
            if (!filepath.endsWith(".BAK")) {
                files[i].delete();
            }
        }
    }

    /**
     * 备份文件
     * @param file File
     */
    private void backupFile(File file) {

        // Does nothing for a missing file. Each directory holds one backup, which every new backup
        // replaces.
        if (file.exists()) {

            LogEx.d(LOG_TAG, "file is exists");
            String originalfilepath = file.getAbsolutePath();

            LogEx.d(LOG_TAG, "originalfilepath = " + originalfilepath);
            // The directory is taken as the text up to the last '/'; for example /x/y/a.txt
            // becomes /x/y/LOG.BAK.
            int index = originalfilepath.lastIndexOf("/");
            String backupFilePath = originalfilepath.substring(0, index + 1) + LOG_BACK_FILE_NAME;

            LogEx.d(LOG_TAG, "backupFilePath = " + backupFilePath);
            File oldFile = new File(backupFilePath);

            if (oldFile.exists()) {
                oldFile.delete();
            }

            customRenameTo(file, new File(backupFilePath));
        }
    }
    
    /**
     * zipLogFile
     * @param srcFilePath String
     * @param desFilePath String
     */
    private void zipLogFile(String srcFilePath, String desFilePath) {
    
        // Skips a null or missing source. A ZipUtil failure is only printed, so callers detect it
        // by checking whether the zip exists.
        if (srcFilePath != null) {

            File file = new File(srcFilePath);
            if (file.exists()) {
                try {
                    ZipUtil.zip(srcFilePath, desFilePath);
                } catch (IOException e) {
    
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * 日志文件改变名称
     * @param oldFile File
     * @param newFile File
     */
    private void customRenameTo(File oldFile, File newFile) {
        // Tries a plain rename first. If that fails, the whole old file is mapped read-only and
        // written into the new file, and then the old file is deleted. On IOException only an
        // error is logged, and either file may remain.
        if (oldFile.renameTo(newFile)) {
            return;
        }
    
        RandomAccessFile RandomAccessOldFile;
        RandomAccessFile RandomAccessNewFile;
        try {
            newFile.createNewFile();
            RandomAccessOldFile = new RandomAccessFile(oldFile, "r");
            RandomAccessNewFile = new RandomAccessFile(newFile, "rw");
            RandomAccessNewFile.getChannel().write(
                    RandomAccessOldFile.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, oldFile.length()));
            RandomAccessOldFile.close();
            RandomAccessNewFile.close();
            oldFile.delete();
        } catch (IOException e) {
            LogEx.e(LOG_TAG, "Error to rename file: " + oldFile + " > " + newFile);
        }
    }
    
    /**
     * 基本回调接口类
     */
    public interface OnBaseLogUploadReturnListener {
    }

    /**
     * 用户反馈反馈上报
     */
    public interface OnUploadUserFeedBackReturnListener
            extends OnBaseLogUploadReturnListener {

        /**
         * Receives the server's return code as a string, or an ErrCode value when the request is
         * rejected before sending.
         */
        void OnUserFeedBackUploadReturn(String strErrorCode, String strErrorMsg);

    }

    /**
     * Crashfile上报
     */
    public interface OnCrashFileUploadReturnListener
            extends OnBaseLogUploadReturnListener {

        /**
         * uploadCrashFile's own implementation treats the code "0" as success and cleans up the
         * files only then.
         */
        void onCrashFileUploadReturn(String strErrorCode, String strErrorMsg);
    }

    /**
     * 保密日志上报
     */
    public interface OnPivotalLogUploadReturnListener
            extends OnBaseLogUploadReturnListener {

        /**
         * Called with the server's return code, or with an ErrCode value for bad input; pivotal
         * results are also logged at info level.
         */
        void OnPivotalLogUploadReturnListener(String strErrorCode, String strErrorMsg);

    }
    
    /**
     * 错误日志上报
     */
    public interface OnErrorLogUploadReturnListener
            extends OnBaseLogUploadReturnListener {

        /**
         * Gets an ErrCode value for a rejected request, and the server's code otherwise.
         */
        void onErrorLogUploadReturn(String strErrorCode, String strErrorMsg);

    }
    
    /**
     * 调试信息上报
     */
    public interface OnDebugLogUploadReturnListener
            extends OnBaseLogUploadReturnListener {

        /**
         * Called once per file task, either with the record's return code or with an ErrCode value
         * when zipping or the file upload fails.
         */
        void OnDebugLogUploadReturn(String strErrorCode, String strErrorMsg);

    }
    
    /**
     * 文件类型
     */
    private enum FileType {
        /**
         * The server receives these through name(); for example, USERFEEDBACK is sent as the
         * string "USERFEEDBACK".
         */
        DEBUG, CRASH, ERROR, USERFEEDBACK, PIVOTAL;
    }
    
    /***
     * 大文件上传线程
    */
    class UploadBigFileThread extends Thread {
        
        /**
         * url
         */
        private String url;
        
        /**
         * req
         */
        private BaseUploadLogReq req;

        /**
         * listener
         */
        private OnBaseLogUploadReturnListener listener;

        /**
         * 本任务上传的日志文件路径，为空时使用req中的路径
         */
        private String logFilePath;
        
        /**
         * 构造方法
         * @param req BaseUploadLogReq
         * @param url String
         * @param listener OnBaseLogUploadReturnListener
         */
        public UploadBigFileThread(BaseUploadLogReq req, String url, final OnBaseLogUploadReturnListener listener) {
            
            // Only stores its arguments. For per-file debug tasks the caller sets logFilePath
            // afterwards, before the task is submitted.
            this.req = req;
            this.url = url;
            this.listener = listener;
        }
        
        @Override
        public void run() {
            String bigFilePath = "";
            if (req instanceof DebugLogReq) {
                // For debug requests, capture is stopped first so the file being zipped is no
                // longer being written to. Later tasks call it again and find nothing left to
                // stop.
                stopDebugLog();
                // A per-file path replaces the shared request's path; it is read back on the next
                // line.
                if (logFilePath != null) {
                    ((DebugLogReq) req).setLogFilePath(logFilePath);
                }
                bigFilePath = ((DebugLogReq) req).getLogFilePath();
            } else if (req instanceof CrashFileUpLoadReq) {
                bigFilePath = ((CrashFileUpLoadReq) req).getFilePath();
            }

            LogEx.d(LOG_TAG, "bigFilePath = " + bigFilePath);
            
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(FILE_NAME_DATE_FORMATE);
            String strFormatDate = simpleDateFormat.format(new Date());
            
            int index = bigFilePath.lastIndexOf("/");
            // The zip goes beside the source: the directory up to the last '/', then a 17-digit
            // time, one random digit and .zip. For example, /d/a.txt gives /d/ followed by that
            // name.
            String zipFilePath = bigFilePath.substring(0, index + 1) + strFormatDate + new Random().nextInt(10) + ".zip";
            LogEx.d(LOG_TAG, "zipFilePath = " + zipFilePath);
            
            zipLogFile(bigFilePath, zipFilePath);
            
            File zipFile = new File(zipFilePath);
            // Whether the zip exists is the only sign of success from zipLogFile.
            if (zipFile.exists()) {
                String serverUrl = url;
                if (StringUtil.isEmptyString(url)) {
                    // Without an explicit url, the zip's name goes into the query string of
                    // UPLOAD_BIG_FILE_URL. An explicit url is used as it is, and the name isn't
                    // added to it.
                    serverUrl = String.format(UPLOAD_BIG_FILE_URL, mStrServiceIp, mStrServicePort, zipFile.getName());
                }
                
                LogEx.d(LOG_TAG, "serverUrl =" + serverUrl);
                
                // uploadFile deletes the zip whatever the result, so no archive is left behind
                // either way.
                boolean result = uploadFile(zipFilePath, serverUrl);
                
                if (listener instanceof OnDebugLogUploadReturnListener) {
                    if (result) {
                        LogEx.d(LOG_TAG, "upload big debug file successful!");
                        // The record follows with the same url argument, so an explicit url
                        // receives both the file and its record.
                        uploadDebugInfo((DebugLogReq) req, url,
                                (OnDebugLogUploadReturnListener) listener, zipFile.getName());
                    } else {
                        LogEx.d(LOG_TAG, "upload big debug file fail!");
                        
                        ((OnDebugLogUploadReturnListener) listener).OnDebugLogUploadReturn(String.valueOf(
                                ErrCode.getErrCode(178, 0, 103)),
                                "upload big file error");
                    }
                } else if (listener instanceof OnCrashFileUploadReturnListener) {
                    if (result) {
                        LogEx.d(LOG_TAG, "upload big debug file successful!");
                        upLoadNewCrashLog((CrashFileUpLoadReq) req, url,
                                null, (OnCrashFileUploadReturnListener) listener);
                    } else {
                        LogEx.d(LOG_TAG, "upload big debug file fail!");
                        
                        ((OnCrashFileUploadReturnListener) listener).onCrashFileUploadReturn(String.valueOf(
                                ErrCode.getErrCode(178, 0, 103)),
                                "upload big file error");
                    }
                }
            } else {
                // With no zip, the listener receives an ErrCode value and no upload is attempted.
                if (listener instanceof OnDebugLogUploadReturnListener) {
                    ((OnDebugLogUploadReturnListener) listener).OnDebugLogUploadReturn(String.valueOf(
                            ErrCode.getErrCode(178, 0, 99)),
                            "zip file not exists");
                    LogEx.d(LOG_TAG, "zip file not exists!");
                } else if (listener instanceof OnCrashFileUploadReturnListener) {
                    ((OnCrashFileUploadReturnListener) listener).onCrashFileUploadReturn(String.valueOf(
                            ErrCode.getErrCode(178, 0, 99)),
                            "zip file not exists");
                    LogEx.d(LOG_TAG, "zip file not exists!");
                }
                
            }
        }
    }
}
