/*
 * Shows a text or audio burn-after-reading message in a screen-sized popup, counts the remaining
 * seconds down, and closes itself when the count reaches zero. The constructor wires the views and
 * calls initData, which reads the message type and runs parseMassage. That method either shows the
 * content at once or fetches the wrapped AES key from the server and decrypts the content first.
 * show() starts the countdown only if the content is already present. Otherwise the network
 * callback starts it when the popup is showing. Every close goes through dismiss, which restores
 * the activity, stops audio and ticks, and reports to the callback.
 */
package com.netease.nim.uikit.business.snapchat;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.crypto.aes.EncryptUtil;
import com.miritor.passionet.commonsdk.crypto.rsa.KeyPairStore;
import com.miritor.passionet.commonsdk.crypto.rsa.RsaHelper;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.commonsdk.util.LogUtil;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.UiKitConfig;
import com.netease.nim.uikit.business.snapchat.http.req.GetSnapchatReq;
import com.netease.nim.uikit.business.snapchat.http.res.GetSnapchatRes;
import com.netease.nim.uikit.business.snapchat.http.server.SnapchatServer;
import com.netease.nim.uikit.common.media.audioplayer.BaseAudioControl;
import com.netease.nim.uikit.common.media.audioplayer.Playable;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.data.UikitTextOptions;
import com.netease.nim.uikit.extension.SnapChatAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Map;

/**
 * 阅后即焚查看器（文本和语音）
 */
public class SnapChatTextAudioViewerWindow extends PopupWindow {
    private Activity mAttachActivity;
    private IMMessage mSnapChatMsg;
    /**
     * 阅后即焚消息类型
     * See also {@link SnapChatMsgType}
     */
    private int mMsgType;
    private SnapChatAudioControl mSnapChatAudioControl;
    /**
     * Audio length in milliseconds as reported by MediaPlayer, passed to the audio control for
     * playback.
     */
    private long mAudioDuration;
    private OnSnapChatViewerCompletedCallback mCallback;
    /**
     * Remaining seconds. It starts at 15, is replaced by SnapChatUtil.calculateCountdownTime once
     * the content is known, and is decremented by the countdown runnable.
     */
    private int mDestroyTime = SnapChatMsgBuilder.DESTROY_TIME_SECONDS;
    private int textSize;

    private ImageView mIvDelete;
    private TextView mTvCountdown;
    private ScrollView mTextParentLayout;
    private TextView mTvTextMsg;
    private ImageView mIvAudioMsg;

