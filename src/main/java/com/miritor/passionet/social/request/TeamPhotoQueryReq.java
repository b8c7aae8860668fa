/*
 * Asks for one photo of a team by its numeric id, adding these fields to whatever BaseReq carries;
 * actType starts at 0.
 */
package com.miritor.passionet.social.request;

import com.miritor.passionet.commonsdk.http.req.BaseReq;

/**
 * 获取照片信息
 */
public class TeamPhotoQueryReq extends BaseReq {
    public short actType = 0;
    public String teamid;
    public long id;

    public TeamPhotoQueryReq(String teamid, long id) {
        this.teamid = teamid;
        this.id = id;
    }
}
