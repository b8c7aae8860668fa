/*
 * Holds a reply to a team join request: action type, team id string, target account and agree
 * flag. The constructor sets all four, and the getters and setters reach each field one at a time.
 */
package com.miritor.passionet.social.request;

public class CheckJoinTeamRollBackReq {

    /**
     * actType : 1
     * teamid : 172647188db84a7ca69f22e308531764,8f50feabd4e84424bf44f111ad868421
     * actDst : 8f50feabd4e84424bf44f111ad868421
     * agree : false
     */

    private int actType;
    /**
     * The sample in the field list shows two ids joined by a comma here, so this one string may
     * carry more than one id.
     */
    private String teamid;
    private String actDst;
    private boolean agree;

    public CheckJoinTeamRollBackReq(int actType, String teamid, String actDst, boolean agree) {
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

    /**
     * Example: actType 1, teamid "t1", actDst "a1", agree false print as
     * CheckJoinTeamRollBackReq{actType=1, teamid='t1', actDst='a1', agree=false}; a null string
     * prints as 'null'.
     */
    @Override
    public String toString() {
        return "CheckJoinTeamRollBackReq{" +
                "actType=" + actType +
                ", teamid='" + teamid + '\'' +
                ", actDst='" + actDst + '\'' +
                ", agree=" + agree +
                '}';
    }
}
