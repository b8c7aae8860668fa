/*
 * Wraps one AMap location fix and reads latitude, longitude and ad code straight from it on each
 * call.
 */
package com.miritor.map.model;

import com.amap.api.location.AMapLocation;

/**
 * One location fix as LocationHelper hands it out: the AMap result and its main values.
 */
public class LocationModel {

    private final AMapLocation location;

    /**
     * No null check: a model built with null throws NullPointerException from every getter but
     * getLocation.
     */
    public LocationModel(AMapLocation location) {
        this.location = location;
    }

    public AMapLocation getLocation() {
        return location;
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    public String getAdCode() {
        return location.getAdCode();
    }
}