    /**
     * The views are looked up before initData runs, because initData and parseMassage write to
     * them. Display-sized width and height make the popup cover the screen, and focusable with
     * outside touch off keeps input inside it.
     */
    public SnapChatTextAudioViewerWindow(@NonNull Activity context,
                                         @NonNull IMMessage msg,
                                         OnSnapChatViewerCompletedCallback callback) {
        super(context.getBaseContext());
        mAttachActivity = context;
        mSnapChatMsg = msg;
        mCallback = callback;

        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_snap_chat_text_audio_viewer, null);
        mIvDelete = contentView.findViewById(R.id.snap_chat_text_audio_iv_delete);
        mTvCountdown = contentView.findViewById(R.id.snap_chat_text_audio_tv_countdown);
        mTextParentLayout = contentView.findViewById(R.id.uikit_snap_chat_text_layout);
        mTvTextMsg = contentView.findViewById(R.id.snap_chat_text_audio_tv_textmsg);
        mIvAudioMsg = contentView.findViewById(R.id.snap_chat_text_audio_iv_audiomsg);
        mIvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mIvAudioMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAudioPlay();
            }
        });
        initData();
        setContentView(contentView);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        setWidth(dm.widthPixels);
        setHeight(dm.heightPixels);
        setFocusable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * The activity is dimmed to 0.6 alpha behind the popup. For text, ticking starts only if the
     * text is already filled in; for audio, it starts only if the URL is known, and playback also
     * begins. Otherwise parseMassage's callback starts both later. Exceptions are only printed.
     */
    public void show() {
        try {
            showAtLocation(mAttachActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            WindowManager.LayoutParams lp = mAttachActivity.getWindow().getAttributes();
            lp.alpha = 0.6f;
            mAttachActivity.getWindow().setAttributes(lp);
            if (null != mCountdownHandler
                    && SnapChatMsgType.TEXT == mMsgType
                    && !TextUtils.isEmpty(mTvTextMsg.getText())) {
                mCountdownHandler.post(mCountdownRunnable);
            } else if (null != mCountdownHandler
                    && SnapChatMsgType.AUDIO == mMsgType
                    && !TextUtils.isEmpty(((SnapChatAttachment) mSnapChatMsg.getAttachment()).getUrl())) {
                mCountdownHandler.post(mCountdownRunnable);
                onAudioPlay();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set only by dismissByCancel and cleared after it is reported, so the next ordinary dismiss
     * reports false; it is not cleared when no callback is set.
     */
    private boolean mDismissByCancel = false;

    public void dismissByCancel() {
        mDismissByCancel = true;
        dismiss();
    }

    /**
     * All closes end here: the delete button, the countdown reaching zero, and dismissByCancel.
     * The activity alpha returns to 1, audio stops, and all pending countdown ticks are removed so
     * none fire after closing.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        WindowManager.LayoutParams lp = mAttachActivity.getWindow().getAttributes();
        lp.alpha = 1f;
        mAttachActivity.getWindow().setAttributes(lp);
        if (null != mSnapChatAudioControl) mSnapChatAudioControl.stopAudio();
        if (null != mCountdownHandler) mCountdownHandler.removeCallbacksAndMessages(null);
        if (null != mCallback) {
            mCallback.onCompleted(mSnapChatMsg, mDismissByCancel);
            mDismissByCancel = false;
        }
    }

    /**
     * The type defaults to TEXT when the extension lacks MSG_TYPE. Any earlier audio and ticks are
     * stopped first. Only AUDIO shows the speaker icon, and every other type uses the text area.
     */
    private void initData() {
        mMsgType = SnapChatMsgType.TEXT;
        Map<String, Object> remoteExtension = mSnapChatMsg.getRemoteExtension();
        if (null != remoteExtension
                && !remoteExtension.isEmpty()
                && remoteExtension.containsKey(SnapChatMsgBuilder.MSG_TYPE)) {
            mMsgType = (int) remoteExtension.get(SnapChatMsgBuilder.MSG_TYPE);
        }

        if (null != mSnapChatAudioControl) mSnapChatAudioControl.stopAudio();
        if (null != mCountdownHandler) mCountdownHandler.removeCallbacksAndMessages(null);
        mTextParentLayout.setVisibility(mMsgType == SnapChatMsgType.AUDIO ? View.GONE : View.VISIBLE);
        mTvTextMsg.setVisibility(mMsgType == SnapChatMsgType.AUDIO ? View.GONE : View.VISIBLE);
        mIvAudioMsg.setVisibility(mMsgType == SnapChatMsgType.AUDIO ? View.VISIBLE : View.GONE);
        if (mMsgType == SnapChatMsgType.AUDIO) {
            // The audio control is created only for audio messages, so onAudioPlay does nothing
            // for text.
            mSnapChatAudioControl = SnapChatAudioControl.getInstance(mAttachActivity);
            mIvAudioMsg.setImageResource(R.drawable.uikit_snap_chat_audio_3);
            parseMassage();
        } else {
            textSize = UikitTextOptions.getInstance().getChat_text_size();
            mTvTextMsg.setTextSize(textSize);
            // The text is cleared so that, while content is still being fetched, show() sees empty
            // text and does not start the countdown early.
            mTvTextMsg.setText(null);
            parseMassage();
        }
    }

    private void parseMassage() {
        // Empty encryption content means the message is readable as is, so the countdown and
        // content are set at once. Audio uses the attachment URL to read the duration.
        if (TextUtils.isEmpty(((SnapChatAttachment) mSnapChatMsg.getAttachment()).getEncryptionContent())) {
            mDestroyTime = SnapChatUtil.calculateCountdownTime(mSnapChatMsg);
            mTvCountdown.setText(TimeUtil.secToTime(mDestroyTime));
            if (mMsgType == SnapChatMsgType.TEXT) {
                mTvTextMsg.setText(mSnapChatMsg.getContent());
            } else if (mMsgType == SnapChatMsgType.AUDIO) {
                getAudioDuration();
            }
        } else {
            // A fresh key pair is made for every view. The public key goes to the server with the
            // message uuid, and the returned ek is unwrapped with the matching private key.
            KeyPairStore.getInstance().generateKeyPair(1028);
            String publicKey = KeyPairStore.getInstance().getPublicKey();
            String privateKey = KeyPairStore.getInstance().getPrivateKey();
            GetSnapchatReq req = new GetSnapchatReq(mSnapChatMsg.getUuid(), publicKey);
            // Final copy so the anonymous callback can use the private key.
            final String rsaPrivateKey = privateKey;
            ApiClient.createService(
                    UiKitConfig.getInstance().getBaseUrl(),
                    UiKitConfig.getInstance().bearer,
                    SnapchatServer.class
            ).getSnapchat(
                    UiKitConfig.getInstance().snapchat,
                    req.toMap()
            ).enqueue(new BaseCallback<GetSnapchatRes>() {

                @Override
                public void onSuccess(ResponseBody<GetSnapchatRes> resp) {
                    // ek is the AES key wrapped with this view's public key. Once unwrapped, it
                    // decrypts the attachment's encryption content.
                    String ek = resp.data.ek;
                    String aesKey = RsaHelper.getInstance().decryptWith(ek, rsaPrivateKey);
                    String content = EncryptUtil.getInstance().decrypt(
                            ((SnapChatAttachment) mSnapChatMsg.getAttachment()).getEncryptionContent(), aesKey);
                    LogUtil.logVerbose("snap chat message decrypted");
                    if (mMsgType == SnapChatMsgType.AUDIO) {
                        ((SnapChatAttachment) mSnapChatMsg.getAttachment()).setUrl(content);
                        getAudioDuration();
                        mDestroyTime = SnapChatUtil.calculateCountdownTime(mSnapChatMsg);
                        mTvCountdown.setText(TimeUtil.secToTime(mDestroyTime));
                        // Playback and ticking start here only when show() already ran; if the
                        // response arrives first, show() finds the URL or text and starts them
                        // itself.
                        if (isShowing()) {
                            onAudioPlay();
                            if (null != mCountdownHandler) {
                                mCountdownHandler.post(mCountdownRunnable);
                            }
                        }
                    } else {
                        // The decrypted text is also written back to the message content.
                        mSnapChatMsg.setContent(content);
                        mTvTextMsg.setText(content);
                        mDestroyTime = SnapChatUtil.calculateCountdownTime(mSnapChatMsg);
                        mTvCountdown.setText(TimeUtil.secToTime(mDestroyTime));
                        if (isShowing() && null != mCountdownHandler) {
                            mCountdownHandler.post(mCountdownRunnable);
                        }
                    }
                }
            });
        }
    }

    /**
     * Prepares a temporary MediaPlayer on the attachment URL only to read the duration, then
     * releases it. prepare() is synchronous, so this runs to completion on the calling thread.
     */
    private void getAudioDuration() {
        MediaPlayer player = null;
        try {
            player = new MediaPlayer();
            player.setDataSource(((SnapChatAttachment) mSnapChatMsg.getAttachment()).getUrl());
            player.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mAudioDuration = player != null ? player.getDuration() : 0;
        player.release();
    }

    /**
     * The icon is disabled to block repeat taps until stopAudio re-enables it. The static frame is
     * swapped for the animation list, and playback is requested with no delay.
     */
    private void onAudioPlay() {
        mIvAudioMsg.setEnabled(false);
        if (null != mSnapChatAudioControl) {
            mIvAudioMsg.setImageResource(R.drawable.uikit_snap_chat_audio_animation_list);
            mSnapChatAudioControl.startPlayAudioDelay(0, mSnapChatMsg, mAudioDuration, new AudioControlListener());
        }
    }

    private void playAudio() {
        // The drawable is an AnimationDrawable only after onAudioPlay swapped it in; it starts
        // when the controller reports ready.
        if (mIvAudioMsg.getDrawable() instanceof AnimationDrawable) {
            AnimationDrawable animation = (AnimationDrawable) mIvAudioMsg.getDrawable();
            animation.start();
        }
    }

    /**
     * Runs when playback ends: re-enables the icon and puts back the static frame.
     */
    private void stopAudio() {
        mIvAudioMsg.setEnabled(true);
        if (mIvAudioMsg.getDrawable() instanceof AnimationDrawable) {
            AnimationDrawable animation = (AnimationDrawable) mIvAudioMsg.getDrawable();
            animation.stop();
            mIvAudioMsg.setImageResource(R.drawable.uikit_snap_chat_audio_3);
        }
    }

    /**
     * Created during construction, so ticks run on that thread's looper.
     */
    private Handler mCountdownHandler = new Handler();
    /**
     * Shows the current value, then decrements and reschedules one second later. Starting from 15,
     * it displays 15 down to 0 across 16 ticks. On the tick after showing 1, the value is 0, so it
     * displays 0 and calls dismiss, about 15 seconds after the first post.
     */
    private Runnable mCountdownRunnable = new Runnable() {

        @Override
        public void run() {
            mTvCountdown.setText(TimeUtil.secToTime(mDestroyTime));
            if (mDestroyTime > 0) {
                --mDestroyTime;
                if (null != mCountdownHandler) {
                    mCountdownHandler.postDelayed(mCountdownRunnable, 1000);
                }
            } else {
                try {
                    dismiss();// 超时自动关闭界面
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Drives the speaker animation from playback events: ready starts it, end resets it, and
     * progress is ignored.
     */
    private class AudioControlListener implements BaseAudioControl.AudioControlListener {

        @Override
        public void onAudioControllerReady(Playable playable) {
            playAudio();
        }

        @Override
        public void updatePlayingProgress(Playable playable, long curPosition) {
        }

        @Override
        public void onEndPlay(Playable playable) {
            stopAudio();
        }
    }

    public interface OnSnapChatViewerCompletedCallback {
        /**
         * dismissByCancel is true only when the close came through dismissByCancel.
         */
        void onCompleted(IMMessage msg, boolean dismissByCancel);
    }
}
