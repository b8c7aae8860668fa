package com.netease.nim.uikit.common.collection.http.req;

/**
 * Request body for adding a message from a team chat; same shape as the personal request but keyed
 * by team.
 */
public class FavoriteTeamSessionReq {

    /**
     * actType : substring
     * tname : substring
     * teamid : substring
     * msgType : substring
     * content : substring
     * tag : substring
     * msg_id : substring
     */

    public short actType = 0;
    /**
     * The team name is sent with the request along with its id.
     */
    public String tname;
    public String teamid;
    public byte msgType;
    public String content;
    /**
     * Not set by the constructor, so it is null unless assigned.
     */
    public String tag;
    public String msg_id;

    /**
     * @param tname   群名称
     * @param teamid  群id
     * @param msgType 消息类型
     * @param content json格式的消息内容
     * @param msg_id  消息id
     */
    public FavoriteTeamSessionReq(String tname, String teamid, byte msgType, String content, String msg_id) {
        this.tname = tname;
        this.teamid = teamid;
        this.msgType = msgType;
        this.content = content;
        this.msg_id = msg_id;
    }
}
