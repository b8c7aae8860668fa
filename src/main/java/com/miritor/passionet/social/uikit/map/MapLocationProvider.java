/*
 * Connects the chat UI's location requests to map screens. requestLocation does nothing unless
 * location permission is already granted. When it is, it starts one of two picker activities and
 * hands it the caller's Callback, so the result comes back through that activity rather than
 * through this class. openMap packs coordinates and an address into an Intent for a navigation
 * screen.
 */
package com.miritor.passionet.social.uikit.map;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.miritor.passionet.commonsdk.util.PermissionUtil;
import com.miritor.passionet.social.uikit.map.activity.LocationAmapActivity;
import com.miritor.passionet.social.uikit.map.activity.NavigationAmapActivity;
import com.miritor.passionet.social.uikit.map.activity.WorkInfoLocationAmapActivity;
import com.netease.nim.uikit.api.model.location.LocationProvider;
import com.netease.nim.uikit.business.session.actions.LocationAction;
import com.netease.nim.uikit.support.permission.MPermission;

/**
 * 定位提供者
 */
public class MapLocationProvider implements LocationProvider {
    private static final int LOCATION_REQUEST_CODE = 100;
    private final String[] locationPermissions = new String[] {
            Manifest.permission.ACCESS_COARSE_LOCATION,// 模糊定位(基站定位)
            Manifest.permission.ACCESS_FINE_LOCATION,// GPS精确定位
    };

    @Override
    public void requestLocation(Context context, final Callback callback,String actionKey,String textKey,String locationKey) {
        // Without permission the callback is never passed on, so it is never called. The
        // permission dialog appears only for an Activity context; any other context returns
        // silently.
        if (!LocationHelper.hasLocationPermission(context)) {
            if (context instanceof Activity) {
                PermissionUtil.showPermissionDialog((Activity)context);
            }
            return;
        }
        // The plain picker is chosen only when actionKey equals LocationAction's simple name,
        // "LocationAction". Any other value, including null, opens the work-info picker with all
        // three keys.
        if(TextUtils.equals(LocationAction.class.getSimpleName(),actionKey)){
            LocationAmapActivity.start(context,callback);
        }else{
            WorkInfoLocationAmapActivity.start(context,  callback, actionKey,textKey,locationKey);
        }

    }

    private void requestLocationPermissions(Activity activity) {
        MPermission.printMPermissionResult(true, activity, locationPermissions);
        MPermission.with(activity)
                .setRequestCode(LOCATION_REQUEST_CODE)
                .permissions(locationPermissions)
                .request();
    }

    @Override
    public void openMap(Context context, double longitude, double latitude, String address) {
        // The extras use the keys "longitude", "latitude" and "address", and the navigation
        // activity must read these same names.
        Intent navigation = new Intent(context, NavigationAmapActivity.class);
        navigation.putExtra("longitude", longitude);
        navigation.putExtra("latitude", latitude);
        navigation.putExtra("address", address);
        context.startActivity(navigation);
    }
}
