/*
 * Holds a question count as text alongside a list of question entries. Both fields are public, so
 * callers can assign them directly as well as through the getters and setters. toString prints the
 * count inside quotes.
 */
package com.miritor.passionet.mvp.model.response;

import java.util.List;

public class ResSettingQuestionEntity {
    /**
     * 问题数量
     */
    public String num;
    /**
     * 问题
     */
    public List<ResSettingQuestionSunEntity> question;

    /**
     * Nothing ties num to question.size(), so a count of "3" may sit beside a list of any length.
     */
    public ResSettingQuestionEntity(String num, List<ResSettingQuestionSunEntity> question) {
        this.num = num;
        this.question = question;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public List<ResSettingQuestionSunEntity> getQuestion() {
        return question;
    }

    public void setQuestion(List<ResSettingQuestionSunEntity> question) {
        this.question = question;
    }

    @Override
    public String toString() {
        return "ResSettingQuestionEntity{" +
                "num='" + num + '\'' +
                ", question=" + question +
                '}';
    }
}
