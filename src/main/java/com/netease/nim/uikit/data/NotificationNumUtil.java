/*
 * Process-wide holder for one notification count, starting at zero. getInstance is synchronized,
 * so concurrent first callers share a single instance, while the public count field can also be
 * changed directly.
 */
package com.netease.nim.uikit.data;

public class NotificationNumUtil {

    public int notificationNum;

    public static NotificationNumUtil notificationNumUtil;

    private NotificationNumUtil() {
    };

    public synchronized  static  NotificationNumUtil getInstance(){
            if(notificationNumUtil == null){
                notificationNumUtil = new NotificationNumUtil();
            }
            return notificationNumUtil;
    }

    public int getNotificationNum() {
        return notificationNum;
    }

    public void setNotificationNum(int notificationNum) {
        this.notificationNum = notificationNum;
    }
}
