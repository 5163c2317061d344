/*
 * Scans a QR code with the camera, or takes a typed six-character code, to bind and log in to an
 * Hc100 device record. onCreate sets up CameraManager, LoginManager and a camera-permission
 * dialog. onResume waits 500 ms, then inflates the scan view stub and opens the camera once a
 * surface exists. handleDecode receives decoded text: it beeps and vibrates, parses
 * "ip,id,port,name[,httpsPort]" after the first CRLF, updates the cached Hc100, calls BindHc100,
 * and restarts the preview after 3 s. LoginManager results come back through CaptureHandler, which
 * opens PhoneAlbumBackupActivity on success or shows the error code.
 */
package com.talletia.xinghomecloud.xhcc.ui.login;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pribelio.xinghomecloud.xhcc.R;
import com.zbar.lib.camera.CameraManager;
import com.zbar.lib.decode.CaptureActivityHandler;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Hc100;
import com.talletia.xinghomecloud.xhcc.sdk.manager.LoginManager;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.ui.setting.PhoneAlbumBackupActivity;
import com.talletia.xinghomecloud.xhcc.util.ImageLoadAsyncTask;
import com.talletia.xinghomecloud.xhcc.util.IpV4Util;
import com.talletia.xinghomecloud.xhcc.util.NetworkUtil;
import com.talletia.xinghomecloud.xhcc.util.StatusBarCompat;
import com.talletia.xinghomecloud.xhcc.util.ToastUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class CaptureActivity extends BaseActivity implements Callback,
        OnClickListener, TextWatcher {

    private static final String tag = CaptureActivity.class.getSimpleName();

    public static final String KEY_FROM_LOGIN = "from";

    /**
     * Delay in ms from a decode to the restart_preview message, so scanning pauses for 3 s after
     * each result.
     */
    private static final int QR_SCAN_TIMEOUT = 3000;
    /**
     * A new timer and task are created on each restartQr call; clearTimer cancels both.
     */
    private Timer mScanTimer = null;
    private TimerTask mScanTimerTask = null;

    /**
     * Created in initCamera only after the camera opens, and quit and nulled in onPause, so
     * getHandler returns null while paused or when opening failed.
     */
    private CaptureActivityHandler handler;
    /**
     * Receives LoginManager results; LoginManager is built with this handler in onCreate.
     */
    private CaptureHandler mCaptureHandler;
    private EditText mHcidEdit;
    /**
     * 是否有预览
     */
    private boolean hasSurface;
    /**
     * 播放滴滴的声音
     */
    private boolean playBeep;
    /**
     * 震动
     */
    private boolean vibrate;
    /**
     * 震动间隔时间
     */
    private static final long VIBRATE_DURATION = 200L;
    /**
     * 播放滴声音的类
     */
    private MediaPlayer mediaPlayer;
    private RelativeLayout mContainer = null;
    private RelativeLayout mCropLayout = null;
    /**
     * x, y, cropWidth and cropHeight hold the viewfinder rectangle in camera-resolution pixels, as
     * computed in initCamera.
     */
    private int x = 0;
    private int y = 0;
    private int cropWidth = 0;
    private int cropHeight = 0;
    /**
     * 申请控制摄像头
     */
    private SurfaceHolder surfaceHolder;
    private LoginManager mLoginManager;
    private int listenPort = 0;
    private int httpsPort = 0;
    private static final float BEEP_VOLUME = 0.50f;
    private Cache mCache;
    private ViewStub mStub;
    private Button btn;
    /**
     * initCamera always resets this to false.
     */
    private boolean isNeedCapture = false;
    private View mCommonBack;

    /**
     * hcId, hcLocalIp and hcName, together with the two ports, are overwritten by each call to
     * isDrawInfoSuccess, even if parsing later fails.
     */
    private String hcId = "";
    private String hcLocalIp = "";
    private String hcName = "";
    private Hc100 mCurHc100;
    private CommonDialog dialog;
    /**
     * Lets the 500 ms delayed setup in onResume tell whether onPause ran in the meantime.
     */
    private boolean mResumed = false;

    public boolean isNeedCapture() {
        return isNeedCapture;
    }

    public void setNeedCapture(boolean isNeedCapture) {
        this.isNeedCapture = isNeedCapture;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getCropWidth() {
        return cropWidth;
    }

    public void setCropWidth(int cropWidth) {
        this.cropWidth = cropWidth;
    }

    public int getCropHeight() {
        return cropHeight;
    }

    public void setCropHeight(int cropHeight) {
        this.cropHeight = cropHeight;
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_scan);
        // 初始化 CameraManager
        CameraManager.init(getApplicationContext());
        hasSurface = false;
        // The progress indicator stays visible until initSurfaceView hides it.
        showProgress();
        StatusBarCompat.compat(this, getResources().getColor(R.color.black));

        mCache = MyApplication.getInstance().getCache();
        mCaptureHandler = new CaptureHandler(this);
        mLoginManager = new LoginManager(CaptureActivity.class.getSimpleName(), mCaptureHandler);

        initBackButton(true, null);

        initDialog();

        LogEx.d(tag, "permission:" + lacksPermission());

        // 无扫描权限
        if (lacksPermission() == PackageManager.PERMISSION_DENIED) {
            dialog.showAtBottom();
        }
    }

    /**
     * 检测是否获取摄像头权限
     *
     * @return 权限检查结果
     */
    private int lacksPermission() {
        // Returns the raw check result, PERMISSION_GRANTED or PERMISSION_DENIED, not a boolean.
        return getApplicationContext().checkCallingOrSelfPermission("android.permission.CAMERA");
    }

    private void initDialog() {
        dialog = new CommonDialog(this);
        dialog.setTitle(R.string.text_masterdisk_change_remind);
        dialog.setMessage(getString(R.string.text_camera_not_allow), 15);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 40, 0, 40);
        dialog.getContentView().setLayoutParams(params);
        dialog.setNegativeButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The positive button opens the system settings screen so the user can grant camera
        // access; the negative button closes this screen.
        dialog.setPositiveButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent settingintent = new Intent("android.settings.SETTINGS");
                startActivity(settingintent);
            }
        });
    }

    private void startScanAnimation() {
        ImageView mQrLineView = (ImageView) findViewById(R.id.capture_scan_line);
        // Moves the scan line only vertically, from the top of its parent down to 90% of the
        // parent's height.
        TranslateAnimation mAnimation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.ABSOLUTE, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.9f);
        mAnimation.setDuration(1500);
        // -1 repeats forever; REVERSE sweeps down and back up, 1.5 s each way.
        mAnimation.setRepeatCount(-1);
        mAnimation.setRepeatMode(Animation.REVERSE);
        mAnimation.setInterpolator(new LinearInterpolator());
        mQrLineView.setAnimation(mAnimation);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mResumed = true;
        // Surface and camera setup waits 500 ms after resume. The check skips it if the activity
        // started finishing or was paused during the wait.
        mCaptureHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!isFinishing() && mResumed) {
                    initSurfaceView();
                }
            }
        }, 500);

        if (lacksPermission() == PackageManager.PERMISSION_GRANTED) {
            dialog.dismiss();
        }
    }

    private void initSurfaceView() {
        // Runs on every resume, but after the first inflate the stub is no longer in the layout,
        // so findViewById returns null and the views inflated earlier are reused.
        mStub = (ViewStub) findViewById(R.id.viewstub);
        hideProgress();
        mCommonBack = findViewById(R.id.common_back);
        mCommonBack.setVisibility(View.VISIBLE);
        mCommonBack.setBackgroundResource(R.color.black);
        setTitle(R.string.login_scan_qr_login);

        if (mStub != null) {
            RelativeLayout layout = (RelativeLayout) mStub.inflate();
            mContainer = (RelativeLayout) layout.findViewById(R.id.capture_containter);
            mCropLayout = (RelativeLayout) layout.findViewById(R.id.capture_crop_layout);
            btn = (Button) layout.findViewById(R.id.login_qr);
            btn.setOnClickListener(this);
            layout.findViewById(R.id.qr_divider_one).setAlpha(0.1f);
            layout.findViewById(R.id.qr_divider_two).setAlpha(0.5f);
            mHcidEdit = (EditText) layout.findViewById(R.id.input_hcid);
            mHcidEdit.addTextChangedListener(this);
            SurfaceView surfaceView = (SurfaceView) layout.findViewById(R.id.capture_preview);
            surfaceHolder = surfaceView.getHolder();
            startScanAnimation();
        }
        if (hasSurface) {
            // Activity重启的时候surfaceCreated不会再次调用，所以需要在此去试图打开摄像头。
            initCamera(surfaceHolder);
        } else {
            // 重置callback，等待surfaceCreated()来初始化camera
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // 激活Activity需要重新设置铃声播放器和震动
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The beep is suppressed in silent or vibrate ringer mode, but vibrate is still set to
        // true below.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        // Creates the player only if none exists, so one player lasts until onDestroy releases it.
        initBeepSound();
        vibrate = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard keeps the camera from being opened twice while the surface stays alive.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Resetting the flag makes the next surfaceCreated call open the camera again.
        hasSurface = false;
    }

    @Override
    protected void onPause() {
        LogEx.d(tag, "onPause");
        super.onPause();
        mResumed = false;
        // The decode handler is shut down before the camera driver closes. Nulling it lets
        // initCamera build a new one on the next resume and makes any pending restart task skip
        // its message.
        if (handler != null) {
            handler.quitSynchronously();
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // 关闭摄像头
        CameraManager.get().closeDriver();
    }


    /**
     * The restart is scheduled whatever the outcome of parsing, so a bad code is simply rescanned
     * after 3 s.
     */
    public void handleDecode(String result) {
        playBeepSoundAndVibrate();
        // 处理扫描结果
        processScanResult(result);
        // 延时后重新开始预览扫描
        restartQr();
    }

    private void restartQr() {
        // Cancels any earlier pending restart, so rapid decodes leave only one restart scheduled.
        clearTimer();

        mScanTimer = new Timer();
        mScanTimerTask = new TimerTask() {

            @Override
            public void run() {
                // Runs on the timer thread. The message is posted from the UI thread, and handler
                // is checked again there because onPause may null it in between.
                LogEx.d(tag, "scan qr fix rate run");
                clearTimer();
                if (null != handler) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (null != handler) {
                                handler.sendEmptyMessage(R.id.restart_preview);
                            }
                        }
                    });
                }
            }
        };
        // The task runs once, 3000 ms later, and is not repeated.
        mScanTimer.schedule(mScanTimerTask, QR_SCAN_TIMEOUT);
    }

    private void processScanResult(String strResult) {
        String result = getHc100Info(strResult);
        if (!TextUtils.isEmpty(result) && isDrawInfoSuccess(result)) {
            loginHc100();
        }
    }

    private void loginHc100() {
        String deviceIp = NetworkUtil.getLocalIp(getApplicationContext());
        LogEx.d(tag, "local ip = " + deviceIp);
        // A different subnet is only logged; the bind goes ahead anyway.
        if (!TextUtils.isEmpty(deviceIp) && !IpV4Util.checkSameSegmentByDefault(deviceIp, hcLocalIp)) {
            LogEx.d(tag, "not the same net");
        }

        // An unknown hcId gets a new record, named after the app when the QR name is empty, which
        // is stored with update(). A cached record has its fields replaced in place, including an
        // empty name.
        mCurHc100 = mCache.getHc100Table().get(hcId);
        if (mCurHc100 == null) {
            Hc100 hc100 = new Hc100();
            hc100.hcId = hcId;
            if (TextUtils.isEmpty(hcName)) {
                hc100.name = getString(R.string.app_name);
            } else {
                hc100.name = hcName;
            }
            hc100.innerIp = hcLocalIp;
            hc100.listenPort = listenPort;
            hc100.httpsPort = httpsPort;
            mCurHc100 = hc100;
            mCache.getHc100Table().update(mCurHc100);
        } else {
            mCurHc100.name = hcName;
            mCurHc100.innerIp = hcLocalIp;
            mCurHc100.listenPort = listenPort;
            mCurHc100.httpsPort = httpsPort;
        }
        // CaptureHandler hides the progress indicator when any LoginManager message arrives.
        showProgress();
        LogEx.d(tag, "mcurhc100:" + mCurHc100.toString());
        mLoginManager.BindHc100(mCurHc100);
    }

    private boolean isDrawInfoSuccess(String result) {
        boolean ret;
        String[] strArray = result.trim().split(",");
        // Fewer than four comma-separated fields shows a toast and returns false.
        if (strArray != null && strArray.length >= 4) {
            try {
                hcLocalIp = strArray[0];
                hcId = strArray[1];
                listenPort = Integer.parseInt(strArray[2]);
                hcName = strArray[3];
                // Reset so that a value from an earlier scan does not carry over; 0 means the QR
                // code held no fifth field.
                httpsPort = 0;
                // https 端口为可选的第五项
                if (strArray.length > 4 && !TextUtils.isEmpty(strArray[4])) {
                    httpsPort = Integer.parseInt(strArray[4]);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            ToastUtils.showToast(R.string.toast_qr_error);
            return false;
        }
        ret = true;

        LogEx.d(tag, "scan result hcid = " + hcId + "; hcport = " + listenPort + "; localip = " + hcLocalIp + "; name = " + hcName
                + "; httpsPort = "+httpsPort);

        // The literal text "null" counts as missing. The id is checked before the IP, so at most
        // one toast is shown.
        if (TextUtils.isEmpty(hcId) || hcId.equals("null")) {
            ToastUtils.showToast(R.string.toast_hc_id_error);
            ret = false;
        } else if (hcLocalIp.equals("null") || TextUtils.isEmpty(hcLocalIp)) {
            LogEx.d(tag, "hclocalip null");
            ToastUtils.showToast(R.string.toast_hc_net_error);
            ret = false;
        }

        return ret;
    }

    /**
     * Returns the text from the first CRLF up to, but not including, the next ';'. The CRLF
     * itself is kept. Returns null and shows a toast when the input is empty or has no CRLF.
     */
    private String getHc100Info(String strResult) {
        String result;
        if (TextUtils.isEmpty(strResult)) {
            result = null;
            ToastUtils.showToast(R.string.toast_qr_error);
        } else {
            LogEx.d(tag, "QR scan result = " + strResult);
            int start = strResult.indexOf("\r\n");
            int end = strResult.indexOf(";", start);

            if (start == -1) {
                result = null;
                ToastUtils.showToast(R.string.toast_qr_error);
            } else {
                if (end == -1) {
                    result = strResult.substring(start);
                } else {
                    result = strResult.substring(start, end);
                }

                LogEx.d(tag, "QR scan end result = " + result);
                if (TextUtils.isEmpty(result)) {
                    result = null;
                    ToastUtils.showToast(R.string.toast_qr_error);
                }
            }
        }
        return result;
    }

    /**
     * Maps the viewfinder's on-screen rectangle onto the camera frame. Example: a 1280x720
     * resolution gives width 720 and height 1280; with a 1080 px wide container and a crop left
     * edge of 270, x = 270*720/1080 = 180.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
            // 得到截屏的分辨率, 横向
            Point point = CameraManager.get().getCameraResolution();
            // The camera resolution is landscape, so x and y are swapped to match the portrait
            // layout.
            int width = point.y;
            int height = point.x;

            // 从图像中截取取景框
            int x = mCropLayout.getLeft() * width / mContainer.getWidth();
            int y = mCropLayout.getTop() * height / mContainer.getHeight();
            int cropWidth = mCropLayout.getWidth() * width / mContainer.getWidth();
            int cropHeight = mCropLayout.getHeight() * height / mContainer.getHeight();
            setX(x);
            setY(y);
            setCropWidth(cropWidth);
            setCropHeight(cropHeight);
            // 设置是否需要截图
            setNeedCapture(false);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        if (handler == null) {
            handler = new CaptureActivityHandler(this);
        }
    }

    public Handler getHandler() {
        return handler;
    }

    private void initBeepSound() {
        // Prepared once. If loading the asset fails, mediaPlayer stays null and
        // playBeepSoundAndVibrate skips the sound.
        if (playBeep && mediaPlayer == null) {
            // 这里通过setVolumeControlStream设置的是这个Activity对应的是stream_music,所以播放声音和震动的时候需要AudioManager
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            try {
                AssetFileDescriptor file = MyApplication.getInstance().getAssets().openFd("beep.ogg");
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                // The descriptor can be closed once setDataSource has taken it.
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getApplicationContext().getSystemService(VIBRATOR_SERVICE);
            // Vibrates for VIBRATE_DURATION, 200 ms.
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final OnCompletionListener beepListener = new OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinding after each play lets the next decode start the beep from the beginning.
            mediaPlayer.seekTo(0);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_qr:
                String hcid = mHcidEdit.getText().toString();
                // afterTextChanged already enables the button only for six characters; this empty
                // check is a second guard.
                if (TextUtils.isEmpty(hcid)) {
                    ToastUtils.showToast(R.string.two_code_input_hcid);
                } else {
                    LogEx.d(tag, "hcid = " + hcid);
                    showProgress();
                    // The typed code goes to LoginByDeviceCode instead of the bind path used by
                    // scans; the result arrives through CaptureHandler.
                    mLoginManager.LoginByDeviceCode(hcid);
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        LogEx.d(tag, "onDestroy");
        super.onDestroy();
        if (mLoginManager != null) {
            mLoginManager.destroy();
        }
        // Cancelling the timer keeps a pending restart from running after the activity is gone.
        clearTimer();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onBackPressed() {
        LogEx.d(tag, "onBackPressed");
        finish();
    }

    /**
     * A cancelled Timer cannot schedule again, which is why restartQr always creates a new one.
     * The fields are not nulled here.
     */
    private void clearTimer() {
        if (null != mScanTimer) {
            mScanTimer.cancel();
        }
        if (null != mScanTimerTask) {
            mScanTimerTask.cancel();
        }
    }

    private void processFail(int errorcode) {
        // The error code is formatted into the toast_login_failed string.
        ToastUtils.showToast(String.format(getResources().getString(R.string.toast_login_failed), errorcode));
    }

    private void processData() {
        ImageLoadAsyncTask imageLoadAsyncTask = new ImageLoadAsyncTask();
        imageLoadAsyncTask.execute();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String hcid = s.toString();
        // The button is enabled and shown as selected only for input of exactly six characters.
        if (TextUtils.isEmpty(hcid) || hcid.length() != 6) {
            btn.setEnabled(false);
            btn.setSelected(false);
        } else {
            btn.setEnabled(true);
            btn.setSelected(true);
        }
    }

    /**
     * Holds the activity weakly so queued messages do not keep a finished activity alive. It hides
     * the progress indicator for every message it handles.
     */
    private static class CaptureHandler extends Handler {

        private WeakReference<CaptureActivity> mWeakReference;

        public CaptureHandler(CaptureActivity activity) {
            mWeakReference = new WeakReference<CaptureActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CaptureActivity activity = mWeakReference.get();
            if (activity != null) {
                activity.hideProgress();
                switch (msg.what) {
                    // Messages 7, 263 and 264 all take the success path: fetch the version, start
                    // processData, open PhoneAlbumBackupActivity with the extra "1" set to
                    // "splashback", and close this screen.
                    case 7:
                    case 263:
                    case 264:
                        activity.hideProgress();
                        activity.mLoginManager.getHc100Version();
                        activity.processData();
                        Intent intent = new Intent(activity, PhoneAlbumBackupActivity.class);
                        intent.putExtra("1","splashback");
                        activity.startActivity(intent);
                        activity.finish();
                        break;

                    // On failure the error code arrives in arg1.
                    case 11:
                        LogEx.d(tag, "log in failed");
                        activity.hideProgress();
                        int errorcode = msg.arg1;
                        activity.processFail(errorcode);
                        break;

                    // Only logged; the user sees no message.
                    case -1:
                        LogEx.d(tag, "bind failed");
                        break;

                    default:

                        break;
                }
            }
        }
    }
}
