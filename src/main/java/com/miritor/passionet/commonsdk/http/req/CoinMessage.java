package com.miritor.passionet.commonsdk.http.req;

/**
 * A coin reward the server reports in a response's msg field as JSON: type "1" means show the
 * reward popup with its amount and text.
 */
public class CoinMessage {
    private String type;
    private String amount;
    private String text;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
