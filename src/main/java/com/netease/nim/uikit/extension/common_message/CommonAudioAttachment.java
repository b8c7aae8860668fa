/*
 * Carries an audio file message's metadata to and from JSON. Each constructor stores the user id
 * first. The JSON constructor then calls load, which reads every field and, when ISEncrypt is 1
 * and url is non-empty, decrypts url with a key built from that user id. toJson mirrors this: it
 * writes the same fields, encrypts url under the same condition with the same key, and passes the
 * object to CustomAttachParser.packData with type 24.
 */
package com.netease.nim.uikit.extension.common_message;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.miritor.passionet.commonsdk.crypto.aes.EncryptUtil;
import com.miritor.passionet.commonsdk.crypto.DigestUtil;
import com.miritor.passionet.commonsdk.util.LogUtil;
import com.netease.nim.uikit.extension.CustomAttachParser;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;

/**
 * 自定义附件。
 */

public class CommonAudioAttachment extends FileAttachment {
    private static final String KEY_URL = "url";
    private static final String KEY_MD5= "md5";
    private static final String KEY_PATH = "path";
    private static final String KEY_EXT = "ext";
    private static final String KEY_SIZE = "size";

    private static final String KEY_VERSION = "HLversion";
    private static final String KEY_ENCRYPT = "ISEncrypt";
    private static final String KEY_DURATION="HLduration";
    private static final String KEY_SPEECH_TEXT="speechtext";
    private String speechtext;
    private long HLduration;
    private String HLversion;
    /**
     * Only the value 1 makes load decrypt and toJson encrypt the url. Every other value keeps it
     * plain in both directions.
     */
    private int ISEncrypt;

    public CommonAudioAttachment() {
    }

    /**
     * HLUserId is assigned before load because load derives the url key from it. Were it still
     * null, the concatenation would start the digest input with the text "null".
     */
    public CommonAudioAttachment(JSONObject data,String HLUserId) {
        this.HLUserId=HLUserId;
        load(data);
    }

    /**
     * All message fields stay at their defaults until setters run, so ISEncrypt is 0 and toJson
     * writes url unchanged.
     */
    public CommonAudioAttachment(String HLUserId) {
        this.HLUserId=HLUserId;
    }

    /**
     * getIntValue yields 0 for a missing ISEncrypt, so such a message is read as plain. HLduration
     * goes through getLong and is unboxed, so that key must be present. Nothing here is caught, so
     * an exception from digest, substring or decrypt reaches the constructor's caller.
     */
    private void load(JSONObject data) {
        this.url = data.getString(KEY_URL);
        this.path = data.getString(KEY_PATH);
        md5=data.getString(KEY_MD5);
        this.extension = data.getString(KEY_EXT);

        this.HLversion=data.getString(KEY_VERSION);
        this.ISEncrypt=data.getIntValue(KEY_ENCRYPT);
        // An absent size becomes 0 instead of unboxing a null Long.
        this.size=data.containsKey("size")?data.getLong(KEY_SIZE):0;
        this.extension=data.getString(KEY_EXT);
        this.HLduration=data.getLong(KEY_DURATION);
        this.speechtext=data.getString(KEY_SPEECH_TEXT);
        // AES key derived from the user id
        String descyptedAes= DigestUtil.digest(HLUserId+"passionet");
        // Keeps the digest's characters from index 16 onward as the key. A digest shorter than 16
        // characters would make substring throw.
        descyptedAes=descyptedAes.substring(16);
        // All three must hold: a non-empty key, ISEncrypt exactly 1, and a non-empty url.
        // Otherwise url stays as read.
        if(!TextUtils.isEmpty(descyptedAes)&&ISEncrypt==1&&!TextUtils.isEmpty(this.url)) {
            this.url=EncryptUtil.getInstance().decrypt(this.url,descyptedAes);
            LogUtil.logVerbose("url解密完成");
        }
    }
    
    
    private String HLUserId;
    

    public String getHLUserId() {
		return HLUserId;
	}

	public void setHLUserId(String hLUserId) {
		HLUserId = hLUserId;
	}

	@Override
	public String toJson(boolean send) {
        JSONObject data = new JSONObject();
        
        // Exceptions are printed and swallowed. If encryption fails, the result keeps the keys put
        // earlier but has no url.
        try {
            data.put(KEY_PATH, path);
            data.put(KEY_MD5, md5);
            data.put(KEY_SIZE, size);

            data.put(KEY_VERSION, HLversion);
            data.put(KEY_ENCRYPT,ISEncrypt);
            data.put(KEY_EXT, extension);
            data.put(KEY_DURATION, HLduration);
            data.put(KEY_SPEECH_TEXT, speechtext);

            String descyptedAes= DigestUtil.digest(HLUserId+"passionet");
            descyptedAes=descyptedAes.substring(16);
            // Same condition and key as load, so a url decrypted there is encrypted again here
            // while ISEncrypt stays 1.
            if(!TextUtils.isEmpty(descyptedAes)&&ISEncrypt==1&&!TextUtils.isEmpty(this.url)) {
                LogUtil.logVerbose("HLUserId="+HLUserId);
                data.put(KEY_URL,EncryptUtil.getInstance().encrypt(url,descyptedAes));
            } else {
                data.put(KEY_URL, url);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
		return CustomAttachParser.packData(24, data);
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public void setUrl(String url) {
		this.url = url;
	}


	public String getHLversion() {
		return HLversion;
	}

	public void setHLversion(String hLversion) {
		HLversion = hLversion;
	}

	public int getISEncrypt() {
		return ISEncrypt;
	}

	public void setISEncrypt(int iSEncrypt) {
		ISEncrypt = iSEncrypt;
	}

	public long getHLduration() {
		return HLduration;
	}

	public void setHLduration(long hLduration) {
		HLduration = hLduration;
	}

	public String getSpeechtext() {
		return speechtext;
	}

	public void setSpeechtext(String speechtext) {
		this.speechtext = speechtext;
	}
}
