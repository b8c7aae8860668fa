/*
 * Callbacks for the enable-packet response and for a separate signal, with no data, that the
 * action is done.
 */
package com.miritor.passionet.social.view.contract;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.social.response.EnablePakcetRes;

public interface RedPacketEnableView extends BaseView {

    /**
     * 显示业务结果
     * @param resContent
     */
    void showEnableResult(EnablePakcetRes resContent);

    /**
     * 显示操作完成
     */
    void onActionDone();
}
