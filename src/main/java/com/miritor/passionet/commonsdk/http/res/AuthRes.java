package com.miritor.passionet.commonsdk.http.res;

/**
 * Plain response holder with public fields and no logic; firstLogin stays false when nothing sets
 * it.
 */
public class AuthRes {
    /**
     * token : string
     * rToken : string
     * firstLogin : boolean               //true：第一次登录
     * imAccId : string
     * imToken :
     * nickName :                  //昵称
     * avator :                     //用户头像
     * avatorThumb:                //用户头像缩略图
     */

    public String token;
    public String rToken;
    public boolean firstLogin;
    public String imAccId;
    public String imToken;
    public String nickName;
    public String avator;
    public String avatorThumb;
}
