/*
 * Shows the videos stored on the current device in a pull-to-refresh grid, grouped under date
 * headers when the sort type is "2". onCreate calls loadDataCache, which reads the local database
 * cache for the saved sort type and shows it at once, then always asks MainManager for page 0.
 * MainManager answers through LocalVideoHandler messages; processData merges each page into
 * mFilmList, writes it back to the database cache and assigns sections. A long press or the title
 * actions enter edit mode, where the adapter's selection decides which of play-to-TV, download and
 * delete are enabled; those actions call MainManager and their results come back through the same
 * handler. The sort type is re-read from preferences before each load, and a check on Cache.XHCS_V
 * picks between name-ordered and time-ordered queries and cache tables.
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
import com.talletia.xinghomecloud.xhcc.sdk.entity.Film;
import com.talletia.xinghomecloud.xhcc.sdk.manager.MainManager;
import com.talletia.xinghomecloud.xhcc.ui.common.CustomTitleActivity;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.ui.common.view.pulltorefresh.PullToRefreshBase;
import com.talletia.xinghomecloud.xhcc.ui.common.view.pulltorefresh.PullToRefreshStickyGridHeadersGridView;
import com.talletia.xinghomecloud.xhcc.ui.common.view.stickygridheaders.StickyGridHeadersGridView;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.adapter.LocalVideoEditAdapter;
import com.talletia.xinghomecloud.xhcc.ui.main.local.mar.FilmDataMar;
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
 * 本地视频页面
 *
 */
