/*
 * Shows a burn-after-reading chat message as a placeholder bubble. Opening the bubble reveals the
 * content once and reports the read back to the sender. Bind reads "has_read" from the local
 * extension and "messageType" from the remote extension into mMsgType. A click on a received,
 * unread message uses mMsgType to open either a popup window for text/audio or a viewer activity
 * for image/video, then sends a custom read notification. Only one popup is tracked, in a static
 * field shared by all holders. When that popup finishes without cancel, the message is deleted
 * through the MsgAdapter container.
 */
package com.netease.nim.uikit.business.snapchat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.UiKitClient;
import com.netease.nim.uikit.business.session.audio.MessageAudioControl;
import com.netease.nim.uikit.business.session.module.list.MsgAdapter;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.include.LoginUserInfo;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.CustomNotificationConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;

public class MsgViewHolderSnapChat extends MsgViewHolderBase {
    /**
     * Request code for the image/video viewer activity started with startActivityForResult.
     */
    public static final int REQUEST_CODE_SNAP_CHAT_VIEWER = 3596;
    /**
     * subType written into every read notification this class sends.
     */
    public static final int SNAP_CHAT_SUB_TYPE = 4000;
    /**
     * Keys of the push payload map built in sendReadNotification; each mirrors a field of
     * SnapChatReadNotification.
     */
    public static final String SNAP_CHAT_KEY_ICON = "Icon";
    public static final String SNAP_CHAT_KEY_NICK = "Nick";
    public static final String SNAP_CHAT_KEY_MESSAGE_ID = "messageId";
    public static final String SNAP_CHAT_KEY_SUB_TYPE = "subType";
    public static final String SNAP_CHAT_KEY_IM_ACT = "im_act";

    /**
     * Static, so it is shared by every holder. A click on any snap-chat message first cancels a
     * popup opened from another one.
     */
    private static SnapChatTextAudioViewerWindow mSnapChatTextAudioViewerWindow;

    /**
     * Single text view; its text is the type label shown to the user and also goes into the read
     * notification's push text.
     */
    private TextView mBurnReadTvBody;

    /**
     * Set in showMsg; it is reset to -1 when the message has already been read, so a click then
     * opens no viewer and sends no read receipt.
     */
    private int mMsgType = -1;

    public MsgViewHolderSnapChat(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.uikit_message_item_snap_chat;
    }

    @Override
    protected void inflateContentView() {
        mBurnReadTvBody = (TextView) findViewById(R.id.uikit_message_item_burn_read_tv_body);
    }

    @Override
    protected void bindContentView() {
        // 从消息中解析数据
        layoutDirection();
        // layoutDirection and showMsg both read "has_read" separately. showMsg also sets mMsgType,
        // which onItemClick depends on.
        showMsg();
    }

