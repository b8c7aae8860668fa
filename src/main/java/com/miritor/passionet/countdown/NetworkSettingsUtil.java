/*
 * Opens the wireless settings screen and falls back to the main settings screen if that launch
 * throws.
 */
package com.miritor.passionet.countdown;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

/**
 * Opens the system network settings (from the "network unavailable" bar).
 */
public class NetworkSettingsUtil {

    public static void openNetworkSettings(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        } catch (Exception e) {
            // This fallback launch has no guard, so a failure here reaches the caller.
            activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }
}
