package com.miritor.passionet.mvp.model.response;

/**
 * Carries a generated invite code with its type, a share link, a QR image link, two amount values
 * and an expiration. Every value is stored as given and returned unchanged, with no parsing or
 * checks.
 */
public class ResGenerateInviteCodeEntity {
    private String inviteCode;
    /**
     * An int here, while ResCheckInviteCodeEntity stores its invite type as a String, so code that
     * moves a value between the two must convert it.
     */
    private int inviteType;
    private String inviteUrl;
    private String qrCodeUrl;
    /**
     * Both amounts are strings, so a caller that compares curAmount with maxAmount must parse them
     * first; nothing here enforces a limit.
     */
    private String maxAmount;
    private String curAmount;
    /**
     * Kept as raw text; this class never parses it or checks its format.
     */
    private String expiration;

    /**
     * The five String parameters after inviteType share one type, so passing them in the wrong
     * order still compiles but stores values in the wrong fields.
     */
    public ResGenerateInviteCodeEntity(String inviteCode, int inviteType, String inviteUrl, String qrCodeUrl, String maxAmount, String curAmount, String expiration) {
        this.inviteCode = inviteCode;
        this.inviteType = inviteType;
        this.inviteUrl = inviteUrl;
        this.qrCodeUrl = qrCodeUrl;
        this.maxAmount = maxAmount;
        this.curAmount = curAmount;
        this.expiration = expiration;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public int getInviteType() {
        return inviteType;
    }

    public void setInviteType(int inviteType) {
        this.inviteType = inviteType;
    }

    public String getInviteUrl() {
        return inviteUrl;
    }

    public void setInviteUrl(String inviteUrl) {
        this.inviteUrl = inviteUrl;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }

    public String getMaxAmount() {
        return maxAmount;
    }

    public void setMaxAmount(String maxAmount) {
        this.maxAmount = maxAmount;
    }

    public String getCurAmount() {
        return curAmount;
    }

    public void setCurAmount(String curAmount) {
        this.curAmount = curAmount;
    }

    public String getExpiration() {
        return expiration;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    @Override
    public String toString() {
        // inviteType prints without quotes as a number, and every String field prints quoted.
        return "ResGenerateInviteCodeEntity{" +
                "inviteCode='" + inviteCode + '\'' +
                ", inviteType=" + inviteType +
                ", inviteUrl='" + inviteUrl + '\'' +
                ", qrCodeUrl='" + qrCodeUrl + '\'' +
                ", maxAmount='" + maxAmount + '\'' +
                ", curAmount='" + curAmount + '\'' +
                ", expiration='" + expiration + '\'' +
                '}';
    }
}
