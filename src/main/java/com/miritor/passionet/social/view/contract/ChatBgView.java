/*
 * Callbacks for the chat background screen: paired show and hide calls for the loading, error and
 * empty states, plus the list of backgrounds to offer.
 */
package com.miritor.passionet.social.view.contract;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.social.response.ChatBgRes;

import java.util.List;

/**
 * 聊天背景视图
 */
public interface ChatBgView extends BaseView {
    void showLoading();

    void hideLoading();

    void showError();

    void hideError();

    void showEmpty();

    void hideEmpty();

    /**
     * 显示可选的聊天背景
     */
    void showBackgrounds(List<ChatBgRes.BackgroudListBean> data);
}
