package com.miritor.passionet.social.response;

import com.miritor.passionet.social.model.TransferTargetModel;

import java.util.List;

/**
 * 上下级可转账人员列表
 */
public class TransferTargetsRes {
    /**
     * upTransferList : [{"uid": "uid1jfwlflflskfs", "loginName": "abc1", "nickName": "aa", "avatarUrl": "uri_url1"},
     * {"uid": "uid2jfwlflflskfs", "loginName": "abc2", "nickName": "bb", "avatarUrl": "uri_url2"}]
     * upTransferRate : 100
     * downTransferList : [{"uid": "uid1jfwlflflskfs", "loginName": "abc1", "nickName": "aa", "avatarUrl": "uri_url1"}
     * , {"uid": "uid2jfwlflflskfs", "loginName": "abc2", "nickName": "bb", "avatarUrl": "uri_url2"},
     * {"uid": "uid2jfwlflflsskfs", "loginName": "abc2", "nickName": "bb", "avatarUrl": "uri_url2"},]
     * downTransferRate : 100
     */

    public List<TransferTargetModel> upTransferList;
    /**
     * Each rate applies only to its own list; an empty or null list still leaves the rate set.
     */
    public int upTransferRate;
    public List<TransferTargetModel> downTransferList;
    public int downTransferRate;
}
