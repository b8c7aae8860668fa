/*
 * Reports whether the build targets the test environment by comparing the fixed value in
 * CurrentEnv against the TEST entry of EnvType.
 */
package com.miritor.passionet.social.uikit.config;

public final class EnvironmentConfig {

    public static boolean isTestEnv() {
        return CurrentEnv.currentEnv == EnvType.TEST;
    }

    public enum EnvType {
        TEST("t"),
        PRE_REL("p"),
        REL("r");

        String tag;

        EnvType(String tag) {
            this.tag = tag;
        }
    }
}
