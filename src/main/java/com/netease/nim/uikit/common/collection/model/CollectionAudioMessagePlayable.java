/*
 * Wraps a favorite audio record as a Playable for the audio player; the given URL serves as the
 * path and the given duration as the length.
 */
package com.netease.nim.uikit.common.collection.model;

import com.netease.nim.uikit.common.media.audioplayer.Playable;

public class CollectionAudioMessagePlayable implements Playable {

    private Collection collection;
    private String audioUrl;
    private long duration;

    public Collection getAudioCollection() {
        return collection;
    }

    public CollectionAudioMessagePlayable(Collection collection, String audioUrl, long duration) {
        this.collection = collection;
        this.audioUrl = audioUrl;
        this.duration = duration;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public String getPath() {
        return audioUrl;
    }

    /**
     * Two playables count as the same audio only when both are of this class and their collections
     * share the same id, so differences in URL or duration are ignored.
     */
    @Override
    public boolean isAudioEqual(Playable o) {
        return CollectionAudioMessagePlayable.class.isInstance(o) &&
                collection.id == ((CollectionAudioMessagePlayable) o).getAudioCollection().id;
    }
}
