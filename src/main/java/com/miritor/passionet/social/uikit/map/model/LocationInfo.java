/*
 * Value object holding a place's fixed coordinates and the mutable address fields that a
 * reverse-geocoding lookup fills in after construction; isValid and hasAddress check each half
 * separately.
 */
package com.miritor.passionet.social.uikit.map.model;

import android.text.TextUtils;

/**
 * A place: its coordinates and, once looked up, its address (street, name of the place, city).
 */
public class LocationInfo {

    private final double latitude;
    private final double longitude;
    private String address;
    private String addressTitle;
    private String city;

    public LocationInfo(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressTitle() {
        return addressTitle;
    }

    public void setAddressTitle(String addressTitle) {
        this.addressTitle = addressTitle;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /** Coordinates inside the valid ranges. */
    public boolean isValid() {
        // The exact point 0,0 counts as invalid too, so coordinates that were never set, such as
        // intent extras defaulting to 0, are rejected.
        return latitude >= -90 && latitude <= 90 && longitude >= -180 && longitude <= 180
                && !(latitude == 0 && longitude == 0);
    }

    /**
     * False for both null and empty text.
     */
    public boolean hasAddress() {
        return !TextUtils.isEmpty(address);
    }

    /** The address with the place's name after it, when it has one. */
    public String getFullAddress() {
        // A missing title returns the address as it is, and so does an address already ending in
        // the title, which avoids doubling it; otherwise the two are joined with no separator, so
        // "No. 5 Road" and "Park" give "No. 5 RoadPark".
        if (TextUtils.isEmpty(addressTitle) || (address != null && address.endsWith(addressTitle))) {
            return address;
        }
        return address + addressTitle;
    }
}
