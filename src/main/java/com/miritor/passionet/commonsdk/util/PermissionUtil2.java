package com.miritor.passionet.commonsdk.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.miritor.passionet.commonsdk.dialog.PermissionHintDialog;

import java.util.ArrayList;

/**
 * Location permission: checked, asked for, and the hint that leads to the app's settings.
 */
public class PermissionUtil2 {
    public static final int REQUEST_CODE_LOCATION = PermissionUtil.REQUEST_CODE_3;

    /**
     * True when location may be read; otherwise asks the system for it and returns false, the
     * answer coming to the activity's onRequestPermissionsResult.
     */
    public static boolean checkLocationPermission(Activity activity) {
        if (PermissionUtil.hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                || PermissionUtil.hasPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return true;
        }
        PermissionUtil.requestLocation(activity, REQUEST_CODE_LOCATION);
        return false;
    }

    /**
     * Shows the permission hint for location; its confirm button opens the app's settings page.
     */
    public static void showPermissionDialog(final Activity activity) {
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        PermissionHintDialog.showPermissionHint(activity, permissions, new PermissionHintDialog.ExecuteListener() {
            @Override
            public void onExecute() {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
