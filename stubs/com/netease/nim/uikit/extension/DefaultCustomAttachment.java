// Stand-in for the NetEase IM UI kit demo's com.netease.nim.uikit.extension.DefaultCustomAttachment: a custom message of a type this app doesn't know; its data is kept as received.
package com.netease.nim.uikit.extension;

import com.alibaba.fastjson.JSONObject;

public class DefaultCustomAttachment extends CustomAttachment {

    private JSONObject data;

    public DefaultCustomAttachment() {
        super(0);
    }

    @Override
    protected void parseData(JSONObject data) {
        this.data = data;
    }

    @Override
    protected JSONObject packData() {
        return data;
    }
}
