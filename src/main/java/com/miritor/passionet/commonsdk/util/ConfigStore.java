/*
 * Persists app settings in Android SharedPreferences, in one global file (CONFIG_FILE_NAME) and in
 * one file per account (USER_CONFIG_PREFIX plus the account id). Every save and load funnels into
 * writePreference and readPreference. These store Integer, Float, Long, Boolean and String
 * natively and serialize any other object to a JSON string with Gson. A read picks its getter from
 * the runtime type of the default value, so a key must be loaded with a default of the same type
 * it was saved with. When the stored old version is below 310, migrateLegacyConfig moves data out
 * of older preference files into this layout and deletes those files.
 */
package com.miritor.passionet.commonsdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.miritor.passionet.commonsdk.model.AppTheme;
import com.miritor.passionet.commonsdk.model.PermissionRequested;
import com.miritor.passionet.commonsdk.model.SecurityCenterModel;
import com.miritor.passionet.commonsdk.storage.FileCleaner;
import com.miritor.passionet.commonsdk.storage.StoragePaths;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigStore {
    public static final String CONFIG_FILE_NAME = "Passionet_Config";

    public static final String KEY_OLD_VERSION = "old_version";

    /**
     * Used twice: as the name of the legacy preference file and as the key under which the
     * migrated PermissionRequested JSON is stored in CONFIG_FILE_NAME.
     */
    public static final String PERMISSION_REQUESTED_FILE = "permission_requested";

    public static final String KEY_RECOMMEND_ACCOUNT = "recommend_account";
    public static final String KEY_VERSION_UPGRADE = "version_upgrade";

    public static final String APP_THEME_PREFIX = "app_theme_";
    public static final String KEY_APPLY_APP_THEME = "apply_app_theme";

    /**
     * A per-account file is named this prefix plus the account id, e.g. Passionet_User_Config_42.
     */
    public static final String USER_CONFIG_PREFIX = "Passionet_User_Config_";
    public static final String KEY_ADDRESS_BOOK_FILTER_TYPE = "address_book_filter_type";
    /**
     * Like PERMISSION_REQUESTED_FILE, this names both the legacy file and the key used inside each
     * per-account file after migration.
     */
    public static final String SECURITY_CENTER_FILE = "security_center";
    public static final String KEY_SNAP_CHAT = "snap_chat";


    /**
     * Themes live in the global file under app_theme_ plus the name, so a theme named red is
     * stored as JSON under app_theme_red.
     */
    public static void saveAppTheme(@NonNull Context context, @NonNull String fileName, @NonNull AppTheme theme) {
        fileName = APP_THEME_PREFIX + fileName;
        saveConfig(context, fileName, theme);
    }

    /**
     * Returns defTheme itself when nothing is stored under the prefixed key; otherwise it returns
     * a new AppTheme parsed from the stored JSON.
     */
    public static AppTheme loadAppTheme(@NonNull Context context, @NonNull String fileName, @NonNull AppTheme defTheme) {
        fileName = APP_THEME_PREFIX + fileName;
        return (AppTheme) loadConfig(context, fileName, defTheme);
    }

    public static void saveConfig(@NonNull Context context, @NonNull String key, @NonNull Object value) {
        writePreference(context, CONFIG_FILE_NAME, key, value);
    }

    public static Object loadConfig(@NonNull Context context, @NonNull String key, @NonNull Object defVal) {
        return readPreference(context, CONFIG_FILE_NAME, key, defVal);
    }

    /**
     * An empty or null accountId makes this a silent no-op, so nothing is ever written to a file
     * named by the bare prefix.
     */
    public static void saveUserConfig(@NonNull Context context, String accountId, @NonNull String key, @NonNull Object value) {
        if (!TextUtils.isEmpty(accountId)) {
            writePreference(context, USER_CONFIG_PREFIX + accountId, key, value);
        }
    }

    /**
     * Mirrors saveUserConfig: with no account id the default is returned without opening any file.
     */
    public static Object loadUserConfig(@NonNull Context context, String accountId, @NonNull String key, @NonNull Object defVal) {
        if (!TextUtils.isEmpty(accountId)) {
            return readPreference(context, USER_CONFIG_PREFIX + accountId, key, defVal);
        }
        return defVal;
    }

    /**
     * The order of the instanceof checks decides the storage type. Anything not matched, such as a
     * Double or a model object, goes through Gson and is stored as a JSON string.
     */
    public static void writePreference(@NonNull Context context, @NonNull String fileName, @NonNull String key, @NonNull Object value) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer)value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float)value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long)value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof String) {
            editor.putString(key, (String)value);
        } else {
            String jsonValue = new Gson().toJson(value);
            editor.putString(key, jsonValue);
        }
        // commit() blocks until the file is written, so the value is on disk when this method
        // returns.
        editor.commit();
    }

    /**
     * A stored value of a different primitive type makes the SharedPreferences getter throw
     * ClassCastException. For other types, a missing or empty string returns defVal itself, and a
     * stored JSON string is parsed into a new object of defVal's class.
     */
    public static Object readPreference(@NonNull Context context, @NonNull String fileName, @NonNull String key, @NonNull Object defVal) {
        Object result = defVal;
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        if (defVal instanceof Integer) {
            result = sp.getInt(key, (Integer)defVal);
        } else if (defVal instanceof Float) {
            result = sp.getFloat(key, (Float)defVal);
        } else if (defVal instanceof Long) {
            result = sp.getLong(key, (Long)defVal);
        } else if (defVal instanceof Boolean) {
            result = sp.getBoolean(key, (Boolean)defVal);
        } else if (defVal instanceof String) {
            result = sp.getString(key, (String)defVal);
        } else {
            String probable = sp.getString(key, "");
            if (!TextUtils.isEmpty(probable)) {
                result = new Gson().fromJson(probable, defVal.getClass());
            }
        }
        return result;
    }

    /**
     * The editor is opened only when the key exists, so removing an absent key writes nothing.
     */
    public static void removeConfig(@NonNull Context context, @NonNull String fileName, @NonNull String key) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        if (sp.contains(key)) {
            SharedPreferences.Editor editor = sp.edit();
            editor.remove(key);
            editor.commit();
        }
    }

    /**
     * Compares the previously stored version with the installed one. When the old one is below
     * 310, it rewrites legacy preference data into the layout above.
     */
    public static void migrateLegacyConfig(@NonNull Context context) {
        // Stays 0 if the package lookup fails, and old_version is then saved as 0.
        int curVersion = 0;
        try {
            curVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        SharedPreferences permRequested = context.getSharedPreferences("permission_requested", Context.MODE_PRIVATE);
        // If the legacy splash permission key is present, a missing old_version reads as 0 and
        // forces the migration. Without that key the default is Integer.MAX_VALUE, so a store with
        // no such history skips the migration.
        int defVer = permRequested.contains("splash_permission_READ_CONTACTS") ? 0 : Integer.MAX_VALUE;
        int oldVersion = (int) ConfigStore.loadConfig(context, KEY_OLD_VERSION, defVer);
        // Saved before the migration runs, so on the next launch oldVersion equals this
        // versionCode.
        saveConfig(context, KEY_OLD_VERSION, curVersion);

        if (oldVersion < 310) {
            // clear skin cache folder
            File skinCache = new File(StoragePaths.getSkinCacheDir(context));
            FileCleaner.deleteCache(skinCache);

            //migrate security_center(*.xml)
            SharedPreferences securityCenter = context.getSharedPreferences(SECURITY_CENTER_FILE, Context.MODE_PRIVATE);
            // Each key is an account id and each value is a SecurityCenterModel serialized as
            // JSON.
            Map<String, String> all = (Map<String, String>) securityCenter.getAll();
            Gson gson = new Gson();
            if (all != null && !all.isEmpty()) {
                Set<String> keys = all.keySet();
                Iterator<String> itor = keys.iterator();
                String accountId;
                while (itor.hasNext()) {
                    try {
                        accountId = itor.next();
                        String model = all.get(accountId);
                        // An entry that fails to parse or cast is dropped by the empty catch, and
                        // the loop continues with the next account.
                        SecurityCenterModel securityCenterModel = gson.fromJson(model, SecurityCenterModel.class);
                        // Re-saved as JSON under key security_center in that account's own file.
                        ConfigStore.saveUserConfig(context, accountId, SECURITY_CENTER_FILE, securityCenterModel);
                    } catch (Exception e) {
                    }
                }
            }
            // The file is deleted directly from the shared_prefs folder, so its name must include
            // the .xml suffix.
            deleteSharedPrefFile(context, SECURITY_CENTER_FILE + ".xml");

            //migrate permission_requested.xml
            PermissionRequested permissionRequested = new PermissionRequested();
            // Both flags default to false when the legacy keys are absent.
            permissionRequested.splash_READ_CONTACTS = (Boolean) ConfigStore.readPreference(context, "permission_requested", "splash_permission_READ_CONTACTS", false);
            permissionRequested.address_book_READ_CONTACTS = (Boolean) ConfigStore.readPreference(context, "permission_requested", "address_book_permission_READ_CONTACTS", false);
            // Stored as one JSON object under key permission_requested in the global file, after
            // which the legacy file of the same name is removed.
            ConfigStore.saveConfig(context, PERMISSION_REQUESTED_FILE, permissionRequested);
            deleteSharedPrefFile(context, PERMISSION_REQUESTED_FILE + ".xml");

            //remove legacy config file
            deleteSharedPrefFile(context, "passionet.xml");
            deleteSharedPrefFile(context, "encryption.xml");
            deleteSharedPrefFile(context, "recommender.xml");
            deleteSharedPrefFile(context, "upgrade.xml");

            //migrate user setting: apply_app_theme, app_theme_
            SharedPreferences sp = context.getSharedPreferences("login_file", Context.MODE_PRIVATE);
            all = (Map<String, String>) sp.getAll();
            List<String> needRemove = new ArrayList<>();
            String needRemoveDownloadState = null;
            if (all != null && !all.isEmpty()) {
                Set<String> keys = all.keySet();
                Iterator<String> itor = keys.iterator();
                while (itor.hasNext()) {
                    String key = itor.next();
                    // The prefix before skin_name is kept so that both prefix+skin_name and
                    // prefix+isSkin can be removed after the loop.
                    if (key.contains("skin_name")) {
                        String skinKey = key.replace("skin_name", "");
                        needRemove.add(skinKey);

                        // 解析文件名称
                        String fileName = all.get(key);
                        String skinState = all.get(skinKey + "isSkin");
                        // E.g. value red.skin with the matching isSkin entry equal to "true" sets
                        // apply_app_theme to red. A key that is exactly skin_name is skipped. Each
                        // qualifying entry overwrites the setting, so with several entries the one
                        // iterated last is kept.
                        if (!TextUtils.isEmpty(fileName) && "true".equals(skinState) && !TextUtils.isEmpty(skinKey)) {
                            ConfigStore.saveConfig(context, KEY_APPLY_APP_THEME, fileName.replace(".skin", ""));
                        }

                    } else if (key.contains("skin_zip_location")) {
                        String downLoadPath = all.get(key);
                        // For a path ending "/red3.zip": version 3, name "red", stored as
                        // "red.skin". A name with no usable version digits is skipped.
                        String fileName = downLoadPath.substring(downLoadPath.lastIndexOf("/") + 1);
                        int version;
                        try {
                            version = Integer.valueOf(fileName.replaceAll("[^0-9]", ""));
                        } catch (NumberFormatException e) {
                            continue;
                        }
                        // Strips the digits and the zip suffix, leaving the bare name used for
                        // both the .skin file name and the app_theme_ key.
                        fileName = fileName.replaceAll("[0-9]|(.zip)", "");
                        AppTheme appTheme = new AppTheme();
                        appTheme.fileName = fileName + ".skin";
                        appTheme.version = version;
                        // Points into the skin cache folder that was emptied at the start of this
                        // block.
                        appTheme.localPath = StoragePaths.getSkinCacheDir(context) + File.separator + appTheme.fileName;
                        saveAppTheme(context, fileName, appTheme);
                        // Only the last zip-location key seen is recorded, so only that one is
                        // removed from login_file.
                        needRemoveDownloadState = key;
                    }
                }
            }

            //remove login config
            SharedPreferences.Editor editor = sp.edit();
            Iterator<String> iterator = needRemove.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                editor.remove(key + "skin_name");
                editor.remove(key + "isSkin");
            }
            if (needRemoveDownloadState != null) {
                editor.remove(needRemoveDownloadState);
            }
            editor.commit();
        }
    }

    private static void deleteSharedPrefFile(@NonNull Context context, @NonNull String fileName) {
        // shared_prefs sits beside the files directory in the app's data folder, which is where
        // Android keeps preference XML files.
        File sharedPrefFolder = new File(context.getFilesDir().getParentFile(), "shared_prefs");
        File sharedPrefFile = new File(sharedPrefFolder, fileName);
        if (sharedPrefFile.exists()) {
            sharedPrefFile.delete();
        }
    }

    public static boolean initialized = false;
}
