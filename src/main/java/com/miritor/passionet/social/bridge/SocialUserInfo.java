/*
 * Holds the signed-in user's social profile as plain public fields: two account ids, nickname,
 * avatar, coordinates and region.
 */
package com.miritor.passionet.social.bridge;

public class SocialUserInfo {
    public String lgAct;

    public String imAct;

    public String nick;

    public String avatar;

    public double lon;

    public double lat;

    public String region;

    /**
     * The labels use lg_act and im_act rather than the Java field names.
     */
    @Override
    public String toString() {
        return "SocialUserInfo{" +
                "lg_act='" + lgAct + '\'' +
                ", im_act='" + imAct + '\'' +
                ", nick='" + nick + '\'' +
                ", avatar='" + avatar + '\'' +
                ", lon=" + lon +
                ", lat=" + lat +
                ", region='" + region + '\'' +
                '}';
    }
}
