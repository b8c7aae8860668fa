package com.miritor.passionet.social.response;

import com.miritor.passionet.social.model.MyTeamModel;

import java.util.List;

/**
 * Teams the user has joined, along with the maximum number allowed. The teams list may be absent.
 */
public class GetUserTeamsRes {


    /**
     * max_count(number)	是	加入群组最大数量
     count(number)	是	条目数量
     teams(MyTeamModel)    否    群组列表
     */
    public int max_count;
    public int count;
    public List<MyTeamModel> teams;

}
