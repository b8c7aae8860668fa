/*
 * Drives a video-call screen inside one root view with four panels: a waiting panel for outgoing
 * and incoming calls, a header with the peer's name, a call timer and a camera switch, a footer
 * with mute, camera, filter and hang-up controls, and a filter panel offering five VideoEffect
 * filter types. Button taps go out through VideoCallback, and the chosen filter is stored on and
 * read back from AvChatActivity. A Handler schedules hiding the header and bottom panel 3000 ms
 * after they appear, and re-enables the mute and camera buttons 500 ms after each tap. One
 * ValueAnimator at a time slides the header and bottom panel in or out by animating their margins.
 * After onDestroy the handler is null, and every step that checks it is skipped.
 */
package com.netease.nim.uikit.business.avchat.manager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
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
import com.netease.vcloud.video.effect.VideoEffect;

/**
 * 视频通话界面管理
 */

public class AvChatVideoManager {

    /**
     * Supplies the call start time for the timer and holds the current filter type; it is also the
     * context handed to the avatar image load.
     */
    private AvChatActivity mAvChatActivity;

    private View mVideoRoot;
    private VideoCallback mCallback;
    /**
     * Guard for executeShowHeaderAndFooterAnimation: while true, further requests are dropped
     * rather than queued. Only onAnimationEnd resets it.
     */
    private boolean mExecuteAutoAnimation = false;// 是否正在执行隐藏或显示 HeaderFooterView 的动画
    /**
     * Values passed as executeWith and carried in msg.arg1 to choose which bottom panel animates
     * with the header: 0 is the footer, 1 is the filter panel.
     */
    private int EXECUTE_ANIMATION_WITH_FOOTER_VIEW = 0;
    private int EXECUTE_ANIMATION_WITH_FILTER_VIEW = 1;

//    ================================ 自定义 View ==================================================
    /* 呼叫中的视图 */
    private View mWaitingView;
    private ImageView mWaitingIvUserAvatar;
    private TextView mWaitingTvUserName;
    private TextView mWaitingTvHint;
    private TextView mWaitingTvCancel;
    private RelativeLayout mWaitingRlIncoming;
    private TextView mWaitingTvIncomingReject;
    private TextView mWaitingTvIncomingAccept;

    private View mHeaderView;
    private TextView mHeaderTvUserName;
    private Chronometer mHeaderChronometer;
    private ImageView mHeaderIvSwitchCamera;

    private View mFooterView;
    private TextView mFooterTvMute;
    private TextView mFooterTvCamera;

    /* 滤镜控制视图 */
    private View mFilterView;
    private ImageView mFilterIvNone;
    private ImageView mFilterIvColorless;
    private ImageView mFilterIvNatural;
    private ImageView mFilterIvPink;
    private ImageView mFilterIvNostalgic;

//    ============================= 数据及其他 ======================================================
    private final static long AUTO_HIDE_HEADER_FOOTER_DELAY_MILLIS = 3000;// 自动隐藏 HeaderView 和 FooterView 的延迟时间
    // 防止快速频繁操作 静音按钮 和 关闭摄像头按钮
    private final static long BTN_EVENT_FREQUENCY_DELAY_MILLIS = 500;
    /**
     * Message ids handled by VideoHandler; they only need to differ from each other.
     */
    private static final int MSG_WHAT_AUTO_HIDE_HEADER_FOOTER = 162;
    private static final int MSG_WHAT_CHANGE_AUDIO_MUTE = 163;
    private static final int MSG_WHAT_CHANGE_VIDEO_MUTE = 164;

    /**
     * Created last in the constructor and set to null in onDestroy, so every use checks it for
     * null first.
     */
    private VideoHandler mHandler;

    /**
     * The four init methods look up views under videoRoot and attach listeners. None of them uses
     * mHandler, so creating the handler last is fine. Every id they look up must exist in the
     * layout, or a cast or a call on a null view fails here.
     */
    public AvChatVideoManager(AvChatActivity avChatActivity, View videoRoot, VideoCallback callback) {
        mAvChatActivity = avChatActivity;
        mVideoRoot = videoRoot;
        mCallback = callback;

        initWaitingView();

        initHeaderView();

        initFooterView();

        initFilterView();

        mHandler = new VideoHandler();
    }

