package com.miritor.passionet.social.response;

import com.miritor.passionet.social.model.TeamMemberModel;

import java.util.List;

/**
 * Team member detail. The owner is kept apart from members and admins.
 */
public class GetMembersDetailRes {

    /**
     * teamid	number	是	群ID
     admins	[object]	是	管理员列表
     members	[object]	是	成员列表
     max_manager	number	是	最大管理员数
     */
    public int max_manager;
    public String teamid;
    public TeamMemberModel owner;//群主
    public List<TeamMemberModel> members;//群成员列表
    public List<TeamMemberModel> admins;//管理员列表

}
