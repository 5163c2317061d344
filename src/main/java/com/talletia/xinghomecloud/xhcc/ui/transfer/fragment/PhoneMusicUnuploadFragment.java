/*
 * Lists the phone's music that has not yet been uploaded and lets the user pick tracks from it.
 * onCreateView copies the cached music list and removes from the copy every track whose decoded
 * path the database reports as uploaded for the current device id. A worker thread then sets each
 * track's selected flag from mIsAllSelected and signals a handler, which builds the adapter on the
 * view's thread and attaches it to the list. Row taps and the host's select-all calls change the
 * selection and report it back through the activity's PhoneMusicFragmentCallBack.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.sdk.db.DatabaseProxy;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Music;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonProgressDialog;
import com.talletia.xinghomecloud.xhcc.ui.main.local.fragment.BaseAlbumFragment;
import com.talletia.xinghomecloud.xhcc.ui.transfer.adapter.PhoneMusicAdapter;
import com.talletia.xinghomecloud.xhcc.ui.transfer.interf.PhoneMusicCallback;
import com.talletia.xinghomecloud.xhcc.ui.transfer.interf.PhoneMusicFragmentCallBack;
import com.talletia.xinghomecloud.xhcc.util.XUtils;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * Receives select-all and cancel calls from the host through PhoneMusicCallback, and reports
 * selections back through the activity cast in onAttach.
 */
public class PhoneMusicUnuploadFragment extends BaseAlbumFragment implements PhoneMusicCallback {

    private static final String tag = PhoneMusicUnuploadFragment.class.getSimpleName();

    protected Activity mActivity;

    private ListView mListView;

    private PhoneMusicAdapter mAdapter;

    private CommonProgressDialog mProgressDialog;

    /**
     * Only read by initData and never set here, so the worker thread clears every track's selected
     * flag.
     */
    private boolean mIsAllSelected = false;

    /**
     * The adapter's own selected list, assigned in handleMessage, so row taps change the list the
     * adapter reports; null until the handler has run.
     */
    private List<Music> mSelectedMusic;

    private PhoneMusicFragmentCallBack phoneMusicFragmentCallback;

    /**
     * The list held by the cache's music table; this class reads it and never changes it.
     */
    private List<Music> totalMusics = new ArrayList<Music>();

    /**
     * The filtered copy the adapter shows, so a row position indexes this list directly.
     */
    private List<Music> temptotalMusics = new ArrayList<Music>();

    /**
     * Decoded paths already uploaded; it stays an empty list when there is no current device id.
     */
    private List<String> transferUps = new ArrayList<String>();

    private DatabaseProxy databaseProxy;

    private Cache mCache;

    private PhoneMusicUnuploadHandler mPhoneMusicUnuploadHandler;

    /**
     * Static and holding the fragment weakly, so a queued message does not keep the fragment
     * alive; it is created in onCreateView, so messages run on that thread's looper.
     */
    private static class PhoneMusicUnuploadHandler extends Handler {
        private WeakReference<PhoneMusicUnuploadFragment> mWeakReference;

        public PhoneMusicUnuploadHandler(PhoneMusicUnuploadFragment activity) {
            mWeakReference = new WeakReference<PhoneMusicUnuploadFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PhoneMusicUnuploadFragment activity = mWeakReference.get();
            if (activity != null) {
                activity.hideProgress();
                // Built over temptotalMusics, the same list the click listener indexes, so
                // positions agree.
                activity.mAdapter = new PhoneMusicAdapter(activity.mActivity,
                        R.layout.view_phone_list_item, activity.temptotalMusics);
                activity.mSelectedMusic = activity.mAdapter.getSelectedList();
                activity.mListView.setAdapter(activity.mAdapter);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.view_phone_music_upload_fragment, container, false);
        mListView = (ListView) view.findViewById(R.id.phone_music_upload_list);
        mProgressDialog = XUtils.getProgressDialog(getActivity(),
                getResources().getString(R.string.text_loading));
        databaseProxy = MyApplication.getInstance().getDatabaseProxy();
        mCache = MyApplication.getInstance().getCache();
        totalMusics = mCache.getHcMusicTable().getList();
        // The copy must be filled before loadData filters it, and the handler must exist before
        // initData posts to it. A fresh copy, as the view is rebuilt once the music is loaded.
        temptotalMusics = new ArrayList<Music>(totalMusics);
        mPhoneMusicUnuploadHandler = new PhoneMusicUnuploadHandler(this);
        this.loadData();
        initData();
        initListView();
        return view;
    }

