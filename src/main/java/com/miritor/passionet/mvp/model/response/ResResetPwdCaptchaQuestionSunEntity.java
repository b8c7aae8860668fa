/*
 * Pairs a question code with a question name, both strings set by the constructor and read through
 * the two getters. No setters are provided, and toString wraps each value in single quotes.
 */
package com.miritor.passionet.mvp.model.response;

public class ResResetPwdCaptchaQuestionSunEntity {

    private String question_code;

    private String question_name;

    public ResResetPwdCaptchaQuestionSunEntity(String question_code, String question_name) {
        this.question_code = question_code;
        this.question_name = question_name;
    }

    public String getQuestion_code() {
        return question_code;
    }

    public String getQuestion_name() {
        return question_name;
    }

    @Override
    public String toString() {
        return "ResResetPwdCaptchaQuestionSunEntity{" +
                "question_code='" + question_code + '\'' +
                ", question_name='" + question_name + '\'' +
                '}';
    }
}
