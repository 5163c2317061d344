/*
 * Drives a browser for the folders on a remote home storage device: the user moves through
 * directories page by page, picks a disk, and creates, renames, copies, moves, deletes or
 * downloads entries. Each device request goes through MainManager, and every result comes back as
 * a Message to LocalFolderHandler, which updates the activity's shared state (the current path,
 * the page counter, the shown list mList and the per-path cache mVisitedPath). The startup order
 * matters: the disk mount list reply sets the root, home and current paths and then loads the
 * first page. After that, taps, back presses and breadcrumb clicks move the current path, and
 * browsePre restores parent folders from the cache where it can. The same screen also serves as a
 * pick-a-folder dialog for phone upload, a multi-select for device backup, and an automatic jump
 * to a per-device album backup folder, chosen by the FROM extra.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.sdk.entity.DiskSpaceInfo;
import com.talletia.xinghomecloud.xhcc.sdk.entity.FolderopInfo;
import com.talletia.xinghomecloud.xhcc.sdk.entity.HcFile;
import com.talletia.xinghomecloud.xhcc.sdk.manager.MainManager;
import com.talletia.xinghomecloud.xhcc.ui.common.CustomTitleActivity;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.ui.common.view.pulltorefresh.PullToRefreshBase;
import com.talletia.xinghomecloud.xhcc.ui.common.view.pulltorefresh.PullToRefreshListView;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.adapter.LocalFolderAdapter;
import com.talletia.xinghomecloud.xhcc.ui.main.local.adapter.SelectDiskAdapter;
import com.talletia.xinghomecloud.xhcc.ui.main.local.mar.DiskNumMgr;
import com.talletia.xinghomecloud.xhcc.util.DateUtil;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;
import com.talletia.xinghomecloud.xhcc.util.MIMEType;
import com.talletia.xinghomecloud.xhcc.util.NetworkUtil;
import com.talletia.xinghomecloud.xhcc.util.ToastUtils;
import com.talletia.xinghomecloud.xhcc.util.XUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import org.json.JSONArray;

public class LocalFolderActivity extends CustomTitleActivity implements
        PullToRefreshBase.OnRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener,
        LocalFolderAdapter.CheckBoxClickLisner, AdapterView.OnItemLongClickListener,
        View.OnTouchListener {
    private static final String TAG = LocalFolderActivity.class.getSimpleName();
    /**
     * Names of home-level folders whose rename is switched off when one of them is the only
     * selection while the current path is the home path (see showSelectStaus).
     */
    private static final String FILENAMES[] = {
            "photo", "music", "movie", "usb", "wechat"
    };
    /**
     * Intent extra holding the mode. A missing extra reads as OPE_BROWSE (0), which matches none
     * of the FROM_ values below, so the screen then acts as a plain browser.
     */
    public static final String FROM = "FROM_TYPE";
    public static final String KEY_DIR = "KEY_DIR";
    public static final String KEY_UPLOADPATH = "UPLOADPATH";
    /**
     * Folder-picker mode: the edit bottom bar is hidden, and the chosen directory is returned
     * through KEY_DIR and KEY_UPLOADPATH.
     */
    public static final int FROM_PHONE_UPLOAD = 0x01;
    /**
     * Backup multi-select mode: the list opens in edit mode with the paths from the "stbbackup"
     * extra preselected, and btn_select_ok returns the selection.
     */
    public static final int FROM_STBBACKUP = 0x03;
    /**
     * Album backup mode: loadDataFromBackup jumps from the root into photo and then into the
     * folder named by strBackuprecord.
     */
    public static final int FROM_ALBUMBACKUP = 0x04;
    public static final String STB2MOBILE_BACK = "back2mobile";
    private MainManager mMainManager;
    private PullToRefreshListView mPullListView;
    private ListView mLvView;
    private ListView mDiskLvView;
    private LocalFolderAdapter mAdapter;
    private LinearLayout mllayDir;
    private LinearLayout mllayPath;
    private SelectDiskAdapter mSelectDiskAdapter;
    private HorizontalScrollView mPathHorizontalScrollView;
    private LinearLayout mllayBackUp;
    private TextView mtxtMore;
    private TextView mtxtHide;
    private TextView mtxtRename;
    private TextView mtxtShare;
    private TextView mtxtCopy;
    private TextView mtxtMove;
    private TextView mtxtDownload;
    private TextView mtxtDelete;
    private Button mbtnBackup;
    private TextView mtxtNoContent;
    private static final int OPE_BROWSE = 0x00;
    private static final int OPE_MOVE = 0x01;
    private static final int OPE_COPY = 0x02;
    private LocalFolderHandler mHandler;
    private LinearLayout mllayFileOperation;
    private TextView mtxtFileOperType;
    private TextView mtxtFileOperProgress;
    private Button mbtnFileOperCancel;
    /**
     * mstrHomePath is the mount path of the disk being browsed, and mstrRootPath is the master
     * disk from the first mount entry. They differ once another disk is picked, and the breadcrumb
     * text is built by replacing one or the other.
     */
    private String mstrHomePath = "";
    private String mstrRootPath = "";
    private String mstrMkDirName = "";
    private String mstrModifiedName = "";
    private String mstrFolderopTaskId;
    private String mstrFolderopType;
    /**
     * Next page to request for the current path. setBrowseTitle adds one for each non-empty page,
     * and new folders, disk changes and browsePre reset it.
     */
    private int mCurPager = 0;
    private int mFromOther = 0;
    private int mPos = 0;
    private int mOpeType = OPE_BROWSE;
    /**
     * True when the next result belongs to a different folder, so setBrowseResult clears mList
     * first. Pull-to-refresh sets it false so the next page is added to the end.
     */
    private boolean mbIsOtherDir = true;
    /**
     * Allows the automatic album-backup redirect. It is cleared as soon as the user opens a folder
     * or presses back, so the user's own navigation is left alone.
     */
    private boolean mbIsFrombackup = true;
    private boolean mbIsHasBackupFolder = false;
    /**
     * Set while a copy, move or delete runs on the device. Paste and delete then show
     * initFolderopDialog instead of starting a second operation.
     */
    private boolean mbIsHasTask = false;
    /**
     * Set when mstrCurPath was moved into a folder before its listing arrived. A query error (case
     * 82) then steps the path back to the parent.
     */
    private boolean mbIsEnterDir = false;
    /**
     * Cache of listings keyed by absolute folder path. browsePre reads it on the way up, the
     * result handlers patch it in place, and the uploadDataAfter methods adjust the child counts
     * stored in it.
     */
    private HashMap<String, List<HcFile>> mVisitedPath = new HashMap<String, List<HcFile>>();
    /**
     * Last page index loaded for each path. browsePre resumes paging one past it.
     */
    private HashMap<String, Integer> mVisitedPagerNo = new HashMap<String, Integer>();
    /**
     * List positions of opened folders, pushed on entry and popped by browsePre to restore the
     * scroll position of the parent.
     */
    private Stack<Integer> mPosStack = new Stack<Integer>();
    private CommonDialog mRenameDialog;
    private CommonDialog mMkDirDialog;
    private CommonDialog mMasterDiskChangeDialog;
    private EditText medtRename;
    private EditText medtMkDir;
    private List<HcFile> mList = new ArrayList<HcFile>();
    private Button mbtPaste;
    private LinearLayout mllayPaste;
    private Drawable arrowDrawable;
    private ViewGroup.MarginLayoutParams drawerLayoutParams;
    /**
     * Snapshot of the entries sent for deletion. Cases 87 and 88 use it to remove them from mList
     * and from the cache after the device answers.
     */
    private List<HcFile> mtempDelList = new ArrayList<HcFile>();
    /**
     * Snapshot of the entries being moved. Case 91 adds them to the target listing and removes
     * them from the source folder's cache.
     */
    private List<HcFile> mtempMoveList = new ArrayList<HcFile>();
    private List<DiskSpaceInfo> mDiskList = new ArrayList<DiskSpaceInfo>();
    private Cache mCache;
    /**
     * Breadcrumb display path with its trailing separator removed, built by dynamicAddPathView and
     * returned as KEY_DIR by the upload picker.
     */
    private String mstrCurDir = "";
    private String mstrCurPath;
    /**
     * Folder the moved items came from, captured when move starts, because by the time case 91
     * arrives mstrCurPath points at the paste target.
     */
    private String mstrMovePath = "";
    private List<String> srcpathList = new ArrayList<String>();
    private StringBuilder stringBuilder = new StringBuilder();
    private String strTempDiskName = "";
    /**
     * When true, an empty first page resets the current path to home and shows only the disk name
     * in the breadcrumb. It is set at startup and on disk selection and cleared by any list tap.
     */
    private boolean bIsRootConentEmpty = true;
    private boolean bIsSelectAll = false;
    /**
     * Set by copy and move success so the next file-list result (case 131) writes the fresh total
     * count into the parent's cached entry.
     */
    private boolean bIsReflashFileCount = false;
    /**
     * Set by the cancel button. Copy, move and delete results that arrive afterwards are then
     * ignored. Paste and delete clear it again when they start.
     */
    private boolean mbIsCancelFolderop = false;
    /**
     * Path of this device's album backup folder, rebuilt on every file-list result from the root,
     * photo, the device name and the colon-free MAC.
     */
    private String strBackuprecord = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_folder);
        setImmerse(this);
        strTempDiskName = getResources().getString(R.string.home_cloud);
        setTitleListener(4, R.id.folder_local_title_bar, R.id.folder_local_bottom);
        Intent intent = getIntent();
        if (null != intent) {
            // mFromOther has to be read before initWidget, which hides and shows views based on
            // it.
            mFromOther = intent.getIntExtra(FROM, OPE_BROWSE);
            srcpathList = (List<String>) intent.getSerializableExtra("stbbackup");
        }
        if (mFromOther == FROM_PHONE_UPLOAD) {
            setTitle(R.string.text_select_upload_file);
        } else if (mFromOther == FROM_STBBACKUP) {
            setTitle(R.string.text_select_backup_folder);
        } else {
            setTitle(R.string.text_home_directory);
        }
        mCache = MyApplication.getInstance().getCache();
        // The widgets must exist before enableStatus touches the bottom-menu items on the next
        // line.
        initWidget();
        enableStatus(false);
        mstrCurPath = mstrHomePath;
        setProgressContent("");
        showProgress();
        // The handler is created before MainManager because the manager is given it to post its
        // replies. Nothing is listed until the mount-list reply (case 240) sets the root and calls
        // loadData.
        mHandler = new LocalFolderHandler(this);
        mMainManager = new MainManager(LocalFolderActivity.class.getSimpleName(), mHandler);
        mMainManager.querydiskMountList();
        // Asks whether a folder operation is still running on the device. Case 98 then shows its
        // progress and sets mbIsHasTask.
        mMainManager.queryFolderop();
    }

    /**
     * Holds the activity through a WeakReference and drops messages once it is gone or finishing,
     * so a pending reply does not keep a closed screen alive or update its views.
     */
    private static class LocalFolderHandler extends Handler {
        private WeakReference<LocalFolderActivity> mWeakReference;

        public LocalFolderHandler(LocalFolderActivity activity) {
            mWeakReference = new WeakReference<LocalFolderActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LocalFolderActivity activity = mWeakReference.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                // Folder query failed. When mstrCurPath was moved into a folder before loading
                // it, it is stepped back to the parent here.
                case 82:
                    LogEx.p(TAG, "folder query error", "P_36001");
                    activity.mPullListView.onRefreshComplete();
                    if (activity.mbIsEnterDir) {
                        activity.mstrCurPath = FileUtils.getParentPath(
                                activity.mstrCurPath);
                    }
                    activity.mbIsEnterDir = false;
                    activity.mPullListView.setVisibility(View.GONE);
                    activity.mtxtNoContent.setVisibility(View.VISIBLE);
                    // The toast is picked from arg1: -1001 shows one of two storage messages
                    // depending on XUtils.getLastBoxType(), -1000 asks the user to log in again,
                    // and any other value shows the generic error.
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
                // Folder created: an HcFile is built locally from mstrMkDirName and the current
                // path, with a fresh modify time, and added to the list, so no new query is
                // needed. The parent's cached child count goes up by one through
                // uploadDataAfterCreate.
                case 83:
                    if (activity.mtxtNoContent.getVisibility() == View.VISIBLE) {
                        activity.mPullListView.setVisibility(View.VISIBLE);
                        activity.mtxtNoContent.setVisibility(View.GONE);
                    }
                    HcFile hcFile = new HcFile();
                    hcFile.setFileName(activity.mstrMkDirName);
                    hcFile.setFolderName(activity.mstrCurPath);
                    hcFile.setFolder("4");
                    hcFile.setFile(false);
                    hcFile.setPathName(activity.mstrCurPath + File.separator + activity.mstrMkDirName);
                    hcFile.setModifyTime(DateUtil.getCurTime());
                    LogEx.d(TAG, "create file = " + hcFile.toString());
                    activity.mList.add(hcFile);
                    activity.uploadDataAfterCreate();
                    activity.enterExitCreate();
                    activity.enterExitMode();
                    activity.mAdapter.getSelectedList().clear();
                    // The same entry is added to the cached listing of the current path, so coming
                    // back to this folder from a child shows it without a query.
                    if (activity.mVisitedPath != null && activity.mVisitedPath.get(activity.mstrCurPath) != null) {
                        activity.mVisitedPath.get(activity.mstrCurPath).add(hcFile);
                    }
                    activity.hideProgress();
                    ToastUtils.showToast(R.string.text_new_dir_success);
                    break;
                case 84:
                    LogEx.p(TAG, "folder create error", "P_36003");
                    if (msg.arg1 == -1100) {
                        ToastUtils.showToast(R.string.toast_folder_allready_exists);
                    } else {
                        ToastUtils.showToast(R.string.text_new_dir_error);
                    }
                    activity.hideProgress();
                    break;
                // Delete finished. The snapshot in mtempDelList is removed from both the cache and
                // the visible list, and the parent's cached count drops by the number deleted.
                case 87:
                    if (!(activity.mbIsCancelFolderop)) {
                        activity.hideFolderopProgress();
                        ToastUtils.showToast(R.string.text_delete_ok);
                        if (activity.mVisitedPath.get(activity.mstrCurPath) != null) {
                            activity.mVisitedPath.get(activity.mstrCurPath).removeAll(activity.mtempDelList);
                        }
                        activity.mList.removeAll(activity.mtempDelList);
                        activity.mAdapter.notifyDataSetChanged();
                        activity.uploadDataAfterDel();
                        activity.mAdapter.getSelectedList().clear();
                        // After a select-all delete every loaded row is gone, so paging restarts
                        // at page 0 and the folder is queried again.
                        if (activity.bIsSelectAll) {
                            activity.mCurPager = 0;
                            activity.bIsSelectAll = false;
                            activity.loadData(activity.mstrCurPath);
                        }
                        activity.enterExitMode();
                        activity.hideProgress();
                    }
                    break;
                // Delete partly failed. msg.obj carries entries that must stay, for example 5 sent
                // with 2 returned: the 2 are taken out of mtempDelList, the other 3 leave the
                // list, and the 2 are reselected with the title showing "2 selected". When msg.obj
                // is null only the progress bar is hidden.
                case 88:
                    LogEx.p(TAG, "folder delete error", "P_36002");
                    if (!(activity.mbIsCancelFolderop)) {
                        activity.hideFolderopProgress();
                        ToastUtils.showToast(R.string.text_delete_failed);
                        List<HcFile> lst = (List<HcFile>) msg.obj;
                        if (lst != null) {
                            activity.mtempDelList.removeAll(lst);
                            if (activity.mVisitedPath.get(activity.mstrCurPath) != null) {
                                activity.mVisitedPath.get(activity.mstrCurPath).removeAll(activity.mtempDelList);
                            }
                            activity.mList.removeAll(activity.mtempDelList);
                            activity.mAdapter.notifyDataSetChanged();
                            activity.mAdapter.getSelectedList().clear();
                            activity.mAdapter.getSelectedList().addAll(lst);
                            activity.setTitle(String.format(activity.getResources().getString(
                                            R.string.text_local_album_selected_count),
                                    activity.mAdapter.getSelectedList().size()));
                            activity.enterExitMode();
                            activity.hideProgress();
                        }
                    }
                    break;
                // Copy finished. Instead of patching the list, page 0 of the current folder is
                // queried again. bIsReflashFileCount makes that reply update the parent's cached
                // count.
                case 85:
                    if (!(activity.mbIsCancelFolderop)) {
                        activity.hideFolderopProgress();
                        if (activity.mtxtNoContent.getVisibility() == View.VISIBLE) {
                            activity.mPullListView.setVisibility(View.VISIBLE);
                            activity.mtxtNoContent.setVisibility(View.GONE);
                        }
                        activity.bIsReflashFileCount = true;
                        activity.enterExitMode();
                        activity.mAdapter.getSelectedList().clear();
                        activity.hideProgress();
                        activity.mMainManager.queryFileList(activity.mstrCurPath, 0);
                        ToastUtils.showToast(R.string.text_copy_success);
                    }
                    break;
                case 86:
                    LogEx.p(TAG, "folder copy error", "P_36004");
                    if (!(activity.mbIsCancelFolderop)) {
                        activity.hideFolderopProgress();
                        activity.hideProgress();
                        ToastUtils.showToast(R.string.text_copy_failed);
                    }
                    break;
                // Move finished: each moved entry is removed from the source folder's cache, then
                // added to mList and the current folder's cache unless already there. Then the
                // source folder's count is reduced and page 0 is queried again.
                case 91:
                    if (!(activity.mbIsCancelFolderop)) {
                        activity.hideFolderopProgress();
                        if (activity.mtxtNoContent.getVisibility() == View.VISIBLE) {
                            activity.mPullListView.setVisibility(View.VISIBLE);
                            activity.mtxtNoContent.setVisibility(View.GONE);
                        }
                        for (int i = 0; i < activity.mtempMoveList.size(); i++) {
                            HcFile file = activity.mtempMoveList.get(i);
                            if (activity.mVisitedPath.get(activity.mstrMovePath) != null) {
                                activity.mVisitedPath.get(activity.mstrMovePath).remove(file);
                            }
                            if (!activity.mList.contains(file)) {
                                activity.mList.add(file);
                                activity.mAdapter.notifyDataSetChanged();
                            }
                            if (activity.mVisitedPath.get(activity.mstrCurPath) != null) {
                                if (!activity.mVisitedPath.get(activity.mstrCurPath).contains(file)) {
                                    activity.mVisitedPath.get(activity.mstrCurPath).add(file);
                                }
                            }
                        }
                        activity.bIsReflashFileCount = true;
                        activity.uploadDataAfterMove();
                        activity.mAdapter.getSelectedList().clear();
                        activity.enterExitMode();
                        activity.hideProgress();
                        activity.mMainManager.queryFileList(activity.mstrCurPath, 0);
                        ToastUtils.showToast(R.string.text_move_success);
                    }
                    break;
                case 92:
                    LogEx.p(TAG, "folder move error", "P_36005");
                    if (!(activity.mbIsCancelFolderop)) {
                        activity.hideFolderopProgress();
                        activity.hideProgress();
                        ToastUtils.showToast(R.string.text_move_failed);
                    }
                    break;
                case 93:
                    activity.hideFolderopProgress();
                    activity.hideProgress();
                    ToastUtils.showToast(R.string.text_move_failed_try_copy);
                    break;
                // Rename succeeded: the first selected entry, the one renamed, gets
                // mstrModifiedName and a path rebuilt under the current folder.
                case 89:
                    HcFile file = activity.mAdapter.getSelectedList().get(0);
                    if (file != null) {
                        file.setFileName(activity.mstrModifiedName);
                        file.setPathName(activity.mstrCurPath + File.separator + activity.mstrModifiedName);
                        activity.mAdapter.notifyDataSetChanged();
                    }
                    activity.hideProgress();
                    ToastUtils.showToast(R.string.text_rename_success);
                    break;
                case 90:
                    LogEx.p(TAG, "folder rename error", "P_36006");
                    activity.hideProgress();
                    if (msg.arg1 == -1100) {
                        ToastUtils.showToast(R.string.toast_folder_allready_exists);
                    } else {
                        ToastUtils.showToast(R.string.text_rename_failed);
                    }
                    break;
                case 131:
                    // file list query result
                    activity.mbIsEnterDir = false;
                    // For example, device name "Pad" with MAC "AA:BB" under root R gives
                    // R/photo/Pad-AABB. This value is compared against mstrCurPath by the
                    // album-backup checks.
                    activity.strBackuprecord = activity.mstrRootPath + File.separator + "photo"
                            + File.separator
                            + Cache.deviceName + "-" + Cache.localMac.replaceAll(":", "");
                    activity.setPasteState();
                    activity.mPullListView.onRefreshComplete();
                    LogEx.d(TAG, "mcurpath:" + activity.mstrCurPath);
                    LogEx.d(TAG, "mcurpager:" + activity.mCurPager);
                    // The page number is stored before setBrowseTitle increments mCurPager, so it
                    // records the page just received, and browsePre adds one to resume after it.
                    activity.mVisitedPagerNo.put(activity.mstrCurPath, activity.mCurPager);
                    List<HcFile> lst = (List<HcFile>) msg.obj;
                    int count = msg.arg1;
                    // arg1 is the folder's total entry count. It is written into the parent's
                    // cached row only after a copy or move asked for it.
                    if (activity.bIsReflashFileCount) {
                        activity.uploadDataAfterCopy(count);
                        activity.bIsReflashFileCount = false;
                    }
                    // The page is used only when the list size equals arg2. Otherwise it is
                    // dropped, and the empty view appears only if nothing is shown yet.
                    if (lst != null
                            && lst.size() == msg.arg2) {
                        if (!lst.isEmpty()) {
                            activity.mtxtNoContent.setVisibility(View.GONE);
                            activity.mPullListView.setVisibility(View.VISIBLE);
                            activity.setBrowseTitle(lst);
                            activity.setBrowseResult(lst);
                            activity.setBrowseCache(lst);
                            activity.loadDataFromBackup();
                            // While the album-backup redirect is pending and a backup folder was
                            // found, loadDataFromBackup has already asked for the next folder, so
                            // the progress spinner stays up until that reply arrives.
                            if (activity.mFromOther == FROM_ALBUMBACKUP
                                    && !activity.mstrCurPath.equals(activity.strBackuprecord)
                                    && activity.mbIsFrombackup) {
                                if (activity.mbIsHasBackupFolder) {

                                } else {
                                    activity.hideProgress();
                                    activity.mLvView.setSelectionFromTop(0, 0);
                                }
                            } else {
                                activity.hideProgress();
                                activity.mLvView.setSelectionFromTop(0, 0);
                            }
                        } else {
                            // Empty page: the no-content view is shown only when nothing is listed
                            // or the total is 0, so an empty trailing page during paging keeps the
                            // rows already shown.
                            LogEx.d(TAG, "mlist:" + activity.mList.size());
                            if ((activity.mList != null && activity.mList.isEmpty())
                                    || count == 0) {
                                activity.mPullListView.setVisibility(View.GONE);
                                activity.mtxtNoContent.setVisibility(View.VISIBLE);
                            }
                            activity.mPullListView.setRefreshingLabel(activity.getResources().getString(
                                    R.string.pull_to_refresh_load_end));
                            // An empty first page after startup or a disk switch puts the path
                            // back at home, and the breadcrumb shows only the selected disk's
                            // name.
                            if (activity.bIsRootConentEmpty) {
                                activity.mstrCurPath = activity.mstrHomePath;
                                activity.dynamicAddPathView(FileUtils.getPathList(activity.strTempDiskName));
                                activity.hideProgress();
                            } else {
                                activity.bIsRootConentEmpty = false;
                                activity.setBrowseTitle(lst);
                                activity.setBrowseResult(lst);
                                activity.setBrowseCache(lst);
                                activity.hideProgress();
                            }
                        }
                    } else {
                        if (activity.mList != null && activity.mList.isEmpty()) {
                            activity.mPullListView.setVisibility(View.GONE);
                            activity.mtxtNoContent.setVisibility(View.VISIBLE);
                            activity.hideProgress();
                        }
                    }
                    break;
                case 202:
                    ToastUtils.showToast(R.string.text_ope_error);
                    activity.hideProgress();
                    break;
                case 240:
                    // disk mount list
                    List<DiskSpaceInfo> mountList = (List<DiskSpaceInfo>) msg.obj;
                    LogEx.e(TAG, "mountList = " + mountList);
                    // The first mount entry decides the root: its masterdisk becomes root, home
                    // and current path, and the first page is requested before the disk list is
                    // filled. An empty list or empty masterdisk leaves the screen with its
                    // progress showing.
                    if (mountList != null && !mountList.isEmpty()) {
                        String rootFolder = mountList.get(0).getMasterdisk();
                        if (!TextUtils.isEmpty(rootFolder)) {
                            activity.mstrRootPath = rootFolder;
                            activity.mstrHomePath = rootFolder;
                            activity.mstrCurPath = rootFolder;
                            activity.mstrCurPath = activity.mstrHomePath;
                            activity.loadData(rootFolder);

                            if (mountList != null && !mountList.isEmpty()) {
                                // DiskNumMgr is cleared so the mobile-disk numbers are assigned
                                // again from this list alone.
                                DiskNumMgr.getInstance().clear();
                                int countX = 0;
                                for (int i = 0; i < mountList.size(); i++) {
                                    DiskSpaceInfo diskSpaceInfo = new DiskSpaceInfo();
                                    diskSpaceInfo = mountList.get(i);
                                    if (!TextUtils.isEmpty(diskSpaceInfo.getDeviceType())) {
                                        if (diskSpaceInfo.getDeviceType().equals("0")) {
                                            diskSpaceInfo.setShowName(activity.getString(R.string.home_cloud));
                                        } else if (diskSpaceInfo.getDeviceType().equals("1")) {
                                            diskSpaceInfo.setShowName(activity.getString(R.string.text_sd));
                                        } else if (diskSpaceInfo.getDeviceType().equals("2")) {
                                            // countX numbers USB entries in list order, so the
                                            // first gets the USB label plus 1 and the second plus
                                            // 2.
                                            countX++;
                                            diskSpaceInfo.setShowName(activity.getString(R.string.text_usb_device) +countX);
                                        } else if (diskSpaceInfo.getDeviceType().equals("3")) {
                                            // Type "3" entries get a label only when both the
                                            // multi-partition flag and the mount list name are
                                            // present. Flag "0" appends just the disk number, and
                                            // any other flag also appends the partition label and
                                            // number.
                                            if (!TextUtils.isEmpty(diskSpaceInfo.getMultipartitionflag())
                                                    && !TextUtils.isEmpty(diskSpaceInfo.getMountlistName())) {
                                                if (diskSpaceInfo.getMultipartitionflag().equals("0")) {
                                                    diskSpaceInfo.setShowName(activity.getString(R.string.text_mobile_disk)
                                                            + DiskNumMgr.getInstance().getDiskNum(diskSpaceInfo.getMountlistName()));
                                                } else {
                                                    diskSpaceInfo.setShowName(activity.getString(R.string.text_mobile_disk)
                                                            + DiskNumMgr.getInstance().getDiskNum(diskSpaceInfo.getMountlistName())
                                                            + activity.getString(R.string.text_mobile_disk_part)
                                                            + DiskNumMgr.getInstance().getDiskPartNum(diskSpaceInfo.getMountlistName()));
                                                }
                                            }
                                        }
                                    }
                                }
                                // The labelled entries are appended to mDiskList without clearing
                                // it, and the disk picker adapter reads that list.
                                activity.mDiskList.addAll(mountList);
                                activity.mSelectDiskAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                case 241:
                    LogEx.p(TAG, "query diskmountlist error", "P_36000");
                    ToastUtils.showToast(R.string.text_ope_error);
                    activity.hideProgress();
                    break;
                case 98:
                    // folder operation still running on the device
                    FolderopInfo folderopInfo = new FolderopInfo();
                    folderopInfo = (FolderopInfo) msg.obj;
                    activity.mstrFolderopTaskId = folderopInfo.getTaskId();
                    activity.mstrFolderopType = folderopInfo.getType();
                    // A null task id or type "-1" is treated as no running operation. Otherwise
                    // the task id and type are kept so the cancel button can stop that task.
                    if (activity.mstrFolderopTaskId != null && !"-1".equals(activity.mstrFolderopType)) {
                        activity.mbIsHasTask = true;
                        activity.mllayFileOperation.setVisibility(View.VISIBLE);
                        activity.updateFolderopProgress(folderopInfo);
                    }
                    break;
                // The running task's id and type are refreshed on every progress message, so
                // cancel always targets the latest one.
                case 94:
                    // folder operation progress
                    FolderopInfo folderop = new FolderopInfo();
                    folderop = (FolderopInfo) msg.obj;
                    activity.mstrFolderopTaskId = folderop.getTaskId();
                    activity.mstrFolderopType = folderop.getType();
                    activity.updateFolderopProgress(folderop);
                    break;
                case 96:
                    activity.hideFolderopProgress();

                    break;
                // Opens the dialog whose button restarts MainActivity and closes this screen.
                case 239:
                    activity.initMasterDiskChangeDialog();
                    break;
                case 242:
                    ToastUtils.showToast(R.string.toast_storage_no_space);
                    break;
                case 243:
                    ToastUtils.showToast(R.string.toast_masterdisk_initialization);
                    break;
                case 244:
                    ToastUtils.showToast(R.string.toast_masterdisk_temphigh);
                    break;
                case 245:
                    ToastUtils.showToast(R.string.toast_masterdisk_format);
                    break;
                default:
                    break;
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initWidget() {
        mllayFileOperation = (LinearLayout) findViewById(R.id.layout_operation);
        mtxtFileOperType = (TextView) findViewById(R.id.file_operation_type);
        mtxtFileOperProgress = (TextView) findViewById(R.id.file_operation_progress);
        mbtnFileOperCancel = (Button) findViewById(R.id.btn_folderop_cancel);
        mbtnFileOperCancel.setOnClickListener(this);
        arrowDrawable = (Drawable) this.getResources().getDrawable(R.drawable.icon_path_arrow);
        arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(),
                arrowDrawable.getMinimumHeight());
        mtxtRename = (TextView) findViewById(R.id.tv_rename);
        mtxtHide = (TextView) findViewById(R.id.tv_hide);
        mtxtShare = (TextView) findViewById(R.id.tv_share);
        mPullListView = (PullToRefreshListView) findViewById(R.id.folder_list);
        mPullListView.setOnRefreshListener(this);
        mLvView = mPullListView.getRefreshableView();
        mLvView.setOnItemClickListener(this);
        mLvView.setOnItemLongClickListener(this);
        mLvView.setOnTouchListener(this);
        mAdapter = new LocalFolderAdapter(mLvView, getApplicationContext(),
                R.layout.view_phone_list_item, mList);
        mAdapter.setCheckBoxClickLisener(this);
        mLvView.setAdapter(mAdapter);
        mDiskLvView = (ListView) findViewById(R.id.folder_lv_select_disk);
        mSelectDiskAdapter = new SelectDiskAdapter(this, R.layout.view_select_disk_item, mDiskList);
        mDiskLvView.setAdapter(mSelectDiskAdapter);
        mllayDir = (LinearLayout) findViewById(R.id.lay_dir);
        mllayBackUp = (LinearLayout) findViewById(R.id.layout_backup);
        mllayPaste = (LinearLayout) findViewById(R.id.layout_paste);
        mbtPaste = (Button) findViewById(R.id.btn_paste);
        mllayPath = (LinearLayout) findViewById(R.id.layout_path);
        mbtnBackup = (Button) findViewById(R.id.btn_select_ok);
        mPathHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.layout_scroll);
        mtxtNoContent = (TextView) findViewById(R.id.local_folder_no_content_img);
        drawerLayoutParams = (ViewGroup.MarginLayoutParams) mBottomLayout.getLayoutParams();
        // The upload picker shows the directory bar and hides the edit menu, the right title, the
        // middle image and the row checkboxes. Backup mode instead shows the backup confirm bar.
        if (mFromOther == FROM_PHONE_UPLOAD) {
            mllayDir.setVisibility(View.VISIBLE);
            mBottomLayout.setVisibility(View.GONE);
            mRightTitle.setVisibility(View.GONE);
            mMiddleImage.setVisibility(View.GONE);
            mLvView.setPadding(0, 0, 0, 0);
            mAdapter.isCheckBoxVisible = false;
        } else if (mFromOther == FROM_STBBACKUP) {
            mllayDir.setVisibility(View.GONE);
            mMiddleImage.setVisibility(View.GONE);
            mBottomLayout.setVisibility(View.GONE);
            mllayBackUp.setVisibility(View.VISIBLE);
            mLvView.setPadding(0, 0, 0, 0);
        }
        mtxtCopy = (TextView) findViewById(R.id.common_bottom_menu_copy);
        mtxtCopy.setOnClickListener(this);
        mtxtMove = (TextView) findViewById(R.id.common_bottom_menu_move);
        mtxtMove.setOnClickListener(this);
        mtxtDownload = (TextView) findViewById(R.id.folder_common_bottom_menu_download);
        mtxtDelete = (TextView) findViewById(R.id.folder_common_bottom_menu_delete);

        mMkDirDialog = new CommonDialog(this);
        mMkDirDialog.setTitle(R.string.text_title_mkdir);
        mMkDirDialog.setContentView(R.layout.view_common_dialog_editview);
        medtMkDir = (EditText) mMkDirDialog.getContentView().findViewById(R.id.et_common_bottom);
        medtMkDir.setHint(getString(R.string.text_title_mkdir));
        mMkDirDialog.setPositiveButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // An empty name only shows a toast and leaves the dialog open. Otherwise mkDir is
                // sent for current path plus separator plus name, and cases 83/84 finish the job
                // using mstrMkDirName.
                if (medtMkDir != null) {
                    mstrMkDirName = medtMkDir.getText().toString();
                    if (TextUtils.isEmpty(mstrMkDirName)) {
                        ToastUtils.showToast(R.string.toast_input_name_please);
                    } else {
                        String dir = mstrCurPath + File.separator + mstrMkDirName;
                        LogEx.d(TAG, "create dir name = " + dir);
                        mMainManager.mkDir(dir);
                        setProgressContent("");
                        showProgress();
                        mMkDirDialog.dismiss();
                    }
                }
            }
        });

        mRenameDialog = new CommonDialog(this);
        mRenameDialog.setTitle(R.string.text_rename);
        mRenameDialog.setContentView(R.layout.view_common_dialog_editview);
        medtRename = (EditText) mRenameDialog.getContentView().findViewById(R.id.et_common_bottom);
        medtRename.setHint(getString(R.string.text_rename));
        medtRename.setSelection(medtRename.getText().length());
        mRenameDialog.setPositiveButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The dialog closes before the name is checked, so an empty name closes it with
                // just a toast.
                mRenameDialog.dismiss();
                if (medtRename != null) {
                    String dstName = medtRename.getText().toString();
                    if (TextUtils.isEmpty(dstName)) {
                        ToastUtils.showToast(R.string.toast_input_name_please);
                    } else {
                        mstrModifiedName = dstName;
                        dstName = mstrCurPath + File.separator + dstName;
                        // Rename always acts on the first selected entry. showSelectStaus enables
                        // the rename item only for a single selection. mstrModifiedName is kept so
                        // case 89 can update that entry.
                        HcFile file = mAdapter.getSelectedList().get(0);
                        if (file != null) {
                            setProgressContent("");
                            showProgress();
                            String srcName = file.getPathName();
                            LogEx.d(TAG, "dst name = " + dstName + "; src name= " + srcName);
                            mMainManager.modifyFileName(srcName, dstName);
                        }
                    }
                }
            }
        });
        mtxtMore = (TextView) findViewById(R.id.common_bottom_menu_more);
        mtxtMore.setOnClickListener(this);
        mDiskLvView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                bIsRootConentEmpty = true;
                DiskSpaceInfo info = mDiskList.get(position);
                if (info != null) {
                    LogEx.d(TAG, "disk space info = " + info.toString() + "; curHomePath = " + mstrHomePath);
                    String mountPath = info.getMountpath();
                    // A disk is switched only when its mount path is non-empty and differs from
                    // the current home. Otherwise the picker just closes. Switching resets paging
                    // to 0 and sets mbIsOtherDir so the old rows are cleared.
                    if (!TextUtils.isEmpty(mountPath) && !mountPath.equals(mstrHomePath)) {
                        mstrHomePath = mountPath;
                        mCurPager = 0;
                        mVisitedPagerNo.put(mstrHomePath, mCurPager);
                        setProgressContent("");
                        showProgress();
                        mbIsOtherDir = true;
                        loadData(mstrHomePath);
                        hideDiskView();
                        if (mOpeType == OPE_BROWSE) {
                            backToNormal();
                        }
                        // The tapped row's label is kept as strTempDiskName, which replaces the
                        // home path in later breadcrumbs.
                        TextView textView = (TextView) view.findViewById(R.id.stb_name);
                        strTempDiskName = textView.getText().toString();
                    } else {
                        hideDiskView();
                    }
                }
            }
        });
    }

    /**
     * Built fresh on each call and shown when paste or delete is tried while mbIsHasTask is set.
     * Its only button closes it.
     */
    private void initFolderopDialog() {
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setTitle(R.string.text_masterdisk_change_remind);
        dialog.setMessage(R.string.text_folder_have_task, 15);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 40, 0, 40);
        dialog.getContentView().setLayoutParams(layoutParams);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setBottomButton(R.layout.view_folderop_dialog_button);
        dialog.setFolderopButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.showAtBottom();
    }

    /**
     * Shown on message 239. Its button starts MainActivity and finishes this activity. The dialog
     * is kept in a field so onDestroy can dismiss it.
     */
    private void initMasterDiskChangeDialog() {
        mMasterDiskChangeDialog = new CommonDialog(this);
        mMasterDiskChangeDialog.setTitle(R.string.text_masterdisk_change_remind);
        mMasterDiskChangeDialog.setMessage(R.string.text_masterdisk_change, 15);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 40, 0, 40);
        mMasterDiskChangeDialog.getContentView().setLayoutParams(layoutParams);
        mMasterDiskChangeDialog.setCanceledOnTouchOutside(false);
        mMasterDiskChangeDialog.setBottomButton(R.layout.view_disk_change_dialog_button);
        mMasterDiskChangeDialog.setMasterDiskChangeButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                startActivity(new Intent(LocalFolderActivity.this, MainActivity.class));
                finish();
            }
        });
        mMasterDiskChangeDialog.showAtBottom();
    }

    /**
     * Turns the seven bottom-menu actions on or off together. Disabling also clears the More
     * toggle's selected state, so the arrow never stays expanded while the menu is off.
     */
    private void enableStatus(boolean enable) {
        mtxtCopy.setEnabled(enable);
        mtxtMove.setEnabled(enable);
        mtxtDownload.setEnabled(enable);
        mtxtDelete.setEnabled(enable);
        mtxtRename.setEnabled(enable);
        mtxtHide.setEnabled(enable);
        mtxtShare.setEnabled(enable);
        if (!enable) {
            mtxtMore.setSelected(enable);
        }
    }

    private void disableShare() {
        mtxtHide.setEnabled(false);
        mtxtShare.setEnabled(false);
    }

    /**
     * Requests page mCurPager of the given folder. The reply comes back as case 131 (or 82 on
     * failure).
     */
    private void loadData(String folerName) {
        mMainManager.queryFileList(folerName, mCurPager);
    }

    /**
     * Skipped while the album-backup redirect is still running. Otherwise it enables paste and
     * then checks each selected path, returning at the first one that blocks pasting.
     */
    private void setPasteState() {
        if (mFromOther != FROM_ALBUMBACKUP || mstrCurPath.equals(strBackuprecord)
                || !mbIsFrombackup) {
            mbtPaste.setEnabled(true);
            List<HcFile> pasteList = mAdapter.getSelectedList();

            LogEx.e(TAG, pasteList.toString());
            if (mOpeType != OPE_BROWSE && !pasteList.isEmpty()) {
                for (int i = 0; i < pasteList.size(); i++) {
                    String path = pasteList.get(i).getPathName();
                    LogEx.e(TAG, "path" + path);
                    LogEx.e(TAG, "mCurPath" + mstrCurPath);
                    if (mllayPaste.getVisibility() == View.VISIBLE) {
                        // Pasting into the selected folder or any folder below it is blocked. With
                        // selection R/a, a current path R/a/b matches R/a/ and disables paste,
                        // while R/ab does not match because the separator is part of the prefix.
                        if (mstrCurPath.equals(path) || mstrCurPath.startsWith(path + File.separator)) {
                            mbtPaste.setEnabled(false);
                            mAdapter.notifyDataSetChanged();
                            return;
                        } else {
                            mbtPaste.setEnabled(true);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    /**
     * Type "0", "1" and "2" pick the delete, copy and move labels, and any other type keeps the
     * old label.
     */
    private void updateFolderopProgress(FolderopInfo folderopInfo) {
        if ("0".equals(folderopInfo.getType())) {
            mtxtFileOperType.setText(R.string.text_deleting_folder);
        } else if ("1".equals(folderopInfo.getType())) {
            mtxtFileOperType.setText(R.string.text_coping_folder);
        } else if ("2".equals(folderopInfo.getType())) {
            mtxtFileOperType.setText(R.string.text_moving_folder);
        }
        if (folderopInfo.getSum() != 0) {
            // Integer percent, raised to at least 1 once a total is known. For example 3 of 500
            // gives 300/500 = 0, shown as 1%, and 250 of 500 shows 50%. A total of 0 shows 0%.
            int progress = folderopInfo.getCurrentSum() * 100 / folderopInfo.getSum();
            if (progress < 1) {
                progress = 1;
            }
            mtxtFileOperProgress.setText(progress + "%");
            // The bar hides itself when the current count reaches the total, even before the
            // success message arrives.
            if (folderopInfo.getCurrentSum() == folderopInfo.getSum()) {
                mllayFileOperation.setVisibility(View.GONE);
            }
        } else {
            mtxtFileOperProgress.setText("0%");
        }
    }

    private void hideFolderopProgress() {
        mllayFileOperation.setVisibility(View.GONE);
        mbIsHasTask = false;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh asks for the next page of the current folder, and mbIsOtherDir false
        // makes the result append to the rows already shown.
        mbIsOtherDir = false;
        loadData(mstrCurPath);
    }

    @Override
    public void doBtnAction(View v) {
        super.doBtnAction(v);
        switch (v.getId()) {
            case R.id.layout_select_device:
                // The disk picker is never opened in backup mode, and opening it needs at least
                // one mounted disk. The same button both opens and closes it.
                if (mFromOther == FROM_STBBACKUP) {
                    break;
                }
                if (!mDiskList.isEmpty()) {
                    if (mDiskLvView.getVisibility() == View.GONE) {
                        showDiskView();
                    } else {
                        hideDiskView();
                    }
                }
                break;
            case R.id.btn_folderop_cancel:
                // Stops the task reported by the last message 98/94. mbIsCancelFolderop then makes
                // the handler ignore the copy, move and delete results still on their way.
                mbIsHasTask = false;
                mbIsCancelFolderop = true;
                mMainManager.stopFolderop(mstrFolderopTaskId, mstrFolderopType);
                break;
            case R.id.btn_create_dir:
                if (mMkDirDialog != null && medtMkDir != null) {
                    medtMkDir.setText("");
                    medtMkDir.setHint(getString(R.string.text_title_mkdir));
                    mMkDirDialog.showAtBottom();
                }
                break;
            case R.id.btn_upload_current:
                LogEx.d(TAG, "cur dir = " + mstrCurDir);
                LogEx.d(TAG, "curpath:" + mstrCurPath);
                // Nothing is returned until a breadcrumb has been built. KEY_DIR carries the
                // display path and KEY_UPLOADPATH the real device path.
                if (!TextUtils.isEmpty(mstrCurDir)) {
                    Intent intent = new Intent();
                    intent.putExtra(KEY_DIR, mstrCurDir);
                    intent.putExtra(KEY_UPLOADPATH, mstrCurPath);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case R.id.common_bottom_menu_copy:
                LogEx.d(TAG, "copy dir");
                // Copy and move only switch to paste mode, and the selection is kept until paste.
                // Move also records the source folder for the cache updates in case 91.
                if (!mAdapter.getSelectedList().isEmpty()) {
                    mOpeType = OPE_COPY;
                    addCopyMode();
                }
                break;
            case R.id.common_bottom_menu_move:
                LogEx.d(TAG, "move dir");
                if (!mAdapter.getSelectedList().isEmpty()) {
                    mOpeType = OPE_MOVE;
                    mstrMovePath = mstrCurPath;
                    addCopyMode();
                }
                break;
            case R.id.common_bottom_menu_more:
                // A bottom margin of 0 means the More drawer is open, so this click closes it. Any
                // other margin opens it.
                if (drawerLayoutParams.bottomMargin == 0) {
                    showMore(false);
                } else {
                    showMore(true);
                }
                break;
            case R.id.tv_mk_dir:
                if (mMkDirDialog != null && medtMkDir != null) {
                    medtMkDir.setText("");
                    mMkDirDialog.showAtBottom();
                }
                break;
            case R.id.tv_rename:
                String src = mAdapter.getSelectedList().get(0).getPathName();
                LogEx.d(TAG, "modify src file = " + src);
                if (mRenameDialog != null && medtRename != null) {
                    medtRename.setText(FileUtils.getUrlFileName(src));
                    medtRename.setSelection(medtRename.getText().length());
                    mRenameDialog.showAtBottom();
                }
                break;
            case R.id.btn_select_ok:
                if (mAdapter.getSelectedList().isEmpty()) {
                    ToastUtils.showToast(R.string.text_backup_rang_unselect);
                } else {
                    // The chosen folders go to the shared cache's folder table, and the caller
                    // gets only a marker extra in the result.
                    mCache.getHcFolderTable().setList(mAdapter.getSelectedList());
                    Intent intentJump = new Intent();
                    intentJump.putExtra(STB2MOBILE_BACK, STB2MOBILE_BACK);
                    setResult(RESULT_OK, intentJump);
                    finish();
                }
                break;
            case R.id.btn_cancel:
                cancelCopyMode();
                enterExitMode();
                break;
            // Paste with an empty selection just leaves paste mode. A running task shows the busy
            // dialog. A target that is the items' own folder is refused.
            case R.id.btn_paste:
                List<HcFile> pasteList = mAdapter.getSelectedList();
                if (pasteList.isEmpty()) {
                    cancelCopyMode();
                    enterExitMode();
                    break;
                }
                if (mbIsHasTask) {
                    initFolderopDialog();
                    break;
                }
                // The same-folder check compares the folder of the first selected item with the
                // folder of the first listed row. When the target folder shows no rows the check
                // is skipped.
                if (!mList.isEmpty()) {
                    String copyFolder = pasteList.get(0).getFolderName();
                    String currentFolder = mList.get(0).getFolderName();
                    if (currentFolder.equals(copyFolder)) {
                        ToastUtils.showToast(R.string.text_copy_move_repeate);
                        hideProgress();
                        cancelCopyMode();
                        enterExitMode();
                        break;
                    }
                }
                mllayFileOperation.setVisibility(View.VISIBLE);
                mbIsCancelFolderop = false;
                LogEx.d(TAG, "ope type = " + mOpeType);
                if (mOpeType == OPE_COPY) {
                    mtxtFileOperType.setText(R.string.text_coping_folder);
                    mtxtFileOperProgress.setText("0%");
                    mMainManager.copyFile(pasteList, mstrCurPath);
                } else if (mOpeType == OPE_MOVE) {
                    mtxtFileOperType.setText(R.string.text_moving_folder);
                    mtxtFileOperProgress.setText("0%");
                    mtempMoveList.clear();
                    mtempMoveList.addAll(pasteList);
                    mMainManager.moveFile(pasteList, mstrCurPath);
                }
                // mbIsHasTask is set right after the request, so a second paste or delete is
                // refused until the result or a cancel clears it.
                mbIsHasTask = true;
                cancelCopyMode();
                enterExitMode();
                break;
            case R.id.btn_disk_change_ok:
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        doBtnAction(v);
    }

    /**
     * Sets the bottom menu from the current selection. Share and hide are always off. Rename is on
     * only for one item that is not a reserved home folder, and download is off when any folder is
     * selected.
     */
    private void showSelectStaus() {
        if (mFromOther == FROM_STBBACKUP) {
            mBottomLayout.setVisibility(View.GONE);
        } else {
            boolean isHasDir = false;
            List<HcFile> selectList = mAdapter.getSelectedList();
            if (!selectList.isEmpty()) {
                mBottomLayout.setVisibility(View.VISIBLE);
                enableStatus(true);
                disableShare();
                // At the home path, a single selection named like a FILENAMES entry turns rename
                // off and returns at once. Inside subfolders rename is always on for one item.
                if (selectList.size() == 1) {
                    String selectFileName = selectList.get(0).getFileName();
                    if (mstrCurPath.equals(mstrHomePath)) {
                        for (int i = 0; i < FILENAMES.length; i++) {
                            if (selectFileName.equals(FILENAMES[i])) {
                                mtxtRename.setEnabled(false);
                                return;
                            }
                        }
                    } else {
                        mtxtRename.setEnabled(true);
                    }
                } else {
                    mtxtRename.setEnabled(false);
                }
                for (int i = 0; i < selectList.size(); i++) {
                    HcFile hcFile = selectList.get(i);
                    if (!hcFile.isFile()) {
                        isHasDir = true;
                    }
                }
                if (isHasDir) {
                    mtxtDownload.setEnabled(false);
                }
            } else {
                enableStatus(false);
            }
        }
    }

    /**
     * Runs on every checkbox change from the adapter, refreshing the selected-count title and then
     * the menu state.
     */
    @Override
    public void checkBoxIsChecked(boolean isCheck) {
        updateTitleName();
        showSelectStaus();
    }

    /**
     * The first tap while the disk picker is open only closes it. bIsRootConentEmpty is cleared so
     * an empty folder reached from here does not jump back to home.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        bIsRootConentEmpty = false;
        if (mDiskLvView.getVisibility() == View.VISIBLE) {
            LogEx.i(TAG, "mDiskLvView.getVisibility()  VISIBLE");
            hideDiskView();
        } else {
            // With the checkbox column showing, taps do nothing here, except in backup mode, where
            // they still open folders and files.
            if (view.findViewById(R.id.check_layout).getVisibility() == View.VISIBLE && mFromOther != FROM_STBBACKUP) {
            } else {
                HcFile hcfile = (HcFile) mAdapter.getItem(position);
                String path = hcfile.getFolderName() + File.separator + hcfile.getFileName();
                LogEx.d(TAG, "path = " + path);
                if (hcfile.isFile()) {
                    mbIsOtherDir = false;
                    String ext = MIMEType.getFileExtention(hcfile.getFileName());
                    String mimetype = MIMEType.getMIMEType(ext);
                    if (TextUtils.isEmpty(mimetype)) {
                        mimetype = "*/*";
                    }
                    LogEx.e(TAG, "mime = " + mimetype);
                    if ("2".equals(Cache.mCurruntHc100.linktype) &&
                            (mimetype.contains("audio/") || mimetype.contains("video/"))
                            ) {
                        ToastUtils.showToast(getString(R.string.remote_no_operation));
                    } else if (mimetype.contains("audio/")) {
                        LogEx.i(TAG, "mime.contains(\"audio/\")");
                        LogEx.e(TAG, "mime " + mimetype);
                        MIMEType.openUrlFile(hcfile.getUrlWgetPath(), "audio/*", getApplicationContext());
                    } else {
                        LogEx.w(TAG, "no mime.contains(\"audio/\")");
                        MIMEType.openUrlFile(hcfile.getUrlWgetPath(), mimetype, getApplicationContext());
                    }
                } else {
                    LogEx.d(TAG, "click dir to load data");
                    LogEx.d(TAG, "click path:" + path);
                    // Opening a folder pushes the tapped position for browsePre, resets paging,
                    // and moves mstrCurPath ahead of the reply, with mbIsEnterDir set so case 82
                    // can undo the move.
                    mbIsFrombackup = false;
                    mPosStack.add(position);
                    setProgressContent("");
                    showProgress();
                    mCurPager = 0;
                    mbIsOtherDir = true;
                    mstrCurPath = path;
                    mbIsEnterDir = true;
                    loadData(path);
                }
            }
        }
    }

    /**
     * A long press enters edit mode with just the pressed row selected. It is ignored when the
     * checkboxes are already showing, in the upload picker, or while choosing a paste target. It
     * always consumes the event.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (view.findViewById(R.id.check_layout).getVisibility() == View.VISIBLE || mFromOther == FROM_PHONE_UPLOAD
                || mOpeType != OPE_BROWSE) {
        } else {
            List<String> lstString = new ArrayList<String>();
            HcFile hcfile = (HcFile) mAdapter.getItem(position);
            String path = hcfile.getFolderName() + File.separator + hcfile.getFileName();
            lstString.add(path);
            mBottomLayout.setVisibility(View.VISIBLE);
            enableStatus(true);
            disableShare();
            if (hcfile.isFile()) {
                mtxtDownload.setEnabled(true);
            } else {
                mtxtDownload.setEnabled(false);
            }
            enterEditMode();
            mAdapter.selectSpecify(lstString);
            showSelectStaus();
            updateTitleName();
            // When the pressed row is the last visible one, the adapter is set again and the list
            // is positioned one row below the old first visible row.
            if (mLvView.getLastVisiblePosition() == position) {
                int top = mLvView.getFirstVisiblePosition();
                mLvView.setAdapter(mAdapter);
                mLvView.setSelection(top + 1);
            }
        }

        return true;
    }

    /**
     * true expands the drawer (bottom margin 0), and false hides it by a negative margin of four
     * times the y50 dimension. The More item's selected state follows the argument.
     */
    private void showMore(boolean isHide) {
        LogEx.d(TAG, "showmore:" + isHide);
        if (isHide) {
            drawerLayoutParams.bottomMargin = 0;
        } else {
            drawerLayoutParams.bottomMargin = (int) -(getResources().getDimension(R.dimen.y50) * 4.0F);
        }
        mBottomLayout.setLayoutParams(drawerLayoutParams);
        mtxtMore.setSelected(isHide);
    }

    /**
     * Back first leaves edit mode when the bottom menu shows. With no home path yet (mount list
     * not loaded) the activity closes. Otherwise it goes up one folder and stops the album-backup
     * redirect.
     */
    @Override
    public void onBackPressed() {
        if (mBottomLayout.getVisibility() == View.VISIBLE) {
            backToNormal();
        } else {
            LogEx.d(TAG, "current directory: " + mstrCurPath);
            if (TextUtils.isEmpty(mstrCurPath) || TextUtils.isEmpty(mstrHomePath)) {
                finish();
            } else {
                mbIsFrombackup = false;
                browsePre();
            }
        }
    }

    /**
     * Two steps: if the drawer is expanded it is only collapsed. Otherwise the selection is
     * cleared, and edit and paste modes are left. The menu actions end up disabled either way.
     */
    private void backToNormal() {
        if (drawerLayoutParams.bottomMargin == 0) {
            showMore(false);
        } else {
            mAdapter.selectAll(false);
            mBottomLayout.setVisibility(View.GONE);
            cancelCopyMode();
            enterExitMode();
        }
        enableStatus(false);
    }

    /**
     * Empty pages never overwrite a cached listing. An existing list is refilled in place with the
     * shown entries, and a new path stores a copy of them.
     */
    private void setBrowseCache(List<HcFile> lst) {
        if (!lst.isEmpty()) {
            if (mVisitedPath.get(mstrCurPath) != null) {
                mVisitedPath.get(mstrCurPath).clear();
                mVisitedPath.get(mstrCurPath).addAll(mList);
            } else {
                mVisitedPath.put(mstrCurPath, new ArrayList<HcFile>(mList));
            }
        }
    }

    /**
     * Adds the page to mList, skipping entries the list already contains, and clears the list
     * first only when a new folder or disk is being shown.
     */
    private void setBrowseResult(List<HcFile> lst) {
        if (mbIsOtherDir) {
            mList.clear();
        }
        int len = lst.size();
        for (int i = 0; i < len; i++) {
            HcFile file = lst.get(i);
            if (!mList.contains(file)) {
                mList.add(file);
            }
        }
        // In backup mode each page turns edit mode on again, and the paths from the launching
        // intent are preselected.
        if (mFromOther == FROM_STBBACKUP) {
            enterEditMode();
            if (!srcpathList.isEmpty()) {
                mAdapter.selectSpecify(srcpathList);
            }
            updateTitleName();
        }
        if (mbIsOtherDir) {
            if (mFromOther != FROM_ALBUMBACKUP) {
                mLvView.setSelectionFromTop(0, 0);
            }
        }
        // During the album-backup redirect the adapter is not notified, so intermediate folders
        // are never drawn.
        if (mFromOther == FROM_ALBUMBACKUP
                && !mstrCurPath.equals(strBackuprecord)
                && mbIsFrombackup) {

        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each non-empty page counts as one loaded page, and mstrCurPath is taken from the first
     * entry's folder, so it follows the device's spelling of the path.
     */
    private void setBrowseTitle(List<HcFile> lst) {
        if (!lst.isEmpty()) {
            mCurPager++;
            mstrCurPath = lst.get(0).getFolderName();
        }
        if (mFromOther == FROM_ALBUMBACKUP
                && !mstrCurPath.equals(strBackuprecord)
                && mbIsFrombackup) {

        } else {
            // Paths under the master root show the home_cloud label in place of the root. Paths on
            // another disk show that disk's label in place of its mount path. For example R/photo
            // becomes home_cloud/photo.
            if (mstrCurPath.contains(mstrRootPath)) {
                dynamicAddPathView(FileUtils.getPathList(mstrCurPath.replace(mstrRootPath, getString(R.string.home_cloud))));
            } else {
                dynamicAddPathView(FileUtils.getPathList(mstrCurPath.replace(mstrHomePath, strTempDiskName)));
            }
        }
    }

    /**
     * Runs after each shown page in album-backup mode until the target is reached. At the root it
     * looks for R/photo in the cached listing and opens it. Inside it looks for strBackuprecord
     * and opens it. Each step pushes position 0 for browsePre.
     */
    private void loadDataFromBackup() {
        if (mFromOther == FROM_ALBUMBACKUP
                && !mstrCurPath.equals(strBackuprecord)
                && mbIsFrombackup) {
            LogEx.d(TAG, "albumbackuppath:" + strBackuprecord);
            mCurPager = 0;
            if (mstrCurPath.equals(mstrRootPath)) {
                mPosStack.add(0);
                List<HcFile> lst = mVisitedPath.get(mstrCurPath);
                int length = lst.size();
                for (int i = 0; i < length; i++) {
                    HcFile temp = lst.get(i);
                    if (temp.getPathName().equals(mstrRootPath + File.separator + "photo")) {
                        mbIsHasBackupFolder = true;
                        mstrCurPath = mstrRootPath + File.separator + "photo";
                        mbIsEnterDir = true;
                        loadData(mstrCurPath);
                        return;
                    }
                }
            } else {
                mPosStack.add(0);
                mbIsHasBackupFolder = false;
                List<HcFile> lst = mVisitedPath.get(mstrCurPath);
                int length = lst.size();
                for (int i = 0; i < length; i++) {
                    HcFile temp = lst.get(i);
                    if (temp.getPathName().equals(strBackuprecord)) {
                        mbIsHasBackupFolder = true;
                        mstrCurPath = strBackuprecord;
                        mbIsEnterDir = true;
                        loadData(strBackuprecord);
                        return;
                    }
                }
                // When no backup folder exists for this device the redirect stops where it is, and
                // the breadcrumb and rows for that folder are finally shown.
                if (!mbIsHasBackupFolder) {
                    if (mstrCurPath.contains(mstrRootPath)) {
                        dynamicAddPathView(FileUtils.getPathList(mstrCurPath.replace(mstrRootPath, getString(R.string.home_cloud))));
                    } else {
                        dynamicAddPathView(FileUtils.getPathList(mstrCurPath.replace(mstrHomePath, strTempDiskName)));
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Rebuilds the breadcrumb from display segments. Each label's tag holds the joined display
     * path up to it. mstrCurDir ends as the whole joined path, and the row scrolls to its end
     * after layout.
     */
    private void dynamicAddPathView(List<String> pathname) {
        mllayPath.removeAllViewsInLayout();
        mstrCurDir = "";
        LogEx.d(TAG, "pathname = " + pathname.toString());
        int length = pathname.size();
        for (int i = 0; i < length; i++) {
            String path = pathname.get(i);
            final TextView pathTextView = new TextView(this);
            pathTextView.setText(path);
            pathTextView.setSingleLine();
            pathTextView.setGravity(Gravity.CENTER);
            pathTextView.setTextColor(getResources().getColor(R.color.text_primary));
            pathTextView.setTextSize(15);

            // For segments [Home, photo, x] the tags become Home/, Home/photo/ and Home/photo/x/,
            // and mstrCurDir ends as Home/photo/x once the trailing separator is removed below.
            mstrCurDir = mstrCurDir + pathTextView.getText() + File.separator;
            pathTextView.setTag(mstrCurDir);
            pathTextView.setCompoundDrawables(null, null, arrowDrawable, null);
            pathTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String tmpPath = (String) pathTextView.getTag();
                    String path = tmpPath;
                    // The first display segment is swapped back for the real home path, turning
                    // the tag into a device path. Clicking the current folder, which equals
                    // mstrCurPath plus separator, does nothing.
                    path = path.replaceFirst(pathname.get(0), mstrHomePath);
                    if (!path.equals(mstrCurPath + File.separator)) {
                        mstrCurPath = path;
                        // Jumping through the breadcrumb while selecting resets the selection to
                        // none before browsePre moves up.
                        if (mBottomLayout.getVisibility() == View.VISIBLE) {
                            mRightTitle.setText(getString(R.string.text_local_video_edit_select_all));
                            enterAllCancelMode();
                        }
                        browsePre();
                    }
                }
            });
            mllayPath.addView(pathTextView);
            stringBuilder.setLength(0);
        }
        // An empty segment list leaves mstrCurDir empty with nothing to trim. The upload picker
        // then refuses to return.
        if (mstrCurDir.lastIndexOf("/") != -1) {
            mstrCurDir = mstrCurDir.substring(0, mstrCurDir.length() - 1);
        }
        // The delay gives the new labels time to be measured. When the row is wider than the
        // scroll view, for example 900 against 600, it scrolls by the 300 difference so the
        // deepest folder stays in view.
        mPathHorizontalScrollView.postDelayed(new Runnable() {

            @Override
            public void run() {
                LogEx.i(TAG, "mLayoutPath.getWidth:" + mllayPath.getWidth()
                        + "mPathHorizontalScrollView.getWidth:" + mPathHorizontalScrollView.getWidth());
                if (mllayPath.getWidth() > mPathHorizontalScrollView.getWidth()) {
                    LogEx.i(TAG, "offset:" + (mllayPath.getWidth() - mPathHorizontalScrollView.getWidth()));
                    mPathHorizontalScrollView.smoothScrollBy(mllayPath.getWidth() - mPathHorizontalScrollView.getWidth(), 0);
                }
            }
        }, 500L);
    }

    /**
     * Goes to the parent of mstrCurPath, or closes the screen at home. A cached parent listing is
     * shown at once, and otherwise it is queried. An empty position stack or a bad sub count ends
     * the activity through the catches below.
     */
    private void browsePre() {
        List<HcFile> lst;
        try {
            if (mstrCurPath.equals(mstrHomePath)) {
                finish();
            } else {
                mCurPager = 0;
                mbIsOtherDir = true;
                mPos = mPosStack.pop();
                String parentPath = FileUtils.getParentPath(mstrCurPath);
                LogEx.e(TAG, "previous path = " + parentPath);
                LogEx.e(TAG, "mCurPath = " + mstrCurPath);
                LogEx.d(TAG, "FileUtils.getChildPath(previous) = " + FileUtils.getChildPath(parentPath));
                LogEx.d(TAG, "mRootPath =" + mstrRootPath);
                LogEx.d(TAG, "mHomePath =" + mstrHomePath);
                if (parentPath.contains(mstrRootPath)) {
                    dynamicAddPathView(FileUtils.getPathList(parentPath.replace(mstrRootPath, getString(R.string.home_cloud))));
                } else {
                    dynamicAddPathView(FileUtils.getPathList(parentPath.replace(mstrHomePath, strTempDiskName)));
                }
                // With a cached parent the rows, scroll position and page counter are restored
                // without a query. The child's cache entry is removed, so opening it again always
                // reloads from the device.
                lst = mVisitedPath.get(parentPath);
                if (lst != null) {
                    LogEx.d(TAG, "back press load file from cache");
                    if (!lst.isEmpty()) {

                        HcFile file = lst.get(0);
                        // The sub count is only parsed and logged, but a non-numeric value throws
                        // NumberFormatException and closes the screen.
                        if (!TextUtils.isEmpty(file.getSubCount())) {
                            int subTotalCount = Integer.parseInt(file.getSubCount());
                            LogEx.d(TAG, "sub total count = " + subTotalCount + "; files size = " + lst.size());
                        }
                        if (!mVisitedPagerNo.isEmpty()) {
                            // Paging resumes after the last page loaded for the parent. If it
                            // stored 0, mCurPager becomes 1, so pull-to-refresh asks for page 1
                            // next.
                            mCurPager = mVisitedPagerNo.get(parentPath) + 1;
                            LogEx.d(TAG, "curpager = " + mCurPager);
                        }
                    }
                    mList.clear();
                    mList.addAll(lst);
                    mtxtNoContent.setVisibility(View.GONE);
                    mPullListView.setVisibility(View.VISIBLE);
                    mAdapter.notifyDataSetChanged();
                    mLvView.setSelectionFromTop(mPos, 0);
                    mVisitedPath.remove(mstrCurPath);
                    mstrCurPath = parentPath;
                    hideProgress();
                    setPasteState();
                } else {
                    LogEx.d(TAG, "back press load file from hc100");
                    loadData(parentPath);
                    setProgressContent("");
                    showProgress();
                }
            }
        } catch (EmptyStackException ex) {
            ex.printStackTrace();
            finish();
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
            finish();
        }
    }

    /**
     * Refused on link type "2". Otherwise the sizes of all selected entries, folders included, are
     * summed, but only files are queued. JSON arrays carry their paths, each with type "1".
     */
    @Override
    protected void download() {
        if ("2".equals(Cache.mCurruntHc100.linktype)) {
            ToastUtils.showToast(getString(R.string.remote_no_operation));
        } else {
            long availableSpace = FileUtils.getAvailableStoreLong(XUtils.getSdcardPath());
            long totalSize = 0;
            LogEx.d(TAG, "download dir and file");
            List<HcFile> downloadList = mAdapter.getSelectedList();
            if (!downloadList.isEmpty()) {
                boolean isHasFile = false;
                JSONArray srcPathArray = new JSONArray();
                JSONArray fileTypeArray = new JSONArray();
                for (int i = 0; i < downloadList.size(); i++) {
                    HcFile file = downloadList.get(i);
                    if (file != null) {
                        String pathName = file.getPathName();
                        if (!TextUtils.isEmpty(pathName)) {
                            totalSize += file.getOriginalfilesize();
                            if (file.isFile()) {
                                srcPathArray.put(pathName);
                                fileTypeArray.put("1");
                                isHasFile = true;
                            }
                        }
                    }
                }
                // Only files start a download, and space is checked against the total. For example
                // 100 MB free and 70 MB selected leaves 30 MB and goes ahead, while 85 MB selected
                // leaves 15 MB and shows the common dialog instead.
                if (srcPathArray.length() > 0) {
                    // keep at least 20 MB free after the download
                    if (availableSpace > totalSize && availableSpace - totalSize > 20971520L) {
                        // The result and toasts are set only when downloadFilm reports the request
                        // was accepted. The "from_download" result extra tells the caller a
                        // download was queued.
                        if (mMainManager.downloadFilm(LocalFolderActivity.this, srcPathArray, fileTypeArray,
                                XUtils.getDownloadFilePath())) {
                            backToNormal();
                            if (isHasFile) {
                                Intent intent = new Intent();

                                intent.putExtra("from_download", "from_download");
                                setResult(RESULT_OK, intent);
                                boolean status = changeTextWaiting();
                                if (status) {
                                    ToastUtils.showToast(R.string.toast_wifi_status_down);
                                } else {
                                    ToastUtils.showToast(R.string.toast_download_now);
                                }
                            }
                        }
                    } else {
                        getCommonDialog(LocalFolderActivity.this).showAtBottom();
                    }
                }
            }
        }
    }

    /**
     * Returns true when the "onlyWifi" setting (default true) is on and Wi-Fi is not connected.
     * The download toast then says it is waiting for Wi-Fi.
     */
    public boolean changeTextWaiting() {
        SharedPreferences readNet = getSharedPreferences("setNetWork", 0);
        Boolean isportWifi = readNet.getBoolean("onlyWifi", true);
        LogEx.w(TAG, "changeTextWaiting onlyWifi:" + isportWifi);
        if (!NetworkUtil.isWifiConnected(this) && isportWifi) {
            return true;
        }
        return false;
    }

    @Override
    protected void send2Tv() {

    }

    /**
     * Refused while another folder operation runs. Otherwise the progress bar starts at 0% and the
     * delete is sent. mtempDelList is filled from the selection before enterExitMode resets the
     * adapter's selection, because cases 87/88 need that snapshot.
     */
    @Override
    protected void delete() {
        final List<HcFile> deleteList = mAdapter.getSelectedList();
        if (!deleteList.isEmpty()) {
            if (mbIsHasTask) {
                initFolderopDialog();
            } else {
                setProgressContent(getResources().getString(R.string.text_deleting));
                mbIsCancelFolderop = false;
                mbIsHasTask = true;
                mllayFileOperation.setVisibility(View.VISIBLE);
                mtxtFileOperType.setText(R.string.text_deleting_folder);
                mtxtFileOperProgress.setText("0%");
                mMainManager.delDirOrFile(deleteList);
                cancelCopyMode();
                mtempDelList.clear();
                mtempDelList.addAll(mAdapter.getSelectedList());
                enterExitMode();
            }
        }
    }

    @Override
    protected boolean canSelect() {
        return mAdapter.getSelectedList().size() >= 0;
    }

    private void showDiskView() {
        mDiskLvView.setVisibility(View.VISIBLE);
    }

    private void hideDiskView() {
        mDiskLvView.setVisibility(View.GONE);
    }


    @Override
    protected void sortupload() {

    }

    @Override
    protected void sortfilename() {

    }

    @Override
    protected void clearAll() {

    }

    /**
     * Shows checkboxes with nothing selected and the edit title bar. The drawer offset and backup
     * bar are applied only when rows exist, so an empty folder changes just the title area.
     */
    @Override
    protected void enterEditMode() {
        bIsSelectAll = false;
        mRightTitle.setText(getString(R.string.text_local_video_edit_select_all));
        mLeftTitle.setVisibility(View.VISIBLE);
        mLeftTitle.setText(R.string.btn_cancel);
        mLeftImage.setVisibility(View.GONE);
        mAdapter.isCheckBoxVisible = true;
        if (!mList.isEmpty()) {
            mAdapter.selectAll(false);
            enableStatus(false);
            mAdapter.notifyDataSetChanged();
            drawerLayoutParams.bottomMargin = (int) -(getResources().getDimension(R.dimen.y50) * 4.0F);
            mBottomLayout.setLayoutParams(drawerLayoutParams);
            mLvView.setPadding(0, 0, 0, 0);
            if (mFromOther == FROM_STBBACKUP) {
                mBottomLayout.setVisibility(View.GONE);
                mllayBackUp.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Leaves edit mode: checkboxes off, nothing selected, bottom menu hidden, and the title reset
     * for the current mode. Backup mode also hides its confirm bar.
     */
    @Override
    protected void enterExitMode() {
        bIsSelectAll = false;
        mAdapter.selectAll(false);
        mAdapter.isCheckBoxVisible = false;
        mBottomLayout.setVisibility(View.GONE);
        if (mFromOther == FROM_STBBACKUP) {
            mMiddleImage.setVisibility(View.GONE);
            setTitle(R.string.text_select_backup_folder);
            mllayBackUp.setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();
            mLvView.setPadding(0, 0, 0, 0);
        } else {
            setTitle(R.string.text_home_directory);
            enableStatus(false);
            mAdapter.notifyDataSetChanged();
            mLvView.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Paste-target mode: the checkboxes are hidden but the adapter's selection is kept, because
     * btn_paste reads it. The title names copy or move, the paste bar shows, and the edit controls
     * are hidden.
     */
    private void addCopyMode() {
        enterExit();
        mllayPaste.setVisibility(View.VISIBLE);
        if (mOpeType == OPE_COPY) {
            setTitle(R.string.text_copy_to);
        } else if (mOpeType == OPE_MOVE) {
            setTitle(R.string.text_move_to);
        }
        getBackLayout().setVisibility(View.VISIBLE);
        getBackView().setVisibility(View.VISIBLE);
        getBackTextView().setVisibility(View.GONE);
        mMiddleImage.setVisibility(View.GONE);
        getRightLayout().setVisibility(View.GONE);
        mBottomLayout.setVisibility(View.GONE);
    }

    /**
     * Hides the checkboxes and resets the title, keeping the selection, as addCopyMode needs.
     */
    private void enterExit() {
        setTitle(R.string.text_home_directory);
        mAdapter.isCheckBoxVisible = false;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Puts the title bar back in plain browse form after a folder is created, with the back arrow,
     * middle image and edit button.
     */
    private void enterExitCreate() {
        getBackLayout().setVisibility(View.VISIBLE);
        getBackView().setVisibility(View.VISIBLE);
        getBackTextView().setVisibility(View.GONE);
        setTitle(R.string.text_directory);
        mMiddleImage.setVisibility(View.VISIBLE);
        getRightLayout().setVisibility(View.VISIBLE);
        getRightTextView().setText(R.string.text_local_video_right_edit);
    }

    /**
     * Resets mOpeType to browse and restores the title bar. The right layout is tagged
     * "localDirEdit" so the base class can recognise its edit button.
     */
    private void cancelCopyMode() {
        mOpeType = OPE_BROWSE;
        mllayPaste.setVisibility(View.GONE);
        getBackLayout().setVisibility(View.VISIBLE);
        getBackView().setVisibility(View.VISIBLE);
        getBackTextView().setVisibility(View.GONE);
        setTitle(R.string.text_directory);
        mMiddleImage.setVisibility(View.VISIBLE);
        getRightLayout().setVisibility(View.VISIBLE);
        getRightLayout().setTag("localDirEdit");
        getRightTextView().setText(R.string.text_local_video_right_edit);
    }

    /**
     * Selects every loaded row. The count in the title or backup button is mList.size(), so rows
     * on pages not yet loaded are not included.
     */
    @Override
    protected void enterAllSelectMode() {
        bIsSelectAll = true;
        if (mFromOther == FROM_STBBACKUP) {
            mbtnBackup.setText(getResources().getString(
                    R.string.text_select_ok) + "(" + mList.size() + ")");
        } else {
            setTitle(String.format(getResources().getString(
                    R.string.text_local_album_selected_count), mList.size()));
        }
        mAdapter.selectAll(true);
        showSelectStaus();
        mAdapter.notifyDataSetChanged();
        mLvView.setPadding(0, 0, 0, 0);
    }

    /**
     * Clears the selection and shows 0 selected. Backup mode resets its confirm button instead of
     * using the title.
     */
    @Override
    protected void enterAllCancelMode() {
        bIsSelectAll = false;
        setTitle(String.format(getResources().getString(
                R.string.text_local_album_selected_count), 0));
        mAdapter.selectAll(false);
        enableStatus(false);
        mAdapter.notifyDataSetChanged();
        if (mFromOther == FROM_STBBACKUP) {
            mBottomLayout.setVisibility(View.GONE);
            setTitle(R.string.text_select_backup_folder);
            mbtnBackup.setText(R.string.text_select_ok);
        } else {
            mLvView.setPadding(0, 0, 0, 0);
        }

    }

    /**
     * Backup mode shows the count on the confirm button. Otherwise the title shows the count, and
     * the right action switches between select all and select none.
     */
    private void updateTitleName() {
        if (mFromOther == FROM_STBBACKUP) {

            if (!mAdapter.getSelectedList().isEmpty()) {
                mbtnBackup.setText(String.format(getResources().getString(R.string.text_select_ok_count),
                        mAdapter.getSelectedList().size()));
            } else {
                mbtnBackup.setText(R.string.text_select_ok);
            }
        } else {
            mMiddleImage.setVisibility(View.GONE);
            int selectCount = mAdapter.getSelectedList().size();
            setTitle(String.format(getResources().getString(
                    R.string.text_local_album_selected_count), selectCount));
            // Selecting every loaded row counts as select all, which also holds for 0 of 0.
            // bIsSelectAll then triggers a reload from page 0 after a delete.
            if (selectCount == mList.size()) {
                bIsSelectAll = true;
                mRightTitle.setText(getString(R.string.text_select_nothing));
            } else {
                bIsSelectAll = false;
                mRightTitle.setText(getString(R.string.text_local_video_edit_select_all));
            }
        }

    }

    /**
     * Looks in the grandparent's cached listing for the folder that held the deleted items and
     * lowers its stored file count. For example "12" with 3 deleted becomes "9". Entries with no
     * count are left as they are.
     */
    private void uploadDataAfterDel() {
        if (!mVisitedPath.isEmpty() && !mtempDelList.isEmpty()) {
            List<HcFile> tempFile = mVisitedPath.get(FileUtils.getParentPath(mstrCurPath));
            if (tempFile != null && !tempFile.isEmpty()) {
                String child = mtempDelList.get(0).getPathName();
                int length = tempFile.size();
                for (int i = 0; i < length; i++) {
                    String parentPath = tempFile.get(i).getPathName();
                    String fileCount = tempFile.get(i).getFilecount();
                    if (parentPath.equals(FileUtils.getParentPath(child))) {
                        if (null != fileCount) {
                            int tempCount = Integer.parseInt(fileCount) - mtempDelList.size();
                            mVisitedPath.get(FileUtils.getParentPath(mstrCurPath)).get(i).setFilecount(String.valueOf(tempCount));
                        }
                    }
                }
            }
        }
    }

    /**
     * Same as uploadDataAfterDel for the source folder of a move, located through mstrMovePath and
     * reduced by the number of moved entries.
     */
    private void uploadDataAfterMove() {
        if (!mVisitedPath.isEmpty() && !mtempMoveList.isEmpty()) {
            List<HcFile> tempFile = mVisitedPath.get(FileUtils.getParentPath(mstrMovePath));
            if (tempFile != null && !tempFile.isEmpty()) {
                int length = tempFile.size();
                for (int i = 0; i < length; i++) {
                    String parentPath = tempFile.get(i).getPathName();
                    String fileCount = tempFile.get(i).getFilecount();
                    if (parentPath.equals(mstrMovePath)) {
                        if (null != fileCount) {
                            int tempCount = Integer.parseInt(fileCount) - mtempMoveList.size();
                            mVisitedPath.get(FileUtils.getParentPath(mstrMovePath)).get(i).setFilecount(String.valueOf(tempCount));
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores the total reported by the latest query as the current folder's count in its parent's
     * cached listing, so the parent shows the new count after going back.
     */
    private void uploadDataAfterCopy(int filecount) {
        if (!mVisitedPath.isEmpty()) {
            List<HcFile> tempFile = mVisitedPath.get(FileUtils.getParentPath(mstrCurPath));
            if (tempFile != null && !tempFile.isEmpty()) {
                int length = tempFile.size();
                for (int i = 0; i < length; i++) {
                    String parentPath = tempFile.get(i).getPathName();
                    if (parentPath.equals(mstrCurPath)) {
                        mVisitedPath.get(FileUtils.getParentPath(mstrCurPath)).get(i).setFilecount(String.valueOf(filecount));
                    }
                }
            }
        }
    }

    /**
     * Adds one to the current folder's count in the parent's cached listing after a folder is
     * created there. A missing parent cache or count skips the update.
     */
    private void uploadDataAfterCreate() {
        List<HcFile> tempFile = mVisitedPath.get(FileUtils.getParentPath(mstrCurPath));
        if (null != tempFile && !tempFile.isEmpty()) {
            int length = tempFile.size();
            for (int i = 0; i < length; i++) {
                String parentPath = tempFile.get(i).getPathName();
                String fileCount = tempFile.get(i).getFilecount();
                if (parentPath.equals(mstrCurPath)) {
                    if (null != fileCount) {
                        int tempCount = Integer.parseInt(fileCount) + 1;
                        mVisitedPath.get(FileUtils.getParentPath(mstrCurPath)).get(i).setFilecount(String.valueOf(tempCount));
                    }
                }
            }
        }
    }

    /**
     * Saves the current time under "recently_file_time" through the base class's preferences
     * editor.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mEditor != null) {
            mEditor.putString("recently_file_time", DateUtil.getCurTime()).commit();
        }
    }

    /**
     * Releases the manager so no more replies are posted, dismisses any dialogs still open, and
     * drops the path and page caches.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMainManager != null) {
            mMainManager.destroy();
        }
        if (mMkDirDialog != null && mMkDirDialog.isShowing()) {
            mMkDirDialog.dismiss();
        }
        if (mRenameDialog != null && mRenameDialog.isShowing()) {
            mRenameDialog.dismiss();
        }
        if (mMasterDiskChangeDialog != null) {
            mMasterDiskChangeDialog.dismiss();
        }
        mVisitedPath.clear();
        mVisitedPagerNo.clear();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (drawerLayoutParams.bottomMargin == 0) {
            showMore(false);
        }
        if (mDiskLvView.getVisibility() == View.VISIBLE) {
            hideDiskView();
        }
        return false;
    }
}
