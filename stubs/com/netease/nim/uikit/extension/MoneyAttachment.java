// Stand-in for the project's UI kit: what RedPacketAttachment and TransferMoneyAttachment share, the text and the title shown on the message.
package com.netease.nim.uikit.extension;

import com.alibaba.fastjson.JSONObject;

public abstract class MoneyAttachment extends CustomAttachment {

    private static final String KEY_CONTENT = "content";
    private static final String KEY_TITLE = "title";

    private String rpContent;
    private String rpTitle;

    protected MoneyAttachment(int type) {
        super(type);
    }

    @Override
    protected void parseData(JSONObject data) {
        rpContent = data.getString(KEY_CONTENT);
        rpTitle = data.getString(KEY_TITLE);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put(KEY_CONTENT, rpContent);
        data.put(KEY_TITLE, rpTitle);
        return data;
    }

    public String getRpContent() {
        return rpContent;
    }

    public void setRpContent(String rpContent) {
        this.rpContent = rpContent;
    }

    public String getRpTitle() {
        return rpTitle;
    }

    public void setRpTitle(String rpTitle) {
        this.rpTitle = rpTitle;
    }
}
