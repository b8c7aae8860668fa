/*
 * Defines one method that reports the current number of notifications.
 */
package com.netease.nim.uikit;

public interface EventListenerUtilInterface {
    //获取当前消息个数
    int getNotificationNum();
}
