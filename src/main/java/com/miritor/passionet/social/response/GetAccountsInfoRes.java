/*
 * Holds a count and a list of user info models for the queried accounts.
 */
package com.miritor.passionet.social.response;

import com.miritor.passionet.social.model.UserInfoModel;

import java.util.List;

public class GetAccountsInfoRes {

    /**
     * count : 1
     */

    public int count;

    public List<UserInfoModel> smpList;
}