    @Override
    protected void onItemClick() {
        // The soft keyboard is hidden first so that the viewer is not covered. Sent messages get
        // only this step.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(mBurnReadTvBody.getWindowToken(), 0);
        }
        if (isReceivedMessage()) {
            // A popup still showing is closed through dismissByCancel. Its callback then gets
            // dismissByCancel true, so that message is not deleted.
            if (mSnapChatTextAudioViewerWindow != null && mSnapChatTextAudioViewerWindow.isShowing()) {
                mSnapChatTextAudioViewerWindow.dismissByCancel();
            }
            // The adapter must be a MsgAdapter here; the cast throws ClassCastException otherwise.
            Activity activity = ((MsgAdapter) adapter).getContainer().activity;
            // Any audio playing in the chat is stopped before a viewer opens.
            MessageAudioControl.getInstance(activity).stopAudio();
            // Types 0 and 2 open the popup, and types 1 and 3 open the activity. Any other type
            // opens nothing: for example, mMsgType 5 shows no viewer but still sends the receipt
            // below.
            switch (mMsgType) {
                case 0: // 文本
                case 2: // 语音
                    mSnapChatTextAudioViewerWindow = new SnapChatTextAudioViewerWindow(activity, message, new ViewCompleteCallback());
                    mSnapChatTextAudioViewerWindow.show();
                    break;
                case 1: // 图片
                case 3: // 视频
                    Intent intent = new Intent(activity, SnapChatImageVideoViewerActivity.class);
                    intent.putExtra("snap_chat_msg", message);
                    activity.startActivityForResult(intent, REQUEST_CODE_SNAP_CHAT_VIEWER);
                    break;
                default:
                    break;
            }
            // The read receipt is sent on every click of a received message not yet read.
            if (mMsgType != -1) {
                // mMsgType -1 marks an already-read message, so repeated clicks after a refresh
                // that saw has_read send nothing.
                sendReadNotification();
            }
        }
    }

    /**
     * Received messages always use the left unread background, whatever has_read says. Sent
     * messages pick the read or unread right background.
     */
    private void layoutDirection() {
        //根据阅读状态从左右item中选择item
        Map<String, Object> map = message.getLocalExtension();
        boolean hasRead = false;
        // "has_read" must hold a Boolean; another type makes the cast throw ClassCastException.
        if (null != map && !map.isEmpty() && map.containsKey("has_read")) {
            hasRead = (boolean) map.get("has_read");
        }

        if (isReceivedMessage()) {
            mBurnReadTvBody.setBackgroundResource(R.drawable.uikit_snap_chat_bg_left_unread);
        } else {
            if (hasRead) {
                mBurnReadTvBody.setBackgroundResource(R.drawable.uikit_snap_chat_bg_right_read);
            } else {
                mBurnReadTvBody.setBackgroundResource(R.drawable.uikit_snap_chat_bg_right_unread);
            }
        }
    }

    /**
     * Sets the label and mMsgType. A read message gets empty text and -1, and an unread one gets
     * its type label.
     */
    private void showMsg() {
        Map<String, Object> map = message.getLocalExtension();

        boolean hasRead = false;
        if (null != map && !map.isEmpty() && map.containsKey("has_read")) {
            hasRead = (boolean) map.get("has_read");
        }

        if (hasRead) {
            // A read message shows empty text.
            mBurnReadTvBody.setText("");
            mMsgType = -1;
        } else {
            // With no "messageType" entry, the message is treated as text (type 0).
            mMsgType = 0;
            Map<String, Object> remoteExt = message.getRemoteExtension();
            if (null != remoteExt && !remoteExt.isEmpty() && remoteExt.containsKey("messageType")) {
                // The value must be an Integer; the cast throws ClassCastException for other
                // types.
                mMsgType = (int) remoteExt.get("messageType");
            }
            switch (mMsgType) {
                case 0:
                    mBurnReadTvBody.setText(R.string.uikit_msg_item_snap_chat_type_text);
                    break;
                case 2:
                    mBurnReadTvBody.setText(R.string.uikit_msg_item_snap_chat_type_audio);
                    break;
                case 1:
                    mBurnReadTvBody.setText(R.string.uikit_msg_item_snap_chat_type_image);
                    break;
                case 3:
                    mBurnReadTvBody.setText(R.string.uikit_msg_item_snap_chat_type_video);
                    break;
                // Unknown types show the text label, but mMsgType keeps the unknown value, so a
                // click opens no viewer.
                default:
                    mBurnReadTvBody.setText(R.string.uikit_msg_item_snap_chat_type_text);
                    break;
            }
        }
    }

    private void sendReadNotification() {
        // Sender fields come from the logged-in user supplied by the UI kit's notify interface.
        LoginUserInfo userInfo = UiKitClient.getInstance().getUIKitNotify().getLoginUserInfo();

        SnapChatReadNotification notification = new SnapChatReadNotification();
        notification.Icon = userInfo.avatar;
        notification.Nick = userInfo.nick;
        notification.messageId = message.getUuid();
        notification.subType = SNAP_CHAT_SUB_TYPE;
        notification.im_act = userInfo.imAct;

        CustomNotificationConfig config = new CustomNotificationConfig();
        // Push, push nickname and unread count are all turned off for this notification.
        config.enablePush = false;
        config.enablePushNick = false;
        config.enableUnreadCount = false;

        // The payload repeats the five notification fields under the SNAP_CHAT_KEY_* names.
        Map<String, Object> pushPayload = new HashMap<>();
        pushPayload.put(SNAP_CHAT_KEY_ICON, notification.Icon);
        pushPayload.put(SNAP_CHAT_KEY_NICK, notification.Nick);
        pushPayload.put(SNAP_CHAT_KEY_MESSAGE_ID, notification.messageId);
        pushPayload.put(SNAP_CHAT_KEY_SUB_TYPE, notification.subType);
        pushPayload.put(SNAP_CHAT_KEY_IM_ACT, notification.im_act);

        CustomNotification customNotification = new CustomNotification();
        // Built from the nickname and the bubble's current label. For nick "A" and label L, it
        // reads "A: [L]已读".
        customNotification.setApnsText(notification.Nick + ": [" + mBurnReadTvBody.getText().toString() + "]已读");
        customNotification.setConfig(config);
        customNotification.setContent(new Gson().toJson(notification));
        // The from account is the user's im_act, the same value as the notification's im_act
        // field.
        customNotification.setFromAccount(notification.im_act);
        customNotification.setPushPayload(pushPayload);
        customNotification.setSendToOnlineUserOnly(false);
        // The notification goes to the message's session as a P2P session, stamped with the
        // current time.
        customNotification.setSessionId(message.getSessionId());
        customNotification.setSessionType(SessionTypeEnum.P2P);
        customNotification.setTime(System.currentTimeMillis());

        // Sent through the NIM message service; its outcome is not observed here.
        NIMSDK.getMsgService().sendCustomNotification(customNotification);
    }

    /**
     * Receives the popup's completion. Only a non-cancel finish removes the local message.
     */
    private class ViewCompleteCallback implements SnapChatTextAudioViewerWindow
            .OnSnapChatViewerCompletedCallback {

        /**
         * The message argument is the one the popup was created with in onItemClick.
         */
        @Override
        public void onCompleted(IMMessage message, boolean dismissByCancel) {
            // The local copy is deleted only when dismissByCancel is false and the adapter is a
            // MsgAdapter.
            if (!dismissByCancel && MsgViewHolderSnapChat.this.adapter instanceof MsgAdapter) {
                // 删除本地阅后即焚消息
                ((MsgAdapter) MsgViewHolderSnapChat.this.adapter).getContainer().proxy.deleteMessage(message);
            }
        }
    }
}
