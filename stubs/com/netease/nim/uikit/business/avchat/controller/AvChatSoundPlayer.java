// Stand-in for the NetEase IM UI kit demo's call ring player (com.netease.nim.uikit.business.avchat.controller.AvChatSoundPlayer; only stop is called).
package com.netease.nim.uikit.business.avchat.controller;

import android.media.SoundPool;

public class AvChatSoundPlayer {

    private static final AvChatSoundPlayer INSTANCE = new AvChatSoundPlayer();

    private SoundPool soundPool;

    public static AvChatSoundPlayer getInstance() {
        return INSTANCE;
    }

    /**
     * Nothing in this stub ever assigns soundPool, so stop does nothing; the kit demo's player
     * stops and unloads the ring that play started.
     */
    public synchronized void stop() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }
}
