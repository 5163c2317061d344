/*
 * Uploads crash log files to the account web server in the background and removes each one the
 * server accepts. A Timer thread scans a crash folder under the log directory 30 seconds after
 * creation and every 5 minutes after that. Each scan deletes subfolders and queues each plain file
 * on a single-thread executor. The executor posts each file as a multipart form with app and
 * device fields, and deletes it when the JSON reply carries ReturnCode 200. The service stops
 * itself when the folder is missing or unreadable, when it holds no files, or when it is found
 * empty after an upload.
 */
package com.talletia.xinghomecloud.xhcc.service;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.util.XUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONObject;

public class CrashLogUploadService extends Service {
    private static final String tag = CrashLogUploadService.class.getSimpleName();
    /**
     * Replaced by a new client for every upload and shut down in that upload's finally block; only
     * the executor thread uses it.
     */
    private HttpClient hc = null;
    /**
     * One worker thread, so queued uploads run one at a time in the order the scan found them.
     */
    private ExecutorService singleThread;
    /**
     * Rebuilt from scratch on every scan; it only feeds the queuing loop.
     */
    private List<String> crashLogList = new ArrayList<>();
    /**
     * Set by each scan and read again after each upload to decide whether the folder is now empty.
     */
    private File crashFileDir;
    private Timer timer;
    
