/*
 * Narrows the social ActionView contract and re-declares only its action-done callback.
 */
package com.miritor.passionet.mvp.view;

public interface ActionView extends com.miritor.passionet.social.view.contract.ActionView {

    /**
     * action完成回调
     */
    @Override
    void onActionDone();
}
