/*
 * Shows the music stored on the currently connected home cloud device as a pull-to-refresh list
 * with sticky section headers, and lets the user play, cast, download, delete or clear tracks.
 * Loading runs in two stages: loadDataCache reads the sort type from preferences and shows rows
 * cached in the local database, then loadData asks MainManager to search the device, sending the
 * cached database version. Replies arrive as messages in LocalMusicHandler, which merges them
 * through processGettedData, writes first-load results to the cache and switches between the list
 * and the empty view. mMusicList backs the adapter, so it is cleared and refilled in place and
 * never replaced. Sort type "2" groups rows into date sections through sectionMap and section,
 * while "0" sorts by name without sections.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.sdk.db.DatabaseProxy;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Music;
import com.talletia.xinghomecloud.xhcc.sdk.manager.MainManager;
import com.talletia.xinghomecloud.xhcc.ui.common.CustomTitleActivity;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.ui.common.view.pulltorefresh.PullToRefreshBase;
import com.talletia.xinghomecloud.xhcc.ui.common.view.pulltorefresh.PullToRefreshStickyListHeadersListView;
import com.talletia.xinghomecloud.xhcc.ui.common.view.stickylistheaders.StickyListHeadersListView;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.adapter.LocalMusicHeadAdapter;
import com.talletia.xinghomecloud.xhcc.ui.main.local.mar.MusicDataMar;
import com.talletia.xinghomecloud.xhcc.util.DateUtil;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;
import com.talletia.xinghomecloud.xhcc.util.HcImageLoader;
import com.talletia.xinghomecloud.xhcc.util.NetworkUtil;
import com.talletia.xinghomecloud.xhcc.util.ToastUtils;
import com.talletia.xinghomecloud.xhcc.util.XUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Acts as its own refresh, click and long-click listener, and overrides the edit-mode, cast,
 * delete, download, sort and clear hooks of CustomTitleActivity.
 */
public class LocalMusicActivity extends CustomTitleActivity implements PullToRefreshBase.OnRefreshListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {


    private static final String tag = LocalMusicActivity.class.getSimpleName();

    private PullToRefreshStickyListHeadersListView musicPullToRefreshHeadListView;
    private StickyListHeadersListView musicheadListView;
    private TextView noContentTextView;

    private MainManager mMainManager;
    private LocalMusicHeadAdapter mLocalMusicHeadAdapter;

    /**
     * 按上传时间分组的分区映射
     */
    private ArrayMap<String, Integer> sectionMap = new ArrayMap<String, Integer>();
    /**
     * Next section number that sortMusicByTime hands to a date it has not seen yet; it starts at 1
     * and is reset together with sectionMap in processGettedData.
     */
    private int section = 1;

    /**
     * 音乐数据列表
     */
    private ArrayList<Music> mMusicList = new ArrayList<Music>();
    /**
     * Reassigned from the adapter's getSelectedList() before most uses; the delete reply cases in
     * the handler read it to know which rows to drop from mMusicList.
     */
    private List<Music> mSelectedList = new ArrayList<Music>();
    /**
     * Scratch list for the rows of one batch; processCacheData and processGettedData clear it
     * first and then append it to mMusicList in a single addAll.
     */
    private ArrayList<Music> mTmpList = new ArrayList<Music>();

    /**
     * Page number for the next paged search; loadData(int, String) sets it and the handler
     * increments it after each non-empty page.
     */
    private int mCurPagerNo = 0;
    /**
     * True while every row is selected; rows that arrive later are then selected too, and a
     * successful delete with this set reloads from page 0.
     */
    private boolean isSelectAll = false;
    // 音乐播放页请求码
    private static final int RESQUESTCODE_MUSIC_PLAYER = 109;

    private LocalMusicHandler mLocalMusicHandler;

    private SharedPreferences sharedPreferences;
    private String sorttype;

    /**
     * Set by the sort switches so that the next device reply clears the old rows and sections
     * before merging.
     */
    private boolean isuploadswitch = false;
    private boolean isnameswitch = false;
    /**
     * Tells the handler that the delete reply belongs to clearAll rather than to a delete of
     * selected rows.
     */
    private boolean isclearall = false;

    /**
     * Set by loadDataCache and cleared only by a pull refresh; while it is set, replies are
     * written to the database cache and replace the list instead of extending it.
     */
    private boolean isfirst = false;

    private DatabaseProxy databaseProxy;//声明数据库对象

    private String strSelected;//国际化，单独处理
    /**
     * Count shown in the title through the strSelected format.
     */
    private int selectCount = 0;//当前选择个数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_music);
        setImmerse(LocalMusicActivity.this);

        this.setTitle(R.string.text_home_music);
        sharedPreferences = XUtils.getDefaultPref();
        setTitleListener(2, R.id.music_local_title_bar, R.id.music_local_bottom);


        //国际化单独处理
        strSelected = getResources().getString(R.string.text_local_album_selected_count);
        // The dialog has to exist before initCommonDialog configures it.
        commonDialog = new CommonDialog(this);
        initCommonDialog();
        initListView();
        // The handler is built before MainManager because the manager is constructed with it.
        mLocalMusicHandler = new LocalMusicHandler(this);
        mMainManager = new MainManager(LocalMusicActivity.class.getSimpleName(), mLocalMusicHandler);
        // databaseProxy must be set before loadDataCache, which reads the cached rows through it.
        databaseProxy = MyApplication.getInstance().getDatabaseProxy();//初始化数据库对象
        // processCacheData or the handler hides this dialog once data is shown.
        showProgress();//显示等待框

