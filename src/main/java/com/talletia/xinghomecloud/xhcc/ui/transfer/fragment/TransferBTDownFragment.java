/*
 * Shows downloads in an expandable list with two groups, in-progress tasks and finished ones, and
 * keeps them in step with the remote task list by polling every five seconds. A TimerTask posts to
 * MyHandler on the main thread. MyHandler asks MainManager for tasks with type "0" at the
 * in-progress offset. TransferredBTHandler receives each answer, then asks with type "1" at the
 * finished offset, collects both answers in mTempList and rebuilds the local lists unless an edit,
 * the delete dialog or a recent modify is in progress. The adapter sees those lists through two
 * TransferGroup objects, so they are cleared and refilled in place. Selection mode is kept in the
 * right title label's text, and pause, resume and delete requests go back through MainManager as
 * ids of task id, underscore and raw status.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.fragment;

import android.content.Intent;
import android.net.Uri;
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
import com.talletia.xinghomecloud.xhcc.sdk.callback.LinkCallBack;
import com.talletia.xinghomecloud.xhcc.sdk.entity.DiskSpaceInfo;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Film;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Transfer;
import com.talletia.xinghomecloud.xhcc.sdk.entity.TransferGroup;
import com.talletia.xinghomecloud.xhcc.sdk.manager.MainManager;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonProgressDialog;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.view.SelectRightMenu;
import com.talletia.xinghomecloud.xhcc.ui.transfer.TransferActivity;
import com.talletia.xinghomecloud.xhcc.ui.transfer.adapter.TransferAdapter;
import com.talletia.xinghomecloud.xhcc.ui.transfer.interf.TransferUpCallback;
import com.talletia.xinghomecloud.xhcc.ui.transfer.view.MyExpandableListView;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;
import com.talletia.xinghomecloud.xhcc.util.MIMEType;
import com.talletia.xinghomecloud.xhcc.util.ToastUtils;
import com.talletia.xinghomecloud.xhcc.util.XUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

/**
 * The fragment is its own listener for clicks, long presses, pull-to-refresh and load-more, and
 * both adapter checkbox callbacks. It also takes the exitEditMode and queryCurrentIndex callbacks
 * from the host.
 */
