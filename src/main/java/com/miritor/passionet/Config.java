package com.miritor.passionet;

import android.content.Context;
import android.text.TextUtils;

import com.miritor.passionet.commonsdk.base.BaseConfig;

import org.simpleframework.xml.Element;

/**
 * 应用程序配置项
 */

public class Config extends BaseConfig {

    /**
     * Name of the XML file that init passes to BaseConfig, which fills the annotated fields.
     */
    private static final String PASSIONET_CONFIG = "passionet_config.xml";

    /* 登录、注册 */
    @Element(name = "getResetPwdCaptcha", required = false)
    public  String getResetPwdCaptcha;
    /**
     * Every element is optional, so a field missing from the XML stays null and callers have to
     * handle null.
     */
    @Element(name = "loginCaptcha", required = false)
    public  String loginCaptcha;
    @Element(name = "resetPwdCaptcha", required = false)
    public  String resetPwdCaptcha;
    @Element(name = "register", required = false)
    public  String register;
    @Element(name = "registerCaptcha", required = false)
    public  String registerCaptcha;
    @Element(name = "resetPwd", required = false)
    public  String resetPwd;
    @Element(name = "refreshToken", required = false)
    public  String refreshToken;
    @Element(name = "newVersion", required = false)
    public  String newVersion;
    @Element(name = "verifyMobile", required = false)
    public  String verifyMobile;
    @Element(name = "sendSmsCaptcha", required = false)
    public  String sendSmsCaptcha;
    @Element(name = "checkMobile", required = false)
    public  String checkMobile;
    @Element(name = "newMobileCaptcha", required = false)
    public  String newMobileCaptcha;
    @Element(name = "getSettingQuestion", required = false)
    public  String getSettingQuestion;
    @Element(name = "postSettingQuestion", required = false)
    public  String postSettingQuestion;
    @Element(name = "getEncryptedProblemListWaiterInfomation", required = false)
    public  String getEncryptedProblemListWaiterInfomation;
    @Element(name = "putResetPwdMobile", required = false)
    public  String putResetPwdMobile;
    @Element(name = "getEncryptedProblemList", required = false)
    public  String getEncryptedProblemList;
    @Element(name = "putResetPwdQuestion", required = false)
    public  String putResetPwdQuestion;
    @Element(name = "getPasswordRecovery", required = false)
    public  String getPasswordRecovery;
    @Element(name = "checkLoginName", required = false)
    public  String checkLoginName;
    @Element(name = "getSettingResetPwdType", required = false)
    public  String getSettingResetPwdType;
    @Element(name = "linkedMEKey", required = false)
    public  String linkedMEKey;

    /* 国家、地域 */
    @Element(name = "country", required = false)
    public  String country;
    @Element(name = "region", required = false)
    public  String region;

    /* 个人、工作 */
    @Element(name = "profile", required = false)
    public  String profile;
    @Element(name = "userAvator", required = false)
    public  String userAvator;
    @Element(name = "getUserData", required = false)
    public  String getUserData;
    @Element(name = "work", required = false)
    public  String work;
    @Element(name = "workList", required = false)
    public  String workList;
    @Element(name = "sysDictionary", required = false)
    public  String sysDictionary;
    @Element(name = "sysParam", required = false)
    public  String sysParam;
    @Element(name = "contacts", required = false)
    public  String contacts;
    @Element(name = "checkInvitation", required = false)
    public  String checkInvitation;
    @Element(name = "invitation", required = false)
    public  String invitation;

    /* 卡包 */
    @Element(name = "userCard", required = false)
    public  String userCard;
    @Element(name = "userCardStop", required = false)
    public  String userCardStop;
    @Element(name = "cardHistory", required = false)
    public  String cardHistory;
    @Element(name = "deviceContext", required = false)
    public  String deviceContext;
    @Element(name = "cardSync", required = false)
    public  String cardSync;
    @Element(name = "cardGenerate", required = false)
    public  String cardGenerate;
    @Element(name = "userCardNew", required = false)
    public  String userCardNew;

    @Element(name = "sysNotify", required = false)
    public  String sysNotify;

    @Element(name = "fuctionIndroduce", required = false)
    public  String fuctionIndroduce;

    @Element(name = "auth", required = false)
    public  String auth;
    @Element(name = "authCaptcha", required = false)
    public  String authCaptcha;

    /* 其他 */
    @Element(name = "protocalSecret", required = false)
    public  String protocalSecret;
    @Element(name = "umengAppKey", required = false)
    public  String umengAppKey;
    @Element(name = "umengChannel", required = false)
    public  String umengChannel;
    @Element(name = "wechatAppID", required = false)
    public  String wechatAppID;
    @Element(name = "wechatAppSecret", required = false)
    public  String wechatAppSecret;
    @Element(name = "qqAppID", required = false)
    public  String qqAppID;
    @Element(name = "qqAppKey", required = false)
    public  String qqAppKey;
    @Element(name = "buglyAppID", required = false)
    public  String buglyAppID;
    /**
     * These two keys have package access, unlike the public fields, and are read only through
     * getNimAppKey.
     */
    @Element(name = "nimAppKeyRelease", required = false)
    String nimAppKeyRelease;
    @Element(name = "nimAppKeyDevelopment", required = false)
    String nimAppKeyDevelopment;
    /**
     * Cached choice between the release and development key, filled on the first getNimAppKey
     * call.
     */
    private String nimAppKey;

    @Element(name = "sysFeedback", required = false)
    public  String sysFeedback;
    @Element(name = "rank", required = false)
    public  String rank;
    @Element(name = "integralRankFriend", required = false)
    public  String integralRankFriend;
    @Element(name = "rankDetails", required = false)
    public  String rankDetails;
    @Element(name = "integralRankRegion", required = false)
    public  String integralRankRegion;
    @Element(name = "integralRankGlobe", required = false)
    public  String integralRankGlobe;
    @Element(name = "logout", required = false)
    public  String logout;
    @Element(name = "foreverLogout", required = false)
    public  String foreverLogout;
    @Element(name = "logoffForever", required = false)
    public  String logoffForever;
    @Element(name = "logoffCondition", required = false)
    public  String logoffCondition;
    @Element(name = "changeRecommandable", required = false)
    public  String changeRecommandable;
    @Element(name = "recommandable", required = false)
    public  String recommandable;
    /**
     * The XML element name differs from the field name, so renaming either side breaks the
     * mapping.
     */
    @Element(name = "new-name", required = false)
    public  String new_mobile;
    @Element(name = "required", required = false)
    public  String required;

    @Element(name = "workCount", required = false)
    public  String workCount;

    /**
     * Synchronized so concurrent first calls run the base initialisation one at a time.
     */
    public static synchronized void init(Context context) {
       init(context,Config.class,PASSIONET_CONFIG);
    }

    public static Config getInstance() {
        return getInstance(Config.class);
    }

    /**
     * Picks the key from the inherited release flag only once; later changes to release have no
     * effect while the cached value is non-empty.
     */
    public String getNimAppKey() {
        if (TextUtils.isEmpty(nimAppKey)) {
            // When the chosen key is itself empty, the check runs again on the next call.
            nimAppKey = release ? nimAppKeyRelease : nimAppKeyDevelopment;
        }
        return nimAppKey;
    }
}
