/*
 * Resolves the API base URL and the chatroom URL built from it.
 */
package com.miritor.passionet.social.uikit.config;

import com.netease.nim.uikit.UiKitConfig;

public class ServerUrls {

    private static final String TEST_BASE_URL = "http://203.0.113.10:8080/api/";
    private static final String RELEASE_BASE_URL = "https://app.netease.im/api/";

    public static String getBaseUrl() {
        UiKitConfig config = UiKitConfig.getInstance();
        // A non-null URL from UiKitConfig wins; otherwise the environment picks the test or
        // release constant.
        if (config != null && config.getBaseUrl() != null) {
            return config.getBaseUrl();
        }
        return EnvironmentConfig.isTestEnv() ? TEST_BASE_URL : RELEASE_BASE_URL;
    }
    
    public static String getChatroomUrl() {
        // Appends the path directly, so the base must end with a slash, as both constants do.
        return getBaseUrl() + "chatroom/";
    }
}
