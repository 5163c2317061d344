/*
 * Plays a list of Music items through one MediaPlayer. start resets the player, loads the item at
 * index and prepares it asynchronously, and onPrepared begins playback. On completion, next moves
 * index according to the stored mode, restarts, then notifies the optional refresh listener. The
 * list must be non-empty and index in range before start. After close, the player is released.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.media.MediaPlayer;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Music;

import java.util.List;
import java.util.Random;

public class LocalMusicPlayer implements MediaPlayer.OnPreparedListener,MediaPlayer.OnCompletionListener {
	private final static String tag = LocalMusicPlayer.class.getSimpleName();

	/**
	 * next and last compare their argument with these values; the type field is used only by
	 * onCompletion through getType.
	 */
	private int MODE_TYPE_RANDOM = 0; // 随机播放
	private int MODE_TYPE_ROUNDPLAY = 1; // 循环播放
	private int MODE_TYPE_SINGLE = 2; // 单曲播放
	private int type = MODE_TYPE_ROUNDPLAY; // 默认循环播放
	/**
	 * Position in musicList, shared by start, next and last; callers may set it with setIndex
	 * before start.
	 */
	private int index;
	private Music music;

	private OnIonReFresh mOnIonReFresh;
	public MediaPlayer mediaPlayer = new MediaPlayer();
	private List<Music> musicList;
	
	public LocalMusicPlayer(List<Music> musicList) {
		this.mediaPlayer.setOnPreparedListener(this); // 异步准备监听器
		this.mediaPlayer.setOnCompletionListener(this); // 播放结束监听器
		this.mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				LogEx.e(tag, "onError what=" + what + " extra=" + extra);
				return true; // handled, so onCompletion is not called
			}
		});
		this.musicList = musicList;
	}

	public void start() {
		try {
			// Resetting first lets the player take a new source whatever state it was in.
			mediaPlayer.reset(); // 复位
			music = musicList.get(getIndex()); // 拿到音乐
			String dataSource = music.getUrlWgetPath(); // 获得音乐的路径
			mediaPlayer.setDataSource(dataSource); // 赋值给MediaPlayer
			// Returns at once; sound begins only when onPrepared fires.
			mediaPlayer.prepareAsync(); // 准备播放
		} catch (Exception e) {
			LogEx.e(tag, "setDataSource");
		}
	}

	public void next(int type) {
		if (type == MODE_TYPE_RANDOM) { // 随机播放
			Random rand = new Random();
			// May pick the current index again.
			index = rand.nextInt(musicList.size());
		} else if (type == MODE_TYPE_ROUNDPLAY) { // 循环播放
			// Wraps forward, e.g. with 5 items index 4 becomes 0.
			index = (index == musicList.size() - 1) ? 0 : index + 1;
		} else if (type == MODE_TYPE_SINGLE) { // 单曲播放
			
		}
		start();
	}

	public void last(int type) {
		if (type == MODE_TYPE_RANDOM) { // 随机播放
			Random rand = new Random();
			index = rand.nextInt(musicList.size());
		} else if (type == MODE_TYPE_ROUNDPLAY) { // 循环播放
			// Wraps backward, e.g. index 0 with 5 items becomes 4.
			index = (index == 0) ? musicList.size() - 1 : index - 1;
		} else if (type == MODE_TYPE_SINGLE) { // 单曲播放

		}
		start();
	}

	public void pause() {
		// Toggles: pauses while playing and resumes otherwise.
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		} else {
			mediaPlayer.start();
		}
	}

	public void stop() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
	}

	public void close() {
		mediaPlayer.stop();
		// After release, this instance must not be used again.
		mediaPlayer.release();
	}
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setOnIonReFresh(OnIonReFresh ionReFresh) {
		mOnIonReFresh = ionReFresh;
	}

	public void removeOnIonReFresh() {
		mOnIonReFresh = null;
	}

	// 播放结束监听器
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Advances before notifying, so the listener reads the new index through getIndex.
		next(getType());
		if(mOnIonReFresh!=null){
			mOnIonReFresh.ionReFresh();
		}
	}
	
	//异步准备监听器
	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
	}
	
	/**
	 * Callback fired after a track ends and the next one has been started.
	 */
	public interface OnIonReFresh {
		public void ionReFresh();
	}
}
