/*
 * Static wrapper around one private SharedPreferences file that holds notification flags and
 * counts under the key constants. init must run before any other method, because clearAllData,
 * saveData and getData use the static preferences and editor that init assigns, and these are null
 * until then. The runtime class of the value or default picks the typed accessor.
 */
package com.netease.nim.uikit.data;

import android.content.Context;
import android.content.SharedPreferences;

public class NotificationSharedPreferencesUtil {
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;
    public static final String LOGIN_FILE = "notification_file";
    public static final String NUM_NOTIFICATION = "num_notification";
    public static final String HAS_NOTIFICATION = "has_notification";
    public static final String CIRCLE_NOTIFICATION = "has_circle_notification";

    private NotificationSharedPreferencesUtil() {
    }

    public static void init(Context context) {
        preferences = context.getSharedPreferences(LOGIN_FILE, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    //清除所有数据
    public static void clearAllData() {
        // apply writes in the background, whereas saveData uses commit and writes synchronously.
        editor.clear();
        editor.apply();
    }

    //保存数据
    public static void saveData(String key, Object values) {
        // Values that are not String, Integer, Boolean, Float or Long are stored as their toString
        // text. A null value fails every instanceof check and throws NullPointerException at
        // toString.
        if (values instanceof String) {
            editor.putString(key, (String) values);
        } else if (values instanceof Integer) {
            editor.putInt(key, (Integer) values);
        } else if (values instanceof Boolean) {
            editor.putBoolean(key, (Boolean) values);
        } else if (values instanceof Float) {
            editor.putFloat(key, (Float) values);
        } else if (values instanceof Long) {
            editor.putLong(key, (Long) values);
        } else {
            editor.putString(key, values.toString());
        }
        editor.commit();
    }

    //获取指定key的数据
    public static Object getData(String key, Object defaultValues) {
        // The default's class decides the read. For example, getData(NUM_NOTIFICATION, 0) returns
        // an Integer, while a null default or a default of another class returns null without
        // reading.
        if (defaultValues instanceof String) {
            return preferences.getString(key, (String) defaultValues);
        } else if (defaultValues instanceof Integer) {
            return preferences.getInt(key, (Integer) defaultValues);
        } else if (defaultValues instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defaultValues);
        } else if (defaultValues instanceof Float) {
            return preferences.getFloat(key, (Float) defaultValues);
        } else if (defaultValues instanceof Long) {
            return preferences.getLong(key, (Long) defaultValues);
        }
        return null;
    }


}
