/*
 * Asks the system for the permissions LocationService put in the launching intent, folds the
 * outcome into one boolean and restarts that service with it. onCreate either answers at once or
 * starts the request, onRequestPermissionsResult gathers the grant codes, and sendResult alone
 * talks to the service and closes the activity.
 */
package com.miritor.map.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.miritor.map.service.LocationService;

/**
 * Asks for the permissions LocationService passes in "permissions" and reports the outcome back to
 * the service as TYPE_PERMISSIONS_RESULT.
 */
public class ApplyPermissionsActivity extends Activity {

    private static final int REQUEST_PERMISSIONS = 0xa3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra("permissions");
        if (permissions == null || permissions.length == 0) {
            // An absent or empty list counts as granted without asking.
            sendResult(true);
        } else {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts true only if codes came back, so an empty result, as on a cancelled request,
        // gives false; [GRANTED, DENIED] ends false after the second &=.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        sendResult(granted);
    }

    private void sendResult(boolean granted) {
        Intent intent = new Intent(this, LocationService.class);
        intent.putExtra(LocationService.EXTRA_TYPE, LocationService.TYPE_PERMISSIONS_RESULT);
        intent.putExtra(LocationService.EXTRA_PERMISSIONS_RESULT, granted);
        startService(intent);
        finish();
    }
}
