/*
 * Audio player for burn-after-reading voice messages, shared as a process-wide instance. It wraps
 * an IMMessage in a SnapChatAudioMessagePlayable and hands it to BaseAudioControl.startAudio with
 * the given stream and delay, with earphone mode turned off. getPlayingAudio maps the current
 * playable back to its message.
 */
package com.netease.nim.uikit.business.snapchat;

import android.content.Context;
import android.media.AudioManager;

import com.netease.nim.uikit.common.media.audioplayer.BaseAudioControl;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class SnapChatAudioControl extends BaseAudioControl<IMMessage> {

    /**
     * Lazily created shared instance; the first context passed to getInstance is the one it keeps.
     */
    private static SnapChatAudioControl mSnapChatAudioControl = null;

    /**
     * Double-checked creation, so later calls return the existing instance and ignore their
     * context argument.
     */
    public static SnapChatAudioControl getInstance(Context context) {
        if (mSnapChatAudioControl == null) {
            synchronized (SnapChatAudioControl.class) {
                if (mSnapChatAudioControl == null) {
                    mSnapChatAudioControl = new SnapChatAudioControl(context);
                }
            }
        }
        return mSnapChatAudioControl;
    }

    public SnapChatAudioControl(Context context) {
        super(context, true);
        // Set after super so that earphone mode stays off for this player.
        isEarPhoneModeEnable = false;
    }

    public void startPlayAudioDelay(long delay, IMMessage imMessage, long asr, AudioControlListener listener) {
        // Plays on the music stream; asr is passed through as the playable's duration.
        startAudio(new SnapChatAudioMessagePlayable(imMessage, asr), listener, AudioManager.STREAM_MUSIC, true, delay);
    }

    @Override
    public IMMessage getPlayingAudio() {
        // Returns null unless audio is playing and the current playable is a snap-chat playable.
        return isPlayingAudio() && SnapChatAudioMessagePlayable.class.isInstance(currentPlayable) ? ((SnapChatAudioMessagePlayable) currentPlayable).getMessage() : null;
    }

    @Override
    public void startPlayAudioDelay(long delay, IMMessage messageItem, AudioControlListener listener, int audioType) {
        // Plays on the caller's audio type with a duration of 0.
        startAudio(new SnapChatAudioMessagePlayable(messageItem, 0), listener, audioType, true, delay);
    }
}
