// Stand-in for the project's UI kit class com.netease.nim.uikit.extension.TransferMoneyAttachment: a money transfer sent in a chat (amount in yuan, text and title).
package com.netease.nim.uikit.extension;

import com.alibaba.fastjson.JSONObject;

public class TransferMoneyAttachment extends CustomAttachment {

    private static final String KEY_AMOUNT = "amount";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_TITLE = "title";

    private String amount;
    private String rpContent;
    private String rpTitle;

    public TransferMoneyAttachment() {
        super(CustomAttachmentType.TransferMoney);
    }

    @Override
    protected void parseData(JSONObject data) {
        amount = data.getString(KEY_AMOUNT);
        rpContent = data.getString(KEY_CONTENT);
        rpTitle = data.getString(KEY_TITLE);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put(KEY_AMOUNT, amount);
        data.put(KEY_CONTENT, rpContent);
        data.put(KEY_TITLE, rpTitle);
        return data;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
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
