/*
 * Holds a reply to a team invitation or join request: action type, team id, target account and an
 * agree flag, all set through the constructor or the setters.
 */
package com.miritor.passionet.social.request;

/**
 * DESC       :接收群消息请求
 */

public class AcceptTeamReq {

    /**
     * actType : 1
     * teamid : 59a58cc7e0cd4836bcff4550c6032517
     * actDst :
     * agree : false
     */

    private int actType;
    private String teamid;
    private String actDst;
    private boolean agree;

    /**
     * The no-argument form leaves actType at 0, teamid and actDst null and agree false until the
     * setters are called.
     */
    public AcceptTeamReq() {
    }

    /**
     * Each argument is stored as given, with no checks on the ids or on the range of actType.
     */
    public AcceptTeamReq(int actType, String teamid, String actDst, boolean agree) {
        this.actType = actType;
        this.teamid = teamid;
        this.actDst = actDst;
        this.agree = agree;
    }

    public int getActType() {
        return actType;
    }

    public void setActType(int actType) {
        this.actType = actType;
    }

    public String getTeamid() {
        return teamid;
    }

    public void setTeamid(String teamid) {
        this.teamid = teamid;
    }

    public String getActDst() {
        return actDst;
    }

    public void setActDst(String actDst) {
        this.actDst = actDst;
    }

    public boolean isAgree() {
        return agree;
    }

    public void setAgree(boolean agree) {
        this.agree = agree;
    }
}
