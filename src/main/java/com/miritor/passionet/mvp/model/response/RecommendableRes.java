package com.miritor.passionet.mvp.model.response;

/**
 * Response holding one flag, recommandable, that callers read from the public field.
 */
public class RecommendableRes {

    /**
     * recommandable : true
     */

    public boolean recommandable;

}
