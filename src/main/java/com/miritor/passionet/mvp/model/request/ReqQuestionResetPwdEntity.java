/*
 * Request body for resetting the password with security questions; the list of
 * ReqQuestionInfoSunEntity answers is kept by reference, not copied.
 */
package com.miritor.passionet.mvp.model.request;

import java.util.List;

/**
 * Password reset with the security questions: phone, new password and the answers.
 */
public class ReqQuestionResetPwdEntity {
    private String mobile;
    private String password;
    private List<ReqQuestionInfoSunEntity> questionInfo;

    public ReqQuestionResetPwdEntity(String mobile, String password, List<ReqQuestionInfoSunEntity> questionInfo) {
        this.mobile = mobile;
        this.password = password;
        this.questionInfo = questionInfo;
    }
}
