/*
 * Renders a collected voice message as a bubble whose width grows with duration, plus a seconds
 * label and a speaker icon that animates while playing. Each bind parses collection.content with
 * Gson into one of two models and reads url and duration from it; msgType 100 picks one model and
 * any other value picks the other. Playback runs through the shared CollectionAudioControl
 * instance. The holder hands that control a listener that drives the animation and the label. On
 * rebind the holder reattaches that listener if the control is playing this item, or otherwise
 * detaches it and resets the icon.
 */
package com.netease.nim.uikit.common.collection.holder;

import android.graphics.drawable.AnimationDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.collection.adapter.CollectionAdapter;
import com.netease.nim.uikit.common.collection.model.Collection;
import com.netease.nim.uikit.common.collection.model.CollectionAudio;
import com.netease.nim.uikit.common.collection.util.CollectionAudioControl;
import com.netease.nim.uikit.common.media.audioplayer.BaseAudioControl;
import com.netease.nim.uikit.common.media.audioplayer.Playable;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.data.model.BaseCommonAudioAttachment;
import com.netease.nim.uikit.impl.NimUIKitImpl;

/**
 * 音频
 */
public class CollectionViewHolderAudio extends CollectionViewHolderBase {

    // model
    private CollectionAudio mCollectionAudio;
    /**
     * Obtained from CollectionAudioControl.getInstance, so all audio holders talk to the same
     * control and only one listener can be attached at a time.
     */
    private CollectionAudioControl mCollectionAudioControl;
    private BaseCommonAudioAttachment baseCommonAudioAttachment;
    /**
     * Copied from collection.msgType on each bind so the click handler uses the same model that
     * bind parsed.
     */
    private byte msgType;

    // view
    private LinearLayout mLlAudioLayout;
    private ImageView mIvAudio;
    private TextView mTvAudioDuration;

    public CollectionViewHolderAudio(CollectionAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.collection_rv_item_audio;
    }

    @Override
    protected void inflateContentView() {
        mLlAudioLayout = (LinearLayout) findViewById(R.id.collection_item_audio_layout);
        mIvAudio = (ImageView) findViewById(R.id.collection_item_iv_audio);
        mTvAudioDuration = (TextView) findViewById(R.id.collection_item_tv_audio_duration);

        // 初始化播放器
        mCollectionAudioControl = CollectionAudioControl.getInstance(context);
    }

    @Override
    protected void bindContentView() {
        msgType = collection.msgType;
        // msgType 100 content is parsed as BaseCommonAudioAttachment with its fields under
        // getData(); every other type is parsed as CollectionAudio with url and dur fields.
        if (msgType == 100) {
            Gson  gson = new Gson();
            baseCommonAudioAttachment =gson.fromJson(collection.content, BaseCommonAudioAttachment.class);
        } else {
            Gson gson = new Gson();
            mCollectionAudio = gson.fromJson(collection.content, CollectionAudio.class);
        }
        if (msgType == 100) {
            updateTimeShow(baseCommonAudioAttachment.getData().getHLduration());
            setAudioBubbleWidth(baseCommonAudioAttachment.getData().getHLduration());
        } else {
            updateTimeShow(mCollectionAudio.dur);
            setAudioBubbleWidth(mCollectionAudio.dur);
        }
        // When the control is already playing this item, a recycled holder takes over the progress
        // callbacks and restarts the animation, so the row shows live progress.
        if (isCollectionPlaying(mCollectionAudioControl, collection)) {
            mCollectionAudioControl.changeAudioControlListener(audioControlListener);
            play();
        } else {
            // Only this holder's own listener is dropped; a listener belonging to another visible
            // holder that is playing its item keeps its callbacks.
            if (mCollectionAudioControl.getAudioControlListener() != null &&
                    mCollectionAudioControl.getAudioControlListener().equals(audioControlListener)) {
                mCollectionAudioControl.changeAudioControlListener(null);
            }

            if (msgType == 100) {
                updateTimeShow(baseCommonAudioAttachment.getData().getHLduration());
            } else {
                Gson gson = new Gson();
                mCollectionAudio = gson.fromJson(collection.content, CollectionAudio.class);
            }
            // Resets the icon to its static frame, since a recycled view may still carry a running
            // animation from another item.
            stop();
        }

    }

    @Override
    protected boolean onContentClicked() {
        if (mCollectionAudioControl != null) {
            // The animation-list background must be set before playback starts, because play()
            // only animates when the background is an AnimationDrawable.
            mIvAudio.setBackgroundResource(R.drawable.uikit_change_audio_animation_list_left_skin);
            if (msgType == 100) {
                // Playback starts after a 500 ms delay with this row's listener; returning true
                // keeps the base class from also firing the adapter's item click.
                mCollectionAudioControl.startPlayAudioDelay(500, collection, baseCommonAudioAttachment.getData().getUrl(), baseCommonAudioAttachment.getData().getHLduration(), audioControlListener);
            } else {
                mCollectionAudioControl.startPlayAudioDelay(500, collection, mCollectionAudio.url, mCollectionAudio.dur, audioControlListener);
            }
        }
        return true;
    }

