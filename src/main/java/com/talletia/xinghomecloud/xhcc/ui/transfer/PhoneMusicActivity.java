/*
 * Lists the phone's audio files from the media store and uploads the chosen ones to the home
 * cloud, showing them on two pages: not yet uploaded and all music. onCreate starts a background
 * thread that reads each media row into mList, sorts it and posts message 1000 to
 * PhoneMusicHandler. The handler then runs processData on the UI thread, which matches upload
 * records in the database against the scanned URLs and fills in the tab counts. The two fragments
 * report selections through selectNum, and uploadArray turns mSelectedMusic into parallel JSON
 * arrays for MainManager.uploadFile, whose status messages arrive through the same handler.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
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
import com.talletia.iptvclient.android.androidsdk.common.StringUtil;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.sdk.db.DatabaseProxy;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Music;
import com.talletia.xinghomecloud.xhcc.sdk.manager.MainManager;
import com.talletia.xinghomecloud.xhcc.ui.common.CustomPhoneFragment;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonProgressDialog;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalFolderActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.view.CustomViewPager;
import com.talletia.xinghomecloud.xhcc.ui.transfer.adapter.PhoneMusicFragementAdapter;
import com.talletia.xinghomecloud.xhcc.ui.transfer.fragment.PhoneMusicFragment;
import com.talletia.xinghomecloud.xhcc.ui.transfer.fragment.PhoneMusicUnuploadFragment;
import com.talletia.xinghomecloud.xhcc.ui.transfer.interf.PhoneMusicCallback;
import com.talletia.xinghomecloud.xhcc.ui.transfer.interf.PhoneMusicFragmentCallBack;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;
import com.talletia.xinghomecloud.xhcc.util.ToastUtils;
import com.talletia.xinghomecloud.xhcc.util.XUtils;
import com.talletia.xinghomecloud.xhcc.util.log.XLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.text.Collator;
import java.text.RuleBasedCollator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;

/**
 * Fragments reach this screen through PhoneMusicFragmentCallBack, and it drives them back through
 * the PhoneMusicCallback references stored in onAttachFragment.
 */
