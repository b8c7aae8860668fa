/*
 * Plays one video, passed in the launching intent, full screen on a SurfaceView, with a header and
 * footer of controls that hide themselves after a delay. The activity lifecycle owns the
 * MediaPlayer. onResume creates a fresh player and onPause releases it, while playback starts once
 * both a player and a created surface exist, from whichever of onResume or surfaceCreated comes
 * second. After prepareAsync, the prepared callback starts playback and sizes the surface. One
 * Handler then drives a once-a-second progress refresh and the auto-hide of the controls.
 * mPlayState and mIsPrepared gate seeking and resuming.
 */
package com.netease.nim.uikit.common.collection.viewer;

import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.collection.model.CollectionVideo;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.data.model.BaseCommonVideoAttachment;

import java.io.IOException;
import java.io.Serializable;

public class CollectionVideoPlayerActivity extends BaseActivity implements SurfaceHolder.Callback {

    /**
     * Intent extra key; its value must be a BaseCommonVideoAttachment or a CollectionVideo, since
     * playVideo casts any other non-null value to CollectionVideo.
     */
    public static final String VIDEO = "video";

    private static final int PLAY_STATE_STOP = 0;
    private static final int PLAY_STATE_PLAYING = 1;
    private static final int PLAY_STATE_PAUSE = 2;

    private static final int AUTO_HIDE_DELAY_TIME = 3000;

    private SurfaceView mSvVideoPlayer;
    private LinearLayout mLlHeaderLayout;
    private LinearLayout mLlFooterLayout;
    private MediaPlayer mMediaPlayer;
    private SurfaceHolder mSurfaceHolder;
    /**
     * True between surfaceCreated and surfaceDestroyed, so onResume knows whether it may start
     * playback at once.
     */
    private boolean mIsSurfaceCreate = false;
    /**
     * Built with the no-argument constructor, so it runs its tasks on the looper of the thread
     * that constructs the activity; both Runnables below are posted here.
     */
    private Handler mHandlerPlayTime = new Handler();
    private TextView mTvPlayedTime;
    private TextView mTvTotalTime;
    private SeekBar mSeekBarPlay;
    /**
     * Holds one of the PLAY_STATE_* values; seeking from the SeekBar is allowed only while PLAYING
     * or PAUSE.
     */
    private int mPlayState = PLAY_STATE_STOP;
    /**
     * Set only in onPrepared and cleared before every reset, so resumeVideo never calls start() on
     * a player that has not finished preparing.
     */
    private boolean mIsPrepared = false;
    private ImageView mBtnPlayControl;
    private Serializable serializableExtra;
    private BaseCommonVideoAttachment baseCommonVideoAttachment;

    @Override
    protected int layoutResId() {
        return R.layout.activity_collection_video_player;
    }

