/*
 * Holds an image attachment (file fields, thumbnail URL, size, version and encryption flag) and
 * converts it to and from JSON. The JSONObject constructor reads fields through load, and toJson
 * writes them back out. When the flag is 1, both URLs are encrypted on output and decrypted on
 * input with a key derived from HLUserId. The constructors set HLUserId before load runs because
 * the key depends on it.
 */
package com.netease.nim.uikit.extension.secret_message;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.miritor.passionet.commonsdk.crypto.DigestUtil;
import com.miritor.passionet.commonsdk.crypto.aes.EncryptUtil;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.extension.CustomAttachParser;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;

public class CommonPicAttachment1 extends FileAttachment {
    private static final String KEY_PATH = "path";
    private static final String KEY_MD5 = "md5";
    private static final String KEY_URL = "url";
    private static final String KEY_SIZE = "size";
    private static final String KEY_EXT = "ext";
    private static final String KEY_WIDTH = "w";
    private static final String KEY_HEIGHT = "h";
    private static final String KEY_THUMP_URL = "HLthumpUrl";
    private static final String KEY_ENCRYPT = "ISEncrypt";
    private static final String KEY_VERSION = "HLversion";

    /**
     * Only input to the key derivation, so the side that writes and the side that reads must use
     * the same user id to recover the URLs.
     */
    private String HLUserId;
    private int width;
    private int height;
    private String HLthumpUrl;
    /**
     * 1 means url and HLthumpUrl are stored encrypted in the JSON. Any other value leaves them
     * plain.
     */
    private int ISEncrypt;
    private String HLversion;

    public CommonPicAttachment1(String HLUserId){
        super();
        this.HLUserId = HLUserId;
    }

    /**
     * 构造
     * @param data
     */
    public CommonPicAttachment1(JSONObject data, String HLUserId) {
        super();
        this.HLUserId = HLUserId;
        // Runs after HLUserId is assigned because load derives the decryption key from it.
        load(data);
    }

    @Override
    public String toJson(boolean send) {
        JSONObject data = new JSONObject();
        try {
            // The local path is written only for non-send JSON, so it never goes out with a sent
            // message.
            if (!send && !TextUtils.isEmpty(path))
                data.put(KEY_PATH, path);
            if (!TextUtils.isEmpty(md5))
                data.put(KEY_MD5, md5);
            data.put(KEY_URL, url);
            data.put(KEY_SIZE, size);
            data.put(KEY_EXT, extension);

            data.put(KEY_THUMP_URL, HLthumpUrl);
            data.put(KEY_VERSION, HLversion);
            data.put(KEY_ENCRYPT, ISEncrypt);
            data.put(KEY_WIDTH, width);
            data.put(KEY_HEIGHT, height);

            // Key derivation: the user id plus a fixed suffix is digested, and only the characters
            // from index 16 onward are used. A digest shorter than 16 characters makes substring
            // throw, which the catch below handles.
            String aesKey = HLUserId + "passionet";
            String digest = DigestUtil.digest(aesKey);
            String digestFinal = digest.substring(16);

            Log.d("THUMBURL", "url加密前");
                if (!TextUtils.isEmpty(digestFinal)) {
                    // The encrypted values replace the plain url and thumbnail values put above
                    // under the same keys.
                    if (ISEncrypt == 1) {
                        String encryptUrl = EncryptUtil.getInstance().encrypt(url, digestFinal);
                        data.put(KEY_URL, encryptUrl);
                        String encryptThumbUrl = EncryptUtil.getInstance().encrypt(HLthumpUrl, digestFinal);
                        data.put(KEY_THUMP_URL, encryptThumbUrl);
                    }
                }
        } catch (Exception e1){
            e1.printStackTrace();
        }
        LogUtil.d("ENCRYPTSECRETCHAT", "加密之后的data="+data.toJSONString());
        // packData wraps the JSON together with the type code 25.
        return CustomAttachParser.packData(25, data);

    }

    private void load(JSONObject data) {
        path = data.getString(KEY_PATH);
        md5 = data.getString(KEY_MD5);
        url = data.getString(KEY_URL);
        // If the size key is absent, size becomes 0.
        size = data.containsKey(KEY_SIZE) ? data.getLong(KEY_SIZE) : 0;
        extension = data.getString(KEY_EXT);

        HLthumpUrl = data.getString(KEY_THUMP_URL);
        HLversion = data.getString(KEY_VERSION);
        // getIntValue returns 0 for absent keys, so a missing flag means no decryption, and a
        // missing w or h gives 0.
        ISEncrypt = data.getIntValue(KEY_ENCRYPT);
        width = data.getIntValue(KEY_WIDTH);
        height = data.getIntValue(KEY_HEIGHT);

        String aesKey = HLUserId + "passionet";
        String digest = DigestUtil.digest(aesKey);
        // This step has no try block, so a failing digest or decrypt throws out of the
        // constructor.
        String digestFinal = digest.substring(16);
            if (!TextUtils.isEmpty(digestFinal)) {
                // Only url is checked for emptiness, and HLthumpUrl is decrypted under the same
                // condition.
                if (ISEncrypt == 1 && !TextUtils.isEmpty(url)) {
                    String decryptUrl = EncryptUtil.getInstance().decrypt(url, digestFinal);
                    url = decryptUrl;
                    String decryptThumbUrl = EncryptUtil.getInstance().decrypt(HLthumpUrl, digestFinal);
                    HLthumpUrl = decryptThumbUrl;
                    com.miritor.passionet.commonsdk.util.LogUtil.logVerbose("url解密完成");
                }
            }
    }

    public String getHLthumpUrl() {
        return HLthumpUrl;
    }

    public void setHLthumpUrl(String HLthumpUrl) {
        this.HLthumpUrl = HLthumpUrl;
    }

    @Override
    public String getExtension() {
        return extension;
    }

    @Override
    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getHLversion() {
        return HLversion;
    }

    public void setHLversion(String HLversion) {
        this.HLversion = HLversion;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getISEncrypt() {
        return ISEncrypt;
    }

    public void setISEncrypt(int HL_is_enc) {
        this.ISEncrypt = HL_is_enc;
    }
}
