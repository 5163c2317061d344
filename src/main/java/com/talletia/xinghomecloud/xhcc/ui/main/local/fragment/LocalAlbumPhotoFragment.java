/*
 * Shows the current device's album as a pull-to-refresh grid with sticky date headers, a draggable
 * date scroll bar and multi-select for delete, download and TV push. On creation it reads the sort
 * type from preferences and, if the database holds a cache for the current device, shows it at
 * once before asking MainManager for fresh data. MainManager answers through the fragment's
 * PhotoHandler, whose handleMessage dispatches every result. Each incoming batch is deduplicated
 * and given section numbers in mTempList on the handler's thread, then appended to mList in
 * updatePhotoDatas2UI. mList is handed to the adapter, and the adapter is notified after each
 * change to it.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.sdk.db.DatabaseProxy;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;
import com.talletia.xinghomecloud.xhcc.sdk.manager.MainManager;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonProgressDialog;
import com.talletia.xinghomecloud.xhcc.ui.common.view.pulltorefresh.PullToRefreshBase;
import com.talletia.xinghomecloud.xhcc.ui.common.view.pulltorefresh.PullToRefreshStickyGridHeadersGridView;
import com.talletia.xinghomecloud.xhcc.ui.common.view.stickygridheaders.StickyGridHeadersGridView;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.adapter.LocalAlbumPhotoAdapter;
import com.talletia.xinghomecloud.xhcc.ui.main.local.interf.LocalAlbumFragmentCallback;
import com.talletia.xinghomecloud.xhcc.ui.main.local.interf.LocalAlbumPhotoFragmentCallback;
import com.talletia.xinghomecloud.xhcc.ui.main.local.interf.LocalStarDataChangeCallback;
import com.talletia.xinghomecloud.xhcc.ui.main.local.view.FastScrollBar;
import com.talletia.xinghomecloud.xhcc.util.DateUtil;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;
import com.talletia.xinghomecloud.xhcc.util.NetworkUtil;
import com.talletia.xinghomecloud.xhcc.util.StatusBarCompat;
import com.talletia.xinghomecloud.xhcc.util.ToastUtils;
import com.talletia.xinghomecloud.xhcc.util.XUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Fragment that holds the photo list, selection and scroll-bar state, and answers the activity's
 * album commands (sort, select, delete, download, send to TV) through the callback interfaces it
 * implements.
 */
