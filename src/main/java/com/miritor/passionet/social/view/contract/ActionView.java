/*
 * Lets a view be told that an action has finished, with no result data passed.
 */
package com.miritor.passionet.social.view.contract;

import com.miritor.passionet.commonsdk.base.BaseView;

public interface ActionView extends BaseView {
    /**
     * 操作完成回调
     */
    void onActionDone();
}
