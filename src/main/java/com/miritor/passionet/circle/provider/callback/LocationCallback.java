/*
 * Receives the result of CircleProvider.startLocation: coordinates, address, title and extra.
 */
package com.miritor.passionet.circle.provider.callback;

public interface LocationCallback {
    void onLocationResult(double longitude, double latitude, String address, String title, String extra);
}
