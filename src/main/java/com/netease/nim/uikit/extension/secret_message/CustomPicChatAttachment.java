/*
 * Converts a picture attachment to JSON and rebuilds it on receipt; it carries a full-size URL, a
 * thumbnail URL and a local thumbnail path. Unlike the voice attachment, it encrypts whenever
 * AesKeyManager holds a key, with no NotificationState check, and it encrypts both URLs with that
 * one key. On load, the sender's own messages are decrypted with the same local key. Other users'
 * messages use the session key that is RSA-decrypted from HLAES and cached in the shared
 * SessionKeyStore, which is shared across attachments.
 */
package com.netease.nim.uikit.extension.secret_message;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.miritor.passionet.commonsdk.crypto.SessionKeyStore;
import com.miritor.passionet.commonsdk.crypto.aes.AesKeyManager;
import com.miritor.passionet.commonsdk.crypto.aes.EncryptUtil;
import com.miritor.passionet.commonsdk.crypto.rsa.KeyPairStore;
import com.miritor.passionet.commonsdk.crypto.rsa.RsaHelper;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.extension.CustomAttachParser;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;

/**
 * 发送图片的聊天
 */
public class CustomPicChatAttachment extends FileAttachment {
    private static final String KEY_PATH = "path";
    private static final String KEY_THUMP_LOCAL = "HLthumpLocal";
    private static final String KEY_MD5 = "md5";
    private static final String KEY_URL = "url";
    private static final String KEY_HLthumpUrl = "HLthumpUrl";
    private static final String KEY_THUMP_URL = "HLthumpUrl";
    private static final String KEY_SIZE = "size";
    private static final String KEY_EXT = "ext";

    private String HLthumpLocal; //缩略图本地路径
    private String HLthumpUrl; //缩略图http

    private String userId;
    private String HLAES;

    /**
     * 构造
     * @param data
     */
    public CustomPicChatAttachment(JSONObject data, String userId, String aes) {
        super();
        this.userId = userId;
        this.HLAES = aes;
        // userId and HLAES must be set before load, which needs them to pick the key for this
        // message.
        load(data);
    }

    public CustomPicChatAttachment(String userId){
        super();
        this.userId = userId;
    }

    public String getHLthumpUrl() {
        return HLthumpUrl;
    }

    public void setHLthumpUrl(String HLthumpUrl) {
        this.HLthumpUrl = HLthumpUrl;
    }

    public String getHLthumpLocal() {
        return HLthumpLocal;
    }

    public void setHLthumpLocal(String HLthumpLocal) {
        this.HLthumpLocal = HLthumpLocal;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject data = new JSONObject();
        try {
            // Both local paths are written only for local storage, and only together with a
            // non-empty image path; a thumbnail path alone is dropped.
            if (!send && !TextUtils.isEmpty(path)) {
                data.put(KEY_PATH, path);
                data.put(KEY_THUMP_LOCAL, HLthumpLocal);
            }
            if (!TextUtils.isEmpty(md5))
                data.put(KEY_MD5, md5);
            data.put(KEY_URL, url);
            data.put(KEY_HLthumpUrl, HLthumpUrl);

            data.put(KEY_SIZE, size);
            data.put(KEY_EXT, extension);

            LogUtil.d("ENCRYPTSECRETCHAT", "加密之前");

            String aesKey = AesKeyManager.getInstance().getKey();
            // The check covers only url, so HLthumpUrl is passed to encrypt whenever url is
            // non-empty, even if the thumbnail URL itself is empty.
            if(!TextUtils.isEmpty(aesKey) && !TextUtils.isEmpty(url)){
                String encryptUrl = EncryptUtil.getInstance().encrypt(url, aesKey);
                String encryptThumbUrl = EncryptUtil.getInstance().encrypt(HLthumpUrl, aesKey);

                LogUtil.d("ENCRYPTSECRETCHAT", "加密之后的url="+encryptUrl);
                // The encrypted values replace the plain ones put above; if encryption throws
                // first, the catch returns the plain URLs.
                data.put(KEY_URL, encryptUrl);
                data.put(KEY_HLthumpUrl, encryptThumbUrl);
            }
        } catch (Exception e1){
            e1.printStackTrace();
        }
        LogUtil.d("ENCRYPTSECRETCHAT", "加密之后的data="+data.toJSONString());
        // The object goes to CustomAttachParser.packData with the type number 8, and its result is
        // the returned string.
        return CustomAttachParser.packData(8, data);
    }

    private void load(JSONObject data) {
        path = data.getString(KEY_PATH);
        HLthumpLocal = data.getString(KEY_THUMP_LOCAL);
        md5 = data.getString(KEY_MD5);
        url = data.getString(KEY_URL);
        HLthumpUrl = data.getString(KEY_HLthumpUrl);
        // fastjson's getLong returns null for a missing key, so containsKey guards the unboxing
        // and a missing size becomes 0.
        size = data.containsKey(KEY_SIZE) ? data.getLong(KEY_SIZE) : 0;
        extension = data.getString(KEY_EXT);
        LogUtil.d("ENCRYPTSECRETCHAT", "解密之前的url="+url);
        LogUtil.d("ENCRYPTSECRETCHAT", "解密之前的HLthumpUrl="+HLthumpUrl);

        // A message whose userId equals the logged-in account came from this device, so the local
        // AES key that encrypted it also decrypts it.
        if(TextUtils.equals(NimUIKit.getAccount(), userId)){
            String aesKey = AesKeyManager.getInstance().getKey();
            if(!TextUtils.isEmpty(aesKey)){
                String decryptUrl = EncryptUtil.getInstance().decrypt(url, aesKey);
                url = decryptUrl;
                // Only this branch skips an empty thumbnail URL; the branch for other users'
                // messages passes HLthumpUrl to decrypt as it is.
                if(!TextUtils.isEmpty(HLthumpUrl)){
                    HLthumpUrl = EncryptUtil.getInstance().decrypt(HLthumpUrl, aesKey);
                }
            }
        }else {
            String privateKey = KeyPairStore.getInstance().getPrivateKey();
            // A match with the cached encrypted key skips RSA decryption and keeps the cached
            // decrypted key. Otherwise HLAES is RSA-decrypted and the result replaces the cached
            // key.
            if(!TextUtils.isEmpty(HLAES) && HLAES.equals(SessionKeyStore.getInstance().getEncryptedKey())){
                SessionKeyStore.getInstance().storeEncryptedKey(HLAES);
            }else{
                String descyptedAes = RsaHelper.getInstance().decryptWith(HLAES, privateKey);
                SessionKeyStore.getInstance().storeDecryptedKey(descyptedAes);
            }

            // Read back from SessionKeyStore so both branches share one key source; if it is
            // empty, both URLs stay as received.
            String descyptedAes = SessionKeyStore.getInstance().getDecryptedKey();
            if(!TextUtils.isEmpty(descyptedAes)){
                String res = EncryptUtil.getInstance().decrypt(url,descyptedAes);
                url = res;
                String res_url = EncryptUtil.getInstance().decrypt(HLthumpUrl,descyptedAes);
                HLthumpUrl = res_url;

                Log.d("ENCRYPTSECRETCHAT", "res解密后的内容url已解密");
                Log.d("ENCRYPTSECRETCHAT", "res解密后的内容HLthumpUrl已解密");
            }
        }
    }
}
