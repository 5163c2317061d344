/*
 * Turns LAN scan reports into Hc100 entries in the shared Cache table, and runs five one-shot
 * java.util.Timer timeouts that notify screens through XUtils.sendMessage with a numeric what
 * code. deviceScanResult clears the table and the reused list, parses the report into the list,
 * stores each device, and may re-login through LoginManager before sending the list to
 * AddSTBActivity. Each start method cancels its own pending timer before scheduling a new one. The
 * scan and response timeouts share one Timer/TimerTask pair, so starting either cancels the other.
 * Cache.isTimeOut is set by the scan and login-fail timeouts and reset only by clearScanTimer and
 * clearLoginFailScanTimer.
 */
package com.talletia.xinghomecloud.xhcc.sdk.interf;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Hc100;
import com.talletia.xinghomecloud.xhcc.sdk.manager.LoginManager;
import com.talletia.xinghomecloud.xhcc.ui.login.LoginActivity;
import com.talletia.xinghomecloud.xhcc.ui.login.ResetPwdActivity;
import com.talletia.xinghomecloud.xhcc.ui.login.SplashActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.home.AddSTBActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.online.DownloadActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.online.adapter.SearchClidAdapter;
import com.talletia.xinghomecloud.xhcc.ui.main.online.manager.BTDownloadMgr;
import com.talletia.xinghomecloud.xhcc.ui.transfer.fragment.TransferBTDownFragment;
import com.talletia.xinghomecloud.xhcc.util.XUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every timer task runs on its own Timer background thread, not the thread that started it, and
 * reports back only through XUtils.sendMessage.
 */
public class LinkInterfaceImpl implements LinkInterface {
    /**
     * Used as the log tag and also passed to LoginManager as this object's identifier.
     */
    private static final String tag = LinkInterfaceImpl.class.getSimpleName();

    /**
     * This pair is shared by startScanTimer and startResponseTimer, so at most one of those two
     * timeouts can be pending.
     */
    private Timer mScanTimer = null;// 扫描超时及讯盒应答超时的定时器
    private TimerTask mScanTimerTask = null;// 扫描超时及讯盒应答超时的定时器任务

    private Timer mLoginFailScanTimer = null;// 登入失败的定时器
    private TimerTask mLoginFailScanTimerTask = null;// 登入失败的定时器任务

    private Timer mPlatLoginTimeoutTimer = null;// 登录平台超时
    private TimerTask mPlatLoginTimeoutTimerTask = null;


    /**
     * 设备搜索超时
     */
    private Timer mDeviceSearchTimeoutTimer = null;
    private TimerTask mDeviceSearchTimeoutTimerTask = null;

    /**
     * 获取盒子型号超时
     */
    private Timer mGetBoxModelTimeoutTimer = null;
    private TimerTask mGetBoxModelTimeoutTimerTask = null;


    /**
     * Refilled on each scan and sent as msg.obj to AddSTBActivity; receivers hold this same
     * instance, so the next scan clears the list they see.
     */
    private List<Hc100> list = new ArrayList<>();

    /**
     * Timeout in milliseconds; 0 means unset, and startResponseTimer replaces any value of 0 or
     * below with 20000.
     */
    private int m_ResponseTimeoutTime = 0;

    private Cache mCache = null;
    private LoginManager mLoginManager = null;
    /**
     * Passed to LoginManager at construction; it refers back to this object only weakly.
     */
    private LinkInterfaceImplHandler linkInterfaceImplHandler;

    /**
     * Handler's no-argument constructor binds to the current thread's Looper, so this object must
     * be created on a thread that has one. The handler is built before LoginManager because
     * LoginManager receives it.
     */
    public LinkInterfaceImpl() {
        mCache = MyApplication.getInstance().getCache();
        linkInterfaceImplHandler = new LinkInterfaceImplHandler(this);
        mLoginManager = new LoginManager(tag, linkInterfaceImplHandler);
    }

    /**
     * 扫描局域网内的设备得到的结果：先清除缓存表内的数据，后将扫描到的设备保存在缓存表内；
     * 若当前设备经中继方式连接且被扫描到，则主动切换为局域网连接
     */
    @Override
    public void deviceScanResult(JSONObject linkDeviceBody) {
        // A null body throws here. The table and the list are emptied before parsing, so a device
        // missing from this report also drops out of the cache.
        LogEx.d(tag, "deviceScanResult json:" + linkDeviceBody.toString());
        mCache.getHc100Table().clear();
        list.clear();
        // The return value is ignored because parseJson fills list directly; after a JSONException
        // the devices parsed before the failing index stay in list and are still stored.
        parseJson(linkDeviceBody);
        getHc100Info(list);

        // what 19 tells AddSTBActivity to show the scanned devices; it receives the list object
        // itself.
        Message msg = Message.obtain();
        msg.what = 19;
        msg.obj = list;
        //通知AddSTBActivity显示局域网扫描到的设备
        XUtils.sendMessage(msg, AddSTBActivity.class.getSimpleName());
    }

