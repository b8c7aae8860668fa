/*
 * Carries a map location (longitude, latitude, title, content text) as a file-style chat
 * attachment and converts it to and from JSON. The JSONObject constructor fills every field
 * through load, while the no-argument constructor leaves them for the setters. toJson writes the
 * inherited file fields plus the four location values and hands the map to
 * CustomAttachParser.packData with type number 12. Both directions share the same key constants,
 * so renaming a key on only one side breaks reading back what was written.
 */
package com.netease.nim.uikit.extension;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;

public class CustomLocationAttachment extends FileAttachment {

    private static final String KEY_PATH = "path";
    private static final String KEY_MD5 = "md5";
    private static final String KEY_URL = "url";
    private static final String KEY_SIZE = "size";
    private static final String KEY_EXT = "ext";
    private static final String KEY_HLLON = "HLLon";
    private static final String KEY_HLLAT = "HLLat";
    private static final String KEY_HLTILE = "HLTitle";
    private static final String KEY_HLCONTENT = "HLContent";
    /**
     * Longitude and latitude stay 0.0 until a setter or load assigns them.
     */
    private double lon;
    private double lat;
    private String title;
    private String content;

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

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

    public CustomLocationAttachment() {
    }

    public CustomLocationAttachment(JSONObject data) {
        load(data);
    }

    @Override
    public String toJson(boolean send) {
        JSONObject data = new JSONObject();
        try {
            // The local path is written only when send is false, and md5 only when it is
            // non-empty; every other key is written even when its value is null.
            if (!send && !TextUtils.isEmpty(path)) {
                data.put(KEY_PATH, path);
            }
            if (!TextUtils.isEmpty(md5)) {
                data.put(KEY_MD5, md5);
            }
            data.put(KEY_URL, url);
            data.put(KEY_SIZE, size);
            data.put(KEY_EXT, extension);
            data.put(KEY_HLLON, lon);
            data.put(KEY_HLLAT, lat);
            data.put(KEY_HLTILE, title);
            data.put(KEY_HLCONTENT, content);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return CustomAttachParser.packData(12, data);
    }

    private void load(JSONObject data) {
        path = data.getString(KEY_PATH);
        md5 = data.getString(KEY_MD5);
        url = data.getString(KEY_URL);
        // A payload without a size key loads as size 0.
        size = data.containsKey(KEY_SIZE) ? data.getLong(KEY_SIZE) : 0;
        extension = data.getString(KEY_EXT);
        // HLLon and HLLat must be present, because getDouble yields a boxed Double and unboxing a
        // missing one into these double fields throws.
        lon = data.getDouble(KEY_HLLON);
        lat = data.getDouble(KEY_HLLAT);
        title = data.getString(KEY_HLTILE);
        content = data.getString(KEY_HLCONTENT);
        LogUtil.d("SNAPCHAT", "load(url)=" + url);
    }
}
