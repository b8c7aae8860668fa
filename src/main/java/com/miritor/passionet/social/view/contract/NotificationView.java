package com.miritor.passionet.social.view.contract;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.commonsdk.model.NotificationModel;

/**
 * Several notification variants differ only in how much text goes with the model.
 */
public interface NotificationView extends BaseView {

    /**
     * Message text.
     */
    void showMessage(String message);

    /**
     * Notification without extra text.
     */
    void showNotification(NotificationModel data);

    /**
     * Also passes the applying account's id.
     */
    void showNotificationTo(String accountId, NotificationModel data);

    /**
     * Also passes the applying member's id and the team's id.
     */
    void showNotificationWithTitle(String memberId, String teamId, NotificationModel data);

    /**
     * Also passes the member's and the team's ids and the row's position in the list.
     */
    void showNotificationWithCount(String userId, String teamId, NotificationModel data, int position);

    /**
     * Loading indicator.
     */
    void showLoading();
}