    /**
     * 设置气泡的宽度
     *
     * @param duration 音频时长（毫秒）
     */
    private void setAudioBubbleWidth(long duration) {
        // 长度
        int width = calculateBubbleWidth(TimeUtil.getSecondsByMilliseconds(duration), NimUIKitImpl.getOptions().audioRecordMaxTime);
        // 设置
        ViewGroup.LayoutParams layoutParams = mLlAudioLayout.getLayoutParams();
        layoutParams.width = width;
        mLlAudioLayout.setLayoutParams(layoutParams);
    }

    /**
     * 计算气泡的宽度算法：按弧度曲线的方式设置
     *
     * @param duration         当前音频的时长
     * @param maxAudioDuration 音频录制最大时长
     * @return 气泡宽度
     */
    private int calculateBubbleWidth(long duration, int maxAudioDuration) {
        // Go by the values: the minimum width is 0.1875 of ScreenUtil.screenMin and the maximum is
        // 0.6 of it. With a screenMin of 1080 these are 202 and 648.
        final double MIN_AUDIO_BUBBLE_WIDTH_RATIO = 0.6;
        final double MAX_AUDIO_BUBBLE_WIDTH_RATIO = 0.1875;
        int minAudioBubbleWidth = (int) (MAX_AUDIO_BUBBLE_WIDTH_RATIO * ScreenUtil.screenMin);//最小宽度
        int maxAudioBubbleWidth = (int) (MIN_AUDIO_BUBBLE_WIDTH_RATIO * ScreenUtil.screenMin);//最大宽度

        int bubbleWidth;
        if (duration <= 0) {//按最小长度算
            bubbleWidth = minAudioBubbleWidth;
        } else if (duration > 0 && duration <= maxAudioDuration) {//中间状态按弧度方式算
            // The arctangent curve rises quickly for short clips and flattens toward the maximum.
            // Example with widths 202 and 648: 10 seconds gives atan(1) = π/4, and times 2/π that
            // is 0.5, so 202 + 446 × 0.5 = 425.
            bubbleWidth = (int) (minAudioBubbleWidth + (maxAudioBubbleWidth - minAudioBubbleWidth) * (2 / Math.PI) * Math.atan(duration / (double) 10));
        } else {//超过了就最大长度
            bubbleWidth = maxAudioBubbleWidth;
        }
        // These clamps keep the result within the minimum and maximum whichever branch ran.
        if (bubbleWidth < minAudioBubbleWidth) {
            bubbleWidth = minAudioBubbleWidth;
        }
        if (bubbleWidth > maxAudioBubbleWidth) {
            bubbleWidth = maxAudioBubbleWidth;
        }
        return bubbleWidth;
    }


    private void updateTimeShow(long milliseconds) {
        // Non-negative seconds show as the number followed by a double quote, e.g. 7"; a negative
        // value clears the label.
        long seconds = TimeUtil.getSecondsByMilliseconds(milliseconds);
        if (seconds >= 0) {
            mTvAudioDuration.setText(seconds + "\"");
        } else {
            mTvAudioDuration.setText(null);
        }
    }

    private void play() {
        if (mIvAudio.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable animation = (AnimationDrawable) mIvAudio.getBackground();
            animation.start();
        }
    }

    private void stop() {
        if (mIvAudio.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable animation = (AnimationDrawable) mIvAudio.getBackground();
            animation.stop();
            // Swaps in the static icon after stopping, so the animation list has to be set again
            // before the next play.
            mIvAudio.setBackgroundResource(R.drawable.uikit_change_audio_animation_list_left_3_skin);
        }
    }

    /**
     * Callbacks from the shared audio control that update this holder's views; bind attaches them
     * only while this holder shows the playing item.
     */
    private BaseAudioControl.AudioControlListener audioControlListener = new BaseAudioControl.AudioControlListener() {

        @Override
        public void onAudioControllerReady(Playable playable) {
            play();
        }

        @Override
        public void updatePlayingProgress(Playable playable, long curPosition) {
            // Positions past the clip's duration are ignored, so the label never counts beyond the
            // total.
            if (curPosition <= playable.getDuration()) {
                updateTimeShow(curPosition);
            }
        }

        @Override
        public void onEndPlay(Playable playable) {
            // At the end the label goes back to the full duration instead of keeping the last
            // progress value.
            CollectionViewHolderAudio.this.updateTimeShow(playable.getDuration());
            stop();
        }
    };

    // 已收藏项目正在播放
    private boolean isCollectionPlaying(CollectionAudioControl control, Collection collection) {
        // Matches on collection id only, not on msgType.
        return control.getPlayingAudio() != null && control.getPlayingAudio().id == collection.id;
    }
}
