/*
 * Callbacks for a red packet detail screen: the detail object, plus separate calls that show and
 * hide the loading screen.
 */
package com.miritor.passionet.social.view.contract;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.social.response.RedPakcetDetail;

public interface RedPacketDetailView extends BaseView {
    /**
     * 显示指定id红包详情
     *
     * @param redPakcetDetail
     */
    void showRedPacketDetail(RedPakcetDetail redPakcetDetail);

    /**
     * 显示加载界面
     */
    void showLoading();

    /**
     * 关闭加载界面
     */
    void hideLoading();
}
