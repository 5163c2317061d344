/*
 * Drives a settings screen that starts, stops and configures backing up the set-top box onto an
 * attached disk. All box requests go through MainManager, and its replies arrive as numbered
 * messages on STBBackup2DiskHandler. On creation the screen asks for the master disk name and then
 * the mount list, which backupdisable filters into candidate targets. It then queries the stored
 * backup configuration and renders it in processdata. Progress reports switch the button's start
 * or cancel tag and the row locks, while a Timer posts ticks to MyHandler that cycle five dots as
 * a busy indicator.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.StringUtil;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.sdk.entity.DiskSpaceInfo;
import com.talletia.xinghomecloud.xhcc.sdk.entity.HcFile;
import com.talletia.xinghomecloud.xhcc.sdk.entity.STBBackup2DiskInfo;
import com.talletia.xinghomecloud.xhcc.sdk.manager.MainManager;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalFolderActivity;
import com.talletia.xinghomecloud.xhcc.util.DateUtil;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;
import com.talletia.xinghomecloud.xhcc.util.ToastUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Description --- 机顶盒备份到移动硬盘
 */
public class STBBackupActivity extends BaseActivity implements View.OnClickListener {

    private final static String tag  = STBBackupActivity.class.getSimpleName();
    private RelativeLayout backupRang;
    private RelativeLayout targetLocation;
    private RelativeLayout timeBackup;
    private TextView backuprangTextView;
    private TextView disknamTextView;
    private TextView lastBackupTime;
    private TextView backupstatusTextView;
    private Button backBtn;
    /**
     * Tags on backBtn record its mode: START_TAG means a click starts a backup and END_TAG means
     * it cancels one. onClick branches on them, and processdata, dealbackupProgress and
     * setBackupFail switch them.
     */
    private static final String START_TAG = "startbackup";
    private static final String END_TAG = "endbackup";

    private Cache mCache;
    private Timer timer;
    /**
     * Delay and period in milliseconds for the dot animation, so the highlighted dot advances
     * twice a second.
     */
    private int TIME = 500;
    /**
     * Index of the next dot to highlight; MyHandler wraps it to 0 once it reaches dots.length.
     */
    private int location=0;
    private View[] dots;
    /**
     * Last backup configuration received from the box in message 213. Each query replaces it
     * whole, and it is read by processdata and by the timed-backup row click.
     */
    private STBBackup2DiskInfo stbBackup2DiskInfo=new STBBackup2DiskInfo();
    /**
     * Scratch list refilled from the cache's folder table when the range picker returns; only its
     * path names are kept, in pathlist.
     */
    private List<HcFile> list = new ArrayList<HcFile>();
    /**
     * Source paths chosen for backup, sent with every start and update request, with their count
     * sent as a string.
     */
    private List<String> pathlist = new ArrayList<String>();
    /**
     * Entries parsed from the configuration's optionoftime JSON array, handed to the timed-backup
     * screen only when that string is non-empty.
     */
    private List<String> seleckweekNum=new ArrayList<>();
    /**
     * Raw mount list from message 240. uList holds the entries backupdisable keeps as possible
     * targets, and targetpath holds their mount paths in the same order.
     */
    private ArrayList<DiskSpaceInfo> disklist=new ArrayList<DiskSpaceInfo>();
    private ArrayList<DiskSpaceInfo> uList=new ArrayList<DiskSpaceInfo>();
    /**
     * Source paths parsed from the stored srcpathname JSON. They are copied into pathlist only
     * when non-empty, so an empty or unparsable value keeps the current selection.
     */
    private List<String> srcpathList =new ArrayList<>();
    private STBBackup2DiskHandler stbBackup2DiskHandler;
    private MainManager mMainManager;
    private MyHandler myHandler;
    private MytimeTask mytimeTask;
    /**
     * Master disk name from message 259; a mount-list entry whose mount path equals it is never
     * offered as a target.
     */
    private String mountpath;
    private List<String> targetpath=new ArrayList<>();
    /**
     * Set by setDisableStatus so that the next processdata call shows only the last backup time
     * and then clears the flag, leaving the disabled rows untouched.
     */
    private boolean isdisable=false;
    public static final  String STBBACKUP="stbbackup";
    public static final  String TARGET="target";
    /**
     * Formats the start time sent with a backup request, in the device's default locale.
     */
    private SimpleDateFormat d1;
    /**
     * Label of the disk chosen on the target screen; processdata reuses it when the stored
     * destination matches a known mount path.
     */
    private String targetString;
    /**
     * Mount path the backup is written to; an empty value blocks starting a backup.
     */
    private String targetMountPath;
    /**
     * Timed-backup settings, taken from the stored configuration or from the timed-backup screen,
     * and passed back to that screen each time it opens.
     */
    private String backupstatus;
    private String backuptime;
    private String timecycle;
    /**
     * True between onPause and onResume; the handlers for messages 240 and 259 check it.
     */
    private boolean isOnPause=false;
    /**
     * Set when a startup query reply was dropped while paused; onResume then restarts the chain
     * from queryMasterDiskName.
     */
    private boolean diskQueryPending=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogEx.d(tag,"STBBackupActivity oncreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_stb_backupto_disk);
        setImmerse(this);
        setTitle(R.string.text_stb_data_restore);
        initBackButton(true,null);
        // startTimeTask also creates a Timer whenever cancelTimeTask has discarded this one.
        timer=new Timer();
        initWidget();
        d1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        mCache = MyApplication.getInstance().getCache();
        myHandler=new MyHandler(this);
        stbBackup2DiskHandler=new STBBackup2DiskHandler(this);
        // Both handlers exist before the manager is built, because the manager is given
        // stbBackup2DiskHandler for its replies. The master disk name query begins the 259, 240,
        // 213 chain that fills the screen.
        mMainManager=new MainManager(STBBackupActivity.class.getSimpleName(),stbBackup2DiskHandler);
        mMainManager.queryMasterDiskName();

    }

