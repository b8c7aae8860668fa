/*
 * A static wrapper over one private SharedPreferences file that stores and reads single values by
 * key, choosing the typed call from the runtime class. init must run before any other method,
 * since prefs and editor start null. One shared editor serves every write.
 */
package com.miritor.passionet.social.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PersonSettings {
    public static final String PREFS_NAME = "person_setting_file";

    public static final String KEY_NEW_NOTIFICATION = "new_notification";
    public static final String KEY_HAS_MESSAGE_VOICE = "has_message_voice";
    public static final String KEY_HAS_MESSAGE_VIBRATE = "has_message_vibrate";

    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    private PersonSettings() {
    }

    public static void init(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static void clear() {
        // apply writes in the background, unlike the commit in put, though the in-memory values
        // clear at once.
        editor.clear().apply();
    }

    /**
     * Values of other types are stored as toString() text, and a null value throws there. Each put
     * writes to disk synchronously through commit.
     */
    public static void put(String key, Object value) {
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, ((Integer) value).intValue());
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, ((Boolean) value).booleanValue());
        } else if (value instanceof Float) {
            editor.putFloat(key, ((Float) value).floatValue());
        } else if (value instanceof Long) {
            editor.putLong(key, ((Long) value).longValue());
        } else {
            editor.putString(key, value.toString());
        }
        editor.commit();
    }

    /**
     * The default's class picks the type read, so it must match how the key was stored. For
     * example, a key stored by put(key, 5) must be read with get(key, 0). A default of another
     * type, or null, returns null without reading.
     */
    public static Object get(String key, Object defaultObject) {
        if (defaultObject instanceof String) {
            return prefs.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return Integer.valueOf(prefs.getInt(key, ((Integer) defaultObject).intValue()));
        } else if (defaultObject instanceof Boolean) {
            return Boolean.valueOf(prefs.getBoolean(key, ((Boolean) defaultObject).booleanValue()));
        } else if (defaultObject instanceof Float) {
            return Float.valueOf(prefs.getFloat(key, ((Float) defaultObject).floatValue()));
        } else if (defaultObject instanceof Long) {
            return Long.valueOf(prefs.getLong(key, ((Long) defaultObject).longValue()));
        } else {
            return null;
        }
    }
}
