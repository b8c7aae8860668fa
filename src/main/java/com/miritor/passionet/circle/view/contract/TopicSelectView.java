/*
 * Contract for a topic list view. It receives SelectTopicRes lists with a type code and has
 * separate loading, empty, retry and message-bearing error states. A selection result comes back
 * with a success flag and an untyped extra.
 */
package com.miritor.passionet.circle.view.contract;

import com.miritor.passionet.circle.response.SelectTopicRes;

import java.util.List;

import com.miritor.passionet.commonsdk.base.BaseView;

/**
 * 选择话题
 */
public interface TopicSelectView extends BaseView {

    void showTopics(List<SelectTopicRes> topics, int type);

    void showTopicLoading();

    void showTopicEmpty();

    void showTopicRetry();

    void showTopicError(String text);

    void onTopicSelected(boolean success, Object extra);
}
