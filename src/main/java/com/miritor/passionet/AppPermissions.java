package com.miritor.passionet;

public final class AppPermissions {

    /**
     * Names of the app's custom permissions for receiving messages and push.
     */
    public static final class MessagePermissions {
        public static final String RECEIVE_MSG_PERMISSION = "com.miritor.passionet.permission.RECEIVE_MSG";
        public static final String MIPUSH_RECEIVE_PERMISSION = "com.miritor.passionet.permission.MIPUSH_RECEIVE";
    }
}
