/*
 * View callback, extending BaseView, that SendCardPresenter notifies after a card post succeeds.
 */
package com.netease.nim.uikit.common.card.callback;

import com.miritor.passionet.commonsdk.base.BaseView;

public interface CardCallBack extends BaseView {
    /**
     * 名片发送成功
     */
    void sendCardSuccess();

}
