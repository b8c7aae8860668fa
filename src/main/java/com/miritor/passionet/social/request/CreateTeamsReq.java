/*
 * Holds the settings for creating a team: name, intro, member ids, join and invite modes, a
 * message, region and coordinates, and several int switches. It can be built empty and filled
 * through the setters, or built in one call through either overload. The two overloads take their
 * arguments in different orders, and only one of them sets intro. toString prints every field
 * except intro.
 */
package com.miritor.passionet.social.request;

import java.util.List;

public class CreateTeamsReq {

    /**
     * actType : 1
     * tname :
     * members : string
     * join_mode : 0
     * invite_mode : 0
     * msg : string
     * region : string
     * lon : 0
     * lat : 0
     * open : 1
     * open_chat : 1
     * group_type : 1
     * mem_agree : 1
     * modify_mode : 1
     */
    private String intro;
    /**
     * Like the other int switches, this field gets no range checks here; any int is stored as
     * given.
     */
    private int actType;
    private String tname;
    /**
     * Stored by reference: a list passed to a constructor or to setMembers is the same object held
     * here.
     */
    private List<String> members;
    private int join_mode;
    private int invite_mode;
    private String msg;
    private String region;
    /**
     * lon and lat are doubles that default to 0.0 when no constructor argument or setter supplies
     * them.
     */
    private double lon;
    private double lat;
    private int open;
    private int open_chat;
    private int group_type;
    private int mem_agree;
    private int modify_mode;

    /**
     * Leaves all ints at 0, lon and lat at 0.0, and all strings and the member list null.
     */
    public CreateTeamsReq() {
    }

    /**
     * This overload takes intro in third position and join_mode and invite_mode after mem_agree,
     * unlike the other overload. Positional int arguments are easy to swap by mistake, so check
     * each one against its parameter name. The intro argument is assigned here.
     */
    public CreateTeamsReq(int actType, String tname, String intro, List<String> members, String msg, String region, double lon, double lat, int open, int open_chat, int group_type, int mem_agree, int join_mode, int invite_mode, int modify_mode) {
        this.actType = actType;
        this.tname = tname;
        this.intro = intro;
        this.members = members;
        this.msg = msg;
        this.region = region;
        this.lon = lon;
        this.lat = lat;
        this.open = open;
        this.open_chat = open_chat;
        this.group_type = group_type;
        this.mem_agree = mem_agree;
        this.join_mode = join_mode;
        this.invite_mode = invite_mode;
        this.modify_mode = modify_mode;
    }

    /**
     * This overload has no intro parameter, so intro stays null. join_mode and invite_mode come
     * right after members here, before msg.
     */
    public CreateTeamsReq(int actType, String tname, List<String> members, int join_mode, int invite_mode, String msg, String region, double lon, double lat, int open, int open_chat, int group_type, int mem_agree, int modify_mode) {
        this.actType = actType;
        this.tname = tname;
        this.members = members;
        this.join_mode = join_mode;
        this.invite_mode = invite_mode;
        this.msg = msg;
        this.region = region;
        this.lon = lon;
        this.lat = lat;
        this.open = open;
        this.open_chat = open_chat;
        this.group_type = group_type;
        this.mem_agree = mem_agree;
        this.modify_mode = modify_mode;
    }

    public int getActType() {
        return actType;
    }

    public void setActType(int actType) {
        this.actType = actType;
    }

    public String getTname() {
        return tname;
    }

    public void setTname(String tname) {
        this.tname = tname;
    }

    /**
     * Returns the stored list itself, so changes made through it also change this request.
     */
    public List<String> getMembers() {
        return members;
    }

    /**
     * Replaces the stored reference; nothing is copied, and null is accepted.
     */
    public void setMembers(List<String> members) {
        this.members = members;
    }

    public int getJoin_mode() {
        return join_mode;
    }

    public void setJoin_mode(int join_mode) {
        this.join_mode = join_mode;
    }

    public int getInvite_mode() {
        return invite_mode;
    }

    public void setInvite_mode(int invite_mode) {
        this.invite_mode = invite_mode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public int getOpen() {
        return open;
    }

    public void setOpen(int open) {
        this.open = open;
    }

    public int getOpen_chat() {
        return open_chat;
    }

    public void setOpen_chat(int open_chat) {
        this.open_chat = open_chat;
    }

    public int getGroup_type() {
        return group_type;
    }

    public void setGroup_type(int group_type) {
        this.group_type = group_type;
    }

    public int getMem_agree() {
        return mem_agree;
    }

    public void setMem_agree(int mem_agree) {
        this.mem_agree = mem_agree;
    }

    public int getModify_mode() {
        return modify_mode;
    }

    public void setModify_mode(int modify_mode) {
        this.modify_mode = modify_mode;
    }

    /**
     * members is printed via List.toString inside quotes, so a list of "u1" and "u2" prints as
     * members='[u1, u2]', and a null list prints as members='null'.
     */
    @Override
    public String toString() {
        return "CreateTeamsReq{" +
                "actType=" + actType +
                ", tname='" + tname + '\'' +
                ", members='" + members + '\'' +
                ", join_mode=" + join_mode +
                ", invite_mode=" + invite_mode +
                ", msg='" + msg + '\'' +
                ", region='" + region + '\'' +
                ", lon=" + lon +
                ", lat=" + lat +
                ", open=" + open +
                ", open_chat=" + open_chat +
                ", group_type=" + group_type +
                ", mem_agree=" + mem_agree +
                ", modify_mode=" + modify_mode +
                '}';
    }
}
