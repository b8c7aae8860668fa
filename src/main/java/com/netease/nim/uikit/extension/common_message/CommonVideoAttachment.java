/*
 * Carries a video message attachment with the video url, a cover image url and local cover path,
 * dimensions, size, extension, version and encryption flag. toJson writes the fields and wraps
 * them with CustomAttachParser.packData under type 26, and load reads the same keys back. When
 * ISEncrypt is 1 and a url is present, the video and cover urls are encrypted in the JSON and
 * decrypted in memory with a key derived from HLUserId.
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

public class CommonVideoAttachment extends FileAttachment {
	private static final String KEY_MD5= "md5";
	private static final String KEY_PATH = "path";
	private static final String KEY_EXT = "ext";
	private static final String KEY_SIZE = "size";
	private static final String KEY_HEIGHT = "h";
    private static final String KEY_WIDTH = "w";
    private static final String KEY_VERSION = "HLversion";
    private static final String KEY_ENCRYPT = "ISEncrypt";
    private static final String KEY_URL = "url";
    private static final String KEY_HLCOVERURL="HLcoverUrl";
    private static final String KEY_HLCOVERLOCAL= "HLcoverLocal";
    
    private String HLversion;
    private int ISEncrypt;
    private String HLcoverUrl;
    private int width;
    private int height;

    private String HLcoverLocal;
    
    public CommonVideoAttachment(String HLUserId) {
		super();
		this.HLUserId=HLUserId;
	}

    /**
     * Key source for the url pair. The no-argument constructor leaves it null, and toJson then
     * derives the key from the text null.
     */
    private String HLUserId;

    public CommonVideoAttachment() {
    }

    /**
     * Assigns the id before load, since load derives the decryption key from it.
     */
    public CommonVideoAttachment(JSONObject data,String HLUserId) {
    	   this.HLUserId=HLUserId;
           load(data);
    }


    /**
     * Missing string keys leave null fields, and a missing w, h or ISEncrypt becomes 0; size is 0
     * unless its key exists.
     */
    private void load(JSONObject data) {
         this.md5=data.getString(KEY_MD5);
         this.url=data.getString(KEY_URL);
         this.size=data.containsKey("size")?data.getLong(KEY_SIZE):0;
         this.HLcoverUrl=data.getString(KEY_HLCOVERURL);
         this.HLcoverLocal= data.getString(KEY_HLCOVERLOCAL);
         this.extension=data.getString(KEY_EXT);
         this.path = data.getString(KEY_PATH);
         this.HLversion=data.getString(KEY_VERSION);
         this.ISEncrypt=data.getIntValue(KEY_ENCRYPT);
         this.width=data.getIntValue(KEY_WIDTH);
         this.height=data.getIntValue(KEY_HEIGHT);
         // AES key derived from the user id
         String descyptedAes=DigestUtil.digest(HLUserId+"passionet");
         descyptedAes=descyptedAes.substring(16);
         // The cover url is decrypted only under the main url check, so an empty video url leaves
         // HLcoverUrl as read even when the flag is 1.
         if(!TextUtils.isEmpty(descyptedAes)&&ISEncrypt==1&&!TextUtils.isEmpty(this.url)) {
        	 this.url=EncryptUtil.getInstance().decrypt(this.url,descyptedAes);
        	 this.HLcoverUrl=EncryptUtil.getInstance().decrypt(HLcoverUrl,descyptedAes);
         }
    }

	public String getHLUserId() {
		return HLUserId;
	}

	public void setHLUserId(String hLUserId) {
		HLUserId = hLUserId;
	}


	/**
	 * Local path and cover path go out only when send is false and path is non-empty, which keeps
	 * device paths out of the sent payload. md5 is skipped when empty, and any exception is
	 * printed before the partly filled object is packed.
	 */
	@Override
	public String toJson(boolean send) {
		JSONObject data = new JSONObject();
        try {
	           if (!send && !TextUtils.isEmpty(path)) {
	            data.put(KEY_PATH, path);
	            data.put(KEY_HLCOVERLOCAL, HLcoverLocal);//压缩图的本地路径
	           }
	           if(!TextUtils.isEmpty(md5)) data.put(KEY_MD5,md5);
	           data.put(KEY_EXT, extension);
	           data.put(KEY_SIZE, size);
	           data.put(KEY_VERSION,HLversion);
	           data.put(KEY_ENCRYPT,ISEncrypt);
	           data.put(KEY_WIDTH,width);
	           data.put(KEY_HEIGHT,height);
	           
	           String descyptedAes= DigestUtil.digest(HLUserId+"passionet");
	            descyptedAes=descyptedAes.substring(16);
	            if(!TextUtils.isEmpty(descyptedAes)&&ISEncrypt==1&&!TextUtils.isEmpty(this.url)) {
	                LogUtil.logVerbose("HLUserId="+HLUserId);
	                data.put(KEY_URL,EncryptUtil.getInstance().encrypt(url,descyptedAes));
	                data.put(KEY_HLCOVERURL,EncryptUtil.getInstance().encrypt(HLcoverUrl,descyptedAes));
	            } else {
	                data.put(KEY_URL,url);
	                data.put(KEY_HLCOVERURL,HLcoverUrl);
	            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CustomAttachParser.packData(26, data);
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

	public String getHLcoverUrl() {
		return HLcoverUrl;
	}

	public void setHLcoverUrl(String hLcoverUrl) {
		HLcoverUrl = hLcoverUrl;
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

	public String getHLcoverLocal() {
		return HLcoverLocal;
	}

	public void setHLcoverLocal(String hLcoverLocal) {
		HLcoverLocal = hLcoverLocal;
	}
}
