/*
 * Single callback that hands the view one red packet receive result to show.
 */
package com.miritor.passionet.social.view.contract;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.social.response.ReceiveFriendRes;

public interface ReceiveFriendView extends BaseView {

    /**
     * 显示红包领取结果列表
     * @param receiveFriend
     */
    void showReceiveFriend(ReceiveFriendRes receiveFriend);
}
