package com.miritor.passionet.circle.provider.callback;

/**
 * Delivers one location fix as latitude and longitude in degrees, plus address, city and district
 * text.
 */
public interface LocationCallback {
    void onLocationResult(double latitude, double longitude, String address, String city, String district);
}
