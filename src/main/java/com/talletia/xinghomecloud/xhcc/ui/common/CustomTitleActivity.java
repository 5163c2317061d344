/*
 * Base activity for the local video, music, image and folder pages. It builds a shared title bar,
 * a More popup, two confirmation dialogs and a bottom action bar, and routes user actions to
 * abstract hooks in the subclass. The right title's current text serves as the page state: Edit or
 * More while browsing, and Select all or Select nothing while editing. The right-layout click
 * handler branches on whichever string is showing. The back layout either leaves edit mode, when
 * the Cancel text is visible, or performs a normal back press. Subclasses call setTitleListener
 * after their layout exists; the update methods and disenableAction rely on the views it assigns.
 */
package com.talletia.xinghomecloud.xhcc.ui.common;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonPopupWindow;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalFolderActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalMusicActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalVideoActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.view.LocalTitleMenu;
import com.talletia.xinghomecloud.xhcc.util.ToastUtils;
import com.talletia.xinghomecloud.xhcc.util.XUtils;

public abstract class CustomTitleActivity extends BaseActivity
{

    protected ImageView mLeftImage;

    protected TextView mLeftTitle;

    protected TextView mRightTitle;

    protected ImageView mMiddleImage;

    protected TextView mDeleteTextView;

    /**
     * Confirmation dialog opened from the menu's clear entry. Its positive button calls clearAll.
     */
    private CommonDialog mDeleteAllDialog;

    protected TextView mDownloadTextView;

    protected TextView mSend2TextView;

    protected View mLocalTitleView;

    protected LinearLayout mBottomLayout;

    protected LinearLayout mMiddleLayout;

    protected LocalTitleMenu mLocalTitleMenu;

    /**
     * Editor for the current device's preferences. onCreate sets it only when a current device is
     * cached and its preference file exists; otherwise it stays null.
     */
    protected SharedPreferences.Editor mEditor;

    /**
     * Default preferences. They are read for the music and video sort keys each time the More menu
     * opens.
     */
    protected SharedPreferences sharedPreferences;

    private CommonDialog mDeleteDialog;

    /**
     * Folder-page bottom buttons. They are looked up on the whole activity rather than inside
     * mBottomLayout, and either may be null when the layout lacks it.
     */
    private TextView mDelFolderTextView, mDownFolderTextView;

    /**
     * Created only for TYPE_VIDEO and TYPE_MUSIC. It stays null on other pages, which is why the
     * More branch checks it before showing.
     */
    protected CommonPopupWindow mMenuPopupWindow;

    private TextView tvTime;

    private TextView selectmore;

    private TextView sortfilename;

    private TextView clearall;

    /**
     * Page kinds passed to setTitleListener. They choose the initial right-title text, whether the
     * More popup exists, and which navigation entry is hidden.
     */
    public static final int TYPE_VIDEO = 1;

    public static final int TYPE_MUSIC = 2;

    public static final int TYPE_IMAGE = 3;

    public static final int TYPE_DIR = 4;

    /**
     * Sort keys re-read on every More tap. "2" highlights the time entry and "0" highlights the
     * file-name entry; any other value leaves both highlights as they were.
     */
    private String musicsorttype;

    private String filmsorttype;

    /**
     * Flag set by disenableAction. When it is false, the More menu opens with neither sort entry
     * highlighted.
     */
    private boolean isenable;

    public CustomTitleActivity()
    {
        super();
        // Menu actions start enabled until disenableAction says otherwise.
        isenable = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (Cache.mCurruntHc100 != null)
        {
            // The preference file is keyed by the cached device's hcId, so the editor writes to
            // that device's settings.
            SharedPreferences sharedPref = XUtils.getHcPref(Cache.mCurruntHc100.hcId);
            if (sharedPref != null)
            {
                mEditor = sharedPref.edit();
            }
        }
    }

