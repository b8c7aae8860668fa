/*
 * Builds the one-line preview text shown for a recent conversation, choosing it by the
 * RecentContact's message type. Simple types map to fixed bracketed labels or to the stored
 * content. Tip and custom types first re-read the full message from MsgService by the recent
 * message id, using a blocking query. Custom messages are then matched on their attachment class.
 * Audio/video calls and snap-chat messages go to their own helpers, which read the call attachment
 * or the message's remote extension map, and the current NimUIKit account decides wording that
 * depends on who sent the message.
 */
package com.netease.nim.uikit.impl.customization;

import android.text.TextUtils;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.recent.RecentCustomization;
import com.netease.nim.uikit.business.session.helper.TeamNotificationHelper;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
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
import com.netease.nim.uikit.extension.RedPacketAttachment;
import com.netease.nim.uikit.extension.RedPacketOpenedAttachment;
import com.netease.nim.uikit.extension.SnapChatAttachment;
import com.netease.nim.uikit.extension.TeamAlbumNotifyAttachment;
import com.netease.nim.uikit.extension.TransferMoneyAttachment;
import com.netease.nim.uikit.extension.common_message.CommonAudioAttachment;
import com.netease.nim.uikit.extension.common_message.CommonPicAttachment;
import com.netease.nim.uikit.extension.common_message.CommonTextAttachment;
import com.netease.nim.uikit.extension.common_message.CommonVideoAttachment;
import com.netease.nim.uikit.extension.secret_message.CustomAudioChatAttachment;
import com.netease.nim.uikit.extension.secret_message.CustomPicChatAttachment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DefaultRecentCustomization extends RecentCustomization {

    /**
     * Every case assigns content before the break, and any message type not listed falls to the
     * default "[自定义消息]" label.
     */
    @Override
    public String getDefaultDigest(RecentContact recent) {
        String content;
        switch (recent.getMsgType()) {
            case text:
                // Plain text is shown as stored, with no prefix or truncation here.
                content = recent.getContent();
                break;
            case image:
                content = "[图片]";
                break;
            case avchat:
                content = getAvChatDigest(recent);
                break;
            case notification:
                // The notification attachment is cast and handed to TeamNotificationHelper
                // together with the contact id and the sender account, and the helper builds the
                // sentence.
                content = TeamNotificationHelper.getTeamNotificationText(recent.getContactId(),
                        recent.getFromAccount(), (NotificationAttachment) recent.getAttachment());
                break;
            case file:
                content = "[文件]";
                break;
            case tip:
                List<String> list = new ArrayList<>();
                list.add(recent.getRecentMessageId());
                // The list holds the single recent message id, so only the first returned message
                // is used.
                List<IMMessage> messages = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(list);
                // If the message is not found (null or empty result), the generic tip label is
                // shown instead of its content.
                if (messages != null && messages.size() > 0) {
                    content = messages.get(0).getContent();
                } else {
                    content = "[通知提醒]";
                }
                break;
            case video:
                content = "[视频]";
                break;
            case audio:
                content = "[语音消息]";
                break;
            case location:
                content = "[位置]";
                break;
            case robot:
                content = "[机器人消息]";
                break;
            case custom:
                List<String> customList = new ArrayList<>();
                customList.add(recent.getRecentMessageId());
                // The full IMMessage is needed because the label depends on the attachment's
                // class, which is read from the queried message rather than from the
                // RecentContact.
                List<IMMessage> customMessages = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(customList);
                if (customMessages != null && customMessages.size() > 0) {
                    IMMessage message = customMessages.get(0);
                    // The first matching instanceof check wins, so if one of these attachment
                    // classes extends another, the earlier branch takes it.
                    if (message.getAttachment() instanceof SnapChatAttachment) {
                        content = getSnapChatDigest(message);
                    } else if (message.getAttachment() instanceof CommonTextAttachment) {
                        content = ((CommonTextAttachment) message.getAttachment()).getHLText();
                    } else if (message.getAttachment() instanceof CustomTextChatAttachment) {
                        // These three attachment types give an empty preview rather than a label.
                        content = "";
                    } else if (message.getAttachment() instanceof CustomAudioChatAttachment) {
                        content = "";
                    } else if (message.getAttachment() instanceof CustomVideoChatAttachment) {
                        content = "";
                    } else if (message.getAttachment() instanceof CustomPicChatAttachment) {
                        content = "[图片]";
                    } else if (message.getAttachment() instanceof CustomLinkAttachment) {
                        content = "[分享]";
                    } else if (message.getAttachment() instanceof CustomLocationAttachment) {
                        content = "[位置]";
                    } else if (message.getAttachment() instanceof TeamAlbumNotifyAttachment) {
                        content = "[群相册]发布了一张新照片";
                    } else if (message.getAttachment() instanceof CustomContactCardAttachment) {
                        content = "[联系人]";
                    } else if (message.getAttachment() instanceof CustomRecommendContactAttachment) {
                        content = "[群推荐]";
                    } else if (message.getAttachment() instanceof CustomSimpleCardAttachment) {
                        content = "[名片]";
                    } else if (message.getAttachment() instanceof CustomBusinessCardAttachment) {
                        content = "[单位名片]";
                    } else if (message.getAttachment() instanceof RedPacketAttachment) {
                        // The label is followed by the packet's own text, e.g. getRpContent()
                        // returning "恭喜发财" gives "[派信红包]恭喜发财"; transfers below work the same way.
                        content = "[派信红包]" + ((RedPacketAttachment) message.getAttachment()).getRpContent();
                    } else if (message.getAttachment() instanceof TransferMoneyAttachment) {
                        content = "[派信转账]" + ((TransferMoneyAttachment) message.getAttachment()).getRpContent();
                    } else if (message.getAttachment() instanceof RedPacketOpenedAttachment) {

                        RedPacketOpenedAttachment openedAttachment = (RedPacketOpenedAttachment) message.getAttachment();

                        String openAccountId = openedAttachment.getOpenAccount();
                        String senderAcountId = openedAttachment.getSendAccount();

                        // Either lookup can return null, in which case that name stays the empty
                        // string set below.
                        NimUserInfo openAccountInfo = NIMClient.getService(UserService.class).getUserInfo(openAccountId);
                        NimUserInfo senderAccountInfo = NIMClient.getService(UserService.class).getUserInfo(senderAcountId);

                        String openAccountName = "";
                        String senderAccountName = "";
                        String myAccountId = NimUIKit.getAccount();

                        if (openAccountInfo != null) {
                            openAccountName = openAccountInfo.getName();
                        }

                        if (senderAccountInfo != null) {
                            senderAccountName = senderAccountInfo.getName();
                        }

                        // When the current account is the opener or the sender, that side's name
                        // is replaced by a pronoun; this is checked after the lookups so it
                        // overrides any fetched name.
                        if (TextUtils.equals(myAccountId, openAccountId)) {
                            openAccountName = "你";
                        }

                        if (TextUtils.equals(myAccountId, senderAcountId)) {
                            senderAccountName = "自己";
                        }


                        if (TextUtils.equals(openAccountName, "你")) {
                            content = openAccountName + "领取了" + senderAccountName + "的红包";
                        } else if (TextUtils.equals(senderAcountId, "自己")) {
                            content = openAccountName + "领取了" + "自己的红包";
                        } else {
                            content = openAccountName + "领取了" + "你的红包";
                        }

                    } else if (message.getAttachment() instanceof CustomTopicAttachment) {
                        content = "[派圈]";
                    } else if (message.getAttachment() instanceof CustomVoteAttachment) {
                        content = "[投票]";
                    } else if (message.getAttachment() instanceof CustomTeamNotifyAttachment) {
                        content = "[公告]";
                    } else if (message.getAttachment() instanceof CommonPicAttachment) {
                        content = "[图片]";
                    } else if (message.getAttachment() instanceof CommonVideoAttachment) {
                        content = "[视频]";
                    } else if (message.getAttachment() instanceof CommonAudioAttachment) {
                        content = "[语音消息]";
                    } else {
                        content = "[自定义消息]";
                    }
                } else {
                    // A custom message that cannot be found locally falls back to the generic
                    // label.
                    content = "[自定义消息]";
                }
                break;
            default:
                content = "[自定义消息]";
                break;
        }

        return content;
    }

    // 获取阅后即焚类型说明
    private String getSnapChatDigest(IMMessage message) {
        // This generic label is returned when the remote extension is null, empty, or has no
        // "messageType" key.
        String content = "[阅后即焚消息]";

        Map<String, Object> map = message.getRemoteExtension();
        if (map == null || map.isEmpty()) {
            return content;
        }

        if (map.containsKey("messageType")) {
            // The value is read as an Integer; codes 0 to 3 choose the text, image, audio and
            // video labels, and any other code keeps the generic label.
            switch ((Integer) (map.get("messageType"))) {
                case 0:
                    content = "[阅后即焚文本消息]";
                    break;
                case 1:
                    content = "[阅后即焚图片消息]";
                    break;
                case 2:
                    content = "[阅后即焚音频消息]";
                    break;
                case 3:
                    content = "[阅后即焚视频消息]";
                    break;
                default:
                    content = "[阅后即焚消息]";
            }
        }
        return content;
    }

    private String getAvChatDigest(RecentContact recent) {
        String content = "";
        // Reached only from the avchat case, so the attachment is cast straight to
        // AVChatAttachment.
        AVChatAttachment attachment = (AVChatAttachment) recent.getAttachment();

        // Any call type other than VIDEO is labelled as a voice call.
        if (attachment.getType() == AVChatType.VIDEO) {
            content += "[视频电话] ";
        } else {
            content += "[语音电话] ";
        }

        // Example: a successful video call gives "[视频电话] 通话时长 " followed by
        // TimeUtil.secToTime(duration).
        if (attachment.getState() == AVChatRecordState.Success) {
            content += "通话时长 " + TimeUtil.secToTime(attachment.getDuration());
        } else if (attachment.getState() == AVChatRecordState.Missed) {
            // If the current account placed a missed call it reads as cancelled; if the other side
            // placed it, it reads as unanswered.
            if (recent.getFromAccount().equals(NimUIKit.getAccount())) {
                content += "已取消";
            } else {
                content += "未接听";
            }
        } else if (attachment.getState() == AVChatRecordState.Rejected) {
            // Same sender test as for missed calls: the caller sees that the other side rejected,
            // the callee sees it as unanswered.
            if (recent.getFromAccount().equals(NimUIKit.getAccount())) {
                content += "对方已拒绝";
            } else {
                content += "未接听";
            }
        } else if (attachment.getState() == AVChatRecordState.Canceled) {
            content += "已取消";
        }

        // A state other than the four checked adds nothing, leaving just the type prefix with its
        // trailing space.
        return content;
    }
}
