// Stand-in for the NetEase IM UI kit demo's com.netease.nim.uikit.extension.GuessAttachment: a rock-paper-scissors throw (1 rock, 2 scissors, 3 paper).
package com.netease.nim.uikit.extension;

import com.alibaba.fastjson.JSONObject;

public class GuessAttachment extends CustomAttachment {

    private static final String KEY_VALUE = "value";

    private int value;

    public GuessAttachment() {
        super(CustomAttachmentType.Guess);
    }

    @Override
    protected void parseData(JSONObject data) {
        value = data.getIntValue(KEY_VALUE);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put(KEY_VALUE, value);
        return data;
    }
}
