package com.miritor.passionet.social.response;

import java.util.List;

/**
 * 拉去成员进群
 */
public class PullIntoTeamRes {

    /**
     * type 0：成员都添加成功
     members 非法id
     */
    public List<String> members;//非法id
}