    @Override
    protected void initView() {
        // These lookups must run before initData, which reads mSvVideoPlayer.
        mSvVideoPlayer = (SurfaceView) findViewById(R.id.collection_video_player_videoView);
        mLlHeaderLayout = (LinearLayout) findViewById(R.id.collection_video_player_ll_header);
        ImageView btnQuit = (ImageView) findViewById(R.id.collection_video_player_btn_quit);
        mLlFooterLayout = (LinearLayout) findViewById(R.id.collection_video_player_ll_footer);
        mBtnPlayControl = (ImageView) findViewById(R.id.collection_video_player_btn_play_control);
        mTvPlayedTime = (TextView) findViewById(R.id.collection_video_player_tv_played_time);
        mSeekBarPlay = (SeekBar) findViewById(R.id.collection_video_player_seek_bar);
        mTvTotalTime = (TextView) findViewById(R.id.collection_video_player_tv_total_time);
        BtnClickListener listener = new BtnClickListener();
        btnQuit.setOnClickListener(listener);
        mBtnPlayControl.setOnClickListener(listener);
        mSvVideoPlayer.setOnClickListener(listener);
        mSeekBarPlay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is in milliseconds because onPrepared sets the bar's max to the
                // duration, so the value maps straight to seekTo. The fromUser check keeps the
                // timer's own setProgress calls from seeking.
                if (fromUser && (mPlayState == PLAY_STATE_PAUSE || mPlayState == PLAY_STATE_PLAYING) && mMediaPlayer != null) {
                    mMediaPlayer.seekTo(progress);
                    mTvPlayedTime.setText(millisToTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    protected void initData() {
        serializableExtra = getIntent().getSerializableExtra(VIDEO);
        if (serializableExtra != null) {
            // The surface callback is registered only when an extra is present, so without one no
            // surface event ever starts playback. The controls start hidden.
            mSurfaceHolder = mSvVideoPlayer.getHolder();
            mSurfaceHolder.addCallback(this);
            mLlHeaderLayout.setVisibility(View.GONE);
            mLlFooterLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new player each time, because onPause releases and nulls the previous one. If the
        // surface already exists, for example after coming back from the background, nothing else
        // would trigger playback, so it starts here.
        mMediaPlayer = new MediaPlayer();
        if (mIsSurfaceCreate) {
            playVideo();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the tick before releasing keeps a pending playTimeRunnable from calling into a
        // player that is about to be released.
        mHandlerPlayTime.removeCallbacks(playTimeRunnable);
        mPlayState = PLAY_STATE_STOP;
        mIsPrepared = false;
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token clears every pending task, including autoHideRunnable, so nothing touches
        // the views after destruction.
        mHandlerPlayTime.removeCallbacksAndMessages(null);
    }

    private void playVideo() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            } else {
                mMediaPlayer.setDisplay(mSurfaceHolder);
            }
            // reset returns the player to its idle state so that setDataSource can be called again
            // on a player that already had a source.
            mIsPrepared = false;
            mMediaPlayer.reset();
            try {
                if (serializableExtra instanceof BaseCommonVideoAttachment) {
                    String videoUrl = ((BaseCommonVideoAttachment) serializableExtra).getData().getUrl();
                    mMediaPlayer.setDataSource(videoUrl);
                } else {
                    // Any extra other than an attachment is read as a CollectionVideo and its url
                    // field is used.
                    CollectionVideo collectionVideo = (CollectionVideo) serializableExtra;
                    mMediaPlayer.setDataSource(collectionVideo.url);
                }

            } catch (IOException e) {
                e.printStackTrace();
                // On failure the listeners are never set and prepareAsync is skipped, so the
                // player stays idle and mIsPrepared stays false.
                return;
            }
            setMediaPlayerListener();
            // Preparation is asynchronous; playback and sizing continue in the OnPreparedListener.
            mMediaPlayer.prepareAsync();
        }
    }

    private void pauseVideo() {
        // Cancels any pending auto-hide so that the controls stay visible while paused.
        mHandlerPlayTime.removeCallbacks(autoHideRunnable);

        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                mPlayState = PLAY_STATE_PAUSE;
                mHandlerPlayTime.removeCallbacks(playTimeRunnable);
            }
        }
    }

    private void resumeVideo() {
        // Schedules the controls to hide 3000 ms later whether or not playback actually resumes.
        mHandlerPlayTime.postDelayed(autoHideRunnable, AUTO_HIDE_DELAY_TIME);

        if (mMediaPlayer != null && mIsPrepared) {
            if (!mMediaPlayer.isPlaying()) {
                mMediaPlayer.start();
                mPlayState = PLAY_STATE_PLAYING;
                // Restarts the progress ticker, which stops itself whenever the player is not
                // playing.
                mHandlerPlayTime.postDelayed(playTimeRunnable, 100);
            }
        }
    }

    @Override
    @NonNull
    protected BasePresenter createPresenter() {
        // No presenter; the activity drives playback itself.
        return null;
    }

    @Override
    protected int statusBarType() {
        return FULL_IMMERSION;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag makes repeated surfaceCreated calls without a surfaceDestroyed in between
        // harmless.
        if (!mIsSurfaceCreate) {
            mIsSurfaceCreate = true;
            playVideo();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next onResume wait for surfaceCreated instead of playing on
        // a missing surface.
        mIsSurfaceCreate = false;
    }

    private void setMediaPlayerListener() {
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mIsPrepared = true;
                mMediaPlayer.start();
                mPlayState = PLAY_STATE_PLAYING;
                // A selected button means playing; BtnClickListener uses this state to choose
                // between pause and resume.
                mBtnPlayControl.setSelected(true);
                mTvPlayedTime.setText(millisToTime(0));
                mTvTotalTime.setText(millisToTime(mMediaPlayer.getDuration()));
                // Max equals the duration in ms, e.g. 65432, so the SeekBar and the player share
                // the same position units.
                mSeekBarPlay.setMax(mMediaPlayer.getDuration());
                initVideoSize();
                mHandlerPlayTime.postDelayed(playTimeRunnable, 100);
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // On completion the progress is reset to zero and both bars are shown without an
                // auto-hide, leaving the controls visible. mIsPrepared stays true, so the play
                // button can start the player again.
                mPlayState = PLAY_STATE_STOP;
                mHandlerPlayTime.removeCallbacks(playTimeRunnable);
                mBtnPlayControl.setSelected(false);
                mTvPlayedTime.setText(millisToTime(0));
                mSeekBarPlay.setProgress(0);
                mLlHeaderLayout.setVisibility(View.VISIBLE);
                mLlFooterLayout.setVisibility(View.VISIBLE);
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mPlayState = PLAY_STATE_STOP;
                Toast.makeText(CollectionVideoPlayerActivity.this, R.string.look_video_fail, Toast.LENGTH_SHORT).show();
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
    }

    private Runnable playTimeRunnable = new Runnable() {
        @Override
        public void run() {
            // The ticker reschedules itself every 1000 ms only while the player is playing, so
            // pausing, completion or release ends the loop with no explicit removal.
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                int currentPosition = mMediaPlayer.getCurrentPosition();
                mTvPlayedTime.setText(millisToTime(currentPosition));
                mSeekBarPlay.setProgress(mMediaPlayer.getCurrentPosition());
                mHandlerPlayTime.postDelayed(playTimeRunnable, 1000);
            }
        }
    };

