/*
 * Single callback that delivers the list of red packet receive-detail entries to the view for
 * display.
 */
package com.miritor.passionet.social.view.contract;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.social.response.ReceiveFriendDetailRes;

import java.util.List;

public interface ReceiveFriendDetailView extends BaseView {
    /**
     * 显示领取红包详情
     * @param receiveFriendDetails
     */
    void showReceiveFriendDetails(List<ReceiveFriendDetailRes> receiveFriendDetails);
}
