// Stand-in for the NetEase IM UI kit's com.netease.nim.uikit.common.media.audioplayer.BaseAudioControl: plays one Playable at a time with a MediaPlayer and reports to a listener.
package com.netease.nim.uikit.common.media.audioplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

public abstract class BaseAudioControl<T> {

    public interface AudioControlListener {
        void onAudioControllerReady(Playable playable);

        void onEndPlay(Playable playable);

        void updatePlayingProgress(Playable playable, long curPosition);
    }

    protected final Context context;
    protected boolean isEarPhoneModeEnable = true;
    protected Playable currentPlayable;
    protected AudioControlListener audioControlListener;
    private MediaPlayer player;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public BaseAudioControl(Context context, boolean suffix) {
        this.context = context;
    }

    /** The item being played, or null. */
    public abstract T getPlayingAudio();

    public abstract void startPlayAudioDelay(long delayMillis, T item, AudioControlListener listener, int audioStreamType);

    public boolean isPlayingAudio() {
        return player != null && currentPlayable != null;
    }

    public AudioControlListener getAudioControlListener() {
        return audioControlListener;
    }

    public void changeAudioControlListener(AudioControlListener listener) {
        audioControlListener = listener;
    }

    /** Stops what plays, then plays the playable after the delay; false when it has no source. */
    protected boolean startAudio(final Playable playable, AudioControlListener listener, final int audioStreamType,
                                 boolean resetOrigAudioStreamType, long delayMillis) {
        // In this stub resetOrigAudioStreamType is ignored and updatePlayingProgress is never
        // called, unlike the kit, which reports the position while audio plays.
        if (playable.getPath() == null) {
            return false;
        }
        stopAudio();
        currentPlayable = playable;
        audioControlListener = listener;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                play(playable, audioStreamType);
            }
        }, delayMillis);
        return true;
    }

    @SuppressWarnings("deprecation")
    private void play(final Playable playable, int audioStreamType) {
        if (currentPlayable != playable) {
            return;
        }
        try {
            player = new MediaPlayer();
            player.setAudioStreamType(audioStreamType);
            player.setDataSource(playable.getPath());
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    end(playable);
                }
            });
            player.prepare();
            player.start();
            if (audioControlListener != null) {
                audioControlListener.onAudioControllerReady(playable);
            }
        } catch (Exception e) {
            end(playable);
        }
    }

    private void end(Playable playable) {
        AudioControlListener listener = audioControlListener;
        release();
        if (listener != null) {
            listener.onEndPlay(playable);
        }
    }

    private void release() {
        handler.removeCallbacksAndMessages(null);
        if (player != null) {
            player.release();
            player = null;
        }
        currentPlayable = null;
    }

    public void stopAudio() {
        Playable playing = currentPlayable;
        AudioControlListener listener = audioControlListener;
        release();
        if (playing != null && listener != null) {
            listener.onEndPlay(playing);
        }
    }
}
