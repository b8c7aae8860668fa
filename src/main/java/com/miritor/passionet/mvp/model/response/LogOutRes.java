/*
 * Response telling whether the account may be closed, with a list of condition strings; both
 * values come from the constructor or the setters.
 */
package com.miritor.passionet.mvp.model.response;

import java.util.Arrays;

public class LogOutRes {
    private boolean closable;
    private String[] conditions;

    public LogOutRes(boolean closable, String[] conditions) {
        this.closable = closable;
        this.conditions = conditions;
    }

    public boolean isClosable() {
        return closable;
    }

    public void setClosable(boolean closable) {
        this.closable = closable;
    }

    /**
     * Returns the stored array itself, so a caller that edits it changes this object.
     */
    public String[] getConditions() {
        return conditions;
    }

    public void setConditions(String[] conditions) {
        this.conditions = conditions;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the entries inside brackets, or null when the array is null.
        return "LogOutRes{" +
                "closable=" + closable +
                ", conditions=" + Arrays.toString(conditions) +
                '}';
    }
}
