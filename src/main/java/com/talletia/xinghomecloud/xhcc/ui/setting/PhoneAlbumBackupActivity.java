/*
 * Drives the phone album backup settings screen: it turns Wi‑Fi auto backup on or off, lets the
 * user pick source folders, finds this phone's backup folder on the device's master disk, and
 * shows backup progress with a five-dot animation. Requests go out through mMainManager, and its
 * replies reach PhoneAlbumHandler as message codes; each case stores the returned info in a field
 * and then calls the matching update method. A Timer runs MytimeTask every 500 ms, and each run
 * posts to MyHandler so the dots change on the main thread. When started with the "splashback"
 * extra, the screen acts as a first-run step: back is blocked and every exit goes to MainActivity.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.sdk.entity.DiskSpaceInfo;
import com.talletia.xinghomecloud.xhcc.sdk.entity.HcFile;
import com.talletia.xinghomecloud.xhcc.sdk.entity.PhoneAlbumBackupInfo;
import com.talletia.xinghomecloud.xhcc.sdk.manager.MainManager;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalFolderActivity;
import com.talletia.xinghomecloud.xhcc.ui.transfer.PhoneAlbumActivity;
import com.talletia.xinghomecloud.xhcc.util.DateUtil;
import com.talletia.xinghomecloud.xhcc.util.NetworkUtil;
import com.talletia.xinghomecloud.xhcc.util.ToastUtils;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

public class PhoneAlbumBackupActivity extends BaseActivity implements View.OnClickListener {

    private static final String tag = PhoneAlbumBackupActivity.class.getSimpleName();

    /**
     * Five indicator views; while a backup runs, exactly one of them is selected at a time, in
     * turn.
     */
    private View[] dots;
    /**
     * Index of the next dot to select; MyHandler wraps it to 0 when it reaches dots.length, so it
     * is always 0..4 when used.
     */
    private int location = 0;
    private MyHandler myHandler;
    private Timer timer;
    private MytimeTask mytimeTask;
    /**
     * Delay and period in milliseconds for MytimeTask: the first tick comes after 500 ms and then
     * one every 500 ms, so a full five-dot cycle takes 2.5 s.
     */
    private int TIME = 500;
    private RelativeLayout backrangLayout;
    private RelativeLayout backrecordLayout;
    private TextView backuprangteTextView;
    private TextView backuprecordTextView;
    private Button backupNow;
    /**
     * Checkbox state kept in splash mode, where a toggle only updates this flag; the device gets
     * it when the finish button is pressed, and processBackupStatus puts it back on the checkbox.
     */
    private boolean isCheck = false;
    private TextView backupprogressTextView;
    private String hc100id;
    private String lastbackuptime;
    private TextView backupname;

    /**
     * Master disk path taken from the first mount entry in case 240; empty until that reply, and
     * used to build the photo folder path shown in backuprecordTextView.
     */
    private String rootFolder = "";

    public static final String SPLASH_FROM = "splashfrom";
    public static final String PHONEALBUM_FROM = "phonealbumfrom";
    public static final String PHONEALBUM_BACK = "phonealbumback";

    /**
     * Set in onPause; while true, cases 240 and 131 drop their replies. onResume clears it only
     * when the backup record row is still not clickable, and then queries the mount list again.
     */
    private boolean isPause = false;
    private List<String> backupmonifolder= new ArrayList<String>();

    /**
     * Copy of the device's monitor folders with paths that no longer exist on the phone removed;
     * its size drives the range label, and it is passed to PhoneAlbumActivity as the current
     * selection.
     */
    private List<String> tempbackupmonifolder= new ArrayList<String>();

    /**
     * Latest immediate-backup result; cases 227 and 228 replace it before backupSuccessProcess or
     * backupFailProcess reads it.
     */
    private PhoneAlbumBackupInfo phoneAlbumBackupInfo = new PhoneAlbumBackupInfo();

    /**
     * Auto backup settings from case 231, holding monitor folders and last backup time; read by
     * initprogress and processBackupNowFromSplash.
     */
    private PhoneAlbumBackupInfo initphoneAlbumBackupInfo = new PhoneAlbumBackupInfo();

    /**
     * Latest progress snapshot from case 237, read by processBackupProgress and initprogress.
     */
    private PhoneAlbumBackupInfo phoneAlbumBackupProgress = new PhoneAlbumBackupInfo();
    /**
     * 主控盘变更提示对话框
     */
    private CommonDialog mMasterDiskChangeDialog;

    /**
     * Receives the MainManager replies; it holds the activity only weakly, so a late reply does
     * not keep a finished screen in memory.
     */
    private PhoneAlbumHandler phoneAlbumHandler;

    /**
     * Formats last-backup timestamps as yyyy-MM-dd HH:mm:ss in the device locale before
     * initprogress hands them to setLastBackupTime.
     */
    private SimpleDateFormat dateFormat;

    private CheckBox autoBackupCheckBox;

    /**
     * Initial checkbox state from the caller's autobackupstatus extra; it is applied only outside
     * splash mode.
     */
    private boolean autobackupstatus = false;


    /**
     * Read from the extra keyed "1"; the value "splashback" puts the whole screen into its
     * first-run mode.
     */
    public String issplashback;

    private MainManager mMainManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_album_backup);
        setImmerse(this);
        setTitle(R.string.text_phone_album_backup);
        initBackButton(true, null);
        // The Timer is created here, but cancelTimeTask discards it and startTimeTask builds a new
        // one, because a cancelled Timer cannot schedule again.
        timer = new Timer();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // The extras must be read before initWidget, which branches on issplashback and
        // autobackupstatus.
        Intent intent = getIntent();
        if (intent != null) {
            issplashback = intent.getStringExtra("1");
            autobackupstatus = intent.getBooleanExtra("autobackupstatus", false);
        }
        myHandler = new MyHandler(this);
        phoneAlbumHandler = new PhoneAlbumHandler(this);
        // The manager takes phoneAlbumHandler at construction. It must exist before initWidget,
        // because the splash branch there already sends a backup folder request.
        mMainManager = new MainManager(PhoneAlbumBackupActivity.class.getSimpleName(), phoneAlbumHandler);
        mMasterDiskChangeDialog = new CommonDialog(this);
        initWidget();
        initCommonDialog();
        // Starts the lookup chain: the mount-list reply in case 240 sets rootFolder and lists
        // rootFolder/photo, and case 131 then looks for this phone's backup folder.
        mMainManager.querydiskMountList();
    }

    /**
     * 初始化自定义dialog
     */
    private void initCommonDialog() {
        // The dialog is shown at the bottom in case 240's neighbour case 239. Tapping outside does
        // not dismiss it, and its button leaves this screen for MainActivity.
        mMasterDiskChangeDialog.setTitle(R.string.text_masterdisk_change_remind);
        mMasterDiskChangeDialog.setMessage(R.string.text_masterdisk_change, 15);
        LinearLayout.LayoutParams params = new
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 40, 0, 40);
        mMasterDiskChangeDialog.getContentView().setLayoutParams(params);
        mMasterDiskChangeDialog.setCanceledOnTouchOutside(false);
        mMasterDiskChangeDialog.setBottomButton(R.layout.view_disk_change_dialog_button);
        mMasterDiskChangeDialog.setMasterDiskChangeButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PhoneAlbumBackupActivity.this,MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }

    /**
     * Builds the default backup source list; when the public DCIM path is non-empty, the single
     * entry is DCIM/Camera.
     */
    private List<String> getCameraPaths() {
        List<String> cameraPaths = new ArrayList<>();
        String path_1 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
        String path_2 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
        if (!TextUtils.isEmpty(path_1)) {
            cameraPaths.add(path_1 + "/Camera");
        } else if (!TextUtils.isEmpty(path_2 + "/Screenshots")) {
            cameraPaths.add(path_2);
        }
        return cameraPaths;
    }


    private void initWidget() {
        dots = new View[]{
                findViewById(R.id.setting_disk_album_backup_dot1),
                findViewById(R.id.setting_disk_album_backup_dot2),
                findViewById(R.id.setting_disk_album_backup_dot3),
                findViewById(R.id.setting_disk_album_backup_dot4),
                findViewById(R.id.setting_disk_album_backup_dot5)
        };
        backrangLayout = (RelativeLayout) findViewById(R.id.setting_backup_range_layout);
        backrangLayout.setOnClickListener(this);
        backrecordLayout = (RelativeLayout) findViewById(R.id.setting_backup_album_layout);
        backrecordLayout.setOnClickListener(this);

        // The backup record row stays disabled, with both labels greyed, until case 131 finds this
        // phone's folder on the master disk.
        backrecordLayout.setClickable(false);
        findViewById(R.id.setting_backup_album_range_tx).setEnabled(false);
        findViewById(R.id.setting_backup_album_path_tx).setEnabled(false);
        backupNow = (Button) findViewById(R.id.setting_backup_btn);
        autoBackupCheckBox = (CheckBox) findViewById(R.id.setting_auto_backup_checkbox);
        backupprogressTextView = (TextView) findViewById(R.id.setting_disk_album_backup_progress);
        backuprangteTextView = (TextView) findViewById(R.id.setting_backup_range_manager_tx);
        backuprecordTextView = (TextView) findViewById(R.id.setting_backup_album_path_tx);
        backupname = (TextView) findViewById(R.id.setting_disk_album_backup_name);

        // Splash mode: the button becomes a finish button, the back bar is hidden, and auto backup
        // starts checked, with isCheck kept in step.
        if (!TextUtils.isEmpty(issplashback) && issplashback.equals("splashback")) {
            backupNow.setText(getResources().getString(R.string.text_setting_finish));
            getBackLayout().setVisibility(View.GONE);
            autoBackupCheckBox.setChecked(true);
            isCheck = true;
            // Sends the first camera folder as the backup range only when a current device id is
            // known and the folder exists and has at least one entry; otherwise no range is sent
            // from here.
            if (getCameraPaths() != null && getCameraPaths().size() > 0) {
                if (Cache.mCurruntHc100 != null && !TextUtils.isEmpty(Cache.mCurruntHc100.hcId)) {
                    File file = new File(getCameraPaths().get(0));
                    if (file != null && file.exists() && file.listFiles() != null && file.listFiles().length > 0) {
                        JSONArray folders = new JSONArray();
                        folders.put(getCameraPaths().get(0));
                        // The folders go as a JSON array of absolute path strings, and the second
                        // argument is passed empty.
                        mMainManager.setPhoneAlbumBackup(folders, "", Cache.mCurruntHc100.hcId);
                    }
                }
            }
        } else {
            // Normal settings mode hides album_backup_btn and shows the auto backup state the
            // caller passed in.
            findViewById(R.id.album_backup_btn).setVisibility(View.INVISIBLE);
            autoBackupCheckBox.setChecked(autobackupstatus);
        }

        backupNow.setOnClickListener(this);
        autoBackupCheckBox.setOnClickListener(this);

    }

    /**
     * Selects only the dot at position; position must be in 0..dots.length-1, which MyHandler
     * ensures by wrapping location.
     */
    private void initDot(int position) {
        for (View view : this.dots) {
            view.setSelected(false);
        }
        dots[position].setSelected(true);
    }

    /**
     * Gives every dot the same state; cancelTimeTask passes false to clear the animation.
     */
    private void checkDot(boolean ischeck) {
        for (View v : this.dots) {
            v.setSelected(ischeck);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_auto_backup_checkbox:
                // linktype "2": remote connection
                if (Cache.mCurruntHc100 != null && "2".equals(Cache.mCurruntHc100.linktype)) {
                    ToastUtils.showToast(getString(R.string.remote_no_operation));
                    return;
                }
                // A CheckBox has already toggled when onClick runs, so isChecked is the new state
                // the user chose.
                if (!autoBackupCheckBox.isChecked()) {
                    LogEx.d(tag, "关闭wifi下自动备份");
                    //status 1 wifi下面自动备份打开 0 wifi下自动备份关闭
                    if (!TextUtils.isEmpty(issplashback) && issplashback.equals("splashback")) {
                        // In splash mode only the flag changes; the device is updated when the
                        // finish button is pressed.
                        isCheck = false;
                        return;
                    }

                    // Stops the dot animation, then asks the device to turn auto backup off with
                    // "0".
                    cancelTimeTask();
                    mMainManager.setPhoneAlbumAutoBackupWiFi("0");
                } else {
                    LogEx.d(tag, "打开wifi下自动备份");
                    if (!TextUtils.isEmpty(issplashback) && issplashback.equals("splashback")) {
                        isCheck = true;
                        return;
                    }

                    // An unselected range is detected by comparing the label text with the
                    // unselected string, so the label must stay in step with the selection. The
                    // "1" request is still sent either way.
                    if (backuprangteTextView.getText().equals(getResources().getString(R.string.text_backup_rang_unselect))) {
                        ToastUtils.showToast(R.string.text_backup_rang_unselect);
                    } else {
                        backupprogressTextView.setText(getResources().getString(R.string.text_now_scan_album));
                        startTimeTask();
                    }
                    mMainManager.setPhoneAlbumAutoBackupWiFi("1");
                }
                // Returns the new checkbox state to the caller under PHONEALBUM_BACK; each toggle
                // calls setResult again, so the last toggle wins.
                Intent phonebackupintent = new Intent();
                phonebackupintent.putExtra(PHONEALBUM_BACK, autoBackupCheckBox.isChecked());
                setResult(RESULT_OK, phonebackupintent);
                break;
            case R.id.setting_backup_range_layout://设置备份范围
                // Opens the folder picker with FROM_TYPE 2 and request code 100. The current
                // existing folders are passed only when there is at least one, and the chosen
                // count comes back in onActivityResult.
                Intent intent = new Intent(this, PhoneAlbumActivity.class);
                intent.putExtra("FROM_TYPE", 2);

                LogEx.d(tag, "tempbackupmonifoler:" + tempbackupmonifolder);
                if (tempbackupmonifolder != null && tempbackupmonifolder.size() > 0) {
                    intent.putExtra(PHONEALBUM_FROM, (Serializable) tempbackupmonifolder);
                }
                startActivityForResult(intent, 100);
                break;
            case R.id.setting_backup_album_layout://设置备份路径
                // Browses the backup destination with FROM_TYPE 4; the row only delivers clicks
                // after case 131 has made it clickable.
                Intent intent1 = new Intent(this, LocalFolderActivity.class);
                intent1.putExtra("FROM_TYPE", 4);
                startActivity(intent1);
                break;
            case R.id.setting_backup_btn:
                // The button only acts in splash mode; in any other mode it does nothing beyond
                // the network check.
                if (NetworkUtil.checkNetworkAvailable(this)) {
                    if (!TextUtils.isEmpty(issplashback) && issplashback.equals("splashback")) {
                        processBackupNowFromSplash();
                    }
                } else {
                    ToastUtils.showToast(R.string.text_no_wifi);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 从splash页面立即备份
     */
    private void processBackupNowFromSplash() {
        // Every path out of this method ends in toMainActivity, so finishing the first-run step
        // always leaves this screen. Without a network, a toast is shown and nothing is sent.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            ToastUtils.showToast(R.string.text_no_wifi);
            toMainActivity();
            return;
        }
        // loginStatus -1: not logged in
        if (Cache.mCurruntHc100 == null || Cache.loginStatus == -1) {
            toMainActivity();
            return;
        }
        // An empty range only triggers a warning; the auto backup flag is still sent below.
        if ((initphoneAlbumBackupInfo.getMonitorfolder() == null || initphoneAlbumBackupInfo.getMonitorfolder().size() == 0)) {
            ToastUtils.showToast(R.string.text_backup_rang_unselect);
        }
        // Sends the remembered checkbox state, "1" for on and "0" for off, because splash-mode
        // toggles were not sent when they were clicked.
        if (autoBackupCheckBox.isChecked()) {
            mMainManager.setPhoneAlbumAutoBackupWiFi("1");
        } else {
            mMainManager.setPhoneAlbumAutoBackupWiFi("0");
        }
        toMainActivity();
    }

    /**
     * True only in splash mode with isCheck set; outside splash mode it always returns false.
     */
    private boolean getBackupStatus() {
        if (!TextUtils.isEmpty(issplashback) && issplashback.equals("splashback")) {
            return isCheck;
        } else {
            return false;
        }
    }

    /**
     * Called first in initprogress: in splash mode it puts isCheck back on the checkbox, and
     * outside splash mode it leaves the checkbox untouched.
     */
    private void processBackupStatus() {
        if (!TextUtils.isEmpty(issplashback) && issplashback.equals("splashback")) {
            if (getBackupStatus()) {
                autoBackupCheckBox.setChecked(true);
            } else {
                autoBackupCheckBox.setChecked(false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        LogEx.d(tag, "data:" + data);

        // A picker closed without data leaves the range label unchanged.
        if (null == data) {
            return;
        }
        switch (requestCode) {
            case 100:
                // The picker sends the chosen folder count under back2stb. For example, 3 fills
                // the text_backup_select string with 3, while 0 or a negative count puts back the
                // unselected label that onClick compares against.
                if (data.getSerializableExtra("back2stb") != null) {
                    int size = data.getIntExtra("back2stb", 0);
                    LogEx.d(tag, "list size:" + size);
                    if (size <= 0) {
                        backuprangteTextView.setText(getResources().getString(R.string.text_backup_rang_unselect));
                    } else {
                        backuprangteTextView.setText(String.format(getResources().getString(R.string.text_backup_select), size));
                    }
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored in splash mode, so the user must leave through the finish button, which
        // goes to MainActivity.
        if (!TextUtils.isEmpty(issplashback) && issplashback.equals("splashback")) {
            LogEx.d(tag, "back key not use");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Progress is requested again on every resume, so a backup that moved on while the screen
        // was hidden shows its current state.
        mMainManager.queryPhoneAlbumBackupProcess();
        //是否从后台返回继续检测主控盘是否能用
        if (isPause) {
            // Runs the master disk lookup again only if this phone's backup folder has not yet
            // been found; isPause is cleared first so the 240 and 131 replies are not dropped.
            if (!backrecordLayout.isClickable()) {
                isPause = false;
                mMainManager.querydiskMountList();
            }
        }
    }

    @Override
    protected void onRestart() {
        LogEx.d(tag,"onRestart");
        super.onRestart();
        // Recreates the manager with the same handler only when the field is null.
        if (mMainManager == null) {
            mMainManager = new MainManager(PhoneAlbumBackupActivity.class.getSimpleName(), phoneAlbumHandler);
        }
    }

    @Override
    protected void onPause() {
        LogEx.d(tag,"onPause");
        // Makes the handler drop mount-list and file-list replies until onResume clears the flag.
        isPause = true;
        super.onPause();
    }

    @Override
    protected void onStop() {
        LogEx.d(tag,"onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the Timer thread and its pending task so no more dot ticks are posted, then
        // releases the manager and closes the dialog.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (mytimeTask != null) {
            mytimeTask.cancel();
            mytimeTask = null;
        }
        if (mMainManager != null) {
            mMainManager.destroy();
        }
        if (mMasterDiskChangeDialog != null) {
            mMasterDiskChangeDialog.dismiss();
        }
    }

    /**
     * Opens MainActivity with the slide animation and finishes this screen; the splash flow uses
     * this as its exit.
     */
    private void toMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        finish();
    }


    /**
     * Renders the auto backup info from case 231. With no earlier backup (time empty or "0"), a
     * running backup shows progress and any other status shows the no-backup text. With an earlier
     * backup, a running one shows progress and any other status shows the stored time as the last
     * backup time.
     */
    private void initprogress() {
        LogEx.d(tag, "initprogress");
        processBackupStatus();
        if (TextUtils.isEmpty(initphoneAlbumBackupInfo.getLastbackuptime()) || initphoneAlbumBackupInfo.getLastbackuptime().equals("0")) {
            //如果没有备份过
            if (phoneAlbumBackupProgress.getStatus().equals("1")) {
                // The progress text is the resource string formatted with filenumok, with
                // totalfiles and a full-width closing parenthesis appended. For example, filenumok
                // "3" and totalfiles "10" give the formatted part with 3, followed by "10）".
                backupprogressTextView.setText(String.format(getResources().getString(R.string.text_backup_progress), phoneAlbumBackupProgress.getFilenumok()) + phoneAlbumBackupProgress.getTotalfiles() + "）");
            } else {
                backupprogressTextView.setText(getResources().getString(R.string.text_no_backup_time));
            }
        } else {
            if (phoneAlbumBackupProgress.getStatus().equals("1")) {
                backupprogressTextView.setText(String.format(getResources().getString(R.string.text_backup_progress), phoneAlbumBackupProgress.getFilenumok()) + phoneAlbumBackupProgress.getTotalfiles() + "）");
            } else {
                // lastbackuptime is in seconds: "1700" becomes 1,700,000 ms before dateFormat
                // formats it.
                String date = DateUtil.parseTimeToYM(Long.parseLong(initphoneAlbumBackupInfo.getLastbackuptime()) * 1000, dateFormat);
                setLastBackupTime(date);
            }
        }
        if (initphoneAlbumBackupInfo.getMonitorfolder() == null || initphoneAlbumBackupInfo.getMonitorfolder().size() <= 0) {
            backuprangteTextView.setText(getResources().getString(R.string.text_backup_rang_unselect));
        } else {
            if (initphoneAlbumBackupInfo.getMonitorfolder().contains("")) {
                // Size minus one leaves out the empty entry. For example, ["", "/a", "/b"] gives 2
                // > 0, so the list is copied into tempbackupmonifolder, missing paths are dropped,
                // and the label shows how many remain.
                if ((initphoneAlbumBackupInfo.getMonitorfolder().size() - 1) > 0) {
                    backupmonifolder = initphoneAlbumBackupInfo.getMonitorfolder();
                    tempbackupmonifolder.clear();
                    tempbackupmonifolder.addAll(backupmonifolder);
                    isFileExist(tempbackupmonifolder);
                    backuprangteTextView.setText(String.format(getResources().getString(R.string.text_backup_select), tempbackupmonifolder.size()));
                } else {
                    // Only the empty entry is present, so the selection is cleared and the
                    // unselected label is shown.
                    tempbackupmonifolder.clear();
                    backuprangteTextView.setText(getResources().getString(R.string.text_backup_rang_unselect));
                }
            }
        }
    }


    /**
     * Removes in place every path that does not exist on the phone; it uses the iterator's remove
     * because removing from the list during a for-each loop would throw
     * ConcurrentModificationException.
     */
    private void isFileExist(List<String> list) {

        for (Iterator<String> it = list.iterator(); it.hasNext(); ) {
            String path = it.next().toString();
            File file = new File(path);
            if (!file.exists()) {
                it.remove();
            }
        }
    }


    /**
     * Applies an immediate-backup result from case 227, but only when hc100id is empty, the
     * result's device id is empty, or the two match, so a result for another device is ignored.
     */
    private void backupSuccessProcess() {
        //根据魔百盒id，做赋值备份信息显示
        if (TextUtils.isEmpty(hc100id) || TextUtils.isEmpty(phoneAlbumBackupInfo.getHcid()) || hc100id.equals(phoneAlbumBackupInfo
                .getHcid())) {
            lastbackuptime = phoneAlbumBackupInfo.getLastbackuptime();

            if (phoneAlbumBackupInfo.getStatus().equals("2")) {
                //停止手机备份则时间停止展动
                cancelTimeTask();
                setLastBackupTime(lastbackuptime);
                backupname.setText("");

            } else if (phoneAlbumBackupInfo.getStatus().equals("1")) {

                // Status "1" with a positive total keeps the dots running and shows progress and
                // the name of the file being backed up.
                if (!TextUtils.isEmpty(phoneAlbumBackupInfo.getTotalfiles()) && Integer.parseInt(phoneAlbumBackupInfo.getTotalfiles()) > 0) {
                    //时间展动开启，status表示备份进行中库状态。
                    startTimeTask();
                    backupprogressTextView.setText(String.format(getResources().getString(R.string.text_backup_progress), phoneAlbumBackupInfo.getFilenumok()) + phoneAlbumBackupInfo.getTotalfiles() + "）");
                    backupname.setText(phoneAlbumBackupInfo.getBackupingfile());

                } else {
                    cancelTimeTask();
                    setLastBackupTime(lastbackuptime);
                    backupname.setText("");

                }
                // These two checks run after the branch above and override its text: a rate of
                // exactly "100%" or a total of "0" switches back to the last backup time and stops
                // the dots.
                if (!TextUtils.isEmpty(phoneAlbumBackupInfo.getRate()) && phoneAlbumBackupInfo.getRate().equals("100%")) {
                    LogEx.d(tag, "备份完成");
                    setLastBackupTime(lastbackuptime);
                    backupname.setText("");
                    cancelTimeTask();
                }
                if (!TextUtils.isEmpty(phoneAlbumBackupInfo.getTotalfiles()) && phoneAlbumBackupInfo.getTotalfiles().equals("0")) {
                    LogEx.d(tag, "返回备份总数为0");
                    LogEx.d(tag, "successtotalfiles:" + phoneAlbumBackupInfo.getTotalfiles());
                    LogEx.d(tag, "successlastbackuptime:" + lastbackuptime);
                    setLastBackupTime(lastbackuptime);
                    backupname.setText("");
                    cancelTimeTask();
                }


            } else if (phoneAlbumBackupInfo.getStatus().equals("0")) {
                // Status "0" also stops the animation and shows the last backup time.
                cancelTimeTask();
                setLastBackupTime(lastbackuptime);
                backupname.setText("");
            }


        }
    }

    /**
     * "0" shows the no-backup text. Any other value goes to the first DateUtil check that matches,
     * in the order IsToday, IsYesterday, IsLastYesterday, IsSameYear, and otherwise getYMD; the
     * first three wrap getHMS in their day string. A ParseException leaves the label unchanged.
     */
    private void setLastBackupTime(String lastbackuptime) {

        if (lastbackuptime.equals("0")) {
            backupprogressTextView.setText(getResources().getString(R.string.text_no_backup_time));
            return;
        } else {
            try {
                if (DateUtil.IsToday(lastbackuptime)) {
                    LogEx.d(tag, "today");
                    backupprogressTextView.setText(String.format(getResources().getString(R.string.text_backup_last), String.format(getResources().getString(R.string.text_today), DateUtil.getHMS(lastbackuptime))));
                } else if (DateUtil.IsYesterday(lastbackuptime)) {
                    LogEx.d(tag, "yesterday");
                    backupprogressTextView.setText(String.format(getResources().getString(R.string.text_backup_last), String.format(getResources().getString(R.string.text_yesterday), DateUtil.getHMS(lastbackuptime))));
                } else if (DateUtil.IsLastYesterday(lastbackuptime)) {
                    LogEx.d(tag, "LastYesterday");
                    backupprogressTextView.setText(String.format(getResources().getString(R.string.text_backup_last), String.format(getResources().getString(R.string.text_beforeyesterday), DateUtil.getHMS(lastbackuptime))));
                } else if (DateUtil.IsSameYear(lastbackuptime)) {
                    LogEx.d(tag, "SameYear");
                    backupprogressTextView.setText(String.format(getResources().getString(R.string.text_backup_last), DateUtil.getMD(lastbackuptime)));
                } else {
                    backupprogressTextView.setText(String.format(getResources().getString(R.string.text_backup_last), DateUtil.getYMD(lastbackuptime)));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Applies a failed immediate-backup result from case 228, with the same device-id filter as
     * backupSuccessProcess. A total of "0" shows the error text if no last time is known, and
     * otherwise the last time as given. A non-zero error count is checked afterwards and overrides
     * with the error-count text; both branches stop the dots.
     */
    private void backupFailProcess() {
        //根据魔百盒id，做赋值备份信息显示
        if (TextUtils.isEmpty(hc100id) || TextUtils.isEmpty(phoneAlbumBackupInfo.getHcid()) || hc100id.equals(phoneAlbumBackupInfo
                .getHcid())) {
            if (!TextUtils.isEmpty(phoneAlbumBackupInfo.getTotalfiles()) && phoneAlbumBackupInfo.getTotalfiles().equals("0")) {
                LogEx.d(tag, "返回备份总数为0");
                LogEx.d(tag, "failtotalfiles:" + phoneAlbumBackupInfo.getTotalfiles());
                LogEx.d(tag, "faillastbackuptime:" + lastbackuptime);
                if (lastbackuptime == null || TextUtils.isEmpty(lastbackuptime)) {
                    backupprogressTextView.setText(getResources().getString(R.string.text_backup_error));
                } else {
                    backupprogressTextView.setText(String.format(getResources().getString(R.string.text_backup_last), lastbackuptime));
                }
                cancelTimeTask();
            }
            if (!TextUtils.isEmpty(phoneAlbumBackupInfo.getErrorcount()) && !phoneAlbumBackupInfo.getErrorcount().equals("0")) {
                //防止展动未停止。
                LogEx.d(tag, "备份失败返回的失败数:" + phoneAlbumBackupInfo.getErrorcount());
                backupprogressTextView.setText(String.format(getResources().getString(R.string.text_backup_error_count), phoneAlbumBackupInfo
                        .getErrorcount()));
                cancelTimeTask();
            }
        }
    }

    /**
     * Status "1" starts the dots and shows progress and the current file. Status "2" stops them
     * and shows the snapshot's own last time without date formatting. Status "0" leaves the screen
     * as it is. All three then request the auto backup info that case 231 passes to initprogress,
     * while any other status skips that refresh.
     */
    private void processBackupProgress() {
        //status 0 未开始/停止备份，1 备份进行中，2 停止备份

        if (phoneAlbumBackupProgress != null) {
            if (phoneAlbumBackupProgress.getStatus().equals("1")) {
                //展动开始
                LogEx.d(tag, "正在备份");
                startTimeTask();
                backupprogressTextView.setText(String.format(getResources().getString(R.string.text_backup_progress),
                        phoneAlbumBackupProgress.getFilenumok()) + phoneAlbumBackupProgress
                        .getTotalfiles() + "）");
                backupname.setText(phoneAlbumBackupProgress.getBackupingfile());
                if (Cache.mCurruntHc100 != null && !TextUtils.isEmpty(Cache.mCurruntHc100.hcId)) {
                    mMainManager.queryPhoneAlbumAutoBackupInfo(Cache.mCurruntHc100.hcId);
                }
            } else if (phoneAlbumBackupProgress.getStatus().equals("2")) {
                //展动暂停
                LogEx.d(tag, "停止备份");
                cancelTimeTask();
                backupprogressTextView.setText(String.format(getResources().getString(R.string
                        .text_backup_last), phoneAlbumBackupProgress.getLastbackuptime()));
                backupname.setText("");
                if (Cache.mCurruntHc100 != null && !TextUtils.isEmpty(Cache.mCurruntHc100.hcId)) {
                    mMainManager.queryPhoneAlbumAutoBackupInfo(Cache.mCurruntHc100.hcId);
                }
            } else if (phoneAlbumBackupProgress.getStatus().equals("0")) {
                if (Cache.mCurruntHc100 != null && !TextUtils.isEmpty(Cache.mCurruntHc100.hcId)) {
                    mMainManager.queryPhoneAlbumAutoBackupInfo(Cache.mCurruntHc100.hcId);
                }
            }
        }
    }

    /**
     * Replaces any running task with a new one, since a TimerTask cannot be scheduled twice. The
     * Timer is rebuilt if cancelTimeTask discarded it.
     */
    private void startTimeTask() {
        if (timer == null) {
            timer = new Timer();
        }
        if (mytimeTask != null) {
            mytimeTask.cancel();
        }
        mytimeTask = new MytimeTask(this);
        timer.schedule(mytimeTask, TIME, TIME);
    }

    /**
     * Cancels the whole Timer, not just the task, and nulls it so the next startTimeTask creates a
     * new one. The dots are cleared only when a timer existed.
     */
    private void cancelTimeTask() {
        if (timer != null) {
            LogEx.d(tag, "cancel timer");
            checkDot(false);
            timer.cancel();
            timer = null;
        }
        if (mytimeTask != null) {
            mytimeTask.cancel();
        }
    }

    /**
     * Page index for queryFileList; only page 0 is requested here.
     */
    private int mCurPager = 0;

    /**
     * Lists folerName. Case 131 then scans the returned HcFile list for this phone's backup
     * folder.
     */
    private void loadData(String folerName) {
        mMainManager.queryFileList(folerName, mCurPager);
    }

    /**
     * 处理备份动画效果的类
     */
    private static class MyHandler extends Handler {
        /**
         * A weak reference, so queued ticks do not keep a destroyed activity in memory.
         */
        private WeakReference<PhoneAlbumBackupActivity> mWeakReference;

        public MyHandler(PhoneAlbumBackupActivity activity) {
            mWeakReference = new WeakReference<PhoneAlbumBackupActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PhoneAlbumBackupActivity activity = mWeakReference.get();
            if (activity != null && !activity.isFinishing()) {
                switch (msg.what) {
                    case 1:
                        // Wraps before selecting: at location 4, dot 4 is selected and location
                        // becomes 5; the next tick resets it to 0 and selects dot 0.
                        if (activity.location == activity.dots.length) {
                            activity.location = 0;
                        }
                        activity.initDot(activity.location);
                        activity.location++;
                        break;
                    default:
                        break;
                }
            }
        }

    }

    /**
     * Handles MainManager replies by message code on the Looper that was current when onCreate
     * built it, the main thread. Cases that return early skip super.handleMessage.
     */
    private static class PhoneAlbumHandler extends Handler {
        private WeakReference<PhoneAlbumBackupActivity> mReference;

        public PhoneAlbumHandler(PhoneAlbumBackupActivity activity) {
            mReference = new WeakReference<PhoneAlbumBackupActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PhoneAlbumBackupActivity activity = mReference.get();
            if (activity != null) {
                switch (msg.what) {
                    case 131:

                        // Ignored while paused; onResume starts the lookup again when the row is
                        // still disabled.
                        if (activity.isPause) {
                            return;
                        }
                        List<HcFile> files = (List<HcFile>) msg.obj;
                        // This phone's folder name is the device name, a dash, and the MAC with
                        // its colons removed. For example, name "Pad" and MAC "AA:BB:CC:DD:EE:FF"
                        // give "Pad-AABBCCDDEEFF".
                        String backuprecord = Cache.deviceName + "-" + Cache.localMac.replaceAll(":", "");
                        int length = files.size();

                        for (int i = 0; i < length; i++) {
                            HcFile tempFile = files.get(i);

                            // A match enables the destination row and shows
                            // rootFolder/photo/<folder name> as its path; any later match writes
                            // the same text again.
                            if (backuprecord.equals(tempFile.getFileName())) {
                                activity.backrecordLayout.setClickable(true);
                                activity.findViewById(R.id.setting_backup_album_range_tx).setEnabled(true);
                                activity.findViewById(R.id.setting_backup_album_path_tx).setEnabled(true);
                                activity.backuprecordTextView.setText(activity.rootFolder + File.separator + "photo" + File.separator + backuprecord);
                            }
                        }

                        break;
                    case 228:
                        //立即备份通知失败
                        LogEx.d(tag, "手机相册立即备份通知失败");
                        if (msg.obj != null) {
                            LogEx.d(tag, "失败处理");
                            // Stores the failed result before backupFailProcess reads it. The dots
                            // stop even when no result is attached.
                            activity.phoneAlbumBackupInfo = (PhoneAlbumBackupInfo) msg.obj;
                            activity.backupFailProcess();
                        }
                        activity.cancelTimeTask();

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

                    case 222: {
                        // 添加手机备份任务失败
                        LogEx.d(tag, "添加手机备份任务失败");
                        ToastUtils.showToast(activity.getResources().getString(R.string.toast_add_backupid_fail));
                        LogEx.p(tag,"add phone album task fail","P_34001");
                    }
                    break;
                    case 221: {
                        // 添加手机备份任务成功
                        LogEx.d(tag, "添加手机备份任务成功");
                    }
                    break;
                    case 232: {
                        // 获取自动备份信息失败
                        LogEx.d(tag, "获取自动备份信息失败");
                        LogEx.p(tag,"get phone album backup info fail","P_34000");
                        ToastUtils.showToast(activity.getResources().getString(R.string.toast_query_backupinfo_fail));

                    }
                    break;
                    case 231: {
                        //查询相册备份
                        if (msg.obj != null) {
                            LogEx.d(tag, "获取自动备份信息成功");
                            activity.initphoneAlbumBackupInfo = (PhoneAlbumBackupInfo) msg.obj;
                            activity.initprogress();
                        }
                    }
                    break;
                    case 401:
                        // A message for the current device is treated as a logout and stops the
                        // dots; for any other device the case returns without calling super.
                        String hcid = (String) msg.obj;
                        if (Cache.mCurruntHc100 != null && hcid.equals(Cache.mCurruntHc100.hcId)) {
                            Cache.loginStatus = -1;
                            activity.cancelTimeTask();
                            break;
                        }
                        return;
                    case 227:
                        if (msg.obj != null) {
                            activity.phoneAlbumBackupInfo = (PhoneAlbumBackupInfo) msg.obj;
                            activity.backupSuccessProcess();

                        }
                        break;
                    case 223: {
                        //设置wifi下自动备份成功
                        LogEx.d(tag, "设置wifi下手机相册自动备份成功");
                        if (!TextUtils.isEmpty(activity.issplashback) && activity.issplashback.equals("splashback")) {
                            return;
                        }
                        // The toast matches the checkbox state when the reply arrives. In splash
                        // mode nothing is shown, because the request came from the finish button
                        // just before leaving.
                        if (activity.autoBackupCheckBox.isChecked()) {
                            ToastUtils.showToast(R.string.text_auto_backup_open_success);
                        } else {
                            ToastUtils.showToast(R.string.text_auto_backup_off_success);
                            activity.cancelTimeTask();
                        }

                    }
                    break;
                    case 224: {
                        LogEx.d(tag, "设置wifi下手机相册自动备份失败");
                        LogEx.p(tag,"set auto backup fail","P_34003");
                        ToastUtils.showToast(R.string.text_auto_backup_error);
                    }
                    break;
                    case 225: {
                        //立即备份成功
                        LogEx.d(tag, "手机相册立即备份成功");
                        ToastUtils.showToast(R.string.text_backup_success);
                    }
                    break;
                    case 226: {
                        //立即备份失败
                        LogEx.d(tag, "手机相册立即备份失败");
                        ToastUtils.showToast(R.string.text_backup_error);
                        LogEx.p(tag,"phone album immedily fail","P_34002");
                        activity.cancelTimeTask();
                    }
                    break;

                    case 237: {
                        if (msg.obj != null) {
                            LogEx.d(tag, "获取自动备份进度成功");
                            // Stores the snapshot before processBackupProgress reads it.
                            activity.phoneAlbumBackupProgress = (PhoneAlbumBackupInfo) msg.obj;
                            activity.processBackupProgress();
                        }
                    }
                    break;
                    case 238:
                        LogEx.d(tag, "获取自动备份进度失败");
                        break;
                    case 239:
                        // Shows the master disk change dialog, whose button sends the user to
                        // MainActivity.
                        activity.mMasterDiskChangeDialog.showAtBottom();
                        break;

                    case 202:

                        ToastUtils.showToast(R.string.text_ope_error);
                        break;
                    case 240:
                        // Uses the first mount entry's master disk as rootFolder and lists
                        // rootFolder/photo. When paused, or when the list or the path is empty,
                        // the case returns without a query.
                        if (!activity.isPause) {
                            LogEx.d(tag, "MSG_QUERY_DISKMOUNTLIST_SUCCESS");
                            List<DiskSpaceInfo> mountList = (List<DiskSpaceInfo>) msg.obj;
                            if (mountList != null && !mountList.isEmpty()) {
                                activity.rootFolder = mountList.get(0).getMasterdisk();

                                if (!TextUtils.isEmpty(activity.rootFolder)) {
                                    activity.loadData(activity.rootFolder + File
                                            .separator + "photo");
                                    break;
                                }
                            }
                        }
                        return;
                    case 82:
                        // Returns early while paused; otherwise it only reaches
                        // super.handleMessage.
                        if (activity.isPause) {
                            return;
                        }

                        break;
                    default:
                        break;
                }

                super.handleMessage(msg);
            }
        }
    }

    /**
     * Runs on the Timer's background thread and only posts what=1 to myHandler, so the dot views
     * are changed on the main thread. It cancels itself once the activity is gone or finishing.
     */
    private static class MytimeTask extends TimerTask {
        private WeakReference<PhoneAlbumBackupActivity> mWeakReference;

        public MytimeTask(PhoneAlbumBackupActivity activity) {
            mWeakReference = new WeakReference<PhoneAlbumBackupActivity>(activity);
        }

        @Override
        public void run() {
            PhoneAlbumBackupActivity activity = mWeakReference.get();
            if (activity != null && !activity.isFinishing()) {
                Message message = new Message();
                message.what = 1;
                activity.myHandler.sendMessage(message);
            } else {
                cancel();
            }
        }

    }

}
