// Stand-in for the NetEase IM UI kit demo's com.netease.nim.uikit.extension.RTSAttachment: the record of a real-time session (whiteboard); only its text is kept.
package com.netease.nim.uikit.extension;

import com.alibaba.fastjson.JSONObject;

public class RTSAttachment extends CustomAttachment {

    private static final String KEY_CONTENT = "content";

    private String content;

    public RTSAttachment() {
        super(CustomAttachmentType.RTS);
    }

    @Override
    protected void parseData(JSONObject data) {
        content = data.getString(KEY_CONTENT);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put(KEY_CONTENT, content);
        return data;
    }
}
