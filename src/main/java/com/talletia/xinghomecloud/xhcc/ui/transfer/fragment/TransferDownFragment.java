/*
 * Shows download tasks in an expandable list with three groups (in progress, succeeded, failed)
 * and lets the user open, pause, resume, select, delete and clear them. A Timer runs MytimeTask
 * every five seconds; it sends a message to MyHandler, which asks MainManager for the expanded
 * group's rows, and MainManager, built with TransferredHandler, delivers results as messages to
 * it. Those replies are merged into the per-group lists on the main thread, and a
 * MSG_UPDATE_DOWN_LIST message then refreshes the adapter. The static mUploadType (1, 2 or 3 for
 * groups 0, 1 or 2), together with the static page offsets and totals, decides which query is sent
 * and how paging works. Selection mode is tracked by the text of the title bar's right label, and
 * the popup menu items read the same lists to decide whether they are enabled.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.support.v4.app.Fragment;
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
import com.talletia.xinghomecloud.xhcc.sdk.entity.Transfer;
import com.talletia.xinghomecloud.xhcc.sdk.entity.TransferGroup;
import com.talletia.xinghomecloud.xhcc.sdk.manager.MainManager;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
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
 * The fragment itself implements the adapter checkbox callbacks and the long-click and pull
 * refresh/load listeners, so the adapter and list call straight back into the methods below.
 */
public class TransferDownFragment extends Fragment implements View.OnClickListener, TransferAdapter.OnDownLoadCheckBoxClickListener,TransferUpCallback,TransferAdapter.CheckBoxClickLisner, AdapterView.OnItemLongClickListener, MyExpandableListView.IXListViewListener {

    private final static String tag = TransferDownFragment.class.getSimpleName();
    /**
     * These values serve both as delete type codes and as mUploadType values. TRANSFER_UP (1)
     * marks group 0 and TRANSFER_DOWN (2) marks group 1, while group 2 uses the bare literal 3
     * throughout.
     */
    private static final int TRANSFER_UP = 1;
    private static final int TRANSFER_DOWN = 2;
    /**
     * Sent to mHandler after a list changes; its case refreshes the adapter and, when isStop is
     * set, also stops the pull indicators.
     */
    private static final int MSG_UPDATE_DOWN_LIST = 1118;
    private ImageView mBack;
    private TextView mRight;

    private TextView mCancel;
    private TextView mClear;
    private View mEditLayout;

    /**
     * Holds the long-pressed position in a field so the Runnable posted after the long press can
     * scroll back to it.
     */
    private int mpostion;
    private RelativeLayout mTitleBar;
    private SelectRightMenu popMore;
    private LinearLayout editLayout;
    private LinearLayout suspendLayout;
    private LinearLayout clearLayout;
    private TextView editText;
    private TextView tvSuspendAllText;

    private TextView clearText;
    private ImageView editImageView;
    private ImageView suspendImageView;
    private ImageView clearImageView;
    private TextView noContentTextView;

    /**
     * This is the backing list handed to the adapter. initGroupList fills it with three groups
     * whose child lists are the three lists below, so changing those lists and then notifying the
     * adapter updates the view.
     */
    private List<TransferGroup> mTransferList = new ArrayList<TransferGroup>();
    private List<Transfer> mListTransferDown = new ArrayList<Transfer>();
    private List<Transfer> mListDownSuccessed = new ArrayList<Transfer>();
    private List<Transfer> mListDownfailed = new ArrayList<Transfer>();
    /**
     * Holds rows whose last status was "3" or "4". When it is non-empty, the popup offers
     * start-all instead of suspend-all.
     */
    private List<Transfer> mListPausedDown = new ArrayList<Transfer>();
    private MyExpandableListView mListViewDown;
    private TransferAdapter mAdapterDown;

    private MainManager mMainManager;

    private TransferGroup transferGroup;

    private MytimeTask mytimeTask;
    private Timer timer;
    /**
     * Receives the timer's message 1 on the main thread and sends the poll query.
     */
    private MyHandler myHandler;

    /**
     * Passed to MainManager to receive its result messages. It is also used to post list merges so
     * that they run on the main thread.
     */
    private TransferredHandler mHandler;

    /**
     * Upper bound on in-progress rows the poll asks for; the request size is this value minus the
     * rows already held.
     */
    private static int MAX_TRANSFERING = 1000;  //正在传输的条目数
    private static int TIME = 5 * 1000;//定时任务时间UPDATE
    /**
     * Static row offsets into the succeeded and failed groups, moved in steps of 100; the page
     * number is offset / 100 + 1. Because they are static, every instance shares them and they
     * outlive this fragment.
     */
    private static int downloadedPos = 0;
    private static int downloadingPos = 0;
    private static int downloadfailPos = 0;
    /**
     * Static so that the static handler classes can read it directly. It holds the expanded group
     * as 1, 2 or 3.
     */
    private static int mUploadType = TRANSFER_UP;
    private static String mLastTaskId = "1";
    /**
     * Totals from message 107. They feed the group header counts, the paging limits and the empty
     * view.
     */
    private static int mdlNum = 0;
    private static int completeNum = 0;
    private static int failNum = 0;

    private CommonDialog mMasterDiskChangeDialog;
    private CommonDialog mClearAllDialog;
    private CommonDialog mDeleteDialog;
    private int count = 0;
    /**
     * Set after a list merge so that the next refresh message stops the pull-to-refresh and
     * load-more indicators once; the flag is then cleared.
     */
    private boolean isStop = false;

