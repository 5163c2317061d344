/*
 * Runs the settings screen for the current home cloud device. It shows the device name, app
 * version, cloud account, disk usage, linked-device count, samba file sharing and a
 * cellular-transfer switch, and sends taps to sub-screens. onCreate creates a MainManager tied to
 * a DiskSleepHanlder and fires the device queries; replies come back as Handler messages keyed by
 * code, which store results in the activity's fields and refresh the views. The samba box sends
 * its new state to the device on click. The transfer box saves "onlyWifi" in SharedPreferences and
 * asks for confirmation before switching it off. Device and login state are read from the static
 * Cache.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.sdk.entity.DiskSpaceInfo;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Hc100LinkDevice;
import com.talletia.xinghomecloud.xhcc.sdk.entity.PhoneAlbumBackupInfo;
import com.talletia.xinghomecloud.xhcc.sdk.manager.MainManager;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.ui.login.HomecloudAccountActivity;
import com.talletia.xinghomecloud.xhcc.ui.login.LoginActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;
import com.talletia.xinghomecloud.xhcc.util.ImageLoadAsyncTask;
import com.talletia.xinghomecloud.xhcc.util.NetworkUtil;
import com.talletia.xinghomecloud.xhcc.util.ToastUtils;
import com.talletia.xinghomecloud.xhcc.util.XUtils;
import com.talletia.xinghomecloud.xhcc.util.upgrade.ClientSwithConfig;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{

    /**
     * Log tag; static so the nested static handler can use it too.
     */
    private static final String tag = SettingActivity.class.getSimpleName();

    /**
     * Intent extra key under which the linked-device list is passed to MyHC100Activity.
     */
    public static final String SETTING_BACK = "setting_back";

    private RelativeLayout diskcheckLayout;

    private RelativeLayout cloudBackupLayout;

    private RelativeLayout offonLayout;

    private RelativeLayout feedbackLayout;

    private RelativeLayout aboutlLayout;

    private RelativeLayout phoneAlbumBackupLayout;

    private RelativeLayout stbBackupLayout;

    private RelativeLayout deviceManagerLayout;

    private CheckBox sambaCheckBox;

    private CheckBox transferCheckBox;

    /**
     * Last used cloud account, reloaded on every onResume.
     */
    private String mCurCloudAccount;

    private TextView accountTextView;

    private TextView accountCountTextView;

    private TextView deviceCountTextView;

    private TextView sambText;

    private TextView myhc100nameTextView;

    private TextView currentVersionTextView;

    private MainManager mMainManager;

    /**
     * Empty placeholder until a 201 reply replaces it; processSpacedata reads its string fields.
     */
    private DiskSpaceInfo diskSpaceInfo = new DiskSpaceInfo();

    /**
     * Replaced as a whole by a 235 reply. It is passed on as a Serializable extra, so the cast at
     * the click site needs a Serializable list; the initial ArrayList is one.
     */
    private List<Hc100LinkDevice> hc100LinkDevices = new ArrayList<Hc100LinkDevice>();

    private DiskSleepHanlder mDiskSleepHanlder;

    private SharedPreferences preferences;

    /**
     * Replaced by a 231 reply; getBackupStatus reads only the first entry of its backenable list.
     */
    private PhoneAlbumBackupInfo initphoneAlbumBackupInfo = new PhoneAlbumBackupInfo();

    /**
     * Compared against DISKSAMBA_STATUS_OPEN (0) and DISKSAMBA_STATUS_NO_SUPPORT (1). Its default
     * of 0 reads as open until a 207 reply sets the real value.
     */
    private int sambastate;

    /**
     * Passed to PhoneAlbumBackupActivity. getBackupStatus can only raise it to true; the result of
     * request 1001 overwrites it with true or false.
     */
    private boolean autobackupstatus;

    /**
     * Human-readable sizes from FileUtils.showFileSize; both stay null until the first successful
     * disk reply and are passed as extras to DiskSpaceActivity.
     */
    private String freespacepercent;

    private String totalspacepercent;

    /**
     * Raw values parsed from diskSpaceInfo, in whatever unit the device reports; each stays 0
     * until parsed successfully.
     */
    long lFreeSpace = 0;

    long lTotalSpace = 0;

    long lVideoSpace = 0;

    long lPicSpace = 0;

    long lMusicSpace = 0;

    long lOtherSpace = 0;

    /**
     * Fraction of the disk in use, computed in processSpacedata and passed to DiskSpaceActivity.
     */
    float progress = 0;

    private CommonDialog mMasterDiskChangDialog;

    private CommonDialog mTransferDialog;

    /**
     * Boxed Boolean, assigned in initWidget from getBoolean and unboxed in onCheckedChanged. It
     * gets its value before the listener can first fire, through setChecked at the end of
     * initWidget.
     */
    private Boolean isOpenWifi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setImmerse(this);
        setTitle(R.string.setting);
        initBackButton(true, null);
        mDiskSleepHanlder = new DiskSleepHanlder(this);
        mMainManager = new MainManager(SettingActivity.class.getSimpleName(), mDiskSleepHanlder);
        // Queries go out before the views are looked up. Their replies write to fields that
        // initWidget assigns, so handling them needs initWidget to have run.
        queryInfo();
        initWidget();
    }

    /**
     * Looks up the views, attaches click listeners, builds both dialogs, then restores the saved
     * transfer setting.
     */
    private void initWidget() {
        myhc100nameTextView = (TextView) findViewById(R.id.setting_my_device_tx);
        // The device name is shown only when loginStatus is exactly 1; the click handlers treat
        // any value other than -1 as connected.
        if (null != Cache.mCurruntHc100 && !TextUtils.isEmpty(Cache.mCurruntHc100.name)
                && Cache.loginStatus == 1) {
            myhc100nameTextView.setText(Cache.mCurruntHc100.name);
        } else {
            myhc100nameTextView.setText(getResources().getString(R.string.text_my_device));
        }
        currentVersionTextView = (TextView) findViewById(R.id.setting_about_manager_tx);
        currentVersionTextView.setText(String.format(
                getResources().getString(R.string.text_current_version), Cache.versionName));
        deviceCountTextView = (TextView) findViewById(R.id.setting_my_device_count_tx);
        String iscustomversion = ClientSwithConfig.getMeibaoVersion();
        LogEx.d(tag, "iscustomversion:" + iscustomversion);
        // When the config value is "1", the account row is hidden and gets no click listener, so
        // setting_my_account clicks never arrive.
        if ("1".equals(iscustomversion)) {
            findViewById(R.id.setting_account_manager_tx).setVisibility(View.GONE);
            findViewById(R.id.setting_my_account).setVisibility(View.GONE);
        } else {
            findViewById(R.id.setting_my_account).setOnClickListener(this);
        }
        accountTextView = (TextView) findViewById(R.id.setting_my_account_tx);
        accountCountTextView = (TextView) findViewById(R.id.setting_my_account_count_tx);
        deviceManagerLayout = (RelativeLayout) findViewById(R.id.setting_my_device);
        deviceManagerLayout.setOnClickListener(this);
        diskcheckLayout = (RelativeLayout) findViewById(R.id.setting_disk_check);
        diskcheckLayout.setOnClickListener(this);
        feedbackLayout = (RelativeLayout) findViewById(R.id.setting_help);
        feedbackLayout.setOnClickListener(this);
        aboutlLayout = (RelativeLayout) findViewById(R.id.setting_about);
        aboutlLayout.setOnClickListener(this);
        cloudBackupLayout = (RelativeLayout) findViewById(R.id.setting_clound_restroe);
        cloudBackupLayout.setOnClickListener(this);
        offonLayout = (RelativeLayout) findViewById(R.id.setting_open_off);
        offonLayout.setOnClickListener(this);
        sambaCheckBox = (CheckBox) findViewById(R.id.setting_data_share_manager_tx);
        sambaCheckBox.setOnClickListener(this);
        transferCheckBox = (CheckBox) findViewById(R.id.setting_transfer_manager_checkbox);
        transferCheckBox.setOnCheckedChangeListener(this);
        sambText = (TextView) findViewById(R.id.setting_samba_tx);
        phoneAlbumBackupLayout = (RelativeLayout) findViewById(R.id.setting_backup_restroe_layout);
        phoneAlbumBackupLayout.setOnClickListener(this);

        stbBackupLayout = (RelativeLayout) findViewById(R.id.setting_stb_restore);
        stbBackupLayout.setOnClickListener(this);

        findViewById(R.id.setting_no_interruppt).setOnClickListener(this);
        findViewById(R.id.setting_see_hide_message).setOnClickListener(this);
        // Private preferences file that holds only the "onlyWifi" flag here; it defaults to true
        // when no value has been saved.
        preferences = getSharedPreferences("setNetWork", MODE_PRIVATE);
        // Read here and set again whenever the box is checked. After the user confirms switching
        // off, later unchecks still show the dialog. If the saved value starts as false, unchecking
        // shows it only after the box has been checked again.
        isOpenWifi = preferences.getBoolean("onlyWifi", true);
        // Both dialogs are built before setChecked below, because that call can run
        // onCheckedChanged, which may show mTransferDialog.
        mMasterDiskChangDialog = new CommonDialog(this);
        mTransferDialog = new CommonDialog(this);
        initMasterDiskChangDialog();
        initTransferDialog();
        // CompoundButton calls the listener only when the state actually changes. If the layout's
        // initial state differs, this call runs onCheckedChanged, which saves the pref and
        // notifies the manager.
        transferCheckBox.setChecked(isOpenWifi);

    }

    /**
     * Sets up the confirm dialog shown on a 239 reply. Its only action restarts MainActivity.
     */
    private void initMasterDiskChangDialog() {
        mMasterDiskChangDialog.setTitle(R.string.text_masterdisk_change_remind);
        mMasterDiskChangDialog.setMessage(R.string.text_masterdisk_change, 15);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so the 40 px top and bottom spacing varies in size with screen
        // density.
        params.setMargins(0, 40, 0, 40);
        mMasterDiskChangDialog.getContentView().setLayoutParams(params);
        // Touching outside does not dismiss it, unlike the transfer dialog.
        mMasterDiskChangDialog.setCanceledOnTouchOutside(false);
        mMasterDiskChangDialog.setBottomButton(R.layout.view_disk_change_dialog_button);
        mMasterDiskChangDialog
                .setMasterDiskChangeButtonClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Returns to MainActivity and finishes this screen so the back stack does
                        // not come back here.
                        Intent intent = new Intent(SettingActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }

                });

    }

    /**
     * Builds the dialog that asks before allowing transfers over cellular. Every way out except
     * the positive button puts the box back to checked.
     */
    private void initTransferDialog() {
        mTransferDialog.setTitle(R.string.text_tranfer_title);
        mTransferDialog.setMessage(R.string.text_transfer_content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 40, 0, 40);
        mTransferDialog.getContentView().setLayoutParams(params);
        // Outside touches cancel the dialog, which runs the OnCancelListener below.
        mTransferDialog.setCanceledOnTouchOutside(true);
        mTransferDialog
                .setNegativeButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Re-checking runs onCheckedChanged(true), which saves "onlyWifi" as true
                        // and re-sends the Wi-Fi-only state.
                        transferCheckBox.setChecked(true);
                        mTransferDialog.dismiss();
                    }
                });
        mTransferDialog
                .setPositiveButtonClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Saves the choice only on confirmation. isOpenWifi stays true here, so
                        // the dialog will show on later unchecks.
                        SharedPreferences.Editor editor = preferences.edit();// 获取编辑器
                        editor.putBoolean("onlyWifi", false);
                        editor.commit();// 提交修改
                        mTransferDialog.dismiss();
                        LogEx.w(tag, "SetCellularDataTranferStatus  0 = ");
                        // The argument is the inverse of "onlyWifi": true here means cellular
                        // transfer is allowed.
                        mMainManager.SetCellularDataTranferStatus(true);

                    }

                });
        mTransferDialog
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancel means an outside tap or back; re-checking undoes the uncheck the
                        // same way the negative button does.
                        transferCheckBox.setChecked(true);
                    }
                });

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {

            SharedPreferences.Editor editor = preferences.edit();// 获取编辑器
            editor.putBoolean("onlyWifi", true);
            editor.commit();// 提交修改
            isOpenWifi = true;
            LogEx.w(tag, "SetCellularDataTranferStatus  1 = ");
            // Checked means Wi-Fi only, so cellular transfer is sent as false.
            mMainManager.SetCellularDataTranferStatus(false);
        } else {
            // With isOpenWifi false the box simply unchecks; nothing is saved or sent.
            if (isOpenWifi) {
                mTransferDialog.showAtBottom();
            }
        }

    }

    /**
     * Fires the startup queries; each reply arrives in DiskSleepHanlder under its own message
     * code.
     */
    private void queryInfo() {
        // The backup query needs a device id, so it is skipped when no current device is cached or
        // its hcId is empty.
        if (null != Cache.mCurruntHc100 && !TextUtils.isEmpty(Cache.mCurruntHc100.hcId)) {
            mMainManager.queryPhoneAlbumAutoBackupInfo(Cache.mCurruntHc100.hcId);
        }
        mMainManager.queryDiskInfo();
        mMainManager.queryDiskSambaStatus();
        mMainManager.queryDeviceName();
        mMainManager.queryAllBindDevice();
    }

    /**
     * Maps sambastate to the checkbox and hint text; any value other than 0 or 1 leaves both
     * unchanged.
     */
    private void processdata() {
        if (sambastate == DiskSleepHanlder.DISKSAMBA_STATUS_NO_SUPPORT) {
            // setChecked does not run the click listener, so refreshing the box here sends no
            // request to the device.
            sambaCheckBox.setChecked(false);
            sambText.setText(getString(R.string.text_support_samba));

        } else if (sambastate == DiskSleepHanlder.DISKSAMBA_STATUS_OPEN) {

            sambaCheckBox.setChecked(true);

            if (null != Cache.mCurruntHc100 && !TextUtils.isEmpty(Cache.mCurruntHc100.innerIp)) {

                sambText.setText(String.format(
                        getString(R.string.text_support_samba_msg),
                        Cache.mCurruntHc100.innerIp));
            } else {
                // With no known inner IP there is no address to show, so the hint is cleared.
                sambText.setText("");
            }
        }

    }

    private void processLinkDevice() {
        // An empty list leaves the count text as the layout set it.
        if (hc100LinkDevices.size() > 0) {
            deviceCountTextView.setText(String.valueOf(hc100LinkDevices.size()));
        }

    }

    /**
     * Reads the first backenable entry; only the string "1" sets the flag. A missing list, an
     * empty list or any other value keeps the current value, so a true is never reset here.
     */
    private boolean getBackupStatus() {
        if (null != initphoneAlbumBackupInfo.getBackenable()
                && initphoneAlbumBackupInfo.getBackenable().size() > 0) {

            String backupstatuString = (String) initphoneAlbumBackupInfo.getBackenable().get(0);

            if (!TextUtils.isEmpty(backupstatuString)) {
                if (backupstatuString.equals("1")) {
                    autobackupstatus = true;
                }
            }
        }
        return autobackupstatus;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.setting_backup_restroe_layout:

                // Connected means a cached device with loginStatus not -1; otherwise a
                // not-connected toast is shown.
                if (null != Cache.mCurruntHc100 && Cache.loginStatus != -1) {
                    // The result is read back in onActivityResult under request code 1001.
                    ImageLoadAsyncTask imageLoadAsyncTask = new ImageLoadAsyncTask();
                    imageLoadAsyncTask.execute();
                    Intent intent = new Intent(this, PhoneAlbumBackupActivity.class);
                    intent.putExtra("autobackupstatus", autobackupstatus);
                    startActivityForResult(intent, 1001);
                } else {
                    ToastUtils.showToast(R.string.text_stb_not_connect);
                }

                break;

            case R.id.setting_stb_restore:
                if (null != Cache.mCurruntHc100 && Cache.loginStatus != -1) {
                    startActivity(new Intent(this, STBBackupActivity.class));
                } else {

                    ToastUtils.showToast(R.string.text_stb_not_connect);
                }
                break;
            // These entries, and the ones further down that only show a toast, do nothing else.
            case R.id.setting_clound_restroe:
                ToastUtils.showToast(R.string.toast_friendly_remind);

                break;

            case R.id.setting_help:
                startActivity(new Intent(this, FeedBackAndHelpActivity.class));
                break;
            case R.id.setting_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.setting_my_account:
                // A status of 1 opens the account page; any other value opens login, flagged as
                // coming from settings.
                if (Cache.cloudloginStatus == 1) {
                    Intent it = new Intent(this, HomecloudAccountActivity.class);
                    startActivity(it);

                } else {
                    Intent it = new Intent(this, LoginActivity.class);
                    it.putExtra("isIntoBySetting", true);
                    startActivity(it);

                }

                break;

            case R.id.setting_my_device:
                // The cast throws ClassCastException if a 235 reply stored a list that is not
                // Serializable.
                startActivity(new Intent(this, MyHC100Activity.class).putExtra(SETTING_BACK, (Serializable) hc100LinkDevices));

                break;
            case R.id.setting_disk_check:
                if (null != Cache.mCurruntHc100 && Cache.loginStatus != -1) {
                    // Values come from the last processSpacedata run; before any disk reply they
                    // are null and 0.
                    Intent spaceintent = new Intent(this, DiskSpaceActivity.class);
                    spaceintent.putExtra("freespacepercent", freespacepercent);
                    spaceintent.putExtra("totalspacepercent", totalspacepercent);
                    spaceintent.putExtra("progress", progress);
                    spaceintent.putExtra("lVideoSpace", lVideoSpace);
                    spaceintent.putExtra("lPicSpace", lPicSpace);
                    spaceintent.putExtra("lMusicSpace", lMusicSpace);
                    spaceintent.putExtra("lOtherSpace", lOtherSpace);
                    startActivity(spaceintent);
                } else {

                    ToastUtils.showToast(R.string.text_stb_not_connect);
                }
                break;
            // A CheckBox has already toggled before onClick runs, so isChecked() gives the state
            // the user just chose.
            case R.id.setting_data_share_manager_tx:

                if (null != Cache.mCurruntHc100 && Cache.loginStatus != -1) {

                    if (NetworkUtil.checkNetworkAvailable(getApplicationContext())) {

                        if (sambaCheckBox.isChecked()) {

                            // "1" turns sharing on and "0" turns it off; success arrives as 209
                            // and failure as 210.
                            mMainManager.setDiskSambaStatus("1");

                        } else {
                            mMainManager.setDiskSambaStatus("0");
                        }
                    } else {
                        // With no network nothing is sent; only the hint text follows the box,
                        // which keeps the state the user just chose.
                        if (sambaCheckBox.isChecked()) {

                            sambText.setText("");
                        } else {
                            sambText.setText(getString(R.string.text_support_samba));

                        }

                    }
                } else {
                    // With no device the box is forced off, so a tap never leaves it showing on.
                    if (sambaCheckBox.isChecked()) {
                        sambaCheckBox.setChecked(false);
                    }

                    ToastUtils.showToast(R.string.text_stb_not_connect);
                }
                break;
            case R.id.setting_see_hide_message:
                ToastUtils.showToast(R.string.toast_friendly_remind);
                break;
            case R.id.setting_no_interruppt:
                ToastUtils.showToast(R.string.toast_friendly_remind);
                break;

            case R.id.setting_open_off:
                ToastUtils.showToast(R.string.toast_friendly_remind);
                break;

        }

    }

    /**
     * Parses the raw disk figures and derives the formatted sizes and the used fraction.
     */
    private void processSpacedata() {

        String freespace = diskSpaceInfo.getDiskfreespace();
        String totalspace = diskSpaceInfo.getDisktotalspace();
        // Parsing stops at the first bad or null string. Fields parsed before it keep their new
        // values and later ones keep their old values, yet the derived values below are still
        // recomputed.
        try {
            lFreeSpace = Long.valueOf(freespace);
            lTotalSpace = Long.valueOf(totalspace);

            lVideoSpace = Long.valueOf(diskSpaceInfo.getVideospace());

            lPicSpace = Long.valueOf(diskSpaceInfo.getPicspace());

            lMusicSpace = Long.valueOf(diskSpaceInfo.getMusicspace());
            LogEx.d(tag, "otherspace:" + diskSpaceInfo.getOtherspace());

            lOtherSpace = Long.valueOf(diskSpaceInfo.getOtherspace());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        freespacepercent = FileUtils.showFileSize(lFreeSpace);

        totalspacepercent = FileUtils.showFileSize(lTotalSpace);

        // The float cast comes before the division, avoiding integer truncation. For example,
        // total 1000 and free 250 give 750 / 1000 = 0.75. A total of 0 gives NaN or an infinity
        // instead of a fraction.
        progress = (float) (lTotalSpace - lFreeSpace) / lTotalSpace;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (null != data) {

            switch (requestCode) {
                case 1001:
                    if (null != data.getExtras()) {
                        LogEx.d(tag,
                                "phonealbumbackupstatus:"
                                        + data.getExtras().getBoolean("phonealbumback"));
                        // getBoolean returns false when the key is missing, so any returned bundle
                        // without it turns the flag off.
                        if (data.getExtras().getBoolean("phonealbumback")) {
                            autobackupstatus = true;
                        } else {
                            autobackupstatus = false;
                        }

                    }
                    break;

                default:
                    break;

            }

        }
    }

    @Override
    protected void onResume() {
        // Disk info is queried again on every resume, so it refreshes after returning from
        // sub-screens (and is queried twice on the first start).
        LogEx.d(tag, "onResume");
        super.onResume();
        mMainManager.queryDiskInfo();
        mCurCloudAccount = XUtils.getLastAccount();
        // -1 shows the login prompt. Otherwise a non-empty saved account is shown, and an empty
        // one leaves the previous text in place.
        if (Cache.cloudloginStatus == -1) {
            accountTextView.setText(getResources().getString(R.string.text_login_account));
            accountCountTextView.setText("");

        } else if (!TextUtils.isEmpty(mCurCloudAccount)) {
            accountTextView.setText(getResources().getString(R.string.text_homecloud_account));
            accountCountTextView.setText(mCurCloudAccount);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // Both the manager and the dialogs are checked for null before cleanup.
        if (mMainManager != null) {
            mMainManager.destroy();
        }
        if (null != mMasterDiskChangDialog) {
            mMasterDiskChangDialog.dismiss();// 在退出时要dismiss掉
        }
        if (null != mTransferDialog) {
            mTransferDialog.dismiss();
        }
    }

    /**
     * Static nested handler that turns MainManager replies into field updates and UI changes on
     * the activity.
     */
    private static class DiskSleepHanlder extends Handler {

        /**
         * A weak reference keeps queued messages from holding a finished activity in memory.
         */
        private WeakReference<SettingActivity> mReference;

        /**
         * Samba state values as delivered in msg.arg1 of a 207 reply.
         */
        public static final int DISKSAMBA_STATUS_NO_SUPPORT = 1;

        public static final int DISKSAMBA_STATUS_OPEN = 0;

        public DiskSleepHanlder(SettingActivity activity) {
            mReference = new WeakReference<SettingActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SettingActivity activity = mReference.get();
            // Messages arriving after the activity has been collected are dropped without calling
            // super.
            if (activity != null) {
                switch (msg.what) {
                    case 201:
                        // A null payload means the query failed; it is only logged and the
                        // previous figures stay.
                        if (null != msg.obj) {

                            LogEx.d(tag, "query disk space success");
                            activity.diskSpaceInfo = (DiskSpaceInfo) msg.obj;
                            activity.processSpacedata();
                        } else {

                            LogEx.d(tag, "query disk space fail");
                        }

                        break;
                    case 207:
                        // The samba state travels in arg1 rather than in obj.
                        activity.sambastate = msg.arg1;
                        LogEx.d(tag, "sambastate:" + activity.sambastate);
                        activity.processdata();

                        break;
                    // Starting from the default 0 with no prior 207, a success flips the state to
                    // 1, so processdata unchecks the box and shows the not-supported hint.
                    case 209:

                        // samba status was toggled successfully, flip the cached state
                        activity.sambastate = activity.sambastate == DISKSAMBA_STATUS_OPEN ? DISKSAMBA_STATUS_NO_SUPPORT
                                : DISKSAMBA_STATUS_OPEN;
                        activity.processdata();

                        break;
                    case 232:
                        LogEx.p(tag, "query phone album backup info error", "P_37000");
                        ToastUtils.showToast(activity.getResources().getString(
                                R.string.toast_query_backupinfo_fail));
                        break;
                    case 231:
                        if (null != msg.obj) {
                            activity.initphoneAlbumBackupInfo = (PhoneAlbumBackupInfo) msg.obj;
                            // The return value is unused; the call is made for its side effect on
                            // autobackupstatus.
                            activity.getBackupStatus();
                        }
                        break;
                    case 235:

                        if (null != msg.obj) {
                            // Unchecked cast; the payload's element type is not verified here.
                            activity.hc100LinkDevices = (List<Hc100LinkDevice>) msg.obj;
                            activity.processLinkDevice();
                        }
                        break;
                    case 210:
                        LogEx.p(tag, "setting set samba status error", "P_37001");
                        // Only error code -1800 gets a toast and unchecks the box; any other code
                        // is only logged, and the box keeps the state the user chose.
                        String errcode = (String) msg.obj;
                        if (errcode != null && errcode.equals("-1800")) {
                            ToastUtils.showToast(R.string.text_not_support);
                            activity.sambaCheckBox.setChecked(false);
                        }
                        break;
                    case 242:
                        LogEx.p(tag, "setting masterdisk no space", "P_37002");
                        ToastUtils.showToast(R.string.toast_storage_no_space);
                        break;
                    case 244:
                        LogEx.p(tag, "setting masterdisk temphige", "P_37003");
                        ToastUtils.showToast(R.string.toast_masterdisk_temphigh);
                        break;
                    case 243:
                        LogEx.p(tag, "setting masterdisk instalization", "P_37004");
                        ToastUtils.showToast(R.string.toast_masterdisk_initialization);
                        break;
                    case 245:
                        LogEx.p(tag, "setting masterdisk format", "P_37005");
                        ToastUtils.showToast(R.string.toast_masterdisk_format);
                        break;
                    case 239:
                        // This is the only place the master-disk dialog is shown.
                        activity.mMasterDiskChangDialog.showAtBottom();
                        break;
                    case 401:
                        String hcId = (String) msg.obj;
                        // Acts only when the disconnected id matches the current device.
                        // loginStatus -1 then makes later taps show the not-connected toast. A
                        // null id would throw here.
                        if (null != Cache.mCurruntHc100 && hcId.equals(Cache.mCurruntHc100.hcId)) {

                            ToastUtils.showToast(R.string.toast_device_net_disconnect);
                            Cache.loginStatus = -1;
                            if (activity.sambaCheckBox.isChecked()) {

                                activity.sambText.setText("");
                            } else {
                                activity.sambText.setText(activity.getString(R.string.text_support_samba));

                            }
                        } else {
                            // Messages for other devices return early and skip
                            // super.handleMessage.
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
}
