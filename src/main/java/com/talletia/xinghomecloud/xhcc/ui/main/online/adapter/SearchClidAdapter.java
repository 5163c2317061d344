/*
 * Binds search results to list rows and runs a multi-step download request when a row's download
 * button is tapped. A tap stores the row's link, poster and name in adapter fields, shows progress
 * and asks MainManager for download path info. MainManager replies through the inner Handler,
 * whose message codes move the flow on: a path map (261) leads to a master disk name query, and
 * the disk name (259) picks a path from the map and starts the download. Later codes report
 * success or failure as toasts. The fields hold the state of one pending request, so a second tap
 * before the replies arrive overwrites the first.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.sdk.callback.LinkCallBack;
import com.talletia.xinghomecloud.xhcc.sdk.entity.SearchInfo;
import com.talletia.xinghomecloud.xhcc.sdk.manager.MainManager;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.CustomSelectAdapter;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.ViewHolder;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;
import com.talletia.xinghomecloud.xhcc.util.HcImageLoader;
import com.talletia.xinghomecloud.xhcc.util.ToastUtils;
import com.talletia.xinghomecloud.xhcc.util.XUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class SearchClidAdapter extends CustomSelectAdapter<SearchInfo> {
    private static final String tag = SearchClidAdapter.class.getSimpleName();

    /**
     * Reused by getCachePath to build paths; it is emptied after each use so the next call starts
     * from nothing.
     */
    private StringBuilder stringBuilder = new StringBuilder();

    private MainManager mainManager;

    private SearchChlidAdapterHandler searchChlidAdapterHandler;

    /**
     * Maps the key that FileUtils.getEndPath gives for a disk name to a path prefix; replaced each
     * time message 261 arrives and read by the 259 branch.
     */
    private HashMap<String, String> pathHashMap;

    /**
     * Built in the 259 branch as the map value plus ":/movie/", e.g. a value D gives "D:/movie/".
     */
    private String jddownloadpath = "";

    /**
     * Link of the row tapped last; a non-empty value means a download is pending.
     * queryDownloadPath and the 259 branch both check it, and it is reset to empty once
     * startJDDownload is called, so a repeated disk name reply cannot start a second download.
     */
    private String linkurl = "";

    /**
     * Poster URL saved at tap time and passed on to startJDDownload.
     */
    private String picurl = "";

    /**
     * Name of the tapped row after XUtils.ToSBC, passed to startJDDownload as its last argument.
     */
    private String sourcename = "";

    private String mCacheDir = null;

    /**
     * The Handler is built before MainManager because the manager receives it in its constructor
     * and the replies arrive through it.
     */
    public SearchClidAdapter(Context context, int resLayoutId, List<SearchInfo> list) {
        super(context, resLayoutId, list);
        pathHashMap = new HashMap<>();
        mCacheDir = XUtils.getCacheDir();
        searchChlidAdapterHandler = new SearchChlidAdapterHandler(this);
        mainManager = new MainManager(SearchClidAdapter.class.getSimpleName(), searchChlidAdapterHandler);
    }

    @Override
    public void convert(ViewHolder viewHolder, final SearchInfo searchInfo, final int position) {
        ImageView imgsearch = viewHolder.getImageView(R.id.online_film_img);
        TextView filmName = viewHolder.getTextView(R.id.online_film_name);

        TextView filmsize = viewHolder.getTextView(R.id.online_film_size_tx);
        Button downloadbtn = viewHolder.getButton(R.id.online_film_download_btn);
        downloadbtn.setVisibility(View.VISIBLE);

        String filename = XUtils.ToSBC(searchInfo.getName());

        if (!TextUtils.isEmpty(filename)) {
            filename = filename.replaceAll("\u3000", "");
            filmName.setText(filename);
        }
        // The poster cache file is mCacheDir/resource_id, so two rows with the same resource id
        // share one cached image.
        String cachePath = getCachePath(searchInfo);

        if (!TextUtils.isEmpty(searchInfo.getPoster_img())) {
            LogEx.d(tag, "imgurl:" + searchInfo.getPoster_img());
            HcImageLoader.getInstance().loadImage(searchInfo.getPoster_img(), cachePath, imgsearch, position, -1, -1);
        }

        if (!TextUtils.isEmpty(searchInfo.getTotalsize())) {
            filmsize.setText(searchInfo.getTotalsize());
        }
        // The listener records this row's data in the adapter fields and then starts the chain
        // that the Handler continues. With loginStatus -1 it only shows a toast, and with an empty
        // bt_link it does nothing, so no progress is shown.
        downloadbtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (Cache.loginStatus == -1) {
                    ToastUtils.showToast(R.string.text_stb_not_connect);
                } else {
                    linkurl = searchInfo.getBt_link();
                    picurl = searchInfo.getPoster_img();
                    sourcename = XUtils.ToSBC(searchInfo.getName());
                    if (!TextUtils.isEmpty(linkurl)) {
                        showProgress();
                        // The timer starts before the path query; the Handler's 255, 256 and 4
                        // branches clear the scan timer when a final answer comes back.
                        LinkCallBack.getLinkInterface().startResponseTimer();
                        mainManager.queryJDPathInfo();
                    }
                }
            }
        });

    }

    /**
     * Example: mCacheDir "/cache" and resource id "42" give "/cache/42" on Android, where
     * File.separator is "/". Resetting the shared builder after toString keeps each path from
     * being appended to the one before it.
     */
    private String getCachePath(SearchInfo searchInfo) {
        String cachePath = stringBuilder.append(mCacheDir).append(File.separator).append(searchInfo.getResource_id())
                .toString();

        stringBuilder.setLength(0);
        return cachePath;
    }

    /**
     * Static, holding the adapter only weakly, so queued messages do not keep the adapter alive;
     * messages that arrive after it has been collected are dropped. The no-argument Handler
     * constructor binds it to the Looper of the thread that builds the adapter.
     */
    private static class SearchChlidAdapterHandler extends Handler {
        private WeakReference<SearchClidAdapter> mWeakReference;

        public SearchChlidAdapterHandler(SearchClidAdapter activity) {
            mWeakReference = new WeakReference<SearchClidAdapter>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SearchClidAdapter activity = mWeakReference.get();
            if (null == activity)
                return;
            switch (msg.what) {
            // download task added
            case 255:
                activity.hideProgress();
                LinkCallBack.getLinkInterface().clearScanTimer();
                ToastUtils.showToast(R.string.toast_download_now);
                break;
            // adding the download task failed, msg.obj holds the return code
            case 256:
                activity.hideProgress();
                LinkCallBack.getLinkInterface().clearScanTimer();
                String returncode = (String) msg.obj;
                LogEx.d(tag, "returncode:" + returncode);
                // XUtils.BTErrorCode is tried first. Only when it returns empty text do the fixed
                // codes below choose a toast, and any other code gets the generic add-task failure
                // text.
                if (!TextUtils.isEmpty(XUtils.BTErrorCode(returncode))) {
                    ToastUtils.showToast(XUtils.BTErrorCode(returncode));
                } else {
                    if (returncode.equals("-2")) {
                        ToastUtils.showToast(String.format(activity.mContext.getResources().getString(
                                R.string.toast_masterdisk_no_space, returncode)));
                    } else if (returncode.equals("202")) {
                        ToastUtils.showToast(String.format(activity.mContext.getResources().getString(
                                R.string.toast_task_exsit, returncode)));
                    } else if (returncode.equals("-1")) {
                        ToastUtils.showToast(String.format(activity.mContext.getResources().getString(
                                R.string.toast_network_unavailabl, returncode)));
                    } else if (returncode.equals("205")) {
                        ToastUtils.showToast(String.format(activity.mContext.getResources().getString(
                                R.string.toast_storage_path_error, returncode)));
                    } else if (returncode.equals("842")) {
                        ToastUtils.showToast(String.format(activity.mContext.getResources().getString(
                                R.string.toast_backend_server_timeout, returncode)));
                    } else {
                        ToastUtils.showToast(String.format(activity.mContext.getResources().getString(
                                R.string.toast_add_task_fail, returncode)));
                    }
                }
                break;
            // download paths received
            case 261:
                // Progress stays visible here because the flow goes on: the map is stored and, if
                // a link is still pending, the master disk name is queried next.
                LogEx.d(tag, "MSG_GET_JD_DOWNLOAD_PATH_SUCCESS");
                activity.pathHashMap = (HashMap<String, String>) msg.obj;
                activity.queryDownloadPath(activity.pathHashMap);
                break;
            // querying the download paths failed
            case 262:
                activity.hideProgress();
                LogEx.d(tag, "query jd download path fail");
                String errorcode = (String) msg.obj;
                // An empty error code shows no toast, but progress has already been hidden.
                if (!TextUtils.isEmpty(errorcode)) {
                    ToastUtils.showToast(String.format(
                            activity.mContext.getResources().getString(R.string.toast_query_downloadpath_fail),
                            errorcode));
                }
                break;
            // server connection failed
            case 4:
                activity.hideProgress();
                LinkCallBack.getLinkInterface().clearScanTimer();
                ToastUtils.showToast(R.string.toast_connect_server_fail);
                break;
            // querying the master disk name failed
            case 260:
                activity.hideProgress();
                LogEx.d(tag, "query masterdiskname fail");
                break;
            // master disk name received, start the download on it
            case 259: {
                // The disk name is reduced with FileUtils.getEndPath and looked up in the map from
                // 261. An empty name or a missing key ends the flow with progress hidden and only
                // a log line.
                String diskname = (String) msg.obj;
                if (!TextUtils.isEmpty(diskname)) {
                    if (activity.pathHashMap.containsKey(FileUtils.getEndPath(diskname))) {
                        activity.jddownloadpath = activity.pathHashMap.get(FileUtils.getEndPath(diskname)) + ":/movie/";
                        if (!TextUtils.isEmpty(activity.linkurl)) {
                            LogEx.d(tag, "jd download linkurl:" + activity.linkurl);
                            LogEx.d(tag, "jd download path:" + activity.jddownloadpath);
                            LogEx.d(tag, "jd download picurl:" + activity.picurl);
                            activity.mainManager.startJDDownload(activity.linkurl, activity.jddownloadpath,
                                    activity.picurl,
                                    activity.sourcename);
                            // Clearing the link marks the request as sent; the outcome arrives
                            // later as 255 or 256.
                            activity.linkurl = "";
                        }
                    } else {
                        activity.hideProgress();
                        LogEx.d(tag, "hashmap not contains key");
                    }
                } else {
                    activity.hideProgress();
                    LogEx.d(tag, "masterdiskname empty");
                }
            }
                break;
            default:
                break;
            }

        }
    }

    /**
     * Continues the chain only while a link is pending; once linkurl has been cleared, no disk
     * name query is made.
     */
    private void queryDownloadPath(HashMap<String, String> pathHashMap) {
        if (!TextUtils.isEmpty(linkurl)) {
            mainManager.queryMasterDiskName();
        }

    }

}
