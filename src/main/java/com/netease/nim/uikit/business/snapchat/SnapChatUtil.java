/*
 * Computes the burn-after-reading countdown, in seconds, for a message. It reads messageType and a
 * base destroyTime (default 15) from the remote extension. For types 2 and 3 it extends the time
 * by the media's duration, and for other types by text length; type 1 keeps the base unchanged.
 */
package com.netease.nim.uikit.business.snapchat;

import android.media.MediaPlayer;
import android.support.annotation.NonNull;

import com.netease.nim.uikit.extension.SnapChatAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Map;

public class SnapChatUtil {

    /**
     * 动态延长时间, 单位: s
     */
    private static final int TEXT_EXTENT_DESTROY_ITEM = 1;
    /**
     * 默认字数
     */
    private static final int TEXT_DEFAULT_DESTROY_TIME_LENGTH = 80;
    /**
     * 一个倒计时单位对应字数
     */
    private static final int TEXT_EXTEND_DESTROY_ITEM_LENGTH = 5;
    /**
     * 音视频延长3秒
     */
    private static final int AUDIO_VIDEO_DELAY_TIME = 3;

    /**
     * 计算阅后即焚倒计时
     */
    public static int calculateCountdownTime(@NonNull IMMessage message) {

        // Both values are cast straight to int, so they must be stored as Integers in the
        // extension.
        Map<String, Object> remoteExtension = message.getRemoteExtension();
        int messageType = 0;
        int destroy_time = 15;
        if (remoteExtension != null && !remoteExtension.isEmpty()) {
            if (remoteExtension.containsKey("messageType"))
                messageType = (int) remoteExtension.get("messageType");
            if (remoteExtension.containsKey("destroyTime"))
                destroy_time = (int) remoteExtension.get("destroyTime");
        }
        // The cast runs for every message type, though only cases 2 and 3 read the attachment.
        SnapChatAttachment attachment = (SnapChatAttachment) message.getAttachment();
        switch (messageType) {
            case 1:
                break;
            case 2:
                MediaPlayer mediaPlayer = null;
                try {
                    // Prepares synchronously on the attachment URL only to read its duration in
                    // milliseconds; the player is released right after.
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setDataSource(attachment.getUrl());
                    mediaPlayer.prepare();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int mediaDuration = mediaPlayer != null ? mediaPlayer.getDuration() : 0;
                mediaPlayer.release();
                // Example: base 15 and a 20,500 ms clip give ceil(20.5)=21. That exceeds 15, so 3
                // more seconds make 24; a 10 s clip stays at 15.
                destroy_time = Math.max(destroy_time, (int) Math.ceil(mediaDuration / 1000.0));
                if (destroy_time > 15) {
                    destroy_time += AUDIO_VIDEO_DELAY_TIME;
                }
                break;
            // Same steps as case 2, with the duration held as a long.
            case 3:
                MediaPlayer player = null;
                try {
                    player = new MediaPlayer();
                    player.setDataSource(attachment.getUrl());
                    player.prepare();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                long playerDuration = player != null ? player.getDuration() : 0L;
                player.release();
                destroy_time = Math.max(destroy_time, (int) Math.ceil(playerDuration / 1000.0));
                if (destroy_time > 15) {
                    destroy_time += AUDIO_VIDEO_DELAY_TIME;
                }
                break;
            default:
                String string = message.getContent();
                int text_length = string.length();
                // Each started block of 5 characters beyond 80 adds 1 second: 93 characters give
                // ceil(13/5)=3, so 15 becomes 18. Texts of 80 or fewer characters add nothing.
                if (text_length > TEXT_DEFAULT_DESTROY_TIME_LENGTH) {
                    int delay = (int) Math.ceil((text_length - TEXT_DEFAULT_DESTROY_TIME_LENGTH) / (double) TEXT_EXTEND_DESTROY_ITEM_LENGTH);
                    int delay_time = delay * TEXT_EXTENT_DESTROY_ITEM;
                    destroy_time += delay_time;
                }
                break;
        }
        return destroy_time;
    }
}
