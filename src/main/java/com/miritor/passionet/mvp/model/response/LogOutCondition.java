/*
 * Response item whose only field, title, has no setter and can only be read.
 */
package com.miritor.passionet.mvp.model.response;

/**
 * One condition an account must meet before it can be closed.
 */
public class LogOutCondition {
    private String title;

    public String getTitle() {
        return title;
    }
}
