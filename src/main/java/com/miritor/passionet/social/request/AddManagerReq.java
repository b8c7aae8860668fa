/*
 * Holds a team id and the member ids to make managers; actType stays 0 and the list is stored by
 * reference.
 */
package com.miritor.passionet.social.request;

import java.util.List;

public class AddManagerReq {

    public int actType = 0;
    public String teamid;
    public List<String> members;

    public AddManagerReq(String teamid, List<String> members) {
        this.teamid = teamid;
        this.members = members;
    }
}
