/*
 * Sets up Tencent Bugly crash reporting through a holder-class singleton, which the JVM creates
 * lazily and thread-safely on the first getInstance. init does nothing unless at least one of the
 * two release flags is true. When only one flag is true, the device is marked as a development
 * device and debug output is turned on. Reports carry the build's version code and both flags as
 * user data, and setUserId tags them with a non-empty user id.
 */
package com.miritor.passionet.commonsdk.crash;

import android.content.Context;
import android.text.TextUtils;

import com.miritor.passionet.commonsdk.AppBuildConfig;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * 腾讯bugly
 */

public class CrashReporter {

    private CrashReporter() {
    }

    public static CrashReporter getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final CrashReporter INSTANCE = new CrashReporter();
    }

    public void init(Context context, String appId, String channel, boolean isRelease, boolean isReleaseBuild) {
        Context ctx = context.getApplicationContext();
        if (isRelease || isReleaseBuild) {
            CrashReport.setIsDevelopmentDevice(ctx, !isRelease || !isReleaseBuild);
            CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(ctx);
            userStrategy.setAppChannel(channel);
            CrashReport.initCrashReport(ctx, appId, !isRelease || !isReleaseBuild, userStrategy);
            CrashReport.putUserData(ctx, "versionCode", String.valueOf(AppBuildConfig.VERSION_CODE));
            CrashReport.putUserData(ctx, "environmentRelease", String.valueOf(isRelease));
            CrashReport.putUserData(ctx, "buildRelease", String.valueOf(isReleaseBuild));
        }
    }

    public void setUserId(String userId) {
        if (!TextUtils.isEmpty(userId))
            CrashReport.setUserId(userId);
    }
}
