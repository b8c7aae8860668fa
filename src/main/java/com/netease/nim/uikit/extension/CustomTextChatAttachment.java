/*
 * Carries a secret-chat text message as a file-style attachment. It encrypts the text on the way
 * out and decrypts it on the way in while NotificationState reports ON_CHAT. toJson always puts
 * the plain HLText first and replaces it with AES ciphertext only when AesKeyManager also holds a
 * key. load reverses this: the current account's own messages use that same local AES key, and
 * other accounts' messages use a key recovered from HLAES by RSA with KeyPairStore's private key,
 * which is cached in the shared SessionKeyStore. The userId and HLAES given to the constructors
 * select which path runs.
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
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.data.NotificationState;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;

public class CustomTextChatAttachment extends FileAttachment {
    private static final String KEY_PATH = "path";
    private static final String KEY_MD5 = "md5";
    private static final String KEY_URL = "url";
    private static final String KEY_SIZE = "size";
    private static final String KEY_DIRECTION = "direction";
    private static final String KEY_EXT = "ext";
    private static final String KEY_HLTEXT = "HLText";
    private String direction;
    private String HLText;
    /**
     * Set only by the JSONObject constructor; load needs it only for messages from other accounts.
     */
    private String HLAES ;
    /**
     * Sender account of the message, compared with NimUIKit.getAccount() in load to pick the key.
     */
    private String userId;

    public CustomTextChatAttachment(String userId) {
        this.userId = userId;
        Log.d("ENCRYPTSECRETCHATTEXT", "CustomTextChatAttachment看一下对象this=" + this);
    }

    /**
     * userId and HLAES are assigned before load runs, because load reads both to choose and obtain
     * the decryption key.
     */
    public CustomTextChatAttachment(JSONObject data, String userid,String aes) {
        Log.d("ENCRYPTSECRETCHATTEXT", "CustomTextChatAttachment(JSONObject data, String userId)看一下对象this=" + this);
        this.userId = userid;
        this.HLAES = aes ;
        load(data);
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getHLText() {
        Log.d("ENCRYPTSECRETCHATTEXT", "取HLText");
        return HLText;

    }

    public void setHLText(String HLText) {
        Log.d("ENCRYPTSECRETCHATTEXT", "设置HLText");
        this.HLText = HLText;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject data = new JSONObject();
        try {
            if (!send && !TextUtils.isEmpty(path)) {
                data.put(KEY_PATH, path);
            }
            if (!TextUtils.isEmpty(md5)) {
                data.put(KEY_MD5, md5);
            }
            data.put(KEY_URL, url);
            data.put(KEY_SIZE, size);
            data.put(KEY_EXT, extension);
            data.put(KEY_DIRECTION, direction);
            // The plain text is written first, so it is what goes out whenever the state isn't
            // ON_CHAT or no AES key is set; the HLText field itself stays plain even after
            // encryption.
            data.put(KEY_HLTEXT, HLText);
            // ON_CHAT is the secret chat screen
            if(NotificationState.getInstance().getNotificationStateNum()==NotificationState.ON_CHAT){
                String  key = AesKeyManager.getInstance().getAesKey();
                String encryptString ;
                Log.d("ENCRYPTSECRETCHAT", "私密聊天加密前");
                if(!TextUtils.isEmpty(key)){
                     encryptString = EncryptUtil.getInstance().encrypt(HLText,key);
                    Log.d("ENCRYPTSECRETCHAT", "私密聊天加密后的encryptString=" + encryptString);
                    data.put(KEY_HLTEXT, encryptString);
                    Log.d("ENCRYPTSECRETCHAT", "私密聊天加密后");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CustomAttachParser.packData(7, data);
    }


    private void load(JSONObject data) {
        path = data.getString(KEY_PATH);
        md5 = data.getString(KEY_MD5);
        url = data.getString(KEY_URL);
        size = data.containsKey(KEY_SIZE) ? data.getLong(KEY_SIZE) : 0;
        direction = data.getString(KEY_DIRECTION);
        extension = data.getString(KEY_EXT);
        HLText = data.getString(KEY_HLTEXT);
        Log.d("ENCRYPTSECRETCHAT", "自己不走这?=" + HLText);

        if(NotificationState.getInstance().getNotificationStateNum()==NotificationState.ON_CHAT){
            Log.d("ENCRYPTSECRETCHAT", "私密聊天=" + HLText);
            // getAccount() must not be null here, since equals is called on it.
            if (NimUIKit.getAccount().equals(userId)){
                String key = AesKeyManager.getInstance().getAesKey();
                if(!TextUtils.isEmpty(key)){
                    HLText = EncryptUtil.getInstance().decrypt(HLText,key);
                    LogUtil.d("SECRETURL","自己的消息解密后");
                }
            }else {
                // the sender's AES key arrives RSA-encrypted with our private key
                String prvikey = KeyPairStore.getInstance().getPrivateKey();
                String descyptedAes;
                // RSA decryption runs only when HLAES is empty or differs from the key
                // SessionKeyStore holds; otherwise the decrypted key cached for that same HLAES is
                // reused without an RSA call.
                if(TextUtils.isEmpty(HLAES)||!HLAES.equals(SessionKeyStore.getInstance().getAes())){
                    descyptedAes = RsaHelper.getInstance().decryptWith(HLAES,prvikey);
                    SessionKeyStore.getInstance().setDecryptedAes(descyptedAes);
                }else {
                    SessionKeyStore.getInstance().setAes(HLAES);
                }
                descyptedAes = SessionKeyStore.getInstance().getDecryptedAes();

                // With no usable key HLText keeps the value as received, which is ciphertext if
                // the sender encrypted it.
                if(!TextUtils.isEmpty(descyptedAes)){
                    HLText = EncryptUtil.getInstance().decrypt(HLText,descyptedAes);
                    Log.d("ENCRYPTSECRETCHAT", "res解密后");
                }

            }

        }
        Log.d("ENCRYPTSECRETCHAT", "保证最终的数据为铭文");
    }



}
