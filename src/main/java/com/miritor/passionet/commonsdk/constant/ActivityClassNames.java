/*
 * Fully qualified activity class names kept as strings, so code can name these activities without
 * importing their classes.
 */
package com.miritor.passionet.commonsdk.constant;

/**
 * 多模块引用问题用到的一些静态变量
 */

public interface ActivityClassNames {
    String AV_CHAT_ACTIVITY = "com.netease.nim.uikit.business.avchat.AvChatActivity";
    String SPLASH_ACTIVITY = "com.miritor.passionet.view.activity.SplashActivity";
    String MAIN_ACTIVITY = "com.miritor.passionet.view.activity.MainActivity";
}
