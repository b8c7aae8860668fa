/*
 * Stores login and session values in the login_file SharedPreferences file through static methods.
 * init must be called first, because clearAll, putValue and getValue use the static prefs and
 * editor it sets and throw NullPointerException before it runs. removeKey, clearLoginData and
 * clearAccount open the file from the Context on each call, so they work without init.
 * ConfigStore's migration also reads skin keys from this file and removes them.
 */
package com.miritor.passionet.commonsdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 登录相关信息持久化类存储数据，文件名称为"login_file"
 */
public class LoginPrefs {
    private static LoginPrefs instance;
    private static SharedPreferences prefs;
    /**
     * A single editor is shared by all writers. Each write commits or applies immediately, so no
     * edits stay pending between calls.
     */
    private static SharedPreferences.Editor editor;

    /**
     * 登录文件名
     */
    public static final String LOGIN_FILE_NAME = "login_file";
    /**
     * 是否第一次登录
     */
    public static final String KEY_FIRST_LOGIN = "firstLogin";
    /**
     * 账号
     */
    public static final String KEY_ACCOUNT = "account";
    /**
     * 我的手机号码
     */
    public static final String KEY_MY_PHONE = "myphone";
    /**
     * 账号名
     */
    public static final String KEY_ACCOUNT_NAME = "account";
    /**
     * 密码
     */
    public static final String KEY_PASSWORD = "password";
    /**
     * 个性签名
     */
    public static final String KEY_SIGNATURE = "sinature";
    /**
     * 姓名
     */
    public static final String KEY_NAME = "name";
    /**
     * token
     */
    public static final String KEY_TOKEN = "token";
    /**
     * 刷新的token */
    public static final String KEY_REFRESH_TOKEN = "refrsh_token";
    /**
     * 请求IM 的AccId
     */
    public static final String KEY_IM_ACC_ID = "imAccId";
    /**
     * 请求IM 的 token
     */
    public static final String KEY_IM_TOKEN = "imToken";
    /**
     * 昵称
     */
    public static final String KEY_NICK_NAME = "nickName";
    /**
     * 性别
     */
    public static final String KEY_SEX = "sex";
    /**
     * 生日
     */
    public static final String KEY_BIRTHDAY = "birthday";
    /**
     * 头像URL
     */
    public static final String KEY_AVATOR = "avator";
    /**
     * 头像缩略图URL
     */
    public static final String KEY_AVATOR_THUMB = "avatorThumb";
    /**
     * 纬度
     */
    public static final String KEY_LATITUDE = "latitude";
    /**
     * 经度
     */
    public static final String KEY_LONGITUDE = "longitude";
    /**
     * 城市code
     */
    public static final String KEY_CITY_CODE = "cityCode";
    /**
     * 地址code
     */
    public static final String KEY_ADDRESS_CODE = "addressCode";

    /**
     * These strings are the keys on disk; renaming one leaves any value saved under the old string
     * unreachable.
     */
    public static final String KEY_LAST_LOGIN_TIME = "last_login_time";
    public static final String KEY_HAS_LOGINED = "has_logined";
    public static final String KEY_FIND_TYPE = "find_type";
    public static final String KEY_CIRCLE_FLOAT_IS_NEW = "circle_float_is_new";
    public static final String KEY_CIRCLE_FOLLOW_IS_NEW = "circle_follow_is_new";
    public static final String KEY_CIRCLE_FLOAT_QUERY_DATE = "circle_float_is_new_query_date";
    public static final String KEY_CIRCLE_PUBLIC_REFRESH_DATE = "circle_public_is_new_refresh_date";
    public static final String KEY_CIRCLE_AUDIT_ME_IS_NEW = "circle_audit_me_is_new";
    public static final String KEY_CIRCLE_AUDIT_AUDIT_IS_NEW = "circle_audit_audit_is_new";
    public static final String KEY_CIRCLE_AUDIT_POST_IS_NEW = "circle_audit_post_is_new";
    public static final String KEY_CIRCLE_AUDIT_AD_IS_NEW = "circle_audit_ad_is_new";
    //chat
    public static final String KEY_CHAT_RECOMMEND_IMAGE_ITEM= "chat_recommend_imageItem";
    public static final String KEY_CHAT_ENCRYPTION= "chat_encyption";
    public static final String KEY_CHAT_TEXT_SIZE= "chat_text_size";//chat字体大小
    public static final String KEY_LANGUAGE_TRANSLATE="language_tranlate";
    /**
     * 是否有过语音文字描述
     */
    public static final String KEY_HAS_AUDIO_DESCRIPTION="has_audio_descripte";

    /**
     * Private constructor; all state and methods are static.
     */
    private LoginPrefs() {
    }

