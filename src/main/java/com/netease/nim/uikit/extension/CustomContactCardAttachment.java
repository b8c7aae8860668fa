/*
 * Personal contact card sent as a FileAttachment. It holds the file fields plus a nickname under
 * HLTitle and an account under HLUserId. load fills them from the data object and logs the URL.
 * toJson writes them back, dropping the local path when sending, and wraps the result as type
 * CustomChatContactCard through CustomAttachParser.packData.
 */
package com.netease.nim.uikit.extension;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;

/**
 * 类似于正常的消息，
 * 将路径，md5，url，ext，size填充，
 */
public class CustomContactCardAttachment extends FileAttachment {

    private static final String KEY_PATH        = "path";
    private static final String KEY_MD5         = "md5";
    private static final String KEY_URL         = "url";
    private static final String KEY_EXT         = "ext";
    private static final String KEY_SIZE        = "size";
    //个人名片信息
    private static final String KEY_HLNICK_NAME = "HLTitle";
    /**
     * Same key string as the sender account that packData adds at the outer level, but this one is
     * nested in data.
     */
    private static final String KEY_HLACCOUNT   = "HLUserId";
    private String accout;
    private String nickName;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAccout() {
        return accout;
    }

    public void setAccout(String accout) {
        this.accout = accout;
    }

    public CustomContactCardAttachment(){}

    /**
     * obj must be non-null; the parser passes its data object here directly.
     */
    public CustomContactCardAttachment(JSONObject obj){
        load(obj);
    }

    @Override
    public String toJson(boolean send) {

        JSONObject obj = new JSONObject();
        try {
            //为空表示当前路径不是本地路径
            if (!send && !TextUtils.isEmpty(path)) {
                // The path is kept only when storing locally (send false).
                obj.put(KEY_PATH, path);
            }

            if (!TextUtils.isEmpty(md5)) {
                obj.put(KEY_MD5, md5);
            }
            obj.put(KEY_URL, url);
            obj.put(KEY_SIZE, size);
            obj.put(KEY_EXT, extension);
            obj.put(KEY_HLNICK_NAME, nickName);
            obj.put(KEY_HLACCOUNT, accout);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The packed string also carries the current user's account at the outer level, separate
        // from the card's own account.
        String content = CustomAttachParser.packData(CustomAttachmentType.CustomChatContactCard, obj);
        return content;
    }
    private void load(JSONObject obj) {

        path = obj.getString(KEY_PATH);
        md5 = obj.getString(KEY_MD5);
        url = obj.getString(KEY_URL);
        // A missing size becomes 0; the other keys simply load as null.
        size = obj.containsKey(KEY_SIZE) ? obj.getLong(KEY_SIZE) : 0;
        extension = obj.getString(KEY_EXT);

        nickName = obj.getString(KEY_HLNICK_NAME);
        accout = obj.getString(KEY_HLACCOUNT);

        LogUtil.d("SNAPCHAT", "load(url)=" + url);
    }

}
