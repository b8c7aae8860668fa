// Stand-in for the NetEase IM UI kit's com.netease.nim.uikit.business.session.viewholder.MsgViewHolderFactory: picks the row binder of a chat message by its type and attachment class.
package com.netease.nim.uikit.business.session.viewholder;

import com.netease.nim.uikit.business.avchat.MsgViewHolderAvChat;
import com.netease.nim.uikit.business.snapchat.MsgViewHolderSnapChat;
import com.netease.nim.uikit.business.teamalbum.MsgViewHolderTeamAlbumNotify;
import com.netease.nim.uikit.extension.CustomBusinessCardAttachment;
import com.netease.nim.uikit.extension.CustomContactCardAttachment;
import com.netease.nim.uikit.extension.CustomLinkAttachment;
import com.netease.nim.uikit.extension.CustomLocationAttachment;
import com.netease.nim.uikit.extension.CustomRecommendContactAttachment;
import com.netease.nim.uikit.extension.CustomSimpleCardAttachment;
import com.netease.nim.uikit.extension.CustomTeamNotifyAttachment;
import com.netease.nim.uikit.extension.CustomTextChatAttachment;
import com.netease.nim.uikit.extension.CustomTopicAttachment;
import com.netease.nim.uikit.extension.CustomVideoChatAttachment;
import com.netease.nim.uikit.extension.CustomVoteAttachment;
import com.netease.nim.uikit.extension.SnapChatAttachment;
import com.netease.nim.uikit.extension.TeamAlbumNotifyAttachment;
import com.netease.nim.uikit.extension.common_message.CommonPicAttachment;
import com.netease.nim.uikit.extension.common_message.CommonTextAttachment;
import com.netease.nim.uikit.extension.common_message.CommonVideoAttachment;
import com.netease.nim.uikit.extension.secret_message.CommonPicAttachment1;
import com.netease.nim.uikit.extension.secret_message.CustomPicChatAttachment;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgViewHolderFactory {

    private static final Map<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> viewHolders = new HashMap<>();
    private static Class<? extends MsgViewHolderBase> tipMsgViewHolder = MsgViewHolderTip.class;

    static {
        register(ImageAttachment.class, MsgViewHolderPicture.class);
        register(VideoAttachment.class, MsgViewHolderVideo.class);
        register(AVChatAttachment.class, MsgViewHolderAvChat.class);
        register(CommonTextAttachment.class, MsgViewHolderText.class);
        register(CustomTextChatAttachment.class, MsgViewHolderText.class);
        register(CommonPicAttachment.class, MsgViewHolderPicture.class);
        register(CommonPicAttachment1.class, MsgViewHolderPicture.class);
        register(CustomPicChatAttachment.class, MsgViewHolderPicture.class);
        register(CommonVideoAttachment.class, MsgViewHolderVideo.class);
        register(CustomVideoChatAttachment.class, MsgViewHolderVideo.class);
        register(CustomLinkAttachment.class, MsgViewHolderLinkChat.class);
        register(CustomLocationAttachment.class, MsgViewHolderLocationChat.class);
        register(CustomContactCardAttachment.class, MsgViewHolderContactCard.class);
        register(CustomRecommendContactAttachment.class, MsgViewHolderRecommendContactCard.class);
        register(CustomSimpleCardAttachment.class, MsgViewHolderSimpleCard.class);
        register(CustomBusinessCardAttachment.class, MsgViewHolderBusinessCard.class);
        register(CustomTopicAttachment.class, MsgViewHolderTopic.class);
        register(CustomVoteAttachment.class, MsgViewHolderVote.class);
        register(CustomTeamNotifyAttachment.class, MsgViewHolderTeamNotify.class);
        register(SnapChatAttachment.class, MsgViewHolderSnapChat.class);
        register(TeamAlbumNotifyAttachment.class, MsgViewHolderTeamAlbumNotify.class);
    }

    public static void register(Class<? extends MsgAttachment> attach, Class<? extends MsgViewHolderBase> viewHolder) {
        viewHolders.put(attach, viewHolder);
    }

    public static void registerTipMsgViewHolder(Class<? extends MsgViewHolderBase> viewHolder) {
        tipMsgViewHolder = viewHolder;
    }

    /** Text and tips by message type; others by the attachment's class, then its super classes. */
    public static Class<? extends MsgViewHolderBase> getViewHolderByType(IMMessage message) {
        if (message.getMsgType() == MsgTypeEnum.text) {
            return MsgViewHolderText.class;
        } else if (message.getMsgType() == MsgTypeEnum.tip) {
            return tipMsgViewHolder;
        } else if (message.getMsgType() == MsgTypeEnum.notification) {
            return MsgViewHolderNotification.class;
        }
        Class<? extends MsgViewHolderBase> viewHolder = null;
        if (message.getAttachment() != null) {
            Class<?> clazz = message.getAttachment().getClass();
            while (viewHolder == null && clazz != null) {
                viewHolder = viewHolders.get(clazz);
                clazz = clazz.getSuperclass();
            }
        }
        return viewHolder == null ? MsgViewHolderUnknown.class : viewHolder;
    }

    /** Every binder class a chat can use, so the list can give each its row type. */
    public static List<Class<? extends MsgViewHolderBase>> getAllViewHolders() {
        List<Class<? extends MsgViewHolderBase>> list = new ArrayList<>(viewHolders.values());
        list.add(MsgViewHolderText.class);
        list.add(tipMsgViewHolder);
        list.add(MsgViewHolderNotification.class);
        list.add(MsgViewHolderUnknown.class);
        return list;
    }
}
