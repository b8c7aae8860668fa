// Stand-in for the NetEase IM UI kit's com.netease.nim.uikit.business.session.audio.MessageAudioControl (plays voice messages of a chat; only stopAudio is called).
package com.netease.nim.uikit.business.session.audio;

import android.content.Context;
import android.media.MediaPlayer;

public class MessageAudioControl {

    private static MessageAudioControl instance;

    private MediaPlayer player;

    public static synchronized MessageAudioControl getInstance(Context context) {
        if (instance == null) {
            instance = new MessageAudioControl();
        }
        return instance;
    }

    public synchronized void stopAudio() {
        // Nothing ever plays in this stub, but the kit's stopAudio stops a voice message that is
        // playing.
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