    // Fits the surface to the screen while keeping the video's aspect ratio, centering it with margins.
    private void initVideoSize() {
        if (mMediaPlayer != null) {
            int videoWidth = mMediaPlayer.getVideoWidth();
            int videoHeight = mMediaPlayer.getVideoHeight();
            if (videoWidth > 0 && videoHeight > 0) {
                DisplayMetrics metrics = new DisplayMetrics();
                this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int screenWidth = metrics.widthPixels;
                int screenHeight = metrics.heightPixels;
                // With a 1920x1080 screen and a 640x480 video, screenScale is 1.78 and videoScale
                // is 1.33, so the first branch runs: width = 1080*640/480 = 1440, and each side
                // margin is (1920-1440)/2 = 240.
                float videoScale = (float) videoWidth / videoHeight;
                float screenScale = (float) screenWidth / screenHeight;
                if (screenScale > videoScale) {
                    int width = screenHeight * videoWidth / videoHeight;
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, screenHeight);
                    layoutParams.setMargins(((screenWidth - width) / 2), 0, ((screenWidth - width) / 2), 0);
                    mSvVideoPlayer.setLayoutParams(layoutParams);
                } else {
                    // With a 1080x1920 portrait screen and a 1920x1080 video, height =
                    // 1080*1080/1920 = 607 in integer math, and the top and bottom margins are
                    // (1920-607)/2 = 656.
                    int height = screenWidth * videoHeight / videoWidth;
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth, height);
                    layoutParams.setMargins(0, ((screenHeight - height) / 2), 0, ((screenHeight - height) / 2));
                    mSvVideoPlayer.setLayoutParams(layoutParams);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-fits the surface after a rotation has swapped the screen dimensions; it only runs if
        // the activity handles configuration changes itself.
        initVideoSize();
    }

    private String millisToTime(int millis) {
        // Integer division drops the sub-second part, so 65432 ms becomes 65 seconds.
        return TimeUtil.secToTime(millis / 1000);
    }

    private class BtnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (R.id.collection_video_player_btn_quit == v.getId()) {
                finish();
            } else if (R.id.collection_video_player_btn_play_control == v.getId()) {
                // The selected state mirrors playback: a selected button pauses playback, and an
                // unselected one resumes it.
                if (mBtnPlayControl.isSelected()) {
                    mBtnPlayControl.setSelected(false);
                    pauseVideo();
                } else {
                    mBtnPlayControl.setSelected(true);
                    resumeVideo();
                }
            } else if (R.id.collection_video_player_videoView == v.getId()) {
                if (mLlHeaderLayout.getVisibility() == View.VISIBLE && mLlFooterLayout.getVisibility() == View.VISIBLE) {
                    // Tapping the video while both bars are visible hides them at once. Any
                    // delayed hide is removed first, then the hide is posted without delay.
                    mHandlerPlayTime.removeCallbacks(autoHideRunnable);
                    mHandlerPlayTime.post(autoHideRunnable);
                } else {
                    mLlHeaderLayout.setVisibility(View.VISIBLE);
                    mLlFooterLayout.setVisibility(View.VISIBLE);
                    // Tapping when the bars are hidden shows them and schedules them to hide after
                    // AUTO_HIDE_DELAY_TIME.
                    mHandlerPlayTime.postDelayed(autoHideRunnable, AUTO_HIDE_DELAY_TIME);
                }
            }
        }
    }

    private Runnable autoHideRunnable = new Runnable() {
        @Override
        public void run() {
            // Shared by the delayed auto-hide and the immediate hide on tap; it only changes
            // visibility.
            mLlHeaderLayout.setVisibility(View.GONE);
            mLlFooterLayout.setVisibility(View.GONE);
        }
    };
}
