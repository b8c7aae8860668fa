/*
 * Holds a text message body with direction, version and encrypt flag, built on CustomAttachment
 * with type 21. parseData reads HLText, HLversion and ISEncrypt and, when ISEncrypt is 1, decrypts
 * HLText with a key derived from HLUserId. packData writes direction, version and the flag, and
 * encrypts HLText under the same rule. Both methods build the key from HLUserId, which the
 * constructor or setHLUserId provides.
 */
package com.netease.nim.uikit.extension.common_message;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.miritor.passionet.commonsdk.crypto.aes.EncryptUtil;
import com.miritor.passionet.commonsdk.crypto.DigestUtil;
import com.miritor.passionet.commonsdk.util.LogUtil;
import com.netease.nim.uikit.extension.CustomAttachment;

/**
 * 自定义通用文本消息附件
 */

public class CommonTextAttachment extends CustomAttachment {
    private static final String KEY_HLTEXT = "HLText";
    private static final String KEY_DIRECTION = "direction";
    private static final String KEY_VERSION = "HLversion";
    private static final String KEY_ENCRYPT = "ISEncrypt";
    private String direction;
    private String HLText;
    private String HLversion;
    /**
     * Only the value 1 makes HLText encrypted in the JSON. Any other value keeps it plain.
     */
    private int ISEncrypt;

    public CommonTextAttachment(String HLUserId) {
        super(21);
        this.HLUserId=HLUserId;
    }
    
    

	public String getHLUserId() {
		return HLUserId;
	}



	public void setHLUserId(String hLUserId) {
		HLUserId = hLUserId;
	}



	private String HLUserId;

    @Override
    protected void parseData(JSONObject data) {
        HLText = data.getString(KEY_HLTEXT);
        HLversion = data.getString(KEY_VERSION);
        ISEncrypt=data.getIntValue(KEY_ENCRYPT);
        // AES key derived from the user id
        String descyptedAes= DigestUtil.digest(HLUserId+"passionet");
        // Keeps the digest's characters from index 16 onward as the key. A digest shorter than 16
        // characters would make substring throw.
        descyptedAes=descyptedAes.substring(16);
        if(!TextUtils.isEmpty(descyptedAes)&&ISEncrypt==1) {
            HLText=EncryptUtil.getInstance().decrypt(HLText,descyptedAes);
            LogUtil.logVerbose("HLText解密完成");
        }
         
       
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
		// Unlike parseData, exceptions here are printed and swallowed. A failed encryption returns
		// the object with direction, version and flag but no HLText.
		try {
			data.put(KEY_DIRECTION, direction);
			data.put(KEY_VERSION, HLversion);
			data.put(KEY_ENCRYPT, ISEncrypt);
			String descyptedAes= DigestUtil.digest(HLUserId+"passionet");
            descyptedAes=descyptedAes.substring(16);
            // With ISEncrypt 1 the text is always encrypted, even when empty. Any other value
            // writes it unchanged.
            if(!TextUtils.isEmpty(descyptedAes)&&ISEncrypt==1) {
            	data.put(KEY_HLTEXT,EncryptUtil.getInstance().encrypt(HLText,descyptedAes));
            } else {
            	data.put(KEY_HLTEXT,HLText);
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        return data;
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

	public void setHLText(String hLText) {
		Log.d("ENCRYPTSECRETCHATTEXT", "设置HLText");
		HLText = hLText;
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
}
