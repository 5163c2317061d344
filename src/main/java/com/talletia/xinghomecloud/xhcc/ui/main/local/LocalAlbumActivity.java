/*
 * Shows local photos in a two-page pager, with all photos on page 0 and starred photos on page 1,
 * and sends every title-bar, bottom-menu and sort-menu action to whichever page is current. The
 * two fragments are captured as callback objects in onAttachFragment. The activity then drives
 * them through those callbacks (select, cancel, delete, download, send to TV, sort), and they
 * report back through updateTitleString and the enable and disable methods. The tag on the right
 * title layout holds the screen mode, and currIndex, which changes only in onPageSelected, decides
 * which fragment receives each action. Sort choices are kept per page in the default preferences.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseFragmentActivity;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonProgressDialog;
import com.talletia.xinghomecloud.xhcc.ui.main.local.fragment.LocalAlbumPhotoFragment;
import com.talletia.xinghomecloud.xhcc.ui.main.local.fragment.LocalAlbumStarFragment;
import com.talletia.xinghomecloud.xhcc.ui.main.local.interf.LocalAlbumFragmentCallback;
import com.talletia.xinghomecloud.xhcc.ui.main.local.interf.LocalAlbumPhotoFragmentCallback;
import com.talletia.xinghomecloud.xhcc.ui.main.local.interf.LocalStarDataChangeCallback;
import com.talletia.xinghomecloud.xhcc.ui.main.local.view.CustomViewPager;
import com.talletia.xinghomecloud.xhcc.ui.main.local.view.LocalTitleMenu;
import com.talletia.xinghomecloud.xhcc.ui.main.local.view.SelectSortMenu;
import com.talletia.xinghomecloud.xhcc.ui.main.online.adapter.OnlinePagerAdapter;
import com.talletia.xinghomecloud.xhcc.util.DateUtil;
import com.talletia.xinghomecloud.xhcc.util.HcImageLoader;
import com.talletia.xinghomecloud.xhcc.util.ToastUtils;
import com.talletia.xinghomecloud.xhcc.util.XUtils;

import java.util.ArrayList;
import java.util.List;

public class LocalAlbumActivity extends BaseFragmentActivity implements View.OnClickListener, LocalAlbumFragmentCallback {
    /**
     * Log tag passed to every LogEx call in this class.
     */
    private static final String tag = "LocalAlbumActivity";
    private LocalTitleMenu mLocalAlbumPop;
    private View mTitleBar;

    /**
     * 0 is the photo page and 1 the star page, matching the order of listViews; it starts at 0 to
     * match setCurrentItem(0).
     */
    private int currIndex = 0;// 当前页卡编号
    /**
     * Underline under the tab labels, moved by half a screen width when the page changes.
     */
    private ImageView albumLine;// 页卡头标

    private TextView cancelBtn, selectAllBtn;
    private ImageView cancelImg;
    private TextView photoTextView, favouraTextView;

    private TextView mDownLoad;
    private TextView mDelete;
    private TextView mTvSend2Tv;

    private TextView titleRightView;
    private RelativeLayout mRightLayout;
    private LinearLayout localAlbumBottomMenu;
    private SelectSortMenu selectSortPopupWindow;
    private SharedPreferences sharedPreferences;

    /**
     * These values are stored as the tag of mRightLayout; onClick reads the tag to decide what the
     * right button does and whether the back button finishes the activity or only leaves edit
     * mode.
     */
    private static final String MODE_MORE = "more";
    private static final String MODE_SELECT_ALL = "selectall";
    private static final String MODE_SELECT_NOTHING = "selectnothing";

    /**
     * Format string with a slot for the selection count, filled by String.format in
     * updateTitleString.
     */
    private String titleString = ""; // 标题

    private CustomViewPager localAlbumVPager;// 页卡内容
    private List<Fragment> listViews; // Tab页面列表
    /**
     * Created when the field is set, so both fragments exist before initViewPager puts them into
     * the adapter list.
     */
    private Fragment localAlbumPhotoFragment = new LocalAlbumPhotoFragment(); // 照片fragment
    private Fragment localAlbumFavouriateFragment = new LocalAlbumStarFragment();// 收藏fragment

    /**
     * Assigned in onAttachFragment; onClick and the page listener call these directly, so they
     * need both fragments to be attached first.
     */
    private LocalAlbumPhotoFragmentCallback fragmentCallback;// 照片fragment的回调接口
    private LocalAlbumPhotoFragmentCallback mStarFragmentCallback;// 收藏fragment的回调接口

    /**
     * The same two fragments seen through the data-change interface; the add and delete forwarding
     * methods check these for null.
     */
    private LocalStarDataChangeCallback mPhotoFragmentCallback;// 照片fragment的数据处理
    private LocalStarDataChangeCallback mStarCallback;// 收藏fragment的数据处理

    private CommonDialog mDeleteDialog;

    /**
     * Set by the fragments through disable and enable methods; true means that page has no
     * content, so the more menu opens with both sort entries unchecked and its more state off.
     */
    private boolean mbIsPhotonocontent = false;
    private boolean mbIsStarnocontent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init must run first because it fetches the title views and dialogs that the later steps
        // and click handling use; initViewPager runs last, after every view the page listener
        // touches has been looked up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_album);
        setImmerse(this);
        setTitle(R.string.text_local_album);
        // Holds the saved sort type for each page under the keys album_sort_type and
        // star_album_sort_type.
        sharedPreferences = XUtils.getDefaultPref();
        init();
        initRightTitle();
        initTextView();
        initViewPager();
    }

    /**
     * On a page change it recolors the two tab labels, clears any selection on the page being
     * left, and slides the underline.
     */
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Each tab is half the screen wide, so the underline moves between x=0 and this offset; on
         * a 1080-pixel-wide screen the offset is 540.
         */
        int offset = MyApplication.SCREEN_WIDTH / 2;
        /**
         * Colors are resolved once, when the listener is created in initViewPager.
         */
        Resources resource = getBaseContext().getResources();
        ColorStateList mSeriesTextColor = resource.getColorStateList(R.color.immerse_color);
        ColorStateList mDetailTextColor = resource.getColorStateList(R.color.text_primary);

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int currentIndex) {
            // The Animation of move
            Animation animation = null;
            switch (currentIndex) {
                case 0:
                    photoTextView.setTextColor(mSeriesTextColor);
                    favouraTextView.setTextColor(mDetailTextColor);
                    // Arriving from the star page: a hidden back icon means edit mode is on
                    // (updateTitleMenu hides it), so the right button goes back to select all and
                    // the star page's selection is cleared.
                    if (currIndex == 1) {
                        // 如果还处于编辑状态，取消编辑状态
                        if (cancelImg.getVisibility() == View.GONE) {
                            mRightLayout.setTag(MODE_SELECT_ALL);
                            setRightTitle(R.string.text_local_video_edit_select_all);
                        }
                        mStarFragmentCallback.cancelAll();
                        animation = new TranslateAnimation(offset, 0, 0, 0);
                    }
                    // Moving from offset to 0 puts the underline under the photo tab.
                    animation = new TranslateAnimation(offset, 0, 0, 0);
                    break;
                case 1:
                    photoTextView.setTextColor(mDetailTextColor);
                    favouraTextView.setTextColor(mSeriesTextColor);
                    // Arriving from the photo page: the same reset, but the photo fragment's
                    // selection is cleared and the underline moves from 0 to offset.
                    if (currIndex == 0) {
                        if (cancelImg.getVisibility() == View.GONE) {
                            mRightLayout.setTag(MODE_SELECT_ALL);
                            setRightTitle(R.string.text_local_video_edit_select_all);
                        }
                        fragmentCallback.cancelAll();
                        animation = new TranslateAnimation(0, offset, 0, 0);
                    }
                    break;
                default:
                    break;
            }
            // Updated only after the switch, so the checks above still see the page being left.
            currIndex = currentIndex;
            // Fill-after keeps the underline at its end position once the 300 ms slide finishes.
            animation.setFillAfter(true);
            animation.setDuration(300);
            albumLine.startAnimation(animation);
        }
    }

    /**
     * Puts the right button back into browsing mode: "more" text and the MODE_MORE tag. It runs
     * again after delete, send to TV, download and cancel to leave edit mode.
     */
    private void initRightTitle() {
        titleRightView = getRightTextView();
        titleRightView.setVisibility(View.VISIBLE);
        setRightTitle(R.string.text_more);
        mRightLayout = getRightLayout();
        mRightLayout.setOnClickListener(this);
        mRightLayout.setTag(MODE_MORE);
    }

    /**
     * The tab labels and the three bottom-menu buttons all use this activity as their click
     * listener.
     */
    private void initTextView() {
        photoTextView = (TextView) findViewById(R.id.local_album_photo_text);
        favouraTextView = (TextView) findViewById(R.id.local_album_favourite_text);
        photoTextView.setOnClickListener(this);
        favouraTextView.setOnClickListener(this);

        mDownLoad = (TextView) findViewById(R.id.common_bottom_menu_download);
        mDelete = (TextView) findViewById(R.id.common_bottom_menu_delete);
        mDownLoad.setOnClickListener(this);
        mDelete.setOnClickListener(this);

        mTvSend2Tv = (TextView) findViewById(R.id.common_bottom_menu_tv_play);
        mTvSend2Tv.setOnClickListener(this);
    }

    private LinearLayout mViewPagerTitle, mViewPagerLine;

    /**
     * With an offscreen limit of 2, both pages stay alive, which keeps both fragment callbacks
     * usable when actions are sent to either page.
     */
    private void initViewPager() {
        mViewPagerTitle = (LinearLayout) findViewById(R.id.local_album_selector_layout);
        mViewPagerLine = (LinearLayout) findViewById(R.id.local_album_content_underline);
        localAlbumVPager = (CustomViewPager) findViewById(R.id.local_album_vPager);
        localAlbumVPager.setOffscreenPageLimit(2);
        localAlbumVPager.setCanScroll(true);
        listViews = new ArrayList<Fragment>();
        listViews.add(localAlbumPhotoFragment);
        listViews.add(localAlbumFavouriateFragment);

        // The list order sets the page indexes that currIndex and every page branch rely on.
        localAlbumVPager.setAdapter(new OnlinePagerAdapter(getSupportFragmentManager(), this, listViews));
        localAlbumVPager.setCurrentItem(0);
        // The listener is attached after setCurrentItem(0), so the first selection does not go
        // through onPageSelected.
        localAlbumVPager.setOnPageChangeListener(new MyOnPageChangeListener());// 页面切换效果
    }

    private CommonProgressDialog mProgressDialog;

    @SuppressLint("InflateParams")
    public void init() {
        cancelBtn = getBackTextView();
        cancelImg = getBackView();
        selectAllBtn = getRightTextView();
        titleString = getResources().getString(R.string.text_local_album_selected_count);
        albumLine = (ImageView) findViewById(R.id.local_album_photo_underline);
        localAlbumBottomMenu = (LinearLayout) findViewById(R.id.local_album_photo_bottom);

        mTitleLayout = (LinearLayout) findViewById(R.id.title_layout);
        // While this indicator is visible, tapping the title opens the local-media menu;
        // updateTitleString hides it when items are selected.
        findViewById(R.id.home_more_stb).setVisibility(View.VISIBLE);
        mTitleLayout.setOnClickListener(this);
        mTitleBar = findViewById(R.id.local_album_titlt_bar);
        mLocalAlbumPop = new LocalTitleMenu(this, R.layout.view_local_video_menu, mTitleBar);
        // The album entry of the shared local-media menu is hidden because this screen is the
        // album.
        mLocalAlbumPop.getSelfContentView().findViewById(R.id.local_video_menu_album).setVisibility(View.GONE);
        // The sort menu is 200dp wide, converted to pixels for this device.
        selectSortPopupWindow = new SelectSortMenu(this, mTitleBar, new ViewGroup.LayoutParams(
                XUtils.dip2px(getApplicationContext(), 200.0F), ViewGroup.LayoutParams.WRAP_CONTENT));
        getBackLayout().setOnClickListener(this);
        mProgressDialog = XUtils.getProgressDialog(this, getResources().getString(R.string.text_loading));

        // Both dialogs are created here and configured once; their confirm buttons hold the real
        // delete and clear actions.
        mDeleteDialog = new CommonDialog(this);
        mDeleteAllDialog = new CommonDialog(this);
        initDeleteDialog();
        initDeleteAllDialog();
    }

    private LinearLayout mTitleLayout;

    /**
     * Enters edit mode: the back icon is swapped for Cancel text, and the right button becomes
     * select all with the MODE_SELECT_ALL tag.
     */
    private void updateTitleMenu() {
        cancelImg.setVisibility(View.GONE);
        cancelBtn.setVisibility(View.VISIBLE);
        setLeftTitle(R.string.btn_cancel);
        selectAllBtn.setVisibility(View.VISIBLE);
        setRightTitle(R.string.text_local_video_edit_select_all);
        mRightLayout.setTag(MODE_SELECT_ALL);
        mRightLayout.setOnClickListener(this);
    }

    private CommonDialog mDeleteAllDialog;

    /**
     * true shows the tab header and underline and allows swiping; false hides them and locks the
     * pager to the current page.
     */
    private void updateViewPager(boolean isShow) {
        if (isShow) {
            mViewPagerTitle.setVisibility(View.VISIBLE);
            mViewPagerLine.setVisibility(View.VISIBLE);
            localAlbumVPager.setCanScroll(true);
        } else {
            mViewPagerTitle.setVisibility(View.GONE);
            mViewPagerLine.setVisibility(View.GONE);
            localAlbumVPager.setCanScroll(false);
        }
    }

    /**
     * Turns on edit mode in the title and tells both fragments update(true), so switching pages
     * keeps them in selection mode. The edit item of the sort menu and a fragment's updateTitle
     * request both use it.
     */
    private void updateGridView() {
        updateTitleMenu();
        updateViewPager(true);
        fragmentCallback.update(true);
        mStarFragmentCallback.update(true);
    }

    /**
     * Confirm dialog for deleting the current selection; the margins of 40 are set on the content
     * view.
     */
    private void initDeleteDialog() {
        mDeleteDialog.setTitle(R.string.text_masterdisk_change_remind);
        mDeleteDialog.setMessage(getString(R.string.text_delete_message), 15);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 40, 0, 40);
        mDeleteDialog.getContentView().setLayoutParams(params);
        mDeleteDialog.setPositiveButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDeleteDialog.dismiss();
                // currIndex picks the fragment whose selected photos are deleted.
                if (currIndex == 0) {
                    fragmentCallback.deletePhoto();
                } else if (currIndex == 1) {
                    mStarFragmentCallback.deletePhoto();
                }
                /** 删除操作之后退出编辑状态 */
                initRightTitle();
                updateViewPager(true);
                cancelImg.setVisibility(View.VISIBLE);
                cancelBtn.setVisibility(View.GONE);
                setTitle(R.string.text_local_album);
                findViewById(R.id.home_more_stb).setVisibility(View.VISIBLE);
            }

        });
    }

    /**
     * Confirm dialog for clearing a whole page; it picks the page through the pager's current
     * item, which onPageSelected keeps equal to currIndex.
     */
    private void initDeleteAllDialog() {
        mDeleteAllDialog.setTitle(R.string.text_clear_all);
        mDeleteAllDialog.setMessage(getString(R.string.text_delete_all_message), 15);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 40, 0, 40);
        mDeleteAllDialog.getContentView().setLayoutParams(params);
        mDeleteAllDialog.setPositiveButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDeleteAllDialog.dismiss();
                if (localAlbumVPager.getCurrentItem() == 0) {
                    fragmentCallback.clearAll();
                } else {
                    mStarFragmentCallback.clearAll();
                }
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.local_album_photo_text:
                localAlbumVPager.setCurrentItem(0);
                // After switching to the tab, that page's list scrolls to the top.
                fragmentCallback.scrollToTop();
                break;
            case R.id.local_album_favourite_text:
                localAlbumVPager.setCurrentItem(1);
                mStarFragmentCallback.scrollToTop();
                break;
            case R.id.titlebar_layout_left:
                // In browsing mode, back finishes the activity. In edit mode it returns the title
                // bar to normal, turns off selection mode and clears selection in both fragments,
                // closes the media menu and hides the bottom menu.
                if (mRightLayout.getTag().equals(MODE_MORE)) {
                    this.finish();
                } else {
                    initRightTitle();
                    updateViewPager(true);
                    cancelImg.setVisibility(View.VISIBLE);
                    cancelBtn.setVisibility(View.GONE);
                    setTitle(R.string.text_local_album);
                    findViewById(R.id.home_more_stb).setVisibility(View.VISIBLE);
                    fragmentCallback.update(false);
                    fragmentCallback.cancelAll();
                    mStarFragmentCallback.update(false);
                    mStarFragmentCallback.cancelAll();

                    mLocalAlbumPop.dismiss();
                    localAlbumBottomMenu.setVisibility(LinearLayout.GONE);
                }
                break;
            case R.id.title_layout:
                LogEx.d(tag, "title layou click");
                // The title menu opens only while the indicator is visible; otherwise any open
                // menu is closed.
                if (findViewById(R.id.home_more_stb).getVisibility() == View.GONE) {
                    mLocalAlbumPop.dismiss();
                    break;
                }
                mLocalAlbumPop.show();
                break;

            case R.id.titlebar_layout_right:
                // The more button pre-checks the saved sort entry; hideclearall gets false on the
                // photo page and true on the star page.
                if (v.getTag().equals(MODE_MORE)) {
                    selectAlbumSortType();
                    if (currIndex == 0) {
                        selectSortPopupWindow.hideclearall(false);
                    } else if (currIndex == 1) {
                        selectSortPopupWindow.hideclearall(true);
                    }
                    LogEx.w(tag, "mbIsphotonocontent:" + mbIsPhotonocontent + "mbIsstarnocontent:" + mbIsStarnocontent);

                    // If the current page reported no content, both sort entries are unchecked and
                    // the more state is off; otherwise the saved sort type is checked again and
                    // the more state is on.
                    if (mbIsPhotonocontent && currIndex == 0) {
                        selectSortPopupWindow.selectSortType(false, false);
                        selectSortPopupWindow.setMoreState(false);
                    } else if (mbIsStarnocontent && currIndex == 1) {
                        selectSortPopupWindow.selectSortType(false, false);
                        selectSortPopupWindow.setMoreState(false);

                    } else {
                        selectAlbumSortType();
                        selectSortPopupWindow.setMoreState(true);
                    }
                    selectSortPopupWindow.showTopRight();

                } else if (v.getTag().equals(MODE_SELECT_ALL)) {
                    mRightLayout.setTag(MODE_SELECT_NOTHING);
                    setRightTitle(R.string.text_select_nothing);
                    localAlbumBottomMenu.setVisibility(LinearLayout.VISIBLE);
                    if (currIndex == 0) {
                        fragmentCallback.selectAll();
                    }
                    if (currIndex == 1) {
                        mStarFragmentCallback.selectAll();
                    }
                } else if (v.getTag().equals(MODE_SELECT_NOTHING)) {
                    mRightLayout.setTag(MODE_SELECT_ALL);
                    setRightTitle(R.string.text_local_video_edit_select_all);
                    localAlbumBottomMenu.setVisibility(LinearLayout.GONE);
                    if (currIndex == 0) {
                        fragmentCallback.cancelAll();
                    }
                    if (currIndex == 1) {
                        mStarFragmentCallback.cancelAll();
                    }
                }
                break;

            case R.id.common_bottom_menu_tv_play:
                // Sends the current page's selection to the TV, then returns the title bar to
                // browsing mode.
                if (currIndex == 0) {
                    fragmentCallback.send2Tv(); // delegate to the photo fragment
                } else if (currIndex == 1) {
                    mStarFragmentCallback.send2Tv(); // delegate to the star fragment
                }
                initRightTitle();
                updateViewPager(true);
                cancelImg.setVisibility(View.VISIBLE);
                cancelBtn.setVisibility(View.GONE);
                setTitle(R.string.text_local_album);
                findViewById(R.id.home_more_stb).setVisibility(View.VISIBLE);
                break;

            case R.id.common_bottom_menu_download:
                // Download needs a writable SD card with a non-empty path; otherwise a toast is
                // shown and edit mode stays as it is.
                if (!XUtils.isSdcardWritable() || TextUtils.isEmpty(XUtils.getSdcardPath())) {
                    ToastUtils.showToast(R.string.toast_no_sdcard);
                    break;
                }
                if (currIndex == 0) {
                    fragmentCallback.downloadPhoto();
                } else if (currIndex == 1) {
                    mStarFragmentCallback.downloadPhoto();
                }
                initRightTitle();
                updateViewPager(true);
                cancelImg.setVisibility(View.VISIBLE);
                cancelBtn.setVisibility(View.GONE);
                setTitle(R.string.text_local_album);
                findViewById(R.id.home_more_stb).setVisibility(View.VISIBLE);
                break;
            case R.id.common_bottom_menu_delete:
                LogEx.d(tag, "click many photo");
                // Deletion waits for the dialog's confirm button; see initDeleteDialog.
                mDeleteDialog.showAtBottom();
                break;
            case R.id.layout_select_sort_edit:
                LogEx.d(tag, "login edit status");
                selectSortPopupWindow.dismiss();
                updateGridView();
                break;
            case R.id.layout_select_sort_upload:
                LogEx.d(tag, "login upload status");
                selectSortPopupWindow.dismiss();
                if (currIndex == 0) {
                    // Sort order by upload is saved as "2" and by take time as "0", under a
                    // separate key for each page; selectAlbumSortType reads these back later.
                    sharedPreferences.edit().putString("album_sort_type", "2").commit();
                    fragmentCallback.sortUpload();
                } else if (currIndex == 1) {
                    sharedPreferences.edit().putString("star_album_sort_type", "2").commit();
                    mStarFragmentCallback.sortUpload();
                }
                break;
            case R.id.layout_select_sort_take_photo:
                LogEx.d(tag, "login take photo status");
                selectSortPopupWindow.dismiss();
                if (currIndex == 0) {
                    sharedPreferences.edit().putString("album_sort_type", "0").commit();
                    fragmentCallback.sortTakeTime();
                } else if (currIndex == 1) {
                    sharedPreferences.edit().putString("star_album_sort_type", "0").commit();
                    mStarFragmentCallback.sortTakeTime();
                }
                break;
            case R.id.layout_select_sort_clear:
                // Clearing a whole page also goes through a confirm dialog; see
                // initDeleteAllDialog.
                selectSortPopupWindow.dismiss();
                mDeleteAllDialog.showAtBottom();
                break;
            case R.id.loccal_video_menu_video:
                mLocalAlbumPop.dismiss();
                // Switching media type opens the other local screen and finishes this one, so they
                // don't stack up.
                startActivity(new Intent(this, LocalVideoActivity.class));
                finish();
                break;
            case R.id.local_video_menu_music:
                mLocalAlbumPop.dismiss();
                startActivity(new Intent(this, LocalMusicActivity.class));
                finish();
                break;
            case R.id.local_video_menu_index:
                mLocalAlbumPop.dismiss();
                startActivity(new Intent(this, LocalFolderActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Checks the saved sort entry for the current page in the sort menu. A missing value defaults
     * to "2", which gives selectSortType(true, false); "0" gives (false, true); any other value
     * leaves the menu unchanged.
     */
    private void selectAlbumSortType() {
        String albumsorttype = sharedPreferences.getString("album_sort_type", "2");
        String staralbumsorttype = sharedPreferences.getString("star_album_sort_type", "2");
        if (currIndex == 0) {
            if (!TextUtils.isEmpty(albumsorttype)) {
                if (albumsorttype.equals("0")) {
                    selectSortPopupWindow.selectSortType(false, true);
                } else if (albumsorttype.equals("2")) {
                    selectSortPopupWindow.selectSortType(true, false);
                }
            }
        } else if (currIndex == 1) {
            if (!TextUtils.isEmpty(staralbumsorttype)) {
                if (staralbumsorttype.equals("0")) {
                    selectSortPopupWindow.selectSortType(false, true);
                } else if (staralbumsorttype.equals("2")) {
                    selectSortPopupWindow.selectSortType(true, false);
                }
            }
        }
    }

    /**
     * 更新传到电视按钮
     * 
     * @param canClick
     */
    public void updateTvPlayView(boolean canClick) {
        // Clickable and enabled both follow canClick, so a disabled button also shows its disabled
        // state.
        mTvSend2Tv.setClickable(canClick);
        if (canClick) {
            mTvSend2Tv.setEnabled(true);
        } else {
            mTvSend2Tv.setEnabled(false);
        }
    }

    /**
     * Gives outside callers the same dispatch as onClick.
     */
    public void doBtnAction(View view) {
        onClick(view);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        try {
            if (fragment instanceof LocalAlbumPhotoFragment) {
                fragmentCallback = (LocalAlbumPhotoFragmentCallback) fragment;
                mPhotoFragmentCallback = (LocalStarDataChangeCallback) fragment;
            }
            if (fragment instanceof LocalAlbumStarFragment) {
                mStarFragmentCallback = (LocalAlbumPhotoFragmentCallback) fragment;
                mStarCallback = (LocalStarDataChangeCallback) fragment;
            }
        } catch (Exception e) {
            // ignored
        }
        super.onAttachFragment(fragment);
    }

    @Override
    public void updateTitleString(int selectcount) {
        // Fragments report their selection count here. With 0, the normal title, the menu
        // indicator and a hidden bottom menu come back; with 3, for example, titleString is
        // formatted with 3 and the bottom menu is shown.
        LogEx.d(tag, "selectcount:" + selectcount);
        if (selectcount == 0) {
            setTitle(R.string.text_local_album);
            findViewById(R.id.home_more_stb).setVisibility(View.VISIBLE);
            localAlbumBottomMenu.setVisibility(LinearLayout.GONE);
        } else {
            findViewById(R.id.home_more_stb).setVisibility(View.GONE);
            setTitle(String.format(titleString, selectcount));
            localAlbumBottomMenu.setVisibility(LinearLayout.VISIBLE);
        }
    }

    @Override
    public void updateTitle() {
        updateGridView();
    }

    @Override
    public void isclearall(boolean isenable) {
    }

    @Override
    public void disablePhotoMore() {
        mbIsPhotonocontent = true;
    }

    @Override
    public void disableStarMore() {
        mbIsStarnocontent = true;
    }

    @Override
    public void enablePhotoMore() {
        mbIsPhotonocontent = false;
    }

    @Override
    public void enableStarMore() {
        mbIsStarnocontent = false;
    }

    public void showProgress() {
        // The dialog from XUtils.getProgressDialog is checked for null before use.
        if (mProgressDialog != null) {
            mProgressDialog.show();
        }
    }

    public void hideProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    public void addData2StarFragment(List<Photo> list) {
        // Pushes photos into the star fragment's data; it does nothing until that fragment has
        // attached.
        if (mStarCallback != null) {
            mStarCallback.addData(list);
        }
    }

    public void delData2StrFragment(List<Photo> list, boolean isclear) {
        // Forwards removed photos and the isclear flag to the star fragment.
        if (mStarCallback != null) {
            mStarCallback.deleteData(list, isclear);
        }
    }

    public void delData2PhotoFragment(List<Photo> list, boolean isclear) {
        // Forwards removed photos and the isclear flag to the photo fragment.
        if (mPhotoFragmentCallback != null) {
            mPhotoFragmentCallback.deleteData(list, isclear);
        }
    }

    public void selectVideo(boolean isSelect, Photo photo) {
        // Always targets the photo fragment, whatever page is showing.
        if (fragmentCallback != null) {
            fragmentCallback.selectPhoto(isSelect, photo);
        }
    }

    public void selectStar(boolean isSelect, Photo photo) {
        // Routes the selection to the fragment of the current page.
        if (currIndex == 0) {
            if (fragmentCallback != null) {
                fragmentCallback.selectPhoto(isSelect, photo);
            }
        }
        if (currIndex == 1) {
            if (mStarFragmentCallback != null) {
                mStarFragmentCallback.selectPhoto(isSelect, photo);
            }
        }
    }

    public int getCurrentPager() {
        return currIndex;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the current time as recently_img_time in the preferences for Cache.mCurruntHc100's
        // hcId; nothing is saved when it is null.
        if (Cache.mCurruntHc100 != null) {
            SharedPreferences sp = XUtils.getHcPref(Cache.mCurruntHc100.hcId);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("recently_img_time", DateUtil.getCurTime()).commit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases view resources held by the shared image loader when the activity is destroyed.
        HcImageLoader.getInstance().clearViewResource();
    }
}
