// Stand-in for the NetEase IM UI kit's com.netease.nim.uikit.extension.SnapChatAttachment, in the project's form: a secret (burn after reading) message's file, whose text or media URL can travel AES-encrypted.
package com.netease.nim.uikit.extension;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.miritor.passionet.commonsdk.crypto.aes.EncryptUtil;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;

public class SnapChatAttachment extends FileAttachment {

    private static final String KEY_PATH = "path";
    private static final String KEY_MD5 = "md5";
    private static final String KEY_URL = "url";
    private static final String KEY_SIZE = "size";
    private static final String KEY_EXT = "ext";
    private static final String KEY_ENCRYPTION = "encryptionContent";

    /** Key for this message only; set by SnapChatMsgBuilder.encryptMessage, never sent. */
    private transient String aesKey;
    /** When true only the encrypted form of the text or URL is sent. */
    private transient boolean onlyEncrypt;
    private transient String textMassageContent;
    private String encryptionContent;

    public SnapChatAttachment() {
    }

    public SnapChatAttachment(JSONObject data) {
        if (data != null) {
            path = data.getString(KEY_PATH);
            md5 = data.getString(KEY_MD5);
            url = data.getString(KEY_URL);
            size = data.containsKey(KEY_SIZE) ? data.getLongValue(KEY_SIZE) : 0;
            extension = data.getString(KEY_EXT);
            encryptionContent = data.getString(KEY_ENCRYPTION);
        }
    }

    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    public void setOnlyEncrypt(boolean onlyEncrypt) {
        this.onlyEncrypt = onlyEncrypt;
    }

    public void setTextMassageContent(String textMassageContent) {
        this.textMassageContent = textMassageContent;
    }

    /** The encrypted text (text messages) or URL (media); empty when the message is not encrypted. */
    public String getEncryptionContent() {
        return encryptionContent;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject data = new JSONObject();
        if (!send && !TextUtils.isEmpty(path)) {
            data.put(KEY_PATH, path);
        }
        if (!TextUtils.isEmpty(md5)) {
            data.put(KEY_MD5, md5);
        }
        data.put(KEY_SIZE, size);
        data.put(KEY_EXT, extension);
        String secret = textMassageContent != null ? textMassageContent : url;
        if (!TextUtils.isEmpty(aesKey) && !TextUtils.isEmpty(secret)) {
            encryptionContent = EncryptUtil.getInstance().encrypt(secret, aesKey);
        }
        if (!TextUtils.isEmpty(encryptionContent)) {
            data.put(KEY_ENCRYPTION, encryptionContent);
        }
        boolean urlIsSecret = textMassageContent == null && !TextUtils.isEmpty(encryptionContent);
        if (!(onlyEncrypt && urlIsSecret)) {
            data.put(KEY_URL, url);
        }
        return CustomAttachParser.packData(CustomAttachmentType.SnapChat, data);
    }
}
