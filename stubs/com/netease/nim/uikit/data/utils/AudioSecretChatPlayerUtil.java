// Stand-in for the project's UI kit class com.netease.nim.uikit.data.utils.AudioSecretChatPlayerUtil (rings while a secret chat invitation waits).
package com.netease.nim.uikit.data.utils;

import android.content.Context;
import android.media.MediaPlayer;

public class AudioSecretChatPlayerUtil {

    private static final AudioSecretChatPlayerUtil INSTANCE = new AudioSecretChatPlayerUtil();

    private MediaPlayer player;

    public static AudioSecretChatPlayerUtil getInstance() {
        return INSTANCE;
    }

    /** Plays the raw sound in a loop until stop. */
    public synchronized void play(Context context, int rawResId) {
        stop();
        try {
            player = MediaPlayer.create(context, rawResId);
            if (player != null) {
                player.setLooping(true);
                player.start();
            }
        } catch (Exception e) {
            player = null;
        }
    }

    public synchronized void stop() {
        if (player != null) {
            try {
                player.stop();
            } catch (Exception ignored) {
            }
            player.release();
            player = null;
        }
    }
}
