/*
 * Plain holder for a user returned by a query: account, nickname, sex, icon, memo, age and user
 * type, all public fields with no logic beyond toString.
 */
package com.miritor.passionet.social.model;

public class QueryUserModel  {

    public String imAccount; /**账号*/

    public String nick; /**昵称(可变)*/

    public int sex; /**性别(可变) 0未知 1男 2女*/

    public String smallIcon; /**用户头像*/

    public String memo; /**备注签名*/

    public int age; /**年龄*/
    /**
     * 用户类型
     */
    public int userType;


    /**
     * Prints all seven fields for logging.
     */
    @Override
    public String toString() {
        return "QueryUserModel{" +
                "imAccount='" + imAccount + '\'' +
                ", nick='" + nick + '\'' +
                ", sex=" + sex +
                ", smallIcon='" + smallIcon + '\'' +
                ", memo='" + memo + '\'' +
                ", age=" + age +
                ", userType=" + userType +
                '}';
    }
}
