/*
 * Manages the two video renderers of a call screen: a full-size preview and a small overlay
 * preview. Each is bound through AVChatManager either to the local camera or to a remote account.
 * Three fields (the large account, the small account and whether the large one is local) record
 * what is shown. The open and close camera methods consult them to decide which renderer to
 * rebind, clear or cover with a placeholder. Tapping the overlay swaps the two previews, tapping
 * elsewhere on the root is forwarded to SurfaceCallback, and a Handler hides the notification text
 * after a delay.
 */
package com.netease.nim.uikit.business.avchat.manager;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.util.LogUtil;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.avchat.AvChatActivity;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;

public class AvChatSurfaceManager {

    private static final int MSG_WHAT_AUTO_HIDE_NOTIFICATION = 161;

    /**
     * Notifications shown with autoHide disappear 3000 ms after the most recent notifyStatus call.
     */
    private static final long AUTO_HIDE_NOTIFICATION_DELAY_MILLIS = 3000;//超时关闭提醒

    private AvChatActivity mAvChatActivity;
    private View mSurfaceRoot;
    private SurfaceCallback mCallback;
    private SurfaceHandler mHandler;

    /**
     * Set by initLargeSurfacePreview from whether the large account is the logged-in user. Several
     * callers save and restore it around that call, so it keeps its earlier value there.
     */
    private boolean mLargePreviewIsMine = false;
    private String mLargePreviewAccount;
    private String mSmallPreviewAccount;
    private AVChatSurfaceViewRenderer mSmallRender;
    private AVChatSurfaceViewRenderer mLargeRender;
    private LinearLayout mLlLargerPreviewLayout;
    private View mLargeCoverView;
    private TextView mTvNotification;
    private FrameLayout mFlSmallPreviewLayout;
    private LinearLayout mLlSmallPreviewLayout;
    private ImageView mIvSmallCoverView;

