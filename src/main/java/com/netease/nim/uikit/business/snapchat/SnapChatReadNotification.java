/*
 * Plain data holder describing who viewed a burn-after-reading message.
 */
package com.netease.nim.uikit.business.snapchat;

public class SnapChatReadNotification {

    public int subType;
    public String messageId;
    public String im_act;// 查看者
    public String Nick;// 查看者昵称
    public String Icon;// 查看者头像
}