    /**
     * Every device found on the LAN is marked bound before it replaces its table entry.
     */
    private void addHc1002Cache(Hc100 hc100) {
        hc100.isBinded = true;
        LogEx.d(tag, "device scan result = " + hc100.toString());
        mCache.getHc100Table().update(hc100);
    }


    /**
     * 解析局域网扫描上报的设备信息，并加入list
     *
     * @param body json串
     * @return 解析失败时为null
     */
    private List<Hc100> parseJson(JSONObject body) {
        // The report holds parallel arrays, one per field, read by the same index. For example,
        // totalcount "2" with hcid ["a","b"] yields two Hc100 objects with ids "a" and "b". A
        // missing key leaves that field at its Hc100 default, and an empty string is skipped. An
        // array shorter than totalcount makes getString throw, which ends the loop and returns
        // null. A non-numeric totalcount throws NumberFormatException, which is not caught here.
        try {
            if (body.has("totalcount")) {
                String totalcount = body.getString("totalcount");
                int totalcountint = Integer.parseInt(totalcount);

                for (int i = 0; i < totalcountint; i++) {
                    Hc100 myhc100 = new Hc100();
                    if (body.has("hcid")) {
                        JSONArray array = body.optJSONArray("hcid");
                        String hcid = array.getString(i);
                        if (!TextUtils.isEmpty(hcid)) {
                            myhc100.hcId = hcid.trim();
                        }
                    }
                    if (body.has("stbname")) {
                        JSONArray array = body.optJSONArray("stbname");
                        String stbname = array.getString(i);
                        if (!TextUtils.isEmpty(stbname)) {
                            myhc100.name = stbname;
                        }
                    }
                    if (body.has("localip")) {
                        JSONArray array = body.optJSONArray("localip");
                        String localip = array.getString(i);
                        if (!TextUtils.isEmpty(localip)) {
                            myhc100.innerIp = localip;
                        }
                    }
                    if (body.has("linktype")) {
                        JSONArray array = body.optJSONArray("linktype");
                        String linktype = array.getString(i);
                        LogEx.e(tag, "linktype array = " + array);
                        if (!TextUtils.isEmpty(linktype)) {
                            myhc100.linktype = linktype;// 1为直连，2为中继，3为中继之后的直连
                        }
                    }
                    if (body.has("mestatus")) {
                        JSONArray array = body.optJSONArray("mestatus");
                        String mestatus = array.getString(i);
                        if (!TextUtils.isEmpty(mestatus)) {
                            myhc100.mestatus = mestatus;
                        }
                    }
                    list.add(myhc100);
                }
            }
        } catch (JSONException e) {
            return null;
        }
        return list;
    }

    /**
     * 将扫描到的设备写入缓存表；若 Cache.mCurruntHc100 已登录且经中继方式连接，
     * 而扫描到它的局域网连接，则主动切换为局域网连接
     *
     * @param devicelist 局域网扫描到的设备信息
     */
    private void getHc100Info(List<Hc100> devicelist) {
        // For each scanned device, it may first switch the current device to LAN, then stores the
        // device in the table.
        if (devicelist != null && devicelist.size() > 0) {
            int localDeviceSize = devicelist.size();
            for (int i = 0; i < localDeviceSize; i++) {
                Hc100 scanhc100 = devicelist.get(i);
                String hcId = scanhc100.hcId;
                // The lookup runs before the table is changed for this device, so it finds only an
                // entry already stored under this id.
                Hc100 temHc100 = mCache.getHc100Table().get(hcId);
                // A re-login is started only when both Cache.cloudloginStatus and
                // Cache.loginStatus are 1, the scanned id is the current device, the current
                // linktype is "2", and the scanned linktype is "1" or "3".
                if (Cache.mCurruntHc100 != null) {
                    if (Cache.cloudloginStatus == 1
                            && Cache.loginStatus == 1) {
                        if (hcId.equals(Cache.mCurruntHc100.hcId) && "2".equals(Cache.mCurruntHc100.linktype)) {
                            if ("1".equals(scanhc100.linktype) || "3".equals(scanhc100.linktype)) {
                                LogEx.w(tag, "中继方式接入了后续局域网设备发现上报后，主动切换为局域网连接");
                                // The second argument combines the LoginManager message count with
                                // ",MainActivity".
                                mLoginManager.LogHc100(scanhc100, mLoginManager.getMessageCount() + ",MainActivity");
                            }
                        }
                    }
                    // The current device is replaced by the scanned object whatever the login
                    // state. This runs after the linktype test above, which must read the old
                    // linktype; if this step came first, the test would see the scanned value.
                    if (hcId.equals(Cache.mCurruntHc100.hcId)) {
                        Cache.mCurruntHc100 = scanhc100;
                    }
                }
                // Both branches store the scanned device; any entry already under this id is
                // deleted first.
                if (temHc100 != null) {
                    mCache.getHc100Table().delete(hcId);
                    addHc1002Cache(scanhc100);
                } else {
                    addHc1002Cache(scanhc100);
                }
            }
        }
    }

