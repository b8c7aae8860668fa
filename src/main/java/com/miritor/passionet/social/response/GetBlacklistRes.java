/*
 * Holds one page of blacklist entries with the total count, page size and page number; any count
 * that is never set stays 0.
 */
package com.miritor.passionet.social.response;

import com.miritor.passionet.social.model.BlacklistModel;

import java.util.List;

public class GetBlacklistRes {

    /**
     * smpList : [{"account":"","nickName":"","birthday":"","header":"","sex":1,
     * "signature":"","createDate":"2017/05/31 16:58:05"}]
     * count : 1
     * pageSize : 10
     * pageNumber : 1
     */

    public int count;
    public int pageSize;
    public int pageNumber;
    public List<BlacklistModel> smpList;

}