    public void onDestroy() {
        if (mHandler != null) {
            // Passing null drops every pending message and posted Runnable at once: the auto-hide,
            // the button re-enables and any avatar load posted by setWaitingUserAvatar.
            mHandler.removeCallbacksAndMessages(null);
            // Once this is null, a late background avatar task skips its post, and footer taps
            // skip their 500 ms throttle.
            mHandler = null;
        }

        if (mHeaderChronometer != null) {
            // Stops the timer's ticking so it no longer updates its text.
            mHeaderChronometer.stop();
        }
    }

    public void showVideoView(boolean show) {
        LogUtil.logVerbose("show=" + show + ", mVideoRoot.getVisibility()=" + mVideoRoot.getVisibility());
        // Only GONE is ever written, and INVISIBLE counts as not shown. For example, show=false on
        // an INVISIBLE root compares false != false, so nothing changes. show=true on a GONE root
        // makes it VISIBLE.
        if ((mVideoRoot.getVisibility() == View.VISIBLE) != show) {
            mVideoRoot.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Outgoing-call layout: only the waiting panel is shown, with the cancel button and without
     * the incoming accept/reject row.
     */
    public void doOutgoingCall(String account, String displayName) {
        LogUtil.logVerbose("account=" + account + ", displayName=" + displayName);
        mWaitingTvUserName.setText(displayName);
        // Must come after the name text is set, because the avatar task falls back to that text
        // when no friend record exists.
        setWaitingUserAvatar(account);
        mWaitingTvHint.setText(R.string.avchat_video_waiting);
        mWaitingTvCancel.setVisibility(View.VISIBLE);
        // Cancel stays disabled until callSuccess enables it, so a tap before the call is placed
        // does nothing.
        mWaitingTvCancel.setEnabled(false);
        mWaitingRlIncoming.setVisibility(View.GONE);
        mWaitingView.setVisibility(View.VISIBLE);
        mHeaderView.setVisibility(View.GONE);
        mFooterView.setVisibility(View.GONE);
        mFilterView.setVisibility(View.GONE);
    }

    public void callSuccess() {
        mWaitingTvCancel.setEnabled(true);
    }

    /**
     * Incoming-call layout: shows the accept/reject row and hides cancel. Nothing in this class
     * re-enables accept or reject once a tap has disabled them.
     */
    public void showIncomingCall(AVChatData avChatData, String displayName) {
        LogUtil.logVerbose("account=" + avChatData.getAccount() + ", displayName=" + displayName);
        mWaitingTvUserName.setText(displayName);
        setWaitingUserAvatar(avChatData.getAccount());
        mWaitingTvHint.setText(R.string.avchat_video_invite);
        mWaitingView.setVisibility(View.VISIBLE);
        mHeaderView.setVisibility(View.GONE);
        mFooterView.setVisibility(View.GONE);
        mFilterView.setVisibility(View.GONE);
        mWaitingTvCancel.setVisibility(View.GONE);
        mWaitingRlIncoming.setVisibility(View.VISIBLE);
    }

    public void showCallView(String displayName) {
        LogUtil.logVerbose("displayName=" + displayName);
        mHeaderTvUserName.setText(displayName);
        // Chronometer.setBase expects a value on the SystemClock.elapsedRealtime time base, so
        // getStartTime is read as such a timestamp.
        mHeaderChronometer.setBase(mAvChatActivity.getStartTime());
        mHeaderChronometer.start();
        showHeaderAndFooterView();
    }

    /**
     * Toggles the controls on a tap. If any of header, footer or filter panel is visible, it
     * cancels the pending auto-hide and slides them out. Otherwise it slides the header and footer
     * in. While another animation is running, the toggle request is dropped by
     * executeShowHeaderAndFooterAnimation.
     */
    public void showHeaderAndFooterView() {
        mWaitingView.setVisibility(View.GONE);
        if (mHeaderView.getVisibility() == View.VISIBLE
                || mFooterView.getVisibility() == View.VISIBLE
                || mFilterView.getVisibility() == View.VISIBLE) {
            if (mHandler != null) {
                mHandler.removeMessages(MSG_WHAT_AUTO_HIDE_HEADER_FOOTER);
            }
            // When hiding, the filter panel takes precedence over the footer, so a tap while
            // filters are open hides the header and filter panel, not the footer.
            executeShowHeaderAndFooterAnimation(false, mFilterView.getVisibility() == View.VISIBLE ? EXECUTE_ANIMATION_WITH_FILTER_VIEW : EXECUTE_ANIMATION_WITH_FOOTER_VIEW);
        } else {
            // Showing always brings back the footer, never the filter panel.
            executeShowHeaderAndFooterAnimation(true, EXECUTE_ANIMATION_WITH_FOOTER_VIEW);
        }
    }

    /**
     * The same waiting layout serves both call directions, so the audio-only parts are hidden once
     * here and the video ones shown.
     */
    private void initWaitingView() {
        mWaitingView = mVideoRoot.findViewById(R.id.avchat_video_waiting_layout);
        mWaitingIvUserAvatar = (ImageView) mWaitingView.findViewById(R.id.avchat_waiting_iv_user_avatar);
        mWaitingTvUserName = (TextView) mWaitingView.findViewById(R.id.avchat_waiting_tv_user_name);
        mWaitingTvHint = (TextView) mWaitingView.findViewById(R.id.avchat_waiting_tv_hint);
        mWaitingTvCancel = (TextView) mWaitingView.findViewById(R.id.avchat_waiting_tv_video_outgoing_cancel);
        // 隐藏音频呼出视图
        mWaitingView.findViewById(R.id.avchat_waiting_ll_audio_outgoing).setVisibility(View.GONE);
        mWaitingRlIncoming = (RelativeLayout) mWaitingView.findViewById(R.id.avchat_waiting_ll_incoming);
        mWaitingTvIncomingReject = (TextView) mWaitingView.findViewById(R.id.avchat_waiting_incoming_tv_reject);
        mWaitingTvIncomingAccept = (TextView) mWaitingView.findViewById(R.id.avchat_waiting_incoming_tv_video_accept);
        // 显示视频接听按钮，隐藏音频接听按钮
        mWaitingTvIncomingAccept.setVisibility(View.VISIBLE);
        mWaitingView.findViewById(R.id.avchat_waiting_incoming_tv_audio_accept).setVisibility(View.GONE);

        // One listener instance serves all three buttons and dispatches on the view id.
        WaitingViewBtnClickListener l = new WaitingViewBtnClickListener();
        mWaitingTvCancel.setOnClickListener(l);
        mWaitingTvIncomingReject.setOnClickListener(l);
        mWaitingTvIncomingAccept.setOnClickListener(l);
    }

    private void initHeaderView() {
        mHeaderView = mVideoRoot.findViewById(R.id.avchat_video_header_layout);
        mHeaderTvUserName = (TextView) mHeaderView.findViewById(R.id.avchat_header_tv_user_name);
        mHeaderChronometer = (Chronometer) mHeaderView.findViewById(R.id.avchat_header_chronometer);
        mHeaderIvSwitchCamera = (ImageView) mHeaderView.findViewById(R.id.avchat_header_iv_switch_camera);

        HeaderViewBtnClickListener l = new HeaderViewBtnClickListener();
        mHeaderIvSwitchCamera.setOnClickListener(l);
    }

    private void initFooterView() {
        mFooterView = mVideoRoot.findViewById(R.id.avchat_video_footer_layout);
        mFooterTvMute = (TextView) mFooterView.findViewById(R.id.avchat_video_footer_tv_mute);
        mFooterTvCamera = (TextView) mFooterView.findViewById(R.id.avchat_video_footer_tv_camera);
        // Kept as locals because nothing after setup touches the filter and hang-up buttons.
        TextView tvFilter = (TextView) mFooterView.findViewById(R.id.avchat_video_footer_tv_filter);
        ImageView ivHangUp = (ImageView) mFooterView.findViewById(R.id.avchat_video_footer_iv_hang_up);

        FooterViewBtnClickListener l = new FooterViewBtnClickListener();
        mFooterTvMute.setOnClickListener(l);
        mFooterTvCamera.setOnClickListener(l);
        tvFilter.setOnClickListener(l);
        ivHangUp.setOnClickListener(l);
    }

    private void initFilterView() {
        mFilterView = mVideoRoot.findViewById(R.id.avchat_video_filter_layout);
        ImageView ivFilterBack = (ImageView) mFilterView.findViewById(R.id.avchat_video_filter_btn_back);
        mFilterIvNone = (ImageView) mFilterView.findViewById(R.id.avchat_video_filter_item_iv_none);
        mFilterIvColorless = (ImageView) mFilterView.findViewById(R.id.avchat_video_filter_item_iv_colorless);
        mFilterIvNatural = (ImageView) mFilterView.findViewById(R.id.avchat_video_filter_item_iv_natural);
        mFilterIvPink = (ImageView) mFilterView.findViewById(R.id.avchat_video_filter_item_iv_pink);
        mFilterIvNostalgic = (ImageView) mFilterView.findViewById(R.id.avchat_video_filter_item_iv_nostalgic);

        FilterViewBtnClickListener filterL = new FilterViewBtnClickListener();
        ivFilterBack.setOnClickListener(filterL);
        mFilterIvNone.setOnClickListener(filterL);
        mFilterIvColorless.setOnClickListener(filterL);
        mFilterIvNatural.setOnClickListener(filterL);
        mFilterIvPink.setOnClickListener(filterL);
        mFilterIvNostalgic.setOnClickListener(filterL);
    }

    /**
     * Looks up the friend on TaskExecutor's thread and builds a placeholder drawable from the
     * friend's nick, or from the name text already on screen when there is no record. It then
     * posts the image load to mHandler so it runs on the handler's thread. For example, with no
     * friend record for the account, the placeholder is built from the displayName set just before
     * this call.
     */
    private void setWaitingUserAvatar(final String imAct) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                UserInfoModelInterface uimi = UiKitClient.getInstance().getUIKitNotify().queryFriend(imAct);
                // Stays at its initial value when queryFriend returns null; only the nick has a
                // fallback.
                String avatar = "";
                String nick;
                if (uimi != null) {
                    nick = uimi.getNick();
                    avatar = uimi.getAvatar();
                } else {
                    nick = mWaitingTvUserName.getText().toString();
                }

                final String ava = avatar;
                final Drawable drawable = AvatarDrawableFactory.getInstance().createAvatarDrawable(nick);
                // A null handler here means onDestroy already ran, so the result is discarded
                // instead of touching views.
                if (mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            GlideUtil.loadImageWithPlaceholders(mAvChatActivity, ava, mWaitingIvUserAvatar, null,
                                    drawable, true, false, -1, true);
                        }
                    });
                }
            }
        });
    }

    /**
     * Animates a value from 0 to 1 to show, or from 1 to 0 to hide, over 500 ms. Each frame sets
     * margin = measuredHeight * (value - 1). At 0 the margin is minus the full height, so the
     * panel sits off-screen; at 1 it is 0, so the panel is in place. executeWith selects the
     * footer or the filter panel as the bottom panel; any other value animates the header alone.
     */
    private void executeShowHeaderAndFooterAnimation(final boolean show, final int executeWith) {
        // Requests that arrive mid-animation are lost, not deferred. For example, a tap during a
        // 500 ms hide does nothing.
        if (mExecuteAutoAnimation) {
            return;
        }

        mExecuteAutoAnimation = true;

        LogUtil.logInfo("show=" + show + ", executeWith=" + executeWith);
        final ValueAnimator animator = ValueAnimator.ofFloat(show? 0.f : 1.f, show? 1.f : 0.f);
        animator.setDuration(500L);
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                LogUtil.logVerbose("animation start");
                // Visibility is set before the first frame in both directions, so a hide animation
                // is actually seen sliding out. The footer and filter panel are made mutually
                // exclusive here.
                mHeaderView.setVisibility(View.VISIBLE);
                // 动画开始时先显示 header 以及 footer 或滤镜视图
                if (executeWith == EXECUTE_ANIMATION_WITH_FOOTER_VIEW) {
                    mFooterView.setVisibility(View.VISIBLE);
                    mFilterView.setVisibility(View.GONE);
                } else if (executeWith == EXECUTE_ANIMATION_WITH_FILTER_VIEW) {
                    mFooterView.setVisibility(View.GONE);
                    mFilterView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                LogUtil.logVerbose("animation end, show" + show);
                mExecuteAutoAnimation = false;
                // Applies the final state. Only the chosen bottom panel changes; the other one
                // keeps what onAnimationStart gave it.
                mHeaderView.setVisibility(show ? View.VISIBLE : View.GONE);
                if (executeWith == EXECUTE_ANIMATION_WITH_FOOTER_VIEW) {
                    mFooterView.setVisibility(show ? View.VISIBLE : View.GONE);
                } else if (executeWith == EXECUTE_ANIMATION_WITH_FILTER_VIEW) {
                    mFilterView.setVisibility(show ? View.VISIBLE : View.GONE);
                }

                // 展示的动画执行结束以后才开始启动隐藏延迟
                if (show && mHandler != null) {
                    // Removing first leaves at most one pending auto-hide.
                    mHandler.removeMessages(MSG_WHAT_AUTO_HIDE_HEADER_FOOTER);
                    Message msg = mHandler.obtainMessage(MSG_WHAT_AUTO_HIDE_HEADER_FOOTER);
                    // Shows are only requested with the footer, so the timed hide targets the
                    // footer as well.
                    msg.arg1 = EXECUTE_ANIMATION_WITH_FOOTER_VIEW;
                    mHandler.sendMessageDelayed(msg, AUTO_HIDE_HEADER_FOOTER_DELAY_MILLIS);
                }
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Example: header measured at 120 px and value 0.25 gives (int)(120 * -0.75) =
                // -90, so the header is 90 px above its resting top. The cast truncates toward
                // zero.
                int h = (int) (mHeaderView.getMeasuredHeight() * (value - 1.0f));
                FrameLayout.LayoutParams hParams = (FrameLayout.LayoutParams) mHeaderView.getLayoutParams();
                hParams.topMargin = h;
                mHeaderView.setLayoutParams(hParams);
                if (executeWith == EXECUTE_ANIMATION_WITH_FOOTER_VIEW) {
                    // Same formula on bottomMargin, pushing the bottom panel below the bottom
                    // edge.
                    int f = (int) (mFooterView.getMeasuredHeight() * (value - 1.0f));
                    FrameLayout.LayoutParams fParams = (FrameLayout.LayoutParams) mFooterView.getLayoutParams();
                    fParams.bottomMargin = f;
                    mFooterView.setLayoutParams(fParams);
                } else if (executeWith == EXECUTE_ANIMATION_WITH_FILTER_VIEW) {
                    int f = (int) (mFilterView.getMeasuredHeight() * (value - 1.0f));
                    FrameLayout.LayoutParams fParams = (FrameLayout.LayoutParams) mFilterView.getLayoutParams();
                    fParams.bottomMargin = f;
                    mFilterView.setLayoutParams(fParams);
                }
            }
        });
        animator.start();
    }

    private class WaitingViewBtnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // 呼叫中界面：取消
            if (R.id.avchat_waiting_tv_video_outgoing_cancel == v.getId()) {
                if (mCallback != null) {
                    mCallback.videoCancel();
                }
            }
            // 来电界面：拒绝
            else if (R.id.avchat_waiting_incoming_tv_reject == v.getId()) {
                // Both buttons are disabled so the same call cannot be both rejected and accepted,
                // or answered twice.
                mWaitingTvIncomingAccept.setEnabled(false);
                mWaitingTvIncomingReject.setEnabled(false);
                if (mCallback != null) {
                    mCallback.videoReject();
                }
            }
            // 来电界面：接受
            else if (R.id.avchat_waiting_incoming_tv_video_accept == v.getId()) {
                // The hint changes to connecting right away, before the callback reports any
                // result.
                mWaitingTvHint.setText(R.string.avchat_connecting);
                mWaitingTvIncomingAccept.setEnabled(false);
                mWaitingTvIncomingReject.setEnabled(false);
                if (mCallback != null) {
                    mCallback.videoAccept();
                }
            }
        }
    }

    private class HeaderViewBtnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // 切换摄像头
            if (R.id.avchat_header_iv_switch_camera == v.getId()) {
                if (mCallback != null) {
                    mCallback.switchCamera();
                }
            }
        }
    }

    private class FooterViewBtnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // 是否静音
            if (R.id.avchat_video_footer_tv_mute == v.getId()) {
                LogUtil.logInfo("last LocalAudioMuted=" + AVChatManager.getInstance().isLocalAudioMuted());
                // Reads the SDK's current mute state, not the button state, and requests the
                // opposite. The button's selected state therefore mirrors muted after the tap:
                // muted before means unmute and clear selected.
                if (AVChatManager.getInstance().isLocalAudioMuted()) {
                    mFooterTvMute.setSelected(false);
                    // 打开麦克风
                    if (mCallback != null) {
                        mCallback.videoMuteAudio(false);
                    }
                } else {
                    mFooterTvMute.setSelected(true);
                    // 关闭麦克风
                    if (mCallback != null) {
                        mCallback.videoMuteAudio(true);
                    }
                }
                // Throttle: the button stays disabled until VideoHandler receives the message 500
                // ms later. With a null handler the step is skipped and the button stays enabled.
                if (mHandler != null) {
                    mFooterTvMute.setEnabled(false);
                    mHandler.sendEmptyMessageDelayed(MSG_WHAT_CHANGE_AUDIO_MUTE, BTN_EVENT_FREQUENCY_DELAY_MILLIS);
                }
            }
            // 是否关闭摄像头
            else if (R.id.avchat_video_footer_tv_camera == v.getId()) {
                LogUtil.logInfo("last LocalVideoMuted=" + AVChatManager.getInstance().isLocalVideoMuted());
                // Same toggle as mute: the SDK's local video mute state decides, and selected
                // means the camera is off after the tap.
                if (AVChatManager.getInstance().isLocalVideoMuted()) {
                    mFooterTvCamera.setSelected(false);
                    // 打开视频
                    if (mCallback != null) {
                        mCallback.closeVideo(false);
                    }
                } else {
                    mFooterTvCamera.setSelected(true);
                    // 关闭视频
                    if (mCallback != null) {
                        mCallback.closeVideo(true);
                    }
                }
                if (mHandler != null) {
                    mFooterTvCamera.setEnabled(false);
                    mHandler.sendEmptyMessageDelayed(MSG_WHAT_CHANGE_VIDEO_MUTE, BTN_EVENT_FREQUENCY_DELAY_MILLIS);
                }
            }
            // 显示滤镜设置界面
            else if (R.id.avchat_video_footer_tv_filter == v.getId()) {
                // Switches from footer to filter panel at once, without animation.
                mFooterView.setVisibility(View.GONE);
                mFilterView.setVisibility(View.VISIBLE);
                FrameLayout.LayoutParams fParams = (FrameLayout.LayoutParams) mFilterView.getLayoutParams();
                // A previous hide of the filter panel leaves its bottomMargin at minus its height,
                // so the margin is reset to 0 to show it in place.
                fParams.bottomMargin = 0;
                mFilterView.setLayoutParams(fParams);
                // Highlights whichever filter the activity currently holds, so the panel opens
                // with the active choice selected.
                changeFilterType(mAvChatActivity.getFilterType());
                if (mHandler != null) {
                    mHandler.removeMessages(MSG_WHAT_AUTO_HIDE_HEADER_FOOTER);
                    Message msg = mHandler.obtainMessage(MSG_WHAT_AUTO_HIDE_HEADER_FOOTER);
                    // arg1 set to the filter value makes the timed hide slide out the filter
                    // panel, not the hidden footer.
                    msg.arg1 = EXECUTE_ANIMATION_WITH_FILTER_VIEW;
                    mHandler.sendMessageDelayed(msg, AUTO_HIDE_HEADER_FOOTER_DELAY_MILLIS);
                }
            }
            // 挂断通话
            else if (R.id.avchat_video_footer_iv_hang_up == v.getId()) {
                if (mCallback != null) {
                    mCallback.videoHangUp();
                }
            }
        }
    }

    /**
     * Every branch restarts the 3000 ms auto-hide timer, so the controls stay up while the user
     * keeps choosing.
     */
    private class FilterViewBtnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // 返回底部控制栏
            if (R.id.avchat_video_filter_btn_back == v.getId()) {
                // Returns to the footer without animation. The auto-hide is rescheduled with the
                // footer value because the footer is now the visible bottom panel.
                mFooterView.setVisibility(View.VISIBLE);
                mFilterView.setVisibility(View.GONE);
                if (mHandler != null) {
                    mHandler.removeMessages(MSG_WHAT_AUTO_HIDE_HEADER_FOOTER);
                    Message msg = mHandler.obtainMessage(MSG_WHAT_AUTO_HIDE_HEADER_FOOTER);
                    msg.arg1 = EXECUTE_ANIMATION_WITH_FOOTER_VIEW;
                    mHandler.sendMessageDelayed(msg, AUTO_HIDE_HEADER_FOOTER_DELAY_MILLIS);
                }
            }
            // 无滤镜设置
            else if (R.id.avchat_video_filter_item_iv_none == v.getId()) {
                // Each filter button stores the type on the activity first, then moves the
                // highlight, so the activity's value and the selected icon agree.
                mAvChatActivity.setFilterType(VideoEffect.FilterType.none);
                changeFilterType(VideoEffect.FilterType.none);
                if (mHandler != null) {
                    mHandler.removeMessages(MSG_WHAT_AUTO_HIDE_HEADER_FOOTER);
                    Message msg = mHandler.obtainMessage(MSG_WHAT_AUTO_HIDE_HEADER_FOOTER);
                    msg.arg1 = EXECUTE_ANIMATION_WITH_FILTER_VIEW;
                    mHandler.sendMessageDelayed(msg, AUTO_HIDE_HEADER_FOOTER_DELAY_MILLIS);
                }
            }
            // 无色滤镜设置
            else if (R.id.avchat_video_filter_item_iv_colorless == v.getId()) {
                // The colorless icon maps to FilterType.clean, the natural one to nature, the pink
                // one to tender and the nostalgic one to brooklyn.
                mAvChatActivity.setFilterType(VideoEffect.FilterType.clean);
                changeFilterType(VideoEffect.FilterType.clean);
                if (mHandler != null) {
                    mHandler.removeMessages(MSG_WHAT_AUTO_HIDE_HEADER_FOOTER);
                    Message msg = mHandler.obtainMessage(MSG_WHAT_AUTO_HIDE_HEADER_FOOTER);
                    msg.arg1 = EXECUTE_ANIMATION_WITH_FILTER_VIEW;
                    mHandler.sendMessageDelayed(msg, AUTO_HIDE_HEADER_FOOTER_DELAY_MILLIS);
                }
            }
            // 自然滤镜设置
            else if (R.id.avchat_video_filter_item_iv_natural == v.getId()) {
                mAvChatActivity.setFilterType(VideoEffect.FilterType.nature);
                changeFilterType(VideoEffect.FilterType.nature);
                if (mHandler != null) {
                    mHandler.removeMessages(MSG_WHAT_AUTO_HIDE_HEADER_FOOTER);
                    Message msg = mHandler.obtainMessage(MSG_WHAT_AUTO_HIDE_HEADER_FOOTER);
                    msg.arg1 = EXECUTE_ANIMATION_WITH_FILTER_VIEW;
                    mHandler.sendMessageDelayed(msg, AUTO_HIDE_HEADER_FOOTER_DELAY_MILLIS);
                }
            }
            // 粉嫩滤镜设置
            else if (R.id.avchat_video_filter_item_iv_pink == v.getId()) {
                mAvChatActivity.setFilterType(VideoEffect.FilterType.tender);
                changeFilterType(VideoEffect.FilterType.tender);
                if (mHandler != null) {
                    mHandler.removeMessages(MSG_WHAT_AUTO_HIDE_HEADER_FOOTER);
                    Message msg = mHandler.obtainMessage(MSG_WHAT_AUTO_HIDE_HEADER_FOOTER);
                    msg.arg1 = EXECUTE_ANIMATION_WITH_FILTER_VIEW;
                    mHandler.sendMessageDelayed(msg, AUTO_HIDE_HEADER_FOOTER_DELAY_MILLIS);
                }
            }
            // 复古滤镜设置
            else if (R.id.avchat_video_filter_item_iv_nostalgic == v.getId()) {
                mAvChatActivity.setFilterType(VideoEffect.FilterType.brooklyn);
                changeFilterType(VideoEffect.FilterType.brooklyn);
                if (mHandler != null) {
                    mHandler.removeMessages(MSG_WHAT_AUTO_HIDE_HEADER_FOOTER);
                    Message msg = mHandler.obtainMessage(MSG_WHAT_AUTO_HIDE_HEADER_FOOTER);
                    msg.arg1 = EXECUTE_ANIMATION_WITH_FILTER_VIEW;
                    mHandler.sendMessageDelayed(msg, AUTO_HIDE_HEADER_FOOTER_DELAY_MILLIS);
                }
            }
        }
    }

    /**
     * Clears all five selections, then selects exactly one, so only one icon is ever highlighted.
     * For example, brooklyn selects the nostalgic icon.
     */
    private void changeFilterType(VideoEffect.FilterType filterType) {
        mFilterIvNone.setSelected(false);
        mFilterIvColorless.setSelected(false);
        mFilterIvNatural.setSelected(false);
        mFilterIvPink.setSelected(false);
        mFilterIvNostalgic.setSelected(false);

        switch (filterType) {
            case none:
                mFilterIvNone.setSelected(true);
                break;
            case clean:
                mFilterIvColorless.setSelected(true);
                break;
            case nature:
                mFilterIvNatural.setSelected(true);
                break;
            case tender:
                mFilterIvPink.setSelected(true);
                break;
            case brooklyn:
                mFilterIvNostalgic.setSelected(true);
                break;
            // Any other FilterType constant falls back to highlighting the no-filter icon.
            default:
                mFilterIvNone.setSelected(true);
                break;
        }
    }

    /**
     * Receives user actions from the panels. For closeVideo and videoMuteAudio, true means turn
     * the camera off or mute the microphone, chosen from the SDK state at the moment of the tap.
     */
    public interface VideoCallback {
        void videoCancel();
        void videoReject();
        void videoAccept();
        void switchCamera();
        void closeVideo(boolean close);
        void videoMuteAudio(boolean mute);
        void videoHangUp();
    }

    /**
     * Runs on the looper of the thread that constructed the manager and handles the three message
     * ids defined above.
     */
    private class VideoHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            LogUtil.logVerbose("msg: what=" + msg.what);
            switch (msg.what) {
                case MSG_WHAT_AUTO_HIDE_HEADER_FOOTER:
                    // arg1 carries which bottom panel to hide with the header, set by whoever
                    // scheduled the message.
                    executeShowHeaderAndFooterAnimation(false, msg.arg1);
                    break;
                // 防频繁操作的延迟结束，恢复按钮可用
                case MSG_WHAT_CHANGE_AUDIO_MUTE:
                    // Ends the 500 ms throttle started by a mute tap.
                    mFooterTvMute.setEnabled(true);
                    break;
                case MSG_WHAT_CHANGE_VIDEO_MUTE:
                    mFooterTvCamera.setEnabled(true);
                    break;
                default:
                    break;
            }
        }
    }
}
