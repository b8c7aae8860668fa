/*
 * Carries a numeric type together with a list of question entries. Both are supplied through the
 * constructor and can later be read or replaced through the getters and setters. toString prints
 * both, and each list element's text comes from that element's own toString.
 */
package com.miritor.passionet.mvp.model.response;

import java.util.List;

public class ResResetPwdCaptchaQuestionEntity {

    private int type;

    /**
     * 问题
     */

    private List<ResSettingQuestionSunEntity> question;

    /**
     * The list is kept by reference, so later edits to the caller's list show up through
     * getQuestion.
     */
    public ResResetPwdCaptchaQuestionEntity( int type, List<ResSettingQuestionSunEntity> question) {

        this.type = type;
        this.question = question;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<ResSettingQuestionSunEntity> getQuestion() {
        return question;
    }

    public void setQuestion(List<ResSettingQuestionSunEntity> question) {
        this.question = question;
    }

    @Override
    public String toString() {
        return "ResResetPwdCaptchaQuestionEntity{" +
                "type=" + type +
                ", question=" + question +
                '}';
    }
}
