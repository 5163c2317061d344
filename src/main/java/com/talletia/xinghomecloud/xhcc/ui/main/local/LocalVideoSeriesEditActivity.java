/*
 * Shows the episodes of one series found on the connected device in a grid, and lets the user play
 * one locally or enter an edit mode to select episodes and push one to the TV, download them, or
 * delete them. onCreate starts an asynchronous serial search through MainManager, and the reply
 * comes back as a message to the nested handler, which only then builds the grid. Until that
 * success message arrives, the grid, its adapter and the no-content view are null. In edit mode
 * the title bar's right button carries a tag (Edit, SelectAll or CancelAll) that decides what
 * onClick does next. Selection state is spread over each Film's isSelected flag, the adapter's
 * selected list and the selectCount counter, and processItemSelect, selectAll, cancelAll and
 * cancle all update them.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.umeng.socialize.UMShareAPI;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Film;
import com.talletia.xinghomecloud.xhcc.sdk.manager.MainManager;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.ui.main.local.adapter.LocalVideoSeriesEditAdapter;
import com.talletia.xinghomecloud.xhcc.ui.main.local.mar.FilmDataMar;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;
import com.talletia.xinghomecloud.xhcc.util.ToastUtils;
import com.talletia.xinghomecloud.xhcc.util.XUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 本地电视剧
 *
 */
public class LocalVideoSeriesEditActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    /**
     * Used both as the log tag and as the tag passed to MainManager.
     */
    private static final String tag = LocalVideoSeriesEditActivity.class
            .getSimpleName();
    /**
     * Request code for the player activity; onActivityResult matches results against it.
     */
    private static final int RESQUESTCODE_SERIES_PLAYER = 0x0070;
    /**
     * These three tag strings are set on the right layout with setTag and compared with == in
     * onClick, which works because the same constant objects are stored and compared.
     */
    private static final String Edit = "seriesEdit";
    private static final String SelectAll = "seriesSelectAll";
    private static final String CancelAll = "seriesSelectCancel";
    private GridView mGridView;
    private LocalVideoSeriesEditAdapter mSeriesAdapter;
    private LocalVideoSeriesHandler mHandler;
    private MainManager mMainManager;
    /**
     * Starts empty and is replaced by the list carried in the search-success message, just before
     * initGridView hands it to the adapter.
     */
    private List<Film> mSeriesList = new ArrayList<Film>();
    /**
     * Reassigned from the adapter's getSelectedList() before each use, so it reflects the
     * adapter's current selection.
     */
    private List<Film> mSelectedList = new ArrayList<Film>();
    /**
     * Compared with mSeriesList.size() to decide whether the right button offers select-all or
     * select-none.
     */
    private int selectCount = 0;
    private TextView noContentTextView;
    private LinearLayout localvideobottomMenu;
    private TextView playTextView;
    private TextView downloadTextView;
    private TextView deleteTextView;
    private TextView rightTextView;
    private CommonDialog mDeleteDialog;
    /**
     * Format string with a count placeholder, loaded in initWidget and filled with String.format
     * for the title in edit mode.
     */
    private String strSelect = "";// 选中状态显示
    /**
     * Title shown outside edit mode; cancle restores it when edit mode ends.
     */
    private String seriesShowName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_video_series_edit);
        setImmerse(LocalVideoSeriesEditActivity.this);
        mHandler = new LocalVideoSeriesHandler(this);
        mMainManager = new MainManager(tag, mHandler);

        // The extras and the seriesname value must be present, since both are dereferenced below.
        Bundle bundle = getIntent().getExtras();
        String seriesname = bundle.getString("seriesname");
        String resourceid = bundle.getString("resourceid");
        String serialpath = bundle.getString("serialpath");
        LogEx.d(tag,"seriesname = " + seriesname
                + "resourceid" + resourceid);
        seriesShowName = seriesname;
        // Only the text after the last dot is removed; for example, "Show.Name.mkv" becomes
        // "Show.Name".
        if (seriesShowName.lastIndexOf(".") != -1) {
            seriesShowName = seriesShowName.substring(0, seriesShowName.lastIndexOf("."));
        }
        seriesShowName = XUtils.processVideoName(seriesShowName);  //去掉名字中的[****]
        setTitle(seriesShowName);
        selectCount = 0;
        initBackButton(true, null);
        initWidget();
        initRightTextView();
        // The progress indicator stays up until the handler hides it on a non-null success message
        // or on a failure message.
        showProgress();
        // The reply arrives later on mHandler as message 81 (success) or 82 (failure).
        mMainManager.searchFilmSerial(seriesname, resourceid,
                serialpath, "3");
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // editAction registers this activity on the back layout, so in edit mode the left button
        // leads here and leaves edit mode.
        switch (v.getId()) {
            case R.id.titlebar_layout_left:
                cancle();
                break;
            case R.id.titlebar_layout_right:
                // Identity comparison against the constant tags; whichever tag the right layout
                // currently holds picks the action.
                if (v.getTag() == Edit) {
                    editAction();
                } else if (v.getTag() == SelectAll) {
                    selectAll();
                } else if (v.getTag() == CancelAll) {
                    cancelAll();
                }
                break;
            case R.id.common_bottom_menu_tv_play:// 播放，发送到TV
                // The push runs before cancle, because cancle clears the selection that send2Tv
                // reads.
                send2Tv();
                cancle();
                break;
            case R.id.common_bottom_menu_download:
                // Same order as above: download reads the selection before cancle clears it.
                download();
                cancle();
                break;
            case R.id.common_bottom_menu_delete:
                // A new dialog is built on each press; nothing is deleted until its positive
                // button is pressed.
                mDeleteDialog = new CommonDialog(this);
                mDeleteDialog.setTitle(R.string.text_masterdisk_change_remind);
                mDeleteDialog
                        .setMessage(getString(R.string.text_delete_message),
                                15);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 40, 0, 40);
                mDeleteDialog.getContentView().setLayoutParams(params);
                mDeleteDialog
                        .setPositiveButtonClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The dialog is dismissed before delete, which shows its own
                                // progress indicator.
                                mDeleteDialog.dismiss();
                                LocalVideoSeriesEditActivity.this.delete();
                            }
                        });
                mDeleteDialog.showAtBottom();
                break;
            default:
                break;
        }
    }

    /**
     * 初始化控件
     */
    private void initWidget() {
        strSelect = this.getResources().getString(
                R.string.text_local_album_selected_count);
        // All three menu actions start disabled; processItemSelect and selectAll enable them once
        // something is selected.
        playTextView = (TextView) findViewById(R.id.common_bottom_menu_tv_play);
        downloadTextView = (TextView) findViewById(R.id.common_bottom_menu_download);
        deleteTextView = (TextView) findViewById(R.id.common_bottom_menu_delete);
        playTextView.setOnClickListener(this);
        downloadTextView.setOnClickListener(this);
        deleteTextView.setOnClickListener(this);
        playTextView.setEnabled(false);
        downloadTextView.setEnabled(false);
        deleteTextView.setEnabled(false);
    }

    /**
     * 初始化titlebar编辑按钮
     */
    private void initRightTextView() {
        localvideobottomMenu = (LinearLayout) findViewById(R.id.local_video_series_edit_bottom);
        ColorStateList colors = getBaseContext().getResources().getColorStateList(
                R.color.white);
        rightTextView = getRightTextView();
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setTextColor(colors);
        rightTextView.setTextSize(15);
        setRightTitle(R.string.text_serial_edit);
        // The Edit tag means the first press of the right button enters edit mode.
        getRightLayout().setTag(Edit);
        getRightLayout().setOnClickListener(this);
    }

    /**
     * 加载GridView
     */
    private void initGridView() {
        // Called only from the handler on search success, so the grid, adapter and no-content view
        // stay null until then.
        mGridView = (GridView) findViewById(R.id.local_video_edit_series_gridview);
        mSeriesAdapter = new LocalVideoSeriesEditAdapter(this,
                R.layout.view_video_series_item, mSeriesList);
        mGridView.setAdapter(mSeriesAdapter);
        mGridView.setOnItemClickListener(this);
        mGridView.setOnItemLongClickListener(this);
        // 无内容提示
        noContentTextView = (TextView) findViewById(R.id.local_video_series_no_content_img);
    }

    /**
     * 子项点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The item's select button visibility tells the mode: GONE means normal mode, so the tap
        // plays the episode; otherwise it toggles the selection. A view without that button is
        // ignored.
        ImageView btnImgage = (ImageView) view
                .findViewById(R.id.local_video_series_select_btn);
        if (btnImgage != null) {
            if (btnImgage.getVisibility() == View.GONE) {
                // 播放local video
                Film film = mSeriesList.get(position);
                if (film != null) {
                    // "2" 为远程连接
                    if ("2".equals(Cache.mCurruntHc100.linktype)) {
                        ToastUtils.showToast(getString(R.string.remote_no_operation));
                    } else {
                        // The player is started with no extras; the one-film list is stored in the
                        // FilmDataMar singleton for it to read.
                        ArrayList<Film> filmList = new ArrayList<Film>();
                        filmList.add(mSeriesList.get(position));
                        FilmDataMar.getInstance().saveData(filmList);
                        Intent i = new Intent(this,
                                LocalVideoPlayerActivity.class);
                        startActivityForResult(i, RESQUESTCODE_SERIES_PLAYER);
                    }
                }
            } else {
                processItemSelect(position);
            }
        }
    }

    /**
     * 子项长按事件
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        // Long-pressing any item enters edit mode; the position is ignored.
        editAction();
        return false;
    }

    /**
     * 子项选择方法
     */
    private void processItemSelect(int position) {
        // Rebinds to the adapter's selected list before toggling, so the list and counter below
        // track what the adapter reports.
        mSelectedList = mSeriesAdapter.getSelectedList();
        Film film = mSeriesList.get(position);
        if (film != null) {
            // Flips the flag and redraws so the item's checked state changes on screen.
            film.isSelected = !film.isSelected;
            mSeriesAdapter.notifyDataSetChanged();
            if (film.isSelected) {
                // The contains checks keep a film from being added twice or removed when absent,
                // which would throw the counter off.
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
            // The title shows the list size, while the button states below follow selectCount.
            setTitle(String.format(strSelect, mSelectedList.size()));
            // For example, with 3 episodes and all 3 selected, the button switches to
            // select-nothing with the CancelAll tag.
            if (selectCount == mSeriesList.size()) {
                setRightTitle(R.string.text_select_nothing);
                getRightLayout().setTag(CancelAll);
            } else {
                setRightTitle(R.string.text_local_video_edit_select_all);
                getRightLayout().setTag(SelectAll);
            }
            // Download and delete need at least one selection, while play needs exactly one. For
            // example, with 2 selected, download and delete are enabled and play is disabled.
            if (selectCount > 0) {
                updateDownloadDeleteView(true);
                if (mSelectedList.size() > 1) {
                    updateTvPlayView(false);
                } else {
                    updateTvPlayView(true);
                }
            } else {
                updateTvPlayView(false);
                updateDownloadDeleteView(false);
            }
        }
    }

    /**
     * activity返回函数
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards every result to the UMShareAPI share SDK before any local handling.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        // A result with no data sets no result for this activity.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case RESQUESTCODE_SERIES_PLAYER:
                // Passes a result with the from_download extra to whatever started this activity.
                Intent intent = new Intent();
                intent.putExtra("from_download", "from_download");
                setResult(RESULT_OK, intent);
                break;
            default:
                break;
        }
    }

    /**
     * 编辑状态
     */
    private void editAction() {
        // Before the search succeeds there is no adapter, so edit mode cannot be entered.
        if (mSeriesAdapter == null) {
            return;
        }
        setLeftTitle(R.string.btn_cancel);
        // Routes the back layout through onClick, where it calls cancle instead of leaving the
        // screen.
        getBackLayout().setOnClickListener(this);
        getBackView().setVisibility(View.GONE);
        getBackTextView().setVisibility(View.VISIBLE);
        setRightTitle(R.string.text_local_video_edit_select_all);
        localvideobottomMenu.setVisibility(View.VISIBLE);
        // isVisible makes the adapter show the select buttons, and onItemClick uses those buttons
        // as its mode test.
        mSeriesAdapter.isVisible = true;
        mSeriesAdapter.notifyDataSetChanged();
        getRightLayout().setTag(SelectAll);
        getRightLayout().setOnClickListener(this);
    }

    /**
     * 更新播放按钮可点击状态
     */
    private void updateTvPlayView(boolean canClick) {
        // Sets both clickable and enabled, so the button neither reacts to taps nor looks active
        // when canClick is false.
        playTextView.setClickable(canClick);
        if (canClick) {
            playTextView.setEnabled(true);
        } else {
            playTextView.setEnabled(false);
        }
    }

    /**
     * 更新下载和删除按钮可点击状态
     */
    private void updateDownloadDeleteView(boolean canClick) {
        downloadTextView.setClickable(canClick);
        deleteTextView.setClickable(canClick);
        if (canClick) {
            downloadTextView.setEnabled(true);
            deleteTextView.setEnabled(true);
        } else {
            downloadTextView.setEnabled(false);
            deleteTextView.setEnabled(false);

        }
    }

    /**
     * 全选方法
     */
    private void selectAll() {
        // For an empty list the counter and menu stay untouched, but the right button still flips
        // to select-nothing.
        if (mSeriesList.size() > 0) {
            selectCount = mSeriesList.size();
            setTitle(String.format(strSelect, selectCount));
            updateDownloadDeleteView(true);
            // A single-episode series keeps play enabled, because exactly one item ends up
            // selected.
            if (mSeriesList.size() == 1) {
                updateTvPlayView(true);
            } else {
                updateTvPlayView(false);
            }
        }
        setRightTitle(R.string.text_select_nothing);
        getRightLayout().setTag(CancelAll);
        getRightLayout().setOnClickListener(this);
        // The per-item flags are set by the adapter, not here.
        mSeriesAdapter.selectAll(true);
        mSeriesAdapter.notifyDataSetChanged();
    }

    /**
     * 取消全选
     */
    private void cancelAll() {
        // Mirrors selectAll: the counter drops to zero and all three actions are disabled.
        if (mSeriesList.size() > 0) {
            selectCount = 0;
            setTitle(String.format(strSelect, selectCount));
            updateTvPlayView(false);
            updateDownloadDeleteView(false);
        }
        setRightTitle(R.string.text_local_video_edit_select_all);
        getRightLayout().setTag(SelectAll);
        getRightLayout().setOnClickListener(this);
        mSeriesAdapter.selectAll(false);
        mSeriesAdapter.notifyDataSetChanged();
    }

    /**
     * 取消方法，退出编辑状态
     */
    private void cancle() {
        // Leaves edit mode by resetting the counter and actions, restoring the series title and
        // back arrow, setting the tag back to Edit, clearing the flags through the adapter and
        // hiding the bottom menu.
        selectCount = 0;
        updateTvPlayView(false);
        updateDownloadDeleteView(false);
        initBackButton(true, null);
        setTitle(seriesShowName);
        getBackView().setVisibility(View.VISIBLE);
        getBackTextView().setVisibility(View.GONE);
        setRightTitle(R.string.text_serial_edit);
        getRightLayout().setTag(Edit);
        mSeriesAdapter.selectAll(false);
        localvideobottomMenu.setVisibility(View.GONE);
        mSeriesAdapter.isVisible = false;
        mSeriesAdapter.notifyDataSetChanged();
    }

    /**
     * 推送到TV
     */
    private void send2Tv() {
        // Only the first selected film is pushed. With more than one selected, a toast says only
        // one is supported, but the first is still sent.
        mSelectedList = mSeriesAdapter.getSelectedList();
        if (mSelectedList.size() > 0) {
            if (mSelectedList.size() > 1) {
                ToastUtils.showToast(R.string.toast_push2tv_support_one);
            }

            Film film = mSelectedList.get(0);
            if (film != null && !TextUtils.isEmpty(film.getFileUrl())) {
                // Films whose srcFrom is "4" are pushed by their wget path instead of their file
                // URL; both use the same mode argument, 2.
                if (!TextUtils.isEmpty(film.getSrcFrom()) && "4".equals(film.getSrcFrom())) {
                    LogEx.d(tag, "scrfrom:" + film.getSrcFrom());
                    send2TvPlay(mMainManager, film.getUrlWgetPath(), 2);
                } else {
                    send2TvPlay(mMainManager, film.getFileUrl(), 2);
                }
            }
        }
    }

    /**
     * 删除
     */
    protected void delete() {
        // Sends the file ids of the selected films. The outcome comes back to the handler as
        // message 83 or 84, which hides the progress indicator.
        mSelectedList = mSeriesAdapter.getSelectedList();
        LogEx.d(tag,"delete film selected list size = "
                + mSelectedList.size());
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
     * 下载
     */
    protected void download() {
        // Free bytes on the storage path, compared against the total size of the selected files
        // below.
        long sdSize = FileUtils.getAvailableStoreLong(XUtils.getSdcardPath());
        LogEx.d(tag,"sd size = " + sdSize);
        long fileSize = 0;
        boolean isHasFile = false;
        boolean isIptv4K = false;
        mSelectedList = mSeriesAdapter.getSelectedList();
        if (mSelectedList.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            JSONArray typeArray = new JSONArray();
            for (int i = 0; i < mSelectedList.size(); i++) {
                Film film = mSelectedList.get(i);
                String hcFilePath = film.getFileUrl();
                LogEx.d(tag,"hc File path = " + hcFilePath);
                LogEx.e(tag, "film.getSrcFrom()" + film.getSrcFrom());
                // One selected film with srcFrom "4" is enough to block the whole download with a
                // toast.
                if (!TextUtils.isEmpty(film.getSrcFrom()) && film.getSrcFrom().equals("4")) {
                    isIptv4K = true;
                }
                // Films without a file URL are skipped and do not count toward the size.
                if (!TextUtils.isEmpty(hcFilePath)) {
                    fileSize += film.getlFileSize();
                    LogEx.d(tag,"fileSize = " + fileSize + "; sdcard free space = " + sdSize);
                    isHasFile = true;
                    jsonArray.put(hcFilePath);
                    typeArray.put("1");
                }
            }
            if (jsonArray.length() > 0) {
                if (isIptv4K) {
                    ToastUtils.showToast(R.string.toast_download_not_support);
                } else if (sdSize <= fileSize || sdSize - fileSize <= 20 * 1024 * 1024) {
                    // 剩余空间不足（需保留20M）
                    getCommonDialog(this).showAtBottom();
                } else {
                    // Each path in jsonArray has a matching "1" entry in typeArray at the same
                    // index.
                    boolean isSuccess = mMainManager.downloadFilm(LocalVideoSeriesEditActivity.this, jsonArray,
                            typeArray, XUtils.getDownLoadVideoPath());
                    // isHasFile is true whenever jsonArray is non-empty, so in practice only
                    // isSuccess decides.
                    if (isSuccess && isHasFile) {
                        Intent intent = new Intent();
                        intent.putExtra("from_download", "from_download");
                        setResult(RESULT_OK, intent);
                        ToastUtils.showToast(R.string.toast_download_now);
                    }
                }
            }
        }
    }

    /**
     * handler
     */
    public static class LocalVideoSeriesHandler extends Handler {

        /**
         * The handler keeps only a weak reference to the activity, and messages that arrive after
         * the activity is gone are ignored.
         */
        private WeakReference<LocalVideoSeriesEditActivity> mReference;

        public LocalVideoSeriesHandler(LocalVideoSeriesEditActivity activity) {
            mReference = new WeakReference<LocalVideoSeriesEditActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LocalVideoSeriesEditActivity activity = mReference.get();
            if (activity != null) {
                switch (msg.what) {
                    case 81: // 查询剧集成功
                        if (msg.obj != null) {
                            LogEx.e(tag, msg.obj.toString());
                            // The message object must be an ArrayList of Film; the cast is
                            // unchecked.
                            activity.mSeriesList = (ArrayList<Film>) msg.obj;
                            activity.initGridView();

                            // An empty result shows the no-content text over the empty grid.
                            if (activity.mSeriesList != null && activity.mSeriesList.size() <= 0) {
                                activity.noContentTextView.setVisibility(View.VISIBLE);
                            }

                            activity.hideProgress();
                        } else {
                            // A null object returns at once, skipping hideProgress and
                            // super.handleMessage.
                            return;
                        }
                        break;
                    case 82: // 查询剧集失败
                        activity.hideProgress();
                        // A failure can arrive before initGridView ever ran, so the view is looked
                        // up here if needed.
                        if (activity.noContentTextView == null) {
                            activity.noContentTextView = (TextView) activity
                                    .findViewById(R.id.local_video_series_no_content_img);
                        }
                        activity.noContentTextView.setVisibility(View.VISIBLE);
                        int errorCode = msg.arg1;
                        // The toast depends on the error code, and for -1001 also on the last box
                        // type.
                        if (errorCode == -1001) {
                            int lastBoxType = XUtils.getLastBoxType();
                            if (lastBoxType == 1) {
                                ToastUtils.showToast(R.string.toast_not_external_storage);
                            } else {
                                ToastUtils.showToast(R.string.text_ope_error_disk_not_format);
                            }
                        } else if (errorCode == -1000) {
                            ToastUtils.showToast(R.string.toast_device_relogin_please);
                        } else {
                            ToastUtils.showToast(R.string.text_ope_error);
                        }
                        break;
                    case 83: // 删除成功
                        activity.hideProgress();
                        ToastUtils.showToast(R.string.text_delete_ok);
                        // Removes the deleted films from the shown list, then clears the selection
                        // and leaves edit mode through cancle before redrawing.
                        activity.mSeriesList.removeAll(activity.mSelectedList);
                        if (activity.mSeriesList.size() <= 0) {
                            activity.noContentTextView.setVisibility(View.VISIBLE);
                        }
                        activity.mSelectedList.clear();
                        activity.selectCount = 0;
                        activity.cancle();
                        activity.mSeriesAdapter.notifyDataSetChanged();
                        break;
                    case 84: // 删除失败
                        activity.hideProgress();
                        ToastUtils.showToast(R.string.text_ope_error);
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        }
    }
}
