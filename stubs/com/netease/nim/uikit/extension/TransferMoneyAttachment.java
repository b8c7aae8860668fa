// Stand-in for the project's UI kit class com.netease.nim.uikit.extension.TransferMoneyAttachment: a money transfer sent in a chat (amount in yuan, text and title).
package com.netease.nim.uikit.extension;

import com.alibaba.fastjson.JSONObject;

public class TransferMoneyAttachment extends MoneyAttachment {

    private static final String KEY_AMOUNT = "amount";

    private String amount;

    public TransferMoneyAttachment() {
        super(CustomAttachmentType.TransferMoney);
    }

    @Override
    protected void parseData(JSONObject data) {
        super.parseData(data);
        amount = data.getString(KEY_AMOUNT);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = super.packData();
        data.put(KEY_AMOUNT, amount);
        return data;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