    private void initWidget() {
        // Five indicator dots, indexed 0 to 4 by initDot and MyHandler.
        dots = new View[] { findViewById(R.id.setting_stb_backup_disk_dot1),findViewById(R.id.setting_stb_backup_disk_dot2),findViewById(R.id.setting_stb_backup_disk_dot3),
                findViewById(R.id.setting_stb_backup_disk_dot4),findViewById(R.id.setting_stb_backup_disk_dot5)};
        backupRang=(RelativeLayout)findViewById(R.id.setting_stb_backup_disk_layout);
        backupRang.setOnClickListener(this);
        targetLocation=(RelativeLayout)findViewById(R.id.setting_task_location_layout);
        targetLocation.setOnClickListener(this);
        timeBackup=(RelativeLayout)findViewById(R.id.setting_ontime_backup_layout);
        timeBackup.setOnClickListener(this);
        backuprangTextView = (TextView)findViewById(R.id.setting_stb_backup_disk_backup_range_manager_tx);
        backuprangTextView.setText("");
        disknamTextView = (TextView)findViewById(R.id.setting_task_location_manager_tx);
        disknamTextView.setText("");
        lastBackupTime=(TextView)findViewById(R.id.setting_stb_backup_disk_progress);
        lastBackupTime.setText("");
        backupstatusTextView=(TextView)findViewById(R.id.setting_ontime_backup_manager_tx);
        backBtn=(Button)findViewById(R.id.setting_backup_btn);
        backBtn.setTag(START_TAG);
        backBtn.setOnClickListener(this);
    }
    /**
     * Highlights one dot only: all are deselected first, then the one at position, which must be
     * within 0 to 4.
     */
    private void initDot(int position) {
        for (View dot : dots) {
            dot.setSelected(false);
        }
        dots[position].setSelected(true);
    }

    /**
     * Selects or deselects every dot at once; cancelTimeTask passes false to clear the indicator
     * when the animation stops.
     */
    private void checkDot(boolean ischeck) {
        for (View dot : dots) {
            dot.setSelected(ischeck);
        }
    }

