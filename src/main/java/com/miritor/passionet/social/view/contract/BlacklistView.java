package com.miritor.passionet.social.view.contract;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.social.model.BlacklistModel;

import java.util.List;

/**
 * 显示黑名单数据
 */
public interface BlacklistView extends BaseView {


    /**
     * 显示操作结果
     * @param accountId
     * @param status
     * @param msg
     * @param uType
     */
    void showBlacklistAction(String accountId, int status, String msg, int uType);

    /**
     * 显示黑名单
     * @param success
     * @param data
     */
    void showBlacklist(boolean success, List<BlacklistModel> data);
}