    /**
     * The order of these steps matters. The handlers exist before MainManager receives mHandler,
     * and the disk-change dialog exists before initCommonDialog configures it. initWidget creates
     * the list and adapter that initGroupList fills. Polling starts last, and its first tick fires
     * at once.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_transferring, container, false);
        LogEx.w(tag, "TransferredFragment onCreateView");
        timer = new Timer();
        myHandler = new MyHandler(this);
        mHandler = new TransferredHandler(this);
        mMainManager = new MainManager(TransferDownFragment.class.getSimpleName(), mHandler);
        mMasterDiskChangeDialog = new CommonDialog(getActivity());
        initWidget(view);
        initGroupList();
        initCommonDialog();
        initDeleteDialog();
        initClearAllDialog();
        startTimeTask();
        return view;
    }

    /**
     * Configures the dialog shown on message 239. A touch outside does not cancel it, and its
     * button starts MainActivity and finishes the host.
     */
    private void initCommonDialog() {

        mMasterDiskChangeDialog.setTitle(R.string.text_masterdisk_change_remind);
        mMasterDiskChangeDialog.setMessage(R.string.text_masterdisk_change, 15);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 40, 0, 40);
        mMasterDiskChangeDialog.getContentView().setLayoutParams(params);
        //设置点击外部不可取消
        mMasterDiskChangeDialog.setCanceledOnTouchOutside(false);
        //设置底部按钮
        mMasterDiskChangeDialog.setBottomButton(R.layout.view_disk_change_dialog_button);
        //主盘变更按钮的点击事件
        mMasterDiskChangeDialog.setMasterDiskChangeButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                startActivity(intent);
                getActivity().finish();               //finish当前activity
            }
        });
    }

    /**
     * Confirms deletion of the selected rows. The message text is chosen later, in onClick for
     * btn_delete, and confirming also leaves selection mode.
     */
    private void initDeleteDialog() {
        //初始化删除确认框
        mDeleteDialog = new CommonDialog(getActivity());

        mDeleteDialog.setTitle(R.string.text_masterdisk_change_remind);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 40, 0, 40);
        mDeleteDialog.getContentView().setLayoutParams(params);

        mDeleteDialog.setCanceledOnTouchOutside(true);
        //确认删除按钮
        mDeleteDialog.setPositiveButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete(mListTransferDown, mAdapterDown,mListPausedDown,mListDownSuccessed,mListDownfailed,TRANSFER_DOWN);
                mDeleteDialog.dismiss();
                cancelSelectStatus();
            }
        });
    }

    /**
     * Clears the whole expanded group after confirmation. onClick sets the message for the current
     * group before it shows the dialog.
     */
    private void initClearAllDialog() {
        //初始化清空确认框
        mClearAllDialog = new CommonDialog(getActivity());

        mClearAllDialog.setTitle(R.string.text_masterdisk_change_remind);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 40, 0, 40);
        mClearAllDialog.getContentView().setLayoutParams(params);
        mClearAllDialog.setCanceledOnTouchOutside(true);
        //确定按钮
        mClearAllDialog.setPositiveButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each branch asks the server to clear one list using the literal code shown. It
                // then empties the matching local lists and zeroes the matching static total, so
                // the header shows 0 until message 107 brings new totals. For the in-progress
                // group the paused list is emptied too, which puts the menu back on suspend-all.
                if (mUploadType == 1){//正在传输
                    mMainManager.clearDownloadTask("1");
                    mListTransferDown.clear();
                    mListPausedDown.clear();
                    mdlNum = 0;
                    mAdapterDown.setDownDlNum(mdlNum);
                }else if (mUploadType == 2){//传输成功的
                    mMainManager.clearDownloadTask("3");
                    mListDownSuccessed.clear();
                    completeNum = 0;
                    mAdapterDown.setDownCompleteNum(completeNum);
                }else if (mUploadType == 3){//传输失败的
                    mMainManager.clearDownloadTask("2");
                    mListDownfailed.clear();
                    failNum = 0;
                    mAdapterDown.setDownFailedNum(failNum);
                }
                mClearAllDialog.dismiss();              //销毁弹出框
                mAdapterDown.notifyDataSetChanged();
            }
        });
    }

    /**
     * Binds views from both the fragment layout and the host activity's title bar, so the host
     * must contain the trans_titlebar ids. It also builds the popup menu, whose items are routed
     * to onClick.
     */
    private void initWidget(View view) {

        mEditLayout = view.findViewById(R.id.select_bottom_menu);
        mEditLayout.setOnClickListener(this);

        mBack = (ImageView) getActivity().findViewById(R.id.trans_titlebar_back);
        mCancel = (TextView) getActivity().findViewById(R.id.trans_titlebar_back_text);
        mClear = (TextView) view.findViewById(R.id.btn_delete);
        view.findViewById(R.id.btn_delete).setOnClickListener(this);
        mRight = (TextView) getActivity().findViewById(R.id.trans_titlebar_right_text);

        mTitleBar = (RelativeLayout) getActivity().findViewById(R.id.transfer_titlebar_layout);

        // The popup is 200 dp wide, converted to pixels for the current density, and anchored to
        // the title bar.
        popMore = new SelectRightMenu(getActivity(), mTitleBar,new ViewGroup.LayoutParams(
                XUtils.dip2px(MyApplication.getInstance(), 200), ViewGroup.LayoutParams.WRAP_CONTENT));
        View popContentView = popMore.getSelfContentView();

        mListViewDown = (MyExpandableListView) view.findViewById(R.id.listview_upload);
        mListViewDown.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The select icon is visible only in selection mode; when it is GONE, a tap opens
                // the file instead of toggling selection. Children of group 0 (in progress) are
                // never opened. Returning true consumes the click in every case.
                ImageView imgSelect = (ImageView) v.findViewById(R.id.img_slect_unselect);
                if (imgSelect.getVisibility() == View.GONE) {
                    Transfer down = (Transfer) mAdapterDown.getChild(groupPosition, childPosition);
                    if (down != null && groupPosition != 0) {
                        LogEx.d(tag, "down local file path = " + down.getLocalPath());
                        openFile(down);
                    }
                }
                return true;
            }
        });
        // Long-press and pull gestures go to this fragment's own listener methods.
        mListViewDown.setOnItemLongClickListener(this);
        mListViewDown.setXListViewListener(this);

        // Makes the groups behave as an accordion. Expanding one group collapses whichever other
        // group was open, records the new group in mUploadType, and leaves selection mode when the
        // group changes. It also restarts the timer, so the new group is polled at once because
        // the schedule has zero delay.
        mListViewDown.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener(){
            @Override
            public void onGroupExpand(int groupPosition) {
                if (groupPosition == 0) {
                    if (mUploadType != TRANSFER_UP){
                        cancelSelectStatus();
                    }
                    mUploadType = TRANSFER_UP;
                    LogEx.w(tag, "onGroupExpand 0  0");
                    if (mListViewDown.isGroupExpanded(1)) {
                        mListViewDown.collapseGroup(1);
                        LogEx.w(tag, "onGroupExpand 0  1");
                        // Emptying the in-progress list makes the next poll take the counting == 0
                        // branch in MyHandler. That branch refetches up to 1000 rows instead of
                        // asking only for rows after the last task id.
                        mListTransferDown.clear();
                    }else if (mListViewDown.isGroupExpanded(2)){
                        mListViewDown.collapseGroup(2);
                        LogEx.w(tag, "onGroupExpand 0  2");
                        mListTransferDown.clear();
                    }
                    cancelTimeTask();
                    startTimeTask();
                }
                if (groupPosition == 1) {
                    if (mUploadType != TRANSFER_DOWN){
                        cancelSelectStatus();
                    }
                    mUploadType = TRANSFER_DOWN;
                    LogEx.w(tag, "onGroupExpand 1  0");
                    // Pull-to-load is offered only when more than 100 rows lie beyond the current
                    // offset, the same test as message 107.
                    if (completeNum - downloadedPos <= 100) {
                        mListViewDown.setPullLoadEnable(false);
                    } else {
                        mListViewDown.setPullLoadEnable(true);
                    }
                    if (mListViewDown.isGroupExpanded(0)) {
                        mListViewDown.collapseGroup(0);
                        LogEx.w(tag, "onGroupExpand 1  1");
                    }else if (mListViewDown.isGroupExpanded(2)){
                        mListViewDown.collapseGroup(2);
                        LogEx.w(tag, "onGroupExpand 1  2");
                    }
                    cancelTimeTask();
                    startTimeTask();
                }
                if (groupPosition == 2) {
                    if (mUploadType != 3){
                        cancelSelectStatus();
                    }
                    mUploadType = 3;
                    LogEx.w(tag, "onGroupExpand 2  0");
                    // Same rule for the failed group. For example, failNum 180 at offset 0 leaves
                    // 180 > 100, so load-more is on; at offset 100 it leaves 80, so load-more is
                    // off.
                    if (failNum - downloadfailPos <= 100) {
                        mListViewDown.setPullLoadEnable(false);
                    } else {
                        mListViewDown.setPullLoadEnable(true);
                    }
                    if (mListViewDown.isGroupExpanded(0)) {
                        mListViewDown.collapseGroup(0);
                        LogEx.w(tag, "onGroupExpand 2  1");
                    }else if (mListViewDown.isGroupExpanded(1)){
                        mListViewDown.collapseGroup(1);
                        LogEx.w(tag, "onGroupExpand 2  2");
                    }
                    cancelTimeTask();
                    startTimeTask();
                }
            }
        });
        // The adapter gets mTransferList before initGroupList fills it. Because it reads that same
        // list object, the later additions appear after notifyDataSetChanged.
        mAdapterDown = new TransferAdapter(getActivity(), TRANSFER_DOWN,mTransferList);
        mAdapterDown.setOnCheckBoxClickListener(this);
        mAdapterDown.setCheckBoxClickLisener(this);
        mListViewDown.setAdapter(mAdapterDown);

        editLayout = (LinearLayout)popContentView.findViewById(R.id.layout_transfer_edit);
        editLayout.setOnClickListener(this);
        suspendLayout = (LinearLayout)popContentView.findViewById(R.id.layout_transfer_suspend_all);
        suspendLayout.setOnClickListener(this);
        clearLayout = (LinearLayout)popContentView.findViewById(R.id.layout_transfer_clear_all);
        clearLayout.setOnClickListener(this);
        editText = (TextView)popContentView.findViewById(R.id.layout_transfer_edit_text);
        tvSuspendAllText =(TextView)popContentView.findViewById(R.id.layout_transfer_susbend_all_text);
        clearText = (TextView)popContentView.findViewById(R.id.layout_transfer_clear_all_text);
        editImageView = (ImageView)popContentView.findViewById(R.id.layout_transfer_img);
        suspendImageView =(ImageView)popContentView.findViewById(R.id.layout_transfer_suspend_all_img);
        clearImageView = (ImageView)popContentView.findViewById(R.id.layout_transfer_clear_all_img);
        noContentTextView = (TextView)view.findViewById(R.id.transfer_up_no_content_img);
    }

    /**
     * Adapter callback after a checkbox toggles; it ignores the ischeck flag and recounts the
     * selections. With zero selected, the delete button is greyed and disabled; any selection
     * enables it. The host title then shows the count, so the host must be a TransferActivity.
     */
    @Override
    public void checkBoxIsChecked(boolean ischeck) {
        if (mAdapterDown.getSelectState()) {
            int count = mAdapterDown.getSelectAllCount();
            if (count == 0){
                mClear.setTextColor(getResources().getColor(R.color.gray));
                mClear.setEnabled(false);
            }else {
                mClear.setTextColor(getResources().getColor(R.color.text_primary));
                mClear.setEnabled(true);
            }
            ((TransferActivity) getActivity()).setData(String.format(getString(R.string.text_select_num_count), String.valueOf(count)));
            mAdapterDown.notifyDataSetChanged();
        }
    }

    /**
     * Builds the three groups in a fixed order, so group index 0, 1, 2 maps to mUploadType 1, 2, 3
     * and to the in-progress, succeeded and failed lists. The values passed to setType go to the
     * adapter unchanged. Only the first group carries the external-storage free space, which
     * message 107 refreshes again.
     */
    private void initGroupList() {

        transferGroup = new TransferGroup();
        transferGroup.setGroupName(getString(R.string.text_downlaod_transferring));
        transferGroup.setTransferList(mListTransferDown);
        transferGroup.setType(2);
        transferGroup.setFreeSpace(getExtFreespace());
        mTransferList.add(transferGroup);

        TransferGroup transferedGroup = new TransferGroup();
        transferedGroup.setGroupName(getString(R.string.text_download_transferred));
        transferedGroup.setTransferList(mListDownSuccessed);
        transferedGroup.setType(3);
        mTransferList.add(transferedGroup);

        TransferGroup groupTransferfail = new TransferGroup();
        groupTransferfail.setGroupName(getString(R.string.text_download_transfer_fail));
        groupTransferfail.setTransferList(mListDownfailed);
        groupTransferfail.setType(7);
        mTransferList.add(groupTransferfail);

        // Opens the in-progress group first, with animation.
        mListViewDown.expandGroup(0, true);

        mAdapterDown.notifyDataSetChanged();
    }

    /**
     * Folder rows (file type "2") open TransferDetailActivity only when some of their files
     * failed. For 10 files with 8 done, 10 - 8 = 2, so the detail screen opens; 10 of 10 does
     * nothing. Integer.parseInt throws NumberFormatException if either count is not a decimal
     * integer. Other rows open the local file through MIMEType when it exists; otherwise a toast
     * is shown.
     */
    protected void openFile(Transfer down) {
        String path = down.getLocalPath();
        File file = new File(path);
        String foldertype = down.getFileType();
        if ("2".equals(foldertype)) {
            String folderfilenum = down.getfolderfilenum();
            String folderfileoknum = down.getfolderfileoknum();
            int failnum = Integer.parseInt(folderfilenum) - Integer.parseInt(folderfileoknum);
            LogEx.w(tag, "openFile failnum:" + failnum + " num:" + Integer.parseInt(folderfilenum
                    ) + "ok:" + Integer.parseInt(folderfileoknum));
            if (failnum != 0) {
                Intent intent = new Intent();
                intent.putExtra("floder_name", down.getFileName());
                intent.putExtra("floder_taskid", down.getTaskId());
                // Tells the detail screen that the folder comes from the download side.
                intent.putExtra("floder_from", TRANSFER_DOWN);
                intent.setClass(getActivity(), TransferDetailActivity.class);
                startActivity(intent);
            }
        } else if (file != null && file.exists()) {
            MIMEType.openFile(file, getActivity());
        } else {
            ToastUtils.showToast(R.string.toast_file_not_exist);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Stops polling first, so no tick reaches a torn-down fragment. It then releases MainManager
     * and empties the lists the adapter holds. The static offsets and totals are not reset and
     * carry over to the next instance.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelTimeTask();
        mMainManager.destroy();
        mTransferList.clear();
        mListTransferDown.clear();
        mListDownSuccessed.clear();
        mListDownfailed.clear();
        mListPausedDown.clear();
        if (mMasterDiskChangeDialog != null){
            mMasterDiskChangeDialog.dismiss();
        }

    }

    /**
     * Only rows with a negative id enter selection mode, but every long press is consumed by
     * returning true. The child index is derived as position - mUploadType - 1; for example,
     * position 5 with mUploadType 2 gives 5 - 2 - 1 = 2. Pull refresh and load-more are disabled
     * while selecting.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        if (id < 0 ){
            mRight.setText(getString(R.string.text_local_video_edit_select_all));

            mAdapterDown.setSelectState(true);
            mAdapterDown.selectItem(true,mUploadType-1,position - mUploadType -1);
            mpostion = position;
            mAdapterDown.notifyDataSetChanged();
            // Posted so the scroll runs after the current event has finished, bringing the pressed
            // row back into view.
            mListViewDown.post(new Runnable() {
                @Override
                public void run() {
                    mListViewDown.requestFocusFromTouch();
                    mListViewDown.setSelection(mpostion);
                }
            });

            mEditLayout.setVisibility(View.VISIBLE);
            mListViewDown.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.y72));
            mBack.setVisibility(View.GONE);
            mCancel.setVisibility(View.VISIBLE);
            mCancel.setText(R.string.btn_cancel);
            mListViewDown.setPullLoadEnable(false);
            mListViewDown.setPullRefreshEnable(false);
        }
        return true;
    }



    /**
     * Dispatches clicks from the title bar, the popup menu and the bottom bar. The right title
     * label's text doubles as the selection state: it reads "more" outside selection, and then
     * "select all" and "select nothing" alternate. Each branch compares the current text to decide
     * what to do.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Left title button. It finishes the host when the back arrow is shown; otherwise it
            // acts as cancel and leaves selection mode. The listeners for these title ids are not
            // set in this class.
            case R.id.trans_titlebar_layout_left:
                if (mBack.getVisibility() == View.VISIBLE){
                    getActivity().finish();
                }else {
                    cancelSelectStatus();
                }
                break;

            // Outside selection, this opens the popup and enables its items from the current
            // lists. In selection mode it toggles select-all for group mUploadType - 1; for
            // example, mUploadType 3 selects every row of group 2.
            case R.id.trans_titlebar_layout_right:

                if (mRight.getText().equals(getString(R.string.text_more))) {
                    // 弹出选择
                    popMore.showTopRight();
                    trans_titlebar_layout_right_setting();
                } else if (mRight.getText().equals(getString(R.string.text_local_video_edit_select_all))) {
                    mRight.setText(getString(R.string.text_select_nothing));
                    mAdapterDown.selectAll(true, mUploadType - 1);
                    int count = mAdapterDown.getSelectAllCount();
                    LogEx.w(tag, "getSelectAllCount:" + count);
                    if (count > 0){
                        mClear.setEnabled(true);
                    }else {
                        mClear.setEnabled(false);
                    }
                    ((TransferActivity) getActivity()).setData(String.format(getString(R.string.text_select_num_count), String.valueOf(count)));
                    mAdapterDown.notifyDataSetChanged();
                } else if (mRight.getText().equals(getString(R.string.text_select_nothing))) {
                    mRight.setText(getString(R.string.text_local_video_edit_select_all));
                    mAdapterDown.selectAll(false, mUploadType - 1);
                    mClear.setEnabled(false);
                    ((TransferActivity) getActivity()).setData(String.format(getString(R.string.text_select_num_count), String.valueOf(0)));
                    mAdapterDown.notifyDataSetChanged();
                }
                break;
            // From the normal state, the edit item enters selection mode with nothing selected; if
            // selection mode is already on, it behaves like the right title button. The bottom bar
            // and the cancel label are shown in all three cases.
            case R.id.layout_transfer_edit://选择:进入编辑状态
                if (popMore != null && popMore.isShowing()){
                    popMore.dismiss();
                }
                if (mRight.getText().equals(getString(R.string.text_more))) {
                    mRight.setText(getString(R.string.text_local_video_edit_select_all));
                    mAdapterDown.setSelectState(true);
                    int count = mAdapterDown.getSelectAllCount();
                    LogEx.w(tag, "getSelectAllCount 0:" + count);
                    if (count > 0){
                        mClear.setEnabled(true);
                    }else {
                        mClear.setEnabled(false);
                    }
                    mAdapterDown.notifyDataSetChanged();
                } else if (mRight.getText().equals(getString(R.string.text_local_video_edit_select_all))) {
                    mRight.setText(getString(R.string.text_select_nothing));
                    mAdapterDown.selectAll(true, mUploadType - 1);
                    int count = mAdapterDown.getSelectAllCount();
                    LogEx.w(tag, "getSelectAllCount 0:" + count);
                    if (count > 0){
                        mClear.setEnabled(true);
                    }else {
                        mClear.setEnabled(false);
                    }
                    ((TransferActivity) getActivity()).setData(String.format(getString(R.string.text_select_num_count), String.valueOf(count)));
                    mAdapterDown.notifyDataSetChanged();
                } else if (mRight.getText()
                        .equals(getString(R.string.text_select_nothing))) {
                    mRight.setText(getString(R.string.text_local_video_edit_select_all));
                    mAdapterDown.selectAll(false, mUploadType - 1);
                    mClear.setEnabled(false);
                    ((TransferActivity) getActivity()).setData(String.format(getString(R.string.text_select_num_count), String.valueOf(0)));
                    mAdapterDown.notifyDataSetChanged();
                }

                mEditLayout.setVisibility(View.VISIBLE);
                mListViewDown.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.y72));
                mBack.setVisibility(View.GONE);
                mCancel.setVisibility(View.VISIBLE);
                mCancel.setText(R.string.btn_cancel);
                break;
            // Toggles according to the menu label. Suspend-all pauses every download and clears
            // the paused list; start-all clears the list and resumes as restartAll decides. Later
            // progress and poll results rebuild the paused list.
            case R.id.layout_transfer_suspend_all://暂停：全部暂停
                if (popMore != null && popMore.isShowing()){
                    popMore.dismiss();
                }
                if (mListTransferDown.size() >= 0) {
                    if (tvSuspendAllText.getText().equals(getString(R.string.btn_suspend_all))) {
                        suspendAll();
                        mListPausedDown.clear();
                        tvSuspendAllText.setText(getString(R.string.btn_start_all));
                    } else if (tvSuspendAllText.getText().equals(getString(R.string.btn_start_all))) {
                        mListPausedDown.clear();
                        restartAll();
                    }

                }
                break;

            case R.id.layout_transfer_clear_all:
                if (popMore != null && popMore.isShowing()){
                    popMore.dismiss();
                }
                // Picks the confirmation text for the expanded group. The clearing itself happens
                // in the dialog's positive button.
                if (mUploadType == 1){
                    mClearAllDialog.setMessage(R.string.text_clear_downloading, 15);
                }else if (mUploadType == 2){
                    mClearAllDialog.setMessage(R.string.text_clear_download_success, 15);
                }else if (mUploadType == 3){
                    mClearAllDialog.setMessage(R.string.text_clear_download_fail, 15);
                }
                mClearAllDialog.showAtBottom();
                break;
            case R.id.select_bottom_menu://下方删除
                // The bottom menu deletes directly, without the confirmation dialog that
                // btn_delete uses.
                delete(mListTransferDown, mAdapterDown,mListPausedDown,mListDownSuccessed,mListDownfailed,TRANSFER_DOWN);
                break;


            // The dialog appears only when a row is selected in one of the three lists. The
            // stronger wording is used when a selected in-progress row has status "1", "2" or "3".
            case R.id.btn_delete:
                if (isSelectListItem(mListTransferDown) || (isSelectListItem(mListDownfailed)) || isSelectListItem(mListDownSuccessed)){
                    if (isSelectHasTransfering(mListTransferDown)){
                        mDeleteDialog.setMessage(R.string.text_transfer_delete_content1, 15);
                    }else {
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
     * Returns true at the first non-null selected row; an empty list gives false.
     */
    private boolean isSelectListItem(List<Transfer> transfers){
        int len = transfers.size();
        for (int i = 0; i < len; i++) {
            Transfer transfer = transfers.get(i);
            if (transfer != null){
                if (transfer.isSelected()){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reads getStatus rather than getTransStatus, and returns true at the first selected row whose
     * status is "1", "2" or "3".
     */
    private boolean isSelectHasTransfering(List<Transfer> transfers){
        int len = transfers.size();
        for (int i = 0; i < len; i++) {
            Transfer transfer = transfers.get(i);
            if (transfer != null){
                if (transfer.isSelected()){
                    String status = transfer.getStatus();
                    LogEx.d(tag,"status:"+status);
                    if (status.equals("2") || status.equals("3") || status.equals("1")){
                        return true;
                    }
                }
            }
        }
        return false;

    }

    /**
     * 全部暂停
     */

    private void suspendAll() {
        mMainManager.pauseAllDownloadTask();
    }

    /**
     * Builds and shows a new dialog on each call. Cancel dismisses it; the positive button opens
     * SettingActivity and then dismisses it.
     */
    private void initOpenWifiDialog() {
        //初始化仅WiFi提示框
        final CommonDialog mOpenWifiDialog = new CommonDialog(getActivity());

        mOpenWifiDialog.setTitle(R.string.dialog_only_wifi_title);
        mOpenWifiDialog.setMessage(R.string.dialog_only_wifi_message);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 40, 0, 40);
        mOpenWifiDialog.getContentView().setLayoutParams(params);
        mOpenWifiDialog.setCanceledOnTouchOutside(true);
        mOpenWifiDialog.setPositiveButtonText(getString(R.string.dialog_only_wifi_setting));
        //取消按钮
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

    /**
     * 全部开始
     */
    private void restartAll() {
         boolean isOnlyWifi = getActivity().getSharedPreferences("setNetWork", getActivity().MODE_PRIVATE).getBoolean("onlyWifi", true);
        // Only the in-progress (1) and failed (3) groups resume anything. The failed list is
        // emptied locally, so those rows stop showing there until a later poll refills it.
        if (mUploadType == TRANSFER_UP){
            mMainManager.resumeAllDownloadTask("1");
        }else if (mUploadType == 3){
            mMainManager.resumeAllDownloadTask("2");
            mListDownfailed.clear();
            mAdapterDown.notifyDataSetChanged();
        }
        // The label returns to suspend-all in every group, including the succeeded group, where
        // nothing was resumed.
        tvSuspendAllText.setText(getString(R.string.btn_suspend_all));
    }

    /**
     * 删除选中的任务
     */
    private void delete(List<Transfer> transfers, TransferAdapter adapter,List<Transfer> pausedList,List<Transfer> successList,List<Transfer> failList ,int type) {
        // Collects the selected rows from the in-progress, succeeded and failed lists into tmp and
        // their task ids into one JSON array. When type is TRANSFER_DOWN it sends a single
        // download delete request, then removes those rows from all four lists, including the
        // paused list, which was not scanned. With nothing selected, no request is sent.
        List<Transfer> tmp = new ArrayList<Transfer>();
        JSONArray jsonArray = new JSONArray();
        int len = transfers.size();
        for (int i = 0; i < len; i++) {
            Transfer transfer = transfers.get(i);
            if (transfer != null) {
                if (transfer.isSelected()) {
                    tmp.add(transfer);
                    jsonArray.put(transfer.getTaskId());
                }
            }
        }
        len = successList.size();
        for (int i = 0; i < len; i++) {
            Transfer transfer = successList.get(i);
            if (transfer != null) {
                if (transfer.isSelected()) {
                    tmp.add(transfer);
                    jsonArray.put(transfer.getTaskId());
                }
            }
        }
        len = failList.size();
        for (int i = 0; i < len; i++) {
            Transfer transfer = failList.get(i);
            if (transfer != null) {
                if (transfer.isSelected()) {
                    tmp.add(transfer);
                    jsonArray.put(transfer.getTaskId());
                }
            }
        }
        if (jsonArray.length() > 0) {
            if (tmp.size() > 0) {

                if (type ==TRANSFER_UP){
                    mMainManager.deleteUploadTask(jsonArray);
                }else if (type == TRANSFER_DOWN){
                    mMainManager.deleteDownloadTask(jsonArray);
                }
                transfers.removeAll(tmp);
                pausedList.removeAll(tmp);
                successList.removeAll(tmp);
                failList.removeAll(tmp);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Only status "0" (download success) triggers a media scan, and only for the row at index in
     * mListTransferDown, so the scan must run before that row is removed.
     */
    private void notifyAndroidToScan(String status, int index) {
        if (status.equals("0")) {
            Transfer down = mListTransferDown.get(index);
            if (down != null) {
                fileScan(down.getLocalPath());
            }
        }
    }

    private void fileScan(String file) {
        LogEx.d(tag, "filescan:" + file);
        Uri data = Uri.parse("file://" + file);
        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));
    }

    /**
     * Called from TransferredHandler for message 91. The work is posted, so it runs after the
     * current message on the handler's thread.
     */
    private void prcessDownloadProgress(final Transfer transfer) {

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                LogEx.w(tag, "prcessDownloadProgress ing ==:" + mListTransferDown.size());
                processTransferData(transfer, mListTransferDown, mListDownSuccessed,mListPausedDown,mAdapterDown, TRANSFER_DOWN);
            }
        });
    }

    /**
     * Applies one progress update, on the main thread through the Runnable posted in
     * prcessDownloadProgress. Statuses "0", "5" and "4" remove the row from the in-progress list.
     * Any other status updates the matching row in place. An update for a row not in the list is
     * only logged.
     */
    private void processTransferData(Transfer transfer, List<Transfer> listTransfer,List<Transfer> listSuccessed,List<Transfer> listPaused,
                                     TransferAdapter adapter, int type) {
        int index;
        String status = transfer.getTransStatus();
        // Lookups use indexOf and contains, which rely on Transfer.equals, so the incoming object
        // matches a stored row only when the two are equal.
        if (status.equals("0") || status.equals("5") || status.equals("4")) {
            if (status.equals("0")) {//下载成功
                // A finished task leaves the paused list at once; for "5" and "4",
                // processBtnStatus below decides.
                listPaused.remove(transfer);
            }
            index = listTransfer.indexOf(transfer);
            if (index == -1) {
                LogEx.w(tag, "processTransferData index == -1 :" + transfer);
                if (listTransfer.size()==0){
                    LogEx.w("chenlan","processTransferData 0000000000");
                }
            } else {
                if (type == TRANSFER_DOWN) {
                    if (status.equals("0")){
                        notifyAndroidToScan(status, index);
                    }
                }
                listTransfer.remove(index);
                // 拿到要删除的索引后刷新
                mHandler.sendEmptyMessage(MSG_UPDATE_DOWN_LIST);
                // 按钮状态更新
                processBtnStatus(status, transfer,listPaused);
            }
        } else {
            // The in-place update copies the percent and the transferred size every time, but the
            // file size and speed only when the status is "2".
            if (!(listTransfer.contains(transfer))) {
                LogEx.d(tag, "transferring = " + transfer.toString());
            } else {
                index = listTransfer.indexOf(transfer);
                if (index != -1) {
                    Transfer tranferring = listTransfer.get(index);
                    tranferring.setTransPercent(transfer.getTransPercent());
                    tranferring.setTransferredSize(transfer.getTransferredSize());
                    if (status.equals("2")) {
                        tranferring.setFileSize(transfer.getFileSize());
                        tranferring.setTransSpeed(transfer.getTransSpeed());
                    }
                    tranferring.setTransStatus(transfer.getTransStatus());
                    // Paused membership follows the new status before the refresh message is
                    // queued.
                    processBtnStatus(status, transfer,listPaused);
                    mHandler.sendEmptyMessage(MSG_UPDATE_DOWN_LIST);
                }
            }

        }
    }

    /**
     * Unconditional counterpart of cancelSelectStatus, part of TransferUpCallback. It restores the
     * title, back arrow, bottom bar and list padding and clears every selection.
     */
    @Override
    public void exitEditMode() {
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

    @Override
    public void queryCurrentIndex(int index) {

    }

    /**
     * Statuses "3" and "4" put the row into the paused list once, with contains preventing
     * duplicates; any other status takes it out. Statuses "0" and "5" then go on to
     * processSucessRemoved.
     */
    private void processBtnStatus(String status, Transfer transfer, List<Transfer> listPaused) {
        if (status.equals("3") || status.equals("4")) {
            if (!(listPaused.contains(transfer))) {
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

    private void processSucessRemoved(String status) {

        if (status.equals("0") || status.equals("5")) {

            processNoTransferring();
        }
    }

    private void processNoTransferring() {
    }



    /**
     * Row button callback. Position indexes the in-progress list when mUploadType is 1 and the
     * failed list when it is 3; in the succeeded group, transfer stays null and nothing happens.
     * Because && binds tighter than ||, the guard passes when either list has rows. A failed row
     * is removed locally before it is resumed. suspend true pauses the single task; false resumes
     * it.
     */
    @Override
    public void onDownLoadCheckBoxClicked(int position,boolean suspend) {
        if (mListTransferDown != null && mListTransferDown.size() > 0 || mListDownfailed != null && mListDownfailed.size() > 0) {
            Transfer transfer = null;
            if (mUploadType == 1){
                transfer = mListTransferDown.get(position);
            }else if (mUploadType == 3){
                transfer = mListDownfailed.get(position);
            }
            if (transfer != null) {
                if (mUploadType == 3){
                    mListDownfailed.remove(transfer);
                    mAdapterDown.notifyDataSetChanged();
                }
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(transfer.getTaskId());
                if (suspend) {
                    mMainManager.pauseDownloadTask(jsonArray);
                } else {
                    boolean isOnlyWifi = getActivity().getSharedPreferences("setNetWork", getActivity().MODE_PRIVATE).getBoolean("onlyWifi", true);
                    mMainManager.resumeDownloadTask(jsonArray);
                }
            }
        }
    }

    /**
     * The list merge is posted to mHandler, so it changes the lists the adapter reads on the main
     * thread, and a message to mHandler then refreshes the view.
     */
    private void processDownloadData(final List<Transfer> list) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                processTransListData(list, mListTransferDown, mListDownSuccessed,mListPausedDown,mListDownfailed, mAdapterDown);
            }
        });
    }

    /**
     * Skipped entirely in selection mode, so a poll does not replace rows the user has checked.
     * Which branch runs depends on mUploadType, not on what the reply contains.
     */
    private void processTransListData(List<Transfer> list, List<Transfer> listTransfer,
                                      List<Transfer> listSuccessed,List<Transfer> listPaused,List<Transfer> listfailed ,TransferAdapter adapter) {

        if (!mAdapterDown.getSelectState()){
            if (mUploadType == TRANSFER_DOWN) {
                // Succeeded group: the list is rebuilt from the reply. Only rows with status "0"
                // are kept, and duplicates are dropped by equals.
                listSuccessed.clear();
                int len = list.size();
                for (int i = 0; i < len; i++) {
                    Transfer transfer = list.get(i);
                    if (transfer != null) {
                        if (transfer.getTransStatus().equals("0") && !listSuccessed.contains(transfer)) {
                            listSuccessed.add(transfer);
                        }
                    }
                }
            }
            if (mUploadType == 3){
                // Failed group: the list is rebuilt from rows with status "4". Each row after the
                // first is inserted at the front, so the reply order is reversed; A, B, C becomes
                // C, B, A.
                listfailed.clear();
                int len = list.size();
                for (int i = 0; i < len; i++) {
                    Transfer transfer = list.get(i);
                    if (transfer != null) {
                        if (transfer.getTransStatus().equals("4")) {
                            if (listfailed.size() > 0){
                                listfailed.add(0,transfer);
                            }else {
                                listfailed.add(transfer);
                            }

                        }
                    }
                }
            }
            if (mUploadType == TRANSFER_UP) {//刷新传输中
                LogEx.w(tag,"processTransListData ing= " + list.size());
                // In-progress group: merged rather than rebuilt. Rows now "4" or "0" are dropped,
                // new rows are appended, and existing rows take the new percent and status, so
                // rows missing from this reply stay in the list.
                int len = list.size();
                for (int i = 0; i < len; i++) {
                    Transfer transfer = list.get(i);

                    if (transfer != null) {

                        String status = transfer.getTransStatus();
                        if (status.equals("4") || status.equals("0")) {
                            listTransfer.remove(transfer);

                        } else {
                            if (!(listTransfer.contains(transfer))) {
                                listTransfer.add(transfer);
                            } else {
                                int index = listTransfer.indexOf(transfer);
                                if (index >= 0) {
                                    listTransfer.get(index).setTransPercent(transfer.getTransPercent());
                                    listTransfer.get(index).setTransStatus(transfer.getTransStatus());
                                }
                            }
                            // Keeps the paused list in step with each row's status; that list
                            // decides the suspend-all or start-all label.
                            if (status.equals("3") || status.equals("4")) {
                                if (!(listPaused.contains(transfer))) {
                                    listPaused.add(transfer);
                                }
                            } else {
                                if (listPaused.contains(transfer)) {
                                    listPaused.remove(transfer);

                                }
                            }
                        }
                    }
                }
            }
            // Setting isStop lets the refresh message end any pull gesture that started this
            // query.
            if (!mAdapterDown.getSelectState()){
                isStop = true;
                mHandler.sendEmptyMessage(MSG_UPDATE_DOWN_LIST);
            }
        }


    }



    /**
     * Only notifies the adapter; the refresh message calls it after the lists have changed.
     */
    private void prcessUploadGroup() {
        mAdapterDown.notifyDataSetChanged();
    }

    /**
     * Free space on primary external storage, computed as available blocks times block size. API
     * 18 and later use the long getters; older versions use the int getters, whose values are
     * widened into long variables before multiplying. For example, 4096 × 1,000,000 =
     * 4,096,000,000 bytes without int overflow. FileUtils formats the byte count.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private String getExtFreespace() {
        File path = Environment.getExternalStorageDirectory();
        long blockSize ;
        long availableBlocks ;
        StatFs stat = new StatFs(path.getPath());
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR2){
            blockSize = stat.getBlockSizeLong();
             availableBlocks = stat.getAvailableBlocksLong();
        }else {
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
        }
        String freeSpace = FileUtils.showFileSize(availableBlocks * blockSize);
        return freeSpace;
    }

    /**
     * Reports the page start to StatService analytics; onPause reports the end.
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
     * A cancelled Timer cannot schedule again, so a new one is made when cancelTimeTask has set it
     * to null. Any previous task is cancelled, leaving only one poller. The new task fires at once
     * and then every TIME ms (5 s).
     */
    private void startTimeTask() {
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
     * purge drops cancelled tasks, cancel stops the timer thread, and nulling the field forces
     * startTimeTask to build a fresh Timer.
     */
    private void cancelTimeTask() {
        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
        }

        if (mytimeTask != null) {
            mytimeTask.cancel();
        }
    }

    /**
     * Pull-down steps the page offset back 100 rows when it can and requests that page of 100 for
     * the expanded group. For example, offset 200 becomes 100, giving page 100 / 100 + 1 = 2;
     * offset 50 cannot step back and stays on page 1. Nothing is requested for the in-progress
     * group.
     */
    @Override
    public void onRefresh() {

        if (mListViewDown.isGroupExpanded(1)){
            int tmpPos = downloadedPos - 100;
            if (tmpPos >= 0) {
                downloadedPos = downloadedPos - 100;
            }

            int page = downloadedPos / 100 + 1;
            mMainManager.queryDownloadInfo(String.valueOf(page), String.valueOf(100), Cache.mCurruntHc100.hcId, String.valueOf(0),String.valueOf("2"));
        }
        if (mListViewDown.isGroupExpanded(2)){
            int tmpPos = downloadfailPos - 100;
            if (tmpPos >= 0) {
                downloadfailPos = downloadfailPos - 100;
            }

            int page = downloadfailPos / 100 + 1;
            mMainManager.queryDownloadInfo(String.valueOf(page), String.valueOf(100), Cache.mCurruntHc100.hcId, String.valueOf(0),String.valueOf("3"));
        }
        count = 0;
    }

    /**
     * Pull-up moves the offset forward 100 only while the total exceeds the new offset. With
     * completeNum 250, offset 100 moves to 200 and page 3 is requested; from 200, 300 is not below
     * 250, so the offset stays and page 3 is requested again.
     */
    @Override
    public void onLoadMore() {
        if (mListViewDown.isGroupExpanded(1)){
            int tmpPos = downloadedPos + 100;
            if (completeNum > tmpPos) {
                downloadedPos = downloadedPos + 100;
            }

            int page = downloadedPos / 100 + 1;
            mMainManager.queryDownloadInfo(String.valueOf(page), String.valueOf(100), Cache.mCurruntHc100.hcId, String.valueOf(0),String.valueOf(2));
        }
        if (mListViewDown.isGroupExpanded(2)){
            int tmpPos = downloadfailPos + 100;
            if (failNum > tmpPos) {
                downloadfailPos = downloadfailPos + 100;
            }

            int page = downloadfailPos / 100 + 1;
            mMainManager.queryDownloadInfo(String.valueOf(page), String.valueOf(100), Cache.mCurruntHc100.hcId, String.valueOf(0),String.valueOf("3"));
        }
        count = 0;
    }


    /**
     * Converts a row offset to a 1-based page of 100, clamped to the last page of the total. For
     * example, pos 300 with total 250 gives page 4; the last page is 250 / 100 + 1 = 3, so 3 is
     * returned. A total of 0 applies no clamp, so pos / 100 + 1 is returned.
     */
    private int countPos(int pos,int mtotal){
        int page = pos/100+1;
        int count =0;
        if (mtotal%100>0){
            count = mtotal/100+1;
        }else {
            count = mtotal/100;
        }
        if (count>0&&page>count) {
            page = count;
        }
        return page;
    }

    /**
     * Leaves selection mode only when the right label shows one of the two selection texts, so
     * calling it outside selection changes nothing.
     */
    private void cancelSelectStatus(){
        if (mRight.getText().equals(getString(R.string.text_local_video_edit_select_all))
                || mRight.getText().equals(getString(R.string.text_select_nothing))) {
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

    /**
     * set the suspend_all Menu state and style
     *
     * @param status 是否可以点击
     * @param resid  展示文字
     */
    private void trans_titlebar_layout_right_suspend(boolean status, int resid) {

        // resid 0 keeps the current label. When enabled, the icon follows the label, and any other
        // resid keeps the existing icon; when disabled, the greyed continue icon is shown whatever
        // the label.
        if (resid != 0) {
            tvSuspendAllText.setText(resid);
        }
        if (status) {
            tvSuspendAllText.setTextColor(getResources().getColor(R.color.text_primary));
            if (resid == R.string.btn_start_all) {
                suspendImageView.setImageResource(R.drawable.icon_sort_continue);
            }else if (resid == R.string.btn_suspend_all){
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
     * set the Menu state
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

    /**
     * set the Menu state
     */
    private void trans_titlebar_layout_right_clear(boolean status) {
        // Both states use the same icon; only the colour and clickability change.
        if (status) {
            clearText.setTextColor(getResources().getColor(R.color.text_primary));
            clearImageView.setImageResource(R.drawable.icon_sort_clear);
            clearLayout.setEnabled(true);
        } else {
            clearText.setTextColor(getResources().getColor(R.color.gray));
            clearImageView.setImageResource(R.drawable.icon_sort_clear);
            clearLayout.setEnabled(false);
        }
    }

    /**
     * Called each time the popup opens. With no group expanded, every item is disabled. Otherwise
     * edit and clear follow whether the expanded group's list has rows. Suspend is offered only
     * for in-progress rows, labelled start-all when any is paused, and for failed rows, always as
     * start-all.
     */
    private void trans_titlebar_layout_right_setting(){
        if (!mListViewDown.isGroupExpanded(0) && !mListViewDown.isGroupExpanded(1) && !mListViewDown.isGroupExpanded(2)){
            trans_titlebar_layout_right_Edit(false);
            trans_titlebar_layout_right_clear(false);
            trans_titlebar_layout_right_suspend(false, R.string.btn_start_all);
            return;
        }
        if (mUploadType == TRANSFER_UP) {//传输中
            if(mListTransferDown.isEmpty()){//传输列表为空
                trans_titlebar_layout_right_Edit(false);
                trans_titlebar_layout_right_clear(false);
                trans_titlebar_layout_right_suspend(false,R.string.btn_start_all);
            }else {//传输列表不为空
                if (!mListPausedDown.isEmpty()){//有暂停的item
                    trans_titlebar_layout_right_suspend(true, R.string.btn_start_all);
                }else {//无暂停的item
                    trans_titlebar_layout_right_suspend(true, R.string.btn_suspend_all);
                }
                trans_titlebar_layout_right_Edit(true);
                trans_titlebar_layout_right_clear(true);
            }
        }else if (mUploadType == TRANSFER_DOWN){//传输成功
            trans_titlebar_layout_right_suspend(false, R.string.btn_start_all);
            if(mListDownSuccessed.isEmpty()){
                trans_titlebar_layout_right_Edit(false);
                trans_titlebar_layout_right_clear(false);
            }else {
                trans_titlebar_layout_right_Edit(true);
                trans_titlebar_layout_right_clear(true);
            }
        }else if (mUploadType == 3){
            if(mListDownfailed.isEmpty()){
                trans_titlebar_layout_right_Edit(false);
                trans_titlebar_layout_right_clear(false);
                trans_titlebar_layout_right_suspend(false, R.string.btn_start_all);
            }else {
                trans_titlebar_layout_right_Edit(true);
                trans_titlebar_layout_right_clear(true);
                trans_titlebar_layout_right_suspend(true, R.string.btn_start_all);
            }
        }
    }

    /**
     * Created in onCreateView on the main thread, it turns timer tick 1 into a query for the
     * expanded group. It holds the fragment weakly, so a pending message does not keep the
     * fragment alive. A hidden fragment, a missing manager or no current device in
     * Cache.mCurruntHc100 skips the query.
     */
    private static class MyHandler extends Handler {
        private WeakReference<TransferDownFragment> mWeakReference;

        public MyHandler(TransferDownFragment activity) {
            mWeakReference = new WeakReference<TransferDownFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            TransferDownFragment activity = mWeakReference.get();
            if (activity != null) {
                if (!activity.isHidden()) {
                    if (msg.what == 1) {
                        activity.count = 0;
                        if (activity.mMainManager != null) {
                            if (Cache.mCurruntHc100 != null) {

                                if (mUploadType == TRANSFER_UP) {
                                    // In progress: with some rows, it asks for up to
                                    // MAX_TRANSFERING - counting rows after the last row's task
                                    // id; for example, 3 rows ask for 997. With no rows, it asks
                                    // for 1000 from the start. At 1000 or more rows, no query is
                                    // sent.
                                    int counting = activity.mListTransferDown.size();
                                    if (counting > 0 && counting < MAX_TRANSFERING) {
                                        Transfer transfer = activity.mListTransferDown.get(counting - 1);
                                        if (transfer != null) {
                                            activity.mMainManager.queryDownloadInfo(String.valueOf(1), String.valueOf(MAX_TRANSFERING - counting),
                                                    Cache.mCurruntHc100.hcId, String.valueOf(transfer.getTaskId()),String.valueOf("1"));
                                        }
                                    } else if (counting == 0) {
                                        LogEx.w(tag, "handleMessage down 1");
                                        activity.mMainManager.queryDownloadInfo(String.valueOf(1), String.valueOf(1000), Cache.mCurruntHc100.hcId, String.valueOf(""),"1");
                                    }
                                }  else if (mUploadType == TRANSFER_DOWN) {
                                    // The succeeded and failed groups refetch the page holding the
                                    // current offset, clamped by countPos to the last page of the
                                    // known total.
                                    int page = activity.countPos(downloadedPos,completeNum);
                                    activity.mMainManager.queryDownloadInfo(String.valueOf(page), String.valueOf(100), Cache.mCurruntHc100.hcId, String.valueOf(""),String.valueOf("2"));
                                }else if (mUploadType == 3){
                                    int page = activity.countPos(downloadfailPos,failNum);
                                    activity.mMainManager.queryDownloadInfo(String.valueOf(page), String.valueOf(100), Cache.mCurruntHc100.hcId, String.valueOf(""),String.valueOf("3"));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 因为有周期任务的存在，所以此处不能用内部类方式，否则会造成内存泄漏，则采用静态内部类的方式，内存垃圾回收机制会将此类从内存中移除
     */
    private static class MytimeTask extends TimerTask {
        /**
         * Runs on the Timer thread, so it only sends message 1 to myHandler. It cancels itself
         * once the fragment is hidden or collected, and polling then stays off until startTimeTask
         * runs again.
         */
        private WeakReference<TransferDownFragment> mWeakReference;

        public MytimeTask(TransferDownFragment activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            TransferDownFragment activity = mWeakReference.get();
            if (activity != null) {
                if (!activity.isHidden()) {
                    Message message = new Message();
                    message.what = 1;
                    activity.myHandler.sendMessage(message);
                } else {
                    cancel();
                }
            } else {
                cancel();
            }
        }

    }

    /**
     * Main-thread receiver for MainManager results, holding the fragment weakly. Messages are
     * ignored once the host is finishing. Otherwise the host's progress dialog is dismissed first
     * for every message, which requires the host to be a TransferActivity.
     */
    private static class TransferredHandler extends Handler {
        private WeakReference<TransferDownFragment> mWeakReference;

        public TransferredHandler(TransferDownFragment activity) {
            mWeakReference = new WeakReference<TransferDownFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final TransferDownFragment fragment = mWeakReference.get();
            if (null != fragment && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                TransferActivity act = (TransferActivity) fragment.getActivity();
                act.dismissDialog();
                switch (msg.what) {
                    case 91://下载进度
                        Transfer transferUp = (Transfer) msg.obj;
                        if (transferUp == null) {
                            LogEx.w(tag, "MSG_DOWNLOAD_PROGRESS null");
                            break;
                        }
                        LogEx.w(tag, "MSG_DOWNLOAD_PROGRESS");
                        fragment.prcessDownloadProgress(transferUp);
                        break;
                    case 96://下载列表
                        List<Transfer> list = (List<Transfer>) msg.obj;
                        int temptype = msg.arg1;
                        LogEx.w(tag, "list:" + list.size() + " temptype:" + temptype + " mUploadType:" + mUploadType);
                        // A list reply is used only when its arg1 matches the group now expanded,
                        // so a late reply for a group the user has left is dropped.
                        if (temptype == mUploadType) {
                            // A non-empty reply hides the empty view and is merged. An empty reply
                            // shows the empty view only when every list and total is zero;
                            // otherwise the existing rows stay.
                            if (list != null && list.size() > 0) {
                                fragment.noContentTextView.setVisibility(View.GONE);
                                fragment.processDownloadData(list);

                            } else if (fragment.mListTransferDown != null &&
                                            fragment.mListTransferDown.size() <= 0 &&
                                            fragment.mListDownSuccessed != null &&
                                            completeNum <= 0 &&
                                            fragment.mListDownfailed != null &&
                                            failNum <= 0 &&
                                            fragment.mListPausedDown != null &&
                                            fragment.mListPausedDown.size() <= 0
                                    ) {

                                fragment.mAdapterDown.notifyDataSetChanged();
                                fragment.noContentTextView.setVisibility(View.VISIBLE);
                            }

                        }
                        break;
                    // Each of these device codes shows a toast and writes a tagged log entry.
                    case 242:
                        LogEx.p(tag,"toast_storage_no_space","P_39000");
                        ToastUtils.showToast(R.string.toast_storage_no_space);
                        break;
                    case 244:
                        LogEx.p(tag,"toast_masterdisk_temphigh","P_39001");
                        ToastUtils.showToast(R.string.toast_masterdisk_temphigh);
                        break;
                    case 245:
                        LogEx.p(tag,"toast_masterdisk_format","P_39003");
                        ToastUtils.showToast(R.string.toast_masterdisk_format);
                        break;
                    case 243:
                        LogEx.p(tag,"toast_masterdisk_initialization","P_39002");
                        ToastUtils.showToast(R.string.toast_masterdisk_initialization);
                        break;
                    case 239://主盘变更
                        fragment.mMasterDiskChangeDialog.showAtBottom();
                        break;
                    // Both codes refresh the adapter; the indicators are stopped only after a list
                    // merge has set isStop.
                    case 403:
                    case MSG_UPDATE_DOWN_LIST:
                        if (fragment.isStop){
                            fragment.mListViewDown.stopRefresh();
                            fragment.mListViewDown.stopLoadMore();
                            fragment.isStop = false;
                        }
                        fragment.mAdapterDown.changeTextWaiting();
                        fragment.prcessUploadGroup();
                        break;
                    // The totals for the three groups arrive as strings, and Integer.parseInt
                    // throws if any is not a decimal integer. A negative running count is clamped
                    // to 0 before it reaches the adapter.
                    case 107:
                        String totalrunningcount = msg.getData().getString("totalrunningcount");
                        String totalsuccesscount = msg.getData().getString("totalsuccesscount");
                        String totalfailcount = msg.getData().getString("totalfailcount");
                        mdlNum = Integer.parseInt(totalrunningcount);
                        completeNum = Integer.parseInt(totalsuccesscount);
                        failNum = Integer.parseInt(totalfailcount);
                        fragment.transferGroup.setFreeSpace(fragment.getExtFreespace());
                        LogEx.w(tag, "count:" + mdlNum + " sucess:" + completeNum + " fail:" + failNum);
                        if (mdlNum < 0) {
                            mdlNum = 0;
                        }
                        fragment.mAdapterDown.setDownDlNum(mdlNum);
                        fragment.mAdapterDown.setDownCompleteNum(completeNum);
                        fragment.mAdapterDown.setDownFailedNum(failNum);
                        // Load-more is offered when more than 100 rows lie past the offset. For
                        // example, completeNum 350 at offset 200 leaves 150, so it is on; at
                        // offset 300 it leaves 50, so it is off.
                        if (fragment.mListViewDown.isGroupExpanded(1)){
                            if (completeNum - downloadedPos <= 100) {
                                fragment.mListViewDown.setPullLoadEnable(false);
                            } else {
                                fragment.mListViewDown.setPullLoadEnable(true);
                            }
                        }else if (fragment.mListViewDown.isGroupExpanded(2)){
                            if (failNum - downloadfailPos <= 100) {
                                fragment.mListViewDown.setPullLoadEnable(false);
                            } else {
                                fragment.mListViewDown.setPullLoadEnable(true);
                            }
                        }

                        // The indicators stop here when no merge will follow: in the in-progress
                        // group, or when the expanded group's total is 0.
                        if (mUploadType == TRANSFER_UP) {
                            fragment.mListViewDown.stopRefresh();
                            fragment.mListViewDown.stopLoadMore();
                        } else if (failNum == 0 && mUploadType == 3) {
                            fragment.mListViewDown.stopRefresh();
                            fragment.mListViewDown.stopLoadMore();
                        } else if (completeNum == 0 && mUploadType ==2){
                            fragment.mListViewDown.stopRefresh();
                            fragment.mListViewDown.stopLoadMore();
                        }
                        // When all three totals are 0, the whole list is hidden.
                        if (completeNum == 0 && failNum == 0 &&mdlNum == 0){
                            fragment.mListViewDown.setVisibility(View.GONE);
                        }else {
                            fragment.mListViewDown.setVisibility(View.VISIBLE);
                        }
                        fragment.mAdapterDown.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