    /**
     * Handles the backup button and the three setting rows. The request codes 0, 1 and 2 used here
     * are the ones onActivityResult switches on.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_backup_btn:
                // Starting or cancelling needs a current box in the cache and a login status other
                // than -1; otherwise a not-connected toast is shown.
                if (Cache.mCurruntHc100!= null&&Cache.loginStatus!=-1) {
                    int filesize = pathlist.size();
                    // The button's tag, not its text, decides between start and cancel.
                    if (backBtn.getTag().equals(START_TAG)) {
                        if (filesize > 0) {
                            if(StringUtil.isEmptyString(targetMountPath)){
                                ToastUtils.showToast(R.string.text_select_disk);
                                return;
                            }
                            // The dot animation starts before the request is sent. The tag
                            // switches to END_TAG only once a progress report or the stored status
                            // says the backup is running, and a failure reply (216) stops the
                            // animation again.
                            startTimeTask();
                            LogEx.d(tag,"targetMountPath:"+targetMountPath);
                            lastBackupTime.setText(R.string.text_backup_init);
                            List<String> templist = new ArrayList<String>();
                            // Sends the paths, their count as a string (three paths give "3"), the
                            // target and the current time. The remaining string arguments are
                            // empty and the list argument is a fresh empty list.
                            mMainManager.setSTBBackup2Disk(pathlist, filesize + "", targetMountPath,DateUtil.getCurTime(d1),"","",templist,"","");
                        } else {
                            ToastUtils.showToast(R.string.text_select_backup_range);
                        }
                    } else if (backBtn.getTag().equals(END_TAG)) {
                        // Stops the animation at once; the button keeps END_TAG until a progress
                        // report with status "1" or "4" restores it.
                        cancelTimeTask();
                        mMainManager.stopSTBBackup2Disk("0");
                    }
                } else {
                    ToastUtils.showToast(R.string.text_stb_not_connect);
                    return;
                }
                break;

            case R.id.setting_stb_backup_disk_layout:
                // Opens the folder picker with FROM_TYPE 3 and the current selection; the result
                // comes back under request code 1.
                Intent intent=new Intent(this,LocalFolderActivity.class);
                intent.putExtra("FROM_TYPE", 3);
                intent.putExtra(STBBACKUP,(Serializable)pathlist);
                this.startActivityForResult(intent,1);
                break;
            case R.id.setting_task_location_layout:
                // Offers only the filtered candidates in uList, not the raw mount list.
                Intent targetintent=new Intent(this,TargetLocationActivity.class);
                targetintent.putExtra(TARGET,uList);
                this.startActivityForResult(targetintent,0);
                break;
            case R.id.setting_ontime_backup_layout:
                Intent ontimeintent=new Intent(this,OntimeBackupActivity.class);
                ontimeintent.putExtra("pathlist",(Serializable) pathlist);
                ontimeintent.putExtra("targetMountPath",targetMountPath);
                ontimeintent.putExtra("backupstatus",backupstatus);
                ontimeintent.putExtra("backuptime",backuptime);
                ontimeintent.putExtra("backuptimecycle",timecycle);
                // The weekday list is added only when the stored configuration has an optionoftime
                // value; otherwise the extra is absent.
                if(!TextUtils.isEmpty(stbBackup2DiskInfo.getOptionoftime())){
                    ontimeintent.putExtra("backupoptiontime",(Serializable) seleckweekNum);
                }
                this.startActivityForResult(ontimeintent,2);
                break;
        }
    }

    /**
     * Renders stbBackup2DiskInfo after each 213 reply. It always refreshes the last backup time,
     * and unless isdisable is set it also restores the source paths, timed-backup state, target
     * and running status.
     */
    private void processdata() {
        // Both lists are rebuilt from this reply, so entries from an earlier reply never survive.
        srcpathList.clear();
        seleckweekNum.clear();
        if(TextUtils.isEmpty(stbBackup2DiskInfo.getPrevbackuptime()))
        {
            lastBackupTime.setText(this.getResources().getString(R.string.text_no_backup_time));
        }
        else{
            setLastBackupTime(stbBackup2DiskInfo.getPrevbackuptime());
        }
        if(isdisable)
        {
            isdisable=false;
        }
        else {
            if(TextUtils.isEmpty(stbBackup2DiskInfo.getSrcpathname())){
                backuprangTextView.setText(this.getResources().getString(R.string.text_backup_rang_unselect));
            }
            backupstatus = stbBackup2DiskInfo.getTimingbackupstatus();
            backuptime = stbBackup2DiskInfo.getTimingbackup();
            timecycle = stbBackup2DiskInfo.getTimecycle();
            LogEx.d(tag,"backupstatus:"+backupstatus);
            // "0" and "-1" both show as off and "1" shows as on; any other value leaves the label
            // as it was.
            if(backupstatus.equals("0")||backupstatus.equals("-1")){
                backupstatusTextView.setText(this.getResources().getString(R.string.text_ontime_backup_off));
            }else if(backupstatus.equals("1")){
                backupstatusTextView.setText(this.getResources().getString(R.string.text_ontime_backup_on));
            }
            // A srcpathname that is not a JSON array stops filling srcpathList at the failure, and
            // the exception is only printed.
            try {
                JSONArray jsonArray=new JSONArray(stbBackup2DiskInfo.getSrcpathname());
                LogEx.d(tag, "已选文件：" + stbBackup2DiskInfo.getSrcpathname());
                int length=jsonArray.length();
                for(int i=0;i<length;i++)
                {
                    String pathString=jsonArray.getString(i);
                    srcpathList.add(pathString);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Parsed into seleckweekNum the same way, but here any exception is caught, not only
            // JSONException.
            try {
                JSONArray dateArray=new JSONArray(stbBackup2DiskInfo.getOptionoftime());
                int length=dateArray.length();
                for(int i=0;i<length;i++)
                {
                    String date=dateArray.getString(i);
                    seleckweekNum.add(date);
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }
            // Only a non-empty stored selection replaces pathlist. With none, pathlist is left
            // unchanged and the label shows unselected.
            if(srcpathList.size()>0){
                pathlist.clear();
                pathlist.addAll(srcpathList);
                // For example, three stored paths fill the text_backup_select format with 3.
                backuprangTextView.setText(String.format(this.getResources().getString(R.string.text_backup_select),srcpathList.size()));
            }
            else{
                backuprangTextView.setText(this.getResources().getString(R.string.text_backup_rang_unselect));
            }
            // With no stored destination, the target comes from setDefaultTarget, which picks one
            // only when exactly one candidate disk exists.
            if(TextUtils.isEmpty(stbBackup2DiskInfo.getDstdiskpath())){
                setDefaultTarget();
            }
            else {
                // The stored destination is accepted only if the path FileUtils.getParentPath
                // derives from it is one of the mount paths backupdisable collected. Otherwise the
                // default rule applies as if nothing were stored.
                String path= FileUtils.getParentPath(stbBackup2DiskInfo.getDstdiskpath());
                if(!TextUtils.isEmpty(path)&&targetpath.contains(path)) {
                    LogEx.d(tag,"target path:"+path);
                    targetMountPath = path;
                    // The disk label is known only if the user picked a target on this screen;
                    // otherwise the label is blanked.
                    if(!TextUtils.isEmpty(targetString)) {
                        disknamTextView.setText(targetString);
                    }
                    else{
                        disknamTextView.setText("");
                    }
                }
                else {
                    setDefaultTarget();
                }
                // The status is checked only when a destination is stored. "0" means a backup is
                // running, so the animation runs, range and target are locked and the button
                // becomes cancel. "1" and "2" only stop the animation, and "4" also shows the
                // error text.
                String status=stbBackup2DiskInfo.getStatus();
                if(!TextUtils.isEmpty(status))
                {
                    if(status.equals("0"))
                    {
                        startTimeTask();
                        backupRang.setClickable(false);
                        targetLocation.setClickable(false);
                        backBtn.setTag(END_TAG);
                        backBtn.setText(R.string.text_cancel_backup);
                        lastBackupTime.setText(this.getResources().getString(R.string.text_stb_backup_now));
                    }
                    else if(status.equals("1")||status.equals("2"))
                    {
                        LogEx.d(tag,"processdata backup stop now");
                        cancelTimeTask();
                    }
                    else if(status.equals("4"))
                    {
                        cancelTimeTask();
                        lastBackupTime.setText(this.getResources().getString(R.string.text_backup_error));
                    }
                }
            }
        }

    }
    /**
     * Shows the previous backup time relative to now; "0" shows the no-backup text. Otherwise
     * DateUtil picks today, yesterday or the day before with the time of day, a month and day
     * within this year, or a full date. A date DateUtil cannot parse leaves the label unchanged
     * and only prints the exception.
     */
    private void setLastBackupTime(String date){
        if(date.equals("0"))
        {
            lastBackupTime.setText(this.getResources().getString(R.string.text_no_backup_time));
        }
        else {
            try {
                if (DateUtil.IsToday(date)) {
                    LogEx.d(tag, "today");
                    lastBackupTime.setText(String.format(this.getResources().getString(R.string.text_backup_last), String.format(this.getResources().getString(R.string.text_today), DateUtil.getHMS(date))));
                } else if (DateUtil.IsYesterday(date)) {
                    LogEx.d(tag, "yesterday");
                    lastBackupTime.setText(String.format(this.getResources().getString(R.string.text_backup_last), String.format(this.getResources().getString(R.string.text_yesterday), DateUtil.getHMS(date))));
                } else if (DateUtil.IsLastYesterday(date)) {
                    LogEx.d(tag, "LastYesterday");
                    lastBackupTime.setText(String.format(this.getResources().getString(R.string.text_backup_last), String.format(this.getResources().getString(R.string.text_beforeyesterday), DateUtil.getHMS(date))));
                } else if (DateUtil.IsSameYear(date)) {
                    LogEx.d(tag, "SameYear");
                    lastBackupTime.setText(String.format(this.getResources().getString(R.string.text_backup_last), DateUtil.getMD(date)));
                } else {
                    lastBackupTime.setText(String.format(this.getResources().getString(R.string.text_backup_last), DateUtil.getYMD(date)));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Picks a target without user input only when exactly one candidate disk exists. Its mount
     * path becomes targetMountPath, and the label comes from its device type, or from
     * FileUtils.getChildPath of the path when the type is empty. Several candidates blank the
     * label and leave targetMountPath as it was; no candidates change nothing.
     */
    private void setDefaultTarget(){
        if(uList!=null&&uList.size()!=0) {
            if (uList.size() == 1) {
                targetMountPath = uList.get(0).getMountpath();
                if(!TextUtils.isEmpty(targetMountPath))
                {
                    String targettype = uList.get(0).getDeviceType();
                    if(!TextUtils.isEmpty(targettype)) {
                        setTargetType(targettype);
                    }
                    else {
                        disknamTextView.setText(FileUtils.getChildPath(targetMountPath));
                    }
                }
            } else {
                disknamTextView.setText("");
            }
        }
    }

    /**
     * Puts the screen in a no-disk state: the three rows stop responding, the backup button is
     * disabled, the labels are dimmed, the disk name is cleared and a toast explains why.
     */
    private void setDisableStatus() {
        isdisable=true;
        LogEx.d(tag, "没有发现u盘设备");
        backupRang.setClickable(false);
        targetLocation.setClickable(false);
        timeBackup.setClickable(false);
        backBtn.setEnabled(false);
        findViewById(R.id.setting_stb_backup_disk_backup_range_tx).setEnabled(false);
        findViewById(R.id.setting_task_location_tx).setEnabled(false);
        findViewById(R.id.setting_ontime_backup_tx).setEnabled(false);
        backuprangTextView.setAlpha(0.5f);
        disknamTextView.setAlpha(0.5f);
        disknamTextView.setText("");
        backupstatusTextView.setAlpha(0.5f);
        ToastUtils.showToast(R.string.text_have_no_u_disk);
    }
    /**
     * Receives MainManager replies on the looper of the thread that created it, here the main
     * thread. It holds the activity weakly so a pending reply does not keep a closed screen alive;
     * once the activity is collected, every message is ignored.
     */
    private static class STBBackup2DiskHandler extends Handler {
        private WeakReference<STBBackupActivity> mReference;

        public STBBackup2DiskHandler(STBBackupActivity activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final STBBackupActivity activity = mReference.get();
            if (activity != null) {
                switch (msg.what) {
                    case 216: // set backup to disk failed
                        LogEx.d(tag,"立即备份失败");
                        LogEx.p(tag,"stb backup fail","P_34004");
                        // The error code arrives as a string in msg.obj. "-1", "-1021" and "-1202"
                        // each show their own toast, reset the button and stop the animation.
                        // "-1700" is only logged, and any other code changes nothing.
                        String errcode=(String)msg.obj;
                        if(errcode.equals("-1"))
                        {
                            ToastUtils.showToast(R.string.text_backup_error);
                            activity.setBackupFail();
                            activity.cancelTimeTask();
                        }
                        else if(errcode.equals("-1021"))
                        {
                            ToastUtils.showToast(R.string.toast_storage_no_space);
                            activity.setBackupFail();
                            activity.cancelTimeTask();
                        }
                        else if(errcode.equals("-1202"))
                        {
                            ToastUtils.showToast(R.string.toast_no_disk);
                            activity.setBackupFail();
                            activity.cancelTimeTask();
                        }
                        else if(errcode.equals("-1700"))
                        {
                            LogEx.d(tag,"backup task exsit");
                        }
                        break;
                    case 215: // set backup to disk succeeded
                        LogEx.d(tag,"立即备份成功");
                        // msg.obj carries the previous backup time; an empty value shows the
                        // no-backup text.
                        String prevbackuptime=(String)msg.obj;
                        if(!TextUtils.isEmpty(prevbackuptime)){
                            activity.setLastBackupTime(prevbackuptime);
                        }
                        else {
                            activity.lastBackupTime.setText(activity.getResources().getString(R.string.text_no_backup_time));
                        }
                        break;
                    case 229: // stop backup succeeded
                        LogEx.d(tag,"停止备份成功");
                        activity.cancelTimeTask();
                        break;
                    case 230: // stop backup failed
                        LogEx.d(tag,"停止备份失败");
                        LogEx.p(tag,"stop backup fail","P_34005");
                        break;
                    case 213: // query backup to disk succeeded
                        if(msg.obj!=null){
                            LogEx.d(tag,"query stb backup to disk success");
                            // Replaces the whole stored configuration before rendering it.
                            activity.stbBackup2DiskInfo = (STBBackup2DiskInfo) msg.obj;
                            activity.processdata();
                        }else{
                            LogEx.d(tag,"query disk space fail");
                        }
                        break;
                    case 240: // query disk mount list succeeded
                        LogEx.d(tag,"MSG_QUERYDISKMOUNTLIST_SUCCESS");
                        // Mount-list and disk-name results that arrive while paused are dropped.
                        // The return also skips super.handleMessage, and the chain from onCreate
                        // is started again from onResume.
                        if(!activity.isOnPause) {
                            if (msg.obj != null) {
                                // backupdisable filters this list and then requests the stored
                                // configuration, continuing the startup chain.
                                activity.disklist = (ArrayList<DiskSpaceInfo>) msg.obj;
                                activity.backupdisable();
                            } else {
                                LogEx.d(tag, "query disk info fail");
                            }
                        }else{
                            activity.diskQueryPending = true;
                            return;
                        }
                        break;
                    case 259: // query master disk name succeeded
                        if(!activity.isOnPause) {
                            // A null name makes backupdisable exclude no mount path.
                            activity.mountpath = (String) msg.obj;
                            // The mount list is requested only after the master disk name is
                            // known, so backupdisable can exclude that disk.
                            activity.mMainManager.querydiskMountList();
                        }else{
                            activity.diskQueryPending = true;
                            return;
                        }
                        break;
                    case 260: // query master disk name failed
                        LogEx.d(tag,"query masterdiskname fail");
                        // Without a master disk name the chain stops here and the screen is
                        // disabled.
                        activity.setDisableStatus();
                        break;
                    case 212:
                        LogEx.d(tag,"获取目标位置设备失败");
                        break;
                    case 250: // backup progress report
                        LogEx.d(tag,"上报进度");
                        // Progress arrives as a STBBackup2DiskInfo; a null report is dropped.
                        STBBackup2DiskInfo stbBackup2DiskInfo=(STBBackup2DiskInfo) msg.obj;
                        if(stbBackup2DiskInfo!=null) {
                            activity.dealbackupProgress(stbBackup2DiskInfo);
                        }else{
                            return;
                        }
                        break;
                }
                // Reached by every message not returned from above; Handler's default
                // handleMessage does nothing.
                super.handleMessage(msg);
            }
        }
    }

    /**
     * Updates the screen from one progress report by status. "0" shows running progress and treats
     * the backup as finished when the current count equals the total. "1" is a stop, "2" is a
     * changed task that only triggers a re-query, and "4" is a failure; any other or empty status
     * is ignored.
     */
    private void dealbackupProgress(STBBackup2DiskInfo stbBackup2DiskInfo){
        String status = stbBackup2DiskInfo.getStatus();
            if (!TextUtils.isEmpty(status)) {
                if (status.equals("0")) {
                    // Each running report restarts the animation task, which resets the 500 ms
                    // phase without stacking tasks.
                    startTimeTask();
                    backBtn.setTag(END_TAG);
                    backBtn.setText(this.getResources().getString(R.string.text_cancel_backup));
                    backupRang.setClickable(false);
                    targetLocation.setClickable(false);
                    // For example, currentnum "3" and sum "10" fill the format with 3, then "10"
                    // and a closing full-width bracket are appended.
                    lastBackupTime.setText(String.format(this.getResources().getString(R.string.text_backup_progress), stbBackup2DiskInfo.getCurrentnum()) + stbBackup2DiskInfo.getSum() + "）");
                    // Counts are compared as strings. Equal counts end the backup, and the
                    // configuration is re-queried so a 213 reply refreshes the last backup time.
                    if (stbBackup2DiskInfo.getCurrentnum().equals(stbBackup2DiskInfo.getSum())) {
                        LogEx.d(tag, "backup end");
                        cancelTimeTask();
                        mMainManager.querySTBBackup2DiskInfo();
                        backupRang.setClickable(true);
                        targetLocation.setClickable(true);
                        backBtn.setTag(START_TAG);
                        backBtn.setText(this.getResources().getString(R.string.text_backup_now));
                    }
                }
                else if(status.equals("1")) {
                    LogEx.d(tag, "backup stop now");
                    cancelTimeTask();
                    mMainManager.querySTBBackup2DiskInfo();
                    backBtn.setTag(START_TAG);
                    backBtn.setText(this.getResources().getString(R.string.text_backup_now));
                    backupRang.setClickable(true);
                    targetLocation.setClickable(true);
                }
                else if(status.equals("2")){
                    LogEx.d(tag,"backup task changed");
                    // Only re-queries, so processdata renders the changed task while the button
                    // and row locks stay as they are.
                    mMainManager.querySTBBackup2DiskInfo();
                }
                else if(status.equals("4"))
                {
                    LogEx.d(tag,"backup fail");
                    cancelTimeTask();
                    backBtn.setTag(START_TAG);
                    backBtn.setText(this.getResources().getString(R.string.text_backup_now));
                    backupRang.setClickable(true);
                    targetLocation.setClickable(true);
                    lastBackupTime.setText(this.getResources().getString(R.string.text_backup_error));
                }
            }
    }

    /**
     * Rebuilds the target candidates from disklist. An entry is kept only if its device type and
     * mount path are both non-empty, its mount path differs from mountpath, and its type is "1",
     * "2" or "3". For example, an entry at the master disk's path and another at path B with type
     * "2" leave only B in uList and targetpath.
     */
    private void backupdisable(){
        // Both lists are cleared first, so a repeated mount-list reply does not duplicate
        // candidates.
        uList.clear();
        targetpath.clear();
        if(disklist!=null&&disklist.size()>0) {
            int length=disklist.size();
            for(int i=0;i<length;i++)
            {
                DiskSpaceInfo diskSpaceInfo=disklist.get(i);
                String devicetype=diskSpaceInfo.getDeviceType();
                String devicepath=diskSpaceInfo.getMountpath();
                if(!TextUtils.isEmpty(devicetype)&&!TextUtils.isEmpty(devicepath)) {
                    if (TextUtils.isEmpty(mountpath) || !mountpath.equals(devicepath)) {
                        if (devicetype.equals("2") || devicetype.equals("1") || devicetype.equals("3")) {
                            uList.add(diskSpaceInfo);
                            targetpath.add(devicepath);
                        }
                    }
                }
            }
        }
        // With no candidate the screen is disabled, but the stored configuration is still queried,
        // so the last backup time is shown.
        if(uList==null||uList.size()<=0){
            setDisableStatus();
        }
        mMainManager.querySTBBackup2DiskInfo();
    }

    /**
     * Maps a device type to a label: "2" gets the USB device text with 1 appended, "3" the mobile
     * disk text and "1" the SD text. Any other type leaves the label unchanged.
     */
    private void setTargetType(String targettype) {
        if (targettype.equals("2")) {
            disknamTextView.setText(this.getResources().getString(R.string.text_usb_device)+"1");
        } else if (targettype.equals("3")) {
            disknamTextView.setText(this.getResources().getString(R.string.text_mobile_disk));
        } else if (targettype.equals("1")) {
            disknamTextView.setText(this.getResources().getString(R.string.text_sd));
        }
    }
    /**
     * Advances the busy indicator on the main thread for each tick message whose what is 1,
     * ignoring ticks once the activity is finishing or collected.
     */
    private static class MyHandler extends Handler {
        private WeakReference<STBBackupActivity> mWeakReference;

        public MyHandler(STBBackupActivity activity) {
            mWeakReference=new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            final STBBackupActivity activity = mWeakReference.get();
            if (activity != null && !activity.isFinishing()) {
                if (msg.what == 1 ) {
                    // With five dots, location runs 0, 1, 2, 3, 4 and wraps to 0 on reaching 5, so
                    // the sixth tick highlights the first dot again.
                    if (activity.location==activity.dots.length)
                        activity.location = 0;
                    activity.initDot(activity.location);
                    activity.location++;
                }
            }
        }
    }

    /**
     * Starts or restarts the dot animation. A Timer is recreated if cancelTimeTask discarded it,
     * and any previous task is cancelled so only one posts ticks. The new task first fires after
     * 500 ms and then every 500 ms.
     */
    private void startTimeTask() {
        if (timer == null) {
            timer = new Timer();
        }
        if (mytimeTask!=null) {
            mytimeTask.cancel();
        }
        mytimeTask = new MytimeTask(this);
        timer.schedule(mytimeTask, TIME, TIME);
    }

    /**
     * Stops the animation by cancelling the whole Timer and dropping it, since a cancelled Timer
     * cannot schedule again. The dots are cleared only when a timer existed; with no timer nothing
     * happens.
     */
    private void cancelTimeTask() {
        if (timer != null) {
            LogEx.d(tag, "cancel timer");
            checkDot(false);
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Runs on the Timer's own thread, so it never touches views. It posts a message with what 1 to
     * myHandler and cancels itself once the activity is finishing or collected.
     */
    private static class MytimeTask extends TimerTask {
        private WeakReference<STBBackupActivity> mWeakReference;

        public MytimeTask(STBBackupActivity activity) {
            mWeakReference=new WeakReference<>(activity);
        }

        @Override
        public void run() {
            final STBBackupActivity activity = mWeakReference.get();
            if (activity != null && !activity.isFinishing()) {
                Message message=new Message();
                message.what=1;
                activity.myHandler.sendMessage(message);
            }else{
                cancel();
            }
        }
    }

    /**
     * Applies child screen results by request code: 0 is the target disk, 1 the backup range and 2
     * the timed backup. A result without an intent is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data) {
        LogEx.d(tag,"data:"+data);
        LogEx.d(tag,"requescode:"+requestCode);
        if(data!=null){
            switch (requestCode){
                case 0:
                    LogEx.d(tag,"diskname:"+data.getStringExtra("diskname"));
                    LogEx.d(tag,"mountpath:"+data.getStringExtra("mountpath"));
                    if(!TextUtils.isEmpty(data.getStringExtra("diskname"))){
                        targetString=data.getStringExtra("diskname");
                        disknamTextView.setText(targetString);
                    }
                    // A new target is sent to the box only if a range is already selected; the
                    // label and mount path change locally either way.
                    if(!TextUtils.isEmpty(data.getStringExtra("mountpath"))){
                        targetMountPath=data.getStringExtra("mountpath");
                        if(!pathlist.isEmpty()){
                            mMainManager.updateSTBBackup2DiskInfo (pathlist,String.valueOf(pathlist.size()),targetMountPath);
                        }
                    }
                    break;
                case 1:
                    // A non-empty back2mobile extra only signals a change; the selected folders
                    // are read from the cache's folder table, not from the intent.
                    if(!TextUtils.isEmpty(data.getStringExtra("back2mobile"))){
                        list.clear();
                        pathlist.clear();
                        list = mCache.getHcFolderTable().getList();
                        for (int i = 0; i < list.size(); i++) {
                            LogEx.d(tag, "path name = " + list.get(i).getPathName());
                            pathlist.add(list.get(i).getPathName());
                        }
                        if (pathlist.size()==0) {
                            backuprangTextView.setText(R.string.text_backup_rang_unselect);
                        }else{
                            backuprangTextView.setText(String.format(this.getResources().getString(R.string.text_backup_select),pathlist.size()));
                            // The new range is sent only when a target is known; with no folders
                            // selected, nothing is sent.
                            if(!TextUtils.isEmpty(targetMountPath)) {
                                mMainManager.updateSTBBackup2DiskInfo(pathlist, String.valueOf(pathlist.size()), targetMountPath);
                            }
                        }
                    }
                    break;
                case 2:
                    // Timed-backup results only update local fields and the on/off label; nothing
                    // is sent to the box from here.
                    if(!TextUtils.isEmpty(data.getStringExtra("ontimebackustatus"))){
                        backupstatus=data.getStringExtra("ontimebackustatus");
                        if(backupstatus.equals("0")){
                            backupstatusTextView.setText(this.getResources().getString(R.string.text_ontime_backup_off));
                        }
                        else if(backupstatus.equals("1")){
                            backupstatusTextView.setText(this.getResources().getString(R.string.text_ontime_backup_on));
                        }
                    }
                    if (!TextUtils.isEmpty(data.getStringExtra("repeattime"))) {
                        backuptime=data.getStringExtra("repeattime");
                    }
                    if (!TextUtils.isEmpty(data.getStringExtra("repeattimecycle"))) {
                        timecycle=data.getStringExtra("repeattimecycle");
                    }
                    break;
                default:
                        break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The pause flag is cleared before the dropped query is re-run, so its 259 reply is not
        // dropped again.
        isOnPause=false;
        if(diskQueryPending){
            diskQueryPending=false;
            mMainManager.queryMasterDiskName();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isOnPause=true;
    }

    @Override
    protected void onDestroy() {
        // Stops the animation timer and calls destroy on the manager when this screen closes.
        super.onDestroy();
        if (timer != null) {
            LogEx.d(tag, "timer 不为空");
            timer.cancel();
            timer=null;
        }
        if(mMainManager!=null){
            mMainManager.destroy();
        }
    }
    /**
     * Returns the controls to the idle state after a failed start: error text shown, range and
     * target unlocked, button back to start. Callers stop the animation themselves.
     */
    private void setBackupFail(){
        lastBackupTime.setText(this.getResources().getString(R.string.text_backup_error));
        backupRang.setClickable(true);
        targetLocation.setClickable(true);
        backBtn.setTag(START_TAG);
        backBtn.setText(this.getResources().getString(R.string.text_backup_now));
    }
}
