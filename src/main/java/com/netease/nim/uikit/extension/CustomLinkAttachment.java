/*
 * Link preview message built on FileAttachment. It carries a title, body text and preview image
 * URL alongside the file fields. load fills all fields from the data object and logs the URL.
 * toJson writes them back, leaving out the local path when sending, and wraps them as type
 * CustomChatLink through CustomAttachParser.packData.
 */
package com.netease.nim.uikit.extension;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;

public class CustomLinkAttachment extends FileAttachment {

    private static final String KEY_PATH    = "path";
    private static final String KEY_MD5     = "md5";
    private static final String KEY_URL     = "url";
    private static final String KEY_EXT     = "ext";
    private static final String KEY_SIZE    = "size";
    private static final String KEY_CONTENT = "HLContent";
    private static final String KEY_TITLE = "HLTitle";
    private static final String KEY_IMAGE_URL = "HLImageUrl";
    // 链接title
    private String title;
    /**
     * Body text of the link, stored under HLContent.
     */
    private String content;
    // 链接图片url
    private String imageUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public CustomLinkAttachment(){}

    public CustomLinkAttachment(JSONObject obj){
        load(obj);
    }

    @Override
    public String toJson(boolean send) {

        JSONObject obj = new JSONObject();
        try {
            //为空表示当前路径不是本地路径
            if (!send && !TextUtils.isEmpty(path)) {
                // The path is written only for local storage, so a sent link never carries the
                // sender's file path.
                obj.put(KEY_PATH, path);
            }
            if (!TextUtils.isEmpty(md5)) {
                obj.put(KEY_MD5, md5);
            }
            obj.put(KEY_URL, url);
            obj.put(KEY_SIZE, size);
            obj.put(KEY_EXT, extension);
            obj.put(KEY_TITLE, title);
            obj.put(KEY_CONTENT, content);
            obj.put(KEY_IMAGE_URL, imageUrl);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // This local content hides the field of the same name. The field has already been written
        // into obj, and this string is the packed result.
        String content = CustomAttachParser.packData(CustomAttachmentType.CustomChatLink, obj);
        return content;
    }
    private void load(JSONObject obj) {

        path = obj.getString(KEY_PATH);
        md5 = obj.getString(KEY_MD5);
        url = obj.getString(KEY_URL);
        // A missing size becomes 0, while the title, content and image URL load as null when
        // absent.
        size = obj.containsKey(KEY_SIZE) ? obj.getLong(KEY_SIZE) : 0;
        extension = obj.getString(KEY_EXT);
        title = obj.getString(KEY_TITLE);
        content = obj.getString(KEY_CONTENT);
        imageUrl = obj.getString(KEY_IMAGE_URL);

        LogUtil.d("SNAPCHAT", "load(url)=" + url);
    }

}
