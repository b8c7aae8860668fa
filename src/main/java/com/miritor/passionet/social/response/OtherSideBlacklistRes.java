/*
 * Holds one page of BeBlacklistModel entries with the total count, page size and page number; any
 * int that is never set stays 0.
 */
package com.miritor.passionet.social.response;

import com.miritor.passionet.social.model.BeBlacklistModel;

import java.util.List;

/**
 * 对方黑名单 返回数据
 */
public class OtherSideBlacklistRes {

    /**
     * count : 1
     * pageSize : 10
     * pageNumber : 1
     */

    public int count;
    public int pageSize;
    public int pageNumber;
    public List<BeBlacklistModel> smpList;
}
