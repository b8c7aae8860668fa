/*
 * Takes the same detail callback as RedPacketDetailView, plus an action-done signal and calls to
 * show and hide the loading screen.
 */
package com.miritor.passionet.social.view.contract;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.social.response.RedPakcetDetail;

public interface RedPacketInfoView extends BaseView {

    /**
     * 显示指定id红包详情
     * @param redPakcetDetail
     */
    void showRedPacketDetail(RedPakcetDetail redPakcetDetail);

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
