/*
 * Plays a list of Music entries on the phone, taken from MusicDataMar and starting at the intent's
 * "index" extra, and also offers push-to-TV and download for the current track. LocalMusicPlayer
 * owns the MediaPlayer and the current index; the activity attaches the prepared and error
 * listeners, sends button presses to it, and redraws through onRefleshView whenever the index
 * changes. A Timer thread posts a message every second to a main-thread Handler, which copies
 * duration and position into the seek bar and time labels. A call-state listener pauses and
 * resumes playback around phone calls. A popup list dialog lets the user jump to any track and
 * takes over the refresh callback while it exists.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Music;
import com.talletia.xinghomecloud.xhcc.sdk.manager.MainManager;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.ui.common.view.PopupDialog;
import com.talletia.xinghomecloud.xhcc.ui.main.local.mar.MusicDataMar;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;
import com.talletia.xinghomecloud.xhcc.util.HcImageLoader;
import com.talletia.xinghomecloud.xhcc.util.NetworkUtil;
import com.talletia.xinghomecloud.xhcc.util.ToastUtils;
import com.talletia.xinghomecloud.xhcc.util.XUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

public class LocalMusicPlayerActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, LocalMusicPlayer.OnIonReFresh {
    private static final String tag = LocalMusicPlayerActivity.class.getSimpleName();
    private MainManager mMainManager;
    private AudioManager mAm;
    private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener;
    private List<Music> musicList = null;
    private int index;
    private LocalMusicPlayer localMusicPlayer;

    /**
     * Current play mode, starting at 1 (round-play). The mode button cycles random → round-play →
     * single → random, and each step pushes the new value into the player with setType.
     */
    private int MODE_TYPE = 1;
    private int MODE_TYPE_RANDOM = 0;
    private int MODE_TYPE_ROUNDPLAY = 1;
    private int MODE_TYPE_SINGLE = 2;
    /**
     * Holds what isMusicActive() returned when audio focus was last requested; focus is abandoned
     * only when this is true, because only then was a request made.
     */
    private boolean vIsActive;
    /**
     * Guards closePlayer so LocalMusicPlayer.close runs only once, although back, the title back
     * button and onDestroy all call closePlayer.
     */
    private boolean mPlayerClosed;
    private MobliePhoneStateListener mPhoneStateListener;

    private LinearLayout backImg;
    private TextView textMusicName;
    private TextView textMusicAuthor;
    private ImageView playList;
    private ImageView musicImg, pushImg, downloadImg,
            modeImg, previousMusic, playMusic, nextMusic;

    private SeekBar seekBar;
    private TextView textPlayTime, textTotalTime;

    private Music music;
    private String mCacheDir;
    /**
     * One builder shared by getCachePath, which empties it after each use so the next path does
     * not start with the previous one.
     */
    private StringBuilder stringBuilder = new StringBuilder();

    /**
     * Created in onCreate on the main thread, so its messages are handled there. That lets the
     * Timer thread update views indirectly, because it only posts what 0 messages.
     */
    class MusicHandler extends Handler {

        public MusicHandler() {
        }

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        if (localMusicPlayer.mediaPlayer != null) {
                            // Duration and position are in milliseconds and become the seek bar's
                            // max and progress directly. They are divided by 1000 only for the
                            // labels: a position of 215000 ms shows as "03:35".
                            int mMax = localMusicPlayer.mediaPlayer.getDuration();
                            seekBar.setMax(mMax);
                            textTotalTime.setText(getPlayInfo(mMax / 1000));
                            int position = localMusicPlayer.mediaPlayer.getCurrentPosition();
                            seekBar.setProgress(position);
                            textPlayTime.setText(getPlayInfo(position / 1000));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }


    private Timer timer;
    private TimerTask timerTask;
    private MusicHandler musicHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_music_player);
        mMainManager = new MainManager();

        // Listens to call state so MobliePhoneStateListener can pause on ringing or off-hook and
        // resume on idle; onDestroy removes it with LISTEN_NONE.
        TelephonyManager telManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        mPhoneStateListener = new MobliePhoneStateListener();
        telManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        musicList = new ArrayList<Music>();
        // The activity keeps its own ArrayList filled from MusicDataMar's current data. The
        // player, the adapter and onRefleshView all index into this same list.
        musicList.addAll(MusicDataMar.getInstance().getData());

        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to 0, the first track, when the extra is absent.
            index = getIntent().getIntExtra("index", 0);
        }
        initView();
        mCacheDir = XUtils.getCacheDir();
        localMusicPlayer = new LocalMusicPlayer(musicList);
        localMusicPlayer.setOnIonReFresh(this);
        // The error and prepared listeners are attached after the index is set and before start(),
        // so they are in place for the first track.
        localMusicPlayer.setIndex(index);
        // Returning true marks the error as handled, so MediaPlayer does not go on to call its
        // completion listener. The total-time label is reset and the player moves on as the next
        // button does.
        localMusicPlayer.mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                textTotalTime.setText("00:00");
                onClick(nextMusic);
                return true;
            }
        });
        // Playback begins only once the track is prepared. The same callback hides the progress
        // shown at the end of onCreate and by the next and previous buttons.
        localMusicPlayer.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                hideProgress();
            }
        });
        localMusicPlayer.start();
        musicHandler = new MusicHandler();
        timer = new Timer();
        timerTask = new TimerTask() {

            public void run() {
                Message message = new Message();
                message.what = 0;
                musicHandler.sendMessage(message);
            }
        };
        // First tick after 500 ms, then one every 1000 ms. onDestroy cancels both the timer and
        // the task.
        timer.schedule(timerTask, 500, 1000);

        // Fills in the title, artist and cover for the starting index before the first prepare
        // finishes, then shows progress until onPrepared hides it.
        onRefleshView(index);
        showProgress();
    }

    private void initView() {

        backImg = (LinearLayout) findViewById(R.id.player_title_back);
        textMusicName = (TextView) findViewById(R.id.music_info_name);
        textMusicAuthor = (TextView) findViewById(R.id.music_info_author);
        playList = (ImageView) findViewById(R.id.music_menu_list);

        musicImg = (ImageView) findViewById(R.id.music_info_img);
        pushImg = (ImageView) findViewById(R.id.music_player_push);
        downloadImg = (ImageView) findViewById(R.id.music_player_download);
        modeImg = (ImageView) findViewById(R.id.music_player_mode);
        previousMusic = (ImageView) findViewById(R.id.music_player_previous);
        playMusic = (ImageView) findViewById(R.id.music_player_play_state);
        nextMusic = (ImageView) findViewById(R.id.music_player_next);

        seekBar = (SeekBar) findViewById(R.id.music_player_seekBar);
        textPlayTime = (TextView) findViewById(R.id.music_player_playtime);
        textTotalTime = (TextView) findViewById(R.id.music_player_totaltime);

        backImg.setOnClickListener(this);
        playList.setOnClickListener(this);
        pushImg.setOnClickListener(this);
        downloadImg.setOnClickListener(this);
        modeImg.setOnClickListener(this);
        previousMusic.setOnClickListener(this);
        playMusic.setOnClickListener(this);
        nextMusic.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Runs on every onResume. It first abandons any focus request made by the previous call, whose
     * listener is about to be replaced. It then asks for transient focus on STREAM_MUSIC only when
     * some music is already active. The focus listener does nothing and the request result is not
     * acted on.
     */
    private void pauseMusic() {
        if (vIsActive) {
            mAm.abandonAudioFocus(mAudioFocusChangeListener);
        }
        mAm = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        vIsActive = mAm.isMusicActive();
        mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
            }
        };
        if (vIsActive) {
            int mRequestResult = mAm.requestAudioFocus(
                    mAudioFocusChangeListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            if (mRequestResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            }
        }
    }

    @Override
    protected void onResume() {
        pauseMusic();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Teardown order: give up focus, stop call-state callbacks so they no longer reach the
        // player, close the player once, then cancel the timer so no further ticks are posted.
        super.onDestroy();
        if (vIsActive) {
            mAm.abandonAudioFocus(mAudioFocusChangeListener);
        }
        TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        telManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        closePlayer();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }


    @Override
    public void onBackPressed() {
        // Closes the player here as well; closePlayer's flag makes the later call from onDestroy a
        // no-op.
        closePlayer();
        this.finish();
    }

    private void closePlayer() {
        if (!mPlayerClosed) {
            mPlayerClosed = true;
            localMusicPlayer.close();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.player_title_back:
                closePlayer();
                this.finish();
                break;
            case R.id.music_menu_list:
                showMusicList();
                break;
            case R.id.music_player_download:
                downloadToMobile();
                break;
            case R.id.music_player_push:
                // Sends the URL of the track shown by onRefleshView, with type 3, to
                // BaseActivity's send2TvPlay.
                send2TvPlay(mMainManager, music.getMusicUrl(), 3);
                break;
            case R.id.music_player_mode:
                if (MODE_TYPE == MODE_TYPE_RANDOM) {
                    MODE_TYPE = MODE_TYPE_ROUNDPLAY;
                    localMusicPlayer.setType(MODE_TYPE);
                    modeImg.setBackgroundResource(R.drawable.btn_music_player_mode_roundplay);
                    ToastUtils.showToastCenter(getString(R.string.text_music_order));
                } else if (MODE_TYPE == MODE_TYPE_ROUNDPLAY) {
                    MODE_TYPE = MODE_TYPE_SINGLE;
                    localMusicPlayer.setType(MODE_TYPE);
                    modeImg.setBackgroundResource(R.drawable.btn_music_player_mode_single);
                    ToastUtils.showToastCenter(getString(R.string.text_music_single));
                } else if (MODE_TYPE == MODE_TYPE_SINGLE) {
                    MODE_TYPE = MODE_TYPE_RANDOM;
                    localMusicPlayer.setType(MODE_TYPE);
                    modeImg.setBackgroundResource(R.drawable.btn_music_player_mode_random);
                    ToastUtils.showToastCenter(getString(R.string.text_music_random));
                }
                break;
            case R.id.music_player_play_state:
                // The icon is chosen from isPlaying after pause() returns: the pause icon while
                // playing, the play icon otherwise.
                localMusicPlayer.pause();
                if (localMusicPlayer.mediaPlayer.isPlaying()) {
                    playMusic.setBackgroundResource(R.drawable.btn_music_player_pause);
                } else {
                    playMusic.setBackgroundResource(R.drawable.btn_music_player_play);
                }
                break;
            case R.id.music_player_previous:
                // In single mode, last() is given round-play instead, for this step only. setType
                // still stores single in the player, so the chosen mode stays single; round-play
                // and random are passed through unchanged.
                int tmpType = MODE_TYPE;
                showProgress();
                localMusicPlayer.setType(MODE_TYPE);
                if (MODE_TYPE == MODE_TYPE_SINGLE) {
                    tmpType = MODE_TYPE_ROUNDPLAY;
                }
                localMusicPlayer.last(tmpType);
                // Redraws for whatever index last() moved to and shows the pause icon, since a new
                // track will start once prepared.
                onRefleshView(localMusicPlayer.getIndex());
                this.playMusic.setBackgroundResource(R.drawable.btn_music_player_pause);
                break;
            case R.id.music_player_next:
                showProgress();
                localMusicPlayer.setType(MODE_TYPE);
                // Same mode swap as the previous button: single becomes round-play only for the
                // argument to next().
                int tmp = MODE_TYPE;
                if (MODE_TYPE == MODE_TYPE_SINGLE) {
                    tmp = MODE_TYPE_ROUNDPLAY;
                }
                localMusicPlayer.next(tmp);
                onRefleshView(localMusicPlayer.getIndex());
                this.playMusic.setBackgroundResource(R.drawable.btn_music_player_pause);
                break;
            default:
                break;
        }
    }

    private void downloadToMobile() {
        long sdSize = FileUtils.getAvailableStoreLong(XUtils.getSdcardPath());
        long fileSize = music.getMusicOriginalSize();
        // Downloads only when free space exceeds the file size by more than 20 MB. Example: 100 MB
        // free and an 85 MB file leave 15 MB, which is ≤ 20 MB, so the bottom dialog is shown
        // instead.
        if (sdSize > fileSize && !(sdSize - fileSize <= 20 * 1024 * 1024)) {
            JSONArray jsonArray = new JSONArray();
            JSONArray typeArray = new JSONArray();
            String hcFilePath = music.getMusicUrl();
            jsonArray.put(hcFilePath);
            typeArray.put("1");
            // Requests a download of this single track, as type "1", into the music download path.
            // On success the activity sets RESULT_OK with "from_download" so its caller can tell a
            // download was started.
            if (mMainManager.downloadFilm(this, jsonArray,
                    typeArray, XUtils.getDownLoadMusicPath())) {
                Intent intent = new Intent();
                intent.putExtra("from_download", "from_download");
                setResult(RESULT_OK, intent);
                if (changeTextWaiting()) {
                    ToastUtils.showToast(R.string.toast_wifi_status_down);
                } else {
                    ToastUtils.showToast(R.string.toast_download_now);
                }
            }
        } else {
            getCommonDialog(this).showAtBottom();
        }
    }

    /**
     * Returns true when the "onlyWifi" preference (default true when unset) is on and Wi-Fi is not
     * connected. In that case the toast says the download will wait for Wi-Fi.
     */
    public boolean changeTextWaiting() {
        Boolean onlyWifi = getSharedPreferences("setNetWork", Context.MODE_PRIVATE).getBoolean("onlyWifi", true);
        LogEx.w(tag, "changeTextWaiting onlyWifi:" + onlyWifi);
        if (!NetworkUtil.isWifiConnected(this) && onlyWifi) {
            return true;
        }
        return false;
    }

    private void showMusicList() {
        MusicListDialog dialog = new MusicListDialog(this);
        dialog.showAtBottom();
    }

    private String getCachePath(Music music) {
        // Builds mCacheDir + separator + musicId, e.g. "<cacheDir>/42" for id 42, then clears the
        // shared builder.
        String cachePath = stringBuilder.append(mCacheDir).append(File.separator).append(music.getMusicId()).toString();
        stringBuilder.setLength(0);
        return cachePath;
    }


    private void onRefleshView(int index) {
        // Also updates the music field that the push and download buttons use. The extension is
        // cut at the last dot only when the dot is after the first character: "song.mp3" shows
        // "song", while ".mp3" is shown whole.
        music = musicList.get(index);
        String name = music.getMusicName();
        int nameIndex = name.lastIndexOf(".");
        if (nameIndex > 0) {
            String songName = name.substring(0, nameIndex);
            textMusicName.setText(songName);
        } else {
            textMusicName.setText(name);
        }

        if (!TextUtils.isEmpty(music.getMusicActor())) {
            textMusicAuthor.setText(music.getMusicActor());
        } else {
            textMusicAuthor.setText(R.string.text_music_unknown);
        }
        // The default poster is set first so the previous track's cover is not left showing. It is
        // replaced only when a thumbnail URL exists and the loader fills musicImg.
        musicImg.setImageResource(R.drawable.music_play_default_post);
        if (!TextUtils.isEmpty(music.getThumbNailUrl())) {
            HcImageLoader.getInstance().loadImage(music.getThumbNailUrl(), getCachePath(music), music.getMusicId(), musicImg, false, index, -1, -1);
        }
        // Labels and seek bar are reset to zero for the new track; the next timer tick fills in
        // real values.
        textPlayTime.setText("00:00");
        textTotalTime.setText("00:00");
        seekBar.setProgress(0);
    }

    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {

    }

    public void onStartTrackingTouch(SeekBar bar) {
    }

    /**
     * Seeks only when the user lifts the finger, not while dragging. Progress is in milliseconds
     * because the timer sets the bar's max to the duration.
     */
    public void onStopTrackingTouch(SeekBar bar) {
        int progress = seekBar.getProgress();
        localMusicPlayer.mediaPlayer.seekTo(progress);
    }

    /**
     * Takes whole seconds. Under an hour it gives mm:ss, e.g. 215 → "03:35"; otherwise hh:mm:ss,
     * e.g. 3725 → minute 62, hour 1, second 5, minute 2 → "01:02:05".
     */
    private String getPlayInfo(int time) {
        int second, minute, hour;
        String data = "00:00";
        minute = time / 60;
        hour = minute / 60;
        second = time % 60;
        minute = minute % 60;
        if (hour == 0) {
            data = String.format("%02d:%02d", minute, second);
        } else {
            data = String.format("%02d:%02d:%02d", hour, minute, second);
        }
        return data;
    }

    @Override
    public void ionReFresh() {
        onRefleshView(localMusicPlayer.getIndex());
    }


    /********************************
     * 电话状态监听
     **************************************************/
    private class MobliePhoneStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Off-hook has no break, so it falls through to the ringing case and both pause
            // playback.
            switch (state) {
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    //如果电话响起来，自动暂停音乐播放
                case TelephonyManager.CALL_STATE_RINGING:
                    localMusicPlayer.mediaPlayer.pause();
                    playMusic.setBackgroundResource(R.drawable.btn_music_player_play);
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    //如果电话挂起，自动继续音乐播放
                    localMusicPlayer.mediaPlayer.start();
                    playMusic.setBackgroundResource(R.drawable.btn_music_player_pause);
                    break;
            }
        }
    }

    /**
     * Popup track list. The constructor registers the dialog as the player's refresh listener in
     * the activity's place, so later track changes redraw both the player view and the highlighted
     * row.
     */
    class MusicListDialog extends PopupDialog implements AdapterView.OnItemClickListener, LocalMusicPlayer.OnIonReFresh {
        private ListView listView;
        private TextView listTitle;
        private MyMusicListAdapter myAdapter;
        private Context mContext;

        public MusicListDialog(Context context) {
            super(context);
            mContext = context;
            super.setContentView(R.layout.music_player_play_list);
            init();
            localMusicPlayer.setOnIonReFresh(this);
        }

        public void init() {
            listTitle = (TextView) findViewById(R.id.music_player_list_title);
            listView = (ListView) findViewById(R.id.music_player_list);
            // The title is formatted with the number of tracks in musicList.
            listTitle.setText(String.format(getString(R.string.text_music_list_size), musicList.size()));
            myAdapter = new MyMusicListAdapter(mContext);
            listView.setAdapter(myAdapter);
            // Scrolls the list so the playing track is visible when the dialog opens.
            listView.setSelection(localMusicPlayer.getIndex());
            listView.setOnItemClickListener(this);
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Makes the tapped row current and starts it. It then redraws the rows so the
            // highlight moves, and updates the main view for that position.
            localMusicPlayer.setIndex(position);
            music = musicList.get(position);
            localMusicPlayer.start();
            myAdapter.notifyDataSetChanged();
            onRefleshView(position);
        }

        @Override
        public void ionReFresh() {
            onRefleshView(localMusicPlayer.getIndex());
            myAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Reads musicList directly, so row positions are the same indices the player uses; the item id
     * is just the position.
     */
    private class MyMusicListAdapter extends BaseAdapter {
        private Context mContext;

        public MyMusicListAdapter(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            return musicList.size();
        }

        @Override
        public Object getItem(int position) {
            return musicList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // New row views are inflated once and their children are cached in a ViewHolder tag;
            // recycled rows reuse that holder.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.music_player_list_item, null);
                viewHolder.musicName = (TextView) view.findViewById(R.id.item_music_name);
                viewHolder.musicAuthor = (TextView) view.findViewById(R.id.item_music_author);
                viewHolder.musicTime = (TextView) view.findViewById(R.id.item_music_time);
                viewHolder.musicPlaying = (ImageView) view.findViewById(R.id.item_music_playing_icon);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            Music music = new Music();
            music = musicList.get(position);

            viewHolder.musicName.setText(music.getMusicName());
            if (TextUtils.isEmpty(music.getMusicActor())) {
                viewHolder.musicAuthor.setText(R.string.text_music_unknown);
            } else {
                viewHolder.musicAuthor.setText(music.getMusicActor());
            }

            if (!TextUtils.isEmpty(music.getMusicDuration())) {
                viewHolder.musicTime.setText(music.getMusicDuration());
            } else {
                viewHolder.musicTime.setText(R.string.text_music_unknown);
            }

            // The row matching the player's index is highlighted. While playing, the foreground
            // image is cleared and an animated background is started. When paused, the background
            // is removed and a fixed frame image is shown.
            if (localMusicPlayer.getIndex() == position) {
                viewHolder.musicName.setTextColor(getResources().getColor(R.color.music_player_list_item_select));
                viewHolder.musicTime.setTextColor(getResources().getColor(R.color.music_player_list_item_select));
                viewHolder.musicAuthor.setTextColor(getResources().getColor(R.color.music_player_list_item_select));
                viewHolder.musicPlaying.setVisibility(View.VISIBLE);
                if (localMusicPlayer.mediaPlayer.isPlaying()) {
                    viewHolder.musicPlaying.setImageResource(0);
                    viewHolder.musicPlaying.setBackgroundResource(R.anim.music_play_ani);
                    AnimationDrawable l_Anim = (AnimationDrawable) viewHolder.musicPlaying.getBackground();
                    l_Anim.start();
                } else {
                    viewHolder.musicPlaying.clearAnimation();
                    viewHolder.musicPlaying.setBackgroundResource(0);
                    viewHolder.musicPlaying.setImageResource(R.drawable.music_ani_3);
                }

            } else {
                // Non-current rows get their colors set again and the icon hidden, because a
                // recycled view may still carry the highlight from an earlier position.
                viewHolder.musicName.setTextColor(getResources().getColor(R.color.backup_tips_color));
                viewHolder.musicTime.setTextColor(getResources().getColor(R.color.online_film_instruction));
                viewHolder.musicAuthor.setTextColor(getResources().getColor(R.color.online_film_instruction));
                viewHolder.musicPlaying.setVisibility(View.INVISIBLE);
            }
            return view;
        }

        class ViewHolder {
            TextView musicName;
            TextView musicAuthor;
            TextView musicTime;
            ImageView musicPlaying;
        }
    }
}
