/*
 * Downloads one file per call with OkHttp into the XingHomeCloud/apk directory of external storage
 * and tells a listener, on the main thread, how it goes. startDownLoad first posts startDownload,
 * then either fails at once on a bad url or enqueues the call. The callback streams the body into
 * the file on an OkHttp thread and posts downloading whenever the whole percent changes. It ends
 * with endDownload, or with DownloadFail after deleting the file. All downloads share the
 * singleton's client and main-thread Handler.
 */
package com.talletia.updateofapp;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads update packages into /sdcard/XingHomeCloud/apk (where UpdateOfAppOpt looks for them) and
 * reports progress on the main thread.
 */
public class DownloadMgr {

    private static final String TAG = "DownloadMgr";
    /**
     * Created lazily by the synchronized getInstance, so every caller shares one instance.
     */
    private static DownloadMgr sInstance;

    private final OkHttpClient mClient = new OkHttpClient();
    /**
     * Every listener call is posted here, so listeners run on the main thread in the order posted.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /** Download progress of one url. */
    public interface onDownloadProgressListener {
        void startDownload(String url, String fileName);

        void downloading(String url, long bytesWritten, long contentLength);

        /**
         * filePath is the directory; the file is filePath/fileName.
         */
        void endDownload(String url, String filePath, String fileName);

        void DownloadFail(String url);
    }

    public static synchronized DownloadMgr getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadMgr();
        }
        return sInstance;
    }

    /** Downloads url into the apk directory as fileName. */
    public void startDownLoad(final String url, final String fileName, final onDownloadProgressListener listener) {
        final String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/XingHomeCloud/apk";
        // the listener hears of the start first, also when the url turns out bad
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.startDownload(url, fileName);
            }
        });
        Request request;
        try {
            // OkHttp throws IllegalArgumentException for a malformed or non-HTTP(S) url; the
            // listener then gets startDownload followed by DownloadFail.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            LogEx.w(TAG, "bad url " + url);
            fail(url, listener);
            return;
        }
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogEx.w(TAG, "download " + url + " failed: " + e);
                fail(url, listener);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Made before the checks so the catch can delete a partly written file.
                File file = new File(dirPath, fileName);
                try {
                    // A non-2xx status takes the same path as a write error: the file is deleted
                    // and DownloadFail is posted.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    File dir = new File(dirPath);
                    if (!dir.exists() && !dir.mkdirs()) {
                        throw new IOException("can not create " + dirPath);
                    }
                    // -1 when the server sent no length; percent then stays -1, equal to
                    // lastPercent's start value, so downloading is never called.
                    final long total = response.body().contentLength();
                    InputStream in = response.body().byteStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buf = new byte[8192];
                        long written = 0;
                        int lastPercent = -1;
                        int len;
                        while ((len = in.read(buf)) != -1) {
                            out.write(buf, 0, len);
                            written += len;
                            // progress is reported when the whole percent changes
                            int percent = total > 0 ? (int) (written * 100 / total) : -1;
                            // With total 1000000, 4096 bytes give 0 and are reported, since
                            // lastPercent starts at -1; 8192 give 0 again and are skipped; 12288
                            // give 1 and are reported.
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                // Copied because written keeps changing after the post.
                                final long done = written;
                                mMainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.downloading(url, done, total);
                                    }
                                });
                            }
                        }
                    } finally {
                        // Closed before endDownload is posted, so the listener sees a complete
                        // file.
                        out.close();
                    }
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.endDownload(url, dirPath, fileName);
                        }
                    });
                } catch (IOException e) {
                    LogEx.w(TAG, "download " + url + " failed: " + e);
                    file.delete();
                    fail(url, listener);
                } finally {
                    // Runs on every path, releasing the connection.
                    response.close();
                }
            }
        });
    }

    /**
     * Single failure path for bad urls, network errors and failed writes.
     */
    private void fail(final String url, final onDownloadProgressListener listener) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.DownloadFail(url);
            }
        });
    }
}
