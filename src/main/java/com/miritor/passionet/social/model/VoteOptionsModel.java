/*
 * Pairs an option's text with an int type code, and both can be changed later. The constructor
 * marks content @Nullable, while the setter carries no annotation.
 */
package com.miritor.passionet.social.model;

import android.support.annotation.Nullable;

public class VoteOptionsModel {

    private String content;

    private int optionsType;

    public VoteOptionsModel(@Nullable String content, int optionsType) {
        this.content = content;
        this.optionsType = optionsType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getOptionsType() {
        return optionsType;
    }

    public void setOptionsType(int optionsType) {
        this.optionsType = optionsType;
    }
}
