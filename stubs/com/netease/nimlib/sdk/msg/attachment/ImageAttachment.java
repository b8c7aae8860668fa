// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.msg.attachment.ImageAttachment): a picture file with its size in pixels.
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageAttachment extends FileAttachment {
    private int width;
    private int height;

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

    /** The file store keeps no separate thumbnail: the picture's own url. */
    public String getThumbUrl() {
        return url;
    }

    @Override
    void save(JSONObject json) throws JSONException {
        json.put("w", width);
        json.put("h", height);
    }
}
