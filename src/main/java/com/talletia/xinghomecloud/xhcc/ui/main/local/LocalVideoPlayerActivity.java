/*
 * Plays the videos from FilmDataMar's list one at a time, full screen, through a MediaPlayer drawn
 * on a SurfaceView, starting at the entry given by the "index" extra. Creating the surface
 * triggers loadClip. Its asynchronous prepare sizes the surface, starts playback and starts a
 * one-second timer that passes positions to a static handler for the seek bar and time label. A
 * second timer hides the overlay controls five seconds after they are shown, and a self-reposting
 * runnable refreshes the clock every second. Horizontal drags seek, and vertical drags at the
 * screen edges change volume or brightness. The activity finishes on pause, on completion and on
 * player error.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.ui.ToastEx;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Film;
import com.talletia.xinghomecloud.xhcc.sdk.manager.MainManager;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonProgressDialog;
import com.talletia.xinghomecloud.xhcc.ui.main.local.mar.FilmDataMar;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;
import com.talletia.xinghomecloud.xhcc.util.NetworkUtil;
import com.talletia.xinghomecloud.xhcc.util.ToastUtils;
import com.talletia.xinghomecloud.xhcc.util.XUtils;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

@SuppressWarnings("deprecation")
public class LocalVideoPlayerActivity extends BaseActivity implements
		OnClickListener, OnSeekBarChangeListener, OnCompletionListener,
		OnErrorListener, OnSeekCompleteListener, OnVideoSizeChangedListener,
		OnTouchListener {

	/**
	 * Log tag, also used in the back-press and download log lines.
	 */
	private static final String tag = LocalVideoPlayerActivity.class
			.getSimpleName();

	private TextView videoName;

	private TextView videoDownload;

	private TextView videoShare;

	private TextView fileFrom;

	private TextView playTime;

	private TextView totalTime;

	private TextView sysTime;

	private ImageView imgSeek;

	private TextView textSeek;

	private TextView textVolume;

	private TextView textBright;

	private LinearLayout backImg;

	private RelativeLayout coverView;

	private RelativeLayout background;

	private RelativeLayout root;

	private LinearLayout moreLayout;

	private LinearLayout videoBright;

	private LinearLayout videoVolume;

	private LinearLayout videoSeek;

	private ImageView videoLock;

	private ImageView videoPlay;

	private ImageView videoMenu;

	private ImageView videoNext;

	private ImageView videoPush;

	private SurfaceView surfaceView;

	private SurfaceHolder surfaceholder;

	private MediaPlayer mediaPlayer;

	private SeekBar seekBar;

	/**
	 * Drives the one-second progress polling. cancelTimer nulls it so startProgressUpdate can
	 * build a fresh Timer, because a cancelled Timer cannot schedule again.
	 */
	private Timer progressTimer;

	/**
	 * Main-thread handler that, together with runnable, reposts the clock update every second
	 * until onDestroy removes it.
	 */
	private Handler tHandler;

	private Runnable runnable;

	private TimerTask timerTask;

	/**
	 * True while the overlay is visible. Read by the root click toggle and by the auto-hide task
	 * on the timer thread.
	 */
	private boolean isControlBarShow = true;

	/**
	 * Runs the five-second auto-hide tasks from showControlBar. It is cancelled only in onDestroy.
	 */
	private Timer showController = new Timer();

	private AudioManager mAudioManager;

	private GestureDetector mGestureDetector;

	private LocalVideoPlayerHandler mHandler;

	private MainManager mMainManager;

	private static final int UPDATE_PROGRESS = 1;

	private boolean isExit = false;

	private boolean isLocked = false;

	/**
	 * isVoice, isBright and isVideo lock one drag into a single mode until endGesture clears them
	 * on finger up.
	 */
	private boolean isVoice = false;

	private boolean isBright = false;

	private boolean isVideo = false;

	/**
	 * Last polled playback position in ms, written by the progress timer thread and moved in 1000
	 * ms steps by horizontal drags.
	 */
	private int currentPosition;

	private int totalDuration;

	/**
	 * Finger position at the previous scroll callback. 0 marks a new drag, so the first callback
	 * takes the down point as its baseline.
	 */
	private float OldMoveX = 0;

	private float OldMoveY = 0;

	private float mBrightness = -1f;

	private int mVolume = -1;

	private int mMaxVolume;

	private float downX = 0;

	private float downY = 0;

	private float moveY = 0;

	private float moveX = 0;

	private List<Film> filmList;

	/**
	 * Position of the current clip in filmList. Next wraps it around, and loadClip, download and
	 * push all read the entry at it.
	 */
	private int index;

	private CommonProgressDialog videoProgressDialog;

	/**
	 * False from a clip switch or failure until onPrepared. While false, taps on the video cannot
	 * show the controls and the progress timer skips polling.
	 */
	private boolean isPrepared;

	/**
	 * Whether the extra-items menu opened by the more button is expanded.
	 */
	private boolean isOpen = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display awake for as long as this window is shown.
		getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON,
				LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_local_video_player);
		// finish() only schedules the close, so the setup below still runs when there is no
		// network.
		if (!NetworkUtil.checkNetworkAvailable(getApplicationContext())) {
			ToastUtils.showToast(R.string.toast_device_net_error);
			finish();
		}

		mMainManager = new MainManager();
		mHandler = new LocalVideoPlayerHandler(this);
		// filmList and index must be filled before initWedgit, which reads the current film to set
		// the title.
		init();
		filmList = new ArrayList<Film>();
		filmList.addAll(FilmDataMar.getInstance().getData());
		index = getIntent().getIntExtra("index", 0);
		initWedgit();
		setListener();
		// Shows the overlay at start and arms its five-second auto-hide.
		showControlBar();

		tHandler = new Handler();
		runnable = new Runnable() {

			@Override
			public void run() {
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
				String str = sdf.format(new Date());
				sysTime.setText(str);
				tHandler.postDelayed(this, 1000);
			}
		};
		// The first tick comes after one second, so the clock label keeps its layout text until
		// then.
		tHandler.postDelayed(runnable, 1000);
		videoProgressDialog = new CommonProgressDialog(this);
	}

	/**
	 * Binds the views and shows a title for the current film. For source "4" with a non-empty
	 * video title that title is used, otherwise the file name. Everything from the last dot onward
	 * is cut, so "trip.day1.mp4" becomes "trip.day1" before XUtils.processVideoName.
	 */
	private void initWedgit() {
		background = (RelativeLayout) findViewById(R.id.layout_background);
		root = (RelativeLayout) findViewById(R.id.layout_root);
		surfaceView = (SurfaceView) findViewById(R.id.video_player_surfaceview);
		coverView = (RelativeLayout) findViewById(R.id.video_player_cover);
		backImg = (LinearLayout) findViewById(R.id.Layout_title_left);
		videoName = (TextView) findViewById(R.id.video_player_info_name);
		sysTime = (TextView) findViewById(R.id.video_player_system_time);
		videoMenu = (ImageView) findViewById(R.id.video_player_more);
		moreLayout = (LinearLayout) findViewById(R.id.video_player_more_items);
		videoDownload = (TextView) findViewById(R.id.video_player_play_download);
		videoShare = (TextView) findViewById(R.id.video_player_play_share);
		fileFrom = (TextView) findViewById(R.id.video_player_file_from);
		videoLock = (ImageView) findViewById(R.id.video_player_lock);
		videoPlay = (ImageView) findViewById(R.id.movie_player_play_state);
		videoNext = (ImageView) findViewById(R.id.movie_player_play_next);
		seekBar = (SeekBar) findViewById(R.id.movie_player_seekBar);
		videoPush = (ImageView) findViewById(R.id.movie_player_push);
		playTime = (TextView) findViewById(R.id.movie_player_play_time);
		totalTime = (TextView) findViewById(R.id.movie_player_total_time);
		videoBright = (LinearLayout) findViewById(R.id.movie_bright);
		textBright = (TextView) findViewById(R.id.text_movie_bright);
		videoVolume = (LinearLayout) findViewById(R.id.movie_volume);
		textVolume = (TextView) findViewById(R.id.text_movie_volume);
		videoSeek = (LinearLayout) findViewById(R.id.movie_seek);
		imgSeek = (ImageView) findViewById(R.id.img_movie_seek);
		textSeek = (TextView) findViewById(R.id.text_movie_seek);
		Film mFilm = filmList.get(index);
		String filmname = mFilm.getFileName();
		if ("4".equals(mFilm.getSrcFrom()) && !TextUtils.isEmpty(mFilm.getVideotitle())) {
			filmname = mFilm.getVideotitle();
		}
		if (filmname.lastIndexOf(".") != -1) {
			filmname = filmname.substring(0, filmname.lastIndexOf("."));
		}
		filmname = XUtils.processVideoName(filmname);
		videoName.setText(filmname);
	}

	private void init() {
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mMaxVolume = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		mGestureDetector = new GestureDetector(LocalVideoPlayerActivity.this,
				new MyGestureListener());
	}

	/**
	 * Wires clicks, seek bar and touch to this activity and ties the player's life to the surface.
	 * The clip loads only once the surface exists, and the player is released when the surface is
	 * destroyed.
	 */
	private void setListener() {
		backImg.setOnClickListener(LocalVideoPlayerActivity.this);
		videoMenu.setOnClickListener(LocalVideoPlayerActivity.this);
		videoDownload.setOnClickListener(LocalVideoPlayerActivity.this);
		videoShare.setOnClickListener(LocalVideoPlayerActivity.this);
		videoLock.setOnClickListener(LocalVideoPlayerActivity.this);
		videoPlay.setOnClickListener(LocalVideoPlayerActivity.this);
		videoNext.setOnClickListener(LocalVideoPlayerActivity.this);
		videoPush.setOnClickListener(LocalVideoPlayerActivity.this);
		seekBar.setOnSeekBarChangeListener(this);
		surfaceholder = surfaceView.getHolder();
		surfaceholder.addCallback(new SurfaceHolder.Callback() {

			public void surfaceDestroyed(SurfaceHolder arg0) {
				if (mediaPlayer != null) {
					mediaPlayer.release();
					mediaPlayer = null;
				}
			}

			public void surfaceCreated(SurfaceHolder surfaceHolder) {
				loadClip();
			}

			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {
			}
		});
		// Push-buffer type, set explicitly as required on older platforms for a surface fed by
		// MediaPlayer.
		surfaceholder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		root.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LogEx.e(tag, "onClick" + isControlBarShow);
				// Shows the controls only when they are hidden and a clip is prepared. In every
				// other case, including hidden but not yet prepared, everything is hidden.
				if (!isControlBarShow && isPrepared) {
					showControlBar();
				} else {
					isControlBarShow = false;
					background.setVisibility(View.INVISIBLE);
					coverView.setVisibility(View.GONE);
					videoLock.setVisibility(View.GONE);
					videoSeek.setVisibility(View.GONE);
					videoBright.setVisibility(View.GONE);
					videoVolume.setVisibility(View.GONE);
				}
			}
		});
		root.setOnTouchListener(this);
	}

	/**
	 * When locked, only the lock button is shown, so the user can unlock. Any earlier hide task is
	 * cancelled, so each call restarts the five-second countdown.
	 */
	private void showControlBar() {
		if (isLocked) {
			background.setVisibility(View.INVISIBLE);
			coverView.setVisibility(View.GONE);
			videoBright.setVisibility(View.GONE);
			videoVolume.setVisibility(View.GONE);
			videoSeek.setVisibility(View.GONE);
		} else {
			coverView.setVisibility(View.VISIBLE);
			background.setVisibility(View.VISIBLE);
		}
		videoLock.setVisibility(View.VISIBLE);
		isControlBarShow = true;
		if (timerTask != null) {
			timerTask.cancel();
		}
		// The task runs on the Timer thread, so it posts message 1 to fHandler to change views on
		// the main thread.
		timerTask = new TimerTask() {

			@Override
			public void run() {
				if (isControlBarShow) {
					Message msg = fHandler.obtainMessage(1);
					fHandler.sendMessage(msg);
				}
			}
		};
		showController.schedule(timerTask, 5000);
	}

	/**
	 * Progress is in ms because onPrepared sets the bar's max to the clip duration. Only user
	 * drags seek, since the timer's setProgress calls pass fromUser false.
	 */
	public void onProgressChanged(SeekBar seekbar, int progress,
			boolean fromUser) {
		if (fromUser) {
			mediaPlayer.seekTo(progress);
		}
	}

	public void onStartTrackingTouch(SeekBar seekbar) {
	}

	public void onStopTrackingTouch(SeekBar seekbar) {
		// Seeks again to the final thumb position when the drag ends.
		mediaPlayer.seekTo(seekBar.getProgress());
	}

	@Override
	protected void onStop() {
		// stop() throws IllegalStateException if the player is in a state where stopping is not
		// allowed, for example still preparing. That exception is only logged.
		try {
			if (mediaPlayer != null) {
				mediaPlayer.stop();
			}
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		}
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the foreground ends the activity, so playback never resumes after a pause.
		finish();
	}

	@Override
	protected void onDestroy() {
		// Stops both timers, the dialog, the player and the clock runnable so nothing posts to
		// views after destruction.
		cancelTimer();
		showController.cancel();
		hideVideoProgress();
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		tHandler.removeCallbacks(runnable);
		super.onDestroy();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// The lock toggle swaps its icon. Locking hides every overlay panel, and onScroll then
		// ignores drags. Unlocking shows the overlay without restarting the auto-hide countdown.
		case R.id.video_player_lock:
			if (isLocked) {
				isLocked = false;
				videoLock.setBackgroundResource(R.drawable.movie_player_lock_normal);
				coverView.setVisibility(View.VISIBLE);
				background.setVisibility(View.VISIBLE);
			} else {
				isLocked = true;
				videoLock.setBackgroundResource(R.drawable.movie_player_lock_pressed);
				background.setVisibility(View.INVISIBLE);
				coverView.setVisibility(View.GONE);
				videoBright.setVisibility(View.GONE);
				videoVolume.setVisibility(View.GONE);
				videoSeek.setVisibility(View.GONE);
			}
			break;
		case R.id.Layout_title_left:
			finish();
			break;
		case R.id.video_player_more:
			if (isOpen) {
				isOpen = false;
				moreLayout.setVisibility(View.GONE);
				videoMenu.setBackgroundResource(R.drawable.btn_movie_player_more);
			} else {
				isOpen = true;
				moreLayout.setVisibility(View.VISIBLE);
				videoMenu.setBackgroundResource(R.drawable.movie_player_more_focus);
			}
			break;
		case R.id.video_player_play_download:
			download();
			break;
		case R.id.movie_player_play_state:
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				videoPlay.setBackgroundResource(R.drawable.btn_movie_player_play);
			} else {
				mediaPlayer.start();
				videoPlay.setBackgroundResource(R.drawable.btn_movie_player_pause);
			}
			break;
		// Advances to the next film, wrapping from the last entry to 0. With 3 films, index 2 goes
		// to 0. The title is rebuilt like in initWedgit, the old timer is stopped and loadClip
		// replaces the player.
		case R.id.movie_player_play_next:
			isPrepared = false;
			if (index == filmList.size() - 1) {
				index = 0;
			} else {
				index++;
			}
			Film mFilm = filmList.get(index);
			String filmname = mFilm.getFileName();
			if ("4".equals(mFilm.getSrcFrom()) && !TextUtils.isEmpty(mFilm.getVideotitle())) {
				filmname = mFilm.getVideotitle();
			}
			if (filmname.lastIndexOf(".") != -1) {
				filmname = filmname.substring(0, filmname.lastIndexOf("."));
			}
			filmname = XUtils.processVideoName(filmname);
			videoName.setText(filmname);
			currentPosition = 0;
			cancelTimer();
			loadClip();
			break;
		case R.id.movie_player_push:
			// Sends the current film's file URL, not the playback path used by loadClip, with type
			// 2.
			send2TvPlay(mMainManager, filmList.get(index).getFileUrl(), 2);
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 文件下载
	 */
	protected void download() {
		// Queues the current film for download if enough storage remains. Nothing happens when its
		// file URL is empty.
		long sdSize = FileUtils.getAvailableStoreLong(XUtils.getSdcardPath());
		LogEx.d(tag, "sd size = " + sdSize);
		long fileSize = 0;
		boolean isHasFile = false;
		JSONArray jsonArray = new JSONArray();
		JSONArray typeArray = new JSONArray();
		Film file = filmList.get(index);
		String hcFilePath = file.getFileUrl();
		LogEx.d(tag, "hc File path = " + hcFilePath);
		if (!TextUtils.isEmpty(hcFilePath)) {
			fileSize += file.getlFileSize();
			LogEx.d(tag, "fileSize = " + fileSize + "; sdcard free space = "
					+ sdSize);
			isHasFile = true;
			jsonArray.put(hcFilePath);
			typeArray.put("1");
		}
		if (jsonArray.length() > 0) {
			// At least 20971520 bytes (20 MiB) must remain after the file. With 100 MiB free and a
			// 90 MiB file, 10 MiB would remain, so playback pauses and a dialog is shown instead.
			if (sdSize > fileSize && !(sdSize - fileSize <= 20971520L)) {
				if (mMainManager.downloadFilm(LocalVideoPlayerActivity.this,
						jsonArray, typeArray, XUtils.getDownLoadVideoPath())) {
					if (isHasFile) {
						Intent intent = new Intent();
						intent.putExtra("from_download", "from_download");
						// -1 is the value of RESULT_OK. The "from_download" extra is returned to
						// the caller with it.
						LocalVideoPlayerActivity.this.setResult(-1, intent);
						boolean changeText = changeTextWaiting();
						if (changeText) {
							ToastUtils.showToast(R.string.toast_wifi_status_down);
						} else {
							ToastUtils.showToast(R.string.toast_download_now);
						}
					}
				}
			} else {
				mediaPlayer.pause();
				videoPlay.setBackgroundResource(R.drawable.btn_movie_player_play);
				new CommonDialog(LocalVideoPlayerActivity.this);
				CommonDialog dialog = getCommonDialog(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				params.setMargins(40, 40, 40, 40);
				dialog.getContentView().setLayoutParams(params);
				dialog.getRootView().setBackgroundResource(
						R.drawable.shape_corner);
				dialog.show();
			}
		}
	}
	
	/**
	 * Returns true when Wi-Fi is not connected and the "onlyWifi" preference (default true) is
	 * set. download uses it to choose between its two toasts.
	 */
	public boolean changeTextWaiting() {
		SharedPreferences preferences = getSharedPreferences("setNetWork",
				Context.MODE_PRIVATE);
		Boolean onlyWifi = preferences.getBoolean("onlyWifi", true);
		LogEx.w(tag, "changeTextWaiting onlyWifi:" + onlyWifi);
		if (!NetworkUtil.isWifiConnected(LocalVideoPlayerActivity.this)
				&& onlyWifi) {
			return true;
		}
		return false;
	}

	/**
	 * Fits the surface to the display while keeping the video's aspect ratio. Tall video fills the
	 * height: 720x1280 on a 1080x1920 display gives width 1920*720/1280 = 1080. Wide video fills
	 * the width: 1920x1080 on a 1080-wide display gives height 1080*1080/1920 = 607 after integer
	 * division. A 0 width or height leaves the layout unchanged.
	 */
	public void setScreenSize() {
		int width = mediaPlayer.getVideoWidth();
		int height = mediaPlayer.getVideoHeight();
		if (width != 0 && height != 0) {
			DisplayMetrics dm = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(dm);
			int mSurfaceViewWidth = dm.widthPixels;
			int mSurfaceViewHeight = dm.heightPixels;
			if (width < height) {
				int newWidth = (height == 0) ? 0 : mSurfaceViewHeight * width
						/ height;
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						newWidth, mSurfaceViewHeight);
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				surfaceView.setLayoutParams(params);
			} else {
				int newHeight = (width == 0) ? 0 : mSurfaceViewWidth * height
						/ width;
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						mSurfaceViewWidth, newHeight);
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				surfaceView.setLayoutParams(params);
			}
		}
		// Called from onPrepared, so this also switches the button to its pause icon and removes
		// the loading dialog.
		videoPlay.setBackgroundResource(R.drawable.btn_movie_player_pause);
		hideVideoProgress();
	}

	/**
	 * Shows the blocking loading dialog, replaces any existing player with a new one and starts an
	 * asynchronous prepare of the current film's playback path. onPrepared then sizes the surface,
	 * sets the seek bar range and labels, starts playback and sets isPrepared.
	 */
	private void loadClip() {
		showVideoProgress();
		setVideoCancelable();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		mediaPlayer = new MediaPlayer();
		mediaPlayer.reset();
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnSeekCompleteListener(this);
		mediaPlayer.setOnVideoSizeChangedListener(this);
		mediaPlayer.setOnPreparedListener(new OnPreparedListener() {

			public void onPrepared(MediaPlayer mp) {
				setScreenSize();
				seekBar.setMax(mp.getDuration());
				playTime.setText(toTime(mp.getCurrentPosition()));
				totalTime.setText(toTime(mp.getDuration()));
				startPlay();
				isPrepared = true;
			}
		});
		// The display must be attached before prepare, so video frames go to this surface.
		mediaPlayer.setDisplay(surfaceholder);
		try {
			String url = filmList.get(index).getUrlWgetPath();
			mediaPlayer.setDataSource(this, Uri.parse(url));
			// prepareAsync returns at once. The prepared, error and completion callbacks arrive
			// later on this thread's looper.
			mediaPlayer.prepareAsync();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The dialog ignores the default cancel, but a back key press while loading closes both the
	 * dialog and the activity. Returning false does not consume the key.
	 */
	private void setVideoCancelable() {
		videoProgressDialog.setCancelable(false);
		videoProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (KeyEvent.KEYCODE_BACK == keyCode
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					LocalVideoPlayerActivity.this.hideVideoProgress();
					LocalVideoPlayerActivity.this.finish();
				}
				return false;
			}
		});
	}

	private void showVideoProgress() {
		if (videoProgressDialog != null) {
			videoProgressDialog.show();
		}
	}

	private void hideVideoProgress() {
		if (videoProgressDialog != null) {
			videoProgressDialog.dismiss();
		}
	}

	/**
	 * Formats milliseconds as mm:ss, or hh:mm:ss from one hour up. 3723000 ms is 3723 s, which
	 * gives 62 minutes and hour 1, then second 3 and minute 2, so "01:02:03". 59000 ms gives
	 * "00:59".
	 */
	public String toTime(int time) {
		int minute;
		int hour;
		int second;
		int timeTemp;
		timeTemp = time / 1000;
		minute = timeTemp / 60;
		hour = minute / 60;
		second = timeTemp % 60;
		minute = minute % 60;
		if (hour == 0) {
			return String.format("%02d:%02d", minute, second);
		} else {
			return String.format("%02d:%02d:%02d", hour, minute, second);
		}
	}

	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
	}

	public void onSeekComplete(MediaPlayer mp) {
	}

	/**
	 * Returning true marks the error as handled, so MediaPlayer does not follow it with
	 * onCompletion. The player is released and the activity closes.
	 */
	public boolean onError(MediaPlayer mp, int what, int extra) {
		ToastEx.makeText(this, R.string.toast_not_support_video,
				Toast.LENGTH_SHORT).show();
		isPrepared = false;
		cancelTimer();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		hideVideoProgress();
		finish();
		return true;
	}

	/**
	 * The end of a clip closes the activity. It does not advance to the next film.
	 */
	public void onCompletion(MediaPlayer mp) {
		isPrepared = false;
		cancelTimer();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		finish();
	}

	/**
	 * Main-thread side of the auto-hide timer. Message 1, the same value as UPDATE_PROGRESS, hides
	 * every overlay panel and clears isControlBarShow.
	 */
	private Handler fHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE_PROGRESS:
				background.setVisibility(View.INVISIBLE);
				coverView.setVisibility(View.GONE);
				videoLock.setVisibility(View.GONE);
				videoBright.setVisibility(View.GONE);
				videoVolume.setVisibility(View.GONE);
				videoSeek.setVisibility(View.GONE);
				isControlBarShow = false;
				break;
			}
		}
	};

	Runnable contrlShow = new Runnable() {

		@Override
		public void run() {
			background.setVisibility(View.INVISIBLE);
			coverView.setVisibility(View.GONE);
			isControlBarShow = false;
			fHandler.postDelayed(contrlShow, 5000);
		}
	};

	/**
	 * cancel stops pending runs, and purge drops cancelled tasks from the queue.
	 */
	private void cancelTimer() {
		if (progressTimer != null) {
			progressTimer.cancel();
			progressTimer.purge();
			progressTimer = null;
		}
	}

	/**
	 * Every second, after a one-second delay, polls the player on the Timer thread. It updates
	 * currentPosition and totalDuration and sends the position to mHandler. Nothing is sent while
	 * paused or unprepared.
	 */
	private void startProgressUpdate() {
		cancelTimer();
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				// Reads the field once, so the null check and the calls below use the same
				// instance even if the main thread nulls the field.
				MediaPlayer player = mediaPlayer;
				if (player != null && isPrepared) {
					boolean isPlaying = false;
					try {
						isPlaying = player.isPlaying();
						if (isPlaying) {
							currentPosition = player.getCurrentPosition();
							totalDuration = player.getDuration();
							mHandler.obtainMessage(UPDATE_PROGRESS,
									currentPosition, 0).sendToTarget();
						}
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
				}
			}
		};
		progressTimer = new Timer();
		progressTimer.schedule(timerTask, 1000, 1000);
	}

	/**
	 * Static, holding the activity only through a SoftReference, so pending messages do not keep a
	 * finished activity strongly reachable. arg1 carries the position in ms.
	 */
	private static class LocalVideoPlayerHandler extends Handler {

		private SoftReference<Activity> mActivity;

		public LocalVideoPlayerHandler(Activity act) {
			mActivity = new SoftReference<Activity>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			if (mActivity.get() == null
					|| !(mActivity.get() instanceof LocalVideoPlayerActivity)) {
				return;
			}
			LocalVideoPlayerActivity activity = (LocalVideoPlayerActivity) mActivity
					.get();
			switch (msg.what) {
			case UPDATE_PROGRESS:
				activity.seekBar.setProgress(msg.arg1);
				activity.playTime.setText(activity.toTime(msg.arg1));
				break;
			}
		}
	}

	/**
	 * The isPlaying guard prevents a second start and a second progress timer.
	 */
	private void startPlay() {
		if (!mediaPlayer.isPlaying()) {
			mediaPlayer.start();
			startProgressUpdate();
		}
	}

	/**
	 * Called on finger up. Clearing the mode flags and zeroing OldMoveX/OldMoveY lets the next
	 * drag pick a new mode and baseline.
	 */
	private void endGesture() {
		isVideo = false;
		isVoice = false;
		isBright = false;
		OldMoveX = 0;
		OldMoveY = 0;
		videoBright.setVisibility(View.GONE);
		videoVolume.setVisibility(View.GONE);
		videoSeek.setVisibility(View.GONE);
	}

	/**
	 * percent is the fraction of screen height moved since the last callback, positive for upward
	 * moves. It is scaled by the max volume and added to the current stream volume. With max 15,
	 * current 5 and a 0.2 drag, the result is 8, shown as 53%.
	 */
	private void setVoiceNum(float percent) {
		mVolume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		if (mVolume < 0) {
			mVolume = 0;
		}
		float tmpVolume = percent * mMaxVolume + mVolume;
		mVolume = (int) tmpVolume;
		// tmpVolume is clamped separately from mVolume and only feeds the percentage label.
		tmpVolume = Math.max(0, tmpVolume);
		tmpVolume = Math.min(tmpVolume, mMaxVolume);
		if (mVolume > mMaxVolume) {
			mVolume = mMaxVolume;
		} else if (mVolume < 0) {
			mVolume = 0;
		}
		videoVolume.setVisibility(View.VISIBLE);
		videoBright.setVisibility(View.GONE);
		videoSeek.setVisibility(View.GONE);
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVolume, 0);
		textVolume.setText((int) (tmpVolume * 100 / mMaxVolume) + "%");
	}

	/**
	 * screenBrightness -1 means the window follows the system setting. A first slide from there
	 * starts from the system brightness setting. The result stays within 0.01..1.0.
	 */
	private void onBrightnessSlide(float percent) {
		WindowManager.LayoutParams lpa = getWindow().getAttributes();
		mBrightness = lpa.screenBrightness;
		if (mBrightness < 0) {
			mBrightness = Settings.System.getInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS, 255) / 255f;
		}
		videoBright.setVisibility(View.VISIBLE);
		videoVolume.setVisibility(View.GONE);
		videoSeek.setVisibility(View.GONE);
		// A change of 0.1 from 0.5 gives 0.6, shown as "60%". The value is kept only on this
		// window's attributes.
		lpa.screenBrightness = mBrightness + percent;
		if (lpa.screenBrightness > 1.0f)
			lpa.screenBrightness = 1.0f;
		else if (lpa.screenBrightness < 0.01f)
			lpa.screenBrightness = 0.01f;
		getWindow().setAttributes(lpa);
		textBright.setText((int) (lpa.screenBrightness * 100) + "%");
	}

	/**
	 * Only the sign of distanceX is used. A positive value (finger moved left) rewinds by 1000 ms
	 * per scroll callback, a negative one fast-forwards. The result is clamped to
	 * 0..totalDuration, which is still 0 until the progress timer's first poll.
	 */
	private void onVideoSpeed(float distanceX) {
		videoBright.setVisibility(View.GONE);
		videoVolume.setVisibility(View.GONE);
		videoSeek.setVisibility(View.VISIBLE);
		if (distanceX > 0) {
			imgSeek.setBackgroundResource(R.drawable.music_play_popup_seek_rewind);
			currentPosition = currentPosition - 1000;
		} else if (distanceX < 0) {
			imgSeek.setBackgroundResource(R.drawable.music_play_popup_seek_fastforward);
			currentPosition = currentPosition + 1000;
		}
		if (currentPosition >= totalDuration) {
			currentPosition = totalDuration;
		} else if (currentPosition <= 0) {
			currentPosition = 0;
		}
		mediaPlayer.seekTo(currentPosition);
		textSeek.setText(toTime(currentPosition) + "/"
				+ toTime(totalDuration));
	}

	public boolean onTouch(View v, MotionEvent event) {
		// Events the detector consumes return here. Only unconsumed events reach the finger-up
		// check below.
		if (mGestureDetector.onTouchEvent(event)) {
			return true;
		}

		// 处理手势结束
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_UP:
			endGesture();
			break;
		}

		return super.onTouchEvent(event);
	}

	/**
	 * Maps drags to seek, volume or brightness. A double tap is consumed with no other action.
	 */
	private class MyGestureListener extends SimpleOnGestureListener {

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {

			// While locked, drags change nothing.
			if (isLocked) {
				return super.onScroll(e1, e2, distanceX, distanceY);
			}
			downX = e1.getX();
			downY = e1.getY();
			moveX = e2.getX();
			moveY = e2.getY();
			
			// First callback of a drag: start the incremental deltas from the touch-down point.
			if (OldMoveX == 0) {
				OldMoveX = downX;
				OldMoveY = downY;
			}
			int mScreenWidth = getWindowManager().getDefaultDisplay()
					.getWidth();
			int mScreenHeight = getWindowManager().getDefaultDisplay()
					.getHeight();
			float Y = moveY - downY;// 移动坐标
			float X = moveX - downX;

			// A mostly horizontal drag seeks, unless this drag already changes volume or
			// brightness. Otherwise a vertical drag that started in the right quarter changes
			// volume and one from the left quarter changes brightness. With a 1080-pixel width
			// those bounds are 810 and 270, and drags from the middle half do nothing.
			if (Math.abs(Y) < Math.abs(X) && !isVoice && !isBright) {
				// The delta since the previous callback is passed as a fraction of the screen
				// size, and OldMoveX/OldMoveY then move to the current point.
				onVideoSpeed((OldMoveX - moveX)
						/ mScreenWidth);
				OldMoveX = moveX;
				isVideo = true;
			} else {
				if (downX > mScreenWidth * 3 / 4 && !isVideo && !isBright) {
					setVoiceNum((OldMoveY - moveY) / mScreenHeight);
					OldMoveY = moveY;
					isVoice = true;
				} else if (downX < mScreenWidth / 4 && !isVideo && !isVoice) {
					onBrightnessSlide((OldMoveY - moveY) / mScreenHeight);
					OldMoveY = moveY;
					isBright = true;
				}
			}
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Stops polling and releases the player before the activity closes.
		cancelTimer();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		hideProgress();
		finish();
		LogEx.e(tag, "finish");
		super.onBackPressed();
	}

}
