/*
 * Carries an image message's metadata to and from JSON, including a thumbnail url, a local
 * thumbnail path, width and height. The JSON constructor stores the user id and then calls load.
 * load reads the fields and, when ISEncrypt is 1 and url is non-empty, decrypts both url and
 * HLthumpUrl with a key derived from that user id. toJson writes local paths only for JSON not
 * meant for sending, encrypts both urls under the same condition, and passes the result to
 * CustomAttachParser.packData with type 25.
 */
package com.netease.nim.uikit.extension.common_message;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.miritor.passionet.commonsdk.crypto.aes.EncryptUtil;
import com.miritor.passionet.commonsdk.crypto.DigestUtil;
import com.miritor.passionet.commonsdk.util.LogUtil;
import com.netease.nim.uikit.extension.CustomAttachParser;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;

/**
 * 自定义附件。
 */

public class CommonPicAttachment extends FileAttachment {
    private static final String KEY_URL = "url";
    private static final String KEY_MD5 = "md5";
    private static final String KEY_PATH = "path";
    private static final String KEY_SIZE = "size";
    private static final String KEY_VERSION = "HLversion";
    private static final String KEY_HEIGHT = "h";
    private static final String KEY_WIDTH = "w";
    private static final String KEY_EXT = "ext";
    private static final String KEY_ENCRYPT = "ISEncrypt";
    private static final String KEY_THUMP_LOCAL = "HLthumpLocal";
    private static final String KEY_THUMP_URL="HLthumpUrl";
    
    private int height;
    private int width;
    private String HLthumpUrl;
    private String HLversion;
    /**
     * 1 means both url and HLthumpUrl are encrypted in the JSON. Any other value keeps them plain.
     */
    private int ISEncrypt;
    private String HLthumpLocal;
    
    /**
     * Sets only the user id. ISEncrypt starts at 0, so toJson writes both urls as they are until
     * setISEncrypt(1) is called.
     */
    public CommonPicAttachment(String HLUserId) {
		super();
		this.HLUserId=HLUserId;
	}

	private String HLUserId;

    /**
     * The user id must be set before load, because load builds the decryption key from it.
     */
    public CommonPicAttachment(JSONObject data,String HLUserId) {
        this.HLUserId=HLUserId;
    	load(data);
    }

	public String getHLUserId() {
		return HLUserId;
	}

	public void setHLUserId(String hLUserId) {
		HLUserId = hLUserId;
	}

	@Override
	public String toJson(boolean send) {
        JSONObject data = new JSONObject();
        
        // Exceptions are printed and swallowed. Keys put before the failure remain, and the keys
        // after it are missing from the returned JSON.
        try {
            // HLthumpLocal is written together with path, so it is left out whenever path is
            // empty, even if HLthumpLocal itself has a value.
            if(!send && !TextUtils.isEmpty(path)) {
                data.put(KEY_PATH, path);
                data.put(KEY_THUMP_LOCAL,HLthumpLocal);//压缩图的本地路径
            }
            // An empty or null md5 is omitted rather than written.
            if(!TextUtils.isEmpty(md5)) {
                data.put(KEY_MD5, md5);
            }
            data.put(KEY_SIZE, size);
            data.put(KEY_EXT, extension);
            data.put(KEY_VERSION,HLversion);
            data.put(KEY_ENCRYPT,ISEncrypt);
            data.put(KEY_WIDTH, width);
            data.put(KEY_HEIGHT, height);
            String descyptedAes= DigestUtil.digest(HLUserId+"passionet");
            descyptedAes=descyptedAes.substring(16);
            Log.d("THUMBURL", "url加密前");
            // Three outcomes: flag 1 with a url writes both urls encrypted; any flag other than 1
            // writes both plain; flag 1 with an empty url writes neither url key.
            if(!TextUtils.isEmpty(descyptedAes)&&ISEncrypt==1&&!TextUtils.isEmpty(this.url)) {
                LogUtil.logVerbose("userId="+HLUserId);
                data.put(KEY_URL,EncryptUtil.getInstance().encrypt(url,descyptedAes));
                // The thumbnail url is encrypted under url's condition, with no emptiness check of
                // its own.
                data.put(KEY_THUMP_URL,EncryptUtil.getInstance().encrypt(HLthumpUrl,descyptedAes));
            } else if(ISEncrypt!=1) {
                data.put(KEY_URL,url);
                data.put(KEY_THUMP_URL,HLthumpUrl);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
		return CustomAttachParser.packData(25, data);
	}
	/**
	 * getIntValue gives 0 for missing keys, so an absent ISEncrypt means no decryption, and absent
	 * w or h give zero dimensions. Nothing here is caught, so failures reach the constructor's
	 * caller.
	 */
	private void load(JSONObject data){
	        path = data.getString(KEY_PATH);
	        HLthumpLocal=data.getString(KEY_THUMP_LOCAL);
	        md5=data.getString(KEY_MD5);
	        url=data.getString(KEY_URL);
	        // An absent size becomes 0 instead of unboxing a null Long.
	        this.size=data.containsKey("size")?data.getLong(KEY_SIZE):0;
	        extension=data.getString(KEY_EXT);
	        
	        
	        HLthumpUrl=data.getString(KEY_THUMP_URL);
	        HLversion=data.getString(KEY_VERSION);
	        ISEncrypt=data.getIntValue(KEY_ENCRYPT);
	        width=data.getIntValue(KEY_WIDTH);
	        height=data.getIntValue(KEY_HEIGHT);
	        
	        // AES key derived from the user id
	        String descyptedAes= DigestUtil.digest(HLUserId+"passionet");
	        // Keeps the digest's characters from index 16 onward as the key. A digest shorter than
	        // 16 characters would make substring throw.
	        descyptedAes=descyptedAes.substring(16);
	        // Only url's emptiness is checked. HLthumpUrl is decrypted whenever url is, whatever
	        // its own value.
	        if(!TextUtils.isEmpty(descyptedAes)&&ISEncrypt==1&&!TextUtils.isEmpty(this.url)) {
	        	 url= EncryptUtil.getInstance().decrypt(url,descyptedAes);
	        	 HLthumpUrl= EncryptUtil.getInstance().decrypt(HLthumpUrl,descyptedAes);
	        	 LogUtil.logVerbose("url解密完成");
	        }
	}

	@Override
	public String getPath() {
		return path;
	}

	@Override
	public void setPath(String path) {
		this.path=path;
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public void setUrl(String url) {
		this.url=url;
	}


	@Override
	public String getExtension() {
		return extension;
	}

	@Override
	public void setExtension(String extension) {
		this.extension=extension;
	}

	public String getHLthumpUrl() {
		return HLthumpUrl;
	}

	public void setHLthumpUrl(String hLthumpUrl) {
		HLthumpUrl = hLthumpUrl;
	}

	public String getHLversion() {
		return HLversion;
	}

	public void setHLversion(String hLversion) {
		HLversion = hLversion;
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

	public void setISEncrypt(int iSEncrypt) {
		ISEncrypt = iSEncrypt;
	}

	public String getHLthumpLocal() {
		return HLthumpLocal;
	}

	public void setHLthumpLocal(String hLthumpLocal) {
		HLthumpLocal = hLthumpLocal;
	}
}