    /**
     * If there is no current device id, transferUps keeps its empty list and nothing is filtered;
     * a null or empty result from the database also leaves the copy whole.
     */
    private void loadData() {
        if (Cache.mCurruntHc100 != null && !TextUtils.isEmpty(Cache.mCurruntHc100.hcId)) {
            transferUps = databaseProxy.getAllUploadMusic(Cache.mCurruntHc100.hcId, "2");
        }
        if (transferUps == null || transferUps.size() == 0) {
            return;
        }
        // Removing through the iterator lets items be dropped during the walk without a
        // ConcurrentModificationException.
        ListIterator<Music> iterator = temptotalMusics.listIterator();
        while (iterator.hasNext()) {
            Music item = iterator.next();
            // musicUrl is the file's own path: every '%' and '+' is escaped so decoding keeps it
            String path = item.musicUrl.replace("%", "%25").replace("+", "%2B");
            try {
                // Example: "a+%20c" is escaped to "a%2B%2520c" and decodes to "a+%20c". If
                // decoding fails, the escaped path is compared as it is.
                path = URLDecoder.decode(path, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // String equality on the whole decoded path: a track is removed only when its path
            // matches an uploaded entry exactly.
            if (transferUps.contains(path)) {
                iterator.remove();
            }
        }
    }

    /**
     * The flags are set off the main thread, and the message is sent only after the loop, so the
     * adapter is built once every flag is set.
     */
    private void initData() {
        new Thread("JT_BrowseLocalMusic") {
            @Override
            public void run() {
                ListIterator<Music> iterator = temptotalMusics.listIterator();
                while (iterator.hasNext()) {
                    Music phoneMusic = iterator.next();
                    if (mIsAllSelected) {
                        phoneMusic.setSelected(true);
                    } else {
                        phoneMusic.setSelected(false);
                    }
                }
                // handleMessage ignores the message code; any message triggers the rebuild.
                mPhoneMusicUnuploadHandler.sendEmptyMessage(0x100);
            }
        }.start();
    }

    /**
     * A tap needs the handler to have set mAdapter and mSelectedMusic, and onAttach to have set
     * the callback.
     */
    private void initListView() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Music music = temptotalMusics.get(position);
                music.isSelected = !music.isSelected;
                if (music.isSelected) {
                    // The contains check keeps a track from being added twice when its flag is
                    // toggled on again.
                    if (!mSelectedMusic.contains(music)) {
                        mSelectedMusic.add(music);
                    }
                } else {
                    mSelectedMusic.remove(music);
                }
                // Reports the whole current selection after each tap, not just the changed track.
                phoneMusicFragmentCallback.selectNum(mSelectedMusic);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Reports the whole filtered list as the selection instead of mSelectedMusic.
     */
    @Override
    public void selectAll() {
        mAdapter.selectAll(true);
        mAdapter.notifyDataSetChanged();
        phoneMusicFragmentCallback.selectNum(temptotalMusics);
    }

    @Override
    public void cancelselectAll() {
        mAdapter.selectAll(false);
        mAdapter.notifyDataSetChanged();
    }

    public void processItemClick(Photo image, int index) {

    }

    public void processItemSelect(Photo image) {

    }

    /**
     * The dialog is created in onCreateView, so a call before then does nothing.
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

    /**
     * If the activity does not implement the callback interface, the cast throws, the exception is
     * ignored and the callback stays null.
     */
    @Override
    public void onAttach(Activity activity) {
        try {
            phoneMusicFragmentCallback = (PhoneMusicFragmentCallBack) activity;
        } catch (Exception e) {
        }
        super.onAttach(activity);
        // Kept for the handler, which needs it as the adapter's context.
        mActivity = activity;
    }

}
