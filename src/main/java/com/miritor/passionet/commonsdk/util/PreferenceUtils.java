/*
 * Reads a stored log-in preference by key through LoginPrefs, returning an Object that callers
 * must cast.
 */
package com.miritor.passionet.commonsdk.util;

/**
 * Reads values from the log-in preferences (LoginPrefs).
 */
public class PreferenceUtils {

    public static Object get(String key, Object defValue) {
        return LoginPrefs.getValue(key, defValue);
    }
}
