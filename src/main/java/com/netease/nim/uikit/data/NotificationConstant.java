/*
 * Integer codes that distinguish notification kinds: burn-after-reading control messages from 3000
 * to 3008, typing status 5000, in-app notification 6000, and circle praise, comment, follow and
 * team vote from 7000 to 7003. Each hex literal equals the decimal given in its comment;
 * fireSecret (3004) is declared after 3005 and 3006.
 */
package com.netease.nim.uikit.data;

public interface NotificationConstant {
    /** * 6000.应用内通知 */
    public static final int appNotify = 0x1770;
    /** * 3000.发送阅后即焚 */
    public static final int requetSecret = 0xbb8;
    /** * 3001.关闭阅后即焚 */
    public static final int closeSecret = 0xbb9;
    /** * 3002.触发阅后即焚 */
    public static final int agreeSecret = 0xbba;
    /** * 3003, 拒绝阅后即焚 */
    public static final int rejustSecret = 0xbbb;
    /** * 3005, 忙碌状态 */
    public static final int busySecret = 0xbbd;
    /** * 3006,强制退出状态 */
    public static final int exitSecret = 0xbbe;
    /** * 3004,强制焚毁 */
    public static final int fireSecret = 0xbbc;
    /** 3007,截屏通知 */
    public static final int screenShot = 0xbbf;
    /** 3008,阅后即焚在线 */
    public static final int secretOnLine = 0xbc0;

    /** * 5000.正在输入 */
    public static final int isOnInput = 0x1388;
    /** * 7000 圈子点赞 */
    public static final int postPraise = 0x1b58;
    /** * 7001 评论 */
    public static final int postComment = 0x1b59;
    /** * 7002 关注人 */
    public static final int postFollow = 0x1b5a;

    /** * 7003 发起投票 */
    public static final int teamVote = 0x1b5b;

}
