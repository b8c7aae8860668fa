/*
 * Carries a recommended group card (nick name, group owner, group id) as a file-style chat
 * attachment and converts it to and from JSON. load is called only from the JSONObject constructor
 * and reads the inherited file fields plus the three card fields. toJson writes the same keys and
 * passes the map to CustomAttachParser.packData with type number 18. The nick name travels under
 * the HLTitle key, which other attachments here also use for their titles.
 */
package com.netease.nim.uikit.extension;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;

public class CustomRecommendContactAttachment extends FileAttachment {


    private static final String KEY_PATH = "path";
    private static final String KEY_MD5 = "md5";
    private static final String KEY_URL = "url";
    private static final String KEY_SIZE = "size";
    private static final String KEY_EXT = "ext";
    private static final String KEY_HLNICK_NAME = "HLTitle";
    private static final String KEY_HL_GROUPOWNER = "HLGroupOwner";
    private static final String KEY_HL_GROUPID = "HLGroupId";
    private String nickName;
    private String groupOwner;
    private String groupId;


    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getGroupOwner() {
        return groupOwner;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupOwner(String groupOwner) {
        this.groupOwner = groupOwner;
    }

    public CustomRecommendContactAttachment() {
    }

    public CustomRecommendContactAttachment(JSONObject data) {
        load(data);
    }

    @Override
    public String toJson(boolean send) {
        JSONObject data = new JSONObject();
        try {
            // When send is true the local path is left out, and md5 is written only if it is
            // non-empty; url, size, ext and the card fields are always written, null or not.
            if (!send && !TextUtils.isEmpty(path)) {
                data.put(KEY_PATH, path);
            }
            if (!TextUtils.isEmpty(md5)) {
                data.put(KEY_MD5, md5);
            }
            data.put(KEY_URL, url);
            data.put(KEY_SIZE, size);
            data.put(KEY_EXT, extension);
            data.put(KEY_HLNICK_NAME, nickName);
            data.put(KEY_HL_GROUPOWNER, groupOwner);
            data.put(KEY_HL_GROUPID, groupId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return CustomAttachParser.packData(18, data);
    }

    private void load(JSONObject data) {
        path = data.getString(KEY_PATH);
        md5 = data.getString(KEY_MD5);
        url = data.getString(KEY_URL);
        // A missing size defaults to 0, and each string field read here is null when its key is
        // absent.
        size = data.containsKey(KEY_SIZE) ? data.getLong(KEY_SIZE) : 0;
        extension = data.getString(KEY_EXT);
        nickName = data.getString(KEY_HLNICK_NAME);
        groupOwner = data.getString(KEY_HL_GROUPOWNER);
        groupId = data.getString(KEY_HL_GROUPID);
        LogUtil.d("SNAPCHAT", "load(url)=" + url);
    }
}