        // With no stored preference the time sort "2" is the default.
        sorttype = sharedPreferences.getString("music_sort_type", "2");
        loadDataCache();//先从数据库读取缓存数据

    }

    /**
     * Binds the pull-to-refresh sticky list to an adapter built over mMusicList; the activity only
     * clears and refills that list and then calls notifyDataSetChanged, so the adapter keeps
     * showing the same list object.
     */
    private void initListView() {
        musicPullToRefreshHeadListView = (PullToRefreshStickyListHeadersListView) findViewById(R.id.local_music_headlistview);
        musicheadListView = musicPullToRefreshHeadListView
                .getRefreshableView();

        mLocalMusicHeadAdapter = new LocalMusicHeadAdapter(musicheadListView, this,
                R.layout.view_phone_music_list_item, mMusicList);
        // Checkboxes stay hidden until a long press or edit mode turns them on.
        mLocalMusicHeadAdapter.isCheckBoxVisible = false;
        mLocalMusicHeadAdapter
                .setHeadCheckBoxClickListener(new LocalMusicHeadAdapter.HeadCheckBoxClickListener() {

                    // Runs when a row checkbox changes and rebuilds the title, the more button,
                    // the bottom buttons and the select-all label from the adapter's selected
                    // list. Example: with 3 rows and 2 checked, the title shows 2, casting is
                    // turned off because more than one track is picked, and the right title offers
                    // select all because 2 is not 3.
                    @Override
                    public void checkBoxIsChecked(boolean ischeck) {

                        mSelectedList = mLocalMusicHeadAdapter.getSelectedList();
                        selectCount = mSelectedList.size();
                        //根据编辑状态设置导航栏
                        if (ischeck) {
                            //隐藏更多按钮
                            findViewById(R.id.home_more_stb).setVisibility(View.GONE);
                            setTitle(String.format(strSelected,
                                    selectCount));
                        } else {
                            // Unchecking the last selected row brings back the plain title and the
                            // more button.
                            if (selectCount == 0) {
                                //恢复全部状态
                                setTitle(R.string.text_home_music);
                                findViewById(R.id.home_more_stb).setVisibility(View.VISIBLE);
                            } else {
                                //显示选中数
                                setTitle(String.format(strSelected,
                                        selectCount));
                                //隐藏更多按钮
                                findViewById(R.id.home_more_stb).setVisibility(View.GONE);
                            }
                        }

                        //根据选中个数 设置底部按钮
                        if (mSelectedList.size() > 0) {
                            mBottomLayout.setVisibility(View.VISIBLE);
                            updateDownLoadView(true);
                            updateDeleteView(true);

                            //计算是否能投屏
                            if (mSelectedList.size() > 1) {
                                updateTvPlayView(false);
                            } else {
                                updateTvPlayView(true);
                            }
                        } else {
                            mBottomLayout.setVisibility(View.VISIBLE);
                            updateDownLoadView(false);
                            updateDeleteView(false);
                            //投屏不可用
                            updateTvPlayView(false);
                            //显示更多按钮
                            findViewById(R.id.home_more_stb).setVisibility(View.VISIBLE);
                        }

                        // Once every row is checked the right title switches to the deselect text.
                        if (selectCount == mMusicList.size()) {
                            isSelectAll = true;
                            mRightTitle.setText(getString(R.string.text_select_nothing));
                        } else {
                            isSelectAll = false;
                            mRightTitle.setText(getString(R.string.text_local_video_edit_select_all));
                        }
                    }
                });

        musicheadListView.setAdapter(mLocalMusicHeadAdapter);

        musicPullToRefreshHeadListView.setOnRefreshListener(this);

        musicheadListView.setOnItemClickListener(this);
        musicheadListView.setOnItemLongClickListener(this);

        noContentTextView = (TextView) findViewById(R.id.local_music_no_content_img);
    }


    /**
     * Shows cached rows first and then queries the device. For sort type "2" an eight-digit
     * version number reads the name table, otherwise the time table; sort type "0" reads the name
     * table. Any other sort type leaves the list empty and goes straight to the device. An empty
     * cache calls loadData(0) directly, while a filled cache goes through processCacheData, which
     * calls loadData(0) itself, so the device is queried in both cases.
     */
    private void loadDataCache() {//加载缓存数据


        // Marks the coming reply as a first load so it replaces the list and refreshes the
        // database cache.
        isfirst = true;

        sorttype = sharedPreferences.getString("music_sort_type", "2");

        List<Music> cachemusic = new ArrayList<Music>();

        if (sorttype.equals("2")) {
            if (Integer.toString(Cache.XHCS_V).length() == 8) {
                cachemusic = databaseProxy.getAllMusicNameDataCache(Cache.mCurruntHc100.hcId);
            } else {
                cachemusic = databaseProxy.getAllMusicTimeDataCache(Cache.mCurruntHc100.hcId);
            }
        } else if (sorttype.equals("0")) {
            cachemusic = databaseProxy.getAllMusicNameDataCache(Cache.mCurruntHc100.hcId);
        }
        LogEx.w(tag, "cachphoto size:" + cachemusic.size());
        //数据库缓存为空时直接从设备加载
        if (cachemusic.isEmpty()) {
            loadData(0, sorttype);
        } else {
            //缓存数据处理数据
            processCacheData(cachemusic);
        }
    }


    /**
     * 按页码和排序类型从设备获取数据
     */
    private void loadData(int curPager, String sorttype) {//从设备获取数据

        mCurPagerNo = curPager;
        String dbversion;

        if (!TextUtils.isEmpty(sorttype)) {
            if (sorttype.equals("2")) {//按时间上传
                if (Integer.toString(Cache.XHCS_V).length() == 8) {//版本号为8位时按名称查询
                    dbversion = databaseProxy.queryMusicNameDBVersion(Cache.mCurruntHc100.hcId);
                    if (TextUtils.isEmpty(dbversion)) {
                        // "-1" is sent when the database holds no stored version for this device.
                        dbversion = "-1";
                    }
                    mMainManager.searchMusic(curPager, "0", dbversion);
                } else {
                    dbversion = databaseProxy.queryMusicTimeDBVersion(Cache.mCurruntHc100.hcId);
                    if (TextUtils.isEmpty(dbversion)) {
                        dbversion = "-1";
                    }
                    mMainManager.searchMusic(curPager, "2", dbversion);
                }

            } else {//按名称排序
                dbversion = databaseProxy.queryMusicNameDBVersion(Cache.mCurruntHc100.hcId);
                if (TextUtils.isEmpty(dbversion)) {
                    dbversion = "-1";
                }
                mMainManager.searchMusic(curPager, "0", dbversion);
            }
        }


    }

    //按名称或上传时间从设备获取后续数据
    private void loadData(String musicName, String sorttype, String clientuploadtime) {//从设备获取数据
        mMainManager.searchMusic(musicName, sorttype, clientuploadtime);

    }

    /**
     * 下拉刷新，读取歌曲
     *
     */
    @Override
    public void onRefresh() {


        isfirst = false;
        sorttype = sharedPreferences.getString("music_sort_type", "2");
        if (Cache.XHCS_V <= 10101006 && Integer.toString(Cache.XHCS_V).length() == 8) {
            loadData(mCurPagerNo, sorttype);
        } else {
            refreshByV();
        }
    }

    /**
     * An empty list starts from page 0. Otherwise the last row is the anchor, because replies are
     * appended to the end: name sort, and time sort on an eight-digit version number, continue
     * after its name with key "0", and any other time sort continues after its original upload
     * time with key "2". A sort type other than "0" or "2" sends nothing.
     */
    private void refreshByV() {
        if (mMusicList.size() <= 0) {
            loadData(0, sorttype);
        } else {
            Music music = mMusicList.get(mMusicList.size() - 1);
            if (music == null) {
                musicPullToRefreshHeadListView.onRefreshComplete();
            }
            String name = music.getMusicName();
            String uploadtime = music.getOriginaluploadtime();
            LogEx.d(tag, "refresh sorttype:" + sorttype);
            LogEx.d(tag, "version:" + Cache.XHCS_V);
            LogEx.d(tag, "uploadtime:" + uploadtime);

            if ("0".equals(sorttype)) {
                loadData(name, "0", "");
            } else if ("2".equals(sorttype)) {
                if (Integer.toString(Cache.XHCS_V).length() == 8) {
                    loadData(name, "0", "");
                } else {
                    loadData("", "2", uploadtime);
                }
            }
        }

    }


    /**
     * The select button's visibility tells whether the list is in edit mode; only when it is
     * hidden does a tap start playback.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImageView imgSelect = (ImageView) view.findViewById(R.id.phone_dir_select_btn);
        if (imgSelect.getVisibility() == View.GONE) {

            Music music = (Music) mLocalMusicHeadAdapter.getItem(position);
            LogEx.d(tag, "click music = " + music.toString());
            if (music != null) {
                if (!NetworkUtil.checkNetworkAvailable(getApplicationContext())) {
                    ToastUtils.showToast(R.string.toast_device_net_error);
                } else {
                    // When the current device's link type is "2", playback is refused with a
                    // toast.
                    if ("2".equals(Cache.mCurruntHc100.linktype)) {
                        ToastUtils.showToast(getString(R.string.remote_no_operation));
                    } else {
                        // The whole list is saved in MusicDataMar, and the player gets the tapped
                        // track along with its position as the index.
                        MusicDataMar.getInstance().saveData(mMusicList);
                        Intent intent = new Intent(this, LocalMusicPlayerActivity.class);
                        intent.putExtra("music", music);
                        intent.putExtra("index", position);
                        startActivityForResult(intent, RESQUESTCODE_MUSIC_PLAYER);
                    }
                }
            }
        }
    }

    /**
     * Outside edit mode, a long press enters it: the back arrow is replaced by cancel text, the
     * right title offers select all, checkboxes appear and the pressed row is toggled. Returning
     * true consumes the event, so onItemClick does not also run for it.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        ImageView imgSelect = (ImageView) view.findViewById(R.id.phone_dir_select_btn);
        if (imgSelect.getVisibility() == View.GONE) {

            //右侧显示全选
            getBackView().setVisibility(View.GONE);
            getBackTextView().setVisibility(View.VISIBLE);
            getBackTextView().setText(getString(R.string.btn_cancel));

            getRightTextView().setText(getString(R.string.text_local_video_edit_select_all));

            if (mMusicList.size() > 0) {

                mLocalMusicHeadAdapter.isCheckBoxVisible = true;
                // 设置该条目已被选择
                processItemSelect(position);
                // 更新数据
                mLocalMusicHeadAdapter.notifyDataSetChanged();
            }
        }
        return true;
    }

    /**
     * 处理点击事件，选择事件
     *
     * @param position
     */
    private void processItemSelect(int position) {
        Music music = mMusicList.get(position);
        if (music != null) {
            music.isSelected = !music.isSelected;
            mLocalMusicHeadAdapter.notifyDataSetChanged();

            //设置标题显示数字
            selectCount = 1;
            setTitle(String.format(strSelected, selectCount));
            //隐藏更多图标
            findViewById(R.id.home_more_stb).setVisibility(View.GONE);
            //显示投屏按钮
            mBottomLayout.setVisibility(View.VISIBLE);
            //更新投屏按钮
            updateTvPlayView(true);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogEx.d(tag, "onActivityResult:" + requestCode);
        if (data != null) {
            switch (requestCode) {

                case RESQUESTCODE_MUSIC_PLAYER:
                    // 从播放页面返回时，设置返回结果
                    Intent intent = new Intent();
                    intent.putExtra("from_download", "from_download");
                    setResult(RESULT_OK, intent);
                    break;
                default:
                    break;
            }
        }

    }


    /**
     * Shows the checkboxes with nothing selected; on an empty list nothing changes.
     */
    @Override
    protected void enterEditMode() {

        if (mMusicList.size() > 0) {
            mLocalMusicHeadAdapter.isCheckBoxVisible = true;
            mLocalMusicHeadAdapter.cancelAll();

            mLocalMusicHeadAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Leaves edit mode by hiding the checkboxes and clearing every selection, then turns casting
     * back on; cast, download and delete call it when they finish.
     */
    @Override
    protected void enterExitMode() {

        //恢复标题
        setTitle(R.string.text_home_music);
        mLocalMusicHeadAdapter.isCheckBoxVisible = false;
        mLocalMusicHeadAdapter.cancelAll();
        mLocalMusicHeadAdapter.notifyDataSetChanged();

        updateTvPlayView(true);// 恢复投屏按钮
    }

    /**
     * Selects every row and puts the full row count in the title; casting stays on only when the
     * list holds exactly one track.
     */
    @Override
    protected void enterAllSelectMode() {

        if (mMusicList.size() > 0) {
            updateDownLoadView(true);
            updateDeleteView(true);

            //设置标题数字
            setTitle(String.format(strSelected,
                    (mMusicList.size())));

            mLocalMusicHeadAdapter.selectAll();
            mLocalMusicHeadAdapter.notifyDataSetChanged();
            isSelectAll = true;
            // 投屏按钮
            if (mMusicList.size() == 1) {
                updateTvPlayView(true);
            } else {
                updateTvPlayView(false);
            }
        }

    }

    /**
     * Clears every selection, shows 0 in the title and turns off the cast, download and delete
     * buttons; an empty list is left alone.
     */
    @Override
    protected void enterAllCancelMode() {

        if (mMusicList.size() > 0) {
            updateTvPlayView(false);
            updateDownLoadView(false);
            updateDeleteView(false);
            //设置标题数字
            setTitle(String.format(strSelected,
                    0));
            mLocalMusicHeadAdapter.cancelAll();
            mLocalMusicHeadAdapter.notifyDataSetChanged();
            isSelectAll = false;
        }
    }


    /**
     * Only the first selected track is cast, with a toast when more were picked; the type argument
     * 3 is passed as is. After sending, the title bar is restored and edit mode ends. If the first
     * track has no URL, nothing is sent and edit mode stays on.
     */
    @Override
    protected void send2Tv() {

        mSelectedList = mLocalMusicHeadAdapter.getSelectedList();
        if (mSelectedList.size() > 0) {
            if (mSelectedList.size() > 1) {
                ToastUtils.showToast(R.string.toast_push2tv_support_one);
            }
            Music music = mSelectedList.get(0);
            if (music != null) {
                if (!TextUtils.isEmpty(music.getMusicUrl())) {
                    send2TvPlay(mMainManager, music.getMusicUrl(), 3);
                    mLeftTitle.setVisibility(View.GONE);
                    mLeftImage.setVisibility(View.VISIBLE);
                    mRightTitle.setText(getString(R.string.text_more));
                    mMiddleImage.setVisibility(View.VISIBLE);
                    mBottomLayout.setVisibility(View.GONE);
                    enterExitMode();
                }
            }
        }
    }


    /**
     * Sends the ids of the selected tracks for deletion and shows a progress dialog; handler cases
     * 123 and 124 later remove the deleted rows from mMusicList.
     */
    @Override
    protected void delete() {


        mSelectedList = mLocalMusicHeadAdapter.getSelectedList();
        LogEx.d(tag, "delete film selected list size = " + mSelectedList.size());
        if (mSelectedList.size() > 0) {
            List<String> list = new ArrayList<String>();
            for (int i = 0, len = mSelectedList.size(); i < len; ++i) {
                list.add(mSelectedList.get(i).getMusicId());
            }
            //显示等待框
            setProgressContent(getResources().getString(R.string.text_deleting));
            showProgress();
            mMainManager.deleteMusic(list);
        }
    }

    /**
     * Collects the URLs of selected tracks that have one, each with type "1", and adds up their
     * original sizes; tracks without a URL are skipped and not counted. The download starts only
     * when free space exceeds that total by more than 20 * 1024 * 1024 bytes. Example: with 100 MB
     * free, 70 MB selected leaves 30 MB, so it starts; 85 MB selected leaves 15 MB, so the dialog
     * appears instead.
     */
    @Override
    protected void download() {

        long sdSize = FileUtils.getAvailableStoreLong(XUtils.getSdcardPath());
        long fileSize = 0;

        mSelectedList = mLocalMusicHeadAdapter.getSelectedList();
        if (mSelectedList.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            JSONArray typeArray = new JSONArray();
            for (int i = 0, len = mSelectedList.size(); i < len; ++i) {
                Music music = mSelectedList.get(i);
                String hcFilePath = music.getMusicUrl();
                LogEx.d(tag, "hc File path = " + hcFilePath);
                if (!TextUtils.isEmpty(hcFilePath)) {
                    jsonArray.put(hcFilePath);
                    typeArray.put("1");
                    fileSize += music.getMusicOriginalSize();
                }
            }
            if (jsonArray.length() > 0) {

                // 下载后至少保留20MB空间
                if (sdSize > fileSize && !(sdSize - fileSize <= 20 * 1024 * 1024)) {
                    //存储空间足够，调用下载接口
                    if (mMainManager.downloadFilm(this, jsonArray, typeArray,
                            XUtils.getDownLoadMusicPath())) {
                        // RESULT_OK is set only when downloadFilm reports success, but edit mode
                        // ends in either case.
                        Intent intent = new Intent();
                        intent.putExtra("from_download", "from_download");
                        setResult(RESULT_OK, intent);
                        //显示下载状态的toast
                        if (changeTextWaiting()) {
                            ToastUtils.showToast(R.string.toast_wifi_status_down);
                        } else {
                            ToastUtils.showToast(R.string.toast_download_now);
                        }

                    }
                    mLeftTitle.setVisibility(View.GONE);
                    mLeftImage.setVisibility(View.VISIBLE);
                    mRightTitle.setText(getString(R.string.text_more));
                    mMiddleImage.setVisibility(View.VISIBLE);
                    mBottomLayout.setVisibility(View.GONE);
                    enterExitMode();
                } else {
                    //存储空间不足，提示
                    getCommonDialog(this).showAtBottom();
                }
            }

        }
    }

    /**
     * Returns true only when Wi-Fi is not connected and the "onlyWifi" preference, true by
     * default, is set. Example: on mobile data with the default setting it returns true, so the
     * waiting-for-Wi-Fi toast is shown.
     */
    public boolean changeTextWaiting() {
        Boolean onlyWifi = getSharedPreferences("setNetWork", MODE_PRIVATE).
                getBoolean("onlyWifi", true);

        LogEx.w(tag, "changeTextWaiting onlyWifi:" + onlyWifi);
        if (!NetworkUtil.isWifiConnected(LocalMusicActivity.this)) {
            if (onlyWifi) {
                //仅wifi下载且wifi未连接，需等待
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    protected boolean canSelect() {
        // True when the adapter holds at least one selected track.
        return mLocalMusicHeadAdapter.getSelectedList().size() > 0;
    }

    /**
     * Stores time sort "2" and sets isuploadswitch so the next device reply clears the old rows
     * and sections, then reloads through loadDataCache. hideProgress runs as soon as loadDataCache
     * returns, while the device reply arrives later through the handler.
     */
    @Override
    protected void sortupload() {
        sharedPreferences.edit().putString("music_sort_type", "2").commit();//设置排序类型
        LogEx.d(tag, "start sortupload");
        showProgress(); //加载等待框
        isuploadswitch = true;
        // Disabled so a pull refresh can't run while the switch is loading. processCacheData or
        // the search reply handling enable it again.
        musicPullToRefreshHeadListView.setPullToRefreshEnabled(false); //设置下拉刷新不可用，阻止并发

        loadDataCache();

        hideProgress();

    }

    /**
     * Same as sortupload but for name sort "0", flagged through isnameswitch.
     */
    @Override
    protected void sortfilename() {

        sharedPreferences.edit().putString("music_sort_type", "0").commit();//设置排序类型
        LogEx.d(tag, "start sortfilename");
        showProgress();
        isnameswitch = true;
        musicPullToRefreshHeadListView.setPullToRefreshEnabled(false);

        loadDataCache();

        hideProgress();
    }

    /**
     * isclearall makes the handler read the next delete reply as the result of clearing
     * everything.
     */
    @Override
    protected void clearAll() {
        isclearall = true;
        showProgress();

        mMainManager.deleteAllMusic();
    }

    /**
     * mEditor is checked for null before the last audio visit time is written.
     */
    @Override
    public void onPause() {
        super.onPause();
        //记录最近访问音频的时间
        if (mEditor != null) {
            mEditor.putString("recently_audio_time", DateUtil.getCurTime()).commit();
        }
    }

    /**
     * Holds the activity through a WeakReference so that queued messages do not keep a finished
     * activity alive; messages that arrive after it has been collected are dropped.
     */
    private static class LocalMusicHandler extends Handler {
        private WeakReference<LocalMusicActivity> mWeakReference;

        public LocalMusicHandler(LocalMusicActivity activity) {
            mWeakReference = new WeakReference<LocalMusicActivity>(activity);
        }


        @Override
        public void handleMessage(Message msg) {

            int curPageCount;
            final LocalMusicActivity activity = mWeakReference.get();

            if (activity != null) {
                switch (msg.what) {
                    // Search reply: obj is the page of tracks and arg2 the count the page should
                    // hold. A non-empty page advances mCurPagerNo and shows the list; an empty
                    // page with an empty list shows the no-content text and disables the actions.
                    // A one-item page changes the refresh label to the end text.
                    case 121:
                        activity.musicPullToRefreshHeadListView.onRefreshComplete();
                        List<Music> list = (List<Music>) msg.obj;
                        curPageCount = msg.arg2;
                        LogEx.d(tag, "current count = " + curPageCount);
                        // The page is used only when it is non-null and its size equals arg2.
                        // Example: arg2 20 with 20 tracks is merged, while arg2 20 with 19 tracks
                        // is logged and dropped, with pull refresh turned back on.
                        if (list != null && curPageCount == list.size()) {

                            if (list.size() == 1) {
                                activity.musicPullToRefreshHeadListView.setRefreshingLabel(activity
                                        .getResources().getString(R.string.pull_to_refresh_load_end));
                            }

                            // processGettedData turns pull refresh back on itself, so the success
                            // path needs no separate call.
                            activity.processGettedData(list);

                            if (list.size() > 0) {
                                ++activity.mCurPagerNo;
                                activity.musicPullToRefreshHeadListView.setVisibility(View.VISIBLE);
                                activity.noContentTextView.setVisibility(View.GONE);
                            } else {
                                if (activity.mMusicList != null && activity.mMusicList.size() <= 0) {
                                    activity.musicPullToRefreshHeadListView.setVisibility(View.GONE);
                                    activity.noContentTextView.setVisibility(View.VISIBLE);
                                    activity.disenableAction(false);
                                }
                            }

                        } else {
                            LogEx.e(tag, "music search count in pager is wrong");
                            activity.musicPullToRefreshHeadListView.setPullToRefreshEnabled(true);//恢复下拉刷新
                        }

                        activity.hideProgress();

                        break;
                    // Search failure: the list is hidden behind the no-content text, and the toast
                    // is picked by arg1, with -1001 further split by the last box type.
                    case 122:
                        LogEx.p(tag, "music search error", "P_35000");
                        activity.musicPullToRefreshHeadListView.setPullToRefreshEnabled(true);//恢复下拉刷新
                        activity.musicPullToRefreshHeadListView.onRefreshComplete();
                        activity.musicPullToRefreshHeadListView.setVisibility(View.GONE);
                        activity.noContentTextView.setVisibility(View.VISIBLE);
                        int errorCode = msg.arg1;
                        if (errorCode == -1001) {
                            if (XUtils.getLastBoxType() == 1) {
                                ToastUtils.showToast(R.string.toast_not_external_storage);
                            } else {
                                ToastUtils.showToast(R.string.text_ope_error_disk_not_format);
                            }

                        } else if (errorCode == -1000) {
                            ToastUtils.showToast(R.string.toast_device_relogin_please);
                        } else {
                            ToastUtils.showToast(R.string.text_ope_error);
                        }

                        activity.hideProgress();
                        break;
                    // Delete succeeded. For a clear-all, the list is emptied and the no-content
                    // text shown. Otherwise the selected rows are removed from mMusicList; if
                    // every row had been selected, the list reloads from page 0, and if no rows
                    // remain, the no-content text appears.
                    case 123:

                        if (activity.isclearall) {
                            ToastUtils.showToast(R.string.toast_clear_success);
                            activity.musicPullToRefreshHeadListView.setVisibility(View.GONE);
                            activity.noContentTextView.setVisibility(View.VISIBLE);
                            activity.setTitle(R.string.text_home_music);
                            activity.disenableAction(false);
                            activity.isclearall = false;
                            activity.mMusicList.clear();

                        } else {

                            ToastUtils.showToast(R.string.text_delete_ok);
                            activity.mMusicList.removeAll(activity.mSelectedList);
                            if (activity.isSelectAll) {
                                activity.isSelectAll = false;
                                activity.loadData(0, activity.sorttype);
                            } else {
                                if (activity.mMusicList.size() <= 0) {
                                    activity.musicPullToRefreshHeadListView.setVisibility(View.GONE);
                                    activity.noContentTextView.setVisibility(View.VISIBLE);
                                    activity.disenableAction(false);
                                }
                            }
                            activity.mSelectedList.clear();
                            activity.enterExitMode();
                        }
                        activity.mLocalMusicHeadAdapter.notifyDataSetChanged();
                        //恢复标题
                        activity.setTitle(R.string.text_home_music);

                        activity.hideProgress();
                        break;

                    // Some deletes failed and obj lists the tracks that failed; a null list does
                    // nothing. A failed clear-all reloads from page 0. Otherwise only the tracks
                    // that succeeded are removed. Example: with A, B and C selected and B failing,
                    // A and C leave mMusicList, mSelectedList becomes [B], and the title shows a
                    // count of 1.
                    case 124:
                        // 部分音乐删除失败
                        LogEx.p(tag, "music delete error", "P_35001");
                        List<Music> musics = (List<Music>) msg.obj;
                        if (musics != null) {

                            if (activity.isclearall) {
                                ToastUtils.showToast(R.string.toast_clear_fail);
                                activity.isclearall = false;
                                // Progress stays up until the reload's search reply hides it.
                                activity.showProgress();
                                activity.loadData(0, activity.sorttype);
                            } else {
                                activity.mSelectedList.removeAll(musics);
                                activity.mMusicList.removeAll(activity.mSelectedList);
                                activity.mLocalMusicHeadAdapter.notifyDataSetChanged();
                                activity.mSelectedList.clear();
                                activity.mSelectedList.addAll(musics);

                                activity.setTitle(String.format(String.format(activity.strSelected, musics.size())));
                                activity.enterExitMode();
                                activity.hideProgress();
                            }
                        }
                        break;

                    // Shows the disk change dialog built in initCommonDialog, whose button leads
                    // back to MainActivity.
                    case 239:
                        /**
                         * 主盘切换
                         */
                        LogEx.p(tag, "music master disk change", "P_35002");
                        activity.commonDialog.showAtBottom();
                        break;
                    case 251:
                        // 发送到电视播放成功
                        ToastUtils.showToast(R.string.text_local_video_tv_play_success);
                        break;
                    case 252:
                        // 发送到电视播放失败
                        ToastUtils.showToast(R.string.text_local_video_tv_play_fail);
                        break;
                    case 242:
                        // 存储空间不足
                        ToastUtils.showToast(R.string.toast_storage_no_space);
                        break;
                    case 245:
                        // 主盘格式化提示
                        ToastUtils.showToast(R.string.toast_masterdisk_format);
                        break;
                    case 244:
                        // 硬盘温度过高提示
                        ToastUtils.showToast(R.string.toast_masterdisk_temphigh);
                        break;
                    case 243:
                        // 硬盘初始化提示
                        ToastUtils.showToast(R.string.toast_masterdisk_initialization);
                        break;
                    default:
                        break;
                }
            }
        }

    }

    /**
     * Disk change dialog, created in onCreate and dismissed in onDestroy.
     */
    private CommonDialog commonDialog;


    /**
     * 初始化主盘切换dialog
     */
    private void initCommonDialog() {

        commonDialog.setTitle(R.string.text_masterdisk_change_remind);

        // 设置回显的文字
        commonDialog.setMessage(R.string.text_masterdisk_change, 15);
        // 设置CommonDialog内容的边距等参数
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 40, 0, 40);
        commonDialog.getContentView().setLayoutParams(params);
        commonDialog.setCanceledOnTouchOutside(false);
        // 设置底部按钮
        commonDialog.setBottomButton(R.layout.view_disk_change_dialog_button);
        commonDialog.setMasterDiskChangeButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 进入MainActivity
                Intent intent = new Intent(LocalMusicActivity.this, MainActivity.class);
                LocalMusicActivity.this.startActivity(intent);
                LocalMusicActivity.this.finish();
            }
        });
    }


    /**
     * 缓存数据的处理
     *
     * @param musicList
     */
    private void processCacheData(List<Music> musicList) {

        sorttype = sharedPreferences.getString("music_sort_type", "2");

        mTmpList.clear();
        mMusicList.clear();

        Music music = null;
        int len = musicList.size();
        for (int i = 0; i < len; ++i) {
            music = musicList.get(i);
            if (music != null) {
                mTmpList.add(music);
                if (sorttype.equals("2")) {//时间排序
                    sortMusicByTime(music);
                }
            }
        }

        mMusicList.addAll(mTmpList);

        if (sorttype.equals("2")) {
            // updateData is called only for the time sort, where rows carry section numbers.
            mLocalMusicHeadAdapter.updateData();
        }

        hideProgress();
        mLocalMusicHeadAdapter.notifyDataSetChanged();
        musicPullToRefreshHeadListView.setPullToRefreshEnabled(true);//恢复下拉刷新

        loadData(0, sorttype);//再从设备加载最新数据

    }


    /**
     * 首次加载时将数据写入数据库缓存
     *
     * @param musicList
     */
    private void insertCacheDataToDB(List<Music> musicList) {//缓存数据

        if (isfirst) {

            if (!musicList.isEmpty()) {
                String version = musicList.get(0).getVersion();

                if (sorttype.equals("2")) {//按时间的

                    int musicuploadcachesize;
                    String dbversion;

                    // As in loadData, an eight-digit version number uses the name table even for
                    // the time sort.
                    if (Integer.toString(Cache.XHCS_V).length() == 8) {//版本号为8位时按名称操作
                        musicuploadcachesize = databaseProxy.getAllMusicNameDataCache(Cache.mCurruntHc100.hcId).size();
                        dbversion = databaseProxy.queryMusicNameDBVersion(Cache.mCurruntHc100.hcId);

                    } else {
                        musicuploadcachesize = databaseProxy.getAllMusicTimeDataCache(Cache.mCurruntHc100.hcId).size();
                        dbversion = databaseProxy.queryMusicTimeDBVersion(Cache.mCurruntHc100.hcId);
                    }

                    if (!TextUtils.isEmpty(dbversion)) {

                        if (!dbversion.equals(version)) {
                            LogEx.w(tag, "delete upload db start");
                            if (Integer.toString(Cache.XHCS_V).length() == 8) {//版本号为8位时按名称操作
                                databaseProxy.deleteAllMusicNameDataCache(Cache.mCurruntHc100.hcId);
                            } else {
                                databaseProxy.deleteAllMusicTimeDataCache(Cache.mCurruntHc100.hcId);
                            }
                            LogEx.w(tag, "delete upload db end");
                            musicuploadcachesize = 0;//清空数据库
                        }

                    }

                    if (musicuploadcachesize < 1000) {
                        LogEx.w(tag, "insert upload db start");
                        if (Integer.toString(Cache.XHCS_V).length() == 8) {//版本号为8位时按名称操作
                            databaseProxy.inSertMusicNameDataCache(musicList);
                        } else {
                            databaseProxy.inSertMusicTimeDataCache(musicList);
                        }
                        LogEx.w(tag, "insert upload db end");
                    }

                } else if (sorttype.equals("0")) {//按名称目录

                    int musicnamecachesize = databaseProxy.getAllMusicNameDataCache(Cache.mCurruntHc100.hcId).size();
                    //查询版本号
                    String dbversion = databaseProxy.queryMusicNameDBVersion(Cache.mCurruntHc100.hcId);
                    if (!TextUtils.isEmpty(dbversion)) {
                        //如果版本号不等于当前带回的版本号,则使原来的数据作废
                        if (!dbversion.equals(version)) {
                            databaseProxy.deleteAllMusicNameDataCache(Cache.mCurruntHc100.hcId);
                            musicnamecachesize = 0;//清空数据库
                        }
                    }

                    if (databaseProxy.getAllMusicNameDataCache(Cache.mCurruntHc100.hcId) != null) {
                        //缓存未满1000条时插入缓存数据
                        if (musicnamecachesize < 1000) {
                            LogEx.w(tag, "insert time db start");
                            databaseProxy.inSertMusicNameDataCache(musicList);
                            LogEx.w(tag, "insert time db end");
                        }
                    }

                }


            }

        }
    }

    /**
     * Writes the reply to the cache if this is a first load, then merges it. After a sort switch
     * or during a first load the list, sections and selection are reset first. New rows follow
     * isSelectAll, so a select-all stays complete as pages arrive, and for the time sort each new
     * row gets its date section before the batch is appended.
     */
    private void processGettedData(List<Music> list) {
        sorttype = sharedPreferences.getString("music_sort_type", "2");
        insertCacheDataToDB(list);

        mTmpList.clear();
        Music music = null;

        if (isuploadswitch || isnameswitch || isfirst) {
            section = 1;
            sectionMap.clear();

            //切换排序或首次加载时清空数据
            mMusicList.clear();
            mSelectedList.clear();
            isSelectAll = false;

            isuploadswitch = false;
            isnameswitch = false;
        }
        List<Music> pList;
        int size = mMusicList.size();
        // Duplicates are checked only against the last ten rows; with 25 rows, rows 15 through 24
        // are compared. pList is a view over mMusicList, so it is read only before addAll changes
        // that list.
        if (size > 10) {
            pList = mMusicList.subList(size - 10, size);
        } else {
            pList = mMusicList;
        }
        mSelectedList = mLocalMusicHeadAdapter.getSelectedList();
        for (int i = 0, len = list.size(); i < len; ++i) {
            music = list.get(i);
            if (music != null) {

                if (!pList.contains(music)) {//如果最近显示的集合里没有这项
                    mTmpList.add(music);
                    if (isSelectAll) {
                        music.setSelected(true);
                        if (!mSelectedList.contains(music)) {
                            mSelectedList.add(music);
                        }
                    } else {
                        music.setSelected(false);
                        if (mSelectedList.contains(music)) {
                            mSelectedList.remove(music);
                        }
                    }


                    if (sorttype.equals("2")) {//时间排序
                        sortMusicByTime(music);
                    }
                }
            }
        }
        // While select-all is on, the title count includes the newly added rows.
        if (isSelectAll) {
            setTitle(String.format(strSelected,
                    (mSelectedList.size())));
        }
        mMusicList.addAll(mTmpList);

        if (sorttype.equals("2")) {
            mLocalMusicHeadAdapter.updateData();
        }
        mLocalMusicHeadAdapter.notifyDataSetChanged();
        musicPullToRefreshHeadListView.setPullToRefreshEnabled(true);//恢复下拉刷新

    }

    /**
     * Keys sections by the date string from the client upload time, and numbers each date the
     * first time it appears. Example: rows uploaded on day X, day X and day Y get sections 1, 1
     * and 2 when the counter starts at 1.
     */
    private void sortMusicByTime(Music music) {
        String ym = DateUtil.getYMD(music.getClientuploadtime());
        if (!sectionMap.containsKey(ym)) {
            music.setSection(section);
            sectionMap.put(ym, section);
            ++section;
        } else {
            music.setSection(sectionMap.get(ym));
        }
    }


    /**
     * Stops the manager, dismisses the disk change dialog so no window stays attached to the
     * finished activity, and releases the image loader's view resources.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mMainManager != null) {
            mMainManager.destroy();
        }

        if (commonDialog != null) {
            commonDialog.dismiss();
        }

        HcImageLoader.getInstance().clearViewResource();
    }


}
