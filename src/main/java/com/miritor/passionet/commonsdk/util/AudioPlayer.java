/*
 * Keeps one lazily created shared instance that owns at most one MediaPlayer at a time. play()
 * releases any current player before creating the next one. The completion listener releases a
 * finished player and clears the field only if that player is still the current one. All access to
 * the field happens under the instance lock.
 */
package com.miritor.passionet.commonsdk.util;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays short sounds from raw resources, one at a time.
 */
public class AudioPlayer {
    private static AudioPlayer instance;
    private MediaPlayer player;

    private AudioPlayer() {
    }

    public static synchronized AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    /**
     * Stops the sound playing now, if any, and plays the raw resource rawRes.
     */
    public synchronized void play(Context context, int rawRes) {
        stop();
        // create returns null when the resource cannot be prepared, and the method then returns
        // with nothing playing.
        player = MediaPlayer.create(context.getApplicationContext(), rawRes);
        if (player == null) {
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                synchronized (AudioPlayer.this) {
                    mp.release();
                    // The identity check keeps a late completion from an older player from
                    // clearing a newer one started since.
                    if (player == mp) {
                        player = null;
                    }
                }
            }
        });
        player.start();
    }

    public synchronized void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
