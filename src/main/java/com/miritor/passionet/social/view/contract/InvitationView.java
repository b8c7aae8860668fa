package com.miritor.passionet.social.view.contract;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.social.response.InvitationRes;
import com.miritor.passionet.social.response.RemainRes;
import com.miritor.passionet.social.response.ShareRes;

/**
 * Remaining invite count is fetched before sharing; type carries the requested share type
 * through.
 */
public interface InvitationView extends BaseView {

    /**
     * Shown before invitation requests.
     */
    void showLoading();

    /**
     * 显示邀请的结果
     * @param resContent
     */
    void showInvitation(InvitationRes resContent);

    /**
     * 显示剩余邀请次数
     * @param success
     * @param type
     * @param resContent
     */
    void showRemain(boolean success, int type, RemainRes resContent);

    /**
     * 显示分享结果
     * @param actionType
     * @param resContent
     */
    void showShare(int actionType, ShareRes resContent);

}
