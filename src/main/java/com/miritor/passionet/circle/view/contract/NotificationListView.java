/*
 * Contract that gives the view a list of CircleNotificationModel with an int mode and lets it
 * attach its presenter.
 */
package com.miritor.passionet.circle.view.contract;

import com.miritor.passionet.circle.bean.CircleNotificationModel;

import java.util.List;

import com.miritor.passionet.commonsdk.base.BaseView;

/**
 * 提醒消息
 */
public interface NotificationListView extends BaseView {

    void showNotifications(List<CircleNotificationModel> models, int mode);

    void attachPresenter();
}