public class LocalAlbumPhotoFragment extends BaseAlbumFragment implements LocalAlbumPhotoFragmentCallback, PullToRefreshBase.OnRefreshListener, AdapterView.OnItemLongClickListener,
        AdapterView.OnItemClickListener, LocalAlbumPhotoAdapter.OnFastScrllListener, LocalStarDataChangeCallback {

    private static final String tag = LocalAlbumPhotoFragment.class.getSimpleName();
    /**
     * Message code sent by the batch-processing runnable in processGettedData once mTempList is
     * ready; PhotoHandler answers it by calling updatePhotoDatas2UI.
     */
    public static final int PROCESS_DATA_FINISH = 118;
    private FastScrollBar mFastScrollBar;
    private RelativeLayout opencont;
    private TextView yearTextView;
    private TextView dataTextView;
    private TextView weekTextView;
    private TextView noContentTextView;


    /**
     * Request code that onActivityResult matches to forward a browse result to the hosting
     * activity.
     */
    public static final int RESQUESTCODE_ALBUM_BROWSE = 108;

    private StickyGridHeadersGridView mGridView;
    private PullToRefreshStickyGridHeadersGridView pullstickyGridView;

    /**
     * Photos on screen, in arrival order; given to the adapter in initWidget, so any change here
     * must be followed by notifyDataSetChanged.
     */
    private List<Photo> mList = new ArrayList<Photo>();
    /**
     * Staging list for one batch; filled by processCacheData or the processGettedData runnable,
     * appended to mList and cleared in updatePhotoDatas2UI.
     */
    private List<Photo> mTempList = new ArrayList<Photo>();
    /**
     * Starred photos seen so far, without duplicates; add2StarList only adds to it.
     */
    private List<Photo> mStarTempList = new ArrayList<Photo>();

    /**
     * Maps a year-month-day key to its header section number; section is the next number to hand
     * out, starting at 1, and both are reset whenever mList is rebuilt.
     */
    private ArrayMap<String, Integer> sectionMap = new ArrayMap<String, Integer>();
    private int section = 1;

    /**
     * Taken from the adapter's getSelectedList in initWidget; every selection change in this
     * fragment goes through this list.
     */
    private List<Photo> mSelectedList;

    private LocalAlbumPhotoAdapter mAdapter;
    private LocalAlbumFragmentCallback localAlbumFragmentCallback;
    private MainManager mMainManager;

    private PhotoHandler mPhotoHandler;
    /**
     * Page index for paged requests; incremented on each non-empty page result and set back to 0
     * when a delete empties the list.
     */
    private int mCurPager = 0;

    private CommonProgressDialog mProgressDialog;

    /**
     * True while the user drags the scroll bar, so onScroll stops moving the bar; set false when a
     * touch scroll of the grid starts.
     */
    private boolean isSlidMoveing = false;
    private boolean isGridViewMoveing = false;

    /**
     * While true, every photo in newly arriving batches is marked selected and added to
     * mSelectedList.
     */
    private boolean isSelectAll = false;

    /**
     * Raw screen y of the previous and current touch events while dragging the bar; their
     * difference is the step applied to it.
     */
    private float lastY;
    private float currentY;

    /**
     * Sum of the status bar, title bar and y49 heights; subtracted from the screen height to get
     * the height the bar may travel in.
     */
    private  float  statutsBarHeight;
    private float slidviewHeight;
    private float screenHeight;


    /**
     * Set by sortUpload and sortTakeTime so the next processGettedData replaces mList instead of
     * appending; both are cleared there.
     */
    private boolean isuploadswitch = false;
    private boolean istakeswitch = false;
    /**
     * Set by clearAll so the delete result messages 39 and 40 take their clear-all branch.
     */
    private boolean isclearAll = false;
    /**
     * True after loadDataCache ran with a current device, false after a pull refresh; it allows
     * writing the database cache and makes processGettedData rebuild mList.
     */
    private  boolean isfirst =false;

    /**
     * "2" orders by upload time and "0" by taken time; read from the "album_sort_type" preference
     * with "2" as default.
     */
    private String sorttype;
    private SharedPreferences sharedPreferences;
    private DatabaseProxy databaseProxy;

    private CommonDialog commonDialog;
    /**
     * Order matters: the handler exists before MainManager so results have a target, and
     * initWidget runs before loadDataCache because processCacheData fills the adapter and grid.
     * The progress dialog opened here is dismissed in updatePhotoDatas2UI or by the handler's
     * result messages.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        LogEx.d(tag, "LocalAlbumPhotoFragment onCreateView");
        View view = inflater
                .inflate(R.layout.view_local_album_photo_fragment, container, false);

        mPhotoHandler = new PhotoHandler(LocalAlbumPhotoFragment.this);
        mMainManager = new MainManager(LocalAlbumPhotoFragment.class.getSimpleName(),
                mPhotoHandler);
        init();
        mProgressDialog =XUtils.getProgressDialog(getActivity(),getResources().getString(R.string.text_loading));
        commonDialog = new CommonDialog(getActivity());
        databaseProxy = MyApplication.getInstance().getDatabaseProxy();
        initCommonDialog();
        initWidget(view);
        showProgress();
        loadDataCache();

        return view;
    }


    /**
     * Builds the dialog that PhotoHandler shows on message 239; it cannot be dismissed by tapping
     * outside, and its button starts MainActivity and finishes the hosting activity.
     */
    private void initCommonDialog()
    {
        commonDialog.setTitle(R.string.text_masterdisk_change_remind);
        commonDialog.setMessage(R.string.text_masterdisk_change,15);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 40, 0, 40);
        commonDialog.getContentView().setLayoutParams(layoutParams);
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.setBottomButton(R.layout.view_disk_change_dialog_button);
        commonDialog.setMasterDiskChangeButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),MainActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });
    }

    /**
     * Wires the pull-to-refresh grid, the adapter and the scroll bar, and computes the bar's
     * travel range.
     */
    private void initWidget(View view) {
        pullstickyGridView = (PullToRefreshStickyGridHeadersGridView) view
                .findViewById(R.id.local_album_pull_header_grid);
        // Listeners go on the inner grid for item clicks, and on the wrapper for pull refresh.
        mGridView = pullstickyGridView.getRefreshableView();
        pullstickyGridView.setOnRefreshListener(this);
        mGridView.setOnItemLongClickListener(this);
        mGridView.setOnItemClickListener(this);
        mAdapter = new LocalAlbumPhotoAdapter(mGridView, getActivity(),
                R.layout.view_local_album_photo_item, mList, 0);
        mSelectedList = mAdapter.getSelectedList();

        mGridView.setAdapter(mAdapter);
        mAdapter.addOnFastScrollListener(this);

        mFastScrollBar = (FastScrollBar) view.findViewById(R.id.local_album_slider_view);
        opencont = (RelativeLayout) view.findViewById(R.id.drawerHandle);
        opencont.setOnTouchListener(onTouchListener);
        mFastScrollBar.setVisibility(View.VISIBLE);
        // Example: with SCREEN_HEIGHT 1920 and the three heights summing to 300, screenHeight
        // becomes 1620; with a bar height of 60 the bar's top may range from 0 to 1560.
        statutsBarHeight = StatusBarCompat. getStatusBarHeight(getActivity())+(getResources().
        getDimension(R.dimen.titlebar_height))+(getResources().
        getDimension(R.dimen.y49));
        screenHeight =MyApplication.SCREEN_HEIGHT-statutsBarHeight;
        slidviewHeight =(getResources().getDimension(R.dimen.y60));

        yearTextView = (TextView) view.findViewById(R.id.handle_year);
        dataTextView= (TextView) view.findViewById(R.id.handle_month);
        weekTextView= (TextView) view.findViewById(R.id.handle_week);
        noContentTextView= (TextView)view.findViewById(R.id.local_album_no_content_img);

    }


    /**
     * Does nothing unless a current device with a non-empty hcId exists. Reads the sort type and
     * loads the matching database cache; a sort value other than "0" or "2" leaves the list empty.
     * An empty cache goes straight to the network; otherwise processCacheData shows the cache and
     * then requests fresh data itself.
     */
    private void loadDataCache(){
        if(Cache.mCurruntHc100!=null&&!TextUtils.isEmpty(Cache.mCurruntHc100.hcId)){
            isfirst =true;
            sharedPreferences = XUtils.getDefaultPref();
            sorttype = sharedPreferences.getString("album_sort_type","2");
            List<Photo> cachephoto = new ArrayList<Photo>();
            if(sorttype.equals("2")) {
                cachephoto  =   databaseProxy.getAllPhotoUploadDataCache(Cache.mCurruntHc100.hcId);
            }else if(sorttype.equals("0")){
                cachephoto =     databaseProxy.getAllPhotoTimeDataCache(Cache.mCurruntHc100.hcId);
            }

            LogEx.w(tag,"cachphoto size:"+cachephoto.size());

            if(cachephoto.isEmpty()){
                    loadData_SortType();
            }else{
                processCacheData(cachephoto);
            }
        }
    }


    /**
     * Requests page 0 for the current sort, passing the cache's stored database version, or "-1"
     * when none is stored. For an empty or unknown sort type no request is made.
     */
    private void loadData_SortType(){
        if(Cache.mCurruntHc100!=null&&!TextUtils.isEmpty(Cache.mCurruntHc100.hcId)){
            LogEx.d(tag,"sorttype:"+sorttype);
            if (!TextUtils.isEmpty(sorttype)) {
                if (sorttype.equals("2")){
                    String dbversion =    databaseProxy.queryPhotoUploadDBVersion(Cache.mCurruntHc100.hcId);
                    if(TextUtils.isEmpty(dbversion)){
                        dbversion ="-1";
                    }
                    loadData(0,"2",dbversion);
                }else if (sorttype.equals("0")){
                    String dbversion =    databaseProxy.queryPhotoTimeDBVersion(Cache.mCurruntHc100.hcId);
                    if(TextUtils.isEmpty(dbversion)){
                        dbversion ="-1";
                    }
                    loadData(0, "0",   dbversion);
                }
            }
        }

    }


    @Override
    public void update(boolean isvisible) {
        mAdapter.mIsVisible = isvisible;
        mAdapter.notifyDataSetChanged();

    }



    @Override
    public void selectAll() {
        isSelectAll = true;

        localAlbumFragmentCallback.updateTitleString(mList.size());

        mAdapter.selectAll(true);
        mAdapter.notifyDataSetChanged();
        if(mSelectedList.size() ==1) {
            ((LocalAlbumActivity) getActivity()).updateTvPlayView(true);
        }else{
            ((LocalAlbumActivity) getActivity()).updateTvPlayView(false);
        }

    }

    @Override
    public void cancelAll() {
        isSelectAll = false;

        localAlbumFragmentCallback.updateTitleString(0);

        mAdapter.selectAll(false);
        mAdapter.notifyDataSetChanged();
        ((LocalAlbumActivity) getActivity()).updateTvPlayView(true);
    }


    @Override
    public void onAttach(Activity activity) {
        try {
            localAlbumFragmentCallback = (LocalAlbumFragmentCallback) activity;
        } catch (Exception e) {
        }
        super.onAttach(activity);
    }


    @Override
    public void onRefresh() {

        LogEx.d(tag,"version:"+Cache.XHCS_V);
        isfirst =false;
        if((Cache.XHCS_V<=10101006)&&(Integer.toString(Cache.XHCS_V).length()==8)){
            if("0".equals(sorttype)){
                String dbversion = databaseProxy.queryPhotoTimeDBVersion(Cache.mCurruntHc100.hcId) ;
                loadData(mCurPager, "0",dbversion);
            }else{
                String dbversion = databaseProxy.queryPhotoUploadDBVersion(Cache.mCurruntHc100.hcId);
                loadData(mCurPager, "2",dbversion);
            }
        }else {
         refreshByV();
        }
    }

    /**
     * With an empty list it requests the current page like onRefresh. Otherwise the last photo in
     * mList is the anchor: sort "0" sends its taken time with type "0", and sort "2" sends its
     * upload time with type "1".
     */
    private void refreshByV(){
        String time ;
        String upload = "";
        if (mList.size() <= 0) {
            if ("0".equals(sorttype)) {
                String dbversion = databaseProxy.queryPhotoTimeDBVersion(Cache.mCurruntHc100.hcId);
                loadData(mCurPager, "0", dbversion);
            } else {
                String dbversion = databaseProxy.queryPhotoUploadDBVersion(Cache.mCurruntHc100.hcId);
                loadData(mCurPager, "2", dbversion);
            }
        } else {
            Photo photo = mList.get(mList.size() - 1);
            if(photo ==null){
                pullstickyGridView.onRefreshComplete();
            }
            time = photo.getPhotoDateTime();
            upload = photo.getPhotoUploadTime();
            LogEx.d(tag, "time:" + time);
            LogEx.d(tag, "upload time:" + upload);

            if ("0".equals(sorttype)) {
                loadData(sorttype, time,"0");
            } else if ("2".equals(sorttype)) {
                loadData(sorttype, upload,"1");
            }
        }

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogEx.d(tag,"click position:"+position);
        if (position >= 0&& mList.size()>0) {
            Photo photo = mList.get(position);
            ImageView imgSelect = (ImageView) view.findViewById(R.id.local_album_select_btn);
            if (imgSelect.getVisibility() == View.VISIBLE) {
                processItemSelect(photo);
            } else {//click item
                processItemClick(photo, position);
            }

        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        localAlbumFragmentCallback.updateTitle();
        mAdapter.mIsVisible = true;
        mAdapter.notifyDataSetChanged();
        return false;
    }


    @Override
    public void processItemSelect(Photo photo) {
        photo.isSelected = !photo.isSelected;
        mAdapter.notifyDataSetChanged();
        if (photo.isSelected) {
            if (!mSelectedList.contains(photo)) {
                mSelectedList.add(photo);
            }
            localAlbumFragmentCallback.updateTitleString(mSelectedList.size());
        } else {
            mSelectedList.remove(photo);
            localAlbumFragmentCallback.updateTitleString(mSelectedList.size());
        }
        updateSend2TvView();
    }

    /**
     * With no selection the TV view is left as it is.
     */
    private void updateSend2TvView() {
        if (mSelectedList.size() > 1) {
            ((LocalAlbumActivity) getActivity()).updateTvPlayView(false);
        } else if (mSelectedList.size() == 1) {
            ((LocalAlbumActivity) getActivity()).updateTvPlayView(true);
        }
    }

    @Override
    public void processItemClick(Photo photo, int position) {
        mMainManager.cancelThumbnailDownload();
        mSelectedList.clear();
        intoBrowserActivity(mList, position);
    }

    @Override
    public void send2Tv() {
        if (mSelectedList != null && mSelectedList.size() > 0) {

            if (mSelectedList.size() > 1) {
                ToastUtils.showToast(R.string.toast_push2tv_support_one);
            }
            Photo photo = mSelectedList.get(0);
            if (photo != null && !TextUtils.isEmpty(photo.getPhotoUrl())) {
                if (photo.isVideo()) {
                    mMainManager.send2Tv(2, photo.getPhotoUrl());
                } else {
                    mMainManager.send2Tv(1, photo.getPhotoUrl());
                }
            }

        }

    }



    @Override
    public void selectPhoto(boolean isSelect, Photo photo) {

        LogEx.d(tag, "select Photo = "+isSelect+"; photo = "+photo.toString());

        if (null != mAdapter && photo != null) {

            if(mList.indexOf(photo)!=-1) {
                if (isSelect) {
                    if (!mSelectedList.contains(photo))
                        mSelectedList.add(photo);
                } else {
                    if (mSelectedList.contains(photo))
                        mSelectedList.remove(photo);
                }
                localAlbumFragmentCallback.updateTitleString(mSelectedList.size());
                updateSend2TvView();
            }
        }


    }

    @Override
    public void sortUpload() {
        LogEx.d(tag, "start sortupload");
        showProgress();
        isuploadswitch = true;
        pullstickyGridView.setPullToRefreshEnabled(false);
        sorttype ="2";
        loadDataCache();
        hideProgress();
    }



    @Override
    public void sortTakeTime() {
        LogEx.d(tag,"start sorttime");
        showProgress();
        istakeswitch = true;
        pullstickyGridView.setPullToRefreshEnabled(false);
        sorttype ="0";
        loadDataCache();
        hideProgress();
    }

    @Override
    public void clearAll() {
        showProgress();
        isclearAll = true;
        mMainManager.deleteAllPhoto();

    }

    @Override
    public void onResume() {
        // Reloads thumbnails for the rows visible on return to the screen.
        super.onResume();
        mAdapter.loadImage(mGridView.getFirstVisiblePosition(),
                mGridView.getLastVisiblePosition());
    }

    /**
     * Paged request: page number, sort type and the stored cache version.
     */
    private void loadData(int pagerNo, String sorttype, String version) {
        mMainManager.searchPhoto(pagerNo, sorttype, version);
    }

    /**
     * Time-anchored request. When XHCS_V has 8 digits and is below 10101009, sort and type are
     * sent empty. Example: 10101008 sends ("", time, ""), 10101009 sends all three values.
     */
    private void loadData(String sorttype, String photodatetime,String datetimetype){
        if((Cache.XHCS_V<10101009)&&(Integer.toString(Cache.XHCS_V).length()==8)){
            mMainManager.searchPhoto("", photodatetime,"");
        }else {
            mMainManager.searchPhoto(sorttype, photodatetime,datetimetype);
        }
    }


    /*
    * process cache data
    * */

    private void processCacheData(final List<Photo> photos){
        sorttype = sharedPreferences.getString("album_sort_type","2");
        mTempList.clear();
        mList.clear();
        section = 1;
        sectionMap.clear();
        if (getActivity() != null) {
            for (Photo photo : photos) {
                if (photo != null) {
                    mTempList.add(photo);
                    add2StarList(photo);
                    sortPhotoByTime(photo);
                }
            }
            updatePhotoDatas2UI();
            loadData_SortType();

        }

    }


    /**
     * Writes a batch to the cache for the current sort only on the first load, for a non-empty
     * batch and a current device. If the stored version differs from the batch's first photo's
     * version, the cache is wiped first. Rows are inserted only while fewer than 1000 are cached.
     * Example: 1200 rows of the same version means no insert; a different version wipes them, the
     * count becomes 0 and the batch is inserted.
     */
    private void insertCacheDataToDB(List<Photo> photoList){
        if(isfirst&&(!photoList.isEmpty())&&Cache.mCurruntHc100!=null&&!TextUtils.isEmpty(Cache.mCurruntHc100.hcId)) {
            String version =   photoList.get(0).getVersion();
            if(sorttype.equals("2")) {
                int photouploadcachesize= databaseProxy.getAllPhotoUploadDataCache(Cache.mCurruntHc100.hcId).size();
                String dbversion    =    databaseProxy.queryPhotoUploadDBVersion(Cache.mCurruntHc100.hcId);
                if(!TextUtils.isEmpty(dbversion)) {//judge db version is not equal to api version
                    if (!dbversion.equals(version)) {
                        LogEx.w(tag,"delete upload db start");
                        databaseProxy.deleteAllPhotoUploadDataCache(Cache.mCurruntHc100.hcId);
                        LogEx.w(tag,"delete upload db end");
                        photouploadcachesize =0;
                    }
                }

                // The count limit is the one that counts: at 1000 or more cached rows this batch
                // is not stored.
                if(databaseProxy.getAllPhotoUploadDataCache(Cache.mCurruntHc100.hcId)!=null) {
                    if (photouploadcachesize < 1000) {//judge for insert data isnot execute per time
                        LogEx.w(tag,"insert upload db start");
                        databaseProxy.inSertPhotoUploadDataCache(photoList);
                        LogEx.w(tag,"insert upload db end");
                    }
                }
            }else if(sorttype.equals("0")){
                int phototimecachesize =  databaseProxy.getAllPhotoTimeDataCache(Cache.mCurruntHc100.hcId).size();
                String dbversion  =  databaseProxy.queryPhotoTimeDBVersion(Cache.mCurruntHc100.hcId);
                if(!TextUtils.isEmpty(dbversion)) {//judge db version is not equal to api version
                    if (!dbversion.equals(version)) {
                        databaseProxy.deleteAllPhotoTimeDataCache(Cache.mCurruntHc100.hcId);
                        phototimecachesize =0;
                    }
                }


                if(databaseProxy.getAllPhotoTimeDataCache(Cache.mCurruntHc100.hcId)!=null) {
                    if (phototimecachesize < 1000) {
                        LogEx.w(tag,"insert time db start");
                        databaseProxy.inSertPhotoTimeDataCache(photoList);
                        LogEx.w(tag,"insert time db end");
                    }
                }
            }

        }
    }

    /**
     * The cache is written before the lists change. A sort switch or a first load resets mList,
     * sections, selection and select-all, so the batch replaces the list; a pull refresh appends
     * to it.
     */
    private void processGettedData(final List<Photo> photoList) {
        sorttype = sharedPreferences.getString("album_sort_type","2");
        LogEx.w(tag,"isfirst:"+isfirst);
        insertCacheDataToDB(photoList);

        mTempList.clear();
        if(isuploadswitch||istakeswitch||isfirst){
            section = 1;
            sectionMap.clear();
            mSelectedList.clear();
            mList.clear();
            isSelectAll = false;
            isuploadswitch =false;
            istakeswitch =false;
        }

        if (getActivity() != null) {
            // Dedup and sectioning are posted to the UI thread, which alone touches the lists. The
            // batch is collected in mTempList and only joins mList in updatePhotoDatas2UI, after
            // PROCESS_DATA_FINISH reaches the handler.
            mPhotoHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Duplicates are checked only against the last 10 photos of mList. Example:
                    // with 25 photos, indices 15 to 24 are compared; with 8 photos, all of them
                    // are.
                    List<Photo> pList;
                    int size = mList.size();
                    if(size>10) {
                        pList = mList.subList(size - 10, size);
                    }else {
                        pList = mList;
                    }
                    for (Photo photo : photoList) {
                        if (photo != null && !pList.contains(photo)) {//filter repeated data
                          mTempList.add(photo);
                            // Keeps select-all in force for photos that arrive later.
                            if (isSelectAll) {
                                photo.isSelected = true;
                                if (!mSelectedList.contains(photo)) {
                                    mSelectedList.add(photo);
                                }
                            } else {
                                photo.isSelected = false;
                                if (mSelectedList.contains(photo)) {
                                    mSelectedList.remove(photo);
                                }
                            }
                            add2StarList(photo);
                            sortPhotoByTime(photo);
                        }
                    }

                    // Queued after this runnable, so updatePhotoDatas2UI sees the full batch in
                    // mTempList.
                    mPhotoHandler.sendEmptyMessage(PROCESS_DATA_FINISH);
                }
            });
        }
    }

    /**
     * Collects starred photos once each; mStarTempList is never cleared.
     */
    private void add2StarList(Photo photo) {
        if (photo.isStar() && !mStarTempList.contains(photo)) {
            mStarTempList.add(photo);
        }
    }

    /**
     * The section key is the year-month-day of the sort's time, falling back to the modify time
     * when that is empty. Numbers follow first appearance: days A, A, B, A give sections 1, 1, 2,
     * 1.
     */
    private void sortPhotoByTime(Photo photo) {
        String ym = "";
        if("0".equals(sorttype)) {
        	ym = DateUtil.getYMD(photo.getPhotoDateTime());
        } else if("2".equals(sorttype)) {
        	ym = DateUtil.getYMD(photo.getPhotoUploadTime());
        }
        if(TextUtils.isEmpty(ym)) {
        	ym = DateUtil.getYMD(photo.getPhotoModifyTime());
        }
        if (!sectionMap.containsKey(ym)) {
            photo.setSection(section);
            sectionMap.put(ym, section);
            section++;
        } else {
            photo.setSection(sectionMap.get(ym));
        }
    }

    /**
     * Appends the batch, refreshes the adapter, ends any pull refresh and re-enables pulling.
     * mTempList is cleared last because updateClosedScrollBar compares its size with mList. For
     * example, after a full rebuild both hold 40 photos, so the label shows the first photo's
     * date.
     */
    private void updatePhotoDatas2UI() {
        hideProgress();
        mList.addAll(mTempList);
        mAdapter.notifyDataSetChanged();
        mAdapter.setInitState(false);
        pullstickyGridView.onRefreshComplete();
        pullstickyGridView.setPullToRefreshEnabled(true);
        updateClosedScrollBar();
        if(isSelectAll){
            localAlbumFragmentCallback.updateTitleString(mSelectedList.size());
        }

        mTempList.clear();
    }

    @Override
    public void deletePhoto() {
        if(mSelectedList.size()>0) {
            List<String> fileIdList = new ArrayList<String>();
            int len = mSelectedList.size();
            for (int i = 0; i < len; i++) {
                fileIdList.add(mSelectedList.get(i).getPhotoId());
            }
            mProgressDialog.setProgressContent(getResources().getString(R.string.text_deleting));
            showProgress();
            mMainManager.deletePhoto(fileIdList);
        }

    }

    @Override
    public void downloadPhoto() {
        if(mSelectedList.size()>0) {
            JSONArray jsonArray = new JSONArray();
            JSONArray typeArray = new JSONArray();
            long totalsize =0;
            int len = mSelectedList.size();
            for (int i = 0; i < len; i++) {

                Photo photo = mSelectedList.get(i);
                if (photo.isSelected) {
                    String hcFilePath = photo.getPhotoUrl();
                    if(!TextUtils.isEmpty(hcFilePath)) {
                        jsonArray.put(hcFilePath);
                        typeArray.put("1");
                        totalsize += photo.getOriginalfilesize();
                    }
                }
            }

            if(jsonArray.length()>0) {
                long sdSize = FileUtils.getAvailableStoreLong(XUtils.getSdcardPath());
                if (sdSize > totalsize&&!(sdSize-totalsize<=2048*10240)) {

                    if(mMainManager.downloadFilm(getActivity(),jsonArray,typeArray,XUtils.getDownLoadPhotoPath())) {
                        Intent intent = new Intent();
                        intent.putExtra("from_download", "from_download");
                        intent.putExtra("type", 1);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        if (changeTextWaiting()) {
                            ToastUtils.showToast(R.string.toast_wifi_status_down);
                        } else {
                            ToastUtils.showToast(R.string.toast_download_now);
                        }

                        localAlbumFragmentCallback.updateTitleString(0);
                        update(false);
                        cancelAll();
                    }
                }else{
                    getCommonDialog(getActivity()).showAtBottom();
                }
            }
        }
    }

    // judge network: downloads wait when only Wi-Fi is allowed and Wi-Fi is not connected
    public boolean changeTextWaiting() {
        // With no saved setting the default true applies, so the device is treated as Wi-Fi only.
        Boolean onlyWifi = getActivity().getSharedPreferences("setNetWork", 0)
            .getBoolean("onlyWifi", true);
        LogEx.w(tag, "changeTextWaiting onlyWifi:"+onlyWifi);
        if (!NetworkUtil.isWifiConnected(getActivity()) && onlyWifi) {
            return true;
        }
        return false;
    }


    @Override
    public void addData(List<Photo> list) {
    }

    @Override
    public void deleteData(List<Photo> list, boolean isclear) {
        if (mGridView != null && mAdapter != null) {
            mList.removeAll(list);
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void scrollToTop() {
        mGridView.setSelection(0);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogEx.d(tag, "onActivityResult:"+requestCode);
        if (data != null) {
            switch (requestCode) {
                case RESQUESTCODE_ALBUM_BROWSE:
                    Intent intent = new Intent();
                    intent.putExtra("from_download", "from_download");
                    intent.putExtra("type",1);
                    getActivity().setResult(Activity.RESULT_OK,intent);
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mMainManager != null) {
            LogEx.i(tag, "onDestroy");
            mMainManager.cancelThumbnailDownload();
            mMainManager.destroy();
        }

        mCache.getHcPhotoTable().getList().clear();
        if (mList != null) {
            mList.clear();
        }
        if (mSelectedList != null) {
            mSelectedList.clear();
        }
        if (mTempList != null) {
            mTempList.clear();
        }
        if (commonDialog != null) {
            commonDialog.dismiss();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            isGridViewMoveing = true;
            isSlidMoveing = false;
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            mFastScrollBar.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        float ratio = totalItemCount > visibleItemCount ?
                (float) firstVisibleItem / ((float) totalItemCount - (float) visibleItemCount) : 0f;
        if (!isSlidMoveing) {
            mFastScrollBar.setTranslationY((screenHeight - slidviewHeight) * ratio);
        }
        updateClosedScrollBar();
    }


    /**
     * Right after a full rebuild, when mList and mTempList hold the same photos, the first photo
     * is used. Otherwise transLatePosition maps the first visible grid position to an index in
     * mList.
     */
    private void updateClosedScrollBar() {
        if((mList.size()==mTempList.size())&&mList.size()>0){
            updateTime(mList.get(0));
        }else {
            int position = mGridView.transLatePosition(mGridView.getFirstVisiblePosition());
            if (position >= 0&&mList.size()>0) {
                updateTime(mList.get(position));
            }
        }
    }




    /**
     * The first line is the month, formatted by the slider string, then "/" and the year; the
     * other two lines show day and weekday.
     */
    private void updateTime(Photo photo) {

        if (photo != null) {
            yearTextView.setText(String.format(getString(R.string.text_local_album_slider_month),getMonth(photo))+"/"+getYear(photo));
            dataTextView.setText(getDate(photo));
            weekTextView.setText(getWeek(photo));
        }
    }


    /**
     * Re-reads the sort preference, takes the year of the sort's time, falls back to the modify
     * time, and uses the "unknown" string when both are empty. getMonth, getDate and getWeek
     * follow the same chain.
     */
    private String getYear(Photo photo){

        String year="";
        sorttype = sharedPreferences.getString("album_sort_type","2");
    	if("0".equals(sorttype)) {
    		year = XUtils.getYear(photo.getPhotoDateTime());
    	} else if("2".equals(sorttype)) {
    		year = XUtils.getYear(photo.getPhotoUploadTime());
    	}
    	if(TextUtils.isEmpty(year)) {
    		year = XUtils.getYear(photo.getPhotoModifyTime());
    	}
    	if(TextUtils.isEmpty(year)) {
    		year = getString(R.string.text_unknown);
    	}
        return year;
    }

    /**
     * Same fallback chain as getYear, for the month.
     */
    private String getMonth(Photo photo){

        String month="";
        sorttype = sharedPreferences.getString("album_sort_type","2");
    	if("0".equals(sorttype)) {
    		month = XUtils.getMonth(photo.getPhotoDateTime());
    	} else if("2".equals(sorttype)) {
    		month = XUtils.getMonth(photo.getPhotoUploadTime());
    	}
    	if(TextUtils.isEmpty(month)) {
    		month = XUtils.getMonth(photo.getPhotoModifyTime());
    	}
    	if(TextUtils.isEmpty(month)) {
    		month = getString(R.string.text_unknown);
    	}
        return month;
    }
    /**
     * Same fallback chain as getYear, for the day of month.
     */
    private String getDate(Photo photo){

        String date="";
        sorttype = sharedPreferences.getString("album_sort_type","2");
    	if("0".equals(sorttype)) {
            date = XUtils.getDay(photo.getPhotoDateTime());
    	} else if("2".equals(sorttype)) {
            date = XUtils.getDay(photo.getPhotoUploadTime());
    	}
    	if(TextUtils.isEmpty(date)) {
    		date = XUtils.getDay(photo.getPhotoModifyTime());
    	}
    	if(TextUtils.isEmpty(date)) {
    		date = getString(R.string.text_unknown);
    	}
        return date;
    }

    /**
     * Same fallback chain as getYear, using DateUtil for the weekday.
     */
    private String getWeek(Photo photo){

        String week="";
        sorttype = sharedPreferences.getString("album_sort_type","2");
    	if("0".equals(sorttype)) {
            week = DateUtil.getWeek(photo.getPhotoDateTime());
    	} else if("2".equals(sorttype)) {
            week = DateUtil.getWeek(photo.getPhotoUploadTime());
    	}
    	if(TextUtils.isEmpty(week)) {
    		week = DateUtil.getWeek(photo.getPhotoModifyTime());
    	}
    	if(TextUtils.isEmpty(week)) {
    		week = getString(R.string.text_unknown);
    	}
        return week;
    }

    @Override
    public void showProgress() {

        LogEx.d(tag,"progress dialog"+mProgressDialog);
        if (mProgressDialog != null) {
            mProgressDialog.show();
        }
    }

    @Override
    public void hideProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Drag handle touch: down records the start y and pauses adapter image loading; move drags the
     * bar; up clamps the bar into its range, resumes loading, redraws and reports a click.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            boolean result = false;
            int flag = event.getAction() & MotionEvent.ACTION_MASK;
            switch (flag) {

                case MotionEvent.ACTION_DOWN:
                    currentY = event.getRawY();
                    mAdapter.setLoad(false);
                    lastY = currentY;
                    break;
                case MotionEvent.ACTION_UP:
                    if(mFastScrollBar.getY()<=0){
                        mFastScrollBar.setY(0);
                    }
                    if(mFastScrollBar.getY()>  screenHeight- slidviewHeight)  {
                        mFastScrollBar.setY(screenHeight - slidviewHeight);
                    }
                    LogEx.d(tag, "ACTION_UP");
                    mAdapter.setLoad(true);
                    mAdapter.notifyDataSetChanged();
                    v.performClick();
                    break;
                case MotionEvent.ACTION_MOVE:
                    mAdapter.setLoad(false);
                    result = processMove(event);
                    break;
                default:
                    break;
            }
            return result;
        }
    };

    /**
     * Only single-finger moves count, and the bar moves only while its top is inside the travel
     * range. Its position sets the grid's first item: (count - height / rowHeight) * ratio.
     * Example: 500 items, grid height 1000, child height 250 gives 4, and ratio 0.5 selects item
     * 248. The date label skips position 0.
     */
    private boolean processMove(MotionEvent event) {

        if (event.getPointerCount() == 1) {
            isSlidMoveing = true;
            isGridViewMoveing = false;
            currentY = event.getRawY();
            float dy = currentY - lastY;
            lastY = currentY;
            if((mFastScrollBar.getY()>=0&&mFastScrollBar.getY()<=screenHeight-slidviewHeight)) {
                mFastScrollBar.setY(mFastScrollBar.getY() + dy);
                float ratio =
                        (float)  (mFastScrollBar.getY())
                                / (float)  (screenHeight- slidviewHeight);
                if (!isGridViewMoveing) {
                    mGridView.setSelection((int)((mGridView.getCount()-mGridView.getHeight()/mGridView.getChildAt(0).getHeight())*ratio));
                    int position = mGridView.transLatePosition(mGridView.getFirstVisiblePosition());
                    if (position > 0&&mList.size()>0) {
                        updateTime(mList.get(position));
                    }
                }
            }else if(mFastScrollBar.getY()<=0){
                mFastScrollBar.setY(0);
            }

        }
        return false;
    }


    /**
     * Holds the fragment weakly so queued messages do not keep it alive, and drops every message
     * once the fragment is gone or its activity is finishing.
     */
    private static class PhotoHandler extends Handler {
        private WeakReference<LocalAlbumPhotoFragment> mWeakReference;

        public PhotoHandler(LocalAlbumPhotoFragment activity) {
            mWeakReference = new WeakReference<LocalAlbumPhotoFragment>(activity);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            LocalAlbumPhotoFragment fragment = mWeakReference.get();
            if (fragment != null && fragment.getActivity() != null
                    && !fragment.getActivity().isFinishing()) {
                switch (msg.what) {
                    // Search result: the list is processed only when arg2 equals its size. A
                    // non-empty page advances mCurPager and shows the grid; an empty page shows
                    // the empty view when mList is empty too. A size mismatch only reports
                    // isclearall(false).
                    case 31:
                        LogEx.d(tag, "MSG_PHOHT_THUMBNAIL_SERRCH_SUCCESS");
                        if (msg.obj != null) {

                            ArrayList<Photo> list = (ArrayList<Photo>) msg.obj;
                            int curPageCount = msg.arg2;
                            LogEx.d(tag, "current count : "+curPageCount);

                            if(curPageCount==list.size()) {
                                // A one-photo page changes the pull label to the load-end text.
                                if(list.size()==1){
                                    fragment.pullstickyGridView.setRefreshingLabel(fragment.getResources().getString(R.string.pull_to_refresh_load_end));
                                }
                                fragment.localAlbumFragmentCallback.isclearall(true);
                                fragment.processGettedData(list);

                                if (curPageCount > 0) {
                                    fragment.mCurPager++;
                                    fragment.pullstickyGridView.setVisibility(View.VISIBLE);
                                    fragment.noContentTextView.setVisibility(View.GONE);
                                    fragment.localAlbumFragmentCallback.enablePhotoMore();
                                } else {
                                    // no photos at all: hide the grid and the scroll bar, show the empty tip
                                    if(fragment.mList!=null&&fragment.mList.size()<=0){
                                        fragment.pullstickyGridView.setVisibility(View.GONE);
                                        fragment.noContentTextView.setVisibility(View.VISIBLE);
                                        fragment.localAlbumFragmentCallback.disablePhotoMore();
                                        if (fragment.mFastScrollBar.getVisibility() == View.VISIBLE) {
                                            fragment.mFastScrollBar.setVisibility(View.GONE);
                                        }
                                    }
                                }

                            }else{
                                fragment.localAlbumFragmentCallback.isclearall(false);
                            }
                            fragment.hideProgress();
                        }

                        break;
                    // Search error: hides the grid and scroll bar and shows a toast for arg1. For
                    // -1001 the message depends on whether the last box type is 1.
                    case 32:
                        int errorCode = msg.arg1;
                        fragment.localAlbumFragmentCallback.isclearall(false);
                        fragment.pullstickyGridView.setVisibility(View.GONE);
                        fragment.noContentTextView.setVisibility(View.VISIBLE);
                        fragment.localAlbumFragmentCallback.disablePhotoMore();
                        if (fragment.mFastScrollBar.getVisibility() == View.VISIBLE) {
                            fragment.mFastScrollBar.setVisibility(View.GONE);
                        }
                        if(errorCode == -1001) {
                        	if(XUtils.getLastBoxType() == 1) {
                        		ToastUtils.showToast(R.string.toast_not_external_storage);
                        	} else {
                        		ToastUtils.showToast(R.string.text_ope_error_disk_not_format);
                        	}
                        } else if(errorCode==-1000){ //error_not_signin
                            ToastUtils.showToast(R.string.toast_device_relogin_please);
                        }else{
                        	ToastUtils.showToast(R.string.text_ope_error);
                        }
                        fragment.hideProgress();
                        break;
                    // Delete success. After clearAll, the star fragment is told of all photos,
                    // mList empties and the four cache tables for this device are wiped. Otherwise
                    // the selected photos leave mList and the star fragment, and selection mode
                    // ends.
                    case 39:
                        LogEx.d(tag, "delete photo success");
                        if (fragment.isclearAll) {
                            ToastUtils.showToast(R.string.toast_clear_success);
                            fragment.pullstickyGridView.setVisibility(View.GONE);
                            fragment.noContentTextView.setVisibility(View.VISIBLE);
                            fragment.localAlbumFragmentCallback.disablePhotoMore();
                            if (fragment.mFastScrollBar.getVisibility() == View.VISIBLE) {
                                fragment.mFastScrollBar.setVisibility(View.GONE);
                            }
                            fragment.isclearAll = false;
                            ((LocalAlbumActivity) fragment.getActivity()).delData2StrFragment(fragment.mList, true);
                            fragment.mList.clear();
                            //delete cached data of database
                            fragment.databaseProxy.deleteAllPhotoUploadDataCache(Cache.mCurruntHc100.hcId);
                            fragment.databaseProxy.deleteAllPhotoTimeDataCache(Cache.mCurruntHc100.hcId);
                            fragment.databaseProxy.deleteAllPhotoStarUploadDataCache(Cache.mCurruntHc100.hcId);
                            fragment.databaseProxy.deleteAllPhotoStarTimeDataCache(Cache.mCurruntHc100.hcId);
                        } else {
                            ToastUtils.showToast(R.string.text_delete_ok);
                            fragment.mList.removeAll(fragment.mSelectedList);
                            if (fragment.mList.size() <= 0) {
                                // The list was emptied by this delete, so it restarts from page 0
                                // and asks for data again.
                                fragment.mCurPager = 0;
                                fragment.refreshByV();
                            }
                            ((LocalAlbumActivity) fragment.getActivity()).delData2StrFragment(fragment.mSelectedList, false);

                            fragment.localAlbumFragmentCallback.updateTitleString(0);
                            fragment.update(false);
                            fragment.cancelAll();
                            fragment.mAdapter.setInitState(false);
                        }
                        fragment.mAdapter.notifyDataSetChanged();
                        fragment.mSelectedList.clear();
                        fragment.hideProgress();
                        break;
                    // Delete failure; msg.obj lists the photos that failed. After clearAll the
                    // list is reloaded. Otherwise the selected photos minus the failed ones were
                    // deleted, so those leave mList and the star fragment, and the selection
                    // becomes exactly the failed photos.
                    case 40:
                        ToastUtils.showToast(R.string.text_ope_error);

                        // 删除本地文件失败,从currentSelectList移除删除失败的列表
                        List<Photo> photos = (List<Photo>) msg.obj;
                        if (photos != null) {
                            if(fragment.isclearAll) {
                                ToastUtils.showToast(R.string.toast_clear_fail);
                                fragment.isclearAll = false;
                                fragment.mSelectedList.clear();
                                fragment.showProgress();
                                fragment.loadData_SortType();
                                break;
                            }
                            fragment.mSelectedList.removeAll(photos);
                            fragment.mList.removeAll(fragment.mSelectedList);

                            fragment.mAdapter.notifyDataSetChanged();
                            ((LocalAlbumActivity) fragment.getActivity()).delData2StrFragment(fragment.mSelectedList, false);
                            fragment.mSelectedList.clear();
                            fragment.mSelectedList.addAll(photos);
                            fragment.localAlbumFragmentCallback.updateTitleString(photos.size());
                            fragment.hideProgress();
                        }
                        break;
                    // Shows the dialog built in initCommonDialog.
                    case 239:
                        LogEx.d(tag, "album master disk change");
                        fragment.commonDialog.showAtBottom();
                        break;
                    // TV push succeeded: selection mode ends.
                    case 251:
                        ToastUtils.showToast(R.string.text_local_video_tv_play_success);
                        fragment.localAlbumFragmentCallback.updateTitleString(0);
                        fragment.update(false);
                        fragment.cancelAll();
                        break;
                    case 252:
                        ToastUtils.showToast(R.string.text_local_video_tv_play_fail);
                        break;
                    case 242:
                        ToastUtils.showToast(R.string.toast_storage_no_space);
                        break;
                    case 244:
                        ToastUtils.showToast(R.string.toast_masterdisk_temphigh);
                        break;
                    case 243:
                        ToastUtils.showToast(R.string.toast_masterdisk_initialization);
                        break;
                    case 245:
                        ToastUtils.showToast(R.string.toast_masterdisk_format);
                        break;
                    // Removes one photo; an empty list switches to the empty view.
                    case 43:
                        Photo photo = (Photo) msg.obj;
                        if (photo != null) {
                            fragment.mList.remove(photo);
                            if (fragment.mList.size() <= 0) {
                                fragment.pullstickyGridView.setVisibility(View.GONE);
                                fragment.noContentTextView.setVisibility(View.VISIBLE);
                                fragment.localAlbumFragmentCallback.disablePhotoMore();
                                if (fragment.mFastScrollBar.getVisibility() == View.VISIBLE) {
                                    fragment.mFastScrollBar.setVisibility(View.GONE);
                                }
                            }
                            fragment.mAdapter.notifyDataSetChanged();
                        }
                        break;
                    case PROCESS_DATA_FINISH:
                        fragment.updatePhotoDatas2UI();
                        break;
                    // Sets the star flag on the mList element equal to msg.obj, which may not be
                    // the same instance; message 45 clears it the same way.
                    case 44:
                        Photo sTruePhoto = (Photo) msg.obj;
                        if (sTruePhoto != null) {
                            int index = fragment.mList.indexOf(sTruePhoto);
                            if (index != -1) {
                                fragment.mList.get(index).setStar(true);
                            }
                        }
                        break;
                    case 45:
                        Photo sFalsePhoto = (Photo) msg.obj;
                        if (sFalsePhoto != null) {
                            int index = fragment.mList.indexOf(sFalsePhoto);
                            if (index != -1) {
                                fragment.mList.get(index).setStar(false);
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
