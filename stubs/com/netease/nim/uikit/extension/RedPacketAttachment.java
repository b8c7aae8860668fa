// Stand-in for the project's UI kit class com.netease.nim.uikit.extension.RedPacketAttachment: a red packet sent in a chat (its id on the server, greeting and title).
package com.netease.nim.uikit.extension;

import com.alibaba.fastjson.JSONObject;

public class RedPacketAttachment extends MoneyAttachment {

    private static final String KEY_ID = "redPacketId";

    private String rpId;

    public RedPacketAttachment() {
        super(CustomAttachmentType.RedPacket);
    }

    @Override
    protected void parseData(JSONObject data) {
        super.parseData(data);
        rpId = data.getString(KEY_ID);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = super.packData();
        data.put(KEY_ID, rpId);
        return data;
    }

    public String getRpId() {
        return rpId;
    }

    public void setRpId(String rpId) {
        this.rpId = rpId;
    }
}
