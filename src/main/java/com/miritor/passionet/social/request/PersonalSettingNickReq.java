/*
 * Holds a team id and the nickname to use in that team; actType stays 0.
 */
package com.miritor.passionet.social.request;

public class PersonalSettingNickReq {

    public int actType = 0;
    public String teamid;
    public String nick;

    public PersonalSettingNickReq(String teamid, String nick) {
        this.teamid = teamid;
        this.nick = nick;
    }
}
