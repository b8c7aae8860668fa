/*
 * Holds one received friend notice: account, nickname, small icon, memo and receive time, all set
 * by the single five-string constructor.
 */
package com.miritor.passionet.social.response;

public class ReceiveFriendDetailRes {
    private String imAccount;
    private String nick;
    private String smallIcon;
    private String memo;
    private String reciveTime;


    /**
     * All five parameters are strings, so argument order matters: account, nick, icon, memo, then
     * time.
     */
    public ReceiveFriendDetailRes(String imAccount, String nick, String smallIcon, String memo, String reciveTime) {
        this.imAccount = imAccount;
        this.nick = nick;
        this.smallIcon = smallIcon;
        this.memo = memo;
        this.reciveTime = reciveTime;
    }


    /**
     * getIm_act and setIm_act read and write imAccount; the accessor name differs from the field
     * name, so a search by field name alone misses them.
     */
    public String getIm_act() {
        return imAccount;
    }

    public void setIm_act(String imAccount) {
        this.imAccount = imAccount;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    /**
     * This accessor pair reads and writes smallIcon under the name Avator_s.
     */
    public String getAvator_s() {
        return smallIcon;
    }

    public void setAvator_s(String smallIcon) {
        this.smallIcon = smallIcon;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getReciveTime() {
        return reciveTime;
    }

    public void setReciveTime(String reciveTime) {
        this.reciveTime = reciveTime;
    }
}
