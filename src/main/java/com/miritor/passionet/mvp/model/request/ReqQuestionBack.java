/*
 * Request body for feedback; the picture list is kept by reference, so changes the caller makes to
 * that list before sending show up here.
 */
package com.miritor.passionet.mvp.model.request;

import java.util.List;

/**
 * Feedback: question type code, text, uploaded picture urls and a contact.
 */
public class ReqQuestionBack {
    private String code;
    private String content;
    private List<String> pictures;
    private String contact;

    public ReqQuestionBack(String code, String content, List<String> pictures, String contact) {
        this.code = code;
        this.content = content;
        this.pictures = pictures;
        this.contact = contact;
    }
}
