/*
 * Process-wide secret-chat state: a numeric mode (NORMAL_CHAT 0, BUSY_CHAT 1, ON_CHAT 2), a
 * notification marker string im_act and a flag recording whether the secret style is showing.
 * IMMessageUtil reads the mode to decide whether outgoing messages are tagged secret.
 */
package com.netease.nim.uikit.data;

public class NotificationState {

    private static NotificationState notificationState;


    /**
     * 当前的消息焚毁状态
     */
    private int notificationStateNum;

    /**
     * 正常聊天状态
     */
    public static final int NORMAL_CHAT = 0;
    /**
     * 繁忙状态
     */
    public static final int BUSY_CHAT = 1;
    /**
     * 正在阅后即焚聊天状态
     */
    public static final int ON_CHAT = 2;
    /**
     * 多聊状态下，后台发送的通知标识
     */
    public String im_act = "";

    /**
     * 标志是否显示了阅后即焚的样式
     */
    public boolean secretStartShow = false;

    private NotificationState() {
    }

    public  boolean isSecretStartShow() {
        return secretStartShow;
    }

    public  void setSecretStartShow(boolean secretStartShow) {
        this.secretStartShow = secretStartShow;
    }

    public String getIm_act() {
        return im_act;
    }

    public void setIm_act(String im_act) {
        this.im_act = im_act;
    }

    public int getNotificationStateNum() {
        return notificationStateNum;
    }

    public void setNotificationStateNum(int notificationStateNum) {

        // Switching to NORMAL_CHAT sets im_act to null, so after a return to normal getIm_act
        // yields null instead of the initial empty string.
        if(notificationStateNum == NotificationState.NORMAL_CHAT){
          im_act = null;
        }

        this.notificationStateNum = notificationStateNum;
    }

    /**
     * Double-checked creation under the class lock.
     */
    public static NotificationState getInstance() {
        if (notificationState == null) {
            synchronized (NotificationState.class) {
                if (notificationState == null) {
                    notificationState = new NotificationState();
                }
            }
        }

        return notificationState;
    }
}
