/*
 * Drives the audio-call screen by binding two panels found under the given root view. The waiting
 * panel holds the peer's avatar, name and hint, an outgoing mute/cancel/handsfree row and an
 * incoming reject/accept row; the content panel holds a chronometer and a short-lived hint. The
 * host calls doOutgoingCall or showIncomingCall to set up the waiting state, callSuccess to unlock
 * the outgoing controls, and showCallView once connected. Button taps become AudioCallback calls.
 * A private Handler hides the hint after a delay and re-enables the mute button; onDestroy clears
 * it and stops the chronometer.
 */
package com.netease.nim.uikit.business.avchat.manager;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.thread.TaskExecutor;
import com.miritor.passionet.commonsdk.util.AvatarDrawableFactory;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.commonsdk.util.LogUtil;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.UiKitClient;
import com.netease.nim.uikit.business.avchat.AvChatActivity;
import com.netease.nim.uikit.data.socialinterface.UserInfoModelInterface;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatData;

public class AvChatAudioManager {

    /**
     * Message codes handled by AudioHandler: the first hides the content hint, the second
     * re-enables the mute button after its lockout.
     */
    private static final int MSG_WHAT_AUTO_HIDE_HINT = 162;
    private static final int MSG_WHAT_CHANGE_AUDIO_MUTE = 163;

    /**
     * The hint stays up for 3000 ms after the last mute or handsfree tap, and the mute button
     * stays locked for 500 ms after each tap.
     */
    private static final long AUTO_HIDE_HINT_DELAY_MILLIS = 3000;
    private static final long BTN_EVENT_FREQUENCY_DELAY_MILLIS = 500;

    private AvChatActivity mAvChatActivity;
    private View mAudioRoot;
    private AudioCallback mCallback;
    /**
     * Created last in the constructor and set to null in onDestroy, so every use checks for null.
     * Once it is null, no delayed hint hiding, mute re-enabling or avatar posting happens.
     */
    private AudioHandler mHandler;

    //waiting
    private View mWaitingView;
    private ImageView mWaitingIvUserAvatar;
    private TextView mWaitingTvUserName;
    private TextView mWaitingTvHint;

    private RelativeLayout mWaitingRlOutgoing;
    private TextView mWaitingTvOutgoingMute;
    private ImageView mWaitingIvOutgoingCancel;
    private TextView mWaitingTvOutgoingHandsfree;

    private RelativeLayout mWaitingRlInComing;
    private TextView mWaitingTvIncomingReject;
    private TextView mWaitingTvIncomingAccept;

    //content
    private View mContentView;
    private Chronometer mContentChronometer;
    private TextView mContentTvHint;

    /**
     * Views and click listeners are set up before the handler exists; the null checks in the click
     * listener cover a tap that arrives in that gap.
     */
    public AvChatAudioManager(AvChatActivity activity, View audioRoot, AudioCallback callback) {
        mAvChatActivity = activity;
        mAudioRoot = audioRoot;
        mCallback = callback;
        initWaitingView();
        initContentView();
        mHandler = new AudioHandler();
    }

