/*
 * Runs a single high-accuracy location fix with address lookup through the AMap client and hands
 * error-free results to the caller as a LocationModel. One static client is shared by start and
 * stop, both synchronized on the class, and start always tears down any client still held before
 * building a new one.
 */
package com.miritor.map.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.miritor.map.model.LocationModel;
import com.miritor.passionet.commonsdk.util.LogUtil;

/**
 * Single-shot location with address through the AMap client. Only one request runs at a time: a
 * new start stops the previous one, and stop() ends it (screens call it when they close).
 */
public class LocationHelper {

    public interface LocationCallback {
        void onLocation(LocationModel model);
    }

    private static AMapLocationClient client;

    public static synchronized void start(Context context, final LocationCallback callback) {
        stop();
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        option.setHttpTimeOut(30000);
        try {
            client = new AMapLocationClient(context.getApplicationContext());
        } catch (Exception e) {
            LogUtil.logError("location unavailable: " + e.getMessage());
            // The field is still null from the stop() above, so the callback is never called and a
            // later stop() does nothing.
            return;
        }
        client.setLocationOption(option);
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // A null fix, a non-zero error code or a null callback means no callback at all.
                if (aMapLocation != null && aMapLocation.getErrorCode() == 0 && callback != null) {
                    callback.onLocation(new LocationModel(aMapLocation));
                }
            }
        });
        client.startLocation();
    }

    public static synchronized void stop() {
        if (client != null) {
            client.stopLocation();
            client.onDestroy();
            // Nulling the field after onDestroy makes a repeat stop() a no-op and lets start()
            // build a fresh client.
            client = null;
        }
    }
}
