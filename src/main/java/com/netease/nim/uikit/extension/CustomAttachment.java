/*
 * Base for custom attachments whose payload is a flat data object. Subclasses implement parseData
 * and packData, and toJson wraps packData's result with the fixed type through
 * CustomAttachParser.packData.
 */
package com.netease.nim.uikit.extension;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public abstract class CustomAttachment implements MsgAttachment {

    protected int type;

    public CustomAttachment(int type) {
        this.type = type;
    }

    public void fromJson(JSONObject data) {
        // Null data skips parseData, so fields keep the values set by the constructor.
        if (data != null) {
            parseData(data);
        }

    }

    @Override
    public String toJson(boolean send) {
        // The send flag is ignored, so the same JSON is produced for sending and for local
        // storage.
        return CustomAttachParser.packData(type, packData());
    }

    /**
     * 解析附加消息
     * @param data 数据结构
     */
    protected abstract void parseData(JSONObject data);

    /**
     * 封装附加消息
     * */
    protected abstract JSONObject packData();

    public int getType() {
        return type;
    }
}
