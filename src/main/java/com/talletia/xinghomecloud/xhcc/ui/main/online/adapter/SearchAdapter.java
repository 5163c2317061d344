/*
 * Shows search results as rows grouped under sticky headers named by each item's site, starts
 * downloads from a row's button, and loads poster images for the rows in view once scrolling
 * stops. The constructor makes the adapter the list's scroll listener and registers a handler,
 * which holds the adapter weakly, in the application cache's handler map; messages to it hide the
 * progress indicator and turn download outcomes into toasts. Section data lives in mSectionIndices
 * and mSectionLetters, built by updateData from runs of equal getSection values, and must be
 * rebuilt after mList changes for the section methods to match the rows.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.StringUtil;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.sdk.callback.LinkCallBack;
import com.talletia.xinghomecloud.xhcc.sdk.entity.SearchInfo;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.CustomSelectAdapter;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.ViewHolder;
import com.talletia.xinghomecloud.xhcc.ui.common.view.stickylistheaders.StickyListHeadersAdapter;
import com.talletia.xinghomecloud.xhcc.ui.common.view.stickylistheaders.StickyListHeadersListView;
import com.talletia.xinghomecloud.xhcc.ui.main.local.adapter.LocalAlbumPhotoAdapter;
import com.talletia.xinghomecloud.xhcc.ui.main.online.entity.BTDownloadResourceLinkByBatchReq;
import com.talletia.xinghomecloud.xhcc.ui.main.online.manager.BTDownloadMgr;
import com.talletia.xinghomecloud.xhcc.ui.main.online.view.BTDownloadSeriesDialog;
import com.talletia.xinghomecloud.xhcc.util.HcImageLoader;
import com.talletia.xinghomecloud.xhcc.util.ToastUtils;
import com.talletia.xinghomecloud.xhcc.util.XUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 电影搜索结果adapter
 *
 * @Title:SearchAdapter
 * @Description:电影搜索结果adapter
 */
