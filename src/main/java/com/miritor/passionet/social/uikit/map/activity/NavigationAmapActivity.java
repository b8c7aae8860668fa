/*
 * Reads a place from the intent, shows its address and, once the map is ready, drops a titled
 * marker on the point and centres the camera there at zoom 17. The MapView is driven by the
 * forwarded onCreate, onResume, onPause and onDestroy calls, so these overrides must stay in step
 * with the activity's own lifecycle.
 */
package com.miritor.passionet.social.uikit.map.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.miritor.passionet.social.R;

/**
 * Shows a sent place on the map (extras "longitude", "latitude", "address"), opened from a location
 * message or a business card.
 */
public class NavigationAmapActivity extends Activity {

    private MapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_navigation_amap_activity);
        // Missing extras fall back to 0, so an intent without coordinates shows the point at
        // latitude 0, longitude 0.
        double longitude = getIntent().getDoubleExtra("longitude", 0);
        double latitude = getIntent().getDoubleExtra("latitude", 0);
        String address = getIntent().getStringExtra("address");
        ((TextView) findViewById(R.id.navigation_address)).setText(address);
        mapView = (MapView) findViewById(R.id.navigation_map_view);
        // The map view receives onCreate before getMap is asked for a map.
        mapView.onCreate(savedInstanceState);
        AMap map = mapView.getMap();
        if (map != null) {
            // LatLng takes latitude first; when getMap returns null only the address text appears.
            LatLng point = new LatLng(latitude, longitude);
            map.addMarker(new MarkerOptions().position(point).title(address));
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 17));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