    /**
     * titleResId is the view the navigation menu drops down from. bottomResid is the bottom action
     * bar; the play, download and delete ids are looked up inside it. Call this after the content
     * view is set. It reads the default preferences, builds both dialogs and the popup, and
     * installs every click handler, each of which captures type for later decisions.
     */
    @SuppressLint("InflateParams")
    protected void setTitleListener(final int type, int titleResId, int bottomResid)
    {
        sharedPreferences = XUtils.getDefaultPref();
        mRightTitle = getRightTextView();
        // Folder pages open with an Edit action. The other pages open with More, whose tap shows
        // the popup menu.
        if (type == TYPE_DIR)
        {
            mRightTitle.setText(getString(R.string.text_local_video_right_edit));
        }
        else
        {
            mRightTitle.setText(getString(R.string.text_more));
        }
        mRightTitle.setVisibility(View.VISIBLE);
        mLeftTitle = getBackTextView();
        mLeftImage = getBackView();
        mMiddleLayout = getMiddleLayout();
        mMiddleImage = getMiddleImgView();
        mMiddleImage.setVisibility(View.VISIBLE);
        mBottomLayout = (LinearLayout)findViewById(bottomResid);
        mSend2TextView = (TextView)mBottomLayout.findViewById(R.id.common_bottom_menu_tv_play);
        mDownloadTextView = (TextView)mBottomLayout.findViewById(R.id.common_bottom_menu_download);
        mDeleteTextView = (TextView)mBottomLayout.findViewById(R.id.common_bottom_menu_delete);
        mDelFolderTextView = (TextView)findViewById(R.id.folder_common_bottom_menu_delete);
        mDownFolderTextView = (TextView)findViewById(R.id.folder_common_bottom_menu_download);
        mDeleteDialog = new CommonDialog(CustomTitleActivity.this);
        mDeleteDialog.setTitle(R.string.text_masterdisk_change_remind);
        mDeleteDialog.setMessage(getString(R.string.text_delete_message), 15);
        // One params object, with 40px top and bottom margins, is applied to the content views of
        // both dialogs.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 40, 0, 40);
        mDeleteDialog.getContentView().setLayoutParams(params);
        // After the dialog is dismissed and delete runs, a page still in edit mode (Cancel
        // showing) goes back to browse mode. Non-folder pages also hide the bottom bar; folder
        // pages leave it as it is.
        mDeleteDialog.setPositiveButtonClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mDeleteDialog.dismiss();
                delete();
                if (mLeftTitle.getVisibility() == View.VISIBLE)
                {
                    mLeftTitle.setVisibility(View.GONE);
                    mLeftImage.setVisibility(View.VISIBLE);
                    mMiddleImage.setVisibility(View.VISIBLE);
                    if (type == TYPE_DIR)
                    {
                        mRightTitle.setText(getString(R.string.text_local_video_right_edit));
                    }
                    else
                    {
                        mRightTitle.setText(getString(R.string.text_more));
                        mBottomLayout.setVisibility(View.GONE);
                    }
                }

            }

        });

        // 清空全部
        mDeleteAllDialog = new CommonDialog(this);
        mDeleteAllDialog.setTitle(R.string.text_clear_all);
        mDeleteAllDialog.setMessage(getString(R.string.text_delete_all_message), 15);
        mDeleteAllDialog.getContentView().setLayoutParams(params);
        mDeleteAllDialog.setPositiveButtonClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mDeleteAllDialog.dismiss();
                clearAll();
            }
        });

        mLocalTitleView = findViewById(titleResId);
        // The navigation menu drops down from the title view and lists the other local pages.
        // doBtnAction switches on these same entry ids.
        mLocalTitleMenu = new LocalTitleMenu(this, R.layout.view_local_video_menu,
                mLocalTitleView);

        // rightmenu

        LinearLayout menuView = (LinearLayout)LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.view_menu_more, null);
        // These popup views are assigned for every page type, so disenableAction can use them even
        // on pages that have no popup.
        selectmore = (TextView)menuView.findViewById(R.id.menu_more_edit);
        tvTime = (TextView)menuView.findViewById(R.id.menu_more_time);
        sortfilename = (TextView)menuView.findViewById(R.id.menu_more_file);
        clearall = (TextView)menuView.findViewById(R.id.menu_more_clear);

        // Only video and music pages get a popup and these handlers. For the other types
        // mMenuPopupWindow stays null.
        if (type == TYPE_VIDEO || type == TYPE_MUSIC)
        {
            mMenuPopupWindow = new CommonPopupWindow(this, menuView, getRightLayout(),
                    new ViewGroup.LayoutParams(XUtils.dip2px(getApplicationContext(), 200.0F),
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            // Video pages relabel the time and clear entries; music pages keep the texts from the
            // layout.
            if (type == TYPE_VIDEO)
            {
                tvTime.setText(R.string.text_menu_sort_time);
                clearall.setText(getString(R.string.text_local_video_clear));
            }

            // The menu's edit entry switches to edit mode: Cancel on the left, Select all on the
            // right, and the bottom bar visible with all three actions disabled. They stay
            // disabled until the subclass enables them through the update methods.
            menuView.findViewById(R.id.menu_more_edit).setOnClickListener(
                    new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            mMenuPopupWindow.dismiss();
                            mLeftImage.setVisibility(View.GONE);
                            mLeftTitle.setVisibility(View.VISIBLE);
                            mLeftTitle.setText(R.string.btn_cancel);
                            mRightTitle.setText(getString(R.string.text_local_video_edit_select_all));
                            mBottomLayout.setVisibility(View.VISIBLE);
                            mSend2TextView.setEnabled(false);
                            mDownloadTextView.setEnabled(false);
                            mDeleteTextView.setEnabled(false);
                            enterEditMode();
                        }

                    });
            tvTime.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mMenuPopupWindow.dismiss();
                    sortupload();
                }

            });

            sortfilename.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    mMenuPopupWindow.dismiss();
                    sortfilename();
                }
            });
            clearall.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {

                    mMenuPopupWindow.dismiss();
                    // Clearing always goes through the confirmation dialog; clearAll runs only
                    // from its positive button.
                    mDeleteAllDialog.showAtBottom();
                }
            });

        }

        // hide the menu entry of the current page
        switch (type)
        {
            case TYPE_VIDEO:
                mLocalTitleMenu.getSelfContentView().findViewById(R.id.loccal_video_menu_video)
                        .setVisibility(View.GONE);
                break;
            case TYPE_MUSIC:
                mLocalTitleMenu.getSelfContentView().findViewById(R.id.local_video_menu_music)
                        .setVisibility(View.GONE);
                break;
            case TYPE_IMAGE:
                mLocalTitleMenu.getSelfContentView().findViewById(R.id.local_video_menu_album)
                        .setVisibility(View.GONE);
                break;
            case TYPE_DIR:
                mLocalTitleMenu.getSelfContentView().findViewById(R.id.local_video_menu_index)
                        .setVisibility(View.GONE);

            default:
                break;
        }
        // Dispatches on the right title's text, so that text must stay one of the four string
        // resources; any other text makes the tap do nothing. Edit enters edit mode. More
        // refreshes the sort highlights and shows the popup. Select all and Select nothing toggle
        // full selection and swap the label for the opposite action.
        getRightLayout().setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                String strRight = mRightTitle.getText().toString();
                if (strRight.equals(getString(R.string.text_local_video_right_edit)))
                {
                    mRightTitle.setText(getString(R.string.text_local_video_edit_select_all));
                    mMiddleImage.setVisibility(View.GONE);
                    mLeftTitle.setVisibility(View.VISIBLE);
                    mLeftTitle.setText(R.string.btn_cancel);
                    mLeftImage.setVisibility(View.GONE);
                    // The bottom bar appears only when the subclass reports something selectable,
                    // but enterEditMode is called either way.
                    if (canSelect())
                    {
                        mBottomLayout.setVisibility(View.VISIBLE);
                    }

                    enterEditMode();
                }
                else if (strRight.equals(getString(R.string.text_more)))
                {
                    mLeftTitle.setVisibility(View.GONE);
                    mLeftImage.setVisibility(View.VISIBLE);

                    // A missing key defaults to "2", so with no saved choice the time entry is the
                    // one highlighted below.
                    musicsorttype = sharedPreferences.getString("music_sort_type", "2");
                    filmsorttype = sharedPreferences.getString("film_sort_type", "2");
                    if (type == TYPE_MUSIC)
                    {
                        if (musicsorttype.equals("2"))
                        {

                            // While actions are disabled, neither sort entry is highlighted, which
                            // matches the state disenableAction(false) leaves.
                            if (isenable)
                            {
                                tvTime.setSelected(true);
                            }
                            else
                            {
                                tvTime.setSelected(false);
                            }
                            sortfilename.setSelected(false);
                        }
                        else if (musicsorttype.equals("0"))
                        {

                            tvTime.setSelected(false);
                            if (isenable)
                            {
                                sortfilename.setSelected(true);
                            }
                            else
                            {
                                sortfilename.setSelected(false);
                            }
                        }
                    }
                    // Video pages apply the same rule using the film key.
                    if (type == TYPE_VIDEO)
                    {
                        if (filmsorttype.equals("2"))
                        {
                            if (isenable)
                            {
                                tvTime.setSelected(true);
                            }
                            else
                            {
                                tvTime.setSelected(false);
                            }
                            sortfilename.setSelected(false);
                        }
                        else if (filmsorttype.equals("0"))
                        {

                            tvTime.setSelected(false);
                            if (isenable)
                            {
                                sortfilename.setSelected(true);
                            }
                            else
                            {
                                sortfilename.setSelected(false);
                            }
                        }

                    }
                    // On image and folder pages this is null, so a More tap there only restores
                    // the back icon.
                    if (mMenuPopupWindow != null)
                    {
                        mMenuPopupWindow.showTopRight();
                    }
                }
                else if (strRight.equals(getString(R.string.text_local_video_edit_select_all)))
                {
                    // Select all keeps edit mode and flips the label so the next tap deselects.
                    mMiddleImage.setVisibility(View.GONE);
                    mBottomLayout.setVisibility(View.VISIBLE);
                    mRightTitle.setText(getString(R.string.text_select_nothing));
                    enterAllSelectMode();
                }
                else if (strRight.equals(getString(R.string.text_select_nothing)))
                {
                    // The bottom bar stays visible after deselecting, so edit mode continues with
                    // nothing selected.
                    mBottomLayout.setVisibility(View.VISIBLE);
                    enterAllCancelMode();
                    mRightTitle.setText(getString(R.string.text_local_video_edit_select_all));
                }
            }
        });
        // A visible Cancel means edit mode: the handler restores the browse-mode title and arrow,
        // hides the bottom bar, and lets the subclass leave edit mode through enterExitMode. A
        // visible back icon leads to a normal back press. If neither is visible, the tap is
        // ignored.
        getBackLayout().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mLeftTitle.getVisibility() == View.VISIBLE)
                {
                    mLeftTitle.setVisibility(View.GONE);
                    mLeftImage.setVisibility(View.VISIBLE);
                    if (type == TYPE_DIR)
                    {
                        mRightTitle.setText(getString(R.string.text_local_video_right_edit));
                    }
                    else
                    {
                        mRightTitle.setText(getString(R.string.text_more));
                    }

                    mMiddleImage.setVisibility(View.VISIBLE);
                    mBottomLayout.setVisibility(View.GONE);
                    enterExitMode();
                }
                else if (mLeftImage.getVisibility() == View.VISIBLE)
                {
                    CustomTitleActivity.this.onBackPressed();
                }
            }
        });

        // A given layout may lack some bottom-bar buttons, so each handler is attached only when
        // its view was found.
        if (mSend2TextView != null)
            mSend2TextView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    send2Tv();
                }
            });

        if (mDeleteTextView != null)
            mDeleteTextView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The list and folder delete buttons share one dialog, whose confirm handler
                    // calls delete.
                    mDeleteDialog.showAtBottom();
                }
            });

        if (mDelFolderTextView != null)
            mDelFolderTextView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mDeleteDialog.showAtBottom();
                }
            });

        if (mDownFolderTextView != null)
            mDownFolderTextView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Downloading needs a writable SD card with a non-empty path; otherwise a
                    // toast is shown and download is not called.
                    if (XUtils.isSdcardWritable() && !TextUtils.isEmpty(XUtils.getSdcardPath()))
                    {
                        download();
                    }
                    else
                    {
                        ToastUtils.showToast(R.string.toast_no_sdcard);
                    }
                }
            });

        if (mDownloadTextView != null)
            mDownloadTextView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (XUtils.isSdcardWritable() && !TextUtils.isEmpty(XUtils.getSdcardPath()))
                    {
                        download();
                    }
                    else
                    {
                        ToastUtils.showToast(R.string.toast_no_sdcard);
                    }
                }
            });

        // In browse mode the middle arrow is visible and a tap opens the navigation menu. In edit
        // mode the arrow is hidden and the same tap dismisses the menu.
        mMiddleLayout.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (mMiddleImage.getVisibility() == View.VISIBLE)
                {
                    mLocalTitleMenu.show();
                }
                else
                {
                    mLocalTitleMenu.dismiss();
                }

            }
        });
    }

    /**
     * Dismisses the navigation menu first. For a known entry id it then starts that local page and
     * finishes this one, so the pages replace each other instead of piling up on the back stack.
     * Any other id only dismisses the menu.
     */
    public void doBtnAction(View view)
    {
        if (mLocalTitleMenu != null)
        {
            mLocalTitleMenu.dismiss();
        }

        Intent intent;
        switch (view.getId())
        {

            case R.id.loccal_video_menu_video:
                intent = new Intent(this, LocalVideoActivity.class);
                startActivity(intent);
                finish();

                break;
            case R.id.local_video_menu_album:
                intent = new Intent(this, LocalAlbumActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.local_video_menu_music:
                intent = new Intent(this, LocalMusicActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.local_video_menu_index:
                intent = new Intent(this, LocalFolderActivity.class);
                startActivity(intent);
                finish();

                break;
            default:
                break;
        }
    }

    /**
     * Sets clickable and enabled together, so the button's enabled look matches whether it
     * responds. setTitleListener must already have assigned the play view.
     */
    public void updateTvPlayView(boolean canClick)
    {
        mSend2TextView.setClickable(canClick);
        if (canClick)
        {
            mSend2TextView.setEnabled(true);
        }
        else
        {
            mSend2TextView.setEnabled(false);
        }

    }

    /**
     * Same rule for the download button; setTitleListener must have assigned it.
     */
    public void updateDownLoadView(boolean canClick)
    {
        mDownloadTextView.setClickable(canClick);
        if (canClick)
        {
            mDownloadTextView.setEnabled(true);
        }
        else
        {
            mDownloadTextView.setEnabled(false);
        }
    }

    /**
     * Same rule for the delete button; setTitleListener must have assigned it.
     */
    public void updateDeleteView(boolean canClick)
    {
        mDeleteTextView.setClickable(canClick);
        if (canClick)
        {
            mDeleteTextView.setEnabled(true);
        }
        else
        {
            mDeleteTextView.setEnabled(false);
        }
    }

    protected abstract void clearAll();

    protected abstract void send2Tv();

    protected abstract void delete();

    protected abstract void download();

    protected abstract void enterEditMode();

    protected abstract void enterExitMode();

    protected abstract boolean canSelect();

    protected abstract void enterAllSelectMode();

    protected abstract void enterAllCancelMode();

    protected abstract void sortupload();

    protected abstract void sortfilename();

    /**
     * Enables or disables all four More entries and records the flag for the next More tap. It
     * also sets both sort entries' highlight to the flag, so true highlights both until the next
     * More tap recomputes them from preferences. setTitleListener must have run first, because it
     * assigns these views.
     */
    public void disenableAction(boolean enable)
    {
        isenable = enable;
        selectmore.setEnabled(enable);
        tvTime.setEnabled(enable);
        sortfilename.setEnabled(enable);
        clearall.setEnabled(enable);
        tvTime.setSelected(enable);
        sortfilename.setSelected(enable);
    }
}
