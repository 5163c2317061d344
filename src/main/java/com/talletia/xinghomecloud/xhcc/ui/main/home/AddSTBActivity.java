/*
 * Shows the set-top boxes held in the shared cache and lets the user switch the logged-in box by
 * tapping a row, or open the QR scanner from the title bar to add one. onCreate fills the list
 * from the cache and wires the list view. Unless launched with the "MyBox" extra, it also starts a
 * device search whose results come back through AddSTBHandler, which rebuilds the list on message
 * 19. In "MyBox" mode the list cannot be tapped and no search runs. The isclick flag ties a tap to
 * the handler's later reply, so only replies that follow a tap close the screen or show a failure
 * toast.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.sdk.callback.LinkCallBack;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Hc100;
import com.talletia.xinghomecloud.xhcc.sdk.interf.CloudUIInterface;
import com.talletia.xinghomecloud.xhcc.sdk.manager.LoginManager;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.ui.login.CaptureActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.home.adapter.AddSTBAdapter;
import com.talletia.xinghomecloud.xhcc.util.NetworkUtil;
import com.talletia.xinghomecloud.xhcc.util.ToastUtils;
import com.talletia.xinghomecloud.xhcc.util.XUtils;
import com.talletia.xinghomecloud.xhcc.util.comparator.HC100Comparator;
import com.talletia.xinghomecloud.xhcc.util.comparator.HC100MesStatusComparator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Select/switchSelectHc/change the box which user using
 */