    public AvChatSurfaceManager(AvChatActivity activity, View surfaceRoot, SurfaceCallback callback) {
        mAvChatActivity = activity;
        mSurfaceRoot = surfaceRoot;
        mCallback = callback;
        // Both renderers are created once and reused; each init method releases a renderer that is
        // still attached to the session before binding it again.
        mSmallRender = new AVChatSurfaceViewRenderer(mAvChatActivity);
        mLargeRender = new AVChatSurfaceViewRenderer(mAvChatActivity);
        initSurface();
        mHandler = new SurfaceHandler();
    }

    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    public void showSurfaceView(boolean show) {
        LogUtil.logVerbose("show=" + show + ", mSurfaceRoot.getVisibility()=" + mSurfaceRoot.getVisibility());
        if (show != (mSurfaceRoot.getVisibility() == View.VISIBLE)) {
            mSurfaceRoot.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A null renderer unbinds local video first. If the overlay is showing, it is emptied and
     * hidden; when the given account was in the small slot, it is rebound to the large view with
     * the large-is-mine flag kept. Otherwise, a large view holding the logged-in user is cleared
     * and the cover image is shown.
     */
    public void closeLocalCamera(String avChatAccount) {
        AVChatManager.getInstance().setupLocalVideoRender(null, false, 0);
        if (mFlSmallPreviewLayout.getVisibility() == View.VISIBLE) {
            mLlSmallPreviewLayout.removeAllViews();
            mFlSmallPreviewLayout.setVisibility(View.GONE);
            if (avChatAccount.equals(mSmallPreviewAccount)) {
                boolean tempIsMine = mLargePreviewIsMine;
                initLargeSurfacePreview(avChatAccount);
                mLargePreviewIsMine = tempIsMine;
            }
        } else if (NimUIKit.getAccount().equals(mLargePreviewAccount)) {
            mLlLargerPreviewLayout.removeAllViews();
            mLlLargerPreviewLayout.setVisibility(View.GONE);
            mLargeCoverView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirrors closeLocalCamera for a remote account. The remote render is unbound; if the overlay
     * showed the logged-in user, that user moves to the large view. With no overlay, a large view
     * holding the given account is replaced by the cover.
     */
    public void closeRemoteCamera(String avChatAccount) {
        AVChatManager.getInstance().setupRemoteVideoRender(avChatAccount, null, false, 0);
        if (mFlSmallPreviewLayout.getVisibility() == View.VISIBLE) {
            mLlSmallPreviewLayout.removeAllViews();
            mFlSmallPreviewLayout.setVisibility(View.GONE);
            if (NimUIKit.getAccount().equals(mSmallPreviewAccount)) {
                boolean tempIsMine = mLargePreviewIsMine;
                initLargeSurfacePreview(NimUIKit.getAccount());
                mLargePreviewIsMine = tempIsMine;
            }
        } else if (avChatAccount.equals(mLargePreviewAccount)) {
            mLlLargerPreviewLayout.removeAllViews();
            mLlLargerPreviewLayout.setVisibility(View.GONE);
            mLargeCoverView.setVisibility(View.VISIBLE);
        }
    }

    public void openLocalCamera(String avChatAccount) {
        LogUtil.logVerbose("mLargeCoverView.getVisibility()=" + mLargeCoverView.getVisibility() + ", mLargePreviewIsMine=" + mLargePreviewIsMine + ", mLargePreviewAccount=" + mLargePreviewAccount + ", avChatAccount=" + avChatAccount);
        // While the cover is showing, nothing renders in the large slot, so the local camera takes
        // it.
        if (mLargeCoverView.getVisibility() == View.VISIBLE) {//大图显示封面时
            boolean tempIsMine = mLargePreviewIsMine;
            initLargeSurfacePreview(NimUIKit.getAccount());
            mLargePreviewIsMine = tempIsMine;
        } else {
            // If the flag says local but the large slot holds the given account, the remote render
            // is unbound and both slots are rebuilt with local large and the given account small.
            // If the flag says remote and the large slot holds the account, the local camera just
            // joins as the overlay.
            if (mLargePreviewIsMine && avChatAccount.equals(mLargePreviewAccount)) {// 关闭原预览，然后打开新的预览
                AVChatManager.getInstance().setupRemoteVideoRender(avChatAccount, null, false, 0);
                initLargeSurfacePreview(NimUIKit.getAccount());
                initSmallSurfacePreview(avChatAccount);
            } else if (!mLargePreviewIsMine && avChatAccount.equals(mLargePreviewAccount)) {//对方出现在大图，本地出现在小图
                initSmallSurfacePreview(NimUIKit.getAccount());
            }
        }
    }

    public void openRemoteCamera(String avChatAccount) {
        LogUtil.logVerbose("mLargeCoverView.getVisibility()=" + mLargeCoverView.getVisibility() + ", !mLargePreviewIsMine=" + !mLargePreviewIsMine + ", mLargePreviewAccount=" + mLargePreviewAccount + ", avChatAccount=" + avChatAccount);
        // Same as openLocalCamera with roles swapped. The cover gives way to the remote account;
        // or local leaves the large slot for the overlay and the remote account takes the large
        // slot; or the remote account joins as the overlay.
        if (mLargeCoverView.getVisibility() == View.VISIBLE) {//大图显示封面时
            boolean tempIsMine = mLargePreviewIsMine;
            initLargeSurfacePreview(avChatAccount);
            mLargePreviewIsMine = tempIsMine;
        } else {
            if (!mLargePreviewIsMine && NimUIKit.getAccount().equals(mLargePreviewAccount)) {// 关闭原预览，然后打开新的预览
                AVChatManager.getInstance().setupLocalVideoRender(null, false, 0);
                initLargeSurfacePreview(avChatAccount);
                initSmallSurfacePreview(NimUIKit.getAccount());
            } else if (mLargePreviewIsMine && NimUIKit.getAccount().equals(mLargePreviewAccount)) {//本地出现在大图，对方出现在小图
                initSmallSurfacePreview(avChatAccount);
            }
        }
    }

    /**
     * Text and visibility update immediately, and any pending hide is cancelled first. A call with
     * autoHide false therefore keeps the text up until a later autoHide call; two autoHide calls
     * at 0 s and 2 s hide it at 5 s.
     */
    public void notifyStatus(String info, boolean autoHide) {
        mTvNotification.setText(info);
        if (mTvNotification.getVisibility() != View.VISIBLE) {
            mTvNotification.setVisibility(View.VISIBLE);
        }
        if (mHandler != null) {
            mHandler.removeMessages(MSG_WHAT_AUTO_HIDE_NOTIFICATION);
            if (autoHide) {
                mHandler.sendEmptyMessageDelayed(MSG_WHAT_AUTO_HIDE_NOTIFICATION, AUTO_HIDE_NOTIFICATION_DELAY_MILLIS);
            }
        }
    }

    private void initSurface() {
        mLlLargerPreviewLayout = mSurfaceRoot.findViewById(R.id.avchat_surface_ll_large_preview);
        mLargeCoverView = mSurfaceRoot.findViewById(R.id.avchat_surface_iv_large_cover);
        mTvNotification = mSurfaceRoot.findViewById(R.id.avchat_surface_tv_notification);
        mFlSmallPreviewLayout = mSurfaceRoot.findViewById(R.id.avchat_surface_fl_small_preview_layout);
        mLlSmallPreviewLayout = mSurfaceRoot.findViewById(R.id.avchat_surface_ll_small_preview);
        mIvSmallCoverView = mSurfaceRoot.findViewById(R.id.avchat_surface_iv_small_preview_cover);
        // The overlay's own listener consumes its touches, so a tap on the overlay swaps the
        // previews instead of reaching the root callback.
        mSurfaceRoot.setOnTouchListener(new LargePreviewTouchListener());
        mFlSmallPreviewLayout.setOnTouchListener(new SmallPreviewTouchListener());
    }

    /**
     * Records the account and detaches the renderer if it is still in the session. It then binds
     * the renderer to local or remote video depending on whether the account is the logged-in
     * user, makes it the only child of the large container and hides the cover.
     */
    private void initLargeSurfacePreview(String account) {
        LogUtil.logVerbose("largeAccount=" + account);
        mLargePreviewAccount = account;
        if (mLargeRender.isAttachedToSession()) {
            mLargeRender.release();
        }
        if (NimUIKit.getAccount().equals(account)) {// 本地进入全屏
            mLargePreviewIsMine = true;
            AVChatManager.getInstance().setupLocalVideoRender(mLargeRender, false, 2);
        } else {// 对方进入全屏
            mLargePreviewIsMine = false;
            AVChatManager.getInstance().setupRemoteVideoRender(account, mLargeRender, false, 2);
        }

        if (mLlLargerPreviewLayout.getChildCount() != 0) {
            mLlLargerPreviewLayout.removeAllViews();
        }
        mLlLargerPreviewLayout.addView(mLargeRender);
        // The large surface is not a media overlay, so the small renderer, set as one, draws above
        // it.
        mLargeRender.setZOrderMediaOverlay(false);

        mLlLargerPreviewLayout.setVisibility(View.VISIBLE);
        mLargeCoverView.setVisibility(View.GONE);
    }

    /**
     * Uses the same binding steps as the large preview but leaves mLargePreviewIsMine untouched.
     * The overlay container is shown and brought to front so it stays above the large view.
     */
    private void initSmallSurfacePreview(String account) {
        LogUtil.logVerbose("smallAccount=" + account);
        mSmallPreviewAccount = account;
        if (mSmallRender.isAttachedToSession()) {
            mSmallRender.release();
        }
        if (NimUIKit.getAccount().equals(account)) {// 本地进入小屏
            AVChatManager.getInstance().setupLocalVideoRender(mSmallRender, false, 2);
        } else {// 对方进入小屏
            AVChatManager.getInstance().setupRemoteVideoRender(account, mSmallRender, false, 2);
        }

        if (mLlSmallPreviewLayout.getChildCount() != 0) {
            mLlSmallPreviewLayout.removeAllViews();
        }
        mLlSmallPreviewLayout.addView(mSmallRender);
        mSmallRender.setZOrderMediaOverlay(true);

        mLlSmallPreviewLayout.setVisibility(View.VISIBLE);
        mIvSmallCoverView.setVisibility(View.GONE);

        mFlSmallPreviewLayout.setVisibility(View.VISIBLE);
        mFlSmallPreviewLayout.bringToFront();
    }

    /**
     * Both bindings are cleared before the accounts are swapped, and the remote account comes from
     * the activity. With remote large and local small, local ends up large, remote small, and the
     * flag is recomputed as true.
     */
    private void switchLargeSmallPreview() {
        AVChatManager.getInstance().setupRemoteVideoRender(mAvChatActivity.getChatUserAccount(), null, false, 0);
        AVChatManager.getInstance().setupLocalVideoRender(null, false, 0);
        String tempAccount = mLargePreviewAccount;
        mLargePreviewAccount = mSmallPreviewAccount;
        mSmallPreviewAccount = tempAccount;
        initLargeSurfacePreview(mLargePreviewAccount);
        initSmallSurfacePreview(mSmallPreviewAccount);
    }

    private class LargePreviewTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (mCallback != null) {
                    mCallback.onLargePreviewTouch();
                }
            }
            // Returning true for every action keeps the rest of the gesture coming to this
            // listener so ACTION_UP arrives; only ACTION_UP fires the callback.
            return true;
        }
    }

    private class SmallPreviewTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Only the finger lift triggers the swap, so one tap swaps the previews exactly
                // once.
                switchLargeSmallPreview();
            }

            return true;
        }
    }

    private class SurfaceHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.logVerbose("msg: what=" + msg.what);
            // Only the auto-hide code is handled; any other message code is ignored.
            if (msg.what == MSG_WHAT_AUTO_HIDE_NOTIFICATION) {
                if (mTvNotification.getVisibility() != View.GONE) {
                    mTvNotification.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Implemented by the host to react to a tap on the large preview area.
     */
    public interface SurfaceCallback {
        public void onLargePreviewTouch();
    }
}
