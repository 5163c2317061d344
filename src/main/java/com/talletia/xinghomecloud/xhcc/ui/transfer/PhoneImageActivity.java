/*
 * Shows the photos held in the cache's photo table in two tabs, one for photos not yet uploaded
 * and one for all photos, and sends the photos the user picks to MainManager for upload. onCreate
 * reads the folder name from the intent and loads the list. It then compares that list with the
 * upload records in the database, deleting records whose URL is not in the list, and builds the
 * tabs. The two fragments report their selection through selectNum, and the activity drives them
 * back through the PhoneImageCallback references captured in onAttachFragment. Status messages
 * from MainManager reach PhoneImageHandler, which shows the disk-change dialog or a toast.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.sdk.db.DatabaseProxy;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;
import com.talletia.xinghomecloud.xhcc.sdk.manager.MainManager;
import com.talletia.xinghomecloud.xhcc.ui.common.CustomPhoneFragment;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalFolderActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.view.CustomViewPager;
import com.talletia.xinghomecloud.xhcc.ui.main.online.adapter.OnlinePagerAdapter;
import com.talletia.xinghomecloud.xhcc.ui.transfer.fragment.PhoneImageFragment;
import com.talletia.xinghomecloud.xhcc.ui.transfer.fragment.PhoneImageUnuploadFragment;
import com.talletia.xinghomecloud.xhcc.ui.transfer.interf.PhoneImageCallback;
import com.talletia.xinghomecloud.xhcc.ui.transfer.interf.PhoneImageFragmentCallBack;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;
import com.talletia.xinghomecloud.xhcc.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;

/**
 * 手机图库
 */
