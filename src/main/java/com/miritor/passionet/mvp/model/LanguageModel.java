/*
 * One entry in a list of translation languages; the label and code are fixed at construction,
 * while the selected flag can change to mark the current choice.
 */
package com.miritor.passionet.mvp.model;

/**
 * One target language for translating chat messages: its label, its translator code and whether it
 * is the chosen one.
 */
public class LanguageModel {

    private String language;
    private String code;
    private boolean select;

    public LanguageModel(String language, String code, boolean select) {
        this.language = language;
        this.code = code;
        this.select = select;
    }

    public String getLanguage() {
        return language;
    }

    public String getCode() {
        return code;
    }

    public boolean isSelect() {
        return select;
    }

    /**
     * Changes only this entry; clearing the flag on the other entries is left to the caller.
     */
    public void setSelect(boolean select) {
        this.select = select;
    }
}
