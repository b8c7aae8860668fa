/*
 * Carries a shared topic (image url, id, title, content, link, scope type) as a file-style chat
 * attachment and converts it to and from JSON. The JSONObject constructor runs load, which reads
 * the inherited file fields and the six topic fields; the no-argument constructor leaves them for
 * the setters. toJson writes the same keys and passes the map to CustomAttachParser.packData with
 * type number 19. No encryption or notification state is involved, so the output depends only on
 * the fields and the send flag.
 */
package com.netease.nim.uikit.extension;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;

public class CustomTopicAttachment extends FileAttachment {
    /**
     * Fills every field from data; keys absent from it leave the matching string fields null.
     */
    public CustomTopicAttachment(JSONObject data) {
        load(data);
    }
    public CustomTopicAttachment() {
    }
    private static final String KEY_PATH = "path";
    private static final String KEY_MD5 = "md5";
    private static final String KEY_URL = "url";
    private static final String KEY_SIZE = "size";
    private static final String KEY_EXT = "ext";
    private static final String KEY_TOPIC_IMAGE = "HLImageUrl";
    private static final String KEY_TOPIC_ID = "HLCircleId";
    private static final String KEY_TOPIC_NAME = "HLTitle";
    private static final String KEY_TOPIC_CONTENT = "HLContent";
    private static final String KEY_TOPIC_LINK = "HLCircleLink";
    private static final String KEY_TOPIC_SCOPETYPE = "HLScopeType";
    /**
     * All six topic values are strings, the id and scope type included, and they are stored
     * exactly as read, with no parsing or checks.
     */
    private String tipic_image;
    private String tipic_id;
    private String tipic_name;
    private String tipic_content;
    private String tipic_link;
    private String tipic_scope_type;

    public String getTipic_image() {
        return tipic_image;
    }

    public void setTipic_image(String tipic_image) {
        this.tipic_image = tipic_image;
    }

    public String getTipic_id() {
        return tipic_id;
    }

    public void setTipic_id(String tipic_id) {
        this.tipic_id = tipic_id;
    }

    public String getTipic_name() {
        return tipic_name;
    }

    public void setTipic_name(String tipic_name) {
        this.tipic_name = tipic_name;
    }

    public String getTipic_content() {
        return tipic_content;
    }

    public void setTipic_content(String tipic_content) {
        this.tipic_content = tipic_content;
    }

    public String getTipic_link() {
        return tipic_link;
    }

    public void setTipic_link(String tipic_link) {
        this.tipic_link = tipic_link;
    }

    public String getTipic_scope_type() {
        return tipic_scope_type;
    }

    public void setTipic_scope_type(String tipic_scope_type) {
        this.tipic_scope_type = tipic_scope_type;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject data = new JSONObject();
        try {
            // When send is true the local path is dropped, and md5 is omitted when it is empty;
            // all six topic keys are written even when their values are null.
            if (!send && !TextUtils.isEmpty(path)) {
                data.put(KEY_PATH, path);
            }
            if (!TextUtils.isEmpty(md5)) {
                data.put(KEY_MD5, md5);
            }
            data.put(KEY_URL, url);
            data.put(KEY_SIZE, size);
            data.put(KEY_EXT, extension);
            data.put(KEY_TOPIC_IMAGE, tipic_image);
            data.put(KEY_TOPIC_ID, tipic_id);
            data.put(KEY_TOPIC_NAME, tipic_name);
            data.put(KEY_TOPIC_CONTENT, tipic_content);
            data.put(KEY_TOPIC_LINK, tipic_link);
            data.put(KEY_TOPIC_SCOPETYPE, tipic_scope_type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CustomAttachParser.packData(19, data);
    }

    private void load(JSONObject data) {
        path = data.getString(KEY_PATH);
        md5 = data.getString(KEY_MD5);
        url = data.getString(KEY_URL);
        // A payload without a size key gives 0 rather than failing.
        size = data.containsKey(KEY_SIZE) ? data.getLong(KEY_SIZE) : 0;
        extension = data.getString(KEY_EXT);
        tipic_image = data.getString(KEY_TOPIC_IMAGE);
        tipic_id = data.getString(KEY_TOPIC_ID);
        tipic_name = data.getString(KEY_TOPIC_NAME);
        tipic_content = data.getString(KEY_TOPIC_CONTENT);
        tipic_link = data.getString(KEY_TOPIC_LINK);
        tipic_scope_type = data.getString(KEY_TOPIC_SCOPETYPE);
    }

}