    public static void init(Context context) {
        prefs = context.getSharedPreferences(LOGIN_FILE_NAME, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * 清空所有的存储
     */
    public static void clearAll() {
        // Wipes every key in login_file, not only those clearLoginData removes. apply updates
        // memory at once and writes to disk in the background.
        editor.clear();
        editor.apply();
    }

    /**
     * 从存储信息中移除指定的key
     * @param key
     */
    public static void removeKey(Context context, String fileName, String key) {
        // Works on any preference file name and commits only when the key exists.
        SharedPreferences prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        if (prefs.contains(key)) {
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.remove(key);
            prefsEditor.commit();
        }
    }

    /**
     * 清空登录相关的配置属性值
     */
    public static void clearLoginData(Context context) {
        // Removes credentials, profile fields and circle-notice flags, one commit per key. Keys
        // such as account, myphone, firstLogin and last_login_time are kept.
        removeKey(context, LoginPrefs.LOGIN_FILE_NAME, KEY_PASSWORD);
        removeKey(context, LoginPrefs.LOGIN_FILE_NAME, KEY_SIGNATURE);
        removeKey(context, LoginPrefs.LOGIN_FILE_NAME, KEY_TOKEN);
        removeKey(context, LoginPrefs.LOGIN_FILE_NAME, KEY_REFRESH_TOKEN);
        removeKey(context, LoginPrefs.LOGIN_FILE_NAME, KEY_IM_ACC_ID);
        removeKey(context, LoginPrefs.LOGIN_FILE_NAME, KEY_IM_TOKEN);
        removeKey(context, LoginPrefs.LOGIN_FILE_NAME, KEY_NICK_NAME);
        removeKey(context, LoginPrefs.LOGIN_FILE_NAME, KEY_SEX);
        removeKey(context, LoginPrefs.LOGIN_FILE_NAME, KEY_BIRTHDAY);
        removeKey(context, LoginPrefs.LOGIN_FILE_NAME, KEY_AVATOR);
        removeKey(context, LoginPrefs.LOGIN_FILE_NAME, KEY_AVATOR_THUMB);

        removeKey(context, LoginPrefs.LOGIN_FILE_NAME, KEY_HAS_LOGINED);
        removeKey(context, LoginPrefs.LOGIN_FILE_NAME, KEY_CIRCLE_FLOAT_IS_NEW);
        removeKey(context, LoginPrefs.LOGIN_FILE_NAME, KEY_CIRCLE_FOLLOW_IS_NEW);
        removeKey(context, LoginPrefs.LOGIN_FILE_NAME, KEY_CIRCLE_FLOAT_QUERY_DATE);
        removeKey(context, LoginPrefs.LOGIN_FILE_NAME, KEY_CIRCLE_PUBLIC_REFRESH_DATE);
        removeKey(context, LoginPrefs.LOGIN_FILE_NAME, KEY_CIRCLE_AUDIT_ME_IS_NEW);
        removeKey(context, LoginPrefs.LOGIN_FILE_NAME, KEY_CIRCLE_AUDIT_AUDIT_IS_NEW);
        removeKey(context, LoginPrefs.LOGIN_FILE_NAME, KEY_CIRCLE_AUDIT_POST_IS_NEW);
        removeKey(context, LoginPrefs.LOGIN_FILE_NAME, KEY_CIRCLE_AUDIT_AD_IS_NEW);
    }

    public static void clearAccount(Context context){
        // KEY_ACCOUNT and KEY_ACCOUNT_NAME are both the string account, so this clears the single
        // entry that both constants name.
        removeKey(context,LoginPrefs.LOGIN_FILE_NAME,KEY_ACCOUNT);
    }

    /**
     * 存配置信息
     * @param key  key
     * @param value value
     */
    public static void putValue(String key, Object value) {
        // A null value is ignored rather than removing the key. Types other than the five handled
        // are stored via string concatenation, e.g. a Double 1.5 becomes "1.5", and must be read
        // back with a String default.
        if(value != null) {
            if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else {
                editor.putString(key, ""+value);
            }
            // commit writes synchronously and also writes any other change pending on the shared
            // editor.
            editor.commit();
        }
    }

    /**
     * 通过key获得value
     * @param key  key
     * @param defValue  默认值
     * @return Object  值
     */
    public static Object getValue(String key, Object defValue) {
        Object returnObj = defValue;
        // With a String default, a stored empty string also falls back to defValue.
        if (defValue instanceof String) {
            String temp = prefs.getString(key, (String) defValue);
            if (!TextUtils.isEmpty(temp)) {
                returnObj = temp;
            }
        } else if (defValue instanceof Integer) {
            // A stored value of another type makes the typed getter throw ClassCastException.
            returnObj = prefs.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            returnObj = prefs.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Float) {
            returnObj = prefs.getFloat(key, (Float) defValue);
        } else if (defValue instanceof Long) {
            returnObj = prefs.getLong(key, (Long) defValue);
        } else {
            // A default of any other type, or null, yields null even if a value is stored.
            returnObj = null;
        }
        return returnObj;
    }

}
