/*
 * Shows the cached photo list full-screen: a swipeable pager of large images on top, a strip of
 * thumbnails below kept in step with it, and a bottom menu for favouriting, deleting, downloading,
 * viewing details, sharing and mirroring to a TV. Data is read once from the cache in onCreate.
 * User actions go to MainManager, whose replies arrive as numbered messages on
 * AlbumBrowserHandler. That handler updates mPhotoList, the star button and both adapters, and
 * forwards delete and star results to the album fragments. mCurPosition is the shared index that
 * every action reads, and after start-up only onPageSelected changes it.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Film;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Transfer;
import com.talletia.xinghomecloud.xhcc.sdk.manager.MainManager;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.CustomAdapter;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.ViewHolder;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonProgressDialog;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.fragment.LocalAlbumPhotoFragment;
import com.talletia.xinghomecloud.xhcc.ui.main.local.fragment.LocalAlbumStarFragment;
import com.talletia.xinghomecloud.xhcc.ui.main.local.mar.FilmDataMar;
import com.talletia.xinghomecloud.xhcc.ui.main.local.view.CustomGalary;
import com.talletia.xinghomecloud.xhcc.ui.main.local.view.GestureImageView.GestureImageView;
import com.talletia.xinghomecloud.xhcc.ui.main.local.view.MyViewPager;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;
import com.talletia.xinghomecloud.xhcc.util.HcImageLoader;
import com.talletia.xinghomecloud.xhcc.util.ImageLoader;
import com.talletia.xinghomecloud.xhcc.util.NetworkUtil;
import com.talletia.xinghomecloud.xhcc.util.ToastUtils;
import com.talletia.xinghomecloud.xhcc.util.XUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Acts as its own listener for pager page changes, thumbnail-strip clicks and selections, and
 * every button in the layout. The pager, the strip and the menu therefore coordinate through the
 * fields below rather than through separate listener objects.
 */
public class LocalAlbumBrowserActivity extends BaseActivity implements MyViewPager.OnPageChangeListener, AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemSelectedListener {

    private static final String tag = LocalAlbumBrowserActivity.class.getSimpleName();

    /**
     * Request code used when starting the video player; onActivityResult matches it to pass a
     * result back to whoever opened this screen.
     */
    private static final int RESQUESTCODE_ALBUM_BROWSE_PLAYER = 0x6f;
    /**
     * Page last pushed to the TV; judgetDirection compares the newly settled page with it to work
     * out the swipe direction and distance.
     */
    private int mPreSelectedPage = 0;
    private AlbumBrowserHandler mHandler;

    private CustomGalary mCustomGalary;

    private int mCurPosition;
    /**
     * Index the screen was opened at. While isFirst is true, instantiateItem fully loads only this
     * page and gives the other pages only an already cached thumbnail.
     */
    private int mFristPostion;
    private List<Photo> mPhotoList;

    private MyViewPager mViewPager;
    private ViewPagerAdapter mViewPagerAdapter;

    //title
    private RelativeLayout mtitleLayout;
    private RelativeLayout mRightLayout;
    private ImageView rightImageView;

    private TextView mTxMore;
    private TextView mTxDetail;
    private TextView mTvStar;
    private TextView mTvPlay;

    private GalleryAdapter mGalleryAdapter;

    private ColorStateList mStarColor;
    private ColorStateList mUnstarColor;
    private Drawable drawableStar;
    private Drawable drawableUnStar;

    private MainManager mMainManager;

    private LinearLayout layoutMenu;
    private LinearLayout layoutMenuExit;
    /**
     * Layout params of the bottom menu. Its bottomMargin also serves as the state of the "more"
     * panel: 0 means expanded, a negative value means collapsed.
     */
    private ViewGroup.MarginLayoutParams drawerLayoutParams;

    /**
     * Ids of photos waiting for a delete reply, used as a queue: the confirm button appends to it,
     * and message 39 consumes index 0.
     */
    private List<String> mDelList = new ArrayList<String>();

    /**
     * Set by a thumbnail tap so the following onPageSelected does not push the selection back onto
     * the strip, which has already moved.
     */
    private boolean isgalleryclick = false;
    /**
     * True while TV mirroring is on; it changes what page settling, video taps and image taps do.
     */
    private boolean istvplay = false;

    private Cache mCache;
    /**
     * Once a delete reply arrives this stays true, because GalleryAdapter only resets it on a
     * branch that requires it to be false already. From then on every thumbnail cell reloads.
     */
    private boolean isDelete = false;
    /**
     * True from start-up until the first onPageSelected. While it is set, pages are bound inside
     * instantiateItem; afterwards onPageSelected binds them.
     */
    private boolean isFirst = false;
    /**
     * Last index reported by the strip's selection callback; GalleryAdapter skips reloading the
     * thumbnail at this index.
     */
    private int currentposition = -1;

    private UMShareAPI umShareAPI;

    private ImageView arrowup;
    private View lineView;

    private CommonDialog mDeleteDialog;
    private CommonDialog mMasterDiskChangeDialog;
    private CommonDialog mShareDialog;

