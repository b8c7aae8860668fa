/*
 * Response item for a contact option: a code and a display name, both read-only.
 */
package com.miritor.passionet.mvp.model.response;

/**
 * One way to contact Passionet: code and name.
 */
public class ResContactPassion {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
