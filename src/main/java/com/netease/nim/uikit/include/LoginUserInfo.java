package com.netease.nim.uikit.include;

/*
 *image cover
 *im account
 *user nick
 */
public class LoginUserInfo {
    /**
     * Avatar, IM account and nickname of the logged-in user.
     */
    public String avatar;
    public String imAct;
    public String nick;
}