public class SearchAdapter extends CustomSelectAdapter<SearchInfo> implements StickyListHeadersAdapter,
        SectionIndexer,
        BTDownloadMgr.OnBTDownloadJDDownloadReturnListener, AbsListView.OnScrollListener
{
    /**
     * Log tag, and also the key under which the handler is registered.
     */
    private static final String tag = SearchAdapter.class.getSimpleName();
    /**
     * Poster URL of the last film whose download button was clicked; cleared when a start fails or
     * the handler gets a result.
     */
    private String picurl = "";
    /**
     * Reused buffer for getCachePath, emptied after each path is built.
     */
    private StringBuilder stringBuilder = new StringBuilder();
    private String mCacheDir;
    private SearchAdapterHandler searchAdapterHandler;
    private Context mContext;
    /**
     * Parallel arrays: mSectionIndices[i] is the position of the first item of section i, and
     * mSectionLetters[i] is that item's site name; both stay null until updateData runs.
     */
    private String[] mSectionLetters;
    private int[] mSectionIndices;
    /**
     * Kept so that a click while the picker is showing reuses it instead of opening a second one.
     */
    private BTDownloadSeriesDialog m_dlgSeriesSelect = null;
    /**
     * Visible range from onScroll; the end is exclusive.
     */
    private int mStartIndex, mEndIndex;
    private StickyListHeadersListView listView;
    /**
     * Values from the previous onScroll call, compared to decide whether to load images while
     * scrolling.
     */
    private int mLastStartIndex;
    private boolean isLoad = false;
    private boolean isLoadLast = false;

    public SearchAdapter(Context context, int resLayoutId, List<SearchInfo> list, StickyListHeadersListView listview)
    {
        super(context, resLayoutId, list);
        this.mContext = context;
        this.listView = listview;
        // The adapter drives image loading from scroll events, so it takes over the list's scroll
        // listener.
        listView.setOnScrollListener(this);
        mCacheDir = XUtils.getCacheDir();
        searchAdapterHandler = new SearchAdapterHandler(this);
        // Put under tag in the application cache's handler map; handleMessage turns the messages
        // it receives into progress and toast updates.
        MyApplication.getInstance().getCache().getHandlerMap().put(tag, searchAdapterHandler);
    }

    public void updateData()
    {
        // Indices are built first because getSectionLetters reads mSectionIndices.
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
    }

    @Override
    public void convert(ViewHolder viewHolder, final SearchInfo searchInfo, final int position)
    {
        ImageView imgsearch = viewHolder.getImageView(R.id.online_film_img);
        TextView filmName = viewHolder.getTextView(R.id.online_film_name);
        TextView videoclass = viewHolder.getTextView(R.id.online_film_size);
        TextView filmsize = viewHolder.getTextView(R.id.online_film_size_tx);
        Button downloadbtn = viewHolder.getButton(R.id.online_film_download_btn);
        ImageView arrowimg = viewHolder.getImageView(R.id.online_film_arrow);
        // The default poster goes in first so a reused row does not keep another item's image
        // while the real one loads.
        imgsearch.setImageDrawable(MyApplication.getInstance().getResources().getDrawable(
                R.drawable.icon_online_default_post));

        // The name goes through XUtils.ToSBC, and then every U+3000 ideographic space is removed;
        // an empty result leaves the name blank.
        String filename = XUtils.ToSBC(searchInfo.getName());
        filmName.setText("");
        if (!TextUtils.isEmpty(filename))
        {
            filename = filename.replaceAll("\u3000", "");
            filmName.setText(filename);
        }


        String cachePath = getCachePath(searchInfo);
        // The cache path doubles as the view tag so loadImage can find this image view again with
        // findViewWithTag.
        imgsearch.setTag(cachePath);
        // With no poster URL only the default image stays; the loader is given this row's position
        // along with the first and last visible positions.
        if (!TextUtils.isEmpty(searchInfo.getPoster_img()))
            HcImageLoader.getInstance().loadImage(searchInfo.getPoster_img(), cachePath, imgsearch,
                    position, listView.getFirstVisiblePosition(), listView.getLastVisiblePosition());

        videoclass.setText("");
        filmsize.setText("");
        // Class 1 shows a size, class 2 a series count, and classes 3 and 4 a size when present
        // and otherwise a series count; other values leave both texts empty. For example, class 4
        // with no total size and series "12" shows the series label and 12.
        if (searchInfo.getVideo_class() == 1)
        {
            videoclass.setText(mContext.getString(R.string.text_online_film_size));
            if (!TextUtils.isEmpty(searchInfo.getTotalsize()))
                filmsize.setText(searchInfo.getTotalsize());
        }
        else if (searchInfo.getVideo_class() == 2)
        {
            videoclass.setText(mContext.getString(R.string.text_online_series_count));
            if (!TextUtils.isEmpty(searchInfo.getSeries()))
                filmsize.setText(searchInfo.getSeries());
        }
        else if (searchInfo.getVideo_class() == 4)
        {
            if (!TextUtils.isEmpty(searchInfo.getTotalsize()))
            {
                videoclass.setText(mContext.getString(R.string.text_online_film_size));
                filmsize.setText(searchInfo.getTotalsize());
            }
            else if (!TextUtils.isEmpty(searchInfo.getSeries()))
            {
                videoclass.setText(mContext.getString(R.string.text_online_series_count));
                filmsize.setText(searchInfo.getSeries());
            }
        }
        else if (searchInfo.getVideo_class() == 3)
        {
            if (!TextUtils.isEmpty(searchInfo.getTotalsize()))
            {
                videoclass.setText(mContext.getString(R.string.text_online_film_size));
                filmsize.setText(searchInfo.getTotalsize());
            }
            else if (!TextUtils.isEmpty(searchInfo.getSeries()))
            {
                videoclass.setText(mContext.getString(R.string.text_online_series_count));
                filmsize.setText(searchInfo.getSeries());
            }


        }


        // Rows with more than one child show an arrow instead of the download button; a count of 0
        // or 1 keeps the button.
        if (searchInfo.getChild_count() > 1)
        {
            downloadbtn.setVisibility(View.GONE);
            arrowimg.setVisibility(View.VISIBLE);
        }
        else
        {
            downloadbtn.setVisibility(View.VISIBLE);
            arrowimg.setVisibility(View.GONE);
        }


        downloadbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View v)
            {
                // A login status of -1 stops the download with a not-connected toast.
                if (Cache.loginStatus == -1)
                {
                    ToastUtils.showToast(R.string.text_stb_not_connect);
                    return;
                }

                String resourceid = searchInfo.getResource_id();
                // Kept in a field; getMovieResourceLink copies it when the request is made, so a
                // later click on another row does not change that request's poster.
                picurl = searchInfo.getPoster_img();
                // Class 1 asks for the film's link at once, while every other class opens the
                // series picker; an empty resource id does nothing.
                if (searchInfo.getVideo_class() == 1)
                {
                    if (!TextUtils.isEmpty(resourceid))
                    {
                        LogEx.i(tag, "download film resourceid:" + resourceid);
                        showProgress();
                        getMovieResourceLink(resourceid);
                    }
                }
                else
                {
                    // A picker that is already showing is brought up again as it is; otherwise a
                    // new one is built, which needs getSeries to hold a decimal integer for
                    // Integer.valueOf.
                    if (m_dlgSeriesSelect == null
                        || !m_dlgSeriesSelect.isShowing())
                    {
                        LogEx.i(tag, "download series resourceid:" + searchInfo.getResource_id());
                        if (TextUtils.isEmpty(searchInfo.getSeries()))
                        {
                            LogEx.w(tag, "no series count for resourceid:" + searchInfo.getResource_id());
                            return;
                        }
                        m_dlgSeriesSelect =
                                new BTDownloadSeriesDialog(mContext, Integer.valueOf(searchInfo.getSeries()),
                                        searchInfo.getResource_id(), searchInfo.getPoster_img(), searchInfo.getName());
                        m_dlgSeriesSelect.setOnPositiveButtonClickReturnListener(new BTDownloadSeriesDialog.OnPositiveButtonClickReturnListener() {

                            @Override
                            public void OnPositiveButtonClickReturn(String returncode, String errormsg)
                            {
                                LogEx.w(tag, "OnPositiveButtonClickReturnListener: returncode = " + returncode
                                        + "; errormsg = "
                                        + errormsg);

                                // Return code 0 shows the progress indicator and -1 hides it;
                                // other codes leave it as it is.
                                if (StringUtil.isSameString(returncode, String.valueOf(0)))
                                {
                                    showProgress();
                                }
                                else if (StringUtil.isSameString(returncode, String.valueOf(-1)))
                                {
                                    hideProgress();
                                }

                            }
                        });
                    }
                    // Runs alike for a new picker and for one already showing.
                    m_dlgSeriesSelect.showAtBottom();
                }
            }
        });
    }

    /**
     * Asks BTDownloadMgr for links of the resource from index 0 with count 1. On return code 0 it
     * starts the download with the poster URL read from picurl when the request was made; a failed
     * link request or a non-zero start code ends in a toast.
     */
    private void getMovieResourceLink(final String resourceid)
    {
        BTDownloadResourceLinkByBatchReq btDownloadResourceLinkByBatchReq;
        final String requestPicurl = picurl;
        btDownloadResourceLinkByBatchReq = new BTDownloadResourceLinkByBatchReq(
                resourceid);
        btDownloadResourceLinkByBatchReq.setIndex(0);
        btDownloadResourceLinkByBatchReq.setCount(1);

        BTDownloadMgr.getInstance().getResourceLinkByBatch(btDownloadResourceLinkByBatchReq,
                new BTDownloadMgr.OnBTDownloadResourceLinkReturnListener() {
                    @Override
                    public void OnBTDownloadResourceLinkReturn(String returncode, String errormsg)
                    {
                        LogEx.w(tag, "OnBTDownloadResourceLinkReturn: returncode = " + returncode + "; errormsg = "
                                + errormsg);

                        if (StringUtil.isSameString(returncode, "0"))
                        {
                            // The poster URL is the one captured when this request was made.
                            BTDownloadMgr.getInstance().startJDDownload(resourceid, requestPicurl,
                                    new BTDownloadMgr.OnBTDownloadJDDownloadReturnListener() {
                                        @Override
                                        public void OnBTDownloadJDDownloadReturn(String returncode, String errormsg)
                                        {
                                            if (!StringUtil.isSameString(returncode, "0"))
                                            {
                                                ToastUtils
                                                        .showToast(
                                                                String.format(
                                                                        mContext.getResources().getString(
                                                                                R.string.btdownload_download_toast),
                                                                        returncode));
                                                picurl = "";
                                            }
                                        }
                                    });
                        }
                        else
                        {
                            ToastUtils.showToast(R.string.btdownload_resourcelink_fail_toast);
                        }
                    }
                });
    }

    @Override
    public Object[] getSections()
    {
        // Null until updateData has run.
        return mSectionLetters;
    }

    /**
     * Clamps the section index into range and returns that section's first position; with starts
     * [0, 3, 7], section 5 gives 7 and section -1 gives 0, and with no sections the result is 0.
     */
    @Override
    public int getPositionForSection(int sectionIndex)
    {
        int position;
        if (mSectionIndices.length == 0)
        {
            position = 0;
        }
        else
        {
            if (sectionIndex >= mSectionIndices.length)
            {
                sectionIndex = mSectionIndices.length - 1;
            }
            else if (sectionIndex < 0)
            {
                sectionIndex = 0;
            }

            position = mSectionIndices[sectionIndex];

        }
        return position;
    }

    /**
     * Returns the section just before the first start greater than position; with starts [0, 3,
     * 7], position 5 gives 1 and position 9 gives 2, while a negative position or an empty array
     * gives -1.
     */
    @Override
    public int getSectionForPosition(int position)
    {
        LogEx.d(tag, "sectionposition:" + position);
        for (int i = 0; i < mSectionIndices.length; i++)
        {
            if (position < mSectionIndices[i])
            {
                return i - 1;
            }
        }
        return mSectionIndices.length - 1;
    }

    /**
     * Reuses LocalAlbumPhotoAdapter's header holder and layout; the background color is set only
     * when the view is first inflated.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent)
    {
        LocalAlbumPhotoAdapter.HeaderViewHolder mHeaderHolder;
        if (convertView == null)
        {
            mHeaderHolder = new LocalAlbumPhotoAdapter.HeaderViewHolder();
            convertView =
                    mLayoutInflater.inflate(R.layout.view_local_album_photo_title, parent, false);
            mHeaderHolder.mTextView = (TextView) convertView.findViewById(R.id.header);
            mHeaderHolder.mTextView.setBackgroundColor(mContext.getResources().getColor(
                    R.color.bottom_menu_bg));
            convertView.setTag(mHeaderHolder);
        }
        else
        {
            mHeaderHolder = (LocalAlbumPhotoAdapter.HeaderViewHolder) convertView.getTag();
        }
        SearchInfo searchInfo = mList.get(position);
        if (searchInfo != null)
        {
            // The site name is shown indented by four spaces; an item with no site name hides the
            // header text, and a null item leaves the view as it was.
            String resource = searchInfo.getSite_name();
            if (!TextUtils.isEmpty(resource))
            {
                mHeaderHolder.mTextView.setText("    " + resource);
                // a recycled header may have been hidden before
                mHeaderHolder.mTextView.setVisibility(View.VISIBLE);
            }
            else
                mHeaderHolder.mTextView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Consecutive items with equal getSection values share one header, the same grouping
     * getSectionIndices uses.
     */
    @Override
    public long getHeaderId(int i)
    {
        return mList.get(i).getSection();
    }

    /**
     * Records position 0 and each position whose getSection differs from the one before. Values 5,
     * 5, 8, 8, 8, 5 give [0, 2, 5], so a value that comes back later starts a new section; a null
     * or empty list gives an empty array.
     */
    private int[] getSectionIndices()
    {
        ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
        if (mList != null && mList.size() > 0)
        {
            int lastFirstChar = mList.get(0).getSection();
            sectionIndices.add(0);
            int length = mList.size();
            for (int i = 1; i < length; i++)
            {
                if (mList.get(i).getSection() != lastFirstChar)
                {
                    lastFirstChar = mList.get(i).getSection();
                    sectionIndices.add(i);
                }
            }
        }
        int[] sections = new int[sectionIndices.size()];
        for (int i = 0; i < sectionIndices.size(); i++)
        {
            sections[i] = sectionIndices.get(i);
        }
        return sections;
    }

    /**
     * Reads mSectionIndices, so it must run after getSectionIndices has been stored.
     */
    private String[] getSectionLetters()
    {
        String[] letters = new String[mSectionIndices.length];
        for (int i = 0; i < mSectionIndices.length; i++)
        {
            letters[i] = mList.get(mSectionIndices[i]).getSite_name();
        }
        // One site name per section, in section order, so the result matches mSectionIndices.
        return letters;

    }

    /**
     * Joins the cache directory, the platform file separator and the resource id; for example,
     * /cache with id 42 gives /cache/42 on Android. The builder is then emptied so the next call
     * starts fresh.
     */
    private String getCachePath(SearchInfo searchInfo)
    {
        String cachePath = stringBuilder.append(mCacheDir).append(File.separator).append(searchInfo.getResource_id())
                .toString();
        stringBuilder.setLength(0);
        return cachePath;
    }


    /**
     * Shows a toast with the code for any non-zero return code; code 0 is only logged.
     */
    @Override
    public void OnBTDownloadJDDownloadReturn(String returncode, String errormsg)
    {
        LogEx.w(tag, "OnBTDownloadJDDownloadReturn: returncode = " + returncode + "; errormsg = " + errormsg);

        if (!StringUtil.isSameString(returncode, "0"))
        {
            ToastUtils.showToast(String.format(
                    mContext.getResources().getString(R.string.btdownload_download_toast), returncode));
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        isLoad = false;

        switch (scrollState)
        {
            // When scrolling stops, the loader's view resources are cleared and posters are loaded
            // for the range last reported by onScroll.
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                LogEx.d(tag, "STATE_IDLE");
                LogEx.d(tag, "mStartIndex + mEndIndex:" + mStartIndex + mEndIndex);

                HcImageLoader.getInstance().clearViewResource();
                loadImage(mStartIndex, mEndIndex);
                break;
            default:
                break;
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // The end index is exclusive: a first visible row of 10 with 6 visible rows gives the
        // range 10 to 15.
        mStartIndex = firstVisibleItem;
        mEndIndex = firstVisibleItem + visibleItemCount;
        LogEx.d(tag, "isLoad:" + isLoad);
        // Loads while scrolling only when isLoad is set and either the first visible row moved or
        // isLoad changed since the last call.
        if (isLoad && (mLastStartIndex != mStartIndex || isLoad != isLoadLast))
        {
            LogEx.d(tag, "onScroll load image");
            loadImage(mStartIndex, mEndIndex);
        }

        isLoadLast = isLoad;
        mLastStartIndex = mStartIndex;
    }

    /**
     * Walks the range, skipping negative indexes, and touches only rows whose image view is
     * attached to the list with a matching tag. A row with both a poster URL and a resource id
     * gets its image loaded; one missing either is reset to the default poster and has its loader
     * resource removed.
     */
    private void loadImage(int mStartIndex, int mEndIndex)
    {
        for (int i = mStartIndex; i < mEndIndex; i++)
        {

            if (i < 0)
                continue;
            SearchInfo searchInfo = mList.get(i);
            if (null != searchInfo)
            {
                final String cachePath = getCachePath(searchInfo);
                ImageView img = (ImageView) listView.findViewWithTag(cachePath);
                if (null != img)
                {
                    if (!TextUtils.isEmpty(searchInfo.getResource_id()) && !TextUtils.isEmpty(searchInfo.getPoster_img()))
                    {
                        HcImageLoader.getInstance().loadImage(searchInfo.getPoster_img(), cachePath, img, i,
                                listView.getFirstVisiblePosition(), listView.getLastVisiblePosition());
                    }
                    else
                    {
                        HcImageLoader.getInstance().removeResource(img);
                        img.setImageDrawable(MyApplication.getInstance().getResources().getDrawable(
                                R.drawable.icon_online_default_post));
                    }
                }
            }
        }
    }

    /**
     * Holds the adapter through a WeakReference so the handler registered in the application cache
     * does not keep it alive; messages that arrive after it is collected are ignored.
     */
    private static class SearchAdapterHandler extends Handler
    {
        private WeakReference<SearchAdapter> mWeakReference;

        public SearchAdapterHandler(SearchAdapter activity)
        {
            mWeakReference = new WeakReference<SearchAdapter>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            SearchAdapter activity = mWeakReference.get();
            if (activity != null)
            {
                // Every message hides the progress indicator first, including codes the switch
                // does not handle.
                activity.hideProgress();
                switch (msg.what)
                {
                    case 270:
                        ToastUtils.showToast(R.string.toast_connection_time_out);
                        break;
                    // Code 4 also stops the scan timer before its toast.
                    case 4:
                        LogEx.d(tag, "MSG_RESPONSE_TIME_OUT");
                        LinkCallBack.getLinkInterface().clearScanTimer();
                        ToastUtils.showToast(R.string.toast_connect_server_fail);
                        break;
                    // Both codes take the same path: picurl is cleared, the scan timer is stopped
                    // and a download-now toast is shown.
                    case 255:
                    case 267:
                        LogEx.d(tag, "MSG_ADD_JD_DOWNLOAD_TASK_SUCCESS");
                        activity.picurl = "";
                        LinkCallBack.getLinkInterface().clearScanTimer();
                        ToastUtils.showToast(R.string.toast_download_now);
                        break;
                    // msg.obj carries the return code as a String. Text from XUtils.BTErrorCode is
                    // shown when it gives any; otherwise -2, 202, -1, 205 and 842 each pick their
                    // own message, and any other code gets the generic add-task failure toast.
                    case 256:
                    case 268:
                        activity.picurl = "";
                        LinkCallBack.getLinkInterface().clearScanTimer();
                        String returncode = (String) msg.obj;
                        LogEx.d(tag, "returncode:" + returncode);
                        if (!TextUtils.isEmpty(XUtils.BTErrorCode(returncode)))
                        {
                            ToastUtils.showToast(XUtils.BTErrorCode(returncode));
                        }
                        else
                        {
                            if (returncode.equals("-2"))
                            {
                                ToastUtils.showToast(String.format(activity.mContext.getResources().getString(
                                        R.string.toast_masterdisk_no_space, returncode)));
                            }
                            else if (returncode.equals("202"))
                            {
                                ToastUtils.showToast(String.format(activity.mContext.getResources().getString(
                                        R.string.toast_task_exsit, returncode)));
                            }
                            else if (returncode.equals("-1"))
                            {
                                ToastUtils.showToast(String.format(activity.mContext.getResources().getString(
                                        R.string.toast_network_unavailabl, returncode)));
                            }
                            else if (returncode.equals("205"))
                            {
                                ToastUtils.showToast(String.format(activity.mContext.getResources().getString(
                                        R.string.toast_storage_path_error, returncode)));
                            }
                            else if (returncode.equals("842"))
                            {
                                ToastUtils.showToast(String.format(activity.mContext.getResources().getString(
                                        R.string.toast_backend_server_timeout, returncode)));
                            }
                            else
                            {
                                ToastUtils.showToast(String.format(
                                        activity.mContext.getResources().getString(R.string.toast_add_task_fail,
                                                returncode)));
                            }
                        }
                        break;
                    case 259:
                        LogEx.d(tag, "MSG_GET_MASTERDISKNAME_SUCCESS");
                        ToastUtils.showToast(R.string.btdownload_masterdiskname_success_toast);
                        break;
                    // Unlike 259, code 260 also stops the scan timer.
                    case 260:
                        LogEx.d(tag, "MSG_GET_MASTERDISKNAME_FAIL");
                        ToastUtils.showToast(R.string.btdownload_masterdiskname_fail_toast);
                        LinkCallBack.getLinkInterface().clearScanTimer();
                        LogEx.d(tag, "query masterdiskname fail");
                        break;
                    case 262:
                        LogEx.d(tag, "query jd download path fail");
                        String errorcode = (String) msg.obj;
                        // The toast appears only when msg.obj holds a non-empty code.
                        if (!TextUtils.isEmpty(errorcode))
                        {
                            ToastUtils.showToast(String.format(
                                    activity.mContext.getResources().getString(R.string.toast_query_downloadpath_fail),
                                    errorcode));
                        }
                        break;
                    case 269:
                        ToastUtils.showToast(R.string.toast_query_bt_link_fail);
                        break;
                    default:
                        break;
                }
            }
        }
    }


}
