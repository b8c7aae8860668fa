package com.miritor.passionet.mvp.model.response;

/**
 * Response holding a single public boolean flag, required.
 */
public class RequiredRes {

    /**
     * required : true
     */

    public boolean required;
}
