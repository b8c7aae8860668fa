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
     * @param action
     * @param type
     * @param msg
     * @param position
     */
    void showBlacklistAction(String action, int type, String msg, int position);

    /**
     * 显示黑名单
     * @param fetch
     * @param data
     */
    void showBlacklist(boolean fetch, List<BlacklistModel> data);
}
