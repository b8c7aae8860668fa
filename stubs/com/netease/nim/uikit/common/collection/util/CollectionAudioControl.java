// Stand-in for the project's UI kit class com.netease.nim.uikit.common.collection.util.CollectionAudioControl: plays voice favourites.
package com.netease.nim.uikit.common.collection.util;

import android.content.Context;
import android.media.AudioManager;

import com.netease.nim.uikit.common.collection.model.Collection;
import com.netease.nim.uikit.common.collection.model.CollectionAudioMessagePlayable;
import com.netease.nim.uikit.common.media.audioplayer.BaseAudioControl;

public class CollectionAudioControl extends BaseAudioControl<Collection> {

    private static CollectionAudioControl instance;

    public static synchronized CollectionAudioControl getInstance(Context context) {
        if (instance == null) {
            instance = new CollectionAudioControl(context.getApplicationContext());
        }
        return instance;
    }

    private CollectionAudioControl(Context context) {
        super(context, true);
    }

    /** Plays the favourite's audio (from its URL) after the delay. */
    public void startPlayAudioDelay(long delayMillis, Collection collection, String url, long duration, AudioControlListener listener) {
        startAudio(new CollectionAudioMessagePlayable(collection, url, duration), listener, AudioManager.STREAM_MUSIC, true, delayMillis);
    }

    @Override
    public void startPlayAudioDelay(long delayMillis, Collection collection, AudioControlListener listener, int audioStreamType) {
        startAudio(new CollectionAudioMessagePlayable(collection, null, 0), listener, audioStreamType, true, delayMillis);
    }

    @Override
    public Collection getPlayingAudio() {
        return isPlayingAudio() && currentPlayable instanceof CollectionAudioMessagePlayable
                ? ((CollectionAudioMessagePlayable) currentPlayable).getAudioCollection() : null;
    }
}
