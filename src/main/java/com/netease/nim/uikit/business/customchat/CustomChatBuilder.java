/*
 * Builds outgoing IMMessage objects whose payload is one of the app's custom attachment types.
 * Each attachment is filled from an SDK attachment, a parsed link, a location, or plain card and
 * topic fields, and then handed to MessageBuilder.createCustomMessage. Media builders take the
 * sender from NimUIKit.getAccount() and replace a blank file extension with a fixed default. The
 * common_message builders also stamp an encryption flag and version "1". The string constants are
 * remote-extension keys, and getGenerateRemoteExtension reads the AES key entry back from a
 * received message.
 */
package com.netease.nim.uikit.business.customchat;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.miritor.passionet.commonsdk.storage.StoragePaths;
import com.miritor.passionet.commonsdk.util.LoginPrefs;
import com.miritor.passionet.commonsdk.util.LogUtil;
import com.google.gson.Gson;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.htmlParse.model.res.HtmlParseRes;
import com.netease.nim.uikit.common.location.LocationModel;
import com.netease.nim.uikit.data.UikitChatOptions;
import com.netease.nim.uikit.data.model.MessageAudioResult;
import com.netease.nim.uikit.extension.CustomBusinessCardAttachment;
import com.netease.nim.uikit.extension.CustomContactCardAttachment;
import com.netease.nim.uikit.extension.CustomLinkAttachment;
import com.netease.nim.uikit.extension.CustomLocationAttachment;
import com.netease.nim.uikit.extension.CustomRecommendContactAttachment;
import com.netease.nim.uikit.extension.CustomSimpleCardAttachment;
import com.netease.nim.uikit.extension.CustomTextChatAttachment;
import com.netease.nim.uikit.extension.CustomTopicAttachment;
import com.netease.nim.uikit.extension.CustomVideoChatAttachment;
import com.netease.nim.uikit.extension.common_message.CommonAudioAttachment;
import com.netease.nim.uikit.extension.common_message.CommonPicAttachment;
import com.netease.nim.uikit.extension.common_message.CommonTextAttachment;
import com.netease.nim.uikit.extension.common_message.CommonVideoAttachment;
import com.netease.nim.uikit.extension.secret_message.CustomAudioChatAttachment;
import com.netease.nim.uikit.extension.secret_message.CustomPicChatAttachment;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class CustomChatBuilder {
    /**
     * Remote-extension key under which a message's AES key string is stored, and from which
     * getGenerateRemoteExtension reads it back.
     */
    public static final String ECRYPT_AES_PRIVATE_KEY = "ecryptAesPrivateKey";
    public static final String DESTROY_TIME = "destroyTime";
    public static final String HAS_READ = "has_read";


    /**
     * All text messages share one cache file, secret_chat.txt, in the IM directory, and the
     * attachment records that file's path and its current length. The text also goes in as the
     * message content, so it appears as the message body as well as inside the attachment.
     */
    public static IMMessage createTextMessage(Context context, String sessionId, SessionTypeEnum sessionType, String text) {
        File cacheFile = new File(StoragePaths.getImDir(context) + "/secret_chat.txt");
        if (!cacheFile.exists()) {
            // If creation fails, the exception is only printed. The path is still set and the size
            // becomes 0, since File.length returns 0 for a missing file.
            try {
                cacheFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        CustomTextChatAttachment textChatAttachment = new CustomTextChatAttachment(NimUIKit.getAccount());
        textChatAttachment.setHLText(text);

        textChatAttachment.setPath(cacheFile.getPath());
        textChatAttachment.setSize(cacheFile.length());

        return MessageBuilder.createCustomMessage(sessionId, sessionType, text, textChatAttachment);
    }

    /**
     * Copies the path, size and duration from the SDK audio attachment. Unlike the text builder,
     * no text content is passed to createCustomMessage.
     */
    public static IMMessage createAudioMessage(String sessionId, SessionTypeEnum sessionType, AudioAttachment audioAttachment) {
        CustomAudioChatAttachment audioChatAttachment = new CustomAudioChatAttachment(NimUIKit.getAccount());
        audioChatAttachment.setPath(audioAttachment.getPath());
        audioChatAttachment.setSize(audioAttachment.getSize());
        audioChatAttachment.setDuration(audioAttachment.getDuration());

        // A null or empty extension becomes aac, and any other extension is kept as given.
        String ext = TextUtils.isEmpty(audioAttachment.getExtension()) ? "aac" : audioAttachment.getExtension();
        audioChatAttachment.setExtension(ext);

        return MessageBuilder.createCustomMessage(sessionId, sessionType, audioChatAttachment);
    }

    /**
     * The full URL comes from picAttachment, while the url argument becomes the thumbnail URL. A
     * blank extension becomes png.
     */
    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum sessionType, ImageAttachment picAttachment, String url) {
        CustomPicChatAttachment picChatAttachment = new CustomPicChatAttachment(NimUIKit.getAccount());
        picChatAttachment.setPath(picAttachment.getPath());
        picChatAttachment.setSize(picAttachment.getSize());
        picChatAttachment.setUrl(picAttachment.getUrl());
        picChatAttachment.setHLthumpUrl(url);
        String ext = TextUtils.isEmpty(picAttachment.getExtension()) ? "png" : picAttachment.getExtension();
        picChatAttachment.setExtension(ext);

        return MessageBuilder.createCustomMessage(sessionId, sessionType, picChatAttachment);
    }

    /**
     * The url argument is stored as the cover URL and a blank extension becomes mp4. Width and
     * height are not copied here, unlike in createCommonVideoMessage.
     */
    public static IMMessage createVideoMessage(String sessionId, SessionTypeEnum sessionType, VideoAttachment videoAttachment, String url) {
        CustomVideoChatAttachment customVideoChatAttachment = new CustomVideoChatAttachment(NimUIKit.getAccount());
        customVideoChatAttachment.setPath(videoAttachment.getPath());
        customVideoChatAttachment.setSize(videoAttachment.getSize());
        String ext = TextUtils.isEmpty(videoAttachment.getExtension()) ? "mp4" : videoAttachment.getExtension();
        customVideoChatAttachment.setExtension(ext);
        customVideoChatAttachment.setHLcoverUrl(url);

        return MessageBuilder.createCustomMessage(sessionId, sessionType, customVideoChatAttachment);
    }

    /**
     * A null htmlParseRes still produces a message, carrying a link attachment with no fields set.
     */
    public static IMMessage createLinkMessage(String sessionId, SessionTypeEnum sessionType, HtmlParseRes htmlParseRes) {
        CustomLinkAttachment customLinkAttachment = new CustomLinkAttachment();
        if (htmlParseRes != null) {
            customLinkAttachment.setTitle(htmlParseRes.getTitle());
            customLinkAttachment.setContent(htmlParseRes.getContent());
            customLinkAttachment.setImageUrl(htmlParseRes.getImgUrl());
            customLinkAttachment.setUrl(htmlParseRes.getUrl());
        }

        return MessageBuilder.createCustomMessage(sessionId, sessionType, customLinkAttachment);
    }

    /**
     * A null locationModel still produces a message with an empty location attachment. The model's
     * image URL goes into the attachment's url field.
     */
    public static IMMessage createLocationMessage(String sessionId, SessionTypeEnum sessionType, LocationModel locationModel) {
        CustomLocationAttachment customLocationAttachment = new CustomLocationAttachment();
        if (locationModel != null) {
            customLocationAttachment.setLat(locationModel.getLocationLat());
            customLocationAttachment.setLon(locationModel.getLocationLon());
            customLocationAttachment.setTitle(locationModel.getLocationTitle());
            customLocationAttachment.setContent(locationModel.getLocationContent());
            customLocationAttachment.setUrl(locationModel.getImageUrl());
        }

        return MessageBuilder.createCustomMessage(sessionId, sessionType, customLocationAttachment);
    }

    /**
     * Fills a contact card from its plain arguments without checking them; null values are passed
     * through as they are.
     */
    public static IMMessage createContactCardMessage(String sessionId, SessionTypeEnum sessionType,
                                                     String url, String nickName, String account) {
        CustomContactCardAttachment customContactCardAttachment = new CustomContactCardAttachment();
        customContactCardAttachment.setUrl(url);
        customContactCardAttachment.setNickName(nickName);
        customContactCardAttachment.setAccout(account);
        return MessageBuilder.createCustomMessage(sessionId, sessionType, customContactCardAttachment);
    }

    /**
     * Recommends a group rather than a person, identified by groupId and groupOwner instead of an
     * account.
     */
    public static IMMessage createRecommendContactMessage(String sessionId, SessionTypeEnum sessionType,
                                                          String url, String nickName, String groupId, String groupOwner) {
        CustomRecommendContactAttachment customRecommendContactAttachment = new CustomRecommendContactAttachment();
        customRecommendContactAttachment.setUrl(url);
        customRecommendContactAttachment.setNickName(nickName);
        customRecommendContactAttachment.setGroupOwner(groupOwner);
        customRecommendContactAttachment.setGroupId(groupId);
        return MessageBuilder.createCustomMessage(sessionId, sessionType, customRecommendContactAttachment);
    }

    public static IMMessage createSimpleCardMessage(String sessionId, SessionTypeEnum sessionType,
                                                    String url, String workName, String account,
                                                    long workCardNo, String workPhone) {
        CustomSimpleCardAttachment customSimpleCardAttachment = new CustomSimpleCardAttachment();
        // A blank or null url is replaced by a fixed default string. The card version is always 0
        // here, while createBusinessCardMessage takes it as a parameter.
        customSimpleCardAttachment.setUrl(TextUtils.isEmpty(url) ? "passionet" : url);
        customSimpleCardAttachment.setWork_name(workName);
        customSimpleCardAttachment.setAccout(account);
        customSimpleCardAttachment.setWork_cardno(workCardNo);
        customSimpleCardAttachment.setWork_phone(workPhone);
        customSimpleCardAttachment.setWork_hlversion(0);
        return MessageBuilder.createCustomMessage(sessionId, sessionType, customSimpleCardAttachment);
    }

    /**
     * The topic id is stored as its decimal string, for example 42 becomes "42". A blank url gets
     * the same fixed default string as the cards.
     */
    public static IMMessage createTopicMessage(String sessionId, SessionTypeEnum sessionType,
                                               String url, String topicName, long topicId,
                                               String topicImage, String topicContent, String topicLink, String scopeType) {
        CustomTopicAttachment customTopicAttachment = new CustomTopicAttachment();
        customTopicAttachment.setUrl(TextUtils.isEmpty(url) ? "passionet" : url);
        customTopicAttachment.setTipic_name(topicName);
        // Content longer than 200 characters is cut to its first 200 characters, so 250 characters
        // become characters 0 to 199. Null, empty and shorter content is stored unchanged.
        if (!TextUtils.isEmpty(topicContent) && topicContent.length() > 200) {
            topicContent = topicContent.substring(0, 200);
        }
        customTopicAttachment.setTipic_content(topicContent);
        customTopicAttachment.setTipic_image(topicImage);
        customTopicAttachment.setTipic_id(topicId + "");
        customTopicAttachment.setTipic_link(topicLink);
        customTopicAttachment.setTipic_scope_type(scopeType);
        return MessageBuilder.createCustomMessage(sessionId, sessionType, customTopicAttachment);
    }

    /**
     * Fills every business-card field from the arguments; only the url gets a default, the same
     * fixed string used when it is blank.
     */
    public static IMMessage createBusinessCardMessage(String sessionId, SessionTypeEnum sessionType,
                                                      String url, String workName, String workPositon,
                                                      String account, long workCardNo, int hlVersion,
                                                      String workCompany, String workPhone, String workEmail, String workLocation) {
        CustomBusinessCardAttachment businessCardAttachment = new CustomBusinessCardAttachment();
        businessCardAttachment.setUrl(TextUtils.isEmpty(url) ? "passionet" : url);
        businessCardAttachment.setWork_name(workName);
        businessCardAttachment.setWork_position(workPositon);
        businessCardAttachment.setAccout(account);
        businessCardAttachment.setWork_cardno(workCardNo);
        businessCardAttachment.setWork_phone(workPhone);
        businessCardAttachment.setWork_email(workEmail);
        businessCardAttachment.setWork_location(workLocation);
        businessCardAttachment.setWork_hlversion(hlVersion);
        businessCardAttachment.setWork_company(workCompany);
        return MessageBuilder.createCustomMessage(sessionId, sessionType, businessCardAttachment);
    }

    /**
     * Wraps a single key in a one-entry android.util.ArrayMap under ECRYPT_AES_PRIVATE_KEY, in the
     * form read back by getGenerateRemoteExtension.
     */
    private static Map<String, Object> generateRemoteExtension(String key) {
        Map<String, Object> remoteExtension = new ArrayMap<>();
        remoteExtension.put(ECRYPT_AES_PRIVATE_KEY, key);
        return remoteExtension;
    }

    /**
     * Returns the empty string when the message has no remote extension, an empty one, or one
     * without the AES key entry. If the entry exists but holds null, the result is null. A value
     * of another type throws a ClassCastException at the cast.
     */
    public static String getGenerateRemoteExtension(IMMessage imMessage) {
        String key = "";
        Map<String, Object> extension = imMessage.getRemoteExtension();
        if (extension != null && !extension.isEmpty() && extension.containsKey(ECRYPT_AES_PRIVATE_KEY)) {
            key = (String) extension.get(ECRYPT_AES_PRIVATE_KEY);
        }
        return key;
    }

    /**
     * The text is both the attachment text and the message content, as in createTextMessage.
     */
    public static IMMessage createCommonTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        CommonTextAttachment textChatAttachment = new CommonTextAttachment(NimUIKit.getAccount());
        textChatAttachment.setHLText(text);
        // The encryption flag is chosen in the same way by every common_message builder. A global
        // option of 1 wins, and any other value falls back to the saved login preference
        // chat_encyption, which defaults to 0. For example, an option of 0 with a stored 1 still
        // gives 1.
        int encryptionState = UikitChatOptions.getInstance().getEncryption();
        LogUtil.logVerbose("encryption=" + encryptionState);
        if (encryptionState == 1) {
            textChatAttachment.setISEncrypt(encryptionState);
        } else {
            textChatAttachment.setISEncrypt((Integer) LoginPrefs.getValue("chat_encyption", Integer.valueOf(0)));
        }
        textChatAttachment.setHLversion("1");
        return MessageBuilder.createCustomMessage(sessionId, sessionType, text, textChatAttachment);
    }

    /**
     * The url argument is the thumbnail URL, while width, height, size and the extension (png if
     * blank) come from imageAttachment.
     */
    public static IMMessage createCommonImageMessage(String sessionId, SessionTypeEnum sessionType,
                                                     ImageAttachment imageAttachment, String url) {
        CommonPicAttachment picChatAttachment = new CommonPicAttachment(NimUIKit.getAccount());
        picChatAttachment.setPath(imageAttachment.getPath());
        picChatAttachment.setHLthumpUrl(url);
        int encryptionState = UikitChatOptions.getInstance().getEncryption();
        if (encryptionState == 1) {
            picChatAttachment.setISEncrypt(encryptionState);
        } else {
            picChatAttachment.setISEncrypt((Integer) LoginPrefs.getValue("chat_encyption", Integer.valueOf(0)));
        }
        picChatAttachment.setHLversion("1");
        picChatAttachment.setWidth(imageAttachment.getWidth());
        picChatAttachment.setHeight(imageAttachment.getHeight());
        picChatAttachment.setSize(imageAttachment.getSize());
        String ext = TextUtils.isEmpty(imageAttachment.getExtension()) ? "png" : imageAttachment.getExtension();
        picChatAttachment.setExtension(ext);
        return MessageBuilder.createCustomMessage(sessionId, sessionType, picChatAttachment);
    }

    /**
     * The videoId argument is stored in the cover-URL field. Size, path, dimensions and the
     * extension (mp4 if blank) come from videoAttachment.
     */
    public static IMMessage createCommonVideoMessage(String sessionId, SessionTypeEnum sessionType,
                                                     VideoAttachment videoAttachment, String videoId) {
        CommonVideoAttachment customVideoChatAttachment = new CommonVideoAttachment(NimUIKit.getAccount());
        customVideoChatAttachment.setSize(videoAttachment.getSize());
        customVideoChatAttachment.setPath(videoAttachment.getPath());
        customVideoChatAttachment.setWidth(videoAttachment.getWidth());
        customVideoChatAttachment.setHeight(videoAttachment.getHeight());
        String ext = TextUtils.isEmpty(videoAttachment.getExtension()) ? "mp4" : videoAttachment.getExtension();
        customVideoChatAttachment.setExtension(ext);
        customVideoChatAttachment.setHLcoverUrl(videoId);
        int encryptionState = UikitChatOptions.getInstance().getEncryption();
        if (encryptionState == 1) {
            customVideoChatAttachment.setISEncrypt(encryptionState);
        } else {
            customVideoChatAttachment.setISEncrypt((Integer) LoginPrefs.getValue("chat_encyption", Integer.valueOf(0)));
        }
        customVideoChatAttachment.setHLversion("1");
        return MessageBuilder.createCustomMessage(sessionId, sessionType, customVideoChatAttachment);
    }

    /**
     * The audio fields come from audioAttachment, with aac used when the extension is blank. The
     * encryption flag is chosen in the same way as for the other common_message builders.
     */
    public static IMMessage createCommonAudioMessage(String sessionId, SessionTypeEnum sessionType,
                                                     AudioAttachment audioAttachment, String result) {
        CommonAudioAttachment audioChatAttachment = new CommonAudioAttachment(NimUIKit.getAccount());
        audioChatAttachment.setPath(audioAttachment.getPath());
        audioChatAttachment.setSize(audioAttachment.getSize());
        audioChatAttachment.setHLduration(audioAttachment.getDuration());
        String ext = TextUtils.isEmpty(audioAttachment.getExtension()) ? "aac" : audioAttachment.getExtension();
        audioChatAttachment.setExtension(ext);

        int encryptionState = UikitChatOptions.getInstance().getEncryption();
        if (encryptionState == 1) {
            audioChatAttachment.setISEncrypt(encryptionState);
        } else {
            audioChatAttachment.setISEncrypt((Integer) LoginPrefs.getValue("chat_encyption", Integer.valueOf(0)));
        }
        audioChatAttachment.setHLversion("1");

        // result is read as JSON for MessageAudioResult. When an object comes back, its input
        // field replaces result as the speech text. Null or empty input makes Gson return null, so
        // the raw string is kept. Malformed JSON throws JsonSyntaxException, and then no message
        // is built.
        MessageAudioResult audioResult = new Gson().fromJson(result, MessageAudioResult.class);
        if (audioResult != null) {
            result = audioResult.getInput();
        }

        audioChatAttachment.setSpeechtext(result);

        LogUtil.logDebug("AUDIOTRANSLATE", result);
        return MessageBuilder.createCustomMessage(sessionId, sessionType, audioChatAttachment);
    }
}
