/*
 * Holds a team id and a notify mode for that team; actType stays 0.
 */
package com.miritor.passionet.social.request;

public class PersonalSettingNotifyReq {

    public int actType = 0;
    public String teamid;
    public short notify_mode;

    /**
     * notify_mode is a short, so an int argument must be cast, as in (short) 1.
     */
    public PersonalSettingNotifyReq(String teamid, short notify_mode) {
        this.teamid = teamid;
        this.notify_mode = notify_mode;
    }
}
