// Stand-in for the project's UI kit class com.netease.nim.uikit.common.location.LocationModel (a picked place).
package com.netease.nim.uikit.common.location;

public class LocationModel {

    private double locationLat;
    private double locationLon;
    private String locationTitle;
    private String locationContent;
    private String imageUrl;

    public LocationModel(double locationLon, double locationLat, String locationContent, String locationTitle, String imageUrl) {
        this.locationLon = locationLon;
        this.locationLat = locationLat;
        this.locationContent = locationContent;
        this.locationTitle = locationTitle;
        this.imageUrl = imageUrl;
    }

    public double getLocationLat() {
        return locationLat;
    }

    public double getLocationLon() {
        return locationLon;
    }

    public String getLocationTitle() {
        return locationTitle;
    }

    public String getLocationContent() {
        return locationContent;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
