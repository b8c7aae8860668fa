package com.miritor.passionet.social.response;

import com.miritor.passionet.social.model.QueryUserModel;

import java.util.List;

/**
 * 查找好友返回数据
 */
public class QueryUserRes {

    /**
     * account	用户IM账号
     name	账号名
     phone	用户手机号
     avator	头像
     signature	签名
     gender	性别
     relation	0：非好友
     1：好友
     -1：成员
     2：不明
     */

    /**
     * count : 1
     * pageSize : 20
     * pageNumber : 1
     */

    public int count;
    public int pageSize;
    public int pageNumber;
    public List<QueryUserModel> smpList;

}
