/*
 * Turns each picked image file into an image message for the current session. It uses the
 * chat-room builder when the container is a chat room and the regular message builder otherwise.
 */
package com.netease.nim.uikit.business.session.actions;

import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.netease.nim.uikit.R;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

/**
 * 拍摄照片
 */
public class CameraAction extends PickCameraAction {

    public CameraAction(BaseActivity activity) {
        // Passes multiSelect as true, so the parent's selector allows several images per pick, up
        // to its limit of nine.
        super(R.drawable.nim_message_plus_photo_selector, R.string.input_panel_photo, true, activity);
    }

    @Override
    protected void onPicked(File file) {

        IMMessage message = null;
        // A null container falls through to the regular builder rather than the chat-room one.
        if (getContainer() != null && getContainer().sessionType == SessionTypeEnum.ChatRoom) {
            //创建图片消息
            message = ChatRoomMessageBuilder.createChatRoomImageMessage(getAccount(), file, file.getName());
        } else {
            //创建图片消息
            message = MessageBuilder.createImageMessage(getAccount(), getSessionType(), file, file.getName());
        }
        sendMessage(message);
    }
}