    /**
     * Fires after 2000 ms. It sets Cache.isTimeOut, then sends what 1 to LoginActivity,
     * ResetPwdActivity and LoginManager. It ends with clearTimer, not clearScanTimer, so isTimeOut
     * stays true after firing.
     */
    @Override
    public void startScanTimer() {
        LogEx.d(tag, "startScanTimer");
        // Resets Cache.isTimeOut and cancels a pending response timeout as well, since both use
        // the same fields.
        clearScanTimer();
        mScanTimer = new Timer();
        mScanTimerTask = new TimerTask() {

            @Override
            public void run() {
                Cache.isTimeOut = true;
                LogEx.d(tag, "scan time out execute");
                Message msg = Message.obtain();
                msg.what = 1;
                XUtils.sendMessage(msg, LoginActivity.class.getSimpleName(), ResetPwdActivity.class.getSimpleName(), LoginManager.class.getSimpleName());
                clearTimer();
            }
        };
        mScanTimer.schedule(mScanTimerTask, 2000L);
    }

    /**
     * Fires after 5000 ms. It sets Cache.isTimeOut and sends what 1 to MainActivity. Both the
     * start and the task use clearLoginFailTimer, so neither resets isTimeOut; only
     * clearLoginFailScanTimer does.
     */
    @Override
    public void startLoginFailTimer() {
        LogEx.d(tag, "startLoginFailTimer");
        clearLoginFailTimer();
        mLoginFailScanTimer = new Timer();
        mLoginFailScanTimerTask = new TimerTask() {

            @Override
            public void run() {
                Cache.isTimeOut = true;
                Message msg = Message.obtain();
                msg.what = 1;
                XUtils.sendMessage(msg, MainActivity.class.getSimpleName());

                clearLoginFailTimer();
            }
        };
        mLoginFailScanTimer.schedule(mLoginFailScanTimerTask,
                5000L);
    }