    /**
     * Removes all pending messages and posted avatar loads, then drops the handler so later click
     * handling and the background avatar task skip their Handler work.
     */
    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mContentChronometer != null) {
            mContentChronometer.stop();
        }
    }

    public void showAudioView(boolean show) {
        LogUtil.logVerbose("show=" + show + ", mAudioRoot.getVisibility()=" + mAudioRoot.getVisibility());
        // Visibility is only written when it differs from the requested state. A root that is
        // INVISIBLE counts as hidden, so showAudioView(false) leaves it INVISIBLE rather than
        // making it GONE.
        if (show != (mAudioRoot.getVisibility() == View.VISIBLE)) {
            mAudioRoot.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void doOutgoingCall(final String account, String chatName) {
        LogUtil.logVerbose("account=" + account + ", displayName=" + chatName);
        mWaitingTvUserName.setText(chatName);
        setWaitingUserAvatar(account);
        mWaitingTvHint.setText(R.string.avchat_audio_waiting);

        // The three outgoing buttons stay disabled until callSuccess enables them, so mute,
        // hang-up and speaker cannot be used before that call.
        mWaitingTvOutgoingMute.setEnabled(false);
        mWaitingIvOutgoingCancel.setEnabled(false);
        mWaitingTvOutgoingHandsfree.setEnabled(false);
        mWaitingRlOutgoing.setVisibility(View.VISIBLE);
        mWaitingRlInComing.setVisibility(View.GONE);
        mWaitingView.setVisibility(View.VISIBLE);
        mContentView.setVisibility(View.GONE);
    }

    /**
     * chatData must be non-null because its account is read both for logging and for the avatar
     * lookup. The outgoing row is hidden here, but its buttons' enabled state is left unchanged.
     */
    public void showIncomingCall(AVChatData chatData, String chatName) {
        LogUtil.logVerbose("account=" + chatData.getAccount() + ", displayName=" + chatName);
        mWaitingTvUserName.setText(chatName);
        setWaitingUserAvatar(chatData.getAccount());
        mWaitingTvHint.setText(R.string.avchat_audio_invite);

        mWaitingRlOutgoing.setVisibility(View.GONE);
        mWaitingRlInComing.setVisibility(View.VISIBLE);
        mWaitingView.setVisibility(View.VISIBLE);
        mContentView.setVisibility(View.GONE);
    }

    public void callSuccess() {
        mWaitingTvOutgoingMute.setEnabled(true);
        mWaitingIvOutgoingCancel.setEnabled(true);
        mWaitingTvOutgoingHandsfree.setEnabled(true);
    }

    /**
     * Switches to the connected state. The hint is hidden and the outgoing row is shown again, so
     * the same mute, cancel and handsfree buttons serve during the call, while the content panel
     * adds the running timer.
     */
    public void showCallView() {
        //waiting view
        mWaitingTvHint.setVisibility(View.GONE);
        mWaitingRlOutgoing.setVisibility(View.VISIBLE);
        mWaitingRlInComing.setVisibility(View.GONE);
        mWaitingView.setVisibility(View.VISIBLE);

        //content view
        mContentChronometer.setBase(mAvChatActivity.getStartTime());
        mContentChronometer.start();
        mContentView.setVisibility(View.VISIBLE);
    }

    private void initWaitingView() {
        mWaitingView = mAudioRoot.findViewById(R.id.avchat_audio_waiting_layout);
        mWaitingIvUserAvatar = mWaitingView.findViewById(R.id.avchat_waiting_iv_user_avatar);
        mWaitingTvUserName = mWaitingView.findViewById(R.id.avchat_waiting_tv_user_name);
        mWaitingTvHint = mWaitingView.findViewById(R.id.avchat_waiting_tv_hint);

        // The shared waiting layout also carries video controls; the video cancel and video accept
        // buttons are hidden so only audio actions are offered.
        mWaitingView.findViewById(R.id.avchat_waiting_tv_video_outgoing_cancel).setVisibility(View.GONE);

        mWaitingRlOutgoing = mWaitingView.findViewById(R.id.avchat_waiting_ll_audio_outgoing);
        mWaitingTvOutgoingMute = mWaitingView.findViewById(R.id.avchat_waiting_tv_audio_outging_mute);
        mWaitingIvOutgoingCancel = mWaitingView.findViewById(R.id.avchat_waiting_iv_audio_outgoing_cancel);
        mWaitingTvOutgoingHandsfree = mWaitingView.findViewById(R.id.avchat_waiting_tv_audio_outgoing_handsfree);

        mWaitingRlInComing = mWaitingView.findViewById(R.id.avchat_waiting_ll_incoming);
        mWaitingTvIncomingReject = mWaitingView.findViewById(R.id.avchat_waiting_incoming_tv_reject);
        mWaitingTvIncomingAccept = mWaitingView.findViewById(R.id.avchat_waiting_incoming_tv_audio_accept);
        mWaitingTvIncomingAccept.setVisibility(View.VISIBLE);
        mWaitingView.findViewById(R.id.avchat_waiting_incoming_tv_video_accept).setVisibility(View.GONE);
        // One listener instance serves all five buttons and dispatches on the view id.
        WaitingViewClickListener clickListener = new WaitingViewClickListener();
        mWaitingTvOutgoingMute.setOnClickListener(clickListener);
        mWaitingIvOutgoingCancel.setOnClickListener(clickListener);
        mWaitingTvOutgoingHandsfree.setOnClickListener(clickListener);
        mWaitingTvIncomingReject.setOnClickListener(clickListener);
        mWaitingTvIncomingAccept.setOnClickListener(clickListener);
    }

    private void initContentView() {
        mContentView = mAudioRoot.findViewById(R.id.avchat_audio_content_layout);
        mContentChronometer = mAudioRoot.findViewById(R.id.avchat_audio_chronometer);
        mContentTvHint = mAudioRoot.findViewById(R.id.avchat_audio_tv_hint);
    }

    /**
     * Resolves the avatar on a TaskExecutor thread. A friend record supplies the nickname and
     * avatar; without one, the account id serves as the nickname and the name view's current text
     * is passed as the avatar source. The default drawable is built from the nickname, and the
     * image load is posted back through mHandler.
     */
    private void setWaitingUserAvatar(final String imAct) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String nick = imAct;
                String avatar;
                UserInfoModelInterface userInfo = UiKitClient.getInstance().getUIKitNotify().queryFriend(imAct);
                if (userInfo != null) {
                    nick = userInfo.getNick();
                    avatar = userInfo.getAvatar();
                } else {
                    avatar = mWaitingTvUserName.getText().toString();
                }
                final String fAvatar = avatar;
                final Drawable defaultIcon = AvatarDrawableFactory.getInstance().getDefaultDrawable(nick);
                // Checked when the background task runs, so an avatar resolved after onDestroy is
                // never loaded into the view.
                if (mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            GlideUtil.loadImageWithPlaceholders(mAvChatActivity, fAvatar, mWaitingIvUserAvatar,
                                    null, defaultIcon, true, false, -1, true);
                        }
                    });
                }
            }
        });
    }

    private class WaitingViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Mute toggling reads the SDK's current mute state rather than a local flag. It shows
            // the matching hint, marks the button selected when muting, and reports the new state
            // to the callback.
            if (R.id.avchat_waiting_tv_audio_outging_mute == v.getId()) {// MIC_MUTE
                LogUtil.logInfo("isLocalAudioMuted=" + AVChatManager.getInstance().isLocalAudioMuted());
                if (AVChatManager.getInstance().isLocalAudioMuted()) {
                    // 关闭静音
                    mContentTvHint.setText(R.string.avchat_audio_mute_open);
                    mWaitingTvOutgoingMute.setSelected(false);
                    if (mCallback != null) {
                        mCallback.audioMuteAudio(false);
                    }
                } else {
                    // 开启静音
                    mContentTvHint.setText(R.string.avchat_audio_mute_close);
                    mWaitingTvOutgoingMute.setSelected(true);
                    if (mCallback != null) {
                        mCallback.audioMuteAudio(true);
                    }
                }
                mContentTvHint.setVisibility(View.VISIBLE);
                // The mute button is disabled here and re-enabled 500 ms later by
                // MSG_WHAT_CHANGE_AUDIO_MUTE. The pending hide message is removed before
                // rescheduling, so a tap at 0 s and another at 2 s keep the hint up until 5 s
                // instead of 3 s.
                if (mHandler != null) {
                    mWaitingTvOutgoingMute.setEnabled(false);
                    mHandler.removeMessages(MSG_WHAT_AUTO_HIDE_HINT);
                    mHandler.sendEmptyMessageDelayed(MSG_WHAT_AUTO_HIDE_HINT, AUTO_HIDE_HINT_DELAY_MILLIS);
                    mHandler.sendEmptyMessageDelayed(MSG_WHAT_CHANGE_AUDIO_MUTE, BTN_EVENT_FREQUENCY_DELAY_MILLIS);
                }

            } else if (R.id.avchat_waiting_iv_audio_outgoing_cancel == v.getId()) {
                if (mCallback != null) {
                    mCallback.audioCancel();
                }
            } else if (R.id.avchat_waiting_tv_audio_outgoing_handsfree == v.getId()) {
                // Handsfree follows the same pattern using the SDK's speaker state, but with no
                // tap lockout; only the hint timer is restarted.
                LogUtil.logInfo("speakerEnabled=" + AVChatManager.getInstance().speakerEnabled());
                if (AVChatManager.getInstance().speakerEnabled()) {
                    // 关闭免提
                    mContentTvHint.setText(R.string.avchat_handsfree_close);
                    mWaitingTvOutgoingHandsfree.setSelected(false);
                    if (mCallback != null) {
                        mCallback.audioHandsfree(false);
                    }
                } else {
                    // 启用免提
                    mContentTvHint.setText(R.string.avchat_handsfree_open);
                    mWaitingTvOutgoingHandsfree.setSelected(true);
                    if (mCallback != null) {
                        mCallback.audioHandsfree(true);
                    }
                }

                mContentTvHint.setVisibility(View.VISIBLE);
                if (mHandler != null) {
                    mHandler.removeMessages(MSG_WHAT_AUTO_HIDE_HINT);
                    mHandler.sendEmptyMessageDelayed(MSG_WHAT_AUTO_HIDE_HINT, AUTO_HIDE_HINT_DELAY_MILLIS);
                }
            } else if (R.id.avchat_waiting_incoming_tv_reject == v.getId()) {
                // Both incoming buttons are disabled before notifying the callback, so a second
                // tap cannot send reject after accept or accept after reject.
                mWaitingTvIncomingAccept.setEnabled(false);
                mWaitingTvIncomingReject.setEnabled(false);
                if (mCallback != null) {
                    mCallback.audioReject();
                }
            } else if (R.id.avchat_waiting_incoming_tv_audio_accept == v.getId()) {
                // Accept also changes the hint to the connecting text while the callback sets up
                // the call.
                mWaitingTvHint.setText(R.string.avchat_connecting);
                mWaitingTvIncomingAccept.setEnabled(false);
                mWaitingTvIncomingReject.setEnabled(false);
                if (mCallback != null) {
                    mCallback.audioAccept();
                }
            }
        }
    }

    /**
     * Handler's no-argument constructor binds it to the Looper of the thread that constructs the
     * manager, so messages are handled on that thread.
     */
    private class AudioHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.logVerbose("msg: what=" + msg.what);
            switch (msg.what) {
                case MSG_WHAT_AUTO_HIDE_HINT:
                    mContentTvHint.setVisibility(View.GONE);
                    break;
                case MSG_WHAT_CHANGE_AUDIO_MUTE:
                    mWaitingTvOutgoingMute.setEnabled(true);
                    break;
            }
        }
    }

    /**
     * Implemented by the host to carry out the call actions. Each method is invoked from
     * WaitingViewClickListener after the UI has been updated, and the call is skipped when no
     * callback was given.
     */
    public interface AudioCallback {
        public void audioMuteAudio(boolean isMute);

        public void audioCancel();

        public void audioHandsfree(boolean isOpen);

        public void audioReject();

        public void audioAccept();
    }
}