public class PhoneImageActivity extends CustomPhoneFragment implements View.OnClickListener,
        PhoneImageFragmentCallBack {
    public static final String KEY_ALL_SELECT = "folder_all_select";

    public static final String KEY_FOLDER_NAME = "folder_name"; // 需要显示的文件夹名

    public static final String KYE_FOLDER_LIST = "folder_list"; // 列表集合

    private static final String tag = PhoneImageActivity.class.getSimpleName();

    private String mTitle;// 当前选择的文件夹名称

    private MainManager mMainManager;

    private Cache mCache;

    private DatabaseProxy databaseProxy;

    /**
     * Replaced in onCreate by the list from the cache's photo table; its size drives both tab
     * counters.
     */
    private List<Photo> mGridList = new ArrayList<Photo>();// 当前的文件夹列表

    /**
     * Filled only by selectNum; emptied by cancel, enterAllCancelMode and initStatus; read by
     * uploadArray to build the upload request.
     */
    private List<Photo> mSelectedPhoto = new ArrayList<Photo>();// 已选中的照片

    /**
     * URLs recorded as uploaded for the current device and folder; after initData it holds only
     * URLs also present in mGridList, and its size is subtracted to get the not-uploaded count.
     */
    private List<String> mUploadPhoto = new ArrayList<String>();// 已上传的照片

    private ImageView uploadLine;

    private TextView unuploadTextView, totalTextView;

    private CustomViewPager phoneImageVPager;

    private List<Fragment> listViews; // Tab 页面列表

    private Fragment phoneImageUnuploadfragment = new PhoneImageUnuploadFragment();

    private Fragment phoneImagfragment = new PhoneImageFragment();

    private Button mTvPath;

    private Button uploadButton;

    /**
     * Page shown before the latest page change, used by onPageSelected to pick the underline's
     * slide direction.
     */
    private int currIndex = 0;// 当前页卡编号

    private PhoneImageHandler phoneImageHandler;

    /**
     * Both callbacks stay null until the matching fragment attaches; initStatus and cancel call
     * both of them.
     */
    private PhoneImageCallback phoneImageCallback;

    private PhoneImageCallback phoneImageUnuploadCallback;

    /**
     * Set from the folder chooser's result and used by uploadArray only when the path button no
     * longer shows its default text.
     */
    private String uploadpath; // 选择的上传目录

    private CommonDialog mMasterDiskChangeDialog;// 主硬盘更换dialog

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_img);

        setImmerse(PhoneImageActivity.this);

        setTitleAndBottomListener();
        Intent bundle = getIntent();
        // Without a launching intent there is no folder name, so the screen closes at once.
        if (bundle == null) {
            finish();
        } else {
            // The dialog exists before the handler and manager are created, so a message that
            // shows it always finds it built.
            mMasterDiskChangeDialog = new CommonDialog(this);

            phoneImageHandler = new PhoneImageHandler(this);
            // The manager gets this handler so its status messages arrive in
            // PhoneImageHandler.handleMessage.
            mMainManager = new MainManager(PhoneImageActivity.class.getSimpleName(),
                    phoneImageHandler);
            mCache = MyApplication.getInstance().getCache();
            databaseProxy = MyApplication.getInstance().getDatabaseProxy();
            mTitle = bundle.getStringExtra(KEY_FOLDER_NAME);
            mGridList = mCache.getHcPhotoTable().getList();
            // Every "/" is removed from the folder name for the title, e.g. "/DCIM/" becomes
            // "DCIM".
            mTitle = mTitle.replaceAll("/", "");
            setTitle(mTitle);
            // initData must run before initWidget, because initWidget computes the not-uploaded
            // count from mUploadPhoto.
            initData();
            initWidget();
            initCommonDialog();
        }
    }

    private void initCommonDialog() {
        mMasterDiskChangeDialog.setTitle(R.string.text_masterdisk_change_remind);
        mMasterDiskChangeDialog.setMessage(R.string.text_masterdisk_change, 15);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 40, 0, 40);
        mMasterDiskChangeDialog.getContentView().setLayoutParams(params);
        mMasterDiskChangeDialog.setCanceledOnTouchOutside(false);
        mMasterDiskChangeDialog.setBottomButton(R.layout.view_disk_change_dialog_button);
        // The dialog's button opens MainActivity and closes this screen.
        mMasterDiskChangeDialog.setMasterDiskChangeButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PhoneImageActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Replaces the not-uploaded counter text with the given count string, formatted through the
     * same resource initWidget uses.
     */
    public void setData(String count) {
        unuploadTextView.setText(String.format(getResources()
                .getString(R.string.text_no_upload_num), count));
    }

    /**
     * 匹配数据，防止库里面有脏数据
     */
    private void initData() {
        // With an empty or null list, mUploadPhoto stays the empty list it was initialised with,
        // so the counter shows the full size.
        if (mGridList != null && mGridList.size() > 0) {
            // The folder of the first photo stands for the whole list in the database query.
            String parentpathString = FileUtils.getParentPath(mGridList.get(0).photoUrl);
            // Without a current device id no records are read or deleted.
            if (Cache.mCurruntHc100 != null
                    && !TextUtils.isEmpty(Cache.mCurruntHc100.hcId)) {
                mUploadPhoto = databaseProxy.getAllUploadPhoto(Cache.mCurruntHc100.hcId,
                        parentpathString, "3");
                // 上传列表去重
                removeDuplicate(mUploadPhoto);
                if (mUploadPhoto != null) {
                    List<String> photoUrl = new ArrayList<String>();
                    for (int i = 0; i < mGridList.size(); i++) {
                        photoUrl.add(mGridList.get(i).photoUrl);
                    }
                    List<String> temUpload = new ArrayList<String>(mUploadPhoto);
                    // temUpload is a copy of mUploadPhoto, narrowed to URLs that are also in
                    // mGridList.
                    temUpload.retainAll(photoUrl);
                    // Example: records [a,b,c] and grid [a,c,d] give temUpload [a,c]; the sizes
                    // differ, so removeAll leaves [b], the record for b is deleted, and
                    // mUploadPhoto becomes [a,c].
                    if (!temUpload.containsAll(mUploadPhoto)
                            || temUpload.size() != mUploadPhoto.size()) {
                        if (temUpload != null) {
                            mUploadPhoto.removeAll(temUpload);
                        }
                        // 清除数据库无用数据
                        for (int i = 0; i < mUploadPhoto.size(); i++) {
                            databaseProxy.deleteUpload(Cache.mCurruntHc100.hcId,
                                    mUploadPhoto.get(i));
                        }
                        mUploadPhoto = temUpload;
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the list in place through a HashSet, so the caller's reference sees the result; the
     * original order is not kept.
     */
    private void removeDuplicate(List<String> list) {
        // 去除重复数据
        HashSet<String> h = new HashSet<String>(list);
        list.clear();
        list.addAll(h);
    }

    private void initWidget() {
        uploadLine = (ImageView) findViewById(R.id.phone_image_photo_underline);
        unuploadTextView = (TextView) findViewById(R.id.phone_image_photo_text);
        // Not-uploaded count is total minus recorded uploads, e.g. 10 photos with 4 records shows
        // 6.
        String now = String.format(getResources().getString(R.string.text_no_upload_num), mGridList
                .size()
                - mUploadPhoto.size());
        unuploadTextView.setText(now);
        totalTextView = (TextView) findViewById(R.id.phone_image_favourite_text);
        totalTextView.setText(String.format(
                getResources().getString(R.string.text_total_photo_num), mGridList.size()));
        unuploadTextView.setOnClickListener(this);
        totalTextView.setOnClickListener(this);
        phoneImageVPager = (CustomViewPager) findViewById(R.id.phone_image_vPager);
        // With only two pages, a limit of 2 keeps both fragments alive while the user switches
        // tabs.
        phoneImageVPager.setOffscreenPageLimit(2);
        phoneImageVPager.setCanScroll(true);
        listViews = new ArrayList<Fragment>();
        // Page order matters: index 0 is the not-uploaded fragment and index 1 is the full list,
        // matching the checks in enterAllSelectMode and onPageSelected.
        listViews.add(phoneImageUnuploadfragment);
        listViews.add(phoneImagfragment);
        phoneImageVPager.setAdapter(new OnlinePagerAdapter(getSupportFragmentManager(), this,
                listViews));
        phoneImageVPager.setCurrentItem(0);
        phoneImageVPager.setOnPageChangeListener(new MyOnPageChangeListener());
        mTvPath = (Button) findViewById(R.id.btn_upload_modify);
        // Default path text; uploadArray compares against exactly this string to decide whether to
        // send an empty upload path.
        mTvPath.setText(getResources().getString(R.string.text_load_to)
                + PhoneImageActivity.this.getResources().getString(R.string.home_cloud) + "/photo");
        uploadButton = (Button) findViewById(R.id.btn_start_upload);
        // Stays disabled until selectNum reports a non-empty selection.
        uploadButton.setEnabled(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so any OK result with data updates the path. The button
        // shows only the last segment of KEY_DIR, while UPLOADPATH is kept for the upload call.
        if (resultCode == RESULT_OK && data != null) {
            String path = data.getStringExtra("KEY_DIR");
            uploadpath = data.getStringExtra("UPLOADPATH");
            LogEx.d(tag, "remote path = " + path);
            LogEx.d(tag, "uploadpath = " + uploadpath);
            mTvPath.setText(getResources().getString(R.string.text_load_to)
                    + FileUtils.getEndPath(path));
        }
    }

    @Override
    protected void upload() {
        uploadArray();
    }

    @Override
    protected void cancel() {
        // Clears the selection here and in both fragments before closing; onBack routes through
        // this method.
        mSelectedPhoto.clear();
        phoneImageCallback.cancelselectAll();
        phoneImageUnuploadCallback.cancelselectAll();
        finish();
    }

    @Override
    protected void modifySavePath() {
        // A login status of -1 shows the not-connected toast instead of opening the folder
        // chooser.
        if (Cache.loginStatus == -1) {
            ToastUtils.showToast(R.string.text_stb_not_connect);
        } else {
            Intent intent = new Intent(this, LocalFolderActivity.class);
            intent.putExtra("FROM_TYPE", 1);
            // The chooser's result comes back through onActivityResult.
            startActivityForResult(intent, 100);
        }
    }

    @Override
    protected void enterAllSelectMode() {
        // Selection commands act only on the tab currently shown.
        if (phoneImageVPager.getCurrentItem() == 0) {
            phoneImageUnuploadCallback.selectAll();
        } else {
            phoneImageCallback.selectAll();
        }
    }

    @Override
    protected void enterAllCancelMode() {
        if (phoneImageVPager.getCurrentItem() == 0) {
            phoneImageUnuploadCallback.cancelselectAll();
        } else {
            phoneImageCallback.cancelselectAll();
        }
        // Resets title, selection and button the way initStatus does, but clears only the visible
        // fragment.
        setTitle(mTitle);
        mSelectedPhoto.clear();
        uploadButton.setText(getString(R.string.text_upload));
        uploadButton.setEnabled(false);
    }

    @Override
    protected void onBack() {
        this.cancel();
    }

    private void uploadArray() {
        LogEx.d(tag, "selected size = " + mSelectedPhoto.size());
        // Checks run in order: connection first, then a non-empty selection, then the choice of
        // path.
        if (Cache.loginStatus == -1) {
            ToastUtils.showToast(R.string.text_stb_not_connect);
        } else if (mSelectedPhoto.size() <= 0) {
            ToastUtils.showToast(R.string.toast_no_photo_selected);
        } else {
            String uploadPath;
            // Once a folder has been picked, the button text becomes load_to plus that folder's
            // last segment, so this comparison fails and the chosen uploadpath is used.
            if (mTvPath.getText().toString()
                    .equals(getResources().getString(R.string.text_load_to)
                            + PhoneImageActivity.this.getResources().getString(R.string.home_cloud)
                            + "/photo")) {
                uploadPath = "";
            } else {
                uploadPath = uploadpath;
            }
            LogEx.d(tag, "uploadpath:" + uploadPath);
            // Three parallel arrays share one index per photo; an invalid photo is skipped in all
            // three, so they stay aligned.
            JSONArray pathArray = new JSONArray();
            JSONArray timeArray = new JSONArray();
            JSONArray typeArray = new JSONArray();
            int len = mSelectedPhoto.size();
            for (int i = 0; i < len; i++) {
                Photo photo = mSelectedPhoto.get(i);
                // 过滤掉不合法的数据
                if (photo != null && !TextUtils.isEmpty(photo.getPhotoUrl())) {
                    pathArray.put(photo.getPhotoUrl());
                    timeArray.put(photo.getPhotoDateTime());
                    typeArray.put("1");
                }
            }
            // The screen closes with an OK result and the "from_upload" extra only when uploadFile
            // returns true; otherwise it stays open with the selection intact.
            if (mMainManager
                    .uploadFile(this, uploadPath, "3", typeArray, pathArray, timeArray)) {
                Intent intent = new Intent();
                intent.putExtra("from_upload", "from_upload");
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a visible dialog from outliving the activity's window.
        if (mMasterDiskChangeDialog != null) {
            mMasterDiskChangeDialog.dismiss();
        }
    }

    /**
     * Static, holding the activity only through a WeakReference, so a queued message does not keep
     * a destroyed activity in memory. Messages that arrive after the activity has been collected
     * are ignored.
     */
    private static class PhoneImageHandler extends Handler {
        private WeakReference<PhoneImageActivity> mWeakReference;

        public PhoneImageHandler(PhoneImageActivity activity) {
            mWeakReference = new WeakReference<PhoneImageActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PhoneImageActivity activity = mWeakReference.get();
            if (activity != null) {
                // Code 239 shows the disk-change dialog, codes 242 to 245 each show a toast, and
                // any other code is ignored.
                switch (msg.what) {
                    case 239:
                        activity.mMasterDiskChangeDialog.showAtBottom();
                        break;
                    // 硬盘空间不足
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

    }

    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Underline travel is half the screen width, one tab's width with two tabs; e.g. 1080
         * pixels gives 540.
         */
        int offset = MyApplication.SCREEN_WIDTH / 2;

        /**
         * These initialisers run when initWidget creates the listener, after the activity's
         * context is ready.
         */
        Resources resource = getBaseContext().getResources();

        ColorStateList mSeriesTextColor = resource.getColorStateList((R.color.immerse_color));

        ColorStateList mDetailTextColor = resource.getColorStateList((R.color.text_primary));

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {

            Animation animation = null;
            // Page 0 slides the underline from offset back to 0, and page 1 slides it from 0 to
            // offset. setFillAfter keeps it at the end position after the 300 ms animation.
            switch (arg0) {
                case 0:
                    unuploadTextView.setTextColor(mSeriesTextColor);
                    totalTextView.setTextColor(mDetailTextColor);
                    animation = new TranslateAnimation(offset, 0, 0, 0);
                    initStatus();
                    if (currIndex == 1) {
                        animation = new TranslateAnimation(offset, 0, 0, 0);
                    }
                    break;
                case 1:
                    unuploadTextView.setTextColor(mDetailTextColor);
                    totalTextView.setTextColor(mSeriesTextColor);
                    initStatus();
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(0, offset, 0, 0);
                    }
                    break;
            }

            // Stored before the animation starts so the next page change compares against this
            // page.
            currIndex = arg0;
            animation.setFillAfter(true);
            animation.setDuration(300);
            uploadLine.startAnimation(animation);

        }
    }

    /**
     * Clears the selection, restores the title and the select-all label with its "selectall" tag,
     * disables the upload button and clears both fragments. Both callbacks must already be set.
     */
    private void initStatus() {
        mSelectedPhoto.clear();
        setTitle(mTitle);
        setRightTitle(getString(R.string.text_local_video_edit_select_all));
        setRightLayoutTag("selectall");
        uploadButton.setText(getString(R.string.text_upload));
        uploadButton.setEnabled(false);
        phoneImageCallback.cancelselectAll();
        phoneImageUnuploadCallback.cancelselectAll();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phone_image_photo_text:
                // setCurrentItem fires onPageSelected only when the page actually changes, and
                // that also runs initStatus; the explicit call covers a click on the tab already
                // shown.
                phoneImageVPager.setCurrentItem(0);
                initStatus();
                break;

            case R.id.phone_image_favourite_text:
                phoneImageVPager.setCurrentItem(1);
                initStatus();
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Any exception from the casts is ignored, leaving that callback unset, and super still
        // runs.
        try {
            if (fragment instanceof PhoneImageFragment) {
                phoneImageCallback = (PhoneImageCallback) fragment;
            }
            if (fragment instanceof PhoneImageUnuploadFragment) {
                phoneImageUnuploadCallback = (PhoneImageCallback) fragment;
            }
        } catch (Exception e) {
        }
        super.onAttachFragment(fragment);
    }

    @Override
    public void selectNum(List<Photo> list) {
        mSelectedPhoto.clear();
        mSelectedPhoto.addAll(list);
        if (list != null && list.size() > 0) {
            uploadButton.setText(String.format(getString(R.string.text_upload_finish_num),
                    list.size()));
            uploadButton.setEnabled(true);
        } else {
            uploadButton.setText(getString(R.string.text_upload));
            uploadButton.setEnabled(false);
        }
    }

}
