/*
 * Adds to BaseReq a paged photo query for account dstAct; pageSize stays 20, actType stays 0, and
 * pageNumber is supplied.
 */
package com.miritor.passionet.social.request;

import com.miritor.passionet.commonsdk.http.req.BaseReq;

public class PersonalPhotoQueryReq extends BaseReq {

    public int pageSize = 20;
    public int actType = 0;
    public String dstAct;
    public int pageNumber;

    public PersonalPhotoQueryReq(String dstAct, int pageNumber) {
        this.dstAct = dstAct;
        this.pageNumber = pageNumber;
    }
}
