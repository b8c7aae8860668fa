/*
 * Callbacks for an opened or grabbed red packet: the opened-packet data, an action-done signal,
 * and calls to show and hide loading.
 */
package com.miritor.passionet.social.view.contract;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.social.response.HasOpenedRed;

public interface RedPacketOpenedView extends BaseView {
    /**
     * 显示抽拆/领取红包详情
     * @param hasOpenedRedIsTrue
     */
    void showOpenedRed(HasOpenedRed hasOpenedRedIsTrue);

    /**
     * 操作完成回调
     */
    void onActionDone();

    /**
     * 显示加载界面
     */
    void showLoading();

    /**
     * 关闭加载界面
     */
    void hideLoading();

}
