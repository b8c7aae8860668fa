/*
 * Plays one album video in a SurfaceView through a MediaPlayer. It also drives an overlay with a
 * centre play icon, a footer holding an animated play/pause button, time labels and a seek bar,
 * and a thin progress bar that is shown while the footer is hidden. Every action goes through the
 * playState state machine. Page visibility, surface creation and destruction, clicks and the
 * MediaPlayer listeners installed by resolveView move playState between states, and each action
 * checks it first. Because preparation is asynchronous, pause or stop requests made while
 * preparing are stored as pending states and applied once onPrepared fires. Delayed UI work runs
 * through one Handler, and an activity implementing VideoPreviewListener is told when the controls
 * toggle and when playback completes.
 */
package com.miritor.passionet.commonsdk.fragment;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.miritor.passionet.commonsdk.AppResources;
import com.miritor.passionet.commonsdk.base.BaseFragment;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.model.AlbumInfo;
import com.miritor.passionet.commonsdk.util.DateTimeUtils;
import com.miritor.passionet.commonsdk.util.LogUtil;

import java.io.IOException;

/**
 * 视频预览Fragment
 */

public class VideoPreviewFragment extends BaseFragment implements SurfaceHolder.Callback {

    /**
     * Argument key written by newInstance and read in onAttach.
     */
    private static final String VIDEO_KEY = "video";

    /**
     * Set in onAttach only if the activity implements the interface and cleared in onDetach, so
     * every call site checks it for null.
     */
    private VideoPreviewFragment.VideoPreviewListener listener;
    private AlbumInfo albumInfo;
    /**
     * Becomes 1 in surfaceCreated, and nothing shown sets it back. While it is 0, onVisible does
     * not start preparation, which then waits for surfaceCreated.
     */
    private int surfaceReady = 0;

    // 播放器
    private MediaPlayer mediaPlayer;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;

    // 播放状态
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PENDING_PAUSE = 5;
    private static final int STATE_STOPPED = 6;
    private static final int STATE_PENDING_STOP = 7;
    private static final int STATE_COMPLETED = 8;
    private static final int STATE_ERROR = 9;

    /**
     * Usual path: IDLE, then PREPARING, PREPARED, PLAYING, then PAUSED or COMPLETED. STOPPED goes
     * back to PREPARING through detachPresenter. The PENDING_ states exist only while preparing,
     * and ERROR returns to IDLE only through stopPlayback.
     */
    private int playState = VideoPreviewFragment.STATE_IDLE;

    // 视图元素
    private ValueAnimator iconAnimator;
    private ImageView centerControl;
    private View footer;
    private LottieAnimationView controlButton;
    private TextView playedTimeView;
    private SeekBar seekBar;
    private TextView totalTimeView;
    private ProgressBar progressBar;
    private TextView errorView;
    private FrameLayout loadingView;

    /**
     * Progress updates and control hiding are posted here, so removeCallbacks on this handler
     * cancels them.
     */
    private Handler handler = new Handler();

    public static VideoPreviewFragment newInstance(AlbumInfo albumInfo) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(VIDEO_KEY, albumInfo);

        VideoPreviewFragment fragment = new VideoPreviewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onVisible() {
        super.onVisible();

        // Recreates the player after stopPlayback released it in the ERROR state, so a page that
        // failed can retry when it becomes visible again.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        // The loading overlay is shown for every state that is still waiting on preparation;
        // onPrepared or the error paths hide it.
        if (playState == VideoPreviewFragment.STATE_IDLE || playState == VideoPreviewFragment.STATE_PREPARING
                || playState == VideoPreviewFragment.STATE_PENDING_PAUSE
                || playState == VideoPreviewFragment.STATE_PENDING_STOP) {
            loadingView.setVisibility(View.VISIBLE);
        }
        // Once the surface exists, an idle page starts preparing and a stopped page is prepared
        // again. In other states this does nothing, so returning to a paused page does not resume
        // it.
        if (surfaceReady == 1 && playState == VideoPreviewFragment.STATE_IDLE) {
            attachPresenter();
        } else if (surfaceReady == 1 && playState == VideoPreviewFragment.STATE_STOPPED) {
            detachPresenter();
        }
    }

