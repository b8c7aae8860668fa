// Stand-in for the project's UI kit class com.netease.nim.uikit.data.utils.SecretMessagePlayerUtil (player of secret voice messages; only stop is called).
package com.netease.nim.uikit.data.utils;

import android.media.MediaPlayer;

public class SecretMessagePlayerUtil {

    private static final SecretMessagePlayerUtil INSTANCE = new SecretMessagePlayerUtil();

    private MediaPlayer player;

    public static SecretMessagePlayerUtil getInstance() {
        return INSTANCE;
    }

    public synchronized void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
