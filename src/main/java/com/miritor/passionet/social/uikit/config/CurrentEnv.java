package com.miritor.passionet.social.uikit.config;

// Environment the build targets
final class CurrentEnv {

    /**
     * A compile-time constant; with REL, isTestEnv() is false and release URLs are used.
     */
    static final EnvironmentConfig.EnvType currentEnv = EnvironmentConfig.EnvType.REL;
}