    /**
     * Returning null means the service can only be started, never bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        // The executor must exist before the timer starts, since every scan hands it work.
        singleThread = Executors.newSingleThreadExecutor();
        startTimerTask();
    }
    
    private void startTimerTask(){
    	timer = new Timer();
    	// The first scan runs after 30000 ms, then every 1000 * 60 * 5 = 300000 ms (5 minutes), on
    	// the Timer's own thread rather than the main thread.
    	timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				doCrashLogUploadPrepare();
			}
		}, 30000, 1000 * 60 * 5);
    }
    
    
    
    private void doCrashLogUploadPrepare() {
        // getLogDir() is concatenated directly with "crash", with no separator added between the
        // two.
        String crashDir = XUtils.getLogDir() + "crash" + File.separator;
        LogEx.d(tag, "do crash log upload prepare = " + crashDir);
        crashFileDir = new File(crashDir);
        // No crash folder means there is nothing to send.
        if(crashFileDir == null || !crashFileDir.exists()) {
            stopSelf();
            return;
        }
        // Clearing first keeps paths from earlier scans out of this round.
        crashLogList.clear();
        File [] files = crashFileDir.listFiles();
        // listFiles() returns null when the path is not a directory or cannot be read.
        if(files == null) {
        	stopSelf();
        	return;
        }
        for (File tempFile : files) {
            if (tempFile.isFile()) {
                LogEx.d(tag, "zip file path = " + tempFile.getAbsolutePath());
                crashLogList.add(tempFile.getAbsolutePath());
            }else if(tempFile.isDirectory()){
                File [] tempFiles = tempFile.listFiles();
                if(tempFiles != null){
                    for (File temp : tempFiles) {
                        temp.delete();
                    }
                }
                tempFile.delete();
            }
        }
        if(crashLogList.size() <= 0){
            stopSelf();
            return;
        }
        
        // A file still present on a later scan is queued again, so failed uploads are retried
        // every 5 minutes. If the same path is queued twice, the exists() check skips the second
        // run once the first upload has deleted the file.
        for (final String filePath : crashLogList){
            singleThread.execute(new Runnable() {
                @Override
                public void run() {
                    uploadFileHttpClient(filePath);
                }
            });
        }
    }

    public void uploadFileHttpClient(String fileName){
        LogEx.d(tag, "file name = " + fileName);
        
        final File file = new File(fileName);
        // The file may already have been deleted by an earlier queued upload of the same path.
        if (!file.exists()) {
            return;
        }
        try {
            // Connect and read timeouts are 30 seconds each, the socket buffer is 8192 bytes, and
            // redirects are followed.
            HttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
            HttpConnectionParams.setSoTimeout(httpParams, 30000);
            HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
            HttpClientParams.setRedirecting(httpParams, true);
            String userAgent = "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6";
            HttpProtocolParams.setUserAgent(httpParams, userAgent);
            hc = new DefaultHttpClient(httpParams);
            String url = Cache.ACCOUNT_WEB_ADDR + "crash_upload.action";
            HttpPost hp = new HttpPost(url);
            MultipartEntity mpEntity = new MultipartEntity();
            mpEntity.addPart("userLogin", new StringBody(""));
            // Name and code are joined with no separator, so versionName "2.1" with versionCode 15
            // is sent as "2.115".
            mpEntity.addPart("appVersion", new StringBody(Cache.versionName + Cache.versionCode));
            mpEntity.addPart("terminalType", new StringBody(Cache.TERMINAL_TYPE));

            StringBody manufacturerBody;
            // A null or empty value is replaced with the literal "Unkown", spelled exactly as
            // shown.
            if (TextUtils.isEmpty(Build.MANUFACTURER)) {
                manufacturerBody = new StringBody("Unkown");
            } else {
                manufacturerBody = new StringBody(Build.MANUFACTURER);
            }
            mpEntity.addPart("manufacturer", manufacturerBody);

            StringBody modelBody;
            if (TextUtils.isEmpty(Build.MODEL)) {
                modelBody = new StringBody("Unkown");
            } else {
                modelBody = new StringBody(Build.MODEL);
            }
            mpEntity.addPart("model", modelBody);
            mpEntity.addPart("osVersion", new StringBody(Build.VERSION.RELEASE));

            mpEntity.addPart("file", new FileBody(file));
            hp.setEntity(mpEntity);
            HttpResponse httpResponse = hc.execute(hp);

            // The whole body is read, and the stream closed, before parsing starts.
            InputStream is = httpResponse.getEntity().getContent();
            String result = convInputStream2String(is);
            // A null or empty body leaves the file in place without logging. A body that is not
            // JSON, or has no integer ReturnCode, throws and is caught below.
            if(!TextUtils.isEmpty(result)){
                JSONObject json = new JSONObject(result);
                int returnCode = json.getInt("ReturnCode");
                // Success is judged by the ReturnCode inside the JSON, not by the HTTP status; any
                // other code keeps the file for the next scan.
                if(returnCode == 200){
                    LogEx.d(tag, "upload crash success");
                    file.delete();
                }else{
                    LogEx.e(tag, "upload crash error");
                }
            }
        } catch (Exception e) {
            // Network, timeout and parse failures all end here and leave the file on disk.
            LogEx.e(tag, e.getMessage());
        } finally {
            if(hc != null) {
                // Releases this client's connections whether or not the upload worked.
                hc.getConnectionManager().shutdown();
            }
            // The folder counts as empty only when no entries at all are left, so the service
            // keeps running while other queued files remain.
            if(crashFileDir != null){
                File [] files = crashFileDir.listFiles();
                if(files != null && files.length == 0){
                    stopSelf();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        LogEx.d(tag, "crash service ondestroy");
        // Cancelling the timer stops future scans; shutdown() lets uploads already queued run to
        // completion but accepts no new ones.
        if(timer != null){timer.cancel();timer = null;}
        if (singleThread != null) {
            singleThread.shutdown();
            singleThread = null;
        }
        super.onDestroy();
    }
    /**
     * Reads the stream in 1024-byte chunks into memory and decodes the bytes with the platform
     * default charset. Returns null if reading fails, and in either case tries to close the
     * stream.
     */
    private String convInputStream2String(InputStream is) {
        String res = null;
        ByteArrayOutputStream baos = null;
        byte[] buf = null;
        int len = 0;
        try {
            baos = new ByteArrayOutputStream();
            buf = new byte[1024];
            while (-1 != (len = is.read(buf))) {
                baos.write(buf, 0, len);
            }
            res = new String(baos.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        return res;
    }
}
