package com.netease.nim.uikit.common.collection.http.req;

/**
 * Request body for adding a message from a one-to-one chat to the collection.
 */
public class FavoritePersonalReq {

    /**
     * actType : 0
     * nick : substring
     * dstAct : substring
     * msgType : 0
     * content : substring
     * tag : substring
     * msg_id : substring
     */

    public short actType = 0;
    public String nick;
    public String dstAct;
    public byte msgType;
    public String content;
    /**
     * Left null unless the caller sets it, since the constructor does not take a tag.
     */
    public String tag;
    /**
     * The field name stays in snake case because it is written out by name as the request key.
     */
    public String msg_id;

    /**
     * @param nick    发送者昵称
     * @param dstAct  接受者account
     * @param msgType 对应的消息类型/自定义
     * @param content json格式的消息内容
     * @param msg_id  消息id
     */
    public FavoritePersonalReq(String nick, String dstAct, byte msgType, String content, String msg_id) {
        this.nick = nick;
        this.dstAct = dstAct;
        this.msgType = msgType;
        this.content = content;
        this.msg_id = msg_id;
    }

    @Override
    public String toString() {
        return "FavoritePersonalReq{" +
                "actType=" + actType +
                ", nick='" + nick + '\'' +
                ", dstAct='" + dstAct + '\'' +
                ", msgType=" + msgType +
                ", content='" + content + '\'' +
                ", tag='" + tag + '\'' +
                ", msg_id='" + msg_id + '\'' +
                '}';
    }
}
