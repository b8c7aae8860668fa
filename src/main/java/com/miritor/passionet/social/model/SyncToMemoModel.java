/*
 * Holds one row of the card-to-memo sync list. describe, content and state are fixed at
 * construction, while select and white are the only fields that can change afterwards.
 */
package com.miritor.passionet.social.model;

/**
 * One card field offered for syncing into the friend's memo.
 */
public class SyncToMemoModel {

    private String describe;   // 字段名
    private String content;   // 字段内容
    /**
     * It has no getter, so it is set only through the constructor and read nowhere in this class.
     */
    private String state;   // 操作
    private boolean select;
    private boolean white;   // 内容未变

    public SyncToMemoModel(String describe, String content, String state, boolean select) {
        this.describe = describe;
        this.content = content;
        this.state = state;
        this.select = select;
    }

    public String getDescribe() {
        return describe;
    }

    public String getContent() {
        return content;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isWhite() {
        return white;
    }

    public void setWhite(boolean white) {
        this.white = white;
    }
}