public class TransferBTDownFragment extends Fragment implements
        View.OnClickListener, TransferAdapter.OnDownLoadCheckBoxClickListener, TransferUpCallback,
        TransferAdapter.CheckBoxClickLisner, AdapterView.OnItemLongClickListener,
        MyExpandableListView.IXListViewListener {

    private static final String tag = TransferBTDownFragment.class.getSimpleName();

    /**
     * Backing list of the adapter, filled once in initGroupList: index 0 is the in-progress group
     * and index 1 the finished group, matching the group positions seen by every listener.
     */
    private List<TransferGroup> mTransferList = new ArrayList<TransferGroup>();

    /**
     * Children of group 0. The TransferGroup holds this same list object, so code must clear and
     * refill it in place and never reassign it, or the list view keeps showing the old list.
     */
    private List<Transfer> mListTransferDown = new ArrayList<Transfer>();

    /**
     * Children of group 1, newest first, because finished tasks are inserted at index 0.
     */
    private List<Transfer> mListDownSuccessed = new ArrayList<Transfer>();

    /**
     * Subset of the in-progress tasks whose mapped status is "3" or "4". It is not shown directly;
     * it decides whether the menu offers Start all, and processBtnStatus keeps it in step.
     */
    private List<Transfer> mListPausedDown = new ArrayList<Transfer>();

    /**
     * Receives every MainManager result; it is handed to the manager's constructor in
     * onCreateView.
     */
    private TransferredBTHandler mHandler;

    /**
     * Main-thread handler for polling ticks, needed because the TimerTask runs on the Timer's own
     * thread.
     */
    private MyHandler myHandler;

    private MainManager mMainManager;

    /**
     * Shown on message 239; its button opens MainActivity and finishes this activity.
     */
    private CommonDialog mMasterDiskChangeDialog;

    /**
     * Delete confirmation. While it is showing, polled results are not applied to the lists.
     */
    private CommonDialog mDeleteDialog;

    private static final int TRANSFER_DOWN = 2;

    /**
     * Start offsets, in steps of 100, of the in-progress and finished pages. Being static, they
     * are shared by every instance of this fragment and keep their values when it is recreated.
     */
    private static int downloadingPos = 0, downloadedPos = 0;

    /**
     * 1 when group 0 was last expanded and 2 for group 1. Minus one, it is the group index passed
     * to the adapter's select calls. It is static like the offsets.
     */
    private static int mUploadType = 1;

    private TransferAdapter mAdapterDown;

    private MyExpandableListView mListViewDown;

    /**
     * Collects the tasks from both query answers of one polling cycle; it is cleared before a new
     * cycle starts.
     */
    private List<Transfer> mTempList = new ArrayList<Transfer>();

    /**
     * Number of task-list answers (message 102) in the current cycle. The first answer triggers
     * the finished-page query, and any later one applies the collected results.
     */
    private int count = 0;

    /**
     * Bottom bar with the delete button, visible only in selection mode.
     */
    private View mEditLayout;

    /**
     * mRight's text doubles as the selection-mode state; see onClick.
     */
    private TextView mClear, mRight, mCancel;

    /**
     * A visible back arrow means normal mode. In selection mode it is hidden and mCancel is shown
     * in its place.
     */
    private ImageView mBack;

    private CommonProgressDialog mProgressDialog;

    /**
     * Group 0, kept so that free-space answers can update its text.
     */
    private TransferGroup transferGroup;

    private Timer timer;

    private MytimeTask mytimeTask;

    /**
     * Polling period in milliseconds.
     */
    private int TIME = 5000;

    /**
     * One-shot flag set after a successful modify request. The next rebuild that sees it is
     * skipped, and the flag is cleared.
     */
    private boolean isModify = false;

    /**
     * Row position of the last long press, read later by the delayed setSelection runnable.
     */
    private int mpostion;

    /**
     * Page index reported through queryCurrentIndex. Error toasts for messages 103 and 4 show only
     * when it is 2.
     */
    private int currentPage;

    /**
     * Counts modify answers whose arg1 is 13013; only every second one is acted on.
     */
    private int msgCount = 0;

    private RelativeLayout mTitleBar;
    /**
     * Label of the Suspend all menu item. Its text decides whether a tap suspends or resumes all
     * tasks.
     */
    private TextView tvSuspendAllText;

    /**
     * Pop-up menu under the title bar with the Suspend all and Edit items; its Clear all item is
     * hidden.
     */
    private SelectRightMenu popMore;

    private LinearLayout suspendLayout;

    private LinearLayout editLayout;

    private TextView suspendText;

    private TextView editText;

    private ImageView editImageView;

    private ImageView suspendImageView;

    /**
     * Empty-list hint, hidden again when a cycle brings tasks.
     */
    private TextView noContentTextView;

    /**
     * Totals of in-progress and finished tasks from the last task-list answer (arg1 and arg2).
     * They clamp page offsets and decide whether pull-to-load is enabled.
     */
    private int dlNum = 0;
    private int completeNum = 0;

    /**
     * The setup order matters. The Timer and both handlers must exist before MainManager, which
     * gets mHandler, and before startTimeTask, whose first tick fires at once. initWidget must
     * create the adapter before initGroupList fills and expands the groups.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_transferring_bt, container, false);
        LogEx.d(tag, "TransferredFragment onCreateView");
        timer = new Timer();
        myHandler = new MyHandler(this);

        mHandler = new TransferredBTHandler(this);
        mMainManager = new MainManager(TransferBTDownFragment.class.getSimpleName(), mHandler);

        initWidget(view);
        initGroupList();
        initCommonDialog();
        initDeleteDialog();
        startTimeTask();
        return view;
    }

    /**
     * Initialize UI
     */
    private void initWidget(View view) {
        // The progress dialog is shown around film-URL lookups and pause, resume or delete-related
        // requests, and it is hidden by the handlers for messages 81, 82, 257 and 258.
        mProgressDialog = XUtils.getProgressDialog(getActivity(),"");
        mEditLayout = view.findViewById(R.id.select_bottom_menu);
        mEditLayout.setOnClickListener(this);
        mListViewDown = (MyExpandableListView) view.findViewById(R.id.listview_upload);
        // The back arrow, cancel text, right text and title bar belong to the host activity's
        // layout, so they are looked up there. The activity must already have inflated them when
        // this runs.
        mBack = (ImageView) getActivity().findViewById(R.id.trans_titlebar_back);
        mCancel = (TextView) getActivity().findViewById(R.id.trans_titlebar_back_text);
        mClear = (TextView) view.findViewById(R.id.btn_delete);
        view.findViewById(R.id.btn_delete).setOnClickListener(this);
        mRight = (TextView) getActivity().findViewById(R.id.trans_titlebar_right_text);
        mTitleBar = (RelativeLayout)getActivity().findViewById(R.id.transfer_titlebar_layout);

        // The menu is 200 dp wide, converted to pixels.
        popMore = new SelectRightMenu(getActivity(), mTitleBar,
                new ViewGroup.LayoutParams(XUtils.dip2px(MyApplication.getInstance(), 200),
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        View popContentView = popMore.getSelfContentView();
        suspendLayout = (LinearLayout) popContentView.findViewById(R.id.layout_transfer_suspend_all);
        editLayout = (LinearLayout) popContentView.findViewById(R.id.layout_transfer_edit);
        suspendText = (TextView) suspendLayout.findViewById(R.id.layout_transfer_susbend_all_text);
        editText = (TextView) popContentView.findViewById(R.id.layout_transfer_edit_text);
        editImageView = (ImageView) popContentView.findViewById(R.id.layout_transfer_img);
        suspendImageView  = (ImageView) popContentView.findViewById(R.id.layout_transfer_suspend_all_img);
        popContentView.findViewById(R.id.layout_transfer_edit).setOnClickListener(this);
        popContentView.findViewById(R.id.layout_transfer_suspend_all).setOnClickListener(this);
        popContentView.findViewById(R.id.layout_transfer_clear_all).setVisibility(View.GONE);
        tvSuspendAllText = (TextView) popContentView.findViewById(R.id.layout_transfer_susbend_all_text);

        mListViewDown.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                    int groupPosition, int childPosition, long id) {
                // A child tap acts only outside selection mode, which is read from whether the
                // row's selection mark is hidden. Taps in group 0 do nothing. In group 1 the file
                // name goes to searchBTFilmURL, and the answer (message 81 or 82) opens the URL or
                // shows a failure toast. Every child click is consumed.
                ImageView imgSelect = (ImageView) v.findViewById(R.id.img_slect_unselect);
                if (imgSelect.getVisibility() == View.GONE) {
                    Transfer down = (Transfer) mAdapterDown.getChild(groupPosition, childPosition);
                    if (down != null) {
                        if (groupPosition != 0) {
                            LogEx.d(tag, "down local file name = " + down.getFileName());
                            showProgress();
                            mMainManager.searchBTFilmURL(down.getFileName(), "");
                        }
                    }
                }
                return true;
            }

        });

        mListViewDown.setOnItemLongClickListener(this);
        mListViewDown.setXListViewListener(this);

        // Keeps one group open at a time. Expanding a group collapses the other, records it in
        // mUploadType, leaves selection mode if the group changed, and enables pull-to-load only
        // when more than 100 tasks lie past the offset. For example, dlNum 250 with downloadingPos
        // 100 leaves 150, so loading is enabled; with offset 200 only 50 remain, so it is
        // disabled.
        mListViewDown.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                if (groupPosition == 0) {
                    if (mUploadType != 1)
                        cancelSelectStatus();
                    mUploadType = 1;
                    if (dlNum - downloadingPos <= 100) {
                        mListViewDown.setPullLoadEnable(false);
                    } else {
                        mListViewDown.setPullLoadEnable(true);
                    }
                    if (mListViewDown.isGroupExpanded(1)) {
                        mListViewDown.collapseGroup(1);
                    }
                }
                if (groupPosition == 1) {
                    if (mUploadType != 2)
                        cancelSelectStatus();
                    mUploadType = 2;
                    if (completeNum - downloadedPos <= 100) {
                        mListViewDown.setPullLoadEnable(false);
                    } else {
                        mListViewDown.setPullLoadEnable(true);
                    }
                    if (mListViewDown.isGroupExpanded(0)) {
                        // After group 0 collapses, the list scrolls back up by one row per
                        // transferring task. The 200 ms delay lets the collapse lay out first.
                        mListViewDown.collapseGroup(0);
                        mListViewDown.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mListViewDown.smoothScrollByOffset(-dlNum);
                            }
                        }, 200L);
                    }
                }
            }
        });
        mAdapterDown = new TransferAdapter(getActivity(), 3, mTransferList);
        mAdapterDown.setCheckBoxClickLisener(this);
        mAdapterDown.setOnCheckBoxClickListener(this);
        mListViewDown.setAdapter(mAdapterDown);
        noContentTextView = (TextView) view
                .findViewById(R.id.transfer_up_no_content_img);
    }

    /**
     * Initialize transmission list
     */
    private void initGroupList() {
        // Group 0 also carries the free-space text, which prcessDiskInfo updates later through
        // transferGroup; group 1 has none.
        TransferGroup group = new TransferGroup();
        transferGroup = group;
        group.setGroupName(getString(R.string.text_downlaod_transferring));
        group.setTransferList(mListTransferDown);
        group.setType(4);
        group.setFreeSpace(Cache.hcSpace);
        mTransferList.add(group);

        TransferGroup group1 = new TransferGroup();
        group1.setGroupName(getString(R.string.text_download_transferred));
        group1.setTransferList(mListDownSuccessed);
        group1.setType(5);
        mTransferList.add(group1);

        // Expanding group 0 here runs the onGroupExpand listener set in initWidget, so mUploadType
        // becomes 1 and pull-to-load is set from the current totals.
        if (mTransferList.size() > 0) {
            mListViewDown.expandGroup(0);
        }
        mAdapterDown.notifyDataSetChanged();
    }

    /**
     * Initialize the master disk change dialog
     */
    private void initCommonDialog() {
        // This dialog cannot be dismissed by touching outside it, and its only action leaves the
        // transfer screen for MainActivity.
        mMasterDiskChangeDialog = new CommonDialog(getActivity());
        mMasterDiskChangeDialog.setTitle(R.string.text_masterdisk_change_remind);
        mMasterDiskChangeDialog.setMessage(R.string.text_masterdisk_change, 15);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 40, 0, 40);
        mMasterDiskChangeDialog.getContentView().setLayoutParams(params);
        mMasterDiskChangeDialog.setCanceledOnTouchOutside(false);
        mMasterDiskChangeDialog.setBottomButton(R.layout.view_disk_change_dialog_button);
        mMasterDiskChangeDialog.setMasterDiskChangeButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),MainActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });
    }

    /**
     * Delete dialog box
     */
    private void initDeleteDialog() {
        // The message is set in the btn_delete click each time before the dialog shows. Confirming
        // deletes the selected tasks locally and remotely, then leaves selection mode. Polled
        // results are ignored while the adapter is in select state, so the edited lists stay as
        // they are until cancelSelectStatus clears that state and the next cycle rebuilds them.
        mDeleteDialog = new CommonDialog(getActivity());
        mDeleteDialog.setTitle(R.string.text_masterdisk_change_remind);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 40, 0, 40);
        mDeleteDialog.getContentView().setLayoutParams(params);
        mDeleteDialog.setCanceledOnTouchOutside(true);
        mDeleteDialog.setPositiveButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete(mListTransferDown, mAdapterDown, mListPausedDown, mListDownSuccessed);
                mDeleteDialog.dismiss();
                LinkCallBack.getLinkInterface().startResponseTimer();
                cancelSelectStatus();
            }
        });
    }

    /**
     * Leaves selection mode only when the right label shows Select all or Select nothing, which is
     * how this fragment tells that selection mode is on; with the label at More it does nothing.
     * Unlike exitEditMode, it also turns pull-to-refresh back on.
     */
    private void cancelSelectStatus() {
        if (mRight.getText().equals(getString(R.string.text_local_video_edit_select_all))
                || mRight.getText().equals(getString(R.string.text_select_nothing))) {
            mListViewDown.setPullRefreshEnable(true);
            mRight.setText(getString(R.string.text_more));
            ((TransferActivity)getActivity()).setData(getString(R.string.text_transfer));
            mBack.setVisibility(View.VISIBLE);
            mCancel.setVisibility(View.GONE);
            mEditLayout.setVisibility(View.GONE);
            mListViewDown.setPadding(0, 0, 0, 0);
            mAdapterDown.setSelectState(false);
            mAdapterDown.selectAll(false);
            mAdapterDown.notifyDataSetChanged();
        }
    }

    /**
     * Display progress box
     */
    private void showProgress() {
        // Does nothing if the dialog is already showing, so overlapping requests share one dialog.
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * Hiding progress box
     */
    private void hideProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Start offset of the 100-item page containing pos, clamped to the last page
     */
    private int countPos(int pos, int mtotal) {
        // For example, pos 250 with 230 tasks gives page 3 of 3 and returns 200. Pos 350 gives
        // page 4, clamped to 3, so it also returns 200. With 200 tasks there are 2 pages, and pos
        // 200 returns 100. With no tasks the page count is 0, the clamp is skipped and the offset
        // follows pos alone.
        int page = (pos / 100) + 1;
        int count = 0;
        if (mtotal % 100 > 0) {
            count = mtotal / 100 + 1;
        } else {
            count = mtotal / 100;
        }
        if (count > 0 && page > count) {
            page = count;
        }
        return (page - 1) * 100;
    }

    /**
     * Start refresh task
     */
    private void startTimeTask() {
        // A cancelled Timer cannot schedule again, so cancelTimeTask drops it and a new one is
        // made here. The previous task is cancelled first so only one task keeps polling. A delay
        // of 0 makes the first poll immediate.
        if (timer == null) {
            timer = new Timer();
        }
        if (mytimeTask != null) {
            mytimeTask.cancel();
        }
        mytimeTask = new MytimeTask(this);
        timer.schedule(mytimeTask, 0, TIME);
    }

    /**
     * Cancellation refresh task
     */
    private void cancelTimeTask() {
        // Cancelling the Timer stops its tasks, and setting it to null lets startTimeTask build a
        // fresh one.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (mytimeTask != null) {
            mytimeTask.cancel();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Stops the manager and the polling. Pending ticks and results reach the fragment only through
     * weak references and return early once it is gone.
     */
    @Override
    public void onDestroy() {
        LogEx.d(tag, "TransferBTDownFragment onDestroy");
        super.onDestroy();
        mMainManager.destroy();
        cancelTimeTask();
        if (mMasterDiskChangeDialog != null) {
            mMasterDiskChangeDialog.dismiss();
        }
    }

    /**
     * Polling stops here and restarts in onResume or when the fragment is shown again.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogEx.d(tag, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
        cancelTimeTask();
        if (mMasterDiskChangeDialog != null) {
            mMasterDiskChangeDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
        // Restarting the task triggers an immediate query, so the lists refresh on every resume.
        startTimeTask();
    }

    @Override
    public void onDownLoadCheckBoxClicked(int position,boolean suspend) {
        // Pauses or resumes a single in-progress task. The position indexes mListTransferDown, and
        // the request id is the task id, an underscore and the raw, unmapped status, such as
        // "17_0".
        if (mListTransferDown != null && mListTransferDown.size() > 0) {
            Transfer transfer = mListTransferDown.get(position);
            if (transfer != null) {
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(transfer.getTaskId() + "_" + transfer.getStatus());
                showProgress();
                if (suspend) {
                    mMainManager.pauseJDDownloadTask(jsonArray);
                } else {
                    mMainManager.resumeJDDownloadTask(jsonArray);
                }
            }
        }
    }

    /**
     * Only rows with a negative id start selection mode; any other long press is consumed without
     * change. The row is marked at group mUploadType - 1 and child position - mUploadType - 1; for
     * example, position 5 with mUploadType 2 gives group 1, child 2. Both pull gestures are then
     * disabled, and the list is padded at the bottom while the edit bar shows.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        LogEx.w(tag, "BT onItemLongClick parent:" + parent + " view:" + view + "position:" + position + " id:" + id);
        if (id >= 0) {
            return true;
        }
        mRight.setText(getString(R.string.text_local_video_edit_select_all));
        mAdapterDown.setSelectState(true);
        mAdapterDown.selectItem(true, mUploadType -1, position -mUploadType - 1);
        mpostion = position;
        mAdapterDown.notifyDataSetChanged();
        // The runnable reads mpostion when it runs, 500 ms later, and re-selects that row after
        // the adapter change.
        mListViewDown.postDelayed(new Runnable() {

            @Override
            public void run() {
                mListViewDown.requestFocusFromTouch();
                mListViewDown.setSelection(mpostion);
            }
        }, 500);

        mEditLayout.setVisibility(View.VISIBLE);
        mBack.setVisibility(View.GONE);
        mCancel.setVisibility(View.VISIBLE);
        mCancel.setText(R.string.btn_cancel);
        mListViewDown.setPadding(0, 0, 0,
                (int)getResources().getDimension(R.dimen.y72));
        mListViewDown.setPullLoadEnable(false);
        mListViewDown.setPullRefreshEnable(false);
        return true;
    }

    /**
     * Selection mode is a small state machine kept in the right label's text. More means normal
     * mode, Select all means selection mode where the next tap selects the open group, and Select
     * nothing means the next tap clears it. Each branch below decides by this label, so changing
     * those strings or setting the label elsewhere changes the behaviour.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A left title tap finishes the activity when the back arrow shows; otherwise it acts
            // as Cancel and leaves selection mode the way cancelSelectStatus does.
            case R.id.trans_titlebar_layout_left:
                if (mBack.getVisibility() == View.VISIBLE) {
                    getActivity().finish();
                } else {
                    if (mRight.getText().equals(getString(R.string.text_local_video_edit_select_all))
                            || mRight.getText().equals(getString(R.string.text_select_nothing))) {
                        mListViewDown.setPullRefreshEnable(true);
                        mRight.setText(getString(R.string.text_more));
                        ((TransferActivity) getActivity()).setData(getString(R.string.text_transfer));
                        mBack.setVisibility(View.VISIBLE);
                        mCancel.setVisibility(View.GONE);
                        mEditLayout.setVisibility(View.GONE);
                        mListViewDown.setPadding(0, 0, 0, 0);
                        mAdapterDown.setSelectState(false);
                        mAdapterDown.selectAll(false);
                        mAdapterDown.notifyDataSetChanged();
                    }
                }
                break;
            // A right title tap opens the pop-up menu from More. Otherwise it toggles between
            // selecting every task of the open group and none, and updates the title count and the
            // delete button.
            case R.id.trans_titlebar_layout_right:
                if (mRight.getText().equals(getString(R.string.text_more))) {
                    trans_titlebar_layout_right_setting();
                } else {
                    if (mRight.getText().equals(getString(R.string.text_local_video_edit_select_all))) {
                        mRight.setText(getString(R.string.text_select_nothing));
                        mAdapterDown.selectAll(true, mUploadType - 1);
                        int count = mAdapterDown.getSelectAllCount();
                        if (count > 0) {
                            mClear.setEnabled(true);
                        } else {
                            mClear.setEnabled(false);
                        }
                        ((TransferActivity) getActivity()).setData(String.format(getString(R.string.text_select_num_count), String.valueOf(count)));
                        mAdapterDown.notifyDataSetChanged();
                    } else if (mRight.getText().equals(getString(R.string.text_select_nothing))) {
                        mRight.setText(getString(R.string.text_local_video_edit_select_all));
                        mAdapterDown.selectAll(false, mUploadType - 1);
                        mAdapterDown.getSelectAllCount();
                        mClear.setEnabled(false);
                        ((TransferActivity) getActivity()).setData(String.format(getString(R.string.text_select_num_count), String.valueOf(0)));
                        mAdapterDown.notifyDataSetChanged();
                    }
                }
                break;
            // The Edit item enters selection mode from More. If selection mode is already on, it
            // toggles select all and none like the right title tap. In every case the edit bar is
            // shown and the back arrow is swapped for Cancel.
            case R.id.layout_transfer_edit:
                if (popMore != null && popMore.isShowing()) {
                    popMore.dismiss();
                }
                if (mRight.getText().equals(getString(R.string.text_more))) {
                    mRight.setText(getString(R.string.text_local_video_edit_select_all));
                    // Entering selection mode keeps earlier selections, so the delete button
                    // follows the current count.
                    if (mAdapterDown.getSelectAllCount() > 0) {
                        mClear.setEnabled(true);
                    } else {
                        mClear.setEnabled(false);
                    }
                    mAdapterDown.setSelectState(true);
                    mListViewDown.setPullLoadEnable(false);
                    mListViewDown.setPullRefreshEnable(false);
                    mAdapterDown.notifyDataSetChanged();
                } else if (mRight.getText().equals(getString(R.string.text_local_video_edit_select_all))) {
                    mRight.setText(getString(R.string.text_select_nothing));
                    mAdapterDown.selectAll(true, mUploadType - 1);
                    int count = mAdapterDown.getSelectAllCount();
                    mClear.setEnabled(true);
                    ((TransferActivity) getActivity()).setData(String.format(getString(R.string.text_select_num_count), String.valueOf(count)));
                    mAdapterDown.notifyDataSetChanged();
                } else if (mRight.getText().equals(getString(R.string.text_select_nothing))) {
                    mRight.setText(getString(R.string.text_local_video_edit_select_all));
                    mAdapterDown.selectAll(false, mUploadType -1);
                    mAdapterDown.getSelectAllCount();
                    mClear.setEnabled(false);
                    ((TransferActivity) getActivity()).setData(String.format(getString(R.string.text_select_num_count), String.valueOf(0)));
                    mAdapterDown.notifyDataSetChanged();
                }
                mEditLayout.setVisibility(View.VISIBLE);
                mListViewDown.setPadding(0, 0, 0, (int)getResources().getDimension(R.dimen.y72));
                mBack.setVisibility(View.GONE);
                mCancel.setVisibility(View.VISIBLE);
                mCancel.setText(R.string.btn_cancel);
                break;
            // For the Suspend all item, the label picks the action and is flipped at once, before
            // any answer arrives. trans_titlebar_layout_right_setting sets it again from the lists
            // the next time the menu opens.
            case R.id.layout_transfer_suspend_all:
                if (popMore != null && popMore.isShowing()) {
                    popMore.dismiss();
                }

                if (mListTransferDown.size() >= 0) {
                    if (tvSuspendAllText.getText().equals(getString(R.string.btn_suspend_all))) {
                        suspendAll();
                        tvSuspendAllText.setText(getString(R.string.btn_start_all));
                    } else if (tvSuspendAllText.getText().equals(getString(R.string.btn_start_all))) {
                        restartAll();
                        tvSuspendAllText.setText(getString(R.string.btn_suspend_all));
                    }
                }
                break;
            // The dialog opens only when something is selected in either list. The other warning
            // text is used when a selected in-progress task has mapped status 1, 2 or 3.
            case R.id.btn_delete:
                if (isSelectListItem(mListTransferDown) || isSelectListItem(mListDownSuccessed)) {
                    if (isSelectHasTransfering(mListTransferDown)) {
                        mDeleteDialog.setMessage(R.string.text_transfer_delete_content1, 15);
                    } else {
                        mDeleteDialog.setMessage(R.string.text_transfer_delete_content, 15);
                    }
                    mDeleteDialog.showAtBottom();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends one pause request listing every in-progress task whose mapped status is 1 or 2. For
     * example, raw "0" maps to "2" and is included, while raw "9" maps to "3" and is left out. The
     * request is sent even when no task matches.
     */
    private void suspendAll() {
        Transfer transfer;
        String status;
        JSONArray jsonArray = new JSONArray();
        int len = mListTransferDown.size();
        for (int i = 0; i < len; i++) {
            transfer = mListTransferDown.get(i);
            status = transStatus(transfer.getStatus());
            LogEx.d(tag, "suspend all status:" + status);
            if (transfer != null) {
                if (status.equals("2") || status.equals("1")) {
                    jsonArray.put(transfer.getTaskId() + "_" + transfer.getStatus());
                }
            }
        }
        LogEx.d(tag, "suspend all jsonarray:" + jsonArray.toString());
        showProgress();
        mMainManager.pauseJDDownloadTask(jsonArray);
    }

    /**
     * Mirror of suspendAll. It resumes every task whose mapped status is 3 or 4, the same statuses
     * that put a task in the paused list.
     */
    private void restartAll() {
        Transfer transfer;
        String status;
        JSONArray jsonArray = new JSONArray();
        int len = mListTransferDown.size();
        for (int i = 0; i < len; i++) {
            transfer = mListTransferDown.get(i);
            status = transStatus(transfer.getStatus());
            LogEx.d(tag, "restart all status:"+status);
            if (transfer != null) {
                if (status.equals("3") || status.equals("4")) {
                    jsonArray.put(transfer.getTaskId() + "_" + transfer.getStatus());
                }
            }
        }
        showProgress();
        mMainManager.resumeJDDownloadTask(jsonArray);
    }


    /**
     * Returns true at the first selected non-null entry; an empty list gives false.
     */
    private boolean isSelectListItem(List<Transfer> transfers) {
        int len = transfers.size();
        Transfer transfer;
        for (int i = 0; i < len; i++) {
            transfer = transfers.get(i);
            if (transfer != null) {
                if (transfer.isSelected()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Looks only at selected entries, and a selected task with mapped status 0 or 4 does not
     * count.
     */
    private boolean isSelectHasTransfering(List<Transfer> transfers) {
        int len = transfers.size();
        Transfer transfer;
        String status;
        for (int i = 0; i < len; i++) {
            transfer = transfers.get(i);
            if (transfer != null) {
                if (transfer.isSelected()) {
                    status = transStatus(transfer.getStatus());
                    LogEx.d(tag,"status:"+status);
                    if (status.equals("2") || status.equals("3") || status.equals("1")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Splits the selected tasks into in-progress and finished, and builds for each group parallel
     * arrays of request ids, file names and local paths in the same order. When anything is
     * selected, it sends two delete requests, "true" for the in-progress set and "false" for the
     * finished set, even if one set is empty. It then removes the tasks locally at once, without
     * waiting for an answer.
     */
    private void delete(List<Transfer> transfers, TransferAdapter adapter,
            List<Transfer> pausedList, List<Transfer> successList) {
        List<Transfer> tmp = new ArrayList<Transfer>();
        JSONArray transferingArray = new JSONArray();
        JSONArray transferingnameArray = new JSONArray();
        JSONArray transferingpathArray = new JSONArray();
        JSONArray successArray = new JSONArray();
        JSONArray successnameArray = new JSONArray();
        JSONArray successpathArray = new JSONArray();
        for (int i = 0, len = transfers.size(); i < len; i++) {
            Transfer transfer = transfers.get(i);
            if (transfer != null) {
                if (transfer.isSelected()) {
                    tmp.add(transfer);
                    transferingArray
                            .put(transfer.getTaskId() + "_" + transfer.getStatus());
                    transferingnameArray.put(transfer.getFileName());
                    transferingpathArray.put(transfer.getLocalPath());
                }
            }
        }
        for (int i = 0, len = successList.size(); i < len; i++) {
            Transfer transfer = successList.get(i);
            if (transfer != null) {
                if (transfer.isSelected()) {
                    tmp.add(transfer);
                    successArray
                            .put(transfer.getTaskId() + "_" + transfer.getStatus());
                    successnameArray.put(transfer.getFileName());
                    successpathArray.put(transfer.getLocalPath());

                }
            }
        }
        if (tmp.size() > 0) {
            mMainManager.deleteJDDownloadTask(transferingArray,transferingnameArray,transferingpathArray, "true");
            mMainManager.deleteJDDownloadTask(successArray,successnameArray,successpathArray, "false");
            transfers.removeAll(tmp);
            // Paused tasks are also in the in-progress list, so they were already collected above;
            // they only need removing here.
            pausedList.removeAll(tmp);
            successList.removeAll(tmp);
        }
    }

    /**
     * Leaves selection mode without checking the label first and without re-enabling
     * pull-to-refresh.
     */
    @Override
    public void exitEditMode() {
        mRight.setText(getString(R.string.text_more));
        ((TransferActivity)getActivity()).setData(getString(R.string.text_transfer));
        mBack.setVisibility(View.VISIBLE);
        mCancel.setVisibility(View.GONE);
        mEditLayout.setVisibility(View.GONE);
        mListViewDown.setPadding(0, 0, 0, 0);
        mAdapterDown.setSelectState(false);
        mAdapterDown.selectAll(false);
        mAdapterDown.notifyDataSetChanged();
    }

    @Override
    public void queryCurrentIndex(int index) {
        currentPage = index;
    }

    /**
     * Maps a raw task status to the status codes used by the lists
     */
    private String transStatus(String status) {
        // Codes not listed are returned unchanged, so raw "1", "2" or "5" pass through as
        // themselves. The lists treat "0" as finished, "1" and "2" as tasks that can be paused,
        // and "3" and "4" as tasks that can be resumed. The input must not be null, because equals
        // is called on it.
        if (status.equals("11")) {
            status = "0";
        } else if (status.equals("0")) {
            status = "2";
        } else if (status.equals("8")) {
            status = "1";
        } else if (status.equals("9")
                || status.equals("10")) {
            status = "3";
        } else if (status.equals("12") || status.equals("37") || status.equals("38")) {
            status = "4";
        } else if (status.equals("15")) {
            status = "5";
        }
        return status;
    }

    /**
     * Processing of task information results
     */
    private void processDownloadData(List<Transfer> list) {
        processTransListData(list, mListTransferDown, mListDownSuccessed,
                mListPausedDown, mAdapterDown);
    }

    /**
     * Rebuilds the three lists from one cycle's results. It skips entirely, clearing isModify,
     * while a modify is pending, the delete dialog is open or selection mode is on, so user edits
     * are not overwritten. Because the lists are cleared first, the contains and indexOf checks
     * below only catch repeats within the same batch. Finished tasks end up in reverse input
     * order, and other tasks keep input order.
     */
    private void processTransListData(List<Transfer> list, List<Transfer> listTransfer,
            List<Transfer> listSuccessed, List<Transfer> listPaused,
            TransferAdapter adapter) {
        Transfer btInfo;
        String status;
        if (isModify || mDeleteDialog.isShowing() || mAdapterDown.getSelectState()) {
            isModify = false;
            return;
        }
        mListTransferDown.clear();
        mListDownSuccessed.clear();
        mListPausedDown.clear();
        int len = list.size();
        for (int i = 0; i < len; i++) {
            btInfo = list.get(i);
            if (btInfo != null) {
                status = btInfo.getStatus();
                status = transStatus(status);
                if (status.equals("0") && !listSuccessed.contains(btInfo)) {
                    if (listSuccessed.size() > 0) {
                        listSuccessed.add(0, btInfo);
                    } else {
                        listSuccessed.add(btInfo);
                    }
                } else {
                    // Reached only when an earlier entry of this batch already put the task in the
                    // finished list; any running copy of it is dropped from group 0.
                    if (listSuccessed.contains(btInfo)) {
                        listTransfer.remove(btInfo);
                        adapter.notifyDataSetChanged();
                    } else {
                        if (!listTransfer.contains(btInfo)) {
                            listTransfer.add(btInfo);
                            adapter.notifyDataSetChanged();
                        } else {
                            // For a repeat, the first entry is kept and the newer progress fields
                            // are copied onto it.
                            int index = listTransfer.indexOf(btInfo);
                            if (index != -1) {
                                listTransfer.get(index).setTitle(btInfo.getFileName());
                                listTransfer.get(index).setTransSpeed(btInfo.getTransSpeed());
                                listTransfer.get(index).setTransferredSize(btInfo.getTransferredSize());
                                listTransfer.get(index).setTransPercent(btInfo.getTransPercent());
                                listTransfer.get(index).setTransStatus(btInfo.getTransStatus());
                            }
                        }
                        // Tasks added to group 0 with mapped status 3 or 4 join the paused list,
                        // and a later repeat with another status takes them out again.
                        if (status.equals("3") || status.equals("4")) {
                            if (!listPaused.contains(btInfo)) {
                                listPaused.add(btInfo);
                            }
                        } else {
                            if (listPaused.contains(btInfo)) {
                                listPaused.remove(btInfo);
                            }
                        }
                    }
                }

            }
        }
        // Same pull-to-load rule as in onGroupExpand, applied to whichever group is open.
        if (mListViewDown.isGroupExpanded(0)) {
            if (dlNum - downloadingPos <= 100) {
                mListViewDown.setPullLoadEnable(false);
            } else {
                mListViewDown.setPullLoadEnable(true);
            }
        }
        if (mListViewDown.isGroupExpanded(1)) {
            if (completeNum - downloadedPos <= 100) {
                mListViewDown.setPullLoadEnable(false);
            } else {
                mListViewDown.setPullLoadEnable(true);
            }
        }
        prcessUploadGroup();
    }

    private void prcessUploadGroup() {
        // Ends the refresh and load-more animations and redraws the list. It does nothing while a
        // modify is pending, the delete dialog is open or selection mode is on, and it clears
        // isModify when it skips.
        if (isModify || mDeleteDialog.isShowing() || mAdapterDown.getSelectState()) {
            isModify = false;
            return;
        }
        mListViewDown.stopRefresh();
        mListViewDown.stopLoadMore();
        mAdapterDown.notifyDataSetChanged();
    }

    /**
     * Applies progress updates to the download lists
     */
    private void prcessDownloadProgress(List<Transfer> transfer) {
        processTransferData(transfer, mListTransferDown, mListDownSuccessed,
                mListPausedDown, mAdapterDown, TRANSFER_DOWN);
    }

    /**
     * Transmission list processing of progress information
     */
    private void processTransferData(List<Transfer> transferList,
            List<Transfer> listTransfer, List<Transfer> listSuccessed,
            List<Transfer> listPaused, TransferAdapter adapter, int type) {
        // Works on getTransStatus values directly, without transStatus. Status 0 or 5 ends a task:
        // both remove it from the paused and running lists, and 0 also moves it to the front of
        // the finished list under its running entry's title. New tasks are appended. Known ones
        // get title, percent, size and status, plus file size and speed while the status is 2. It
        // returns right after an ended or newly added task, so later entries of that batch are not
        // handled in the same call.
        for (Transfer transfer : transferList) {
            int index;
            String status = transfer.getTransStatus();
            // Listen to the end of the task
            if (status.equals("0") || status.equals("5")) {
                index = listTransfer.indexOf(transfer);
                if (status.equals("0")) {
                    if (index != -1) {
                        transfer.setTitle(listTransfer.get(index).getFileName());
                    }
                    if (!listSuccessed.contains(transfer)) {
                        if (listSuccessed.size() > 0) {
                            listSuccessed.add(0, transfer);
                        } else {
                            listSuccessed.add(transfer);
                        }
                    }
                }
                listPaused.remove(transfer);
                // The scan must run before remove(index), because it reads the entry at that index
                // from mListTransferDown.
                if (index != -1) {
                    // When the download is done, let the media scanner pick up the file
                    notifyAndroidToScan(status, index);
                    listTransfer.remove(index);
                    prcessUploadGroup();
                    processBtnStatus(status, transfer, listPaused);
                }
                return;
            } else {
                // Add tasks that are not in the list yet
                if (!listTransfer.contains(transfer)) {
                    listTransfer.add(transfer);
                    prcessUploadGroup();
                    processBtnStatus(status, transfer, listPaused);
                    return;
                }
                index = listTransfer.indexOf(transfer);
                if (index == -1) {
                    return;
                }
                Transfer tranferring = listTransfer.get(index);
                LogEx.d(tag, "filename:" + tranferring.getFileName() + "index:" + listTransfer.get(index).getFileName());
                tranferring.setTitle(transfer.getFileName());
                tranferring.setTransPercent(transfer.getTransPercent());
                tranferring.setTransferredSize(transfer.getTransferredSize());
                if (status.equals("2")) {
                    tranferring.setFileSize(transfer.getFileSize());
                    tranferring.setTransSpeed(transfer.getTransSpeed());
                }
                tranferring.setTransStatus(transfer.getTransStatus());
                processBtnStatus(status, transfer, listPaused);
            }
        }
        prcessUploadGroup();
    }

    /**
     * Keeps the paused list in step with one task: status 3 or 4 adds it once, and any other
     * status removes it.
     */
    private void processBtnStatus(String status, Transfer transfer,
            List<Transfer> listPaused) {
        if (status.equals("3") || status.equals("4")) {
            if (!listPaused.contains(transfer)) {
                listPaused.add(transfer);
            }
        } else {
            if (listPaused.contains(transfer)) {
                listPaused.remove(transfer);
            }
        }
    }

    /**
     * Reads mListTransferDown rather than the list passed to processTransferData, which is the
     * same object here. Only status 0 triggers a scan.
     */
    private void notifyAndroidToScan(String status, int index) {
        if (status.equals("0")) {
            Transfer down = mListTransferDown.get(index);
            if (down != null) {
                // The download completes
                fileScan(down.getLocalPath());
            }
        }
    }

    private void fileScan(String file) {
        Uri data = Uri.parse("file://" + file);
        getActivity().sendBroadcast(
                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));
    }

    @Override
    public void checkBoxIsChecked(boolean ischeck) {
        // Outside selection mode the callback is ignored. Inside it, the delete button is enabled
        // only with at least one task selected, and the title shows the count.
        if (mAdapterDown.getSelectState()) {
            int count = mAdapterDown.getSelectAllCount();
            if (count == 0) {
                mClear.setEnabled(false);
            } else {
                mClear.setEnabled(true);
            }
            ((TransferActivity) getActivity()).setData(String.format(getString(R.string.text_select_num_count),String.valueOf(count)));
            mAdapterDown.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * Showing the fragment again restarts polling. Hiding needs no cancel, because the timer task
     * cancels itself when it finds the fragment hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            startTimeTask();
        }
    }

    /**
     * Handles polling ticks on the thread that created it, the main thread in onCreateView. It
     * ignores ticks once the fragment is gone or hidden.
     */
    private static class MyHandler extends Handler {
        private WeakReference<TransferBTDownFragment> mWeakReference;

        public MyHandler(TransferBTDownFragment activity) {
            this.mWeakReference = new WeakReference<TransferBTDownFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            TransferBTDownFragment activity = mWeakReference.get();
            if (activity == null || activity.isHidden()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // Refresh download
                    activity.count = 0;
                    activity.mTempList.clear();
                    int pos = activity.countPos(downloadingPos, activity.dlNum);
                    LogEx.w(tag, "countPos:" + pos);
                    activity.mMainManager.queryJDDownloadTask("0", pos);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onRefresh() {
        // Pull-down moves the open group's offset back one page of 100 unless it would go below
        // zero, so 100 becomes 0 but 0 stays 0. It then starts a new cycle, and the first query
        // uses downloadingPos directly, not through countPos.
        if (mListViewDown.isGroupExpanded(0)) {
            int tmpPos = downloadingPos -100;
            if (tmpPos >= 0) {
                downloadingPos = downloadingPos -100;
            }
        }
        if (mListViewDown.isGroupExpanded(1)) {
            int tmpPos = downloadedPos -100;
            if (tmpPos >= 0) {
                downloadedPos = downloadedPos -100;
            }
        }
        count= 0;
        mTempList.clear();
        mMainManager.queryJDDownloadTask("0",downloadingPos);
    }

    @Override
    public void onLoadMore() {

        // Moves the open group's offset forward by 100 only while tasks remain past the new
        // offset. With dlNum 250, 100 becomes 200; with dlNum 200, it stays 100. It then starts a
        // new cycle the way onRefresh does.
        if (mListViewDown.isGroupExpanded(0)) {
            int tmpPos = downloadingPos +100;
            if (dlNum>tmpPos) {
                downloadingPos = downloadingPos +100;
            }
        }
        if (mListViewDown.isGroupExpanded(1)) {
            int tmpPos = downloadedPos +100;
            if (completeNum>tmpPos) {
                downloadedPos = downloadedPos +100;
            }
        }
        count = 0;
        mTempList.clear();
        mMainManager.queryJDDownloadTask("0",downloadingPos);
    }

    /**
     * Receives MainManager results on the main thread. Messages are dropped once the fragment is
     * gone or its activity is finishing; every other message first dismisses the host activity's
     * dialog.
     */
    private static class TransferredBTHandler extends Handler {
        private WeakReference<TransferBTDownFragment> mWeakReference;

        public TransferredBTHandler(TransferBTDownFragment fragent) {
            super();
            mWeakReference = new WeakReference<TransferBTDownFragment>(fragent);
        }

        @Override
        public void handleMessage(Message msg) {

            TransferBTDownFragment fragment = mWeakReference.get();
            if (fragment == null || fragment.getActivity() == null
                    || fragment.getActivity().isFinishing()) {
                return;
            }
            TransferActivity act = (TransferActivity) fragment.getActivity();
            act.dismissDialog();
            String errorcode;
            Film film;
            String url;
            switch (msg.what) {
                // Message 81 carries the film list from searchBTFilmURL. The first film's URL is
                // opened with a MIME type looked up from a dot plus its file type, so "mp4" is
                // looked up as ".mp4". An empty list or an empty URL shows the failure toast.
                case 81:
                    fragment.hideProgress();
                    List<Film> videoList = (List<Film>) msg.obj;
                    if (!videoList.isEmpty()) {
                        film = videoList.get(0);
                        url = film.getUrlWgetPath();
                        if (!TextUtils.isEmpty(url)) {
                            MIMEType.openUrlFile(url, MIMEType.getMIMEType("." + film.getFileType()), fragment.getActivity());
                        } else {
                            LogEx.p(tag, "toast_storage_no_space", "P_39005");
                            ToastUtils.showToast(R.string.toast_query_bt_video_url_fail);
                        }
                    } else {
                        LogEx.p(tag, "toast_storage_no_space", "P_39005");
                        ToastUtils.showToast(R.string.toast_query_bt_video_url_fail);
                    }
                    break;
                case 82:
                    fragment.hideProgress();
                    LogEx.p(tag, "toast_storage_no_space", "P_39005");
                    ToastUtils.showToast(R.string.toast_query_bt_video_url_fail);
                    break;

                // Messages 242 to 245 each show a disk-state toast and change no list.
                case 242:
                    LogEx.p(tag, "toast_storage_no_space", "P_39000");
                    ToastUtils.showToast(R.string.toast_storage_no_space);
                    break;
                case 243:
                    LogEx.p(tag, "toast_masterdisk_initialization", "P_39002");
                    ToastUtils.showToast(R.string.toast_masterdisk_initialization);
                    break;
                case 244:
                    LogEx.p(tag, "toast_masterdisk_temphigh", "P_39001");
                    ToastUtils.showToast(R.string.toast_masterdisk_temphigh);
                    break;
                case 245:
                    LogEx.p(tag, "toast_masterdisk_format", "P_39003");
                    ToastUtils.showToast(R.string.toast_masterdisk_format);
                    break;
                // Message 265 carries the free-space answer requested at the end of each cycle;
                // group 0 is redrawn to show it.
                case 265:
                    if (msg.obj != null) {
                        LogEx.w(tag, "query disk space success");
                        DiskSpaceInfo info = (DiskSpaceInfo) msg.obj;
                        LogEx.w(tag, "space info = " + info.toString());
                        fragment.prcessDiskInfo(info);
                        fragment.mAdapterDown.notifyDataSetChanged();
                    }

                    break;

                // Task-list answer, one per query of a cycle. The totals are replaced each time,
                // and the tasks are appended to mTempList so one cycle merges both answers. If
                // both totals are zero, the pull animations stop at once.
                case 102:
                    List<Transfer> list = (List<Transfer>) msg.obj;
                    fragment.dlNum = msg.arg1;
                    fragment.completeNum = msg.arg2;
                    fragment.mAdapterDown.setDlNum(fragment.dlNum);
                    fragment.mAdapterDown.setCompleteNum(fragment.completeNum);
                    fragment.mTempList.addAll(list);
                    fragment.count++;
                    if (fragment.dlNum == 0 && fragment.completeNum == 0) {
                        fragment.mListViewDown.stopRefresh();
                        fragment.mListViewDown.stopLoadMore();
                    }
                    // The first answer asks for the finished page at its clamped offset; for
                    // example, downloadedPos 300 with 250 finished tasks queries offset 200. The
                    // second answer asks for free space, sets pull-to-load and applies the
                    // collected tasks.
                    if (fragment.count == 1) {
                        int pos = fragment.countPos(downloadedPos, fragment.completeNum);
                        fragment.mMainManager.queryJDDownloadTask("1", pos);
                    } else {
                        fragment.mMainManager.queryDiskFreeSpace();
                        if (fragment.mListViewDown.isGroupExpanded(0)) {
                            if (fragment.dlNum - downloadingPos <= 100) {
                                fragment.mListViewDown.setPullLoadEnable(false);
                            } else {
                                fragment.mListViewDown.setPullLoadEnable(true);
                            }
                        }
                        if (fragment.mListViewDown.isGroupExpanded(1)) {
                            if (fragment.completeNum - downloadedPos <= 100) {
                                fragment.mListViewDown.setPullLoadEnable(false);
                            } else {
                                fragment.mListViewDown.setPullLoadEnable(true);
                            }
                        }
                        LinkCallBack.getLinkInterface().clearScanTimer();
                        if (fragment.mTempList != null && fragment.mTempList.size() > 0) {
                            // When edits block the rebuild, isModify is cleared here, so the next
                            // cycle applies normally.
                            if (fragment.isModify || fragment.mDeleteDialog.isShowing() || fragment.mAdapterDown.getSelectState()) {
                                fragment.isModify = false;
                            } else {
                                fragment.noContentTextView.setVisibility(View.GONE);
                                fragment.processDownloadData(fragment.mTempList);
                            }
                        } else {
                            // With nothing collected, the lists are still rebuilt so they end up
                            // empty, subject to the same guard inside processTransListData.
                            fragment.processDownloadData(fragment.mTempList);
                            // The empty hint appears only when all three lists are empty after the rebuild.
                            if ((fragment.mListTransferDown != null && fragment.mListTransferDown.size() <= 0)
                                    && (fragment.mListDownSuccessed != null && fragment.mListDownSuccessed.size() <= 0)
                                    && (fragment.mListPausedDown != null && fragment.mListPausedDown.size() <= 0)) {
                                fragment.mAdapterDown.notifyDataSetChanged();
                                fragment.noContentTextView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    break;
                // A query failure shows its error code only when the code is non-empty and the
                // host is on page 2.
                case 103:
                    LinkCallBack.getLinkInterface().clearScanTimer();
                    errorcode = (String) msg.obj;
                    LogEx.d(tag, "errorcode:" + errorcode);
                    if (!TextUtils.isEmpty(errorcode)) {
                        if (fragment.currentPage == 2) {
                            LogEx.p(tag, "toast_storage_no_space", "P_39004");
                            ToastUtils.showToast(String.format(fragment.getActivity().getResources()
                                    .getString(R.string.toast_query_task_error), errorcode));
                        }
                    }
                    break;
                // A modify success starts a new query cycle with isModify set, so the first
                // rebuild after it is skipped. When arg1 is 13013, the first such message is
                // ignored (msgCount becomes 1), and the second goes ahead and resets the counter
                // to 0.
                case 257:
                    LogEx.e(tag, "MSG_MODIFY_JD_DOWNLOAD_TASK_SUCCESS");
                    if (msg.arg1 == 13013) {
                        fragment.msgCount++;
                        if (fragment.msgCount <= 1) {
                            break;
                        } else {
                            fragment.msgCount = 0;
                        }
                    }
                    fragment.hideProgress();
                    LinkCallBack.getLinkInterface().clearScanTimer();
                    fragment.count = 0;
                    fragment.isModify = true;
                    fragment.mMainManager.queryJDDownloadTask("0", downloadingPos);
                    break;
                case 258:
                    fragment.hideProgress();
                    LinkCallBack.getLinkInterface().clearScanTimer();
                    LogEx.p(tag, "toast_storage_no_space", "P_39007");
                    LogEx.d(tag, "修改JD下载任务失败");
                    break;
                // Connection failure toast, also shown only on page 2.
                case 4:
                    LinkCallBack.getLinkInterface().clearScanTimer();
                    if (fragment.currentPage == 2) {
                        LogEx.p(tag, "toast_storage_no_space", "P_39006");
                        ToastUtils.showToast(R.string.toast_connect_server_fail);
                    }
                    break;
                // Opens the dialog that sends the user back to MainActivity.
                case 239:
                    fragment.mMasterDiskChangeDialog.showAtBottom();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Parses the free-space string as a long, then stores its formatted text in the shared Cache
     * and in group 0. If the value is missing or not a number, the NumberFormatException is caught
     * and the previous text stays.
     */
    private void prcessDiskInfo(DiskSpaceInfo info) {
        try {
            String freeSpace = FileUtils.showFileSize(Long.parseLong(info.getDiskfreespace()));
            Cache.hcSpace = freeSpace;
            transferGroup.setFreeSpace(Cache.hcSpace);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the Timer thread, so it only posts message 1 to myHandler. It cancels itself for
     * good once the fragment is collected or hidden, and startTimeTask must then schedule a new
     * task.
     */
    private static class MytimeTask extends TimerTask {
        private WeakReference<TransferBTDownFragment> mWeakReference;

        public MytimeTask(TransferBTDownFragment activity) {
            mWeakReference = new WeakReference<TransferBTDownFragment>(activity);
        }

        @Override
        public void run() {
            TransferBTDownFragment activity = mWeakReference.get();
            if (activity == null || activity.isHidden()) {
                cancel();
                return;
            }
            Message message = new Message();
            message.what = 1;
            activity.myHandler.sendMessage(message);
        }
    }

    //Switch the state of the layout in the upper right corner
    private void trans_titlebar_layout_right_suspend(boolean status, int resid) {
        // A non-zero resid replaces the item's label. When enabled, the icon follows the label:
        // continue for Start all and pause for Suspend all. When disabled, the item is grayed with
        // the disabled icon and stops taking clicks.
        if (resid != 0){
            tvSuspendAllText.setText(resid);
        }
        if (status) {
            suspendText.setTextColor(getResources().getColor(R.color.text_primary));
            if (resid == R.string.btn_start_all) {
                suspendImageView.setImageResource(R.drawable.icon_sort_continue);
            } else if (resid == R.string.btn_suspend_all) {
                suspendImageView.setImageResource(R.drawable.icon_sort_pause);
            }
            suspendLayout.setEnabled(true);
        } else {
            suspendText.setTextColor(getResources().getColor(R.color.gray));
            suspendImageView.setImageResource(R.drawable.icon_sort_continue_disable);
            suspendLayout.setEnabled(false);
        }
    }
    /**
     * Enables the Edit item, or grays it out, with matching text color and icon.
     */
    private void trans_titlebar_layout_right_Edit(boolean status) {
        if (status) {
            editText.setTextColor(getResources().getColor(R.color.text_primary));
            editImageView.setImageResource(R.drawable.icon_sort_select_edit);
            editLayout.setEnabled(true);
        } else {
            editImageView.setImageResource(R.drawable.icon_sort_select_edit_disable);
            editText.setTextColor(getResources().getColor(R.color.gray));
            editLayout.setEnabled(false);
        }
    }

    //Upper right corner of the pop-up window
    private void trans_titlebar_layout_right_setting() {
        // The menu is shown first and its items are set afterwards. With group 0 open, any paused
        // task makes the item read Start all even if others run, running tasks alone give Suspend
        // all, and no tasks disables both items. With group 1 open, Suspend all is always disabled
        // and Edit follows whether finished tasks exist. With no group open, both are disabled.
        popMore.showTopRight();
        if (mListViewDown.isGroupExpanded(0) || mListViewDown.isGroupExpanded(1)) {
            if (mUploadType == 1) {
                if (!mListPausedDown.isEmpty()) {
                    trans_titlebar_layout_right_suspend(true, R.string.btn_start_all);
                    trans_titlebar_layout_right_Edit(true);
                } else if (!mListTransferDown.isEmpty()) {
                    trans_titlebar_layout_right_suspend(true, R.string.btn_suspend_all);
                    trans_titlebar_layout_right_Edit(true);
                } else {
                    trans_titlebar_layout_right_suspend(false, R.string.btn_start_all);
                    trans_titlebar_layout_right_Edit(false);
                }
            } else if (mUploadType ==2 ){
                if (mListDownSuccessed.isEmpty()) {
                    trans_titlebar_layout_right_suspend(false, R.string.btn_start_all);
                    trans_titlebar_layout_right_Edit(false);
                } else {
                    trans_titlebar_layout_right_suspend(false, R.string.btn_start_all);
                    trans_titlebar_layout_right_Edit(true);
                }
            }
        } else {
            trans_titlebar_layout_right_suspend(false, R.string.btn_start_all);
            trans_titlebar_layout_right_Edit(false);
        }
    }
}
