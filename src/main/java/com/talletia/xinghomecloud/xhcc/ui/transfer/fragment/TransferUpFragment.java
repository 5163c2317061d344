/*
 * Shows upload tasks in three collapsible groups (in progress, completed and failed) and lets the
 * user open, pause, resume, select, delete or clear them. A Timer tick every five seconds reaches
 * MyHandler, which asks MainManager for the rows of the group that mUploadType names.
 * TransferringHandler receives the replies, totals, per-task progress and disk space, and merges
 * them into the fragment's lists on the main thread. Completed and failed rows are paged 100 at a
 * time through static offsets that pull-to-refresh and load-more move. While select mode is on,
 * polled rows are not merged.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.sdk.entity.DiskSpaceInfo;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Transfer;
import com.talletia.xinghomecloud.xhcc.sdk.entity.TransferGroup;
import com.talletia.xinghomecloud.xhcc.sdk.manager.MainManager;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonProgressDialog;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.view.SelectRightMenu;
import com.talletia.xinghomecloud.xhcc.ui.setting.SettingActivity;
import com.talletia.xinghomecloud.xhcc.ui.transfer.TransferActivity;
import com.talletia.xinghomecloud.xhcc.ui.transfer.TransferDetailActivity;
import com.talletia.xinghomecloud.xhcc.ui.transfer.adapter.TransferAdapter;
import com.talletia.xinghomecloud.xhcc.ui.transfer.interf.TransferUpCallback;
import com.talletia.xinghomecloud.xhcc.ui.transfer.view.MyExpandableListView;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;
import com.talletia.xinghomecloud.xhcc.util.MIMEType;
import com.talletia.xinghomecloud.xhcc.util.ToastUtils;
import com.talletia.xinghomecloud.xhcc.util.XUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

/**
 * Acts as its own listener for clicks, adapter checkbox callbacks, long presses and the list's
 * pull-to-refresh and load-more. Every user action therefore ends in one of this class's methods,
 * which all share the fields below.
 */
