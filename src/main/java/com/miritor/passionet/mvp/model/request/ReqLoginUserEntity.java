/*
 * Request body for the password log-in. The constructor fills every field except countryCode,
 * which stays null unless its setter is called. No field can be read back, so the fields only
 * carry data into the request.
 */
package com.miritor.passionet.mvp.model.request;

/**
 * Password log-in (user/auth): account (phone) and password plus the device it comes from.
 */
public class ReqLoginUserEntity {
    private String account;
    private String password;
    private String deviceToken;
    private String appVersion;
    private String platform;
    private String osVersion;
    private String deviceModel;
    /**
     * Latitude and the field spelled longtitude are primitive doubles, so an unknown position is
     * 0.0 rather than null.
     */
    private double latitude;
    private double longtitude;
    private String location;
    private String countryCode;

    public ReqLoginUserEntity(String account, String password, String deviceToken, String appVersion, String platform, String osVersion, String deviceModel, double latitude, double longtitude, String location) {
        this.account = account;
        this.password = password;
        this.deviceToken = deviceToken;
        this.appVersion = appVersion;
        this.platform = platform;
        this.osVersion = osVersion;
        this.deviceModel = deviceModel;
        this.latitude = latitude;
        this.longtitude = longtitude;
        this.location = location;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
