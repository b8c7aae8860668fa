/*
 * Static init() entry point with an empty body, so calling it does nothing.
 */
package com.miritor.passionet.social.uikit.config;

public class Bootstrap {
    public static void init() {
    }
}
