/*
 * Holds the list of ids returned after removing members from a team.
 */
package com.miritor.passionet.social.response;

import java.util.List;

public class KickOutTeamRes {

    public List<String> members;//非法id，不是群成员时返回
}
