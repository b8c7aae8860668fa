/*
 * Public-field request for adding one team photo. The constructor sets the team id, url, thumb,
 * finger and ratio, while actType stays 0 and the descriptive fields such as photoTime, tags or
 * category stay null unless assigned directly.
 */
package com.miritor.passionet.social.request;

/**
 * 添加照片
 */
public class TeamPhotoAddReq {

    public short actType = 0;
    public String teamid;
    public String url;
    public String thumb;
    public String finger;
    public float ratio;

    public String photoTime;
    public String photoPlace;
    public String author;
    public String tags;
    public String sendAct;
    public String extend;
    public String category;
    public String desc;

    public TeamPhotoAddReq(String teamId, String url, String thumb, String finger, float ratio) {
        this.teamid = teamId;
        this.url = url;
        this.thumb = thumb;
        this.finger = finger;
        this.ratio = ratio;
    }
}
