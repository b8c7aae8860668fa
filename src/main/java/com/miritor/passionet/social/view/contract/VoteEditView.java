package com.miritor.passionet.social.view.contract;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.social.request.VoteRequest;

/**
 * On an input error, the request args are passed back so the form can be kept.
 */
public interface VoteEditView extends BaseView {
    /**
     * 显示投票结果
     * @param success 是否成功
     * @param resContent 投票数据
     */
    void showVoteResult(boolean success, VoteRequest resContent);

    /**
     * 显示投票错误
     * @param inputType 输入类型
     * @param res 提示信息
     * @param args
     */
    void showVoteError(boolean inputType, String res, VoteRequest args);
}