    @Override
    public void onInvisible() {
        super.onInvisible();

        // Pausing without animation. If the page goes away during preparation, this only marks
        // PENDING_PAUSE, so the video does not start when preparation finishes.
        pausePlayback(false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The AlbumInfo is read at attach time, before any surface exists, so it is ready when
        // surfaceCreated calls attachPresenter.
        albumInfo = getArguments() != null ? getArguments().getParcelable(VIDEO_KEY) : null;

        if (activity instanceof VideoPreviewFragment.VideoPreviewListener) {
            listener = (VideoPreviewFragment.VideoPreviewListener)activity;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(AppResources.Layouts.fragment_video_preview, container, false);

        View videoPreviewLayout = rootView.findViewById(AppResources.Ids.video_preview_layout);
        videoPreviewLayout.setOnClickListener(clickListener);

        surfaceView = rootView.findViewById(AppResources.Ids.video_preview_sv_player);
        surfaceHolder = surfaceView.getHolder();
        // The fragment receives the surface callbacks itself, and the surface must exist before
        // the player can be given a display.
        surfaceHolder.addCallback(this);
        centerControl = rootView.findViewById(AppResources.Ids.video_preview_iv_center_control);
        centerControl.setOnClickListener(clickListener);
        footer = rootView.findViewById(AppResources.Ids.video_preview_ll_footer);
        footer.setOnClickListener(clickListener);
        controlButton = rootView.findViewById(AppResources.Ids.video_preview_btn_control);
        controlButton.setOnClickListener(clickListener);
        playedTimeView = rootView.findViewById(AppResources.Ids.video_preview_tv_played_time);
        seekBar = rootView.findViewById(AppResources.Ids.video_preview_seek_bar);
        seekBar.setOnSeekBarChangeListener(seekListener);
        totalTimeView = rootView.findViewById(AppResources.Ids.video_preview_tv_total_time);
        progressBar = rootView.findViewById(AppResources.Ids.video_preview_progress_bar);
        errorView = rootView.findViewById(AppResources.Ids.video_preview_iv_error);
        loadingView = rootView.findViewById(AppResources.Ids.video_preview_fl_loading);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stops playback when the views go away. During preparation this only marks PENDING_STOP.
        // The player itself is released in onDestroy.
        stopPlayback(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        listener = null;
    }

    /**
     * duration is in milliseconds, so both bars use milliseconds and only the label divides by
     * 1000.
     */
    private void setupProgress(final int duration) {
        seekBar.setMax(duration);

        totalTimeView.setText(DateTimeUtils.formatDuration(duration / 1000));

        progressBar.setMax(duration);

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Before the first layout the total-time label has width 0, so this retries every
                // 50 ms until it has been measured, then gives the played-time label the same
                // width.
                if (totalTimeView.getMeasuredWidth() > 0) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)playedTimeView.getLayoutParams();
                    layoutParams.width = totalTimeView.getMeasuredWidth();
                    playedTimeView.setLayoutParams(layoutParams);
                } else {
                    totalTimeView.postDelayed(this, 50);
                }
            }
        };
        totalTimeView.post(runnable);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap on the background toggles the controls, but only in states where the footer is
            // in use. Hiding goes through hideControlsTask right away, so the listener is notified
            // as well.
            if (AppResources.Ids.video_preview_layout == v.getId()) {
                if (playState == VideoPreviewFragment.STATE_PLAYING || playState == VideoPreviewFragment.STATE_PAUSED
                        || playState == VideoPreviewFragment.STATE_STOPPED
                        || playState == VideoPreviewFragment.STATE_COMPLETED) {
                    if (footer.getVisibility() != View.VISIBLE) {
                        showControls(true);
                    } else {
                        handler.removeCallbacks(hideControlsTask);
                        handler.post(hideControlsTask);
                    }
                }
            } else if (AppResources.Ids.video_preview_iv_center_control == v.getId()) {
                // centerControl is selected only while playing, so taps on it then are ignored.
                if (!centerControl.isSelected()) {
                    if (playState == VideoPreviewFragment.STATE_PAUSED) {
                        resumePlayback(true);
                    } else if (playState == VideoPreviewFragment.STATE_COMPLETED) {
                        // From COMPLETED, detachPresenter only calls resumePlayback, so this
                        // replays the video.
                        detachPresenter();
                    }
                }
            } else if (AppResources.Ids.video_preview_ll_footer == v.getId()) {
                // A tap on the footer restarts the 3-second auto-hide countdown instead of hiding
                // the footer.
                handler.removeCallbacks(hideControlsTask);
                handler.postDelayed(hideControlsTask, 3000);
            } else if (AppResources.Ids.video_preview_btn_control == v.getId()) {
                if (playState == VideoPreviewFragment.STATE_PLAYING) {
                    pausePlayback(true);
                } else if (playState == VideoPreviewFragment.STATE_PAUSED) {
                    resumePlayback(true);
                } else if (playState == VideoPreviewFragment.STATE_COMPLETED) {
                    detachPresenter();
                }
            }
        }
    };

    /**
     * Updates both bars and the label from the position in milliseconds (for example 65400 becomes
     * 65 seconds in the label), then reposts itself every second. It stops on its own once the
     * player is no longer playing.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                int position = mediaPlayer.getCurrentPosition();
                playedTimeView.setText(DateTimeUtils.formatDuration(position / 1000));
                seekBar.setProgress(position);
                progressBar.setProgress(position);
                handler.postDelayed(progressUpdater, 1000);
            }
        }
    };

    /**
     * Hides the footer and shows the thin progress bar, then tells the listener the controls are
     * hidden.
     */
    private Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            footer.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            if (listener != null) {
                listener.onControlsToggled(getTag(), VideoPreviewFragment.this, false);
            }
        }
    };

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only drags by the user count; progress set by the code does not seek. Each drag also
            // restarts the auto-hide countdown.
            if (fromUser) {
                handler.removeCallbacks(hideControlsTask);
                handler.postDelayed(hideControlsTask, 3000);

                if (playState == VideoPreviewFragment.STATE_PLAYING
                        || playState == VideoPreviewFragment.STATE_PAUSED
                        || playState == VideoPreviewFragment.STATE_COMPLETED) {
                    playedTimeView.setText(DateTimeUtils.formatDuration(progress / 1000));
                    if (mediaPlayer != null) {
                        mediaPlayer.seekTo(progress);
                    }
                    // Treating a completed video as paused after a seek keeps the new position,
                    // because surfaceCreated would rewind a COMPLETED video to 0.
                    if (playState == VideoPreviewFragment.STATE_COMPLETED) {
                        playState = VideoPreviewFragment.STATE_PAUSED;
                    }
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            //Intentionally left blank
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            //Intentionally left blank
        }
    };

    /**
     * With timed false the footer stays up until hidden by hand; completion uses this.
     */
    private void showControls(boolean timed) {
        handler.removeCallbacks(hideControlsTask);
        footer.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        if (timed) {
            handler.postDelayed(hideControlsTask, 3000);
        }
        if (listener != null) {
            listener.onControlsToggled(getTag(), this, true);
        }
    }

    private void attachPresenter() {
        // Runs only from IDLE with a player and an AlbumInfo. The state is set before any call
        // that can throw, and the catch block puts it back.
        if (mediaPlayer != null && albumInfo != null && playState == VideoPreviewFragment.STATE_IDLE) {
            try {
                playState = VideoPreviewFragment.STATE_PREPARING;
                resolveView();
                // reset returns a reused player to its idle state so setDataSource is allowed
                // again.
                mediaPlayer.reset();
                mediaPlayer.setDisplay(surfaceHolder);
                // A local path wins over the url here, and the url is parsed as a Uri only when
                // the path is empty.
                if (!TextUtils.isEmpty(albumInfo.path)) {
                    mediaPlayer.setDataSource(albumInfo.path);
                } else {
                    mediaPlayer.setDataSource(getContext(), Uri.parse(albumInfo.url));
                }
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                LogUtil.logError(e.getMessage());
                playState = VideoPreviewFragment.STATE_IDLE;
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    private void resumePlayback(boolean isUserIntent) {
        // Used after preparation, from pause and to replay after completion; other states are
        // ignored.
        if (playState == VideoPreviewFragment.STATE_PREPARED
                || playState == VideoPreviewFragment.STATE_PAUSED
                || playState == VideoPreviewFragment.STATE_COMPLETED) {
            playState = VideoPreviewFragment.STATE_PLAYING;
            centerControl.setSelected(true);
            centerControl.setVisibility(View.GONE);
            // The updater is posted rather than run directly, so its isPlaying check happens after
            // start() at the end of this method.
            handler.postDelayed(progressUpdater, 100);
            showControls(true);

            // Button progress 0 goes with playing and 1 goes with paused, stopped or completed. A
            // user action animates toward 0, while an automatic start jumps there.
            if (isUserIntent) {
                animateControlIcon(false);
            } else {
                controlButton.setProgress(0.0f);
            }

            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
        }
    }

    private void pausePlayback(boolean isUserIntent) {
        // A pause during preparation is deferred as PENDING_PAUSE, and onPrepared applies it.
        // States other than PREPARING, PREPARED and PLAYING are left as they are.
        if (playState == VideoPreviewFragment.STATE_PREPARING) {
            playState = VideoPreviewFragment.STATE_PENDING_PAUSE;
        } else if (playState == VideoPreviewFragment.STATE_PREPARED
                || playState == VideoPreviewFragment.STATE_PLAYING) {
            playState = VideoPreviewFragment.STATE_PAUSED;
            centerControl.setSelected(false);
            centerControl.setVisibility(View.VISIBLE);
            // Both timers are cancelled, so the controls stay on screen and the progress stops
            // moving while paused.
            handler.removeCallbacks(hideControlsTask);
            handler.removeCallbacks(progressUpdater);

            if (isUserIntent) {
                animateControlIcon(true);
            } else {
                controlButton.setProgress(1.0f);
            }

            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
    }

    private void stopPlayback(boolean isUserIntent) {
        // A stop during preparation, even one already pending a pause, becomes PENDING_STOP for
        // onPrepared to apply.
        if (playState == VideoPreviewFragment.STATE_PREPARING
                || playState == VideoPreviewFragment.STATE_PENDING_PAUSE) {
            playState = VideoPreviewFragment.STATE_PENDING_STOP;
        } else if (playState == VideoPreviewFragment.STATE_PREPARED
                || playState == VideoPreviewFragment.STATE_PLAYING
                || playState == VideoPreviewFragment.STATE_PAUSED
                || playState == VideoPreviewFragment.STATE_COMPLETED) {
            int lastState = playState;
            playState = VideoPreviewFragment.STATE_STOPPED;
            // The icon and timers are reset only when stopping from PLAYING, because the paused
            // and completed states have already done this.
            if (lastState == VideoPreviewFragment.STATE_PLAYING) {
                centerControl.setSelected(false);
                centerControl.setVisibility(View.VISIBLE);
                handler.removeCallbacks(hideControlsTask);
                handler.removeCallbacks(progressUpdater);

                if (isUserIntent) {
                    animateControlIcon(true);
                } else {
                    controlButton.setProgress(1.0f);
                }
            }

            playedTimeView.setText(DateTimeUtils.formatDuration(0));
            seekBar.setProgress(0);
            progressBar.setProgress(0);

            if (mediaPlayer != null) {
                // After stop the player must be prepared again before start; detachPresenter does
                // that with prepareAsync.
                mediaPlayer.stop();
            }
        } else if (playState == VideoPreviewFragment.STATE_ERROR) {
            // In ERROR the player is released and dropped and the state goes back to IDLE, so
            // onVisible builds a new player and attachPresenter can run again.
            playState = VideoPreviewFragment.STATE_IDLE;
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    private void detachPresenter() {
        // From STOPPED it prepares again, and onPrepared sees PREPARING and starts playback. From
        // COMPLETED it resumes; by MediaPlayer's state rules, start() after completion plays from
        // the beginning.
        if (playState == VideoPreviewFragment.STATE_STOPPED) {
            playState = VideoPreviewFragment.STATE_PREPARING;
            loadingView.setVisibility(View.VISIBLE);
            if (mediaPlayer != null) {
                mediaPlayer.prepareAsync();
            }
        } else if (playState == VideoPreviewFragment.STATE_COMPLETED) {
            resumePlayback(true);
        }
    }

    private void resolveView() {
        // Installs the prepared, size, completion and error listeners on the current player;
        // attachPresenter calls this before each preparation.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                int lastState = playState;
                // PREPARED is set before the pending request is replayed so that the checks in
                // resumePlayback, pausePlayback and stopPlayback accept it. For example,
                // PENDING_STOP leads to stopPlayback from PREPARED, which ends in STOPPED.
                playState = VideoPreviewFragment.STATE_PREPARED;
                mediaPlayer.setScreenOnWhilePlaying(true);
                loadingView.setVisibility(View.GONE);
                setupProgress(player.getDuration());
                if (lastState == VideoPreviewFragment.STATE_PREPARING) {
                    resumePlayback(false);
                } else if (lastState == VideoPreviewFragment.STATE_PENDING_PAUSE) {
                    pausePlayback(false);
                } else if (lastState == VideoPreviewFragment.STATE_PENDING_STOP) {
                    stopPlayback(false);
                }
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
                // The video is fitted inside the screen with its aspect ratio kept, then centred
                // with equal margins. For example, a 1080x1920 screen and a 1920x1080 video give
                // scaleX 0.5625 and scaleY about 1.78, so the surface is 1080x607 with vertical
                // margins of 656 and no horizontal margin.
                int screenWidth = getResources().getDisplayMetrics().widthPixels;
                int screenHeight = getResources().getDisplayMetrics().heightPixels;
                float scaleX = screenWidth * 1.0f / width;
                float scaleY = screenHeight * 1.0f / height;
                int targetWidth;
                int targetHeight;
                if (scaleX <= scaleY) {
                    targetWidth = screenWidth;
                    targetHeight = (int)(height * scaleX);
                } else {
                    targetWidth = (int)(width * scaleY);
                    targetHeight = screenHeight;
                }
                RelativeLayout.LayoutParams layoutParams =
                        (RelativeLayout.LayoutParams)surfaceView.getLayoutParams();
                layoutParams.width = targetWidth;
                layoutParams.height = targetHeight;
                int horizontalMargin = (screenWidth - targetWidth) / 2;
                int verticalMargin = (screenHeight - targetHeight) / 2;
                layoutParams.setMargins(horizontalMargin, verticalMargin,
                        horizontalMargin, verticalMargin);
                surfaceView.setLayoutParams(layoutParams);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                // A running icon animation is cancelled first so it cannot move the button back
                // after it is set to 1.
                playState = VideoPreviewFragment.STATE_COMPLETED;
                if (iconAnimator != null && iconAnimator.isRunning()) {
                    iconAnimator.cancel();
                }
                controlButton.setProgress(1.0f);
                int duration = player.getDuration();
                centerControl.setSelected(false);
                centerControl.setVisibility(View.VISIBLE);
                playedTimeView.setText(DateTimeUtils.formatDuration(duration / 1000));
                seekBar.setProgress(duration);
                progressBar.setProgress(duration);
                handler.removeCallbacks(progressUpdater);
                handler.removeCallbacks(hideControlsTask);
                // Controls stay shown with no auto-hide, and the seek bar sits at the full
                // duration until the user seeks or replays.
                showControls(false);
                if (listener != null) {
                    listener.onVideoCompleted(getTag(), VideoPreviewFragment.this);
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                LogUtil.logError("what=" + what + ", extra=" + extra);
                playState = VideoPreviewFragment.STATE_ERROR;
                errorView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                handler.removeCallbacks(progressUpdater);
                handler.removeCallbacks(hideControlsTask);
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
    }

    private void animateControlIcon(boolean isForwardDirection) {
        if (iconAnimator != null && iconAnimator.isRunning()) {
            iconAnimator.cancel();
        }
        // The duration scales with the distance left, so a full sweep takes 500 ms. For example,
        // going forward from progress 0.4 takes 0.6 * 500 = 300 ms. Any running animation is
        // cancelled first so two animators never drive the button at once.
        float lastProgress = controlButton.getProgress();
        long duration;
        if (isForwardDirection) {
            iconAnimator = ValueAnimator.ofFloat(lastProgress, 1.0f);
            duration = (long)((1.0f - lastProgress) * 500);
        } else {
            iconAnimator = ValueAnimator.ofFloat(lastProgress, 0.0f);
            duration = (long)(lastProgress * 500);
        }
        iconAnimator.setDuration(duration);
        iconAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                controlButton.setProgress(progress);
            }
        });
        iconAnimator.start();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // For IDLE, this starts preparation. Otherwise a player that survived is given the new
        // holder, except in ERROR.
        surfaceReady = 1;
        if (playState == VideoPreviewFragment.STATE_IDLE) {
            attachPresenter();
        } else if (playState != VideoPreviewFragment.STATE_ERROR && mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
            // Seeking in place while paused puts the current frame onto the new surface.
            if (playState == VideoPreviewFragment.STATE_PAUSED) {
                mediaPlayer.seekTo(mediaPlayer.getCurrentPosition());
            } else if (playState == VideoPreviewFragment.STATE_COMPLETED) {
                // A completed video is rewound and its progress UI zeroed, but it stays COMPLETED,
                // so the next play replays from the start.
                mediaPlayer.seekTo(0);
                playedTimeView.setText(DateTimeUtils.formatDuration(0));
                seekBar.setProgress(0);
                progressBar.setProgress(0);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The player cannot keep rendering without a surface, so playback is paused. When
        // preparation is still running this only defers the pause, and in other states it does
        // nothing.
        pausePlayback(false);
    }

    /**
     * The tag is the fragment's own tag, so a host with several preview pages can tell which one
     * reported. controlsShown is true from showControls and false from hideControlsTask.
     */
    public interface VideoPreviewListener {
        void onControlsToggled(String tag, Fragment fragment, boolean controlsShown);
        void onVideoCompleted(String tag, Fragment fragment);
    }
}
