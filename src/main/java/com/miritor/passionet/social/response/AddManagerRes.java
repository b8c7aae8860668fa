package com.miritor.passionet.social.response;

import java.util.List;

/**
 * 添加管理员返回数据
 */
public class AddManagerRes {

    /**
     * type 1：管理员添加成功<br>
     * members 皆为非法id
     */
    public List<String> members;
}
