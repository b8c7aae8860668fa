/*
 * Holds one page of friend info models with its total count, page size and page number.
 */
package com.miritor.passionet.social.response;

import com.miritor.passionet.social.model.FriendInfoModel;

import java.util.List;

public class GetFriendListRes {

    /**
     * count : 4
     * pageSize : 10
     * pageNumber : 1
     */

    public int count;
    public int pageSize;
    public int pageNumber;
    public List<FriendInfoModel> smpList;

}
