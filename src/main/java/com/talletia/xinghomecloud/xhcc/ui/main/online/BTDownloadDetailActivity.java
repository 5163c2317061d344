/*
 * Shows the detail screen for one BT download resource, then lets the user send it to the box for
 * download or open the transfer list. onCreate reads the intent extras, registers a message
 * handler, binds the views and switches the layout between the type-1 form (time and size) and the
 * other form (series and episodes). It then shows the passed name, rating and poster at once and
 * asks BTDownloadMgr for the full detail; the success callback fills the rest from the detail
 * BTDownloadMgr keeps. The download button either fetches a link and starts the download (type 1)
 * or opens a series picker; task results come back as Messages to the handler, which hides
 * progress and shows toasts. The transfer-dot flag in default preferences is shared by initWidget,
 * processAddTaskSucess and the title-bar right button.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.StringUtil;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.sdk.callback.LinkCallBack;
import com.talletia.xinghomecloud.xhcc.sdk.manager.MainManager;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.online.adapter.BTDownloadRelatedResouceAdapter;
import com.talletia.xinghomecloud.xhcc.ui.main.online.entity.BTDownloadRelatedResourceInfo;
import com.talletia.xinghomecloud.xhcc.ui.main.online.entity.BTDownloadResourceDetailInfo;
import com.talletia.xinghomecloud.xhcc.ui.main.online.entity.BTDownloadResourceDetailReq;
import com.talletia.xinghomecloud.xhcc.ui.main.online.entity.BTDownloadResourceLinkByBatchReq;
import com.talletia.xinghomecloud.xhcc.ui.main.online.entity.BTDownloadResourceLinkInfo;
import com.talletia.xinghomecloud.xhcc.ui.main.online.manager.BTDownloadMgr;
import com.talletia.xinghomecloud.xhcc.ui.main.online.view.BTDownloadSeriesDialog;
import com.talletia.xinghomecloud.xhcc.ui.main.online.view.MyGridView;
import com.talletia.xinghomecloud.xhcc.ui.transfer.TransferActivity;
import com.talletia.xinghomecloud.xhcc.util.HcImageLoader;
import com.talletia.xinghomecloud.xhcc.util.ToastUtils;
import com.talletia.xinghomecloud.xhcc.util.XUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class BTDownloadDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used as the log tag and also as the key for the handler map and the MainManager, so every
     * instance of this screen registers under the same key, including one opened from the
     * recommendation grid.
     */
    private static final String LOG_TAG = BTDownloadDetailActivity.class.getSimpleName();

    /**
     * Defaults to 1 only when the intent has no extras at all; if extras exist but lack
     * "resource_type", Bundle.getInt returns 0 and the screen takes the non-1 (series) path.
     */
    private int m_iResourceType = 1;
    /**
     * Null when the matching extra is missing; the string fields are checked with
     * StringUtil.isEmptyString before display.
     */
    private String m_strResourceID = null;
    private String m_strResourceName = null;
    private String m_strResourceRating = null;
    private String m_strResourcePoster = null;
    
    private TextView m_txtvewTitleBarFilmName = null;
    private ImageView m_imgvewPoster = null;

    private TextView m_txtvewRating = null;
    private TextView m_txtvewYear = null;
    private TextView m_txtvewArea = null;
    private TextView m_txtvewType = null;
    private TextView m_txtvewTime = null;
    private TextView m_txtvewSeries = null;
    private TextView m_txtvewDirector = null;
    private TextView m_txtvewActor = null;

    private TextView m_txtvewFilmName = null;
    private TextView m_txtvewSource = null;
    private TextView m_txtvewSize = null;
    private TextView m_txtvewEpisode = null;

    private ImageView m_imgvewIntro = null;
    private TextView m_txtvewIntro = null;

    private MyGridView m_gridvewRecommend = null;
    /**
     * Created on demand by the download button and kept so the back key and the left title button
     * can dismiss it while it is showing.
     */
    private BTDownloadSeriesDialog m_dlgSeriesSelect = null;
    /**
     * Stays null until a detail request succeeds; the series branch of the download button refuses
     * to open the picker while it is null.
     */
    private BTDownloadResourceDetailInfo m_detailInfo = null;

    /**
     * Holds the activity only weakly, so messages that arrive after the screen is gone are
     * dropped.
     */
    private BTDownloadDetailHandler m_BTDownloadDetailHandler = null;
    private MainManager m_mainManager = null;

    private BTDownloadRelatedResouceAdapter m_BTDownloadRelatedResouceAdapter = null;
    /**
     * Grid clicks index this field by position, so it must refer to the list the recommendation
     * adapter shows; refreshUIView replaces it with the detail's list.
     */
    private ArrayList<BTDownloadRelatedResourceInfo> m_lstBTDownloadRelatedResourceInfo = new ArrayList<BTDownloadRelatedResourceInfo>();
    /**
     * Replaced by the list BTDownloadMgr holds after a link request succeeds; only its first entry
     * is used.
     */
    private ArrayList<BTDownloadResourceLinkInfo> m_lstBTDownloadResourceLinkInfo = new ArrayList<BTDownloadResourceLinkInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before initWidget because initWidget reads m_iResourceType, and
        // initUIObject needs the views initWidget binds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_btdownload_detail);
        setImmerse(this);

        initData();
        initWidget();
        initUIObject();
    }

    private void initData() {
        // With no extras every resource field keeps its default: type 1 and null strings.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            m_iResourceType = bundle.getInt("resource_type");
            m_strResourceName = bundle.getString("resource_name");
            m_strResourceID = bundle.getString("resource_id");
            m_strResourceRating = bundle.getString("resource_rating");
            m_strResourcePoster = bundle.getString("resource_poster");
            LogEx.w(LOG_TAG,
                    "intentMsg: m_iResourceType = " + m_iResourceType
                            + "; m_strResourceName = " + m_strResourceName
                            + "; m_strResourceID = " + m_strResourceID
                            + "; m_strResourceRating = " + m_strResourceRating
                            + "; m_strResourcePoster = " + m_strResourcePoster);
        }

        // The handler is put into the application cache's handler map so code outside this
        // activity can post task results to it, and the same handler is passed to the MainManager.
        m_BTDownloadDetailHandler = new BTDownloadDetailHandler(this);
        MyApplication.getInstance().getCache().getHandlerMap().put(LOG_TAG, m_BTDownloadDetailHandler);
        m_mainManager = new MainManager(LOG_TAG, m_BTDownloadDetailHandler);
    }

    private void initWidget() {
        // Restores the transfer dot from the persisted flag; processAddTaskSucess sets the flag
        // and the right title-bar button clears it.
        if(XUtils.getDefaultPref().getBoolean("transfer_dot_isvisible", false)
                && findViewById(R.id.imgvew_transfer_dot).getVisibility() == View.GONE) {
            findViewById(R.id.imgvew_transfer_dot).setVisibility(View.VISIBLE);
        }
        
        m_txtvewTitleBarFilmName = (TextView) findViewById(R.id.txtvew_titlebar_filmname);
        m_imgvewPoster = (ImageView) findViewById(R.id.imgvew_poster);

        m_txtvewRating = (TextView) findViewById(R.id.txtvew_score);
        m_txtvewYear = (TextView) findViewById(R.id.txtvew_info_year);
        m_txtvewArea = (TextView) findViewById(R.id.txtvew_info_area);
        m_txtvewType = (TextView) findViewById(R.id.txtvew_info_type);
        m_txtvewTime = (TextView) findViewById(R.id.txtvew_info_time);
        m_txtvewSeries = (TextView) findViewById(R.id.txtvew_info_series);
        m_txtvewDirector = (TextView) findViewById(R.id.txtvew_info_director);
        m_txtvewActor = (TextView) findViewById(R.id.txtvew_info_actor);

        m_txtvewFilmName = (TextView) findViewById(R.id.txtvew_filmname);
        m_txtvewSource = (TextView) findViewById(R.id.txtvew_source);
        m_txtvewSize = (TextView) findViewById(R.id.txtvew_size);
        m_txtvewEpisode = (TextView) findViewById(R.id.txtvew_episode);

        m_imgvewIntro = (ImageView) findViewById(R.id.imgvew_arrow);
        m_txtvewIntro = (TextView) findViewById(R.id.txtvew_intro);

        m_gridvewRecommend = (MyGridView) findViewById(R.id.gridvew_recommend);
        // Type 1 shows the duration row and size text and hides the series row and episode text;
        // any other value does the reverse. refreshUIView fills only the views shown here.
        if (m_iResourceType == 1) {
            ((LinearLayout) findViewById(R.id.llayout_time)).setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.llayout_series)).setVisibility(View.GONE);
            m_txtvewSize.setVisibility(View.VISIBLE);
            m_txtvewEpisode.setVisibility(View.GONE);
        } else {
            ((LinearLayout) findViewById(R.id.llayout_time)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.llayout_series)).setVisibility(View.VISIBLE);
            m_txtvewSize.setVisibility(View.GONE);
            m_txtvewEpisode.setVisibility(View.VISIBLE);
        }

        ((RelativeLayout) findViewById(R.id.rlayout_titlebar_left)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.rlayout_titlebar_right)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_download2box)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.llayout_arrow)).setOnClickListener(this);

        // Tapping a recommendation starts a new detail screen on top of this one, carrying this
        // screen's resource type and the tapped item's name, id, score and poster.
        m_gridvewRecommend.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BTDownloadRelatedResourceInfo info = m_lstBTDownloadRelatedResourceInfo.get(position);
                Intent intent = new Intent(BTDownloadDetailActivity.this, BTDownloadDetailActivity.class);
                intent.putExtra("resource_type", m_iResourceType);
                intent.putExtra("resource_name", info.getName());
                intent.putExtra("resource_id", info.getResource_id());
                intent.putExtra("resource_rating", info.getScore());
                intent.putExtra("resource_poster", info.getPoster_img());
                startActivity(intent);
            }
        });
    }

    private void initUIObject() {
        // Name, rating and poster come straight from the extras so the header shows before the
        // detail request returns.
        if (!StringUtil.isEmptyString(m_strResourceName)) {
            m_txtvewTitleBarFilmName.setText(m_strResourceName);
        }

        if (!StringUtil.isEmptyString(m_strResourceRating)) {
            // The rating is put into the btdownload_score format string rather than shown raw.
            m_txtvewRating.setText(String.format(getString(R.string.btdownload_score), m_strResourceRating));
        }

        if(!StringUtil.isEmptyString(m_strResourcePoster)) {
            // The poster is cached under a directory derived from the resource id, so each
            // resource has its own cache path.
            String cachePath = XUtils.getCacheDir(m_strResourceID);
            HcImageLoader.getInstance().loadImage(m_strResourcePoster, cachePath, m_imgvewPoster, 0, -1, -1);
        }

        // The progress indicator shown here is hidden in the detail callback, whether the request
        // succeeds or fails.
        showProgress();
        // The detail is requested with m_strResourceID in both branches.
        if (m_iResourceType == 1 && !TextUtils.isEmpty(m_strResourceID)) {
            getResourceDetail(m_strResourceID);
        } else {
            getResourceDetail(m_strResourceID);
        }
    }

    // 获取资源详细信息
    private void getResourceDetail(String resourceid) {
        // The listener gets only a return code and message; the detail itself is read from
        // BTDownloadMgr in refreshUIView.
        LogEx.w(LOG_TAG, "getResourceDetail resourceid=" + resourceid);
        BTDownloadResourceDetailReq req = new BTDownloadResourceDetailReq(resourceid);
        BTDownloadMgr.getInstance().getResourceDetail(req,
                new BTDownloadMgr.OnBTDownloadResourceDetailReturnListener() {
            @Override
            public void OnBTDownloadResourceDetailReturn(String returncode, String errormsg) {
                LogEx.w(LOG_TAG, "OnBTDownloadResourceDetailReturn: returncode = " + returncode + "; errormsg = " + errormsg);
                hideProgress();
                // A return code of "0" counts as success; any other value, including null, shows
                // the failure toast and leaves the detail views empty.
                if (StringUtil.isSameString(returncode, "0")) {
                    refreshUIView();
                } else {
                    ToastUtils.showToast(R.string.btdownload_resourcedetail_fail_toast);
                }
            }
        });
    }

    // 下载电影请求资源链接
    private void getMovieResourceLink(String resourceid) {
        // Progress stays on after a successful start; it is hidden by the handler when a
        // task-result message arrives, or here on any failure.
        LogEx.w(LOG_TAG, "getMovieResourceLink resourceid=" + resourceid);
        showProgress();
        BTDownloadResourceLinkByBatchReq req = new BTDownloadResourceLinkByBatchReq(resourceid);
        // Index 0 and count 1 request only the first link of the batch, which is the only one
        // checked below.
        req.setIndex(0);
        req.setCount(1);
        BTDownloadMgr.getInstance().getResourceLinkByBatch(req,
                new BTDownloadMgr.OnBTDownloadResourceLinkReturnListener() {
            @Override
            public void OnBTDownloadResourceLinkReturn(String returncode, String errormsg) {
                LogEx.w(LOG_TAG, "OnBTDownloadResourceLinkReturn: returncode = " + returncode + "; errormsg = " + errormsg);
                if (StringUtil.isSameString(returncode, "0")) {
                    // 获取资源所有下载链接
                    m_lstBTDownloadResourceLinkInfo = BTDownloadMgr.getInstance().getBTDownloadResourceLinkInfo();
                    if (m_lstBTDownloadResourceLinkInfo.size() > 0) {
                        // An empty or null first link is treated the same as no links: progress
                        // hidden and a failure toast.
                        String link = m_lstBTDownloadResourceLinkInfo.get(0).getBt_link();
                        if (TextUtils.isEmpty(link)) {
                            hideProgress();
                            ToastUtils.showToast(R.string.btdownload_resourcelink_fail_toast);
                        } else {
                            // 开始下载
                            BTDownloadMgr.getInstance().startJDDownload(m_strResourceID, m_strResourcePoster,
                                    new BTDownloadMgr.OnBTDownloadJDDownloadReturnListener() {
 
                                @Override
                                public void OnBTDownloadJDDownloadReturn(String returncode, String errormsg) {
                                    LogEx.w(LOG_TAG, "OnBTDownloadJDDownloadReturn: returncode = " + returncode + "; errormsg = " + errormsg);
                                   // Only a non-"0" code is handled here, showing the code in the
                                   // btdownload_download toast; on "0" the outcome is left to the
                                   // handler messages.
                                   if (!StringUtil.isSameString(returncode, "0")) {
                                        hideProgress();
                                        ToastUtils.showToast(String.format(getResources().getString(
                                            R.string.btdownload_download_toast), returncode));
                                    }
                                }
                            });
                        }
                    } else {
                        hideProgress();
                        ToastUtils.showToast(R.string.btdownload_resourcelink_fail_toast);
                    }
                } else {
                    hideProgress();
                    ToastUtils.showToast(R.string.btdownload_resourcelink_fail_toast);
                }
            }
        });
    }

    private void refreshUIView() {
        // Reads the detail BTDownloadMgr stored for the last request and keeps it so the series
        // picker can use its series count.
        BTDownloadResourceDetailInfo detailInfo = BTDownloadMgr.getInstance().getBTDownloadResourceDetailInfo();
        m_detailInfo = detailInfo;

        m_txtvewYear.setText(detailInfo.getYear());
        m_txtvewArea.setText(detailInfo.getCountry());
        m_txtvewType.setText(detailInfo.getType());

        if (m_iResourceType == 1) {
            // Duration and size go into their format strings only on the type-1 layout; the series
            // count fills both the episode text and the series row otherwise.
            m_txtvewTime.setText(String.format(getString(R.string.btdownload_mins), detailInfo.getTime()));
            m_txtvewSize.setText(String.format(getString(R.string.btdownload_size), detailInfo.getSize()));
        } else {
            m_txtvewEpisode.setText(String.format(getString(R.string.btdownload_episode), detailInfo.getSeries()));
            m_txtvewSeries.setText(String.valueOf(detailInfo.getSeries()));
        }

        m_txtvewDirector.setText(detailInfo.getDirector());
        // Joins the actor names with " / ", stopping before the last separator: ["A", "B", "C"]
        // gives "A / B / C", one name gives just that name, and an empty array gives "".
        StringBuffer buffer = new StringBuffer();
        String[] actors = detailInfo.getActor();
        for (int i = 0; i < actors.length; i++) {
            buffer.append(actors[i]);
            if (i == actors.length - 1) {
                break;
            }
            buffer.append(" / ");
        }
        m_txtvewActor.setText(buffer.toString());

        // The film name comes from the intent extra, not from the detail.
        m_txtvewFilmName.setText(m_strResourceName);
        m_txtvewSource.setText(String.format(getString(R.string.btdownload_form), detailInfo.getSite_name()));

        m_txtvewIntro.setText(detailInfo.getIntro());

        m_lstBTDownloadRelatedResourceInfo = detailInfo.getRelated_resources();
        // The adapter is created once and bound to the list assigned just above; a later refresh
        // only calls notifyDataSetChanged.
        if (m_BTDownloadRelatedResouceAdapter == null) {
            m_BTDownloadRelatedResouceAdapter = new BTDownloadRelatedResouceAdapter(
                    getApplicationContext(),
                    R.layout.view_btdownload_detail_recommend_item,
                    m_lstBTDownloadRelatedResourceInfo);
            m_gridvewRecommend.setAdapter(m_BTDownloadRelatedResouceAdapter);
        }
        m_BTDownloadRelatedResouceAdapter.notifyDataSetChanged();

        ((ScrollView) findViewById(R.id.scrollvew_detail)).smoothScrollTo(0, 20);
    }

    private void processAddTaskSucess() {
        // The flag and dot change only when the dot is hidden; the flag persists so initWidget
        // shows the dot again on the next detail screen.
        if(findViewById(R.id.imgvew_transfer_dot).getVisibility() == View.GONE) {
            XUtils.getDefaultPref().edit().putBoolean("transfer_dot_isvisible", true).commit();
            findViewById(R.id.imgvew_transfer_dot).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        doBtnAction(v);
    }

    private void doBtnAction(View view) {
        switch (view.getId()) {
            case R.id.rlayout_titlebar_left:
                // The picker is dismissed before finishing so it does not stay attached to a
                // finished activity.
                if (m_dlgSeriesSelect != null && m_dlgSeriesSelect.isShowing()) {
                    m_dlgSeriesSelect.dismiss();
                }

                // The result is RESULT_OK with an intent naming DownloadActivity, returned to
                // whatever started this screen.
                Intent intent = new Intent(this, DownloadActivity.class);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.rlayout_titlebar_right:
                // Opening the transfer list clears both the persisted flag and the dot, so it
                // stays hidden on later screens too.
                if(findViewById(R.id.imgvew_transfer_dot).getVisibility() == View.VISIBLE) {
                    XUtils.getDefaultPref().edit().putBoolean("transfer_dot_isvisible", false).commit();
                    findViewById(R.id.imgvew_transfer_dot).setVisibility(View.GONE);
                }
                Intent intent2 = new Intent(this, TransferActivity.class);
                // The "from_download" extra is set to 2 for TransferActivity.
                intent2.putExtra("from_download", 2);
                startActivity(intent2);
                break;
            case R.id.btn_download2box:
                if (m_iResourceType == 1) {
                    // A loginStatus of -1 blocks the download with the not-connected toast; any
                    // other value goes on to the link request.
                    if (Cache.loginStatus == -1) {
                        ToastUtils.showToast(R.string.text_stb_not_connect);
                    } else {
                        getMovieResourceLink(m_strResourceID);
                    }
                } else {
                    // A new dialog is built only when none is showing, using the series count from
                    // the detail this screen loaded. showAtBottom runs in both cases.
                    if (m_detailInfo == null) {
                        ToastUtils.showToast(R.string.btdownload_resourcedetail_fail_toast);
                        break;
                    }
                    if (m_dlgSeriesSelect == null || !m_dlgSeriesSelect.isShowing()) {
                        m_dlgSeriesSelect = new BTDownloadSeriesDialog(this,
                                m_detailInfo.getSeries(),
                                m_strResourceID, m_strResourcePoster, m_strResourceName);
                        m_dlgSeriesSelect.setOnPositiveButtonClickReturnListener(
                                new BTDownloadSeriesDialog.OnPositiveButtonClickReturnListener() {
                            @Override
                            public void OnPositiveButtonClickReturn(String returncode, String errormsg) {
                                LogEx.w(LOG_TAG, "OnPositiveButtonClickReturnListener: returncode = "
                                    + returncode + "; errormsg = " + errormsg);
                                // The picker reports "0" to show progress and "-1" to hide it;
                                // other codes leave the indicator as it is until a handler message
                                // hides it.
                                if (StringUtil.isSameString(returncode, String.valueOf(0))) {
                                    showProgress();
                                } else if (StringUtil.isSameString(returncode, String.valueOf(-1))) {
                                    hideProgress();
                                }
                            }
                        });
                    }
                    m_dlgSeriesSelect.showAtBottom();
                }
                break;
            case R.id.llayout_arrow:
                // The arrow's tag starts as null, so the first tap takes the else branch: it
                // expands the intro to unlimited lines and tags the arrow "open"; the next tap
                // collapses it to one line and tags it "close".
                if (TextUtils.equals((String) m_imgvewIntro.getTag(), "open")) {
                    m_imgvewIntro.setImageResource(R.drawable.arrow_open);
                    m_imgvewIntro.setTag("close");

                    m_txtvewIntro.setMaxLines(1);
                    // requestLayout makes the scroll content measure again after the line limit
                    // changes.
                    m_txtvewIntro.requestLayout();
                } else {
                    m_imgvewIntro.setImageResource(R.drawable.arrow_close);
                    m_imgvewIntro.setTag("open");

                    m_txtvewIntro.setMaxLines(Integer.MAX_VALUE);
                    m_txtvewIntro.requestLayout();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open series picker; only a second press leaves the screen.
        if (m_dlgSeriesSelect != null && m_dlgSeriesSelect.isShowing()) {
            m_dlgSeriesSelect.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Static, holding a WeakReference, so queued messages do not keep a finished activity alive;
     * if the activity is gone the message is ignored.
     */
    private static class BTDownloadDetailHandler extends Handler {
        private WeakReference<BTDownloadDetailActivity> mWeakReference;

        public BTDownloadDetailHandler(BTDownloadDetailActivity activity) {
            mWeakReference = new WeakReference<BTDownloadDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BTDownloadDetailActivity activity = mWeakReference.get();
            if (activity != null) {
                // Every message that reaches a live activity hides progress first, including
                // message codes with no case below.
                activity.hideProgress();

                switch (msg.what) {
                    // Both codes are logged as a task-added success: the scan timer is cleared, a
                    // toast shown and the transfer dot turned on.
                    case 255:
                    case 267:
                        LogEx.d(LOG_TAG, "MSG_ADD_JD_DOWNLOAD_TASK_SUCCESS");
                        LinkCallBack.getLinkInterface().clearScanTimer();
                        ToastUtils.showToast(R.string.toast_download_now);
                        activity.processAddTaskSucess();
                        break;
                    case 259:
                        LogEx.d(LOG_TAG, "MSG_GET_MASTERDISKNAME_SUCCESS");
                        ToastUtils.showToast(R.string.btdownload_masterdiskname_success_toast);
                        break;
                    case 260:
                        LogEx.d(LOG_TAG, "MSG_GET_MASTERDISKNAME_FAIL");
                        ToastUtils.showToast(R.string.btdownload_masterdiskname_fail_toast);
                        LinkCallBack.getLinkInterface().clearScanTimer();
                        LogEx.d(LOG_TAG, "query masterdiskname fail");
                        break;
                    case 270:
                        LogEx.d(LOG_TAG, "MSG_JD_DOWNLOAD_CONNECT_TIME_OUT");
                        ToastUtils.showToast(R.string.toast_connection_time_out);
                        break;
                    case 262:
                        LogEx.d(LOG_TAG, "query jd download path fail");
                        // This case expects msg.obj to be a String error code; an empty or null
                        // code shows no toast.
                        String errorcode = (String) msg.obj;
                        if(!TextUtils.isEmpty(errorcode)) {
                            ToastUtils.showToast(String.format(activity.getResources().getString(
                                    R.string.toast_query_downloadpath_fail), errorcode));
                        }
                        break;
                    case 269:
                        ToastUtils.showToast(R.string.toast_query_bt_link_fail);
                        break;
                    case 4:
                        LogEx.d(LOG_TAG, "MSG_RESPONSE_TIME_OUT");
                        LinkCallBack.getLinkInterface().clearScanTimer();
                        ToastUtils.showToast(R.string.toast_connect_server_fail);
                        break;
                    case 256:
                    case 268:
                        LinkCallBack.getLinkInterface().clearScanTimer();
                        // msg.obj is read as a String return code and passed first to
                        // XUtils.BTErrorCode; if that gives a non-empty text it is shown as is.
                        String returncode = (String) msg.obj;
                        LogEx.d(LOG_TAG, "returncode:" + returncode);
                        if (!TextUtils.isEmpty(XUtils.BTErrorCode(returncode))) {
                            ToastUtils.showToast(XUtils.BTErrorCode(returncode));
                        } else {
                            // Only when XUtils.BTErrorCode gives an empty text are the fixed codes
                            // matched: for example "202" shows toast_task_exsit, and a code
                            // outside the listed ones shows toast_add_task_fail.
                            if(returncode.equals("-2")) {
                                ToastUtils.showToast(String.format(activity.getResources().getString(
                                        R.string.toast_masterdisk_no_space, returncode)));
                            }else if(returncode.equals("202")) {
                                ToastUtils.showToast(String.format(activity.getResources().getString(
                                        R.string.toast_task_exsit, returncode)));
                            }else if(returncode.equals("-1")) {
                                ToastUtils.showToast(String.format(activity.getResources().getString(
                                        R.string.toast_network_unavailabl, returncode)));
                            }else if(returncode.equals("205")) {
                                ToastUtils.showToast(String.format(activity.getResources().getString(
                                        R.string.toast_storage_path_error, returncode)));
                            }else if(returncode.equals("842")) {
                                ToastUtils.showToast(String.format(activity.getResources().getString(
                                        R.string.toast_backend_server_timeout, returncode)));
                            }else {
                                ToastUtils.showToast(String.format(activity.getResources().getString(
                                        R.string.toast_add_task_fail, returncode)));
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