public class TransferUpFragment extends Fragment implements View.OnClickListener,
        TransferAdapter.OnUploadCheckBoxClickListener, TransferUpCallback, TransferAdapter.CheckBoxClickLisner,
        AdapterView.OnItemLongClickListener, MyExpandableListView.IXListViewListener {

    private static final String tag = TransferUpFragment.class.getSimpleName();
    /**
     * Receives the timer's tick message (what 1). It is created in onCreateView on the main
     * thread, so its handleMessage runs there even though MytimeTask sends from the Timer's own
     * thread.
     */
    private MyHandler myHandler;
    private MytimeTask mytimeTask;
    /**
     * Polling period in milliseconds passed to Timer.schedule; the first tick is scheduled with no
     * delay.
     */
    private int TIME = 5000;
    /**
     * Redraw request that the merge methods send to mHandler; TransferringHandler treats it the
     * same as code 403.
     */
    private final static int MSG_UPDATE_LIST = 1111;
    /**
     * Values for the type argument of delete: 1 sends the selected ids to deleteUploadTask, 2 to
     * deleteDownloadTask. TRANSFER_UP is also the mUploadType value for the in-progress group.
     */
    private final static int TRANSFER_UP = 1;
    private final static int TRANSFER_DOWN = 2;
    /**
     * Handler given to MainManager; its handleMessage processes codes such as 98, 104 and 92. The
     * merge methods also post work to it, so the lists are edited on the main thread.
     */
    private TransferringHandler mHandler;
    /** 正在上传任务列表 */
    private List<Transfer> mListTransferUp = new ArrayList<Transfer>();
    /** 上传完成任务列表 */
    private List<Transfer> mListUpSuccessed = new ArrayList<Transfer>();
    /** 被暂停任务列表 **/
    private List<Transfer> mListPausedUp = new ArrayList<Transfer>();
    /** 上传失败任务列表 */
    private List<Transfer> mListUpFail = new ArrayList<Transfer>();

    /**
     * Group rows read by mAdapterUp, in this order: in progress (type 0), completed (type 1),
     * failed (type 6). Group positions 0, 1 and 2 in the expand listener refer to this order.
     */
    private List<TransferGroup> mTransferList = new ArrayList<TransferGroup>();
    private TransferAdapter mAdapterUp;
    private MainManager mMainManager;
    /** 后台有正在传输的任务 **/
    private boolean isHasTransferring = false;
    private LinearLayout mEditLayout;
    private MyExpandableListView mListViewDown;
    private ImageView mBack;
    private TextView mClear;
    private TextView mCancel;
    private TextView mRight;
    private RelativeLayout mTitleBar;
    /**
     * Upper bound on in-progress rows: each tick asks for 1000 minus the held count, and stops
     * asking once 1000 or more rows are held.
     */
    private static int MAX_TRANSFERING = 1000;
    private SelectRightMenu popMore;
    private Timer timer;
    /**
     * Row offset into the completed list, moved in steps of 100 by onRefresh and onLoadMore and
     * turned into a page number by countPos. Being static, it survives a new fragment instance.
     */
    private static int downloadedPos = 0;
    private static int downloadingPos = 0;
    /**
     * Same offset for the failed list, used with failNum.
     */
    private static int downloadfailPos = 0;
    /**
     * Static, so a new instance starts with the last value until the initial expansion of group 0
     * sets it back to TRANSFER_UP.
     */
    private static int mUploadType = TRANSFER_UP;// 1 上传中 2 上传完成 3 上传失败
    private static String mLastTaskId = "1";
    private int count = 0;
    private CommonDialog mDeleteDialog;
    private CommonDialog mClearAllDialog;
    private CommonProgressDialog mProgressDialog;
    /**
     * Totals parsed from message 104 and shown in the group headers. completeNum and failNum also
     * decide whether load-more is offered and whether the empty view appears.
     */
    private static int dlNum = 0;
    private static int completeNum = 0;
    private static int failNum = 0;
    private TextView noContentTextView;
    /**
     * Set after a merge queues a redraw; the redraw then stops the refresh and load-more
     * animations once and clears the flag.
     */
    private boolean isStop = false;
    private ImageView editImageView;
    private ImageView suspendImageView;
    private ImageView clearImageView;
    private TextView editText;
    private TextView tvSuspendAllText;
    private TextView clearText;
    private LinearLayout suspendLayout;
    private LinearLayout clearLayout;
    private LinearLayout editLayout;
    /**
     * Shown when TransferringHandler gets code 239; its button returns the user to MainActivity.
     */
    private CommonDialog mMasterDiskChangeDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.view_transferring, container, false);
        LogEx.w(tag, "TransferredFragment onCreateView");
        this.timer = new Timer();
        myHandler = new MyHandler(this);
        mHandler = new TransferringHandler(this);
        // MainManager reports back through mHandler, so both handlers are built before it.
        mMainManager = new MainManager(TransferUpFragment.class.getSimpleName(), mHandler);
        mMasterDiskChangeDialog = new CommonDialog(getActivity());
        initWidget(view);
        // initWidget must run first because it sets the adapter and the expand listener. Expanding
        // group 0 here calls that listener, which sets mUploadType to TRANSFER_UP and restarts the
        // timer task.
        initGroupList();
        initCommonDialog();
        initDeleteDialog();
        initClearAllDialog();
        startTimeTask();
        return view;
    }

    /**
     * Prepares, without showing, the dialog for code 239. Touches outside do not close it, so the
     * user must take its button, which starts MainActivity and finishes the host activity.
     */
    private void initCommonDialog() {
        mMasterDiskChangeDialog.setTitle(R.string.text_masterdisk_change_remind);
        mMasterDiskChangeDialog.setMessage(R.string.text_masterdisk_change, 15);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 40, 0, 40);
        mMasterDiskChangeDialog.getContentView().setLayoutParams(params);
        mMasterDiskChangeDialog.setCanceledOnTouchOutside(false);
        mMasterDiskChangeDialog.setBottomButton(R.layout.view_disk_change_dialog_button);
        mMasterDiskChangeDialog.setMasterDiskChangeButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });
    }

    // 进度条显示与隐藏
    private void showProgress() {
        // Both helpers accept a null dialog and do nothing when it is already in the wanted state.
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    private void hideProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private void initDeleteDialog(){
        mDeleteDialog = new CommonDialog(getActivity());
        mDeleteDialog.setTitle(R.string.text_masterdisk_change_remind);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 40, 0, 40);
        mDeleteDialog.getContentView().setLayoutParams(params);
        mDeleteDialog.setCanceledOnTouchOutside(true);
        // Deletes the checked rows of all three lists as upload tasks, then leaves select mode.
        // The message text is set by onClick for btn_delete before the dialog is shown.
        mDeleteDialog.setPositiveButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete(mListTransferUp, mAdapterUp, mListPausedUp, mListUpSuccessed, mListUpFail, TRANSFER_UP);
                mDeleteDialog.dismiss();
                cancelSelectStatus();
            }
        });
    }

    private void initClearAllDialog() {
        mClearAllDialog = new CommonDialog(getActivity());
        mClearAllDialog.setTitle(R.string.text_masterdisk_change_remind);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 40, 0, 40);
        mClearAllDialog.getContentView().setLayoutParams(params);
        mClearAllDialog.setCanceledOnTouchOutside(true);
        mClearAllDialog.setPositiveButtonClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Clears only the group mUploadType names: the server-side tasks through
                // clearUploadTask, the matching local lists, and the header count. The count is
                // reset to 0 at once instead of waiting for the next 104 message.
                if (mUploadType == TRANSFER_UP) {
                    mMainManager.clearUploadTask("1");
                    // Paused rows belong to the in-progress group, so both lists are emptied
                    // together.
                    mListTransferUp.clear();
                    mListPausedUp.clear();
                    dlNum = 0;
                    mAdapterUp.setUpDlNum(dlNum);
                } else if (mUploadType == 2) {
                    mMainManager.clearUploadTask("3");
                    mListUpSuccessed.clear();
                    completeNum = 0;
                    mAdapterUp.setUpCompleteNum(completeNum);
                } else if (mUploadType == 3) {
                    mMainManager.clearUploadTask("2");
                    mListUpFail.clear();
                    failNum = 0;
                    mAdapterUp.setUpFailedNum(failNum);
                }
                mClearAllDialog.dismiss();
                mAdapterUp.notifyDataSetChanged();
            }
        });

    }

    private void initWidget(final View view) {

        // 进度条初始化
        mProgressDialog = XUtils.getProgressDialog(getActivity(), "");

        mEditLayout = (LinearLayout) view.findViewById(R.id.select_bottom_menu);
        mEditLayout.setOnClickListener(this);
        mListViewDown = (MyExpandableListView) view.findViewById(R.id.listview_upload);
        // Title-bar views are looked up in the host activity's layout, not in this fragment's
        // view, so the host must provide these ids.
        mBack = (ImageView) getActivity().findViewById(R.id.trans_titlebar_back);

        mClear = (TextView) view.findViewById(R.id.btn_delete);
        mCancel = (TextView) getActivity().findViewById(R.id.trans_titlebar_back_text);

        view.findViewById(R.id.btn_delete).setOnClickListener(this);
        mRight = (TextView) getActivity().findViewById(R.id.trans_titlebar_right_text);
        mTitleBar = (RelativeLayout) getActivity().findViewById(R.id.transfer_titlebar_layout);

        // Pop-up menu anchored to the title bar and 200 dp wide, holding the edit, suspend-all and
        // clear-all items wired further down.
        popMore = new SelectRightMenu(getActivity(), mTitleBar, new ViewGroup.LayoutParams(
                XUtils.dip2px(MyApplication.getInstance(), (float) 200.0), ViewGroup.LayoutParams.WRAP_CONTENT));
        final View popContentView = popMore.getSelfContentView();

        mListViewDown.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                    long id) {
                // The selection image is GONE outside select mode, so a tap opens a row only then.
                // Rows of group 0 (in progress) are never opened.
                ImageView imgSelect = (ImageView) v.findViewById(R.id.img_slect_unselect);
                if (imgSelect.getVisibility() == View.GONE) {
                    Transfer down = (Transfer) mAdapterUp.getChild(groupPosition, childPosition);
                    if (down != null && groupPosition != 0) {
                        LogEx.d(tag, "down local file path = " + down.getLocalPath());
                        // The progress dialog shown here is dismissed on every path through
                        // openFile.
                        showProgress();
                        openFile(down);
                    }
                }
                // Returning true consumes the click, so the list does not process it further.
                return true;
            }
        });

        mListViewDown.setOnItemLongClickListener(this);
        mListViewDown.setXListViewListener(this);

        mListViewDown.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {

                // Only one group is kept open. Expanding a group collapses whichever other one is
                // open, switches mUploadType, leaves select mode if the group changed, and
                // restarts the timer so the next tick queries the new group with no delay.
                if (groupPosition == 0) {
                    if (mUploadType != TRANSFER_UP) {
                        // 取消选择状态
                        cancelSelectStatus();

                    }
                    mUploadType = TRANSFER_UP;
                    if (mListViewDown.isGroupExpanded(1)) {
                        mListViewDown.collapseGroup(1);
                    } else {
                        if (mListViewDown.isGroupExpanded(2)) {
                            mListViewDown.collapseGroup(2);
                        }
                    }
                    cancelTimeTask();
                    startTimeTask();

                }
                if (groupPosition == 1) {
                    if (mUploadType != 2) {
                        cancelSelectStatus();
                    }
                    // The static offset is not reset here, so reopening the completed group
                    // resumes on the page last viewed.
                    mUploadType = 2;
                    LogEx.w(tag, "groupPosition 1  completeNum:" + completeNum + " downloadedPos:" + downloadedPos);
                    // Pull-to-load is offered only if more than 100 rows remain past the current
                    // page start. For example, completeNum 250 and downloadedPos 100 leave 150, so
                    // it is enabled.
                    if ((completeNum - downloadedPos) <= 100) {
                        mListViewDown.setPullLoadEnable(false);

                    } else {
                        mListViewDown.setPullLoadEnable(true);
                    }
                    if (mListViewDown.isGroupExpanded(0)) {
                        mListViewDown.collapseGroup(0);
                    } else {
                        if (mListViewDown.isGroupExpanded(2)) {
                            mListViewDown.collapseGroup(2);
                        }
                    }
                    cancelTimeTask();
                    startTimeTask();

                }
                if (groupPosition == 2) {
                    if (mUploadType != 3) {
                        cancelSelectStatus();
                    }
                    mUploadType = 3;
                    // Same rule as for the completed group, using failNum and downloadfailPos. For
                    // example, failNum 80 at offset 0 leaves 80, so load-more stays off.
                    if ((failNum - downloadfailPos) <= 100) {
                        mListViewDown.setPullLoadEnable(false);

                    } else {
                        mListViewDown.setPullLoadEnable(true);
                    }
                    if (mListViewDown.isGroupExpanded(0)) {
                        mListViewDown.collapseGroup(0);
                    } else {
                        if (mListViewDown.isGroupExpanded(1)) {
                            mListViewDown.collapseGroup(1);
                        }
                    }
                    cancelTimeTask();
                    startTimeTask();

                }

            }
        });
        mEditLayout.setVisibility(View.GONE);
        mRight = (TextView) getActivity().findViewById(R.id.trans_titlebar_right_text);
        mBack = (ImageView) getActivity().findViewById(R.id.trans_titlebar_back);
        mCancel = (TextView) getActivity().findViewById(R.id.trans_titlebar_back_text);
        mTitleBar = (RelativeLayout) getActivity().findViewById(R.id.transfer_titlebar_layout);
        // The adapter reads mTransferList, which is still empty here and is filled by
        // initGroupList.
        mAdapterUp = new TransferAdapter(getActivity(), 1, mTransferList);
        mAdapterUp.setCheckBoxClickLisener(this);
        mAdapterUp.setOnUploadCheckBoxClickListener(this);
        mListViewDown.setAdapter(mAdapterUp);
        view.findViewById(R.id.btn_delete).setOnClickListener(this);

        // The pop-up items share this class's onClick. Their text and icon views are kept so
        // trans_titlebar_layout_right_setting can enable them or grey them out.
        editLayout = (LinearLayout) popContentView.findViewById(R.id.layout_transfer_edit);
        editLayout.setOnClickListener(this);
        suspendLayout = (LinearLayout) popContentView.findViewById(R.id.layout_transfer_suspend_all);
        suspendLayout.setOnClickListener(this);
        clearLayout = (LinearLayout) popContentView.findViewById(R.id.layout_transfer_clear_all);
        clearLayout.setOnClickListener(this);

        editText = (TextView) popContentView.findViewById(R.id.layout_transfer_edit_text);
        tvSuspendAllText = (TextView) popContentView.findViewById(R.id.layout_transfer_susbend_all_text);
        clearText = (TextView) popContentView.findViewById(R.id.layout_transfer_clear_all_text);

        editImageView = (ImageView) popContentView.findViewById(R.id.layout_transfer_img);
        suspendImageView = (ImageView) popContentView.findViewById(R.id.layout_transfer_suspend_all_img);
        clearImageView = (ImageView) popContentView.findViewById(R.id.layout_transfer_clear_all_img);

        noContentTextView = (TextView) view.findViewById(R.id.transfer_up_no_content_img);
    }

    /**
     * Kept so that prcessDiskInfo can update the in-progress header's free-space text.
     */
    TransferGroup groupTransfer;

    private void initGroupList() {
        groupTransfer = new TransferGroup();
        groupTransfer.setGroupName(getString(R.string.text_upload_transferring));
        groupTransfer.setTransferList(mListTransferUp);
        groupTransfer.setType(0);
        // Starts from the last cached free-space text; message 265 replaces it later.
        groupTransfer.setFreeSpace( Cache.hcSpace);
        mTransferList.add(groupTransfer);

        TransferGroup groupTransfered = new TransferGroup();
        groupTransfered.setGroupName(getString(R.string.text_upload_transferred));
        groupTransfered.setTransferList(mListUpSuccessed);
        groupTransfered.setType(1);
        mTransferList.add(groupTransfered);

        TransferGroup groupTransferfail = new TransferGroup();
        groupTransferfail.setGroupName(getString(R.string.text_upload_transfer_fail));
        groupTransferfail.setTransferList(mListUpFail);
        groupTransferfail.setType(6);
        mTransferList.add(groupTransferfail);

        mListViewDown.expandGroup(0, true);
        mAdapterUp.notifyDataSetChanged();
    }

    protected void openFile(Transfer down) {
        String path = down.getLocalPath();
        File file = new File(path);
        String foldertype = down.getFileType();
        // Type "2" rows are folders, and the detail screen opens only when some of their files
        // failed. For example, 10 files with 7 done gives 3 and opens TransferDetailActivity with
        // floder_from 1; 10 of 10 gives 0, and nothing opens.
        if ("2".equals(foldertype)) {
            String folderfilenum = down.getfolderfilenum();
            String folderfileoknum = down.getfolderfileoknum();
            int failnum = Integer.parseInt(folderfilenum) - Integer.parseInt(folderfileoknum);
            LogEx.w(tag, "openFile failnum:" + failnum + " num:" + Integer.parseInt(folderfilenum) + "ok:"
                    + Integer.parseInt(folderfileoknum));
            if (failnum != 0) {
                Intent intent = new Intent();
                intent.putExtra("floder_name", down.getFileName());
                intent.putExtra("floder_taskid", down.getTaskId());
                intent.putExtra("floder_from", 1);
                intent.setClass(getActivity(), TransferDetailActivity.class);
                startActivity(intent);
            }
            hideProgress();
        } else {
            // Other rows open through MIMEType when the local file exists; otherwise a toast says
            // it is missing.
            if (file != null && file.exists()) {
                hideProgress();
                MIMEType.openFile(file, getActivity());
            } else {
                hideProgress();
                ToastUtils.showToast(R.string.toast_file_not_exist);
            }
        }

    }

    /**
     * Read by the posted Runnable below, which runs after the adapter redraw.
     */
    private int mpostion;

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        LogEx.w(tag, "onItemLongClick parent:" + parent + " view:" + view + "position:" + position + " id:" + id);
        // 不是分组的那个item
        if (id < 0) {
            mRight.setText(getString(R.string.text_local_video_edit_select_all));
            mAdapterUp.setSelectState(true);
            /*
             * 因为在上传adapter里面对position做了重新的计算，所以在这里也需要做进一步的计算
             */
            mAdapterUp.selectItem(true, mUploadType - 1, position - mUploadType - 1);
            mpostion = position;
            mAdapterUp.notifyDataSetChanged();

            // Posted so that focus and selection are applied after notifyDataSetChanged has
            // rebuilt the rows, keeping the pressed row in view.
            mListViewDown.post(new Runnable() {
                @Override
                public void run() {
                    mListViewDown.requestFocusFromTouch();
                    mListViewDown.setSelection(mpostion);
                }
            });

            // Entering select mode: the bottom delete bar appears, back is swapped for cancel, and
            // bottom padding leaves room for the bar. Paging gestures are turned off;
            // cancelSelectStatus turns pull-to-refresh back on.
            mEditLayout.setVisibility(View.VISIBLE);
            mBack.setVisibility(View.GONE);
            mCancel.setVisibility(View.VISIBLE);
            mCancel.setText(R.string.btn_cancel);

            mListViewDown.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.y72));
            mListViewDown.setPullLoadEnable(false);
            mListViewDown.setPullRefreshEnable(false);
        }
        // Returns true in every case, so the long press is always consumed.
        return true;
    }

    @Override
    public void onClick(View v) {
        LogEx.d(tag, "up onclick");
        switch (v.getId()) {
            case R.id.trans_titlebar_layout_left:

                // Back is visible only outside select mode, so the left button either closes the
                // activity or leaves select mode.
                if (mBack != null && mBack.getVisibility() == View.VISIBLE) {
                    LogEx.d(tag, "up finish");
                    getActivity().finish();
                } else {
                    cancelSelectStatus();
                }

                break;
            case R.id.trans_titlebar_layout_right:

                // The right-hand text works as a three-state switch. "More" opens the menu;
                // "select all" checks every row of the open group and becomes "select nothing";
                // "select nothing" clears the checks and turns back.
                if (mRight.getText().equals(getString(R.string.text_more))) {
                    popMore.showTopRight();
                    trans_titlebar_layout_right_setting();

                } else if (mRight.getText().equals(getString(R.string.text_local_video_edit_select_all))) {
                    mRight.setText(getString(R.string.text_select_nothing));
                    // mUploadType - 1 is the open group's index; for example, 3 (failed) maps to
                    // group 2.
                    mAdapterUp.selectAll(true, mUploadType - 1);
                    int count = mAdapterUp.getSelectAllCount();
                    if (count > 0) {
                        mClear.setEnabled(true);
                    } else {
                        mClear.setEnabled(false);
                    }
                    ((TransferActivity) getActivity()).setData(String.format(
                            getString(R.string.text_select_num_count), String.valueOf(count)));
                    mAdapterUp.notifyDataSetChanged();

                } else if (mRight.getText().equals(getString(R.string.text_select_nothing))) {
                    mRight.setText(getString(R.string.text_local_video_edit_select_all));
                    mAdapterUp.selectAll(false, mUploadType - 1);
                    mClear.setEnabled(false);

                    ((TransferActivity) getActivity()).setData(String.format(
                            getString(R.string.text_select_num_count), String.valueOf(0)));
                    mAdapterUp.notifyDataSetChanged();
                }

                break;
            case R.id.layout_transfer_edit:
                if (popMore != null && popMore.isShowing()) {
                    popMore.dismiss();
                }
                // If the right text reads "more", this enters select mode, with delete enabled
                // only when rows are already checked. Otherwise the item repeats the title
                // button's select-all toggle. In both cases the bottom bar and the cancel text are
                // shown.
                if (mRight.getText().equals(getString(R.string.text_more))) {
                    mRight.setText(getString(R.string.text_local_video_edit_select_all));
                    mListViewDown.setPullLoadEnable(false);
                    mListViewDown.setPullRefreshEnable(false);
                    int count = mAdapterUp.getSelectAllCount();
                    if (count > 0) {
                        mClear.setEnabled(true);
                    } else {
                        mClear.setEnabled(false);
                    }
                    mAdapterUp.setSelectState(true);
                    mAdapterUp.notifyDataSetChanged();
                } else if (mRight.getText().equals(getString(R.string.text_local_video_edit_select_all))) {
                    mRight.setText(getString(R.string.text_select_nothing));
                    mAdapterUp.selectAll(true, mUploadType - 1);
                    int count = mAdapterUp.getSelectAllCount();
                    mClear.setEnabled(true);
                    ((TransferActivity) getActivity()).setData(String.format(
                            getString(R.string.text_select_num_count), String.valueOf(count)));
                    mAdapterUp.notifyDataSetChanged();

                } else if (mRight.getText().equals(getString(R.string.text_select_nothing))) {
                    mRight.setText(getString(R.string.text_local_video_edit_select_all));
                    mAdapterUp.selectAll(false, mUploadType - 1);
                    mClear.setEnabled(false);

                    ((TransferActivity) getActivity()).setData(String.format(
                            getString(R.string.text_select_num_count), String.valueOf(0)));
                    mAdapterUp.notifyDataSetChanged();
                }

                mEditLayout.setVisibility(View.VISIBLE);
                mBack.setVisibility(View.GONE);
                mCancel.setVisibility(View.VISIBLE);
                mCancel.setText(R.string.btn_cancel);

                mListViewDown.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.y72));
                break;

            case R.id.layout_transfer_suspend_all:
                if (popMore != null && popMore.isShowing()) {
                    popMore.dismiss();
                }
                if (mListTransferUp.size() >= 0) {
                    // The menu text decides the action. "Suspend all" pauses every upload and
                    // flips the label to "start all"; "start all" resumes through restartAll,
                    // which flips it back. The paused list is emptied either way and refilled by
                    // later merges.
                    if (tvSuspendAllText.getText().equals(getString(R.string.btn_suspend_all))) {
                        suspendAll();
                        mListPausedUp.clear();
                        tvSuspendAllText.setText(getString(R.string.btn_start_all));
                    } else if (tvSuspendAllText.getText().equals(getString(R.string.btn_start_all))) {
                        mListPausedUp.clear();
                        restartAll();
                    }
                }
                break;
            case R.id.layout_transfer_clear_all:
                if (popMore != null && popMore.isShowing()) {
                    popMore.dismiss();
                }
                // The confirmation text names the open group; the dialog's button does the
                // clearing.
                if (mUploadType == TRANSFER_UP) {
                    mClearAllDialog.setMessage(R.string.text_clear_uploading, 15);
                }else if(mUploadType == 2){
                    mClearAllDialog.setMessage(R.string.text_clear_upload_success, 15);
                }else if(mUploadType == 3){
                    mClearAllDialog.setMessage(R.string.text_clear_upload_fail, 15);
                }
                mClearAllDialog.showAtBottom();
                break;
            case R.id.btn_delete:
                // The dialog appears only if a row is checked in any of the three lists. The
                // stronger wording is chosen when a checked in-progress task has status 1, 2 or 3.
                if (isSelectListItem(mListTransferUp) || isSelectListItem(mListUpFail)
                        || isSelectListItem(mListUpSuccessed)) {
                    if (isSelectHasTransfering(mListTransferUp)) {
                        mDeleteDialog.setMessage(R.string.text_transfer_delete_content1, 15);
                    } else {
                        mDeleteDialog.setMessage(R.string.text_transfer_delete_content, 15);
                    }
                    // Nothing is deleted yet; deletion happens only in the dialog's positive
                    // button.
                    mDeleteDialog.showAtBottom();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Collects every checked row of the in-progress, completed and failed lists into one JSON
     * array of task ids and sends it in a single request. It then removes those rows from all four
     * local lists, including the paused one. When no row is checked, nothing is sent or removed.
     * num1 and num2 only feed the log.
     */
    private void delete(List<Transfer> transfers, TransferAdapter adapter, List<Transfer> pausedList,
            List<Transfer> successList, List<Transfer> failList, int type) {
        List<Transfer> tmp = new ArrayList<Transfer>();
        JSONArray jsonArray = new JSONArray();
        Transfer transfer = null;
        int len = transfers.size();
        int num1 = 0;
        int num2 = 0;
        LogEx.w(tag, "delete ing: " + " 0");
        for (int i = 0; i < len; i++) {
            transfer = transfers.get(i);
            if (transfer != null && transfer.isSelected()) {
                tmp.add(transfer);
                jsonArray.put(transfer.getTaskId());
                num2++;
            }
        }
        len = successList.size();
        if (len > 0) {
            for (int i = 0; i < len; i++) {
                transfer = successList.get(i);
                if (transfer != null && transfer.isSelected()) {
                    tmp.add(transfer);
                    jsonArray.put(transfer.getTaskId());
                    num1++;
                }
            }
        }
        len = failList.size();
        if (len > 0) {
            for (int i = 0; i < len; i++) {
                transfer = failList.get(i);
                if (transfer != null && transfer.isSelected()) {
                    tmp.add(transfer);
                    jsonArray.put(transfer.getTaskId());
                }
            }
        }

        LogEx.w(tag, "delete ing:" + num2 + " ed:" + num1 + " total:" + tmp.size());
        if (jsonArray.length() > 0 && tmp.size() > 0) {
            if (type == TRANSFER_UP) {
                mMainManager.deleteUploadTask(jsonArray);
            } else if (type == TRANSFER_DOWN) {
                mMainManager.deleteDownloadTask(jsonArray);
            }

            // removeAll matches rows through equals, so a task held in both the in-progress and
            // paused lists leaves both.
            transfers.removeAll(tmp);
            pausedList.removeAll(tmp);
            successList.removeAll(tmp);
            failList.removeAll(tmp);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Stops at the first non-null checked row; an empty list gives false.
     */
    private boolean isSelectListItem(List<Transfer> transfers) {
        boolean isCheck = false;
        int len = transfers.size();
        for (int i = 0; i < len; i++) {
            Transfer transfer = transfers.get(i);
            if (transfer != null && transfer.isSelected()) {
                isCheck = true;
                break;
            }
        }
        return isCheck;
    }

    /**
     * True as soon as a checked row has status 1, 2 or 3; unchecked rows and other statuses never
     * count.
     */
    private boolean isSelectHasTransfering(List<Transfer> transfers) {
        int len = transfers.size();
        for (int i = 0; i < len; i++) {
            Transfer transfer = transfers.get(i);
            if (transfer != null && transfer.isSelected()) {
                String status = transfer.getStatus();
                LogEx.d(tag, "status:" + status);
                if (status.equals("2") || status.equals("3") || status.equals("1")) {
                    return true;
                }
            }
        }
        return false;
    }

    private void initOpenWifiDialog() {
        final CommonDialog mOpenWifiDialog = new CommonDialog(getActivity());
        mOpenWifiDialog.setTitle(R.string.dialog_only_wifi_title);
        mOpenWifiDialog.setMessage(R.string.dialog_only_wifi_message);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 40, 0, 40);
        mOpenWifiDialog.getContentView().setLayoutParams(params);
        mOpenWifiDialog.setCanceledOnTouchOutside(true);
        mOpenWifiDialog.setPositiveButtonText(getString(R.string.dialog_only_wifi_setting));
        mOpenWifiDialog.setNegativeButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOpenWifiDialog.dismiss();
            }
        });
        mOpenWifiDialog.setPositiveButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), SettingActivity.class);
                startActivity(intent);
                mOpenWifiDialog.dismiss();
            }
        });
        mOpenWifiDialog.showAtBottom();
    }

    private void restartAll() {
        Boolean iswifi = getActivity().getSharedPreferences("setNetWork", getActivity().MODE_PRIVATE).getBoolean(
                "onlyWifi", true);
            // In progress resumes with argument "1". The failed group resumes with "2", and its
            // local list is cleared at once; the next poll of that group rebuilds it.
            if (mUploadType == TRANSFER_UP) {
                mMainManager.resumeAllUploadTask("1");
            } else if (mUploadType == 3) {
                mMainManager.resumeAllUploadTask("2");
                mListUpFail.clear();
                mAdapterUp.notifyDataSetChanged();
            }
            // The label flips back to "suspend all" in every group, including completed, where no
            // request is sent.
            tvSuspendAllText.setText(getString(R.string.btn_suspend_all));
    }

    private void suspendAll() {
        mMainManager.pauseAllUploadTask();
    }

    @Override
    public void onUploadCheckBoxClicked(int position, boolean suspend) {
        LogEx.w(tag, "onUploadCheckBoxClicked:" + position + " mUploadType:" + mUploadType);

        // position indexes the open group's list directly. Only the in-progress and failed groups
        // act; with completed open, transfer stays null and nothing is sent. A failed row is
        // removed locally first, so it disappears before the next poll.
        if (mListTransferUp.size() != 0 || mListUpFail.size() != 0) {
            Transfer transfer = null;
            if (mUploadType == TRANSFER_UP) {
                transfer = mListTransferUp.get(position);
            }
            if (mUploadType == TRANSFER_UP + 2) {
                transfer = mListUpFail.get(position);
            }

            if (transfer != null) {
                if (mUploadType == TRANSFER_UP + 2) {
                    mListUpFail.remove(transfer);
                }

                JSONArray jsonArray = new JSONArray();
                jsonArray.put(transfer.getTaskId());
                // suspend true pauses the single task and false resumes it; both calls take a
                // one-element JSON array of task ids.
                if (suspend) {
                    mMainManager.pauseUploadTask(jsonArray);
                } else {
                    mMainManager.resumeUploadTask(jsonArray);
                }

            }
        }

    }


    /**
     * Posts the merge instead of running it inline, so it runs on a later main-thread turn after
     * the current message finishes.
     */
    private void processUploadData(final List<Transfer> list) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                processTransListData(list, mListTransferUp, mListUpSuccessed, mListPausedUp, mListUpFail, mAdapterUp);
            }
        });
    }

    /**
     * Runs on the main thread through mHandler, and it edits the same List objects the adapter
     * shows. The redraw is sent through MSG_UPDATE_LIST. Nothing is merged while the user is
     * selecting rows, so a poll can never drop a checked row or its selection.
     */
    private void processTransListData(List<Transfer> list, List<Transfer> listTransfer, List<Transfer> listSuccessed,
            List<Transfer> listPaused, List<Transfer> listfailed, TransferAdapter adapter) {
        if (!mAdapterUp.getSelectState()) {
            // Completed group: the list is rebuilt from this page, keeping rows with status "0"
            // and skipping duplicates.
            if (mUploadType == 2) {
                listSuccessed.clear();
                for (int i = 0, len = list.size(); i < len; i++) {
                    Transfer transfer = list.get(i);
                    if (transfer != null && transfer.getTransStatus().equals("0")
                            && !listSuccessed.contains(transfer)) {
                        listSuccessed.add(transfer);
                    }
                }
            } else if (mUploadType == 3) {
                // Failed group: the list is rebuilt from rows with status "4", each inserted at
                // the front, so page order is reversed. For example, A, B, C arrive and show as C,
                // B, A.
                listfailed.clear();
                for (int i = 0, len = list.size(); i < len; i++) {
                    Transfer transfer = list.get(i);
                    if (transfer != null && transfer.getTransStatus().equals("4")) {

                        if (listfailed.size() > 0) {
                            listfailed.add(0, transfer);
                        } else {
                            listfailed.add(transfer);
                        }
                    }
                }

            } else if (mUploadType == 1) {
                // In progress: the page is merged into the list, not rebuilt. New rows are
                // appended, held rows take the polled percent and status, and rows now at "0" or
                // "4" are dropped.
                for (int i = 0, len = list.size(); i < len; i++) {

                    Transfer transfer = list.get(i);
                    if (transfer != null) {

                        String status = transfer.getTransStatus();
                        if (!status.equals("4") && !status.equals("0")) {
                            if (!listTransfer.contains(transfer)) {
                                listTransfer.add(transfer);
                            } else {
                                int index = listTransfer.indexOf(transfer);
                                if (index < 0) {
                                    listTransfer.remove(transfer);
                                    listTransfer.add(transfer);
                                } else {
                                    listTransfer.get(index).setTransPercent(transfer.getTransPercent());
                                    listTransfer.get(index).setTransStatus(transfer.getTransStatus());
                                }
                            }

                            // Status "2" marks a task as moving. Status "3" puts the row in the
                            // paused list, and any other active status takes it out.
                            if (status.equals("2")) {
                                isHasTransferring = true;
                            }
                            if (status.equals("3") || status.equals("4")) {
                                if (!listPaused.contains(transfer)) {
                                    listPaused.add(transfer);
                                }
                            } else {
                                if (listPaused.contains(transfer)) {
                                    listPaused.remove(transfer);
                                }
                            }
                        } else {
                            listTransfer.remove(transfer);
                        }

                    }
                }
            }
            // Checked again before the redraw. If select mode is on, the redraw is skipped.
            if (!mAdapterUp.getSelectState()) {
                isStop = true;
                mHandler.sendEmptyMessage(MSG_UPDATE_LIST);
            }
        }

    }

    private void prcessUploadGroup() {
        mAdapterUp.notifyDataSetChanged();

    }

    /**
     * Posts the single-task progress merge to mHandler, as processUploadData does for a page.
     */
    private void prcessUploadProgress(final Transfer transfer) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                processTransferData(transfer, mListTransferUp, mListUpSuccessed, mListPausedUp, mAdapterUp,
                        TRANSFER_UP);
            }
        });
    }

    /**
     * Handles a single-task progress push on the main thread. Statuses "0", "5" and "4" finish a
     * task: it leaves the in-progress and paused lists. Any other status updates the held row in
     * place. A task that is not held is only logged.
     */
    private void processTransferData(Transfer transfer, List<Transfer> listTransfer, List<Transfer> listSuccessed,
            List<Transfer> listPaused, TransferAdapter adapter, int type) {
        String status = transfer.getTransStatus();
        // For example, a held task pushed with status "0" is removed, a redraw is queued, and
        // processBtnStatus recomputes the moving flag. The same push for a task that is not held
        // only drops it from the paused list.
        if (status.equals("0") || status.equals("5") || status.equals("4")) {
            listPaused.remove(transfer);
            int index = listTransfer.indexOf(transfer);
            if (index != -1) {
                listTransfer.remove(index);
                mHandler.sendEmptyMessage(MSG_UPDATE_LIST);
                processBtnStatus(status, transfer, listPaused);
            }

        } else if (listTransfer.contains(transfer)) {
            int index = listTransfer.indexOf(transfer);
            if (index != -1) {
                Transfer tranferring = listTransfer.get(index);
                tranferring.setTransPercent(transfer.getTransPercent());
                tranferring.setTransferredSize(transfer.getTransferredSize());
                // File size and speed are copied only while the status is "2"; other statuses keep
                // the last values.
                if (status.equals("2")) {
                    tranferring.setFileSize(transfer.getFileSize());
                    tranferring.setTransSpeed(transfer.getTransSpeed());
                }
                tranferring.setTransStatus(transfer.getTransStatus());
                processBtnStatus(status, transfer, listPaused);
                mHandler.sendEmptyMessage(MSG_UPDATE_LIST);
            }

        } else {
            LogEx.d(tag, "transferring = " + transfer.toString());

        }
    }

    /**
     * Updates the paused list and isHasTransferring from one status. "2" sets the flag; "3" or "4"
     * adds the task to the paused list and recounts; "0" or "5" recounts after the removal already
     * done.
     */
    private void processBtnStatus(String status, Transfer transfer, List<Transfer> listPaused) {
        processTransferring(status);
        if (status.equals("3") || status.equals("4")) {
            if (!listPaused.contains(transfer)) {
                listPaused.add(transfer);
            }
            processNoTransferring();
        } else {
            if (listPaused.contains(transfer)) {
                listPaused.remove(transfer);
            }

        }
        processSucessRemoved(status);
    }

    private void processTransferring(String status) {
        if (status.equals("2")) {
            isHasTransferring = true;

        }
    }

    private void processSucessRemoved(String status) {
        if (status.equals("0") || status.equals("5")) {
            processNoTransferring();
        }
    }

    private void processNoTransferring() {
        // 判断暂停列表中的个数以及后台是否有正在传输中的任务
        if (mListPausedUp.size() == mListTransferUp.size()) {
            isHasTransferring = false;

        } else {
            isHasTransferring = true;
        }

    }

    /**
     * TransferUpCallback entry that leaves select mode unconditionally. Unlike cancelSelectStatus,
     * it does not check the right text and does not turn pull-to-refresh back on.
     */
    @Override
    public void exitEditMode() {
        mRight.setText(getString(R.string.text_more));
        ((TransferActivity) getActivity()).setData(getString(R.string.text_transfer));
        mBack.setVisibility(View.VISIBLE);
        mCancel.setVisibility(View.GONE);
        mEditLayout.setVisibility(View.GONE);
        mListViewDown.setPadding(0, 0, 0, 0);
        mAdapterUp.setSelectState(false);
        mAdapterUp.selectAll(false);
        mAdapterUp.notifyDataSetChanged();
    }

    /**
     * Ignored outside select mode. Otherwise delete is enabled only when at least one row is
     * checked, and the title shows the count; a count of 0 disables delete.
     */
    @Override
    public void checkBoxIsChecked(boolean ischeck) {
        if (mAdapterUp.getSelectState()) {
            int count = mAdapterUp.getSelectAllCount();
            if (count == 0) {
                mClear.setEnabled(false);
            } else {
                mClear.setEnabled(true);
            }
            ((TransferActivity) getActivity()).setData(String.format(getString(R.string.text_select_num_count),
                    String.valueOf(count)));
            mAdapterUp.notifyDataSetChanged();
        }

    }

    @Override
    public void queryCurrentIndex(int index) {

    }

    /**
     * Stops the timer first so no new ticks are posted, then releases the manager and empties the
     * lists. The static counters, offsets and mUploadType are not reset.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelTimeTask();
        mMainManager.destroy();
        mTransferList.clear();
        mListTransferUp.clear();
        mListUpSuccessed.clear();
        mListPausedUp.clear();

        if(mMasterDiskChangeDialog != null){
            mMasterDiskChangeDialog.dismiss();
        }
    }

    /**
     * Reports the page's start and end to StatService.
     */
    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * Holds the fragment weakly so a queued tick does not keep a destroyed fragment alive; ticks
     * are dropped while the fragment is hidden.
     */
    private static class MyHandler extends Handler {

        private WeakReference<TransferUpFragment> mWeakReference;

        public MyHandler(TransferUpFragment activity) {
            mWeakReference = new WeakReference<TransferUpFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            final TransferUpFragment activity = mWeakReference.get();
            if (activity == null || activity.isHidden()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    activity.count = 0;
                    LogEx.w(tag, "handleMessage 0 = " + activity.count + " mUploadType:" + mUploadType);
                    // Without a current device in Cache.mCurruntHc100 there is nothing to query,
                    // and the tick ends.
                    if (activity.mMainManager == null || Cache.mCurruntHc100 == null) {
                        return;
                    }
                    if (mUploadType == TRANSFER_UP) {

                        int counting = activity.mListTransferUp.size();

                        // In progress: asks for the room left under MAX_TRANSFERING, passing the
                        // last held row's task id. For example, 40 rows ask for "960" after the
                        // 40th row's id, 0 rows ask for "1000" with an empty id, and 1000 or more
                        // rows send nothing.
                        if (counting > 0 && counting < MAX_TRANSFERING) {
                            Transfer transfer = activity.mListTransferUp.get(counting - 1);
                            if (transfer != null) {
                                activity.mMainManager.queryUploadInfo("1", String.valueOf(MAX_TRANSFERING - counting),
                                        Cache.mCurruntHc100.hcId, transfer.getTaskId(), "1");
                            }
                        } else if (counting == 0) {
                            LogEx.w("xhcc_debug", "handleMessage 1");
                            activity.mMainManager.queryUploadInfo("1", "1000", Cache.mCurruntHc100.hcId, "", "1");
                        }

                    } else if (mUploadType == TRANSFER_UP + 1) {

                        // Completed and failed: requests 100 rows at the page countPos gives for
                        // the group's offset and total.
                        int page = activity.countPos(downloadedPos, completeNum);
                        LogEx.w(tag, "mUploadType 2 page:" + page);
                        activity.mMainManager.queryUploadInfo(String.valueOf(page), "100", Cache.mCurruntHc100.hcId, "",
                                "2");
                    } else if (mUploadType == TRANSFER_UP + 2) {

                        int page = activity.countPos(downloadfailPos, failNum);
                        LogEx.w(tag, "mUploadType 3 page:" + page);
                        activity.mMainManager.queryUploadInfo(String.valueOf(page), "100", Cache.mCurruntHc100.hcId, "",
                                "3");
                    }

                    break;
            }

        }
    }

    // 按每页100条计算当前页码，不超过总页数
    private int countPos(int pos, int mtotal) {
        // For example, pos 250 with total 180 gives page 3 but only 2 pages, so page 2 is
        // returned. With total 0 there are no pages, and the page is not capped.
        int page = pos / 100 + 1;
        int count = 0;
        if ((mtotal % 100) > 0) {
            count = (mtotal / 100) + 1;
        } else {
            count = mtotal / 100;
        }
        if (count > 0 && page > count) {
            page = count;
        }
        return page;
    }

    /**
     * Weakly held like MyHandler. It drops messages once the host activity is gone or finishing,
     * and dismisses the activity's dialog on every message it handles.
     */
    private final static class TransferringHandler extends Handler {

        private WeakReference<TransferUpFragment> mWeakReference;

        public TransferringHandler(TransferUpFragment fragment) {

            mWeakReference = new WeakReference<TransferUpFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            TransferUpFragment fragment = mWeakReference.get();
            if (fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                return;
            }
            TransferActivity act = (TransferActivity) fragment.getActivity();
            act.dismissDialog();
            Bundle data;
            int temptype;
            switch (msg.what) {
                case MSG_UPDATE_LIST:
                case 403:
                    // isStop is set only by processTransListData, so the pull animations stop once
                    // per merged page.
                    if (fragment.isStop) {
                        fragment.mListViewDown.stopRefresh();
                        fragment.mListViewDown.stopLoadMore();
                        fragment.isStop = false;
                    }
                    fragment.mAdapterUp.changeTextWaiting();
                    fragment.prcessUploadGroup();

                    break;
                // Progress push for a single upload task, merged on the main thread.
                case 92:
                    Transfer transferUp = (Transfer) msg.obj;
                    LogEx.w(tag, "transferup:" + transferUp.toString());
                    if (transferUp != null) {
                        fragment.prcessUploadProgress(transferUp);
                    }
                    break;
                case 104:
                    data = msg.getData();
                    String totalrunningcount = data.getString("totalrunningcount");
                    String totalsuccesscount = data.getString("totalsuccesscount");
                    String totalfailcount = data.getString("totalfailcount");
                    // The totals replace the static counters, and a negative running count is
                    // shown as 0. A disk-space query follows, and controlRefreshData reapplies
                    // paging and visibility with the new totals.
                    dlNum = Integer.parseInt(totalrunningcount);
                    completeNum = Integer.parseInt(totalsuccesscount);
                    failNum = Integer.parseInt(totalfailcount);
                    if (dlNum < 0) {
                        dlNum = 0;
                    }
                    fragment.mAdapterUp.setUpDlNum(dlNum);
                    fragment.mAdapterUp.setUpCompleteNum(completeNum);
                    fragment.mAdapterUp.setUpFailedNum(failNum);
                    fragment.mMainManager.queryDiskFreeSpace();

                    fragment.controlRefreshData();

                    break;

                case 98:
                    // 上传任务
                    temptype = msg.arg1;
                    // msg.obj carries the returned rows as a list of Transfer.
                    List<Transfer> listUp = (List<Transfer>) msg.obj;
                    LogEx.w(tag, "listUp:" + listUp.size() + " temptype:" + temptype + " mUploadType:" + mUploadType);
                    // A reply whose arg1 differs from mUploadType is ignored, so rows for a group
                    // the user has left never overwrite the open one.
                    if (temptype == mUploadType) {
                        LogEx.w(tag, "mListUpSuccessed:" + fragment.mListUpSuccessed.size() + " mListUpFail:"
                                + fragment.mListUpFail.size());
                        if (listUp != null && listUp.size() > 0) {
                            fragment.noContentTextView.setVisibility(View.GONE);
                            fragment.processUploadData(listUp);
                        } else {
                            // An empty reply shows the empty view only when nothing is in progress
                            // or paused and the completed and failed totals are both zero.
                            if (fragment.mListTransferUp != null && fragment.mListTransferUp.size() <= 0) {
                                if (fragment.mListPausedUp != null && fragment.mListPausedUp.size() <= 0) {
                                    if (fragment.mListUpSuccessed != null && completeNum <= 0) {
                                        if (fragment.mListUpFail != null && failNum <= 0) {
                                            fragment.mAdapterUp.notifyDataSetChanged();
                                            fragment.noContentTextView.setVisibility(View.VISIBLE);
                                        }

                                    }

                                }
                            }
                        }
                    }
                    break;
                case 265:
                    // The new free-space text is set on the in-progress header before the redraw.
                    if (msg.obj != null) {
                        LogEx.w(tag, "query disk space success");
                        DiskSpaceInfo info = (DiskSpaceInfo) msg.obj;
                        LogEx.w(tag, "space info = " + info.toString());
                        fragment.prcessDiskInfo(info);
                        fragment.mAdapterUp.notifyDataSetChanged();
                    }
                    break;
                // Codes 242 to 245 only log and show a toast; code 239 instead shows the
                // master-disk dialog.
                case 243:
                    LogEx.p(tag, "toast_masterdisk_initialization", "P_39002");
                    ToastUtils.showToast(R.string.toast_masterdisk_initialization);
                    break;
                case 244:
                    LogEx.p(tag, "toast_masterdisk_temphigh", "P_39001");
                    ToastUtils.showToast(R.string.toast_masterdisk_temphigh);
                    break;
                case 242:
                    LogEx.p(tag, "toast_storage_no_space", "P_39000");
                    ToastUtils.showToast(R.string.toast_storage_no_space);
                    break;
                case 245:
                    LogEx.p(tag, "toast_masterdisk_format", "P_39003");
                    ToastUtils.showToast(R.string.toast_masterdisk_format);
                    break;
                case 239:
                    fragment.mMasterDiskChangeDialog.showAtBottom();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Schedules a fresh tick task with no delay and a TIME period. A new Timer is created when
     * cancelTimeTask has nulled the field, because a cancelled java.util.Timer refuses new tasks.
     */
    private void startTimeTask() {

        if (null == timer) {
            timer = new Timer();
        }
        MytimeTask mytimeTask = new MytimeTask(this);

        timer.schedule(mytimeTask, 0, TIME);
    }

    /**
     * purge and cancel discard the pending tasks; nulling the field lets startTimeTask build a new
     * Timer.
     */
    private void cancelTimeTask() {
        if (null != timer) {
            timer.purge();
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Runs on the Timer's thread and only posts message 1 to myHandler, so the query itself runs
     * on the main thread. It cancels itself once the fragment is gone or hidden.
     */
    private static class MytimeTask extends TimerTask {

        private WeakReference<TransferUpFragment> mWeakReference;

        public MytimeTask(TransferUpFragment activity) {
            mWeakReference = new WeakReference<TransferUpFragment>(activity);
        }

        @Override
        public void run() {

            final TransferUpFragment activity = mWeakReference.get();
            if (activity == null || activity.isHidden()) {
                this.cancel();
                return;
            }
            Message message = new Message();
            message.what = 1;
            activity.myHandler.sendMessage(message);
        }
    }

    /**
     * Pull-to-refresh steps the open paged group back one page and requests it. For example,
     * offset 200 becomes 100 and page 2 is requested; at offset 0, 0 - 100 is negative, so the
     * offset stays 0 and page 1 is requested.
     */
    @Override
    public void onRefresh() {
        int tmpPos;
        if (Cache.mCurruntHc100 == null) {
            mListViewDown.stopRefresh();
            return;
        }
        if (mListViewDown.isGroupExpanded(1)) {
            tmpPos = downloadedPos - 100;
            if (tmpPos >= 0) {
                downloadedPos = downloadedPos - 100;
            }
            int page = downloadedPos / 100 + 1;
            mMainManager.queryUploadInfo(String.valueOf(page), "100", Cache.mCurruntHc100.hcId, "0", "2");
        }

        if (mListViewDown.isGroupExpanded(2)) {
            tmpPos = downloadfailPos - 100;
            if (tmpPos >= 0) {
                downloadfailPos = downloadfailPos - 100;
            }
            int page = downloadfailPos / 100 + 1;
            mMainManager.queryUploadInfo(String.valueOf(page), "100", Cache.mCurruntHc100.hcId, "0", "3");
        }
        count = 0;
    }

    /**
     * Advances the offset by 100 only when more rows exist past the new offset, then requests the
     * page. For example, completeNum 250 at offset 100 gives 200 < 250, so offset 200 and page 3.
     * completeNum 200 at offset 100 keeps 100 and requests page 2 again.
     */
    @Override
    public void onLoadMore() {
        int tmpPos;
        if (Cache.mCurruntHc100 == null) {
            mListViewDown.stopLoadMore();
            return;
        }
        if (mListViewDown.isGroupExpanded(1)) {
            tmpPos = downloadedPos + 100;
            if (completeNum > tmpPos) {
                downloadedPos += 100;
            }
            int page = downloadedPos / 100 + 1;
            mMainManager.queryUploadInfo(String.valueOf(page), "100", Cache.mCurruntHc100.hcId, "0", "2");
        }

        if (mListViewDown.isGroupExpanded(2)) {
            tmpPos = downloadfailPos + 100;
            if (failNum > tmpPos) {
                downloadfailPos += 100;
            }
            int page = downloadfailPos / 100 + 1;
            mMainManager.queryUploadInfo(String.valueOf(page), "100", Cache.mCurruntHc100.hcId, "0", "3");
        }
        count = 0;
    }

    /**
     * Acts only while the right text reads "select all" or "select nothing", which marks select
     * mode. It restores the title bar, hides the bottom bar, clears every check and re-enables
     * pull-to-refresh; pull-to-load is left to the next controlRefreshData.
     */
    private void cancelSelectStatus() {

        if (!TextUtils.isEmpty(mRight.getText())) {
            if (mRight.getText().equals(getString(R.string.text_local_video_edit_select_all))
                    || mRight.getText().equals(getString(R.string.text_select_nothing))) {
                mListViewDown.setPullRefreshEnable(true);

                mRight.setText(getString(R.string.text_more));
                ((TransferActivity) getActivity()).setData(getString(R.string.text_transfer));
                mBack.setVisibility(View.VISIBLE);
                mCancel.setVisibility(View.GONE);
                mEditLayout.setVisibility(View.GONE);
                mListViewDown.setPadding(0, 0, 0, 0);

                mAdapterUp.setSelectState(false);
                mAdapterUp.selectAll(false);
                mAdapterUp.notifyDataSetChanged();

            }
        }
    }

    /**
     * Formats the reported free space with FileUtils.showFileSize, stores it in Cache.hcSpace for
     * later instances, and sets it on the in-progress header. A non-numeric value is caught, and
     * the old text stays.
     */
    private void prcessDiskInfo(DiskSpaceInfo info) {
        String freeSpace;
        try {
            freeSpace = FileUtils.showFileSize(Long.parseLong(info.getDiskfreespace()));
            Cache.hcSpace =  freeSpace;
            groupTransfer.setFreeSpace(Cache.hcSpace);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    /**
     * Offers load-more for the open paged group when more than 100 rows lie past its offset, and
     * hides the list when all three totals are zero. Pull animations are stopped always for the
     * in-progress group, and for completed or failed only when that group's total is zero.
     */
    private void controlRefreshData() {
        if (mListViewDown.isGroupExpanded(1)) {
            if ((completeNum - downloadedPos) <= 100) {
                mListViewDown.setPullLoadEnable(false);

            } else {
                mListViewDown.setPullLoadEnable(true);
            }
        } else if (mListViewDown.isGroupExpanded(2)) {
            if ((failNum - downloadfailPos) <= 100) {
                mListViewDown.setPullLoadEnable(false);

            } else {
                mListViewDown.setPullLoadEnable(true);
            }

        }
        if (completeNum == 0 && failNum == 0 && dlNum == 0) {
            mListViewDown.setVisibility(View.GONE);
        } else {
            mListViewDown.setVisibility(View.VISIBLE);
        }
        mAdapterUp.notifyDataSetChanged();
        if (mUploadType == TRANSFER_UP) {
            mListViewDown.stopRefresh();
            mListViewDown.stopLoadMore();
        } else if (failNum == 0 && mUploadType == 3) {
            mListViewDown.stopRefresh();
            mListViewDown.stopLoadMore();
        } else if (completeNum == 0 && mUploadType == 2) {
            mListViewDown.stopRefresh();
            mListViewDown.stopLoadMore();
        }

    }
    /**
     * suspendText 0 keeps the current label. When enabled, the icon follows the label: continue
     * for "start all", pause for "suspend all". When disabled, the label and icon turn grey and
     * the item stops taking taps.
     */
    private void trans_titlebar_layout_right_suspend(boolean isEnable, int suspendText) {
        if (suspendText != 0) {
            tvSuspendAllText.setText(suspendText);
        }
        if (isEnable) {
            tvSuspendAllText.setTextColor(getResources().getColor(R.color.text_primary));
            if (suspendText == R.string.btn_start_all ) {
                suspendImageView.setImageResource(R.drawable.icon_sort_continue);
            } else if (suspendText == R.string.btn_suspend_all){
                suspendImageView.setImageResource(R.drawable.icon_sort_pause);
            }

            suspendLayout.setEnabled(true);
        } else {
            tvSuspendAllText.setTextColor(getResources().getColor(R.color.gray));
            suspendImageView.setImageResource(R.drawable.icon_sort_continue_disable);
            suspendLayout.setEnabled(false);
        }
    }
    /**
     * Switches the edit item between normal and grey, and enables or disables its taps to match.
     */
    private void trans_titlebar_layout_right_Edit(boolean isEnable) {
        if(isEnable){
            editText.setTextColor(getResources().getColor(R.color.text_primary));
            editImageView.setImageResource(R.drawable.icon_sort_select_edit);
            editLayout.setEnabled(true);
        }else{
            editImageView.setImageResource(R.drawable.icon_sort_select_edit_disable);
            editText.setTextColor(getResources().getColor(R.color.gray));
            editLayout.setEnabled(false);

        }
    }
    private void trans_titlebar_layout_right_clear(boolean isEnable) {
        if(isEnable){
            clearText.setTextColor(getResources().getColor(R.color.text_primary));
            clearImageView.setImageResource(R.drawable.icon_sort_clear);
            clearLayout.setEnabled(true);
        }else{
            clearText.setTextColor(getResources().getColor(R.color.gray));
            clearImageView.setImageResource(R.drawable.icon_sort_clear);
            clearLayout.setEnabled(false);
        }
    }

    /**
     * Sets the pop-up items before the menu shows; with no group open, all are off. In progress:
     * edit and clear need rows, and suspend reads "start all" if any row is paused, else "suspend
     * all". Completed: suspend is always off. Failed: all three follow whether the list is empty,
     * with suspend always reading "start all".
     */
    private void trans_titlebar_layout_right_setting(){
        if (mListViewDown.isGroupExpanded(0) || mListViewDown.isGroupExpanded(1) || mListViewDown.isGroupExpanded(2)) {
            if(mUploadType == TRANSFER_UP){
                if (mListTransferUp.isEmpty()) {
                    trans_titlebar_layout_right_Edit(false);
                    trans_titlebar_layout_right_clear(false);
                    trans_titlebar_layout_right_suspend(false, R.string.btn_start_all);
                }else {// mListTransferUp not empty
                    if (!mListPausedUp.isEmpty()) { //mListTransferUp not empty and mListPausedUp not empty  出现继续按钮
                        trans_titlebar_layout_right_suspend(true, R.string.btn_start_all);
                    }else {//mListTransferUp not empty and mListPausedUp empty出现暂停按钮
                        trans_titlebar_layout_right_suspend(true, R.string.btn_suspend_all);
                    }
                    trans_titlebar_layout_right_Edit(true);
                    trans_titlebar_layout_right_clear(true);
                }
            }else if (mUploadType == 2) {
                trans_titlebar_layout_right_suspend(false,R.string.btn_start_all);
                if(mListUpSuccessed.isEmpty()){
                    trans_titlebar_layout_right_Edit(false);
                    trans_titlebar_layout_right_clear(false);
                }else{ //mListUpSuccessed not empty
                    trans_titlebar_layout_right_Edit(true);
                    trans_titlebar_layout_right_clear(true);
                }
            } else if (mUploadType == 3) {
                if(mListUpFail.isEmpty()){ // mListUpFail is empty
                    trans_titlebar_layout_right_Edit(false);
                    trans_titlebar_layout_right_clear(false);
                    trans_titlebar_layout_right_suspend(false, R.string.btn_start_all);
                }else { // mListUpFail not empty
                    trans_titlebar_layout_right_Edit(true);
                    trans_titlebar_layout_right_clear(true);
                    trans_titlebar_layout_right_suspend(true, R.string.btn_start_all);

                }
            }
        } else {// 没有展开的分组
            trans_titlebar_layout_right_Edit(false);
            trans_titlebar_layout_right_suspend(false, R.string.btn_start_all);
            trans_titlebar_layout_right_clear(false);
        }
    }
}
