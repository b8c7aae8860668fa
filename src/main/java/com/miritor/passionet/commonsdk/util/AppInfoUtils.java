/*
 * Gathers identifiers for this install from three sources. ANDROID_ID comes from system settings.
 * A generated fallback id and the stored push token come from the log-in preferences. The channel
 * comes from the application's manifest meta-data. Missing values come back as null or an empty
 * string instead of an exception, and getDefaultDeviceId alone writes, saving a new id on first
 * call.
 */
package com.miritor.passionet.commonsdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Identifiers of this install: device id, channel, push device token.
 */
public class AppInfoUtils {
    private static final String KEY_DEFAULT_DEVICE_ID = "default_device_id";
    private static final String KEY_DEVICE_TOKEN = "device_token";
    private static final String APP_INFO = "com.miritor.passionet";

    public static String getAppInfo() {
        return APP_INFO;
    }

    /**
     * The system's ANDROID_ID, or null when the device has none.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(id) ? null : id;
    }

    /**
     * A random id made on first use and kept in the log-in preferences after that.
     */
    public static String getDefaultDeviceId() {
        // An empty stored value counts as missing, so a fresh 32-character id is made and written
        // back. Later calls read that same id until the preferences are cleared.
        String id = (String) LoginPrefs.getValue(KEY_DEFAULT_DEVICE_ID, "");
        if (TextUtils.isEmpty(id)) {
            id = getRandomUuid();
            LoginPrefs.putValue(KEY_DEFAULT_DEVICE_ID, id);
        }
        return id;
    }

    public static String getRandomUuid() {
        // Removing the four dashes from the 8-4-4-4-12 UUID text leaves 32 hexadecimal digits in
        // one string.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * The push device token kept in the log-in preferences, "" before one has been kept.
     */
    public static String getDeviceToken(Context context) {
        return (String) LoginPrefs.getValue(KEY_DEVICE_TOKEN, "");
    }

    /**
     * The UMENG_CHANNEL meta-data of the application, "" when absent.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // Read as an Object and turned into text, because a purely numeric meta-data value
                // is stored as a number rather than a string.
                Object channel = info.metaData.get("UMENG_CHANNEL");
                if (channel != null) {
                    return channel.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // no channel
        }
        return "";
    }
}
