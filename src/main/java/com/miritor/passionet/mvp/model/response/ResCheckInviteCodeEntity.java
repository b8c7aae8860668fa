package com.miritor.passionet.mvp.model.response;

/**
 * Holds the result of checking an invite code: the inviting user's id, the invite type and the
 * inviter's nickname, all kept as strings.
 */
public class ResCheckInviteCodeEntity {
    private String inviteUserId;
    private String inviteType;
    private String inviteUserNick;

    /**
     * Takes all three values at once; the class has no no-arg constructor, so any code that
     * creates one must supply every field.
     */
    public ResCheckInviteCodeEntity(String inviteUserId, String inviteType, String inviteUserNick) {
        this.inviteUserId = inviteUserId;
        this.inviteType = inviteType;
        this.inviteUserNick = inviteUserNick;
    }

    public String getInviteUserId() {
        return inviteUserId;
    }

    public void setInviteUserId(String inviteUserId) {
        this.inviteUserId = inviteUserId;
    }

    public String getInviteType() {
        return inviteType;
    }

    public void setInviteType(String inviteType) {
        this.inviteType = inviteType;
    }

    public String getInviteUserNick() {
        return inviteUserNick;
    }

    public void setInviteUserNick(String inviteUserNick) {
        this.inviteUserNick = inviteUserNick;
    }

    @Override
    public String toString() {
        // Quotes each value, so a null field prints as the text null between quotes.
        return "ResCheckInviteCodeEntity{" +
                "inviteUserId='" + inviteUserId + '\'' +
                ", inviteType='" + inviteType + '\'' +
                ", inviteUserNick='" + inviteUserNick + '\'' +
                '}';
    }
}
