/*
 * Converts the JSON form of custom IM attachments to and from attachment objects. parse reads the
 * numeric type, the HLUserId sender account, the encrypted HLAES key and the data object, then
 * picks a subclass by type. Some subclasses are built straight from data, and the secret chat ones
 * also receive the account and key. The rest are created empty and then filled through fromJson.
 * packData builds the same structure for sending: the type, the optional data, the current account
 * and, for the four secret chat types, an AES key encrypted with an RSA public key.
 */
package com.netease.nim.uikit.extension;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.miritor.passionet.commonsdk.crypto.RsaKeyManager;
import com.miritor.passionet.commonsdk.crypto.aes.AesKeyManager;
import com.miritor.passionet.commonsdk.crypto.rsa.RsaHelper;
import com.miritor.passionet.commonsdk.util.LogUtil;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.extension.common_message.CommonAudioAttachment;
import com.netease.nim.uikit.extension.common_message.CommonPicAttachment;
import com.netease.nim.uikit.extension.common_message.CommonTextAttachment;
import com.netease.nim.uikit.extension.common_message.CommonVideoAttachment;
import com.netease.nim.uikit.extension.secret_message.CustomAudioChatAttachment;
import com.netease.nim.uikit.extension.secret_message.CustomPicChatAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class CustomAttachParser implements MsgAttachmentParser {

    /**
     * These key strings are the wire format that parse reads and packData writes.
     */
    private static final String KEY_TYPE = "type";
    private static final String KEY_DATA = "data";
    private static final String KEY_HLAES = "HLAES";
    private static final String KEY_HLUSERID = "HLUserId";

    @Override
    public MsgAttachment parse(String json) {
        LogUtil.logVerbose("json"+json);
        CustomAttachment attachment = null;
        try {
            JSONObject object = JSON.parseObject(json);
            // getInteger returns null for a missing "type", and unboxing that throws. A null or
            // empty json also makes object null. Either way the catch returns null.
            int type = object.getInteger(KEY_TYPE);
            // Despite its name, this holds the HLUserId value, which packData fills with the
            // sender's account.
            String accessToken = object.getString(KEY_HLUSERID);
            String AesKeyForSecretMessage = object.getString(KEY_HLAES);
            JSONObject data = object.getJSONObject(KEY_DATA);
            switch (type) {
                case CustomAttachmentType.Guess:
                    attachment = new GuessAttachment();
                    break;
                case CustomAttachmentType.SnapChat:
                    // Cases that return directly skip fromJson, so their constructors receive data
                    // as-is, possibly null.
                    return new SnapChatAttachment(data);
                case CustomAttachmentType.Sticker:
                    attachment = new StickerAttachment();
                    break;
                case CustomAttachmentType.RTS:
                    attachment = new RTSAttachment();
                    break;
                case CustomAttachmentType.RedPacket:
                    attachment = new RedPacketAttachment();
                    break;
                case CustomAttachmentType.OpenedRedPacket:
                    attachment = new RedPacketOpenedAttachment();
                    break;
                case CustomAttachmentType.CustomChatText:
                    // The four secret chat types get the sender account and the RSA-encrypted AES
                    // key from the same message.
                    return new CustomTextChatAttachment(data, accessToken, AesKeyForSecretMessage);
                case CustomAttachmentType.CustomChatPic:
                    return new CustomPicChatAttachment(data, accessToken, AesKeyForSecretMessage);
                case CustomAttachmentType.CustomChatAudio:
                    return new CustomAudioChatAttachment(data, accessToken, AesKeyForSecretMessage);
                case CustomAttachmentType.CustomChatVideo:
                    return new CustomVideoChatAttachment(data, accessToken, AesKeyForSecretMessage);
                case CustomAttachmentType.CustomChatLink:
                    return new CustomLinkAttachment(data);
                case CustomAttachmentType.CustomChatLocation:
                    return new CustomLocationAttachment(data);
                case CustomAttachmentType.TEAM_ALBUM_NOTIFY:
                    return new TeamAlbumNotifyAttachment(data);
                case CustomAttachmentType.CustomChatContactCard:
                    return new CustomContactCardAttachment(data);
                case CustomAttachmentType.CustomChatSimpleCard:
                    return new CustomSimpleCardAttachment(data);
                case CustomAttachmentType.CustomChatBusinessCard:
                    return new CustomBusinessCardAttachment(data);
                case CustomAttachmentType.TransferMoney:
                    attachment = new TransferMoneyAttachment();
                    break;
                case CustomAttachmentType.CustomRecommendContact:
                    return new CustomRecommendContactAttachment(data);
                case CustomAttachmentType.CustomTopic:
                    return new CustomTopicAttachment(data);
                case CustomAttachmentType.CommonText:
                    // These types get only the account from the constructor; their data is applied
                    // afterwards through fromJson.
                    attachment = new CommonTextAttachment(accessToken);
                    break;
                case CustomAttachmentType.CustomVote:
                    attachment = new CustomVoteAttachment(accessToken);
                    break;
                case CustomAttachmentType.CustomTeamNotify:
                    attachment = new CustomTeamNotifyAttachment(accessToken);
                    break;
                case CustomAttachmentType.CommonAudio:
                    return new CommonAudioAttachment(data, accessToken);
                case CustomAttachmentType.CommonPic:
                    return new CommonPicAttachment(data, accessToken);
                case CustomAttachmentType.CommonVideo:
                    return new CommonVideoAttachment(data, accessToken);
                default:
                    // Unassigned numbers such as 20, or any future type, become a
                    // DefaultCustomAttachment instead of failing.
                    attachment = new DefaultCustomAttachment();
                    break;
            }

            if (attachment != null) {
                // fromJson ignores a null data object, leaving the subclass with its defaults.
                attachment.fromJson(data);
            }
        } catch (Exception e) {
            // If fromJson throws, the partly filled attachment assigned above is still returned.
            LogUtil.logDebug("e", e.getMessage());
        }

        return attachment;
    }

    /**
     * Called by CustomAttachment.toJson and by the FileAttachment-based cards' toJson. It returns
     * the JSON string stored as the message attachment.
     */
    public static String packData(int type, JSONObject data) {
        JSONObject object = new JSONObject();
        object.put(KEY_TYPE, type);
        // A null data leaves out "data", and parse then hands null to the subclass.
        if (data != null) {
            object.put(KEY_DATA, data);
        }
        // Every packed message carries the current user's account under HLUserId.
        object.put(KEY_HLUSERID, NimUIKit.getAccount());
        // Only type codes 7 to 10 carry an encrypted key.
        if(type == CustomAttachmentType.CustomChatText ||
                type == CustomAttachmentType.CustomChatPic||
                type == CustomAttachmentType.CustomChatAudio||
                type == CustomAttachmentType.CustomChatVideo
                ){
            //将aes密钥用RSA密钥加密，然后放入body
            String aes = AesKeyManager.getInstance().getAesKey();
            String pub_key = RsaKeyManager.getInstance().getKey();
            String encryptaes = RsaHelper.getInstance().encryptWith(aes,pub_key);
            // If encryption returns an empty string, HLAES is left out and receivers parse a null
            // key.
            if (!TextUtils.isEmpty(encryptaes)) {
                object.put(KEY_HLAES, encryptaes);
            }
        }
        LogUtil.logVerbose(object.toJSONString());
        return object.toJSONString();
    }

    /**
     * 消息是否已下载
     * */
    private boolean isOriginImageHasDownloaded(IMMessage imMessage){
        boolean res = false;
        if(imMessage.getAttachStatus() == AttachStatusEnum.transferred){
            SnapChatAttachment attachment = (SnapChatAttachment) imMessage.getAttachment();
            res = !TextUtils.isEmpty(attachment.getPath());
        }
        return res;
    }
}
