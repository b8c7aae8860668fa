/*
 * Names one team and the list of photo id strings to remove, keeping the list as passed; actType
 * is fixed at 0.
 */
package com.miritor.passionet.social.request;

import java.util.List;

/**
 * 删除照片
 */
public class TeamPhotoDeleteReq {
    public short actType = 0;
    public String teamid;
    public List<String> id;

    public TeamPhotoDeleteReq(String teamid, List<String> id) {
        this.teamid = teamid;
        this.id = id;
    }

}
