/*
 * Adapts a burn-after-reading IMMessage to the Playable interface used by the audio player. The
 * path is the URL of the message's SnapChatAttachment, the duration is whatever the caller passed
 * in, and two playables count as equal when their messages are the same according to
 * IMMessage.isTheSame.
 */
package com.netease.nim.uikit.business.snapchat;

import com.netease.nim.uikit.common.media.audioplayer.Playable;
import com.netease.nim.uikit.extension.SnapChatAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class SnapChatAudioMessagePlayable implements Playable {

    private IMMessage snapChatMsg;
    /**
     * Fixed at construction; SnapChatAudioControl passes 0 or its asr argument.
     */
    private long duration = 0;

    public IMMessage getMessage() {
        return snapChatMsg;
    }

    public SnapChatAudioMessagePlayable(IMMessage snapChatMsg, long duration) {
        this.snapChatMsg = snapChatMsg;
        this.duration = duration;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public String getPath() {
        // The message's attachment must be a SnapChatAttachment; the cast throws
        // ClassCastException otherwise.
        SnapChatAttachment attachment = ((SnapChatAttachment) snapChatMsg.getAttachment());
        return attachment.getUrl();
    }

    @Override
    public boolean isAudioEqual(Playable another) {
        // False for any other Playable type; otherwise the wrapped messages decide via isTheSame.
        return SnapChatAudioMessagePlayable.class.isInstance(another) && snapChatMsg.isTheSame(((SnapChatAudioMessagePlayable) another).getMessage());
    }
}
