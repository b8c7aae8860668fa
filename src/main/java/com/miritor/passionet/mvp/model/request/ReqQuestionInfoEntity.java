/*
 * Request wrapper carrying a list of question-info entries in its single field, questionInfo.
 */
package com.miritor.passionet.mvp.model.request;

import java.util.List;

public class ReqQuestionInfoEntity {
    private List<ReqQuestionInfoSunEntity> questionInfo;

    /**
     * Stores the list reference as given, so the caller's later changes to that list show here.
     */
    public ReqQuestionInfoEntity(List<ReqQuestionInfoSunEntity> questionInfo) {
        this.questionInfo = questionInfo;
    }

    public List<ReqQuestionInfoSunEntity> getQuestionInfo() {
        return questionInfo;
    }

    public void setQuestionInfo(List<ReqQuestionInfoSunEntity> questionInfo) {
        this.questionInfo = questionInfo;
    }

    @Override
    public String toString() {
        // Uses the list's own toString, so a null list prints as null.
        return "ReqQuestionInfoEntity{" +
                "questionInfo=" + questionInfo +
                '}';
    }
}