public class AddSTBActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final String tag = AddSTBActivity.class.getSimpleName();
    private Cache mCache = null;

    private ListView addstblListView;
    /**
     * Shared by reference with the adapter; initStbList clears and refills this same list, so the
     * adapter only needs notifyDataSetChanged, not a new instance.
     */
    private List<Hc100> devicelList = new ArrayList<>();
    private TextView nocontentTextView;
    private AddSTBAdapter addSTBAdapter;
    private LoginManager mLoginManager;
    private AddSTBHandler addSTBHandler;
    /**
     * Set when a row is tapped; the handler reacts to switch success or failure only while it is
     * true, then clears it.
     */
    private boolean isclick = false;
    private boolean isFromMybox = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_stb);
        setImmerse(this);
        initBackButton(true,null);
        setTitle(R.string.text_switch_box);
        Intent intent = getIntent();
        // Without an intent there is nothing to read the mode from, so the screen closes before
        // any manager or handler is created.
        if (intent == null) {
            finish();
            return;
        }
        isFromMybox= intent.getBooleanExtra("MyBox",false);
        if (isFromMybox){
            setTitle(R.string.text_my_box);
        }
        addSTBHandler = new AddSTBHandler(this);
        // The handler is passed in so that login and search results arrive as messages to
        // AddSTBHandler.
        mLoginManager = new LoginManager(AddSTBActivity.class.getSimpleName(), addSTBHandler);
        mCache = MyApplication.getInstance().getCache();
        // In "MyBox" mode initStbList hides this again at once; otherwise it stays up until the
        // handler receives message 19 or 6.
        showProgress();
        initStbList();
        initWidget();
        if (!isFromMybox) {
            LinkCallBack.getLinkInterface().startDeviceSearchTimeoutTimer();
            CloudUIInterface.startScan(NetworkUtil.getLocalIp(getApplicationContext()));
            // Keeps an outside touch from dismissing the progress dialog while the scan runs.
            setProgressCanceledOnTounchOutside(false);
        }
    }

    /**
     * Rebuilds devicelList from the cache's hc100 table, skipping null entries and entries with an
     * empty hcId. With cloud login status 1, a linktype "1" box is kept only if its hcId matches
     * the last cloud account's hcid. With any other status, linktype "2" boxes are dropped. For
     * example, at status 0 a linktype "2" box is skipped and a linktype "1" box is kept.
     */
    private void initStbList() {
        devicelList.clear();
        for (String key : mCache.getHc100Table().getHashMap().keySet()) {
            Hc100 hc100 = mCache.getHc100Table().getHashMap().get(key);
            if (hc100 == null || TextUtils.isEmpty(hc100.hcId)) {
                continue;
            }
            if (Cache.cloudloginStatus == 1) {
                // cloud-linked boxes are only shown when they belong to the last cloud account
                if ("1".equals(hc100.linktype)
                        && !(XUtils.getLastCloudAccount() != null && hc100.hcId.equals(XUtils.getLastCloudAccount()
                        .getHcid()))) {
                    continue;
                }
            } else {
                if ("2".equals(hc100.linktype)) {
                    continue;
                }
            }

            devicelList.add(mCache.getHc100Table().getHashMap().get(key));
        }
        sortDeviceList(devicelList);
        if (isFromMybox){
            hideProgress();
        }
    }

    /**
     * Must run after initStbList, because the adapter is built on devicelList. In "MyBox" mode an
     * empty list swaps in the no-content view, and the list is disabled so taps do nothing;
     * otherwise taps go to onItemClick.
     */
    private void initWidget() {
        getRightTextView().setVisibility(View.VISIBLE);
        setRightTitle(R.string.text_setting_baidu_cloud_add);
        getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addHcByScan();
            }
        });
        nocontentTextView=(TextView) findViewById(R.id.add_stb_no_content_img);
        addstblListView = (ListView) findViewById(R.id.add_stb_list);
        addSTBAdapter = new AddSTBAdapter(this, R.layout.view_add_stb_adapter, devicelList,isFromMybox);
        addstblListView.setAdapter(addSTBAdapter);
        if (isFromMybox){
            if (devicelList.size()<=0){
                addstblListView.setVisibility(View.GONE);
                nocontentTextView.setVisibility(View.VISIBLE);
            }
            addstblListView.setEnabled(false);
        }else{
            addstblListView.setOnItemClickListener(this);
        }
    }

    /**
     * Opens the scanner only when isNetworkAvailable passes.
     */
    private void addHcByScan() {
        if (!isNetworkAvailable()) {
            return;
        }
        Intent intent = new Intent(this, CaptureActivity.class);
        startActivity(intent);
    }

    /**
     * Does nothing when the network check fails, the list is empty, the box is not bound, or the
     * row has both mestatus "2" and linktype "2". Those rows are also drawn greyed in the adapter.
     */
    private void changeHc(int position) {
        if (!isNetworkAvailable()) {
            return;
        }
        if (devicelList.size()<=0){
            return;
        }
        Hc100 hc100 = devicelList.get(position);
        if (hc100 == null || ("2".equals(hc100.mestatus) && "2".equals(hc100.linktype))){
            return;
        }
        // Only a bound box starts a login. The progress stays up until the handler gets message 7,
        // 263, 264 or 11.
        if (hc100.isBinded) {
            showProgress();
            mLoginManager.LogHc100(hc100,mLoginManager.getMessageSeq());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // sortDeviceList puts the current box at index 0 and the adapter shows its check mark, so
        // tapping that row simply closes the screen.
        if (0 == position && View.VISIBLE == view.findViewById(R.id.add_stb_selected).getVisibility()) {
            finish();
        } else {
            isclick = true;
            changeHc(position);
        }
    }

    /**
     * Collections.sort is stable, so the second comparator sets the final order and ties keep the
     * first comparator's order. While loginStatus is 1, the entry whose hcId matches
     * Cache.mCurruntHc100 is then moved to index 0. Example: [A, B, C] with current C becomes [C,
     * A, B] when i reaches 2. Remove followed by add keeps the size, so length stays valid.
     */
    private void sortDeviceList(List<Hc100> devList) {
        Collections.sort(devList, new HC100Comparator());
        Collections.sort(devList, new HC100MesStatusComparator());
        int length = devList.size();
        for (int i = 0; i < length; i++) {
            Hc100 tempHc100 = devList.get(i);
            if (tempHc100 == null) {
                continue;
            }
            if (Cache.loginStatus == 1 && !TextUtils.isEmpty(tempHc100.hcId)) {
                if (Cache.mCurruntHc100 != null && !TextUtils.isEmpty(Cache.mCurruntHc100.hcId)) {
                    if (tempHc100.hcId.equals(Cache.mCurruntHc100.hcId)) {
                        devList.remove(i);
                        devList.add(0, tempHc100);
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mLoginManager is null when onCreate returned early on a missing intent.
        if (mLoginManager != null) {
            mLoginManager.destroy();
        }
    }

    /**
     * Holds the activity only weakly so queued messages do not keep a closed activity in memory;
     * messages are dropped once it is gone or finishing.
     */
    private static class AddSTBHandler extends Handler {
        private WeakReference<AddSTBActivity> mWeakReference;

        public AddSTBHandler(AddSTBActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AddSTBActivity activity = mWeakReference.get();

            if (activity == null || activity.isFinishing()) {
                return;
            }

            switch (msg.what) {
                // Query failure: clear the progress and tell the user.
                case 6:
                    activity.hideProgress();
                    ToastUtils.showToast(R.string.text_query_boxlist_error);
                    break;
                // Search result: stop the timeout timer, rebuild the list and toggle the empty
                // view. The early return skips notifyDataSetChanged when nothing is left to show.
                case 19:
                    LogEx.d(tag, "MSG_LOGIN_DEVICE_SEEK_SUCCESS");
                    LinkCallBack.getLinkInterface().clearDeviceSearchTimeoutTimer();
                    activity.hideProgress();
                    activity.initStbList();
                    if (activity.devicelList.size() <= 0) {
                        activity.addstblListView.setVisibility(View.GONE);
                        activity.nocontentTextView.setVisibility(View.VISIBLE);
                        return;
                    }
                    activity.addstblListView.setVisibility(View.VISIBLE);
                    activity.nocontentTextView.setVisibility(View.GONE);
                    activity.addSTBAdapter.notifyDataSetChanged();
                    break;
                // These three codes count as a successful switch only after a tap; otherwise they
                // are ignored.
                case 7:
                case 263:
                case 264:
                    LogEx.d(tag, "MSG_GET_BOX_MODEL_SUCCESS");
                    if (activity.isclick) {
                        activity.isclick = false;
                        activity.hideProgress();
                        ToastUtils.showToast(R.string.text_change_hc_success);
                        activity.finish();
                        break;
                    }
                    break;
                // Login failure: arg1 carries the error code, which is formatted into the toast
                // text, shown only if the failure follows a tap.
                case 11:
                    LogEx.d(tag, "AddSTBActivity Login fail");
                    if (activity.isclick) {
                        int errorcode = msg.arg1;
                        ToastUtils.showToast(String.format(activity.getResources().getString(R.string
                                .text_change_hc_fail),errorcode));
                        activity.isclick = false;
                        activity.hideProgress();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
