/*
 * Persists account and token strings in the private "Demo" SharedPreferences file, reached through
 * UiKitSession's context. Each setter writes synchronously, and each getter returns null for a key
 * never stored.
 */
package com.miritor.passionet.social.uikit.config.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.miritor.passionet.social.uikit.UiKitSession;

public class SessionStore {
    private static final String accountKey = "account";

    private static final String tokenKey = "token";

    public static void setAccount(String account) {
        putString(accountKey, account);
    }

    public static String getAccount() {
        return getString(accountKey);
    }

    public static void setToken(String token) {
        putString(tokenKey, token);
    }

    public static String getToken() {
        return getString(tokenKey);
    }

    private static void putString(String key, String value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(key, value);
        // commit() finishes the write before returning, so a getter called right after sees the
        // new value.
        editor.commit();
    }

    private static String getString(String key) {
        return getPreferences().getString(key, null);
    }

    static SharedPreferences getPreferences() {
        // Looked up on every call, so UiKitSession must already hold a context before any store
        // method runs.
        return UiKitSession.getContext().getSharedPreferences("Demo", Context.MODE_PRIVATE);
    }
}