public class PhoneMusicActivity extends CustomPhoneFragment implements
        View.OnClickListener, PhoneMusicFragmentCallBack {
    /** TAG */
    private static final String tag = PhoneMusicActivity.class.getSimpleName();

    private PhoneMusicFragementAdapter musicFragementAdapter;

    private TextView unuploadTextView;
    private TextView totalTextView;
    private ImageView uploadLine;// 动画图片

    private Button uploadButton;
    private CustomViewPager phoneMusicVPager;// 页卡内容
    private List<Fragment> listViews; // Tab页面列表
    /**
     * Written only by the scan thread until it posts message 1000, then read on the UI thread to
     * build counts and the URL list for reconciling upload records.
     */
    private List<Music> mList = new ArrayList<Music>();
    /**
     * Replaced wholesale by every selectNum call and cleared by initStatus, so it always mirrors
     * the selection in the page currently shown.
     */
    private List<Music> mSelectedMusic = new ArrayList<Music>();

    /**
     * Music URLs that the database records as uploaded for the current device, cut down in
     * initUpLoadData to those the scan also found.
     */
    private List<String> mUploadMusic = new ArrayList<String>();

    private Button mTvPath;
    /**
     * progress dialog when loading data
     */
    private CommonProgressDialog mProgressDialog;
    /**
     * master disk change dialog
     */
    private CommonDialog mMasterDiskChangeDialog;

    /**
     * Created on the UI thread in onCreate, so its messages, including those sent from the scan
     * thread, are handled on the UI thread.
     */
    private PhoneMusicHandler mPhoneMusicHandler;

    private DatabaseProxy databaseProxy;

    private MainManager mMainManager;
    private Cache mCache;
    /** stop flag for the music scan */
    private volatile boolean exit = false;

    // 界面列表
    private Fragment phoneMusicUnuploadfragment = new PhoneMusicUnuploadFragment();
    /**
     * Index 0 of listViews is the unuploaded page and index 1 this one, and currentItem checks
     * elsewhere rely on that order.
     */
    private Fragment phoneMusicfragment = new PhoneMusicFragment();

    /**
     * Both callbacks are filled only in onAttachFragment; until the fragments attach they are
     * null.
     */
    private PhoneMusicCallback phoneMusicUnuploadCallback;
    private PhoneMusicCallback phoneMusicAllCallback;

    /**
     * Remote folder from the last LocalFolderActivity result; uploadArray uses it only when the
     * path button shows something other than the default label.
     */
    private String uploadpath;
    /** 导航关键字文件夹名称 */
    public static final String KEY_FOLDER_NAME = "folder_name";
    /** 导航关键字全选 */
    public static final String KEY_ALL_SELECT = "folder_all_select";
    /** 导航关键字文件夹列表 */
    public static final String KYE_FOLDER_LIST = "folder_list";
    /**
     * Page shown before the latest onPageSelected, used to pick the underline animation's start
     * point.
     */
    private int currIndex = 0;// 当前页卡编号
    /**
     * Used only by the scan thread to measure files whose media row reports a zero duration, and
     * released when that thread ends.
     */
    private MediaPlayer mediaPlayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_music);

        setImmerse(this);
        setTitleAndBottomListener();

        // Without an intent the screen closes at once and none of the fields below are set up.
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else {
            mProgressDialog = XUtils.getProgressDialog(this,
                    getResources().getString(R.string.text_loading));
            mMasterDiskChangeDialog = new CommonDialog(this);

            mPhoneMusicHandler = new PhoneMusicHandler(this);
            // The manager posts upload status codes to mPhoneMusicHandler, which PhoneMusicHandler
            // turns into toasts or the disk change dialog.
            mMainManager = new MainManager(
                    PhoneMusicActivity.class.getSimpleName(),
                    mPhoneMusicHandler);

            mCache = MyApplication.getInstance().getCache();

            // Must exist before initData, because the scan thread it starts reads durations with
            // this player.
            mediaPlayer = new MediaPlayer();

            // The scan starts before databaseProxy and the widgets are set, but its result is
            // handled only after onCreate returns, because the handler runs on this same UI
            // thread.
            initData();
            databaseProxy = MyApplication.getInstance().getDatabaseProxy();

            setTitle(getString(R.string.text_home_music));
            initWidget();
            // The dialog is prepared here and only shown when the handler receives message 239.
            initFragment();
            // 初始化MasterDisk弹窗
            initCommonDialog();
        }
    }

    /**
     * 初始化MasterDisk弹窗。
     */
    private void initCommonDialog() {
        mMasterDiskChangeDialog.setTitle(R.string.text_masterdisk_change_remind);
        mMasterDiskChangeDialog.setMessage(R.string.text_masterdisk_change, 15);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Adds 40 pixels above and below the dialog's content view.
        lp.setMargins(0, 40, 0, 40);
        mMasterDiskChangeDialog.getContentView().setLayoutParams(lp);
        // The user cannot dismiss the dialog by tapping outside it, only with its button.
        mMasterDiskChangeDialog.setCanceledOnTouchOutside(false);
        mMasterDiskChangeDialog
                .setBottomButton(R.layout.view_disk_change_dialog_button);
        mMasterDiskChangeDialog
                .setMasterDiskChangeButtonClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // The dialog's button is the only way out: it opens MainActivity and
                        // closes this screen.
                        Intent intent = new Intent(PhoneMusicActivity.this,
                                MainActivity.class);
                        PhoneMusicActivity.this.startActivity(intent);
                        PhoneMusicActivity.this.finish();
                    }
                });
    }

    /**
     * Called from processData after the scan, so mList is complete. It returns early with no
     * current device or no device id, leaving mUploadMusic as it was.
     */
    private void initUpLoadData() {
        if (Cache.mCurruntHc100 == null
                || TextUtils.isEmpty(Cache.mCurruntHc100.hcId)) {
            return;
        }
        // The same "2" is passed as the type argument of uploadFile in uploadArray.
        mUploadMusic = databaseProxy.getAllUploadMusic(
                Cache.mCurruntHc100.hcId, "2");
        // Rebuilds the list through a HashSet, so duplicate URLs go away and the order is not
        // kept.
        removeDuplicate(mUploadMusic);
        if (null == mUploadMusic) {
            return;
        }

        // Collects the scanned URLs, which are the decoded paths, to match against recorded
        // uploads.
        List<String> musicUrl = new ArrayList<String>();
        for (int i = 0; i < mList.size(); i++) {
            musicUrl.add(mList.get(i).getMusicUrl());
        }
        // temUpload is a copy of mUploadMusic, so retainAll leaves temUpload holding only the
        // URLs that were also found by the scan.
        List<String> temUpload = new ArrayList<String>(mUploadMusic);
        temUpload.retainAll(musicUrl);
        // Example: records [a, b, c] and scan [a, b, d] leave temUpload as [a, b]. c is missing,
        // so the branch runs, mUploadMusic shrinks to [c], the record for c is deleted and
        // mUploadMusic becomes [a, b].
        if (!temUpload.containsAll(mUploadMusic)
                || temUpload.size() != mUploadMusic.size()) {
            if (temUpload != null) {
                mUploadMusic.removeAll(temUpload);
            }
            // Each record whose file is no longer found on the phone is deleted for the current
            // device.
            for (int i = 0; i < mUploadMusic.size(); i++) {
                databaseProxy.deleteUpload(Cache.mCurruntHc100.hcId,
                        mUploadMusic.get(i));
            }
            // From here on the uploaded count covers only files present in mList.
            mUploadMusic = temUpload;
        }
    }

    /**
     * Changes the list in place, so the caller's reference sees the result.
     */
    private void removeDuplicate(List<String> list) {
        HashSet<String> h = new HashSet<String>(list);
        list.clear();
        list.addAll(h);
    }

    private void initWidget() {
        uploadLine = (ImageView) findViewById(R.id.phone_music_photo_underline);
        unuploadTextView = (TextView) findViewById(R.id.phone_music_text);
        totalTextView = (TextView) findViewById(R.id.phone_music_favourite_text);
        unuploadTextView.setOnClickListener(this);
        totalTextView.setOnClickListener(this);

        phoneMusicVPager = (CustomViewPager) findViewById(R.id.phone_music_vPager);
        // Keeps both pages alive, so switching tabs does not rebuild either fragment.
        phoneMusicVPager.setOffscreenPageLimit(2);
        phoneMusicVPager.setCanScroll(true);
        listViews = new ArrayList<Fragment>();
        phoneMusicVPager.setCurrentItem(0);
        phoneMusicVPager
                .setOnPageChangeListener(new MyOnPageChangeListener());

        mTvPath = (Button) findViewById(R.id.btn_upload_modify);
        // This exact text counts as the default target, and uploadArray compares against the same
        // concatenation to send an empty path.
        mTvPath.setText(getResources().getString(R.string.text_load_to)
                + getResources().getString(R.string.home_cloud)
                + "/music");

        uploadButton = (Button) findViewById(R.id.btn_start_upload);
        // Stays disabled until selectNum reports at least one selected track.
        uploadButton.setEnabled(false);
    }

    private void initData() {
        // Resetting the flag lets a new scan run. onDestroy sets it to stop the loop.
        exit = false;
        showProgress();
        new Thread("JT_BrowseLocalMusic") {
            @Override
            public void run() {

                // Formats milliseconds as minutes and seconds in UTC so no local offset shifts
                // them: 215000 becomes "03:35". Hours are not shown, so 3725000 becomes "02:05".
                SimpleDateFormat sdf = new SimpleDateFormat("mm:ss",
                        Locale.getDefault());
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                Cursor cursor = getContentResolver()
                        .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                null, null, null, null);
                if (cursor != null) {
                    XLog.d(tag, "music count:" + cursor.getCount());
                    // The flag is checked before each row, so after onDestroy the loop stops at
                    // the next row.
                    while (cursor.moveToNext() && !exit) {
                        long duration = cursor.getLong(cursor
                                .getColumnIndexOrThrow("duration"));
                        // 时长为负的音乐跳过，时长为0时通过MediaPlayer获取实际时长
                        if (duration >= 0) {
                            String title = cursor.getString(cursor
                                    .getColumnIndexOrThrow("title"));
                            String filepath = cursor.getString(cursor
                                    .getColumnIndexOrThrow("_data"));

                            // A zero duration is read again from the file itself, and only a
                            // positive reading replaces it. Otherwise it stays 0 and shows as
                            // "00:00".
                            if (0 == duration) {
                                try {
                                    mediaPlayer.reset();
                                    // 设置指定音频文件的路径
                                    mediaPlayer.setDataSource(filepath);
                                    // 准备音频以读取时长
                                    mediaPlayer.prepare();
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                } catch (SecurityException e) {
                                    e.printStackTrace();
                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                int tmpduration = mediaPlayer.getDuration();
                                if (tmpduration > 0) {
                                    duration = tmpduration;
                                }
                            }
                            // Rows without a file path are skipped. Doubled slashes are then
                            // collapsed, for example "/storage//emulated/0/a.mp3" to
                            // "/storage/emulated/0/a.mp3".
                            if (!TextUtils.isEmpty(filepath)) {
                                // 去除音乐url路径中的重复斜线
                                filepath = filepath.replaceAll("//", "/");
                                // 过滤MID音乐
                                int i = filepath.lastIndexOf(".");
                                // The extension is the text after the path's last dot. Paths
                                // without a dot, or with a dot only at index 0, skip this filter.
                                if (i > 0) {
                                    String ex = filepath.substring(i + 1,
                                            filepath.length());
                                    if (StringUtil.isSameString(ex, "mid")) {
                                        continue;
                                    }
                                }
                                // A track is kept only when both its media title and its file name
                                // without extension are non-empty.
                                String filename = FileUtils
                                        .getUrlFileNameWihoutExtension(filepath);
                                if (!TextUtils.isEmpty(title)
                                        && !TextUtils.isEmpty(filename)) {
                                    String actor = cursor.getString(cursor
                                            .getColumnIndexOrThrow("artist"));
                                    // The duration string is made for every kept track, even when
                                    // the player reading failed.
                                    String dur = sdf.format(duration);

                                    Music music = new Music();
                                    music.setMusicDuration(dur);
                                    // Both branches set a name equal to the file name's text,
                                    // since the title is used only when it equals that name.
                                    if (!title.equals(filename)) {
                                        music.setMusicName(filename);
                                    } else {
                                        music.setMusicName(title);
                                    }
                                    // The path is the file's own, so every '%' and '+' is
                                    // escaped first and URLDecoder.decode gives it back as it is.
                                    // For example, "a+%41.mp3" becomes "a%2B%2541.mp3" and decodes
                                    // back to "a+%41.mp3".
                                    filepath = filepath.replace("%", "%25").replace("+", "%2B");
                                    // 用UTF-8解码
                                    try {
                                        music.setMusicUrl(URLDecoder.decode(
                                                filepath, "UTF-8"));
                                    } catch (UnsupportedEncodingException e1) {
                                        e1.printStackTrace();
                                    }
                                    // The id keeps the escaped, undecoded path, while the URL
                                    // holds the decoded one, so the two differ for any path
                                    // containing '%' or '+'.
                                    music.setMusicId(filepath);
                                    music.setMusicActor(actor);
                                    // Duplicates are detected with Music's equals, and a match is
                                    // dropped rather than added twice.
                                    if (mList.contains(music)) {
                                        continue;
                                    }
                                    mList.add(music);
                                }
                            }
                        }
                    }
                    // The cursor is closed even when the scan stopped early, but the sort and the
                    // message 1000 are skipped after an exit.
                    cursor.close();
                    if (!exit) {
                        sortMusic();
                    }
                }
                // Released whether or not the cursor was null, so the player cannot be used again
                // by this screen.
                mediaPlayer.release();
            }
        }.start();
    }

    /**
     * 排序
     */
    protected void sortMusic() {
        // Runs on the scan thread. The Chinese collator orders names by that locale's collation
        // rules rather than by raw char values.
        Comparator<Music> com = new Comparator<Music>() {
            private RuleBasedCollator collator = (RuleBasedCollator) Collator
                    .getInstance(Locale.CHINA);

            @Override
            public int compare(final Music object1, final Music object2) {
                return collator.compare(object1.getMusicName(),
                        object2.getMusicName());
            }
        };
        // Sorting happens before the list is handed to the cache and before the UI learns of it.
        Collections.sort(mList, com);
        // The cache's music table gets this list, and message 1000 then makes the handler run
        // processData on the UI thread.
        mCache.getHcMusicTable().setList(mList);
        // 通知界面处理加载完的数据
        mPhoneMusicHandler.sendEmptyMessage(1000);
    }

    /**
     * Shown in initData before the scan and dismissed in processData once the data has arrived.
     */
    public void showProgress() {
        LogEx.d(tag, "progress dialog" + mProgressDialog);
        if (mProgressDialog != null) {
            mProgressDialog.show();
        }
    }

    public void hideProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void enterAllSelectMode() {
        // Page 0 holds the unuploaded fragment, so the request goes to the fragment on the visible
        // page.
        if (phoneMusicVPager.getCurrentItem() == 0) {
            phoneMusicUnuploadCallback.selectAll();
        } else {
            phoneMusicAllCallback.selectAll();
        }
    }

    @Override
    protected void enterAllCancelMode() {
        if (phoneMusicVPager.getCurrentItem() == 0) {
            phoneMusicUnuploadCallback.cancelselectAll();
        } else {
            phoneMusicAllCallback.cancelselectAll();
        }
        // Besides clearing the fragment's selection, the upload button goes back to its plain
        // label and is disabled.
        uploadButton.setText(getString(R.string.text_upload));
        uploadButton.setEnabled(false);
    }

    @Override
    protected void upload() {
        uploadArray();
    }

    @Override
    protected void cancel() {
        finish();
    }

    @Override
    protected void modifySavePath() {
        // A login status of -1 blocks choosing a folder, with the same toast as uploadArray.
        if (Cache.loginStatus == -1) {
            ToastUtils.showToast(R.string.text_stb_not_connect);
            return;
        }
        Intent intent = new Intent(this, LocalFolderActivity.class);
        intent.putExtra("FROM_TYPE", 1);
        // The chosen folder comes back in onActivityResult. Request code 100 is not checked there.
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onBack() {
        cancel();
    }

    /**
     * Builds one upload request for all selected tracks. The screen closes only when
     * MainManager.uploadFile returns true.
     */
    private void uploadArray() {
        LogEx.d(tag, "btn_start_upload");
        // A login status of -1 stops the upload with a toast and sends nothing.
        if (Cache.loginStatus == -1) {
            ToastUtils.showToast(R.string.text_stb_not_connect);
        } else {
            // 参数校验 选中音乐时才发上传请求
            int len = mSelectedMusic.size();
            if (len <= 0) {
                ToastUtils.showToast(R.string.toast_no_photo_selected);
                return;
            }
            String uploadpath;
            // This local variable shadows the field. The default label maps to an empty path, and
            // any other label uses the path from the folder picker.
            if (mTvPath
                    .getText()
                    .toString()
                    .equals(getResources().getString(R.string.text_load_to)
                            + getResources().getString(R.string.home_cloud)
                            + "/music")) {
                uploadpath = "";
            } else {
                uploadpath = this.uploadpath;
            }
            LogEx.d(tag, "uploadpath:" + uploadpath);
            JSONArray patharray = new JSONArray();
            JSONArray sourceidarray = new JSONArray();
            JSONArray taskidarray = new JSONArray();
            // Each track adds one entry to each array, so index i of the path, source id and task
            // id arrays describe the same file.
            for (int i = 0; i < len; i++) {
                Music music = mSelectedMusic.get(i);
                // Null entries and tracks without a URL are skipped, so the arrays can be shorter
                // than the selection.
                if (null != music && !TextUtils.isEmpty(music.getMusicUrl())) {
                    patharray.put(music.getMusicUrl());
                    sourceidarray.put("");
                    taskidarray.put("1");
                }
            }
            LogEx.d(tag, "patharray:" + patharray.toString());
            boolean res = mMainManager.uploadFile(this, uploadpath,
                    "2", taskidarray, patharray, sourceidarray);
            // On success the caller gets RESULT_OK with a "from_upload" extra. On failure the
            // screen stays open with the selection kept.
            if(res){
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("from_upload", "from_upload");
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the scan thread at its next row and keeps it from sorting or posting message 1000.
        exit = true;
        if(mMasterDiskChangeDialog != null) {
            mMasterDiskChangeDialog.dismiss();
        }
    }

    /**
     * Resets selection state to "nothing chosen": the list is empty, the title offers select all,
     * the upload button is disabled and both fragments drop their checks.
     */
    private void initStatus() {
        mSelectedMusic.clear();
        setRightTitle(getString(R.string.text_local_video_edit_select_all));
        setRightLayoutTag("selectall");
        uploadButton.setText(getString(R.string.text_upload));
        uploadButton.setEnabled(false);
        LogEx.e(tag, "phoneMusicAllCallback="
                + (phoneMusicAllCallback == null));
        // Both fragments are cleared, not just the visible one, so a selection never carries over
        // between pages.
        phoneMusicAllCallback.cancelselectAll();
        phoneMusicUnuploadCallback.cancelselectAll();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 判断请求是否成功
        if (resultCode == RESULT_OK && data != null) {
            // KEY_DIR is only the text shown on the path button. UPLOADPATH is the value later
            // sent to uploadFile.
            String path = data.getStringExtra("KEY_DIR");
            uploadpath = data.getStringExtra("UPLOADPATH");
            LogEx.d(tag, "remote path = " + path);
            mTvPath.setText(path);
        }
    }

    /**
     * 初始化未上传界面数据和已上传界面数据。
     */
    private void processData() {
        // Runs on the UI thread after the scan. Upload records are reconciled first, so the counts
        // below use the trimmed list.
        hideProgress();
        initUpLoadData();
        LogEx.d(tag, "totalsize:" + mList.size());
        LogEx.d(tag, "uploadsize:" + mUploadMusic.size());
        // The unuploaded count is scanned minus recorded uploads: 10 tracks with 4 uploaded shows
        // 6.
        unuploadTextView
                .setText(String.format(getResources().getString(
                        R.string.text_no_upload_num),
                        mList.size() - mUploadMusic.size()));
        totalTextView.setText(String.format(
                getResources().getString(R.string.text_total_photo_num),
                mList.size()));
        // Lets the pager's fragments refresh now that the scan result has been published.
        musicFragementAdapter.notifyDataSetChanged();
    }

    /**
     * 为ViewPager添加初始页面
     */
    private void initFragment() {
        // 将两个Fragment添加到ViewPager
        listViews.add(phoneMusicUnuploadfragment);
        listViews.add(phoneMusicfragment);
        // The adapter gets the fragments in list order, which fixes page 0 as unuploaded and page
        // 1 as all music.
        musicFragementAdapter = new PhoneMusicFragementAdapter(
                getSupportFragmentManager(), listViews);
        phoneMusicVPager.setAdapter(musicFragementAdapter);
    }

    /**
     * ViewPager页面切换事件监听
     */
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        // 下划线偏移量
        int one = MyApplication.SCREEN_WIDTH / 2;

        // 颜色恢复默认
        Resources resource = getBaseContext().getResources();
        /**
         * Highlight color for the selected tab text. The color below is for the other tab.
         */
        ColorStateList mSeriesTextColor = resource
                .getColorStateList(R.color.immerse_color);
        ColorStateList mDetailTextColor = resource
                .getColorStateList(R.color.text_primary);

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * Every page change resets the selection, recolors the tab labels and moves the underline
         * by half the screen width: on a 1080-pixel screen, from 540 to 0 for page 0 and from 0 to
         * 540 for page 1.
         */
        @Override
        public void onPageSelected(int arg0) {
            Animation animation = null;
            switch (arg0) {
            case 0:
                // 文字高亮显示
                unuploadTextView.setTextColor(mSeriesTextColor);
                totalTextView.setTextColor(mDetailTextColor);

                // Page 0 always animates from the right half back to 0, whatever the previous page
                // was.
                animation = new TranslateAnimation(one, 0, 0, 0);

                // 初始化
                initStatus();

                if (currIndex == 1) {
                    animation = new TranslateAnimation(one, 0, 0, 0);
                }

                break;
            case 1:
                // 文字高亮显示
                unuploadTextView.setTextColor(mDetailTextColor);
                totalTextView.setTextColor(mSeriesTextColor);

                initStatus();

                // Page 1 animates only when arriving from page 0. Otherwise no animation is made
                // and the underline stays where it is.
                if (currIndex == 0) {
                    animation = new TranslateAnimation(0, one, 0, 0);
                }

                break;
            default:
                break;
            }
            // Stored after the animation is chosen, so the checks above see the page shown before
            // this change.
            currIndex = arg0;
            if (animation != null) {
                // Keeps the underline at the animation's end position, since the view itself is
                // never moved.
                animation.setFillAfter(true);// True:图片停在动画结束位置
                animation.setDuration(300);
                uploadLine.startAnimation(animation);
            }
        }

    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
        case R.id.phone_music_text:
            // Tapping a tab label changes the page and resets the selection right away.
            // onPageSelected may run initStatus again, which only repeats the reset.
            phoneMusicVPager.setCurrentItem(0);
            initStatus();
            break;
        case R.id.phone_music_favourite_text:
            phoneMusicVPager.setCurrentItem(1);
            initStatus();
            break;
        default:
            break;
        }

    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Matches fragments by type and stores them as PhoneMusicCallback. A fragment that does
        // not implement it causes a cast exception, which is only logged.
        try {
            if (fragment instanceof PhoneMusicFragment) {
                phoneMusicAllCallback = (PhoneMusicCallback) fragment;
            }
            if (fragment instanceof PhoneMusicUnuploadFragment) {
                phoneMusicUnuploadCallback = (PhoneMusicCallback) fragment;
            }
        } catch (Exception e) {
            LogEx.d(tag, "exception:" + e.toString());
        }
        super.onAttachFragment(fragment);
    }

    @Override
    public void selectNum(final List<Music> musics) {
        mSelectedMusic.clear();
        mSelectedMusic.addAll(musics);
        // The button shows the selection size, for example 3 tracks in the upload-count label, and
        // is enabled only for a non-empty list.
        if (null != musics && musics.size() > 0) {
            uploadButton.setText(String.format(
                    getString(R.string.text_upload_finish_num), musics.size()));
            uploadButton.setEnabled(true);
        } else {
            uploadButton.setText(getString(R.string.text_upload));
            uploadButton.setEnabled(false);
        }
    }

    /**
     * Static and holding the activity weakly, so queued messages do not keep a closed screen
     * alive. Messages that arrive after the activity is collected are dropped.
     */
    private static class PhoneMusicHandler extends Handler {
        private WeakReference<PhoneMusicActivity> mWeakReference;

        public PhoneMusicHandler(final PhoneMusicActivity activity) {
            mWeakReference = new WeakReference<PhoneMusicActivity>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {
            PhoneMusicActivity activity = mWeakReference.get();
            if (activity != null) {
                switch (msg.what) {
                // Posted by sortMusic from the scan thread once the sorted list is in the cache.
                case 1000:
                    // 本地音乐加载排序完成
                    activity.processData();
                    break;
                // Codes 242 to 245 each show one fixed storage or master disk toast and change no
                // state.
                case 242:
                    ToastUtils.showToast(R.string.toast_storage_no_space);
                    break;
                case 243:
                    ToastUtils
                            .showToast(R.string.toast_masterdisk_initialization);
                    break;
                case 244:
                    ToastUtils.showToast(R.string.toast_masterdisk_temphigh);
                    break;
                case 245:
                    ToastUtils.showToast(R.string.toast_masterdisk_format);
                    break;

                // Shows the master disk change dialog, whose button leaves for MainActivity.
                case 239:
                    activity.mMasterDiskChangeDialog.showAtBottom();
                    break;
                default:
                    break;
                }
            }
        }
    }

}
