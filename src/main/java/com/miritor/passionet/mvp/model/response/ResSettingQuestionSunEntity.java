/*
 * Response item for one security question that can be set up: its code and display text, both
 * read-only.
 */
package com.miritor.passionet.mvp.model.response;

/**
 * One security question: code and text.
 */
public class ResSettingQuestionSunEntity {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
