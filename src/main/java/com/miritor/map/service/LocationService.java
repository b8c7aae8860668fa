package com.miritor.map.service;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.miritor.map.activity.ApplyPermissionsActivity;
import com.miritor.passionet.commonsdk.util.LoginPrefs;
import com.miritor.passionet.commonsdk.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Started with an EXTRA_TYPE extra: TYPE_LOCATION checks permissions and may open
 * ApplyPermissionsActivity, which is expected to send TYPE_PERMISSIONS_RESULT back here.
 */
public class LocationService extends Service {

    public static final int TYPE_LOCATION = 0xa1;
    public static final int TYPE_PERMISSIONS_RESULT = 0xa2;

    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_PERMISSIONS_RESULT = "apply_permissions_result";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LoginPrefs.init(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (null != intent) {
            // A missing extra counts as a location request, so starting the service with a bare
            // intent begins the permission check.
            int type = intent.getIntExtra(EXTRA_TYPE, TYPE_LOCATION);
            LogUtil.logVerbose("type=" + type);
            switch (type) {
                case TYPE_LOCATION:
                    checkPermissions();
                    break;
                case TYPE_PERMISSIONS_RESULT:
                    boolean granted = intent.getBooleanExtra(EXTRA_PERMISSIONS_RESULT, false);
                    LogUtil.logInfo("permissionsGranted=" + granted);
                    // Location is started whether or not the permissions were granted; the granted
                    // flag is only logged.
                    startLocation();
                    break;
            }
        }
        // A null intent, which can arrive when the system restarts the service, skips both
        // branches.
        return super.onStartCommand(intent, flags, startId);
    }

    private void checkPermissions() {
        List<String> permissions = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION
        ) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION
        ) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (!permissions.isEmpty()) {
            Intent intent = new Intent(this, ApplyPermissionsActivity.class);
            // NEW_TASK is needed because a Service has no activity task to start into.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Only the permissions still missing are passed on, so a user who has granted one is
            // asked only for the other.
            intent.putExtra("permissions",
                    permissions.toArray(new String[permissions.size()]));
            startActivity(intent);
        } else {
            startLocation();
        }
    }

    private void startLocation() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        // 设置定位模式为高精度模式
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置为单次定位
        option.setOnceLocation(true);
        // 设置返回逆地理地址信息
        option.setNeedAddress(true);
        // 设置允许模拟位置
        option.setMockEnable(true);
        // 设置网络请求超时时间为30秒
        option.setHttpTimeOut(30000);
        // A new client is built on every call and never stored, so repeated requests each create
        // their own single-shot client.
        AMapLocationClient locationClient = new AMapLocationClient(getApplicationContext());
        locationClient.setLocationListener(new LocationListener());
        locationClient.setLocationOption(option);
        // Stopping before starting makes sure the client begins a fresh request.
        locationClient.stopLocation();
        locationClient.startLocation();
        LogUtil.logVerbose("start location time=" + System.currentTimeMillis());
    }

    private class LocationListener implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            LogUtil.logVerbose("aMapLocation=" + aMapLocation + ", end location time=" + System.currentTimeMillis());
            // An error code of 0 is the success case; failed or null results leave the stored
            // values untouched.
            if (null != aMapLocation && 0 == aMapLocation.getErrorCode()) {
                // Coordinates are narrowed to float before storage, which keeps about seven
                // significant digits.
                float latitude = (float) aMapLocation.getLatitude();
                float longitude = (float) aMapLocation.getLongitude();
                String cityCode = aMapLocation.getCityCode();
                String addressCode = aMapLocation.getAdCode();
                LogUtil.logInfo("latitude=" + latitude + ", longitude=" + longitude + ", cityCode=" + cityCode + ", adCode=" + addressCode);
                // The keys are read by others through LoginPrefs, so they must stay unchanged.
                LoginPrefs.putValue("latitude", latitude);
                LoginPrefs.putValue("longitude", longitude);
                LoginPrefs.putValue("cityCode", cityCode);
                LoginPrefs.putValue("addressCode", addressCode);
            }
        }
    }
}