public class LocalVideoActivity extends CustomTitleActivity implements PullToRefreshBase.OnRefreshListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private static final String tag = LocalVideoActivity.class.getSimpleName();

    /**
     * One request code is used for both the series screen and the player, so onActivityResult
     * handles both results the same way.
     */
    private static final int RESQUESTCODE_VIDEO_PLAYER = 0X000006E;

    // 本地视频编辑adapter
    private LocalVideoEditAdapter mAdapter;

    /**
     * MainManager is given this handler in onCreate and posts every query, delete and play result
     * to it.
     */
    private LocalVideoHandler mHandler;
    private MainManager mMainManager;

    private StickyGridHeadersGridView mGridView;
    private PullToRefreshStickyGridHeadersGridView pullToRefreshGridView;
    private TextView noContentTextView;
    // 是否全选
    private boolean isSelectAll = false;

    // 选中的数量
    private int selectCount = 0;

    /**
     * Advanced only when the handler accepts a non-empty page, and reset to 0 when processData
     * replaces the list or a delete empties it.
     */
    private int mCurPager = 0;// 请求数据时候的页码
    /**
     * Format string with one count placeholder; the title is set to it with the current selection
     * size.
     */
    private String strSelect = "";

    /**
     * The adapter was built with this same list, so changes here followed by notifyDataSetChanged
     * are what the grid shows; it must be cleared and refilled, never reassigned.
     */
    private ArrayList<Film> mFilmList = new ArrayList<Film>();
    /**
     * Collects the films accepted from one batch so they are appended to mFilmList in one addAll.
     */
    private List<Film> mTempList = new ArrayList<Film>();

    /**
     * Reassigned from mAdapter.getSelectedList() before each use, so it follows the adapter's
     * selection instead of holding its own copy.
     */
    private List<Film> mSelectedList = new ArrayList<Film>();

    /**
     * Maps a day string from DateUtil.getYMD to a section number, so films uploaded on the same
     * day share one header.
     */
    private ArrayMap<String, Integer> sectionMap = new ArrayMap<String, Integer>();

    /**
     * Next section number to give out; it starts at 1 and is reset together with sectionMap in
     * processData.
     */
    private int section = 1;// 用户给sectionMap存放value的

    /**
     * Set by sortupload so that the next processData call drops the current list and restarts
     * paging.
     */
    private boolean isuploadswitch = false;

    /**
     * Set by sortfilename with the same effect as isuploadswitch.
     */
    private boolean isnameswitch = false;

    /**
     * Tells the handler whether message 83 answers clearAll or a delete of selected films.
     */
    private boolean isclearall = false;

    /**
     * Set by loadDataCache and cleared only by onRefresh; while it is true, every processData call
     * replaces the list instead of appending.
     */
    private boolean isfirst = false;

    private SharedPreferences sharedPreferences;

    private DatabaseProxy databaseProxy;

    /**
     * Either "2" or "0"; loadData(int, String) treats any other non-empty value like "0".
     */
    private String filmsorttype;

    /**
     * Set in onPause and cleared in onResume; while it is set, the handler drops list, error and
     * delete results.
     */
    private boolean isOnPause = false;

    /**
     * Built once in onCreate and shown when message 239 arrives; its button goes back to
     * MainActivity.
     */
    private CommonDialog commonDialog;

    /**
     * Order matters: the handler must exist before MainManager, and preferences, databaseProxy and
     * the widgets must be ready before loadDataCache, which uses all of them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_video);
        setImmerse(this);
        setTitle(R.string.text_local_video_title);
        setTitleListener(1, R.id.video_local_title_bar, R.id.video_local_bottom);

        commonDialog = new CommonDialog(this);
        initCommonDialog();

        mHandler = new LocalVideoHandler(this);

        // The manager is keyed by this class's simple name and reports every result to mHandler.
        mMainManager = new MainManager(LocalVideoActivity.class.getSimpleName(), mHandler);

        sharedPreferences = XUtils.getDefaultPref();

        databaseProxy = MyApplication.getInstance().getDatabaseProxy();

        // Default "2" selects time sorting; loadDataCache reads the value again.
        filmsorttype = sharedPreferences.getString("film_sort_type", "2");

        initWidgt();

        // Hidden either by processCacheData when the cache has films, or by the handler when the
        // server answers.
        showProgress();

        loadDataCache();

    }

    /**
     * Sets up the dialog's title, message and button layout; the button starts MainActivity and
     * finishes this screen, and tapping outside does not close it.
     */
    private void initCommonDialog() {
        commonDialog.setTitle(R.string.text_masterdisk_change_remind);
        commonDialog.setMessage(R.string.text_masterdisk_change, 15);
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Adds 40 pixels of space above and below the message content.
        params.setMargins(0, 40, 0, 40);
        commonDialog.getContentView().setLayoutParams(params);
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.setBottomButton(R.layout.view_disk_change_dialog_button);
        commonDialog.setMasterDiskChangeButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LocalVideoActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Connects the pull-to-refresh wrapper to the grid inside it, and attaches the adapter to the
     * shared mFilmList.
     */
    private void initWidgt() {
        // Loads the format string used for the title while items are selected.
        strSelect = getResources().getString(R.string.text_local_album_selected_count);
        pullToRefreshGridView = (PullToRefreshStickyGridHeadersGridView) findViewById(R.id.local_pull_refresh_grid);
        pullToRefreshGridView.setOnRefreshListener(this);

        mGridView = pullToRefreshGridView.getRefreshableView();

        mAdapter = new LocalVideoEditAdapter(mGridView, this, R.layout.view_local_video_edit_item, mFilmList);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemLongClickListener(this);

        mGridView.setOnItemClickListener(this);
        noContentTextView = (TextView) findViewById(R.id.local_video_no_content_img);
    }

    /**
     * Continuation query used by refreshByV, keyed by the last film shown. With sort "0" it sends
     * the name only. With sort "2" it falls back to a name query when XHCS_V has 8 digits and is
     * below 10101009 (10101008 gives a name query, 10101009 gives a time query), and otherwise
     * sends an empty name with the upload time. Any other sort type sends nothing.
     */
    private void loadData(String name, String sorttype, String clientuploadtime) {
        if ("0".equals(sorttype)) {
            mMainManager.searchFilm(name, sorttype, "");

        } else if ("2".equals(sorttype)) {

            // The same 8-digit, below-10101009 test appears throughout and always picks the
            // name-ordered query and table.
            if (((Cache.XHCS_V < 10101009) && (Integer.toString(Cache.XHCS_V).length() == 8))) {
                mMainManager.searchFilm(name, "0", "");

            } else {
                mMainManager.searchFilm("", "2", clientuploadtime);
            }
        }

    }

    /**
     * Marks this as a first load, so the next server page replaces whatever the cache shows.
     */
    private void loadDataCache() {
        isfirst = true;

        filmsorttype = sharedPreferences.getString("film_sort_type", "2");
        List<Film> cachefilm = new ArrayList<Film>();

        // The cache table read here must match the query that loadData will send for the same sort
        // type and server value.
        if (filmsorttype.equals("2")) {

            if (((Cache.XHCS_V < 10101009) && (Integer.toString(Cache.XHCS_V).length() == 8))) {
                cachefilm = databaseProxy.getAllFilmNameDataCache(Cache.mCurruntHc100.hcId);

            } else {
                cachefilm = databaseProxy.getAllFilmTimeDataCache(Cache.mCurruntHc100.hcId);
            }

        } else if (filmsorttype.equals("0")) {
            cachefilm = databaseProxy.getAllFilmNameDataCache(Cache.mCurruntHc100.hcId);

        }

        LogEx.w(tag, "cachphoto size:" + cachefilm.size());

        // An empty cache goes straight to page 0; otherwise processCacheData shows the cached
        // films and then also requests page 0.
        if (cachefilm.isEmpty()) {
            loadData(0, filmsorttype);

        } else {
            processCacheData(cachefilm);
        }
    }

    /**
     * Requests page curPager along with the database version stored for the matching cache table,
     * or "-1" when none is stored; an empty sort type sends nothing.
     */
    private void loadData(int curPager, String sorttype) {

        if (!TextUtils.isEmpty(sorttype)) {
            if (sorttype.equals("2")) {

                if (((Cache.XHCS_V < 10101009) && (Integer.toString(Cache.XHCS_V).length() == 8))) {

                    String dbversion = databaseProxy.queryVideoNameDBVersion(Cache.mCurruntHc100.hcId);
                    // "-1" stands in for a missing stored version.
                    dbversion = TextUtils.isEmpty(dbversion) ? "-1" : dbversion;
                    mMainManager.searchFilm(curPager, "0", dbversion);

                } else {

                    String dbversion = databaseProxy.queryVideoTimeDBVersion(Cache.mCurruntHc100.hcId);
                    dbversion = TextUtils.isEmpty(dbversion) ? "-1" : dbversion;
                    mMainManager.searchFilm(curPager, "2", dbversion);
                }

            } else {

                // Every non-empty sort type other than "2" is sent as a name query.
                String dbversion = databaseProxy.queryVideoNameDBVersion(Cache.mCurruntHc100.hcId);
                dbversion = TextUtils.isEmpty(dbversion) ? "-1" : dbversion;
                mMainManager.searchFilm(curPager, "0", dbversion);

            }

        }

    }

    /**
     * Clears isfirst so that replies from here on are appended. When XHCS_V has 8 digits and is at
     * most 10101006 it pages by number with mCurPager; otherwise it continues from the last film
     * through refreshByV. For example, 10101006 pages by number and 10101007 uses refreshByV.
     */
    @Override
    public void onRefresh() {
        isfirst = false;
        filmsorttype = sharedPreferences.getString("film_sort_type", "2");

        if (((Cache.XHCS_V <= 10101006) && (Integer.toString(Cache.XHCS_V).length() == 8))) {
            loadData(mCurPager, filmsorttype);

        } else {
            refreshByV();
        }

    }

    /**
     * With an empty list it asks for page 0. Otherwise the last film is the cursor: its file name
     * when its serial type is "0", its series name for other types, plus its original upload time.
     */
    private void refreshByV() {
        if (mFilmList.size() <= 0) {
            loadData(0, filmsorttype);
        } else {

            Film film = mFilmList.get(mFilmList.size() - 1);
            if (film == null) {
                pullToRefreshGridView.onRefreshComplete();
            }

            String name;
            if (film.getSerialType().equals(String.valueOf(0))) {
                name = film.getFileName();

            } else {
                name = film.getSerialName();
            }

            String uploadtime = film.getOriginaluploadtime();

            loadData(name, filmsorttype, uploadtime);
        }

    }

    /**
     * Enters edit mode only once. The back arrow becomes a cancel label, the right label becomes
     * select-all, and the bottom bar appears with every action off until processItemSelect
     * decides. Returning true marks the long press as handled.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (!mAdapter.isvisible) {
            mBottomLayout.setVisibility(View.VISIBLE);
            updateTvPlayView(false);
            updateDeleteView(false);
            updateDownLoadView(false);
            getBackView().setVisibility(View.GONE);
            getBackTextView().setVisibility(View.VISIBLE);
            getBackTextView().setText(getString(R.string.btn_cancel));
            getRightTextView().setText(getString(R.string.text_local_video_edit_select_all));

            // With an empty list the bar still changes, but nothing is selected and the markers
            // stay hidden.
            if (mFilmList.size() > 0) {
                mAdapter.isvisible = true;
                processItemSelect(position);
                mAdapter.notifyDataSetChanged();
            }
        }
        return true;
    }

    /**
     * The selection marker's visibility tells the two modes apart: GONE means normal mode, so the
     * item opens; any other state toggles its selection.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImageView imgSelect = (ImageView) view.findViewById(R.id.local_video_select_btn);
        if (imgSelect != null) {
            if (imgSelect.getVisibility() == View.GONE) {
                LogEx.i(tag, "invoke processItemClick(position);");
                Film film = (Film) mAdapter.getItem(position);
                if (film != null) {
                    // When linktype is "2", serial type 0 entries show a toast instead of opening,
                    // while series entries still open. The serial type must parse as an integer.
                    if ("2".equals(Cache.mCurruntHc100.linktype)
                            && Integer.valueOf(film.getSerialType()).intValue() == 0) {
                        ToastUtils.showToast(getString(R.string.remote_no_operation));
                    } else {
                        processItemClick(position);
                    }
                }
            } else {
                LogEx.i(tag, "invoke processItemSelect(position);");
                processItemSelect(position);
            }
        }

    }

    /**
     * Toggles the film's flag and keeps mSelectedList and selectCount in step, with contains
     * checks so a film is never counted twice. Play-to-TV is enabled only for exactly one
     * selection; download and delete are enabled for one or more. Any series (type 1) in the
     * selection turns off both TV play and download. For example, two movies enable download and
     * delete, and adding one series leaves only delete.
     */
    private void processItemSelect(int position) {
        mSelectedList = mAdapter.getSelectedList();
        Film film = mFilmList.get(position);
        if (film != null) {
            film.isSelected = !film.isSelected;
            mAdapter.notifyDataSetChanged();
            if (film.isSelected) {
                if (!mSelectedList.contains(film)) {
                    mSelectedList.add(film);
                    selectCount++;
                }
            } else {
                if (mSelectedList.contains(film)) {
                    mSelectedList.remove(film);
                    selectCount--;
                }
            }

            setTitle((String.format(strSelect, mSelectedList.size())));
            // Select-all is assumed when the count equals the list length, and the right label
            // then switches to select-nothing.
            if (selectCount == mFilmList.size()) {
                isSelectAll = true;
                mRightTitle.setText(getString(R.string.text_select_nothing));
            } else {
                isSelectAll = false;
                mRightTitle.setText(getString(R.string.text_local_video_edit_select_all));
            }

            if (selectCount > 0) {
                findViewById(R.id.home_more_stb).setVisibility(View.GONE);
                mBottomLayout.setVisibility(View.VISIBLE);

                if (mSelectedList.size() == 1) {
                    updateTvPlayView(true);
                    updateDownLoadView(true);
                    updateDeleteView(true);
                } else {
                    updateTvPlayView(false);
                    updateDownLoadView(true);
                    updateDeleteView(true);
                }
                String type;
                // Checked after the size rules, so a single selected series still ends with TV
                // play disabled.
                for (int i = 0; i < mSelectedList.size(); i++) {
                    type = mSelectedList.get(i).getSerialType();
                    if (Integer.parseInt(type) == 1) {
                        updateTvPlayView(false);
                        updateDownLoadView(false);
                        break;
                    }
                }

            } else {
                updateTvPlayView(false);
                updateDeleteView(false);
                updateDownLoadView(false);
            }
        }
    }

    /**
     * A series (type 1) opens the series screen with its name, resource id and path. Any other
     * film opens the player only when it has a wget path; the whole list goes through the
     * FilmDataMar singleton and the player gets the index.
     */
    private void processItemClick(int position) {
        Film film = (Film) mAdapter.getItem(position);
        if (film != null) {
            LogEx.d(tag, "click film = " + film.toString());
            LogEx.d(tag, "type = " + film.getSerialType());
            if (Integer.valueOf(film.getSerialType()).intValue() == 1) {
                Bundle bundle = new Bundle();
                bundle.putString("seriesname", mFilmList.get(position).getSerialName());
                bundle.putString("resourceid", mFilmList.get(position).getResourceId());
                bundle.putString("serialpath", mFilmList.get(position).getSerialPath());
                Intent intent = new Intent(LocalVideoActivity.this, LocalVideoSeriesEditActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, RESQUESTCODE_VIDEO_PLAYER);
            } else {

                if (!TextUtils.isEmpty(film.getUrlWgetPath())) {
                    // The player gets the list through this singleton, so the list must be saved
                    // before the activity starts.
                    FilmDataMar.getInstance().saveData(mFilmList);
                    Intent intent = new Intent(LocalVideoActivity.this, LocalVideoPlayerActivity.class);
                    intent.putExtra("index", position);
                    startActivityForResult(intent, RESQUESTCODE_VIDEO_PLAYER);
                }
            }
        }
    }

    /**
     * Any returned data under this request code makes this screen report RESULT_OK with the
     * "from_download" extra to its own caller; resultCode is not checked and null data is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            switch (requestCode) {
                case RESQUESTCODE_VIDEO_PLAYER:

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
     * Shows the selection markers only when there is something to select.
     */
    @Override
    protected void enterEditMode() {
        if (mFilmList.size() > 0) {
            mAdapter.isvisible = true;
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Resets the count and clears the selection through adapter.selectAll(false); mSelectedList is
     * refreshed from the adapter the next time it is needed.
     */
    @Override
    protected void enterExitMode() {
        setTitle(R.string.text_local_video_title);
        selectCount = 0;
        mAdapter.isvisible = false;
        mAdapter.selectAll(false);
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Applies the same button rules as processItemSelect to the whole list: TV play only when the
     * list has exactly one film, and no TV play or download if any entry is a series.
     */
    @Override
    protected void enterAllSelectMode() {
        if (mFilmList.size() > 0) {
            updateDownLoadView(true);
            updateDeleteView(true);
            mAdapter.isvisible = true;
            mAdapter.selectAll(true);
            mAdapter.notifyDataSetChanged();
            isSelectAll = true;
            // The count is set from the list length instead of being added up, because every film
            // has just been selected.
            selectCount = mFilmList.size();

            setTitle((String.format(strSelect, selectCount)));
            if (mFilmList.size() == 1) {
                updateTvPlayView(true);
            } else {
                updateTvPlayView(false);
            }
            String type;
            for (int i = 0; i < mFilmList.size(); i++) {
                type = mFilmList.get(i).getSerialType();
                if (Integer.parseInt(type) == 1) {
                    updateTvPlayView(false);
                    updateDownLoadView(false);
                    break;
                }
            }
        }

    }

    /**
     * Keeps edit mode but deselects everything and turns off all three actions.
     */
    @Override
    protected void enterAllCancelMode() {
        if (mFilmList.size() > 0) {
            updateTvPlayView(false);
            updateDownLoadView(false);
            updateDeleteView(false);
            mAdapter.isvisible = true;
            mAdapter.selectAll(false);
            mAdapter.notifyDataSetChanged();
            isSelectAll = false;
            selectCount = 0;

            setTitle((String.format(strSelect, selectCount)));
        }

    }

    /**
     * Only the first selected film is sent; a toast warns when more are selected. A film must have
     * a file URL, but films from source "4" send their wget path instead. After sending, the
     * normal title bar is restored and edit mode ends.
     */
    @Override
    protected void send2Tv() {
        mSelectedList = mAdapter.getSelectedList();
        if (mSelectedList.size() > 0) {
            if (mSelectedList.size() > 1) {
                ToastUtils.showToast(R.string.toast_push2tv_support_one);
            }
            Film film = mSelectedList.get(0);
            if (film != null) {
                if (!TextUtils.isEmpty(film.getFileUrl())) {

                    if (!TextUtils.isEmpty(film.getSrcFrom()) && film.getSrcFrom().equals("4")) {
                        LogEx.d(tag, "scrfrom:" + film.getSrcFrom());
                        send2TvPlay(mMainManager, film.getUrlWgetPath(), 2);

                    } else {
                        send2TvPlay(mMainManager, film.getFileUrl(), 2);
                    }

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
     * Sends the file ids of every selected film in one request; the result arrives as message 83
     * or 84, which hide the progress.
     */
    @Override
    protected void delete() {
        mSelectedList = mAdapter.getSelectedList();
        LogEx.d(tag, "delete film selected list size = " + mSelectedList.size());
        if (mSelectedList.size() > 0) {
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < mSelectedList.size(); i++) {
                list.add(mSelectedList.get(i).getFileId());
            }
            setProgressContent(getResources().getString(R.string.text_deleting));
            showProgress();
            mMainManager.deleteFilm(list);
        }
    }

    /**
     * Adds up the sizes of the selected films that have a file URL and builds matching path and
     * type arrays, type "1" for each path. Films without a URL are skipped, and nothing happens if
     * none has one. Any film from source "4" blocks the whole batch with a toast.
     */
    @Override
    protected void download() {

        long sdSize = FileUtils.getAvailableStoreLong(XUtils.getSdcardPath());
        long fileSize = 0;
        boolean isHasFile = false;
        boolean isIptv4K = false;
        mSelectedList = mAdapter.getSelectedList();
        if (mSelectedList.size() > 0) {
            Film film;
            JSONArray jsonArray = new JSONArray();
            JSONArray typeArray = new JSONArray();
            for (int i = 0; i < mSelectedList.size(); i++) {
                film = mSelectedList.get(i);
                String hcFilePath = film.getFileUrl();
                LogEx.d(tag, "hc File path = " + hcFilePath);
                LogEx.e(tag, "film.getSrcFrom()" + film.getSrcFrom());
                if (!TextUtils.isEmpty(film.getSrcFrom())) {
                    if (film.getSrcFrom().equals("4")) {
                        isIptv4K = true;
                    }
                }
                if (!TextUtils.isEmpty(hcFilePath)) {
                    fileSize = fileSize + film.getlFileSize();
                    LogEx.d(tag, "fileSize = " + fileSize + "; sdcard free space = " + sdSize);
                    isHasFile = true;
                    jsonArray.put(hcFilePath);
                    typeArray.put("1");
                }
            }

            if (jsonArray.length() > 0) {
                if (isIptv4K) {
                    ToastUtils.showToast(R.string.toast_download_not_support);
                } else if (sdSize > fileSize && !((sdSize - fileSize) <= (20 * 1024 * 1024))) {
                    boolean isSuccess = mMainManager.downloadFilm(LocalVideoActivity.this, jsonArray, typeArray, XUtils.getDownLoadVideoPath());
                    if (isSuccess && isHasFile) {
                        Intent intent = new Intent();
                        intent.putExtra("from_download", "from_download");
                        setResult(RESULT_OK, intent);
                        if (changeTextWaiting()) {
                            ToastUtils.showToast(R.string.toast_wifi_status_down);
                        } else {
                            ToastUtils.showToast(R.string.toast_download_now);
                        }
                    }
                    // The title bar is reset and edit mode ends even when downloadFilm returns
                    // false.
                    mLeftTitle.setVisibility(View.GONE);
                    mLeftImage.setVisibility(View.VISIBLE);
                    mRightTitle.setText(getString(R.string.text_more));

                    mMiddleImage.setVisibility(View.VISIBLE);
                    mBottomLayout.setVisibility(View.GONE);
                    enterExitMode();
                } else {
                    getCommonDialog(this).showAtBottom();
                }
            }
        }

    }

    /**
     * Returns true when the "onlyWifi" setting in the "setNetWork" preferences (default true) is
     * on and Wi-Fi is not connected; download then shows the waiting toast instead of the started
     * one.
     */
    public boolean changeTextWaiting() {

        SharedPreferences sp = getSharedPreferences("setNetWork", 0);
        Boolean onlyWifi = sp.getBoolean("onlyWifi", true);

        LogEx.w(tag, "changeTextWaiting onlyWifi:" + onlyWifi);

        // 仅允许WiFi下载且当前未连接WiFi
        if (!NetworkUtil.isWifiConnected(this) && onlyWifi) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uses the last list taken from the adapter, not a fresh read.
     */
    @Override
    protected boolean canSelect() {
        return mSelectedList.size() > 0;
    }

    /**
     * Saves sort type "2", flags the switch so the next page replaces the list, and turns
     * pull-to-refresh off until processCacheData or processData turns it back on. The progress is
     * hidden right after the cache is read, not when the server answers.
     */
    @Override
    protected void sortupload() {
        sharedPreferences.edit().putString("film_sort_type", "2").commit();
        showProgress();
        isuploadswitch = true;
        pullToRefreshGridView.setPullToRefreshEnabled(false);
        loadDataCache();
        hideProgress();

    }

    /**
     * Same steps as sortupload, but for sort type "0".
     */
    @Override
    protected void sortfilename() {
        sharedPreferences.edit().putString("film_sort_type", "0").commit();
        LogEx.d(tag, "start sortfilename");
        showProgress();
        isnameswitch = true;
        pullToRefreshGridView.setPullToRefreshEnabled(false);

        loadDataCache();
        hideProgress();

    }

    /**
     * Flags the request so that message 83 is handled as a full clear rather than a delete of the
     * selection.
     */
    @Override
    protected void clearAll() {
        isclearall = true;
        showProgress();
        mMainManager.deleteAllFilm();
    }

    /**
     * A static class with a weak reference, so queued messages do not keep the activity alive;
     * messages that arrive after it is gone are ignored.
     */
    private static class LocalVideoHandler extends Handler {
        private WeakReference<LocalVideoActivity> mReference;

        public LocalVideoHandler(LocalVideoActivity activity) {
            mReference = new WeakReference<LocalVideoActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LocalVideoActivity activity = mReference.get();
            if (activity != null) {
                switch (msg.what) {
                    // obj holds the page and arg2 the expected count; a page is used only when the
                    // two match. A non-empty page advances mCurPager and shows the grid. An empty
                    // page while the list is also empty shows the no-content view and disables the
                    // actions. A mismatch is only logged, but the progress is still hidden.
                    case 81:

                        if (!activity.isOnPause) {

                            if (msg.obj != null) {
                                ArrayList<Film> list = (ArrayList<Film>) msg.obj;

                                LogEx.d(tag, "list = " + list.toString());
                                int curPageCount = msg.arg2;
                                LogEx.d(tag, "current  count = " + curPageCount);
                                // 判断一下数量
                                if (curPageCount == list.size()) {

                                    // A page of exactly one film changes the refreshing label to
                                    // the end-of-list text.
                                    if (list.size() == 1) {
                                        activity.pullToRefreshGridView.setRefreshingLabel(activity.getResources()
                                                .getString(R.string.pull_to_refresh_load_end));
                                    }

                                    activity.processData(list);

                                    if (curPageCount > 0) {

                                        activity.mCurPager++;
                                        activity.pullToRefreshGridView.setVisibility(View.VISIBLE);
                                        activity.noContentTextView.setVisibility(View.GONE);

                                    } else if (curPageCount == 0 && activity.mFilmList != null && activity.mFilmList.size() <= 0) {
                                        activity.pullToRefreshGridView.setVisibility(View.GONE);
                                        activity.noContentTextView.setVisibility(View.VISIBLE);

                                        activity.disenableAction(false);
                                    }

                                } else {
                                    LogEx.e(tag, "photo search count in pager is wrong");
                                }

                                activity.hideProgress();
                            }
                        }
                        break;
                    // Shows the no-content view and a toast picked by arg1: -1001 gives one of two
                    // storage messages depending on XUtils.getLastBoxType(), -1000 asks the user
                    // to log in again, and any other code gives a general error.
                    case 82:

                        if (!activity.isOnPause) {
                            activity.hideProgress();
                            activity.pullToRefreshGridView.onRefreshComplete();
                            activity.pullToRefreshGridView.setVisibility(View.GONE);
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
                        }

                        break;
                    // After a clear, the list is emptied and the actions disabled. After a delete,
                    // the deleted films are removed; if none are left, paging restarts, and
                    // refreshByV then asks for page 0 because the list is empty.
                    case 83:
                        if (!activity.isOnPause) {

                            if (activity.isclearall) {

                                ToastUtils.showToast(R.string.toast_clear_success);

                                activity.pullToRefreshGridView.setVisibility(View.GONE);
                                activity.noContentTextView.setVisibility(View.VISIBLE);

                                activity.disenableAction(false);

                                activity.isclearall = false;

                                activity.mFilmList.clear();

                            } else {

                                ToastUtils.showToast(R.string.text_delete_ok);
                                // Removal depends on Film equality, matching the entries taken
                                // from the adapter's selection.
                                activity.mFilmList.removeAll(activity.mSelectedList);
                                if (activity.mFilmList.size() <= 0) {
                                    activity.mCurPager = 0;
                                    activity.refreshByV();
                                }
                                activity.mSelectedList.clear();

                                activity.selectCount = 0;
                                activity.enterExitMode();

                            }

                            activity.mAdapter.notifyDataSetChanged();
                            activity.hideProgress();
                        }
                        break;
                    // A failure leaves edit mode, shows an error toast and keeps the grid visible.
                    case 84:
                        if (!activity.isOnPause) {
                            activity.hideProgress();
                            activity.enterExitMode();
                            ToastUtils.showToast(R.string.text_ope_error);
                            activity.pullToRefreshGridView.setVisibility(View.VISIBLE);
                            activity.noContentTextView.setVisibility(View.GONE);
                        }
                        break;

                    // The remaining codes show their toast or dialog even while the screen is
                    // paused.
                    case 251:
                        ToastUtils.showToast(R.string.text_local_video_tv_play_success);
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
                    case 239:
                        activity.commonDialog.showAtBottom();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Replaces the list with the non-null cached films and numbers their sections when sort type
     * is "2". It then still asks for page 0; because loadDataCache set isfirst, that reply
     * replaces the cached list.
     */
    private void processCacheData(List<Film> filmList) {
        filmsorttype = sharedPreferences.getString("film_sort_type", "2");
        pullToRefreshGridView.onRefreshComplete();
        pullToRefreshGridView.setPullToRefreshEnabled(true);
        mTempList.clear();
        mFilmList.clear();

        int len = filmList.size();
        Film film;
        for (int i = 0; i < len; i++) {

            film = filmList.get(i);
            if (film != null) {

                mTempList.add(film);

                if (filmsorttype.equals("2")) {
                    sortFilmByTime(film);
                }

            }
        }

        mFilmList.addAll(mTempList);

        hideProgress();
        mAdapter.notifyDataSetChanged();

        loadData(0, filmsorttype);

    }

    /**
     * Uses the first film's version for the whole batch. If the table already stores a different,
     * non-empty version, that table is emptied first. A batch is inserted only while the table
     * holds fewer than 1000 rows, so 990 rows plus a batch of 50 gives 1040, and later batches are
     * no longer stored.
     */
    private void insertCacheDataToDB(List<Film> filmList) {
        if (!filmList.isEmpty()) {
            String version = filmList.get(0).getVersion();
            if (filmsorttype.equals("2")) {

                String dbversion;
                int filmuploadcachesize;

                if (((Cache.XHCS_V < 10101009) && (Integer.toString(Cache.XHCS_V).length() == 8))) {
                    filmuploadcachesize = databaseProxy.getAllFilmNameDataCache(Cache.mCurruntHc100.hcId).size();
                    dbversion = databaseProxy.queryVideoNameDBVersion(Cache.mCurruntHc100.hcId);

                } else {
                    filmuploadcachesize = databaseProxy.getAllFilmTimeDataCache(Cache.mCurruntHc100.hcId).size();
                    dbversion = databaseProxy.queryVideoTimeDBVersion(Cache.mCurruntHc100.hcId);
                }

                if (!TextUtils.isEmpty(dbversion)) {

                    if (!dbversion.equals(version)) {

                        LogEx.w(tag, "delete upload db start");
                        if (((Cache.XHCS_V < 10101009) && (Integer.toString(Cache.XHCS_V).length() == 8))) {
                            databaseProxy.deleteAllVideoNameDataCache(Cache.mCurruntHc100.hcId);
                        } else {
                            databaseProxy.deleteAllVideoTimeDataCache(Cache.mCurruntHc100.hcId);
                        }
                        LogEx.w(tag, "delete upload db end");
                        filmuploadcachesize = 0;
                    }
                }

                // The time-sort branch writes to the same table that loadDataCache reads for the
                // current server value.
                if (filmuploadcachesize < 1000) {
                    LogEx.w(tag, "insert upload db start");

                    if (((Cache.XHCS_V < 10101009) && (Integer.toString(Cache.XHCS_V).length() == 8))) {
                        databaseProxy.inSertVideoNameDataCache(filmList);
                    } else {
                        databaseProxy.inSertVideoTimeDataCache(filmList);
                    }

                    LogEx.w(tag, "insert upload db end");
                }

            } else if (filmsorttype.equals("0")) {

                int filmnamecachesize = databaseProxy.getAllFilmNameDataCache(Cache.mCurruntHc100.hcId).size();
                String dbversion = databaseProxy.queryVideoNameDBVersion(Cache.mCurruntHc100.hcId);

                if (!TextUtils.isEmpty(dbversion)) {
                    if (!dbversion.equals(version)) {
                        databaseProxy.deleteAllVideoNameDataCache(Cache.mCurruntHc100.hcId);
                        filmnamecachesize = 0;
                    }
                }

                if (databaseProxy.getAllFilmNameDataCache(Cache.mCurruntHc100.hcId) != null) {
                    if (filmnamecachesize < 1000) {
                        LogEx.w(tag, "insert time db start");
                        databaseProxy.inSertVideoNameDataCache(filmList);
                        LogEx.w(tag, "insert time db end");
                    }
                }

            }
        }
    }

    /**
     * Writes the batch to the cache before merging. When a sort switch or first load is pending,
     * the list, selection, sections and page counter are reset, so the batch replaces the list.
     * New films take the current select-all state.
     */
    private void processData(ArrayList<Film> filmList) {
        filmsorttype = sharedPreferences.getString("film_sort_type", "2");
        pullToRefreshGridView.onRefreshComplete();
        insertCacheDataToDB(filmList);

        mSelectedList = mAdapter.getSelectedList();
        mTempList.clear();

        // isfirst is not cleared here, so every page stays in replace mode until onRefresh.
        if (isuploadswitch || isnameswitch || isfirst) {
            section = 1;
            mCurPager = 0;
            sectionMap.clear();
            mFilmList.clear();
            mSelectedList.clear();

            isSelectAll = false;
            isuploadswitch = false;
            isnameswitch = false;
        }

        int size = mFilmList.size();
        List<Film> pList;

        // 只与最后10条比较去重
        if (size > 10) {
            pList = mFilmList.subList(size - 10, size);
        } else {
            pList = mFilmList;
        }

        int len = filmList.size();
        Film film;

        for (int i = 0; i < len; i++) {

            film = filmList.get(i);
            if (film != null) {

                if (!pList.contains(film)) {

                    mTempList.add(film);

                    // Under select-all, new films are selected and counted, so the title count
                    // stays correct as pages arrive.
                    if (isSelectAll) {
                        film.setSelected(true);
                        if (!mSelectedList.contains(film)) {
                            mSelectedList.add(film);
                            selectCount++;
                        }
                    } else {
                        film.setSelected(false);
                        if (mSelectedList.contains(film)) {
                            mSelectedList.remove(film);
                        }
                    }

                    if (filmsorttype.equals("2")) {
                        sortFilmByTime(film);
                    }

                }
            }
        }

        mFilmList.addAll(mTempList);
        mAdapter.notifyDataSetChanged();
        pullToRefreshGridView.setPullToRefreshEnabled(true);

        if (isSelectAll) {
            setTitle((String.format(strSelect, mSelectedList.size())));
        }

    }

    /**
     * The section follows the order in which days first appear, not date order: films from days A,
     * A, B get sections 1, 1, 2.
     */
    private void sortFilmByTime(Film film) {

        String ym = DateUtil.getYMD(film.getClientuploadtime());

        if (!sectionMap.containsKey(ym)) {
            film.setSection(section);
            sectionMap.put(ym, section);
            section++;
        } else {
            film.setSection(sectionMap.get(ym));
        }

    }

    /**
     * Saves the current time under "recently_video_time" through the inherited editor when there
     * is one, then marks the screen paused so that the handler drops most results.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mEditor != null) {
            mEditor.putString("recently_video_time", DateUtil.getCurTime()).commit();
        }
        isOnPause = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isOnPause = false;
    }

    /**
     * Releases the manager, dismisses the dialog that belongs to this activity's window, and
     * clears the image loader's view resources.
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