    /**
     * Starts with clearScanTimer, so it resets Cache.isTimeOut and cancels a pending scan timeout.
     * When it fires it sends what 4 to five receivers and does not set isTimeOut.
     */
    @Override
    public void startResponseTimer() {
        LogEx.d(tag, "startResponseTimer");
        clearScanTimer();
        mScanTimer = new Timer();
        mScanTimerTask = new TimerTask() {

            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = 4;
                XUtils.sendMessage(msg, SearchClidAdapter.class.getSimpleName(),
                        DownloadActivity.class.getSimpleName(),
                        TransferBTDownFragment.class.getSimpleName(),
                        BTDownloadMgr.class.getSimpleName(),
                        MainActivity.class.getSimpleName()
                );
                clearTimer();
            }
        };
        // The replacement is stored back, so it persists. For example, after setResponseTime(-1)
        // the timeout is 20000 ms on every start until a positive value is set.
        if (m_ResponseTimeoutTime <= 0) {
            m_ResponseTimeoutTime = 20000;
        }
        mScanTimer.schedule(mScanTimerTask, m_ResponseTimeoutTime);
    }

    /**
     * Only stores the value; a response timer already scheduled keeps its old delay, and the new
     * value applies at the next startResponseTimer.
     */
    @Override
    public void setResponseTime(int responseTime) {
        m_ResponseTimeoutTime = responseTime;
    }

    /**
     * Fires after 3000 ms and sends what 5 to SplashActivity.
     */
    @Override
    public void startPlatLoginTimeoutTimer() {
        clearPlatLoginFailScanTimer();
        mPlatLoginTimeoutTimer = new Timer();
        mPlatLoginTimeoutTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = 5;
                XUtils.sendMessage(msg, SplashActivity.class.getSimpleName());
                clearPlatLoginFailScanTimer();
            }
        };

        mPlatLoginTimeoutTimer.schedule(mPlatLoginTimeoutTimerTask,
                3000L);
    }

    /**
     * 10秒内未收到设备响应时通知AddSTBActivity
     */
    @Override
    public void startDeviceSearchTimeoutTimer() {
        // Fires after 10000 ms and sends what 6 to AddSTBActivity.
        clearDeviceSearchTimeoutTimer();
        mDeviceSearchTimeoutTimer = new Timer();
        mDeviceSearchTimeoutTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = 6;
                XUtils.sendMessage(msg, AddSTBActivity.class.getSimpleName());
                clearDeviceSearchTimeoutTimer();
            }
        };
        mDeviceSearchTimeoutTimer.schedule(mDeviceSearchTimeoutTimerTask, 10000L);
    }

    /**
     * Fires after 3000 ms and sends what 7 to LoginManager.
     */
    @Override
    public void startGetBoxModelTimeoutTimer() {
        clearGetBoxModelTimeoutTimer();
        mGetBoxModelTimeoutTimer = new Timer();
        mGetBoxModelTimeoutTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = 7;
                XUtils.sendMessage(msg, LoginManager.class.getSimpleName());
                clearGetBoxModelTimeoutTimer();
            }
        };
        mGetBoxModelTimeoutTimer.schedule(mGetBoxModelTimeoutTimerTask, 3000L);
    }

    /**
     * Safe to call when nothing is scheduled; each field is null-checked and then nulled, so
     * repeated calls do nothing more.
     */
    @Override
    public void clearDeviceSearchTimeoutTimer() {
        if (mDeviceSearchTimeoutTimer != null) {
            mDeviceSearchTimeoutTimer.cancel();
            mDeviceSearchTimeoutTimer = null;
        }
        if (mDeviceSearchTimeoutTimerTask != null) {
            mDeviceSearchTimeoutTimerTask.cancel();
            mDeviceSearchTimeoutTimerTask = null;
        }
    }

    /**
     * The public clear resets Cache.isTimeOut; the private clearTimer cancels without touching
     * that flag.
     */
    @Override
    public void clearScanTimer() {
        Cache.isTimeOut = false;
        clearTimer();
    }

    /**
     * The timer tasks call this from their own run; Timer.cancel is allowed there, and it lets the
     * running task finish before the timer's thread stops.
     */
    private void clearTimer() {
        LogEx.d(tag, "clearTimer");
        if (mScanTimer != null) {
            mScanTimer.cancel();
            mScanTimer = null;
        }
        if (mScanTimerTask != null) {
            mScanTimerTask.cancel();
            mScanTimerTask = null;
        }
    }

    /**
     * Same split as clearScanTimer: the public method resets Cache.isTimeOut, while
     * clearLoginFailTimer only cancels.
     */
    @Override
    public void clearLoginFailScanTimer() {
        Cache.isTimeOut = false;
        clearLoginFailTimer();
    }

    private void clearLoginFailTimer() {
        LogEx.d(tag, "clearLoginFailTimer");
        if (mLoginFailScanTimer != null) {
            mLoginFailScanTimer.cancel();
            mLoginFailScanTimer = null;
        }
        if (mLoginFailScanTimerTask != null) {
            mLoginFailScanTimerTask.cancel();
            mLoginFailScanTimerTask = null;
        }
    }

    /**
     * Delegates to the private clear, which the platform-login task also uses on itself after
     * firing.
     */
    @Override
    public void clearPlatLoginFailTimer() {
        clearPlatLoginFailScanTimer();
    }

    private void clearPlatLoginFailScanTimer() {
        if (mPlatLoginTimeoutTimer != null) {
            mPlatLoginTimeoutTimer.cancel();
            mPlatLoginTimeoutTimer = null;
        }
        if (mPlatLoginTimeoutTimerTask != null) {
            mPlatLoginTimeoutTimerTask.cancel();
            mPlatLoginTimeoutTimerTask = null;
        }
    }

    /**
     * Also called by its own task after firing, so the fields are null once the timeout has run.
     */
    @Override
    public void clearGetBoxModelTimeoutTimer() {
        if (mGetBoxModelTimeoutTimer != null) {
            mGetBoxModelTimeoutTimer.cancel();
            mGetBoxModelTimeoutTimer = null;
        }
        if (mGetBoxModelTimeoutTimerTask != null) {
            mGetBoxModelTimeoutTimerTask.cancel();
            mGetBoxModelTimeoutTimerTask = null;
        }
    }

    /**
     * A static nested class holding the outer object through a WeakReference, so queued messages
     * do not keep LinkInterfaceImpl reachable.
     */
    private static class LinkInterfaceImplHandler extends Handler {
        public LinkInterfaceImplHandler(LinkInterfaceImpl linkInterfaceImpl) {
            mWeakReference = new WeakReference<>(linkInterfaceImpl);
        }
        private WeakReference<LinkInterfaceImpl> mWeakReference;
        @Override
        public void handleMessage(Message msg) {
            // get returns null once the outer object has been collected.
            LinkInterfaceImpl mThisObject = mWeakReference.get();
        }
    }
}
