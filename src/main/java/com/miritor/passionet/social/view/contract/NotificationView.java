package com.miritor.passionet.social.view.contract;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.commonsdk.model.NotificationModel;

/**
 * Several notification variants differ only in how much text goes with the model.
 */
public interface NotificationView extends BaseView {

    /**
     * The parameter is message text despite its name.
     */
    void showMessage(String notificationModel);

    /**
     * Notification without extra text.
     */
    void showNotification(NotificationModel data);

    /**
     * Adds a title.
     */
    void showNotificationTo(String title, NotificationModel data);

    /**
     * Also passes the applying member's id and the team's id.
     */
    void showNotificationWithTitle(String memberId, String teamId, NotificationModel data);

    /**
     * The time value is passed for the screen to use when showing it.
     */
    void showNotificationWithCount(String title, String message, NotificationModel data, int time);

    /**
     * Loading indicator.
     */
    void showLoading();
}
