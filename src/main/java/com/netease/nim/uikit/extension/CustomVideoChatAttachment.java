/*
 * Carries a secret-chat video (remote url, cover image url, duration, local cover path) as a
 * file-style attachment and converts it to and from JSON. toJson writes the plain url and cover
 * url, then overwrites both with AES ciphertext when NotificationState is ON_CHAT and
 * AesKeyManager has a key, before passing the map to CustomAttachParser.packData with type number
 * 10. load decrypts the two urls in the same state. The current account's own messages use the
 * local AES key, while other accounts' messages use a key recovered from HLAES by RSA and cached
 * in the shared SessionKeyStore. The userId and HLAES given to the constructors select that path.
 */
package com.netease.nim.uikit.extension;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.miritor.passionet.commonsdk.crypto.SessionKeyStore;
import com.miritor.passionet.commonsdk.crypto.aes.AesKeyManager;
import com.miritor.passionet.commonsdk.crypto.aes.EncryptUtil;
import com.miritor.passionet.commonsdk.crypto.rsa.KeyPairStore;
import com.miritor.passionet.commonsdk.crypto.rsa.RsaHelper;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.data.NotificationState;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;

public class CustomVideoChatAttachment extends FileAttachment {
    private String AES_ENCRYPT_PRIVATE_KEY = "aesEncryptPrivateKey";
    private static final String KEY_PATH = "path";
    private static final String KEY_MD5 = "md5";
    private static final String KEY_URL = "url";
    private static final String KEY_SIZE = "size";
    private static final String KEY_EXT = "ext";
    private static final String KEY_HLCOVERURL = "HLcoverUrl";
    private static final String KEY_DURATION = "HLduration";
    private static final String KEY_HLCOVERLOCAL = "HLcoverLocal";
    private String HLcoverUrl;
    private long HLduration;
    private String HLcoverLocal;
    /**
     * Sender account; the no-argument constructor leaves it null.
     */
    private String userId;
    private String HLAES;
    public CustomVideoChatAttachment() {

    }

    /**
     * HLAES and userId are stored before load runs, because load reads both to pick and obtain the
     * decryption key.
     */
    public CustomVideoChatAttachment(JSONObject data,String userid,String aes) {
        this.HLAES = aes;
        this.userId = userid;
        load(data);
    }
    public CustomVideoChatAttachment(String userid) {
        this.userId = userid;
    }
    public String getHLcoverUrl() {
        return HLcoverUrl;
    }

    public void setHLcoverUrl(String hLcoverUrl) {
        HLcoverUrl = hLcoverUrl;
    }

    public long getDuration() {
        return HLduration;
    }

    public void setDuration(long HLduration) {
        this.HLduration = HLduration;
    }
    public String getHLcoverLocal() {
        return HLcoverLocal;
    }

    public void setHLcoverLocal(String HLcoverLocal) {
        this.HLcoverLocal = HLcoverLocal;
    }


    @Override
    public String toJson(boolean send) {
        JSONObject data = new JSONObject();
        try {
            // The local file path and local cover path are written only when send is false, so
            // neither appears in the payload built with send true.
            if (!send && !TextUtils.isEmpty(path)) {
                data.put(KEY_PATH, path);
                data.put(KEY_HLCOVERLOCAL, HLcoverLocal);
            }
            if (!TextUtils.isEmpty(md5)) {
                data.put(KEY_MD5, md5);
            }
            data.put(KEY_URL, url);
            data.put(KEY_SIZE, size);
            data.put(KEY_EXT, extension);
            data.put(KEY_DURATION, HLduration);
            data.put(KEY_HLCOVERURL, HLcoverUrl);
            HLduration = data.getLong(KEY_DURATION);
            // ON_CHAT is the secret chat screen
            if(NotificationState.getInstance().getNotificationStateNum()== NotificationState.ON_CHAT){

                String  key = AesKeyManager.getInstance().getAesKey();
                String encryptUrl ;
                String encryptcoverUrl ;

                Log.d("ENCRYPTSECRETCHAT", "私密聊天加密前");
                // The url and the cover url are encrypted with the same key; with no key, the
                // plain values written above stay in the map.
                if(!TextUtils.isEmpty(key)){
                    encryptcoverUrl = EncryptUtil.getInstance().encrypt(HLcoverUrl,key);
                     encryptUrl = EncryptUtil.getInstance().encrypt(url,key);

                    data.put(KEY_HLCOVERURL, encryptcoverUrl);
                    data.put("url", encryptUrl);
                    Log.d("ENCRYPTSECRETCHAT", "私密聊天加密后的encrypUrl=" + encryptUrl);
                    Log.d("ENCRYPTSECRETCHAT", "私密聊天加密后的encryptcoverUrl=" + encryptcoverUrl);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return CustomAttachParser.packData(10, data);
    }

    private void load(JSONObject data) {
        path = data.getString(KEY_PATH);
        // HLcoverLocal is read unconditionally, so it is null for payloads built with send set to
        // true.
        HLcoverLocal = data.getString(KEY_HLCOVERLOCAL);
        md5 = data.getString(KEY_MD5);
        url = data.getString(KEY_URL);
        size = data.containsKey(KEY_SIZE) ? data.getLong(KEY_SIZE) : 0;
        extension = data.getString(KEY_EXT);
        HLcoverUrl = data.getString(KEY_HLCOVERURL);
        if(NotificationState.getInstance().getNotificationStateNum()== NotificationState.ON_CHAT){
            // TextUtils.equals accepts nulls, so a null on just one side sends the message to the
            // other-account branch, and two nulls count as a match.
            if (TextUtils.equals(NimUIKit.getAccount(), userId)){

                String  key = AesKeyManager.getInstance().getAesKey();
                if(!TextUtils.isEmpty(key)){
                    HLcoverUrl = EncryptUtil.getInstance().decrypt(HLcoverUrl,key);
                    url = EncryptUtil.getInstance().decrypt(url,key);
                    Log.d("ENCRYPTSECRETCHAT", "自己的消息解密完成");
                }
            }else {
                // the sender's AES key arrives RSA-encrypted with our private key
                String prvikey = KeyPairStore.getInstance().getPrivateKey();
                String descyptedAes;
                // RSA decryption runs only when HLAES is empty or differs from the key held in
                // SessionKeyStore; a repeat of the same HLAES reuses the decrypted key cached by
                // an earlier message.
                if(TextUtils.isEmpty(HLAES)||!HLAES.equals(SessionKeyStore.getInstance().getAes())){
                    descyptedAes = RsaHelper.getInstance().decryptWith(HLAES,prvikey);
                    SessionKeyStore.getInstance().setDecryptedAes(descyptedAes);
                }else {
                    SessionKeyStore.getInstance().setAes(HLAES);
                }

                descyptedAes = SessionKeyStore.getInstance().getDecryptedAes();


                // Without a usable key, both urls keep the values as received, which are
                // ciphertext if the sender encrypted them.
                if(!TextUtils.isEmpty(descyptedAes)){
                    HLcoverUrl = EncryptUtil.getInstance().decrypt(HLcoverUrl,descyptedAes);
                    url = EncryptUtil.getInstance().decrypt(url,descyptedAes);
                    Log.d("ENCRYPTSECRETCHAT", "res解密完成");
                }

            }

        }

    }
}