    private LayoutInflater mlayoutInflater = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_photo_browser);

        setImmerse(this, getResources().getColor(R.color.black));
        setTitle(R.string.text_local_album_photo_browse);
        initBackButton(true, null);
        // The handler is built first so MainManager can post its replies to it. mCache must be set
        // before initData reads the photo list, and initData must run before initRightTitle and
        // initWidget, which index mPhotoList with mCurPosition.
        mHandler = new AlbumBrowserHandler(this);
        mMainManager = new MainManager(LocalAlbumBrowserActivity.class.getSimpleName(), mHandler);
        mCache = MyApplication.getInstance().getCache();
        mlayoutInflater = LayoutInflater.from(this);
        umShareAPI = UMShareAPI.get(this);
        //get data
        initData();

        //set title
        initRightTitle();

        //set content
        initWidget();
    }

    private void initData() {

        // The starting index comes from the caller as "current_position" and defaults to 0 when
        // absent; it also seeds mFristPostion.
        mCurPosition = getIntent().getIntExtra("current_position", 0);
        mFristPostion = mCurPosition;
        isFirst = true;
        // The browser shows the whole photo table in its cached order, so indexes from the caller
        // and from the strip both refer to that order.
        mPhotoList = mCache.getHcPhotoTable().getList();
        drawableStar = getResources().getDrawable(R.drawable.icon_option_fav_press);
        // Bounds are set here because setCompoundDrawables draws with the drawable's existing
        // bounds; without them the star icon on mTvStar would have no size.
        drawableStar.setBounds(0, 0, drawableStar.getMinimumWidth(), drawableStar.getMinimumHeight());
        drawableUnStar = getResources().getDrawable(R.drawable.icon_option_fav_normal);
        drawableUnStar.setBounds(0, 0, drawableUnStar.getMinimumWidth(), drawableUnStar.getMinimumHeight());

        // Text colours for the favourite button's two states, paired with the two drawables above.
        mStarColor = getResources().getColorStateList(R.color.immerse_color);
        mUnstarColor = getResources().getColorStateList(R.color.text_month);

        mDeleteDialog = new CommonDialog(this);
        initDeleteDialog();
        mMasterDiskChangeDialog = new CommonDialog(this);
        initMasterDiskChangeDialog();
        mShareDialog = new CommonDialog(this);
        initShareDialog();
    }

    private void initRightTitle() {

        rightImageView = getRightView();
        rightImageView.setImageDrawable(getResources().getDrawable(R.drawable.btn_image_share));

        mRightLayout = getRightLayout();
        mRightLayout.setOnClickListener(this);

        // The share button in the title bar is hidden for videos and shown for photos; isshowshare
        // repeats this check each time a page is selected.
        if (mPhotoList != null && mPhotoList.size() != 0) {
            Photo photo = mPhotoList.get(mCurPosition);
            if (photo != null) {
                if (photo.isVideo()) {
                    rightImageView.setVisibility(View.GONE);
                    mRightLayout.setVisibility(View.GONE);
                } else {
                    rightImageView.setVisibility(View.VISIBLE);
                    mRightLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void initMasterDiskChangeDialog() {
        mMasterDiskChangeDialog.setTitle(R.string.text_masterdisk_change_remind);
        mMasterDiskChangeDialog.setMessage(R.string.text_masterdisk_change, 15);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 40, 0, 40);

        mMasterDiskChangeDialog.getContentView().setLayoutParams(params);
        // Touches outside do not close this dialog. Its button returns to MainActivity and closes
        // this screen; message 239 opens it.
        mMasterDiskChangeDialog.setCanceledOnTouchOutside(false);
        mMasterDiskChangeDialog.setBottomButton(R.layout.view_disk_change_dialog_button);
        mMasterDiskChangeDialog.setMasterDiskChangeButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LocalAlbumBrowserActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    private void initShareDialog() {
        mShareDialog.setTitle(R.string.text_share_title);

        mShareDialog.setContentView(R.layout.view_share_content);
        mShareDialog.setBottomButton(R.layout.view_common_dialog_button);

        CommonProgressDialog dialog = new CommonProgressDialog(this);
        // Config.dialog is a static field of the share library, so this progress dialog applies to
        // every later share, not only to mShareDialog.
        Config.dialog = dialog;
    }

    private void initWidget() {
        mtitleLayout = (RelativeLayout) findViewById(R.id.local_album_browser_titlt_bar);
        mtitleLayout.setBackgroundResource(R.color.black);
        lineView = findViewById(R.id.photo_divider);
        arrowup = (ImageView) findViewById(R.id.local_album_photo_browse_index);
        mViewPager = (MyViewPager) findViewById(R.id.view_pager);
        mViewPagerAdapter = new ViewPagerAdapter(mPhotoList);
        mViewPager.setAdapter(mViewPagerAdapter);
        // setCurrentItem comes after setAdapter so the pager has pages to position. With an
        // offscreen limit of 1, the pager keeps alive at most one page on each side of the current
        // one.
        mViewPager.setCurrentItem(mCurPosition);
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setEnabled(false);

        mCustomGalary = (CustomGalary) findViewById(R.id.local_album_browse_gallery);
        mGalleryAdapter = new GalleryAdapter(this, R.layout.view_local_album_photo_browse_gallery_item, mPhotoList);
        mCustomGalary.setAdapter(mGalleryAdapter);
        mCustomGalary.setViewPager(mViewPager);
        mCustomGalary.setOnItemClickListener(this);
        mCustomGalary.setOnItemSelectedListener(this);
        // Asks the strip to report a selection only once a fling settles, so onItemSelected does
        // not drive the pager through every thumbnail it passes.
        mCustomGalary.setCallbackDuringFling(false);
        mCustomGalary.isFirst = true;
        // The strip gets the pager and starts at the same index, so both show mCurPosition before
        // any user input.
        mCustomGalary.setSelection(mCurPosition);

        mTvStar = (TextView) findViewById(R.id.local_album_favourite_btn);
        mTvStar.setOnClickListener(this);
        mTvPlay = (TextView) findViewById(R.id.local_album_tv_play_btn);
        mTvPlay.setOnClickListener(this);
        mTxMore = (TextView) findViewById(R.id.local_album_more_btn);
        mTxMore.setOnClickListener(this);
        mTxDetail = (TextView) findViewById(R.id.local_album_detail_btn);
        mTxDetail.setOnClickListener(this);
        findViewById(R.id.local_album_download_btn).setOnClickListener(this);
        findViewById(R.id.local_album_delete_btn).setOnClickListener(this);
        findViewById(R.id.local_album_exit_btn).setOnClickListener(this);
        layoutMenu = (LinearLayout) findViewById(R.id.photo_browser_bottom);
        layoutMenuExit = (LinearLayout) findViewById(R.id.ip_menu_slide_exit);
        drawerLayoutParams = (ViewGroup.MarginLayoutParams) layoutMenu.getLayoutParams();

        showMore(false);
        // An empty list cannot be browsed, so the screen shows a toast and finishes. Otherwise the
        // favourite button is set from the opening photo.
        if (mPhotoList.size() > 0) {
            Photo photo1 = mPhotoList.get(mCurPosition);
            changeStarStatus(photo1);
        } else {
            ToastUtils.showToast(R.string.toast_data_error);
            finish();
        }

    }

    /**
     * showMore(true) expands the menu to bottomMargin 0 and hides the strip, arrow and divider.
     * showMore(false) pulls the menu down by twice the y50 dimension and shows them again; if y50
     * resolves to 50 px, the collapsed margin is -100 px. The more button's selected state mirrors
     * the flag.
     */
    private void showMore(boolean showMore) {
        LogEx.d(tag, "showmore:" + showMore);
        if (showMore) {
            arrowup.setVisibility(View.GONE);
            mCustomGalary.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
            drawerLayoutParams.bottomMargin = 0;

        } else {
            arrowup.setVisibility(View.VISIBLE);
            mCustomGalary.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
            drawerLayoutParams.bottomMargin = -(int) (getResources().getDimension(R.dimen.y50) * 2);
        }
        layoutMenu.setLayoutParams(drawerLayoutParams);
        mTxMore.setSelected(showMore);
    }

    /**
     * Returns the photo at mCurPosition, or null when the index is outside the list or the entry
     * itself is null; onClick stops on null.
     */
    private Photo getCurrentPhoto() {
        Photo photo = null;
        if (mCurPosition >= 0 && mCurPosition < mPhotoList.size()) {
            photo = mPhotoList.get(mCurPosition);
            if (photo == null) return null;
        }

        return photo;
    }

    /**
     * Left neighbour's URL for the TV push: "" at the first page, the thumbnail URL when the
     * neighbour is a video, and the photo URL otherwise. With five items and mCurPosition 2, this
     * returns item 1's URL.
     */
    private String getLeftPhotoUrl() {
        String nextPhotoUrl = "";

        if (mCurPosition == 0) {
            nextPhotoUrl = "";
        } else {
            if (mCurPosition - 1 >= 0 && mCurPosition < mPhotoList.size()) {
                Photo nextPhoto = mPhotoList.get(mCurPosition - 1);

                if (nextPhoto != null) {
                    if (nextPhoto.isVideo()) {
                        nextPhotoUrl = nextPhoto.getThumbNailUrl();
                    } else {
                        nextPhotoUrl = nextPhoto.getPhotoUrl();
                    }
                }
            }
        }
        return nextPhotoUrl;
    }

    /**
     * Counterpart of getLeftPhotoUrl for the next item. It returns "" at the last page (index 4 of
     * 5); otherwise it gives item mCurPosition + 1's thumbnail URL for a video or its photo URL
     * for a photo.
     */
    private String getRightPhotoUrl() {
        String nextPhotoUrl = "";

        if (mCurPosition == mPhotoList.size() - 1) {
            nextPhotoUrl = "";
        } else {
            if (mCurPosition + 1 >= 0 && mCurPosition < mPhotoList.size()) {
                Photo nextPhoto = mPhotoList.get(mCurPosition + 1);

                if (nextPhoto != null) {
                    if (nextPhoto.isVideo()) {
                        nextPhotoUrl = nextPhoto.getThumbNailUrl();
                    } else {
                        nextPhotoUrl = nextPhoto.getPhotoUrl();
                    }
                }
            }
        }
        return nextPhotoUrl;

    }

    /**
     * Confirming appends the current photo's id to mDelList and sends the whole list to
     * MainManager. Message 39 later removes the first queued entry and the matching photo from the
     * views.
     */
    private void initDeleteDialog() {
        mDeleteDialog.setTitle(R.string.text_masterdisk_change_remind);
        mDeleteDialog.setMessage(getString(R.string.text_delete_message_photo), 15);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 40, 0, 40);
        mDeleteDialog.getContentView().setLayoutParams(params);

        mDeleteDialog.setPositiveButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Photo photo = getCurrentPhoto();
                mDelList.add(photo.getPhotoId());
                mMainManager.deletePhoto(mDelList);
                mDeleteDialog.dismiss();
            }
        });
    }

    /**
     * Every click is routed through here. The current photo is looked up first, so nothing happens
     * when the index has no photo.
     */
    public void onClick(View v) {
        LogEx.d(tag, "currnt photo position =" + mCurPosition);
        final Photo photo = getCurrentPhoto();
        if (photo == null) return;
        // The share path is built from the big-thumbnail id, or from the real-time big thumbnail
        // when that file is missing. The share_* cases decode from this path.
        String sharecachePath = XUtils.getCacheDir(photo.getBigthumbnailid());
        if (!new File(sharecachePath).exists()) {
            sharecachePath = XUtils.getRealTimeCacheDir(photo.getPhotoPath() + File.separator + ".thumbnail"
                    + File.separator + photo.getPhotoName() + ".thumbnail_big");
        }
        switch (v.getId()) {
            case R.id.local_album_tv_play_btn:
                // Mirroring needs a photo URL. It swaps the menu for the exit bar and records this
                // page as the last one pushed. It then sends type 2 with the thumbnail URL for a
                // video, or type 1 with the photo URL for a photo, plus both neighbours, an empty
                // direction and length "0".
                if (!TextUtils.isEmpty(photo.getPhotoUrl())) {
                    //添加推送功能

                    layoutMenu.setVisibility(View.INVISIBLE);
                    layoutMenuExit.setVisibility(View.VISIBLE);
                    istvplay = true;
                    mPreSelectedPage = mCurPosition;
                    if (photo.isVideo()) {
                        send2TvSameScreenPlay(mMainManager, 2, photo.getThumbNailUrl(),
                                getLeftPhotoUrl(), getRightPhotoUrl(), "", "0");

                    } else {
                        send2TvSameScreenPlay(mMainManager, 1, photo.getPhotoUrl(),
                                getLeftPhotoUrl(), getRightPhotoUrl(), "", "0");
                    }
                }
                break;
            case R.id.local_album_favourite_btn:
                List<String> list = new ArrayList<String>();
                if (photo != null) {
                    list.add(photo.getPhotoId());
                }
                // The request is "del" for a starred photo and "add" otherwise. The button changes
                // only after message 41 confirms, through processStarSuccessResult.
                mMainManager.startPhoto(list, photo.isStar() ? "del" : "add");
                break;
            case R.id.local_album_delete_btn:
                mDeleteDialog.showAtBottom();
                break;
            case R.id.local_album_more_btn:
                // A zero bottom margin means the panel is expanded, so the button collapses it;
                // any other margin expands it.
                if (drawerLayoutParams.bottomMargin == 0) {
                    showMore(false);
                } else {
                    showMore(true);
                }
                break;
            case R.id.local_album_download_btn:
                // The download stops silently when the network check fails.
                if (!NetworkUtil.checkNetworkAvailable(this.getApplicationContext()))
                    break;
                final long STANDARD_RESERVED_SPACE = 20971520L;  //20M
                long sdSize = FileUtils.getAvailableStoreLong(XUtils.getSdcardPath());
                long fileSize = 0L;

                JSONArray fileUrlArray = new JSONArray();
                JSONArray fileFlagArray = new JSONArray();

                // Only the original photo URL is queued, with flag "1", and its original file size
                // is what the space check counts.
                String hcFilePath = photo.getPhotoUrl();
                if (!TextUtils.isEmpty(hcFilePath)) {
                    fileUrlArray.put(hcFilePath);
                    fileFlagArray.put("1");
                    fileSize = fileSize + photo.getOriginalfilesize();
                }

                if (fileUrlArray.length() > 0) {
                    // Free space must exceed the file size plus the 20 MB reserve. With 100 MB
                    // free and an 85 MB original, only 15 MB would remain, which is under the
                    // reserve, so the warning dialog opens and nothing is queued.
                    if (sdSize <= fileSize || (sdSize - fileSize <= STANDARD_RESERVED_SPACE)) {
                        getCommonDialog(this).showAtBottom();
                        break;
                    }

                    // Only a successful hand-off to MainManager records RESULT_OK with
                    // "from_download" and type 1 and shows the download toast; a false return
                    // leaves the result untouched.
                    if (mMainManager.downloadFilm(this, fileUrlArray, fileFlagArray,
                            XUtils.getDownLoadPhotoPath())) {
                        Intent intent = new Intent();
                        intent.putExtra("from_download", "from_download");
                        intent.putExtra("type", 1);
                        setResult(RESULT_OK, intent);
                        ToastUtils.showToast(R.string.toast_download_now);
                    }
                }
                break;
            case R.id.local_album_detail_btn:
                Intent intent;
                // Video and photo details open different screens, but both receive the same five
                // extras.
                if (photo.isVideo()) {
                    intent = new Intent(this, LocalAlbumVideoDetailActivity.class);

                } else {
                    intent = new Intent(this, LocalAlbumPhotoDetailActivity.class);
                }

                intent.putExtra("filename", photo.getPhotoName());
                intent.putExtra("filesize", photo.getFilesize());
                intent.putExtra("path", photo.getPhotoUrl());
                intent.putExtra("datetime", photo.getPhotoDateTime());
                intent.putExtra("modifytime", photo.getPhotoModifyTime());
                startActivity(intent);
                break;
            case R.id.local_album_exit_btn:
                // Leaves TV mode and restores the normal menu. A push message that is still
                // pending still runs, but push2Tv sends nothing once istvplay is false.
                istvplay = false;
                layoutMenu.setVisibility(View.VISIBLE);
                layoutMenuExit.setVisibility(View.INVISIBLE);
                break;

            case R.id.titlebar_layout_right:
                // The share button rechecks the real-time big thumbnail. When neither cached file
                // exists, it asks the user to wait instead of opening the dialog.
                File file = new File(sharecachePath);
                if (file == null || !file.exists()) {
                    sharecachePath = XUtils.getRealTimeCacheDir(photo.getPhotoPath() + File.separator + ".thumbnail"
                            + File.separator + photo.getPhotoName() + ".thumbnail_big");
                    file = new File(sharecachePath);
                    if (file == null || !file.exists()) {
                        ToastUtils.showToast(R.string.toast_please_wait_photo_download_success);
                        break;
                    }
                }
                String size = "";
                try {
                    FileInputStream fis = new FileInputStream(file);
                    long filelength;
                    try {
                        // available() on a freshly opened file stream gives its byte count, which
                        // showFileSize formats for the dialog title; if reading fails, the title
                        // gets an empty size.
                        filelength = fis.available();
                    } finally {
                        fis.close();
                    }
                    size = FileUtils.showFileSize(filelength);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Without the WEIXIN app installed, both WEIXIN entries are hidden in the reused
                // dialog and the dialog is not shown. Nothing here makes those entries visible
                // again on later clicks.
                if (!umShareAPI.isInstall(this, SHARE_MEDIA.WEIXIN)) {
                    mShareDialog.getContentView().findViewById(R.id.share_weixin).setVisibility(View.GONE);

                    mShareDialog.getContentView().findViewById(R.id.share_weixin_circle).setVisibility(View.GONE);
                    ToastUtils.showToast(R.string.toast_please_install_share_app);
                    break;
                }

                //showAtBottom
                mShareDialog.setTitle(String.format(getResources().getString(R.string.text_share_title), size));
                mShareDialog.showAtBottom();

                break;
            case R.id.btn_common_dialog_cancel:
                mShareDialog.dismiss();
                break;
            // Same outcome as the disk-change dialog's own button listener: return to MainActivity
            // and close this screen.
            case R.id.btn_disk_change_ok:
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;

            case R.id.share_weixin:
                Bitmap bitmapweixin;
                try {
                    // Each share target decodes the cached big thumbnail scaled to fit 1080 by
                    // 1284 and wraps it in a UMImage titled with the app name. It is then sent
                    // through umShareListener; a decode failure shows the wait toast instead.
                    bitmapweixin = ImageLoader.getInstance().decodeSampledBitmapFromResource(sharecachePath, 1080, 1284);
                } catch (IOException e2) {
                    e2.printStackTrace();
                    LogEx.d(tag, "exception:" + e2.toString());
                    ToastUtils.showToast(R.string.toast_please_wait_photo_download_success);
                    break;
                }

                UMImage umImageweixin1 = new UMImage(this, bitmapweixin);
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener).withTitle(getResources().getString(R.string.app_name)).withTargetUrl("").withMedia(umImageweixin1).share();

                mShareDialog.dismiss();
                break;
            case R.id.share_weixin_circle:
                Bitmap bitmapweixincircle;
                try {
                    bitmapweixincircle = ImageLoader.getInstance().decodeSampledBitmapFromResource(sharecachePath, 1080, 1284);
                } catch (IOException e2) {
                    e2.printStackTrace();
                    LogEx.d(tag, "exception:" + e2.toString());
                    ToastUtils.showToast(R.string.toast_please_wait_photo_download_success);
                    break;
                }

                UMImage umImageweixincircle1 = new UMImage(this, bitmapweixincircle);
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener).withTitle(getResources().getString(R.string.app_name)).withTargetUrl("").withMedia(umImageweixincircle1).share();

                mShareDialog.dismiss();
                break;
            case R.id.share_qq:
                Bitmap bitmapqq;
                try {
                    // Same decode-and-share steps as above, sent to SHARE_MEDIA.QQ; the next two
                    // branches target QZONE and SINA.
                    bitmapqq = ImageLoader.getInstance().decodeSampledBitmapFromResource(sharecachePath, 1080, 1284);
                } catch (IOException e1) {
                    e1.printStackTrace();
                    LogEx.d(tag, "exception:" + e1.toString());
                    ToastUtils.showToast(R.string.toast_please_wait_photo_download_success);
                    break;
                }

                UMImage umImageqq1 = new UMImage(this, bitmapqq);
                new ShareAction(this).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener).withTitle(getResources().getString(R.string.app_name)).withTargetUrl("").withMedia(umImageqq1).share();
                break;
            case R.id.share_qq_circle:
                Bitmap bitmapqqcircle;
                try {
                    bitmapqqcircle = ImageLoader.getInstance().decodeSampledBitmapFromResource(sharecachePath, 1080, 1284);
                } catch (IOException e1) {
                    e1.printStackTrace();
                    LogEx.d(tag, "exception:" + e1.toString());
                    ToastUtils.showToast(R.string.toast_please_wait_photo_download_success);
                    break;
                }

                UMImage umImageqqcircle1 = new UMImage(this, bitmapqqcircle);
                new ShareAction(this).setPlatform(SHARE_MEDIA.QZONE).setCallback(umShareListener).withTitle(getResources().getString(R.string.app_name)).withTargetUrl("").withMedia(umImageqqcircle1).share();
                break;
            case R.id.share_xinlang:
                Bitmap bitmapxinlang;
                try {
                    bitmapxinlang = ImageLoader.getInstance().decodeSampledBitmapFromResource(sharecachePath, 1080, 1284);
                } catch (IOException e2) {
                    e2.printStackTrace();
                    LogEx.d(tag, "exception:" + e2.toString());
                    ToastUtils.showToast(R.string.toast_please_wait_photo_download_success);
                    break;
                }

                UMImage umImagexinlang1 = new UMImage(this, bitmapxinlang);
                new ShareAction(this).setPlatform(SHARE_MEDIA.SINA).setCallback(umShareListener).withTitle(getResources().getString(R.string.app_name)).withTargetUrl("").withMedia(umImagexinlang1).share();
                break;
            default:
                break;
        }
    }

    public boolean changeTextWaiting() {
        // Returns true only when Wi-Fi is off and the "onlyWifi" setting is on; the setting
        // defaults to true. For example, on mobile data with no saved preference it returns true,
        // and on Wi-Fi it returns false whatever the setting.
        SharedPreferences preferences = getSharedPreferences("setNetWork", MODE_PRIVATE);
        Boolean onlyWifi = preferences.getBoolean("onlyWifi", true);
        LogEx.w(tag, "changeTextWaiting onlyWifi:" + onlyWifi);
        if(!NetworkUtil.isWifiConnected(this) && onlyWifi){
            return true;
        }
        return false;
    }

    public void doBtnAction(View view){
        // Lets other code trigger the same handling as a tap, by passing a view whose id selects
        // the branch.
        onClick(view);
    }

    public void onPageScrollStateChanged(int istate) {

        // In TV mode, a settled pager (state 0) schedules message 8 after 200 ms and any other
        // state cancels it. A fast series of swipes therefore pushes only the page where scrolling
        // stops.
        if (istvplay) {
            // 8: push the settled page to the TV
            if (istate == 0) {
                mHandler.sendEmptyMessageDelayed(8, 200);
            } else {

                mHandler.removeMessages(8);
            }
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void onPageSelected(int currentPage) {
        LogEx.d(tag, "pageseleceted:" + currentPage);

        // Clearing isFirst hands page binding from instantiateItem to this method. The page is
        // found by the Integer tag that instantiateItem set; its image is loaded as a video or a
        // photo, and the star button, strip selection and share button are refreshed. A page not
        // yet attached is skipped.
        mCurPosition = currentPage;
        isFirst = false;

        View viewShow = mViewPager.findViewWithTag(mCurPosition);
        if (viewShow != null) {
            final ProgressBar progressBar = (ProgressBar) viewShow.findViewById(R.id.loading_photo);
            final GestureImageView zoomImageView = (GestureImageView) viewShow.findViewById(R.id.zoom_image_view);
            final ImageView videoImg = (ImageView) viewShow.findViewById(R.id.local_big_img_video);
            zoomImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    processClickZoomImage();
                }
            });
            Photo photo = getCurrentPhoto();
            // After start-up every selected page is bound here, so swiping back to a page runs the
            // loader for it again.
            if (photo.isVideo()) {
                processVideo(photo, progressBar, videoImg, zoomImageView, currentPage);
            } else {
                processPhoto(photo, progressBar, videoImg, zoomImageView, currentPage);
            }
            modifyStarState(currentPage);
            isshowshare(photo);
        }

    }

    //推送图片
    private void judgetDirection(int currentPage) {

        // Only a changed page is pushed, and the length is the distance in pages. Moving from page
        // 3 to page 6 pushes "right" with "3"; moving from 6 to 4 pushes "left" with "2".
        if (currentPage != mPreSelectedPage) {
            Photo photo = getCurrentPhoto();
            if (photo == null) return;
            String length = String.valueOf(Math.abs(currentPage - mPreSelectedPage));
            if (currentPage > mPreSelectedPage) {
                //right
                push2Tv(currentPage, "right", length, photo);
            }
            if (currentPage < mPreSelectedPage) {
                //left
                push2Tv(currentPage, "left", length, photo);
            }
        }
    }

    private void push2Tv(int currentPage, String direction, String length, Photo photo) {
        // mPreSelectedPage is updated before the TV check, so the next push measures its distance
        // from this page.
        mPreSelectedPage = currentPage;
        if (istvplay) {
            if (getCurrentPhoto().isVideo()) {
                send2TvSameScreenPlay(mMainManager, 2, photo.getThumbNailUrl(), getLeftPhotoUrl(), getRightPhotoUrl(), direction, length);

            } else {
                send2TvSameScreenPlay(mMainManager, 1, photo.getPhotoUrl(), getLeftPhotoUrl(), getRightPhotoUrl(), direction, length);
            }

        }
    }

    private void modifyStarState(int currentPage) {
        // Does nothing outside the list. Otherwise it moves the strip to mCurPosition unless a
        // strip tap caused this change, clears that flag, and sets the favourite button's text,
        // colour and icon from the photo's star state.
        if (currentPage < 0 || currentPage >= mPhotoList.size()) {
            return;
        }
        if (!isgalleryclick) {
            mCustomGalary.setSelection(mCurPosition);
        }
        isgalleryclick = false;
        Photo photo = mPhotoList.get(currentPage);
        if (photo != null) {
            mTvStar.setText(photo.isStar() ? getString(R.string.text_local_album_cancel_favourite) : getString(R.string.text_local_album_favourite));
            mTvStar.setTextColor(photo.isStar() ? mStarColor : mUnstarColor);
            mTvStar.setCompoundDrawables(null,
                    photo.isStar() ? drawableStar : drawableUnStar, null, null);
        }
    }

    @Override
    public void onDestroy() {
        // After the platform teardown, stops MainManager, clears the delete queue and the photo
        // list, and dismisses the disk-change dialog.
        super.onDestroy();
        if (mMainManager != null) {
            mMainManager.destroy();
        }
        if (mDelList != null) {
            mDelList.clear();
        }
        if (mPhotoList != null) {
            mPhotoList.clear();
        }
        if(mMasterDiskChangeDialog != null){
            mMasterDiskChangeDialog.dismiss();
        }
    }

    /**
     * 改变收藏按钮状态
     */
    private void changeStarStatus(Photo mHcphoto) {
        if (mHcphoto != null) {
            if (mHcphoto.isStar()) {
                mTvStar.setText(getString(R.string.text_local_album_cancel_favourite));
                mTvStar.setTextColor(mStarColor);
                mTvStar.setCompoundDrawables(null, drawableStar, null, null);
            } else {
                mTvStar.setText(getString(R.string.text_local_album_favourite));
                mTvStar.setTextColor(mUnstarColor);
                mTvStar.setCompoundDrawables(null, drawableUnStar, null, null);
            }
        }
    }

    private void isshowshare(Photo mphoto) {
        // Applies the same rule as initRightTitle: no share button for videos.
        if (mphoto != null) {
            if (mphoto.isVideo()) {
                getRightView().setVisibility(View.GONE);
                getRightLayout().setVisibility(View.GONE);
            } else {
                getRightView().setVisibility(View.VISIBLE);
                getRightLayout().setVisibility(View.VISIBLE);
            }
        }
    }

	
	/* 底部图片部分 begin */

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Marks the change as strip-driven before moving the pager, so modifyStarState does not
        // reselect the strip.
        isgalleryclick = true;
        mViewPager.setCurrentItem(position);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        LogEx.d(tag, "select:" + position);
        // Records the strip's selection so GalleryAdapter can skip reloading that thumbnail, then
        // moves the pager to match.
        currentposition = position;
        mViewPager.setCurrentItem(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Builds each thumbnail cell. It shows a placeholder and, for videos, a badge; then it loads
     * the stored thumbnail by id and URL, or otherwise the real-time ".thumbnail" file from the
     * photo's folder with flag "0".
     */
    public class GalleryAdapter extends CustomAdapter<Photo> {

        public GalleryAdapter(Context context, int resLayoutId, List<Photo> list) {
            super(context, resLayoutId, list);
        }

        @Override
        public void convert(ViewHolder holder, Photo photo, final int position) {

            if (photo != null) {
                ImageView imageView = holder.getImageView(R.id.local_album_photo_browse_gallery_imgv);
                ImageView videoimagView = holder.getImageView(R.id.local_album_photo_browse_gallery_is_video);
                imageView.setImageDrawable(MyApplication.getInstance().getResources()
                        .getDrawable(R.drawable.icon_img_default));
                if (photo.isVideo()) {
                    videoimagView.setVisibility(View.VISIBLE);
                } else {
                    videoimagView.setVisibility(View.GONE);
                }
                // The selected cell keeps its image instead of reloading, unless isDelete is set.
                // Because isDelete is only cleared here when it is already false, every cell
                // reloads after the first delete.
                if (currentposition == position && !isDelete) {
                    isDelete = false;
                } else {
                    if (!TextUtils.isEmpty(photo.getThumbNailId()) &&
                            !TextUtils.isEmpty(photo.getThumbNailUrl())) {
                        // download thumbnail
                        String cachePath = XUtils.getCacheDir(photo.getThumbNailId());
                        HcImageLoader.getInstance().loadImage(photo.getThumbNailUrl(),
                                cachePath, photo.getThumbNailId(), imageView, false, position, -1, -1);
                    } else {
                        if (!TextUtils.isEmpty(photo.getPhotoId()) &&
                                !TextUtils.isEmpty(photo.getPhotoPath())) {
                            String realtimecachePath = XUtils.getRealTimeCacheDir(photo.getPhotoPath() + File.separator + ".thumbnail"
                                    + File.separator + photo.getPhotoName() + ".thumbnail");
                            HcImageLoader.getInstance().loadImage(photo.getPhotoId(), photo.getPhotoPath(), photo.getPhotoName(), "0",
                                    realtimecachePath, imageView, false, position, -1, -1);
                        }

                    }
                }
            }
        }
    }

	/* 底部图片部分 end */

	/* 顶部ViewPager部分 begin */

    private class ViewPagerAdapter extends PagerAdapter {

        /**
         * The same list object as mPhotoList, so removals made in the handler show up in getCount.
         */
        private List<Photo> list;

        public ViewPagerAdapter(List<Photo> list) {
            this.list = list;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LogEx.d(tag, "instantiateItem:" + position + "mCurPosition:" + mCurPosition);
            final View view = mlayoutInflater.inflate(R.layout.view_gesture_imageview, container, false);
            // An Integer tag, so onPageSelected can find this page with
            // findViewWithTag(mCurPosition), which compares the boxed index by equals.
            view.setTag(Integer.valueOf(position));

            ProgressBar progressBar = null;
            GestureImageView zoomImageView = null;
            ImageView videoImg = null;

            // Child views are looked up only during start-up. Afterwards the page is just tagged
            // and attached, and onPageSelected binds it when it becomes current.
            if(isFirst) {

                progressBar = (ProgressBar) view.findViewById(R.id.loading_photo);
                zoomImageView = (GestureImageView) view.findViewById(R.id.zoom_image_view);
                videoImg = (ImageView) view.findViewById(R.id.local_big_img_video);
                zoomImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        processClickZoomImage();
                    }
                });
            }

            if (position >= 0 && list.size() > 0) {

                Photo photo = list.get(position);

                if (photo != null && isFirst) {
                    // During start-up the opening page loads at full size, while the other pages
                    // show only a thumbnail already in the cache; without a cached file they stay
                    // blank until selected.
                    if (mFristPostion == position) {
                        if (photo.isVideo()) {
                            processVideo(photo, progressBar, videoImg, zoomImageView, position);
                        } else {
                            processPhoto(photo, progressBar, videoImg, zoomImageView, position);
                        }
                    } else {
                        String thumbnailcachepath = XUtils.getCacheDir(photo.getThumbNailId());
                        File file = new File(thumbnailcachepath);
                        if (file != null && file.exists()) {
                            if (photo.isVideo()) {
                                progressBar.setVisibility(View.GONE);
                                ImageLoader.getInstance().loadImage(thumbnailcachepath, zoomImageView, position);
                            }
                            LogEx.d(tag, "thumbnail file exist path:" + position + ":" + thumbnailcachepath);
                            ImageLoader.getInstance().loadImage(thumbnailcachepath, zoomImageView, position);
                        }
                    }
                }
                container.addView(view);
            } else {
                container.addView(view);
            }

            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            // size() is never negative, so this always returns POSITION_NONE, making the pager
            // rebuild every page whenever the adapter reports a change.
            if (list.size() >= 0) {
                return POSITION_NONE;
            } else {
                return super.getItemPosition(object);
            }
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Refreshes the favourite button from the current photo each time a page leaves the
            // pager's kept range.
            changeStarStatus(getCurrentPhoto());
            View view = (View) object;
            container.removeView(view);
        }
    }

    /**
     * Holds the activity weakly so queued replies do not keep a closed screen in memory, and drops
     * messages once the activity is finishing.
     */
    private static final class AlbumBrowserHandler extends Handler {

        private WeakReference<LocalAlbumBrowserActivity> mWeakReference;

        public AlbumBrowserHandler(LocalAlbumBrowserActivity activity) {

            mWeakReference = new WeakReference<LocalAlbumBrowserActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LocalAlbumBrowserActivity activity = mWeakReference.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 8:// push the current page to the TV
                    activity.judgetDirection(activity.mCurPosition);
                    break;
                case 39:// photo deleted
                    // Message 39 builds a Photo carrying only the first queued id and sends it to
                    // both fragments as message 43. It then removes the matching entry from
                    // mPhotoList using that id-only Photo, dequeues the id, and rebuilds the strip
                    // and the pager.
                    if (activity.mDelList.size() > 0) {
                        Photo photo = new Photo();
                        photo.setPhotoId(activity.mDelList.get(0));

                        Message message = Message.obtain();
                        message.what = 43;
                        message.obj = photo;
                        XUtils.sendMessage(message, LocalAlbumPhotoFragment.class.getSimpleName(),
                                LocalAlbumStarFragment.class.getSimpleName());

                        activity.isDelete = true;
                        activity.mPhotoList.remove(photo);
                        activity.mDelList.remove(0);
                        activity.mGalleryAdapter.notifyDataSetChanged();
                        activity.updateViewpager();
                    }
                    break;
                case 40:
                    ToastUtils.showToast(R.string.text_ope_error);
                    break;
                case 41:// star state changed
                    // Message 41 carries the id of a photo whose star request succeeded. The list
                    // entry found with an id-only Photo has its star flipped and the change sent
                    // to the fragments.
                    String fileId = (String) msg.obj;
                    if (!TextUtils.isEmpty(fileId)) {
                        Photo mPhoto = new Photo();
                        mPhoto.setPhotoId(fileId);
                        int position = activity.mPhotoList.indexOf(mPhoto);
                        if (position != -1) {
                            mPhoto = activity.mPhotoList.get(position);
                            if (mPhoto != null) {
                                activity.processStarSuccessResult(mPhoto);
                            }
                        }
                    }
                    break;
                case 42:
                    LogEx.p(tag, "photo star fail", "P_32002");
                    ToastUtils.showToast(R.string.text_ope_error);
                    break;
                case 91:// download callback
                    // A null Transfer means the download failed; a non-null one needs no action
                    // here.
                    Transfer download = (Transfer) msg.obj;
                    if (download == null) {
                        ToastUtils.showToast(R.string.text_download_fail);
                        LogEx.p(tag, "download photo fail", "P_32003");
                    }

                    break;
                case 239:
                    // Message 239 opens the disk-change dialog; messages 242 to 245 only show
                    // toasts.
                    activity.mMasterDiskChangeDialog.showAtBottom();
                    break;
                case 242:
                    ToastUtils.showToast(R.string.toast_storage_no_space);
                    break;
                case 243://磁盘初始化
                    ToastUtils.showToast(R.string.toast_masterdisk_initialization);
                    break;
                case 244://磁盘温度高
                    ToastUtils.showToast(R.string.toast_masterdisk_temphigh);
                    break;
                case 245://磁盘未格式化
                    ToastUtils.showToast(R.string.toast_masterdisk_format);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is forwarded to the share library first, which expects share outcomes
        // through this callback. A reply from the video player that carries data then sets
        // RESULT_OK with "from_download" for this screen's caller.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        if (data != null) {

            switch (requestCode) {
                case RESQUESTCODE_ALBUM_BROWSE_PLAYER:
                    Intent intent = new Intent();
                    intent.putExtra("from_download", "from_download");
                    setResult(RESULT_OK, intent);
                    break;
                default:
                    break;
            }
        }
    }

    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogEx.d(tag, "platform" + platform);
            // WEIXIN_FAVORITE gets the favourite toast; every other platform gets the share toast.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                ToastUtils.showToast(R.string.toast_favourite_success);
            } else {
                ToastUtils.showToast(R.string.toast_share_success);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtils.showToast(R.string.toast_share_fail);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.showToast(R.string.toast_share_cancel);
        }
    };

    private void processPhoto(Photo photo, ProgressBar progressBar, ImageView videoImg,
                              GestureImageView zoomImageView, int position) {
        videoImg.setVisibility(View.GONE);
        // Picks the best image source in order: the stored big thumbnail when its id and URL are
        // set; else the real-time big thumbnail from the photo's folder with flag "1"; else the
        // small thumbnail; else an error icon. Only the last two branches hide the progress bar
        // here.
        if (!TextUtils.isEmpty(photo.getBigthumbnailid()) && !TextUtils.isEmpty(photo.getBigthumbnailUrl())) {// 如果图片存在大图：走大图的流程
            String cachePath = XUtils.getCacheDir(photo.getBigthumbnailid());
            HcImageLoader.getInstance().loadImage(photo, photo.getBigthumbnailUrl(),
                    cachePath, photo.getBigthumbnailid(), zoomImageView, progressBar, true, position, false);
        } else {// 实时大图
            if (!TextUtils.isEmpty(photo.getPhotoId()) && !TextUtils.isEmpty(photo.getPhotoPath())) {
                String realtimecachePath = XUtils.getRealTimeCacheDir(photo.getPhotoPath() + File.separator + ".thumbnail"
                        + File.separator + photo.getPhotoName() + ".thumbnail_big");
                HcImageLoader.getInstance().loadImage(photo, photo.getPhotoPath(), realtimecachePath,
                        photo.getPhotoId(), photo.getPhotoName(), "1", zoomImageView, progressBar, true, position, false);
            } else {
                progressBar.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(photo.getThumbNailId()) && !TextUtils.isEmpty(photo.getThumbNailUrl())) {
                    String thumbnailpath = XUtils.getCacheDir(photo.getThumbNailId());
                    HcImageLoader.getInstance().loadImage(photo, photo.getThumbNailUrl(),
                            thumbnailpath, photo.getThumbNailId(), zoomImageView, progressBar, true, position, false);
                } else {
                    zoomImageView.setImageDrawable(MyApplication.getInstance().getResources()
                            .getDrawable(R.drawable.icon_error));
                }
            }
        }
    }

    private void processVideo(final Photo photo, ProgressBar progressBar, ImageView videoImg,
                              GestureImageView zoomImageView, int position) {
        videoImg.setVisibility(View.VISIBLE);
        // The play button works only when the photo has a wget path. In TV mode it pushes the
        // folder plus film name as type 2; otherwise it opens the local player, unless link type
        // "2" is set, in which case it shows a toast instead.
        if (!TextUtils.isEmpty(photo.getUrlWgetPath())) {
            videoImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (istvplay) {
                        String videopushurl = photo.getPhotoPath() + File.separator + photo.getFilmName();
                        if (!TextUtils.isEmpty(videopushurl)) {
                            send2TvPlay(mMainManager, photo.getPhotoPath() + File.separator + photo.getFilmName(), 2);
                        }
                    } else {
                        // Calling "2".equals(...) keeps a null linktype from throwing.
                        if ("2".equals(Cache.mCurruntHc100.linktype)) {
                            ToastUtils.showToast(getString(R.string.remote_no_operation));
                        } else {
                            Film film = new Film();
                            film.setFileName(photo.getPhotoName());
                            film.setUrlWgetPath(photo.getUrlWgetPath());
                            film.setFileUrl(photo.getPhotoUrl());
                            ArrayList<Film> mlist = new ArrayList<Film>();
                            mlist.add(film);
                            // The single-item list is stored in FilmDataMar before
                            // LocalVideoPlayerActivity starts; the intent itself carries no
                            // extras.
                            FilmDataMar.getInstance().saveData(mlist);

                            Intent mintent = new Intent(LocalAlbumBrowserActivity.this, LocalVideoPlayerActivity.class);
                            startActivityForResult(mintent, RESQUESTCODE_ALBUM_BROWSE_PLAYER);
                        }
                    }
                }
            });
        }

        String thumbNailCachePath = XUtils.getCacheDir(photo.getThumbNailId());

        // A video page always shows the small thumbnail. Without a thumbnail id or URL, it shows a
        // default icon and hides the spinner.
        if (!TextUtils.isEmpty(photo.getThumbNailId()) && !TextUtils.isEmpty(photo.getThumbNailUrl())) {
            HcImageLoader.getInstance().loadImage(photo, photo.getThumbNailUrl(),
                    thumbNailCachePath, photo.getThumbNailId(), zoomImageView, progressBar, true, position, true);
        } else {
            progressBar.setVisibility(View.GONE);
            zoomImageView.setImageDrawable(MyApplication.getInstance().getResources()
                    .getDrawable(R.drawable.icon_img_default));
        }
    }

    private void processClickZoomImage() {

        // Tapping the image toggles the screen chrome. In TV mode the exit bar's visibility is the
        // state; otherwise the bottom menu's is. With the more panel expanded (bottomMargin 0),
        // the strip, arrow and divider stay GONE both ways, so showing the chrome does not bring
        // back a strip the panel hides.
        if (istvplay) {
            if (layoutMenuExit.getVisibility() == View.VISIBLE) {
                mtitleLayout.setVisibility(View.INVISIBLE);
                arrowup.setVisibility(View.INVISIBLE);
                mCustomGalary.setVisibility(View.INVISIBLE);
                lineView.setVisibility(View.INVISIBLE);
                layoutMenuExit.setVisibility(View.INVISIBLE);
            } else {
                mtitleLayout.setVisibility(View.VISIBLE);
                arrowup.setVisibility(View.VISIBLE);
                mCustomGalary.setVisibility(View.VISIBLE);
                lineView.setVisibility(View.VISIBLE);
                layoutMenuExit.setVisibility(View.VISIBLE);
            }
        } else {
            if (layoutMenu.getVisibility() == View.VISIBLE) {
                //隐藏
                mtitleLayout.setVisibility(View.INVISIBLE);
                if (drawerLayoutParams.bottomMargin == 0) {
                    arrowup.setVisibility(View.GONE);
                    mCustomGalary.setVisibility(View.GONE);
                    lineView.setVisibility(View.GONE);
                } else {
                    arrowup.setVisibility(View.INVISIBLE);
                    mCustomGalary.setVisibility(View.INVISIBLE);
                    lineView.setVisibility(View.INVISIBLE);
                }
                layoutMenu.setVisibility(View.INVISIBLE);

            } else {
                //显示
                mtitleLayout.setVisibility(View.VISIBLE);

                if (drawerLayoutParams.bottomMargin == 0) {
                    arrowup.setVisibility(View.GONE);
                    mCustomGalary.setVisibility(View.GONE);
                    lineView.setVisibility(View.GONE);

                } else {

                    arrowup.setVisibility(View.VISIBLE);
                    mCustomGalary.setVisibility(View.VISIBLE);
                    lineView.setVisibility(View.VISIBLE);
                }
                layoutMenu.setVisibility(View.VISIBLE);

            }
        }
    }

    private void processStarSuccessResult(Photo photo) {

        Drawable drawable;
        ColorStateList color;
        String text;
        Message message = Message.obtain();
        // Runs only after message 41 confirms a star change. It flips the cached photo's star,
        // updates the button, and sends 44 for newly starred or 45 for unstarred to both
        // fragments, with the photo.
        if (photo.isStar()) {
            drawable = drawableUnStar;
            color = mUnstarColor;
            text = getString(R.string.text_local_album_favourite);
            photo.setStar(false);
            message.what = 45;
        } else {
            drawable = drawableStar;
            color = mStarColor;
            text = getString(R.string.text_local_album_cancel_favourite);
            photo.setStar(true);
            message.what = 44;
        }

        mTvStar.setCompoundDrawables(null, drawable, null, null);
        mTvStar.setTextColor(color);
        mTvStar.setText(text);

        message.obj = photo;
        XUtils.sendMessage(message, LocalAlbumPhotoFragment.class.getSimpleName(), LocalAlbumStarFragment.class.getSimpleName());
    }

    private void updateViewpager() {
        // A fresh adapter replaces the old one after a delete. When mCurPosition is 0,
        // onPageSelected is called directly, because moving to the item the new adapter starts on
        // may report no selection and the page would stay unbound.
        mViewPagerAdapter = new ViewPagerAdapter(mPhotoList);
        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPager.setCurrentItem(mCurPosition);
        if (mCurPosition == 0) {
            onPageSelected(mCurPosition);
        }
    }
	/* 顶部ViewPager部分 end */
}
