package com.miritor.passionet.commonsdk.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.SimpleArrayMap;

import com.miritor.passionet.commonsdk.dialog.PermissionHintDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Permission helpers; the boolean results mean "already granted", and false means a request dialog
 * was started.
 */
public class PermissionUtil {
    public final static int REQUEST_CODE_1 = 1;
    public final static int REQUEST_CODE_2 = 2;
    public final static int REQUEST_CODE_3 = 3;
    public final static int REQUEST_CODE_4 = 4;
    public final static int REQUEST_CODE_5 = 5;


    /**
     * Permissions that exist only from a given API level; permissions not listed count as
     * supported on every level.
     */
    private static final SimpleArrayMap<String, Integer> PERMISSION_MIN_SDK =
            new SimpleArrayMap<String, Integer>(8);

    static {
        PERMISSION_MIN_SDK.put(
                "com.android.voicemail.permission.ADD_VOICEMAIL",
                Build.VERSION_CODES.ICE_CREAM_SANDWICH /* 14 */);
        PERMISSION_MIN_SDK.put(
                "android.permission.BODY_SENSORS",
                Build.VERSION_CODES.KITKAT_WATCH /* 20 */);
        PERMISSION_MIN_SDK.put(
                "android.permission.READ_CALL_LOG",
                Build.VERSION_CODES.JELLY_BEAN /* 16 */);
        PERMISSION_MIN_SDK.put(
                "android.permission.READ_EXTERNAL_STORAGE",
                Build.VERSION_CODES.JELLY_BEAN /* 16 */);
        PERMISSION_MIN_SDK.put(
                "android.permission.USE_SIP",
                Build.VERSION_CODES.GINGERBREAD /* 9 */);
        PERMISSION_MIN_SDK.put(
                "android.permission.WRITE_CALL_LOG",
                Build.VERSION_CODES.JELLY_BEAN /* 16 */);
        PERMISSION_MIN_SDK.put(
                "android.permission.SYSTEM_ALERT_WINDOW",
                Build.VERSION_CODES.M /* 23 */);
        PERMISSION_MIN_SDK.put(
                "android.permission.WRITE_SETTINGS",
                Build.VERSION_CODES.M /* 23 */);
    }

    /**
     * Returns {@code true} if the permission has no minimum sdk or the current sdk
     * is at least that minimum.
     */
    private static boolean isSdkSupported(String permission) {
        final Integer minimumSdkVersion = PERMISSION_MIN_SDK.get(permission);
        if (minimumSdkVersion == null || Build.VERSION.SDK_INT >= minimumSdkVersion) {
            return true;
        }

        return false;
    }

    /**
     * 检查相机权限
     * @param activity
     * @param requestCode 请求码
     * @return
     */
    public static boolean requestCamera(Activity activity, int requestCode){
        // CAMERA is not in the table, so this check always passes.
        if (!isSdkSupported(Manifest.permission.CAMERA)) {//当前SDK不支持 返回false
            return false;
        }
        return requestPermission(activity, Manifest.permission.CAMERA, requestCode);//授权回来回调onRequestPermissionsResult
    }

    /**
     * 定位权限
     *
     * @param activity
     * @param requestCode
     * @return
     */
    public static boolean requestLocation(Activity activity, int requestCode){
        // Only the permissions still denied are requested, and the result arrives in
        // onRequestPermissionsResult with this requestCode.
        return requestPermissions(activity,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                requestCode);
    }

    /**
     * 读写手机存储权限
     *
     * @param activity
     * @param requestCode
     * @return
     */
    public static boolean requestStorage(Activity activity, int requestCode){
        return requestPermissions(activity,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                requestCode);
    }


    /**
     * Returns {@code true} if the permission is granted. {@link Manifest.permission}
     */
    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Requests specified permission from user. If permission is not granted,
     * {@link Activity#onRequestPermissionsResult(int, String[], int[])} method will be called
     * with the denied permission and request code specified in this method.
     */
    public static boolean requestPermission(
            Activity activity, String permission, int requestCode) {
        // Returns false right after starting the request; the grant result comes asynchronously,
        // not from this call.
        if (!hasPermission(activity, permission)) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
            return false;
        }
        return true;
    }

    /**
     * Requests specified permissions from user. If the permission is not granted,
     * {@link Activity#onRequestPermissionsResult(int, String[], int[])} method will be called
     * with the denied permissions and request code specified in this method.
     */
    public static boolean requestPermissions(
            Activity activity, String[] permissions, int requestCode) {
        List<String> deniedPermissions = findDeniedPermissions(activity, permissions);
        // An empty permissions array counts as all granted, and no dialog is shown.
        if (deniedPermissions.size() == 0) {
            return true;
        } else {
            requestPermissionList(activity, deniedPermissions, requestCode);
            return false;
        }
    }

    private static void requestPermissionList(Activity activity, List<String> permissions,
                                              int requestCode) {
        String[] permissionArray = permissions.toArray(new String[permissions.size()]);

        requestPermissionArray(activity, permissionArray, requestCode);
    }

    public static void requestPermissionArray(
            Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Keeps input order; a duplicate entry that is denied appears twice.
     */
    public static List<String> findDeniedPermissions(Context context, String[] permissions) {
        List<String> deniedPermissions = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (!hasPermission(context, permission)) {
                deniedPermissions.add(permission);
            }
        }

        return deniedPermissions;
    }

    public static boolean isAllGranted(int[] grantResults) {
        // An empty array, which the system reports when the request was cancelled, counts as not
        // granted.
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns {code true} if the all of the request permissions are granted.
     * {@link Manifest.permission}
     */
    public static boolean hasAllPermissions(Context context, String[] permissions) {
        return findDeniedPermissions(context, permissions).size() == 0;
    }

    /*
     * Location permission: checked, asked for, and the hint that leads to the app's settings.
     */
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
