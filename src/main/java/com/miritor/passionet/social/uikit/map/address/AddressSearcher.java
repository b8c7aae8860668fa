/*
 * Turns a latitude and longitude into a LocationInfo filled with the formatted address, the city
 * and the first nearby place's title. Each search installs a fresh callback on the one shared
 * GeocodeSearch and starts an asynchronous query, so the listener is called later, once per
 * answer. When the GeocodeSearch could not be built, the listener is called at once with
 * coordinates only.
 */
package com.miritor.passionet.social.uikit.map.address;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.miritor.passionet.social.uikit.map.model.LocationInfo;

/**
 * Looks up the address of a point (AMap reverse geocoding) and hands the listener a LocationInfo for
 * exactly the point asked for; without an answer the info carries no address.
 */
public class AddressSearcher {

    public interface AddressListener {
        void onAddressResult(LocationInfo info);
    }

    private final GeocodeSearch geocodeSearch;
    private final AddressListener listener;

    /**
     * Construction failures are swallowed: geocodeSearch stays null and every later search answers
     * synchronously without an address.
     */
    public AddressSearcher(Context context, AddressListener listener) {
        this.listener = listener;
        GeocodeSearch search = null;
        try {
            search = new GeocodeSearch(context);
        } catch (Exception e) {
            search = null;
        }
        geocodeSearch = search;
    }

    public void search(final double latitude, final double longitude) {
        final LocationInfo info = new LocationInfo(latitude, longitude);
        if (geocodeSearch == null) {
            listener.onAddressResult(info);
            return;
        }
        // Replacing the callback means that with two searches in flight both answers reach the
        // latest one, which is why the answer's own query point is used below so each result keeps
        // the coordinates it was asked for.
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int code) {
                LocationInfo target = info;
                if (result != null && result.getRegeocodeQuery() != null && result.getRegeocodeQuery().getPoint() != null) {
                    LatLonPoint point = result.getRegeocodeQuery().getPoint();
                    target = new LocationInfo(point.getLatitude(), point.getLongitude());
                }
                // Any failure code or empty result still reaches the listener, carrying the
                // coordinates with address, city and title left unset.
                if (code == AMapException.CODE_AMAP_SUCCESS && result != null && result.getRegeocodeAddress() != null) {
                    RegeocodeAddress address = result.getRegeocodeAddress();
                    target.setAddress(address.getFormatAddress());
                    target.setCity(address.getCity());
                    if (address.getPois() != null && !address.getPois().isEmpty()) {
                        target.setAddressTitle(address.getPois().get(0).getTitle());
                    }
                }
                listener.onAddressResult(target);
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int code) {
            }
        });
        // 200 is the search radius around the point, and the point is given in AMap coordinates.
        geocodeSearch.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(latitude, longitude), 200, GeocodeSearch.AMAP));
    }
}
