/*
 * Response of the log-in call. InviteCodePresenter saves its tokens and profile values to
 * LoginPrefs and uses imAccId and imToken to log in to the IM SDK. The fields have only getters,
 * so their values come only from the parsed body.
 */
package com.miritor.passionet.mvp.model.response;

/**
 * Log-in answer: access and refresh tokens, the IM account and token, profile basics and the chat encryption flag.
 */
public class ResLoginUserEntity {
    private String token;
    /**
     * The getter for this field is named getrToken.
     */
    private String rToken;
    private boolean firstLogin;
    private String imAccId;
    private String imToken;
    private String nickName;
    private String avator;
    private String avatorThumb;
    /**
     * A plain int flag; nothing here interprets its values.
     */
    private int encryption;

    public String getToken() {
        return token;
    }

    public String getrToken() {
        return rToken;
    }

    public boolean isFirstLogin() {
        return firstLogin;
    }

    public String getImAccId() {
        return imAccId;
    }

    public String getImToken() {
        return imToken;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvator() {
        return avator;
    }

    public String getAvatorThumb() {
        return avatorThumb;
    }

    public int getEncryption() {
        return encryption;
    }
}
