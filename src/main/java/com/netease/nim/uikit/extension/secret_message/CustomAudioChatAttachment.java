/*
 * Converts a voice message attachment to JSON and rebuilds it on receipt; besides the base file
 * fields it carries a duration and speech text. The URL is encrypted and decrypted only while
 * NotificationState reports ON_CHAT; otherwise it passes as plain text. Sending uses the local AES
 * key from AesKeyManager. On load, the sender's own messages reuse that key. Other users' messages
 * use a session key that is RSA-decrypted from HLAES with the private key from KeyPairStore and
 * cached in the shared SessionKeyStore.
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
import com.netease.nim.uikit.data.NotificationState;
import com.netease.nim.uikit.extension.CustomAttachParser;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;

public class CustomAudioChatAttachment extends FileAttachment {
    private static final String KEY_PATH = "path";
    private static final String KEY_MD5 = "md5";
    private static final String KEY_URL = "url";
    private static final String KEY_SIZE = "size";
    private static final String KEY_EXT = "ext";
    private static final String KEY_DURATION = "HLduration";
    private static final String KEY_SPEECH_TEXT = "speechtext";
    private long HLduration;
    private String speechtext;

    private String userId;
    /**
     * Session key in encrypted form, as passed to the receiving constructor; load compares it with
     * SessionKeyStore's cached encrypted key before doing any RSA work.
     */
    private String HLAES;

    private String AES_ENCRYPT_PRIVATE_KEY = "aesEncryptPrivateKey";

    /**
     * 构造
     * @param data
     */
    public CustomAudioChatAttachment(JSONObject data, String userId, String aes) {
        super();
        this.userId = userId;
        this.HLAES = aes;
        // userId and HLAES are assigned before load because load uses them to choose and obtain
        // the decryption key.
        load(data);
    }

    public CustomAudioChatAttachment(String userId){
        super();
        this.userId = userId;
    }

    public long getDuration() {
        return HLduration;
    }

    public void setDuration(long HLduration) {
        this.HLduration = HLduration;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject data = new JSONObject();
        try {
            if (!send && !TextUtils.isEmpty(path))
                data.put(KEY_PATH, path);
            if (!TextUtils.isEmpty(md5))
                data.put(KEY_MD5, md5);
            data.put(KEY_URL, url);
            data.put(KEY_SIZE, size);
            data.put(KEY_EXT, extension);
            data.put(KEY_DURATION, HLduration);
            data.put(KEY_SPEECH_TEXT, speechtext);

            Log.d("ENCRYPTSECRETCHAT", "私密聊天加密前的音频");

            // This reads global state at the moment of serializing, so the same attachment can go
            // out encrypted or plain. Only url is ever encrypted; duration and speech text are
            // written as above.
            if(NotificationState.getInstance().getNotificationStateNum()==NotificationState.ON_CHAT) {
                String aesKey = AesKeyManager.getInstance().getKey();

                Log.d("ENCRYPTSECRETCHAT", "私密聊天加密前");
                // If the key or url is empty, the plain URL put above stays in the output.
                if (!TextUtils.isEmpty(aesKey) && !TextUtils.isEmpty(url)) {
                    String encryptUrl = EncryptUtil.getInstance().encrypt(url, aesKey);
                    data.put(KEY_URL, encryptUrl);

                    Log.d("ENCRYPTSECRETCHAT", "私密聊天加密后的encryptUrl="+encryptUrl);
                }
            }

        } catch (Exception e1){
            e1.printStackTrace();
        }
        // The object goes to CustomAttachParser.packData with the type number 9, and its result is
        // the returned string.
        return CustomAttachParser.packData(9, data);

    }

    private void load(JSONObject data) {
        Log.d("ENCRYPTSECRETCHAT", "data.toJSONString()=" + data.toJSONString());
        path = data.getString(KEY_PATH);
        md5 = data.getString(KEY_MD5);
        url = data.getString(KEY_URL);
        size = data.containsKey(KEY_SIZE) ? data.getLong(KEY_SIZE) : 0;
        extension = data.getString(KEY_EXT);

        HLduration = data.getLong(KEY_DURATION);
        speechtext = data.getString(KEY_SPEECH_TEXT);
        Log.d("ENCRYPTSECRETCHAT", "私密聊天前的音频url=" + url);

        if(NotificationState.getInstance().getNotificationStateNum()==NotificationState.ON_CHAT) {
            // A message whose userId equals the logged-in account came from this device, so the
            // local AES key that encrypted it also decrypts it.
            if(TextUtils.equals(NimUIKit.getAccount(), userId)){
                String aesKey = AesKeyManager.getInstance().getKey();
                if(!TextUtils.isEmpty(aesKey)){
                    String decryptUrl = EncryptUtil.getInstance().decrypt(url, aesKey);
                    url = decryptUrl;
                    Log.d("ENCRYPTSECRETCHAT", "自己的消息解密完成");
                }

            }else {
                String privateKey = KeyPairStore.getInstance().getPrivateKey();
                // If the incoming encrypted key matches the cached one, the cached decrypted key
                // is kept and no RSA decryption runs. Any other value is RSA-decrypted with the
                // private key and replaces the cached decrypted key.
                if(!TextUtils.isEmpty(HLAES) && HLAES.equals(SessionKeyStore.getInstance().getEncryptedKey())){
                    SessionKeyStore.getInstance().storeEncryptedKey(HLAES);
                }else{
                    String descyptedAes = RsaHelper.getInstance().decryptWith(HLAES, privateKey);
                    SessionKeyStore.getInstance().storeDecryptedKey(descyptedAes);
                }

                // Both branches above end in this lookup from SessionKeyStore rather than in a
                // local variable; if the stored key is empty, the URL stays as received.
                String descyptedAes = SessionKeyStore.getInstance().getDecryptedKey();
                if(!TextUtils.isEmpty(descyptedAes)){
                    String res = EncryptUtil.getInstance().decrypt(url,descyptedAes);
                    url = res;
                    Log.d("ENCRYPTSECRETCHAT", "res解密完成");
                }
            }
        }

        Log.d("ENCRYPTSECRETCHAT", "data.toJSONString()="+data.toJSONString());
    }

    public String getSpeechtext() {
        return speechtext;
    }

    public void setSpeechtext(String speechtext) {
        this.speechtext = speechtext;
    }
}
