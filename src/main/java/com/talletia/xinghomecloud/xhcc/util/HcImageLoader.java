/*
 * Fetches images for views, using a local cache file when one exists and otherwise recording an
 * ImageRef in a shared map and queuing a download request to the HcImageHandler thread. Download
 * outcomes come back to HcPhotoHandler as messages carrying the cache path. It looks the ref up by
 * that path, or the path plus "video", removes it, and shows the file if the view is still alive
 * and its index lies in the current visible range. A separate path fetches a URL on a plain
 * thread, then decodes, saves and shows the bytes the same way. One shared instance is used, and
 * quit() tears down its threads, handlers and registration.
 */
package com.talletia.xinghomecloud.xhcc.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HcImageLoader {

    private static final String tag = HcImageLoader.class.getSimpleName();

    /**
     * Visible index range, set by the overloads that take mstart and mend. A finished download
     * whose position falls outside it is not shown. Either value at 0 or below, including the
     * initial -1, turns the check off.
     */
    private int mStartIndex = -1;
    private int mEndIndex = -1;

    /**
     * Pending requests keyed by cache path, plus "video" for video requests. The same map is
     * handed to the handler thread, so both threads add and remove entries and it must allow
     * concurrent access.
     */
    private ConcurrentHashMap<String, ImageRef> mImageViewMap = new ConcurrentHashMap<String, ImageRef>();

    /**
     * Codes for the network path's results, handled by HcPhotoHandler in the same switch as the
     * download result codes.
     */
    private static final int IMG_SHOW = 1003;
    private static final int IMG_SHOW_ERROR = 1004;
    private HcImageHandler mHcImageHandler;

    private CustomHandlerThread mHcImageHandlerThread;

    private HcPhotoHandler mHcPhotoHandler;

    private static volatile HcImageLoader mInstance;

    /**
     * The no-argument Handler constructor binds the result handler to the calling thread's looper,
     * so the first getInstance call must come from a thread that has one. The handler is
     * registered in the application's handler map under this class's simple name, and quit()
     * removes it again.
     */
    public HcImageLoader() {
        if (mHcPhotoHandler == null) {
            mHcPhotoHandler = new HcPhotoHandler(this);
            MyApplication.getInstance().getCache().getHandlerMap()
                    .put(HcImageLoader.class.getSimpleName(), mHcPhotoHandler);
        }

        if (mHcImageHandlerThread == null) {
            // The background thread is started before its handler is taken, and the shared map is
            // handed over here so both threads see the same entries. requestImage depends on this
            // handler existing.
            mHcImageHandlerThread = new CustomHandlerThread(
                    "HcImageHandlerThread", 0, HcImageHandler.class);
            mHcImageHandlerThread.start();
            mHcImageHandlerThread.isReady();
            mHcImageHandler = (HcImageHandler) mHcImageHandlerThread.getLooperHandler();
            mHcImageHandler.init(mImageViewMap);
        }
    }

    /**
     * The method is synchronized and also double-checked on a volatile field. Once quit() clears
     * the field, the next call builds a new loader with new threads.
     */
    public static synchronized HcImageLoader getInstance() {
        if (mInstance == null) {
            synchronized (HcImageLoader.class) {
                if (mInstance == null) {
                    mInstance = new HcImageLoader();
                }
            }
        }
        return mInstance;
    }

    // 缩略图请求下载
    public void loadImage(String url, String cachePath, String fileId,
            ImageView img, boolean isBigImg, int index, int mstart, int mend) {
        // Sets the visible range shared by every pending result, not just this request. It then
        // shows the cached file directly or queues a thumbnail or original download.
        this.mStartIndex = mstart;
        this.mEndIndex = mend;
        File cfile = new File(cachePath);
        if (cfile != null && cfile.exists()) {
            LogEx.d(tag, "exist path:" + index + ":" + cachePath);
            ImageLoader.getInstance().loadImage(cachePath, img, index);
        } else {
            /**
             * 第1个参数为图片地址; 第2个参数为本地缓存地址; 第3个参数为图片ID; 第4个参数为ImageView对象;
             * 第5个参数为缩略图还是大图;
             */

            requestImage(new ImageRef(img, url, cachePath, fileId, isBigImg,
                    index));
        }
    }

    // 缩略图请求下载
    public void loadImage(String fileid, String filepath, String filename,
            String filetype, String cachePath, ImageView img,
            boolean isBigImg, int index, int mstart, int mend) {
        // Same as the url variant, but the file type and name go into the ref, so a non-empty type
        // makes the handler use the real-time download.
        this.mStartIndex = mstart;
        this.mEndIndex = mend;
        File cfile = new File(cachePath);
        if (cfile != null && cfile.exists()) {
            LogEx.d(tag, "exist path:" + index + ":" + cachePath);
            ImageLoader.getInstance().loadImage(cachePath, img, index);
        } else {
            requestImage(new ImageRef(img, filepath, cachePath, fileid,
                    filetype, filename, isBigImg, index));
        }
    }

    // 缩略图请求下载
    public void loadImage(String url, String cachePath, String fileId,
            ImageView img, boolean isBigImg, int index) {
        // Leaves the visible range as an earlier call set it.
        File cfile = new File(cachePath);
        if (cfile != null && cfile.exists()) {
            LogEx.d(tag, "exist path:" + index + ":" + cachePath);
            ImageLoader.getInstance().loadImage(cachePath, img, index);
        } else {
            LogEx.d(tag, "缩略图请求下载：" + cachePath);
            /**
             * 第1个参数为图片地址; 第2个参数为本地缓存地址; 第3个参数为图片ID; 第4个参数为ImageView对象;
             * 第5个参数为缩略图还是大图;
             */
            requestImage(new ImageRef(img, url, cachePath, fileId, isBigImg,
                    index));
        }
    }

    /**
     * BT展示图片
     * 
     * @param url
     * @param cachePath
     * @param imageView
     * @param index
     * @param mstart
     * @param mend
     */
    public void loadImage(final String url, final String cachePath,
            final ImageView imageView, final int index, final int mstart,
            final int mend) {
        // Download path that bypasses the SDK: on a cache miss, a background-priority thread
        // fetches the URL and the bytes are posted to HcPhotoHandler to decode, save and show. A
        // null result posts nothing, and an exception posts an error message that is only logged.
        LogEx.d(tag, "loadimage cachepath:" + cachePath);
        this.mStartIndex = mstart;
        this.mEndIndex = mend;
        File file = new File(cachePath);
        if (file != null && file.exists()) {
            LogEx.d(tag, "file exist");
            ImageLoader.getInstance().loadImage(cachePath, imageView, index);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    try {
                        byte[] img = loadImageFromNet(url);
                        if (img != null) {
                            showImage(new ImageRef(imageView, img, cachePath,
                                    index));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showErrorImage(new ImageRef(imageView, null, cachePath,
                                index));
                    }
                }
            }).start();
        }
    }

    /**
     * Returns the body only for a 200 response, with a 5 second connect timeout as the only
     * timeout set. Other statuses that reach the check give null. The stream and connection are
     * closed in finally even when reading fails.
     */
    public byte[] loadImageFromNet(String path) throws Exception {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5 * 1000);
        conn.setRequestMethod("GET");
        InputStream inStream = null;
        try {
            inStream = conn.getInputStream();
            if (conn.getResponseCode() == 200) {
                return readStream(inStream);
            }
            return null;
        } finally {
            if (inStream != null) {
                inStream.close();
            }
            conn.disconnect();
        }
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then closes both streams. The
     * whole body is held in memory.
     */
    public static byte[] readStream(InputStream inStream) throws Exception {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        inStream.close();
        return outStream.toByteArray();
    }

    /**
     * Always queues a download without checking the cache, at fixed position 1 and without
     * touching the visible range.
     */
    public void loadImageFromSdk(String url, String cachePath, String fileId,
            ImageView img, boolean isBigImg) {
        requestImage(new ImageRef(img, url, cachePath, fileId, isBigImg, 1));
    }

    public void loadImageFromCache(String cachePath, ImageView img, int defResId) {
        ImageLoader.getInstance().loadImageFromCache(cachePath, img, defResId);
    }

    // 大图请求下载
    public void loadImage(Photo item, String url, String cachePath,
            String fileId, ImageView img, ProgressBar progressBar,
            boolean isBigImg, int index, int mstart, int mend, boolean isVideo) {
        // Big-image viewer variant: a cached original is shown at once and the progress bar
        // hidden. Otherwise the cached thumbnail, if any, fills the view while the original is
        // requested, for videos too.
        this.mStartIndex = mstart;
        this.mEndIndex = mend;
        // 浏览已下载过的大图文件处理
        File cfile = new File(cachePath);
        if (cfile.exists()) {
            LogEx.d(tag, "local exist:" + cachePath);
            progressBar.setVisibility(View.GONE);
            ImageLoader.getInstance().loadImage(cachePath, img, index);
        } else {
            // 用未下载好的缩略图填充
            String thumbnailcachepath = XUtils.getCacheDir(item
                    .getThumbNailId());
            File cachefile = new File(thumbnailcachepath);
            if (cachefile != null && cachefile.exists()) {
                LogEx.d(tag, "thumbnail file exist path:" + index + ":"
                        + thumbnailcachepath);
                ImageLoader.getInstance().loadImage(thumbnailcachepath, img,
                        index);
            }

            ImageRef ref = new ImageRef(img, progressBar, url, cachePath, fileId,
                    isBigImg, isVideo);
            ref.position = index;
            requestImage(ref);
        }
    }

    // 大图请求下载
    public void loadImage(Photo item, String url, String cachePath,
            String fileId, ImageView img, ProgressBar progressBar,
            boolean isBigImg, int index, boolean isVideo) {

        // 浏览已下载过的大图文件处理
        File cfile = new File(cachePath);
        if (cfile.exists()) {
            LogEx.d(tag, "local exist:" + cachePath);
            progressBar.setVisibility(View.GONE);
            ImageLoader.getInstance().loadImage(cachePath, img, index);
        } else {
            // 用未下载好的缩略图填充
            String thumbnailcachepath = XUtils.getCacheDir(item
                    .getThumbNailId());
            File cachefile = new File(thumbnailcachepath);
            // For a video whose thumbnail is cached, only the thumbnail is shown and no download
            // is requested. Without a cached thumbnail, the video is still requested.
            if (cachefile != null && cachefile.exists()) {
                // 实况图
                if (isVideo) {
                    progressBar.setVisibility(View.GONE);
                    ImageLoader.getInstance().loadImage(thumbnailcachepath,
                            img, index);
                    return;
                } else {
                    LogEx.d(tag, "thumbnail file exist path:" + index + ":"
                            + thumbnailcachepath);
                    ImageLoader.getInstance().loadImage(thumbnailcachepath,
                            img, index);
                }

            }
            ImageRef ref = new ImageRef(img, progressBar, url, cachePath, fileId,
                    isBigImg, isVideo);
            ref.position = index;
            requestImage(ref);
        }
    }

    public void loadImage(Photo item, String url, String cachePath,
            String fileId, String filename, String filetype, ImageView img,
            ProgressBar progressBar, boolean isBigImg, int index, boolean isVideo) {

        // 浏览已下载过的大图文件处理
        File cfile = new File(cachePath);
        if (cfile.exists()) {
            LogEx.d(tag, "local exist:" + cachePath);
            progressBar.setVisibility(View.GONE);
            ImageLoader.getInstance().loadImage(cachePath, img, index);
        } else {
            // 用未下载好的缩略图填充
            String thumbnailcachepath = XUtils.getCacheDir(item
                    .getThumbNailId());
            File cachefile = new File(thumbnailcachepath);
            if (cachefile != null && cachefile.exists()) {
                // 实况图
                if (isVideo) {
                    progressBar.setVisibility(View.GONE);
                    ImageLoader.getInstance().loadImage(thumbnailcachepath,
                            img, index);
                    return;
                } else {
                    LogEx.d(tag, "thumbnail file exist path:" + index + ":"
                            + thumbnailcachepath);
                    ImageLoader.getInstance().loadImage(thumbnailcachepath,
                            img, index);
                }

            }
            // No position is set on this ref, so it keeps 0, and with a visible range starting
            // above 0 the range check drops the result. The non-empty file type sends the request
            // to the real-time download.
            requestImage(new ImageRef(img, progressBar, url, cachePath, fileId,
                    filetype, filename, isBigImg, isVideo));
        }
    }

    /**
     * showImage and showErrorImage run on the fetch thread and hand the ref to HcPhotoHandler,
     * whose looper does the decoding and display.
     */
    private void showImage(ImageRef imageRef) {
        Message msg = mHcPhotoHandler.obtainMessage();
        msg.what = IMG_SHOW;
        msg.obj = imageRef;
        mHcPhotoHandler.sendMessage(msg);
    }

    private void showErrorImage(ImageRef imageRef) {
        Message msg = mHcPhotoHandler.obtainMessage();
        msg.what = IMG_SHOW_ERROR;
        msg.obj = imageRef;
        mHcPhotoHandler.sendMessage(msg);
    }

    /**
     * All SDK downloads go through the handler thread, so the map update and the download call for
     * one request happen in order there.
     */
    private void requestImage(ImageRef ref) {
        Message msg = mHcImageHandler.obtainMessage();
        msg.what = HcImageHandler.MSG_GET;
        msg.obj = ref;
        mHcImageHandler.sendMessage(msg);
    }

    public void resetCache(int size) {
        ImageLoader.getInstance().resetCacheSize(size);
    }

    public void removeResource(ImageView img) {
        // Removal runs on the handler thread, after any get request already queued for the same
        // view.
        mHcImageHandler.sendMessage(mHcImageHandler.obtainMessage(HcImageHandler.MSG_CLEAR_IMG, img));
    }

    public void clearViewResource() {
        // Clears on the calling thread, not through the handler, so a get message still queued
        // adds its entry back afterwards.
        mImageViewMap.clear();
    }

    /**
     * Clears the singleton field before stopping the image thread, so a later getInstance builds a
     * fresh loader. Pending messages on both handlers are discarded.
     */
    public void quit() {
        clearViewResource();
        ImageLoader.getInstance().quit();
        if (mHcPhotoHandler != null) {
            mHcPhotoHandler.removeCallbacksAndMessages(null);
        }
        mInstance = null;
        MyApplication.getInstance().getCache().getHandlerMap()
                .remove(HcImageLoader.class.getSimpleName());

        if (mHcImageHandlerThread != null) {
            mHcImageHandlerThread.quit();
            mHcImageHandlerThread = null;
        }

        if (mHcImageHandler != null) {
            mHcImageHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Handles result codes whose obj is a cache path, plus the loader's own network-path messages.
     * Holding the loader weakly means messages that arrive after it has been collected are
     * ignored.
     */
    private static class HcPhotoHandler extends Handler {
        private WeakReference<HcImageLoader> mWeakReference;

        public HcPhotoHandler(HcImageLoader hcImageLoader) {
            mWeakReference = new WeakReference<HcImageLoader>(hcImageLoader);
        }

        @Override
        public void handleMessage(Message msg) {
            HcImageLoader outClass = mWeakReference.get();
            if (outClass == null) {
                return;
            }

            // Codes 35, 37 and 50 are treated as success, and 38 and 51 as failure; each carries
            // the cache path as its obj.
            switch (msg.what) {
                case 35:
                case 37:
                case 50:
                    LogEx.d(tag, "MSG_PHOTO_DOWNLOAD_REALTIME_SUCCESS");
                    String cachePath = (String) msg.obj;
                    outClass.processDownloadResult(cachePath, true);
                    break;
                case 38:
                case 51:
                    String cachePath1 = (String) msg.obj;
                    LogEx.d(tag, "MSG_PHOHT_DOWNLOAD_ERROR + cache path = "
                            + cachePath1);
                    outClass.processDownloadResult(cachePath1, false);
                    break;
                case IMG_SHOW:
                    ImageRef ref = (ImageRef) msg.obj;
                    // Entries for the same live view are dropped first, so an older request's
                    // result finds nothing to draw into. The ref is then stored under its cache
                    // path for processBTDownloadResult to find.
                    Iterator<Map.Entry<String, ImageRef>> it = outClass.mImageViewMap
                            .entrySet().iterator();
                    while (it.hasNext()) {
                        ImageRef imageRef = it.next().getValue();
                        if (outClass.getImageView(imageRef) == outClass.getImageView(ref)) {
                            it.remove();
                        }
                    }
                    outClass.mImageViewMap.put(ref.cachePath, ref);
                    try {
                        // Decoding and saving run on this handler's looper. An OutOfMemoryError is
                        // logged and the view is left as it was.
                        Bitmap myBitmap = BitmapFactory.decodeByteArray(
                                ref.data, 0, ref.data.length);
                        if (myBitmap != null) {
                            LogEx.d(tag, "imgshowcachePath:" + ref.cachePath);
                            ImageLoader.getInstance().saveImage(ref.cachePath,
                                    myBitmap);
                        }
                        // 保存完bt图片，请求显示到imgview
                        outClass.processBTDownloadResult(ref.cachePath, true);
                    } catch (OutOfMemoryError e) {
                        LogEx.e(tag, "out of memory");
                    }
                    break;
                // Failures on the network path are only logged; the view is not changed.
                case IMG_SHOW_ERROR:
                    LogEx.d(tag, "download fail");
                    ImageRef ref1 = (ImageRef) msg.obj;
                    LogEx.d(tag, "cachpath:" + ref1.cachePath);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Takes the ref stored by IMG_SHOW out of the map and loads the saved file into its view if
     * the view is alive and its position is in range. A false result or an empty path does
     * nothing.
     */
    private void processBTDownloadResult(final String cachePath, boolean result) {
        if (!TextUtils.isEmpty(cachePath)) {
            ImageRef imageRef = mImageViewMap.get(cachePath);
            mImageViewMap.remove(cachePath);
            ImageView img = getImageView(imageRef);
            if (img != null) {
                int index = imageRef.position;
                LogEx.d(tag, "index:" + index);
                LogEx.d(tag, "mstart:" + mStartIndex);
                LogEx.d(tag, "mend:" + mEndIndex);
                if (mStartIndex > 0
                        && mEndIndex > 0
                        && (index < mStartIndex || index > mEndIndex)) {
                    LogEx.e(tag, "small img, index not in range");
                    return;
                }
                if (result) {
                    LogEx.d(tag, " BT下载成功cachepath" + cachePath + "index:" + index);
                    ImageLoader.getInstance().loadImage(cachePath, img, imageRef.position);
                }
            }
        }
    }

    /**
     * Resolves the ref by cache path, falling back to the "video" key, and both lookups remove
     * their entry, so a second result for the same path finds nothing. Example: a video request
     * stored under /c/a.jpg plus "video" misses the first lookup and is found by the second.
     */
    private void processDownloadResult(String cachePath, boolean result) {
        if (!TextUtils.isEmpty(cachePath)) {
            ImageRef imageRef = mImageViewMap.get(cachePath);
            mImageViewMap.remove(cachePath);
            ImageView img = getImageView(imageRef);
            if (img == null) {
                imageRef = mImageViewMap.get(cachePath + "video");
                mImageViewMap.remove(cachePath + "video");
                img = getImageView(imageRef);
                if (img == null) {
                    return;
                }
            }

            int index = imageRef.position;
            LogEx.d(tag, "index:" + index);
            LogEx.d(tag, "mstart:" + mStartIndex);
            LogEx.d(tag, "mend:" + mEndIndex);
            // Example: with a range of 10 to 20, a result at index 25 or 3 is skipped, while with
            // mStartIndex still at -1 every index passes.
            if (mStartIndex > 0
                    && mEndIndex > 0
                    && (index < mStartIndex || index > mEndIndex)) {
                LogEx.e(tag, "small img, index not in range");
                return;
            }

            // Big images need a live progress bar: success hands both the bar and the view to
            // ImageLoader, and failure just hides the bar. Refs built without a progress bar get
            // no update here. Thumbnails show the file on success and an error icon on failure.
            if (imageRef.isBigImg) {
                ProgressBar progressBar = getProgressBar(imageRef);
                if (progressBar != null) {
                    if (result) {
                        LogEx.d(tag, "大图下载成功cachepath:" + cachePath);
                        ImageLoader.getInstance().loadImage(cachePath, progressBar, img);
                    } else {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            } else {
                if (result) {
                    LogEx.d(tag, " 缩略图下载成功cachepath" + cachePath + "index:" + index);
                    ImageLoader.getInstance().loadImage(cachePath, img,
                            imageRef.position);
                } else {
                    img.setImageDrawable(MyApplication.getInstance()
                            .getResources()
                            .getDrawable(R.drawable.icon_error));
                }
            }
        }
    }

    /**
     * Null when the ref, its weak reference or the referenced view is gone, so results for
     * collected views are skipped.
     */
    private ImageView getImageView(ImageRef imageRef) {
        if (imageRef == null || imageRef.imageView == null) {
            return null;
        }

        ImageView img = imageRef.imageView.get();
        if (img == null) {
            return null;
        }

        return img;
    }

    /**
     * Unlike getImageView, expects a non-null ref. Returns null when no progress bar was given or
     * it has been collected.
     */
    private ProgressBar getProgressBar(ImageRef imageRef) {
        if (imageRef.progressBar == null) {
            return null;
        }
        ProgressBar progressBar = imageRef.progressBar.get();
        if (progressBar == null) {
            return null;
        }
        return progressBar;
    }

    /**
     * One pending request or fetched result. The view and progress bar are held weakly, so a
     * pending download does not keep a destroyed screen alive. data is filled only on the network
     * path, and a non-empty fileType selects the real-time download.
     */
    public static class ImageRef {
        byte[] data;
        WeakReference<ImageView> imageView;
        WeakReference<ProgressBar> progressBar;
        String cachePath;
        String url;
        String fileId;
        boolean isBigImg = false;
        int position;
        String fileType;
        String fileName;
        boolean isVideo = false;

        /**
         * position stays 0 in the progress-bar constructors, so their callers set it for the range
         * check.
         */
        public ImageRef(ImageView img, ProgressBar pb, String u, String cacP,
                String fId, String fType, String fName, boolean isB, boolean isV) {
            this.imageView = new WeakReference<ImageView>(img);
            this.progressBar = new WeakReference<ProgressBar>(pb);
            this.cachePath = cacP;
            this.url = u;
            this.fileId = fId;
            // 实况图
            this.fileType = fType;
            this.fileName = fName;
            this.isBigImg = isB;
            this.isVideo = isV;
        }

        public ImageRef(ImageView img, ProgressBar pb, String u, String cacP,
                String fId, boolean isB, boolean isV) {
            this.imageView = new WeakReference<ImageView>(img);
            this.progressBar = new WeakReference<ProgressBar>(pb);
            this.cachePath = cacP;
            this.url = u;
            this.fileId = fId;
            this.isBigImg = isB;
            this.isVideo = isV;
        }

        /**
         * Package-private constructors used by the thumbnail overloads; they take a position
         * directly and no progress bar.
         */
        ImageRef(ImageView img, String u, String cacP, String fId,
                String fType, String fName, boolean isB, int pos) {
            this.imageView = new WeakReference<ImageView>(img);
            this.cachePath = cacP;
            this.url = u;
            this.fileId = fId;
            // 实况图
            this.fileType = fType;
            this.fileName = fName;
            this.isBigImg = isB;
            this.position = pos;
        }

        ImageRef(ImageView img, String u, String cacP, String fId,
                boolean isB, int pos) {
            this.imageView = new WeakReference<ImageView>(img);
            this.cachePath = cacP;
            this.url = u;
            this.fileId = fId;
            this.isBigImg = isB;
            this.position = pos;
        }

        /**
         * Result holders for the network path, where data holds the raw downloaded bytes decoded
         * in IMG_SHOW.
         */
        public ImageRef(ImageView img, byte[] d, String cacP) {
            this.imageView = new WeakReference<ImageView>(img);
            this.data = d;
            this.cachePath = cacP;
        }

        public ImageRef(ImageView img, byte[] d, String cacP, int pos) {
            this.imageView = new WeakReference<ImageView>(img);
            this.data = d;
            this.cachePath = cacP;
            this.position = pos;
        }
    }
}
