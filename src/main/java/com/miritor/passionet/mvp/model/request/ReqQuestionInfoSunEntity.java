/*
 * One code and answer pair, set once, used as an element of the security-question reset body.
 */
package com.miritor.passionet.mvp.model.request;

/**
 * One security question (by code) and its answer.
 */
public class ReqQuestionInfoSunEntity {
    private String code;
    private String answer;

    public ReqQuestionInfoSunEntity(String code, String answer) {
        this.code = code;
        this.answer = answer;
    }
}
