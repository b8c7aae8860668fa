// Stand-in for the NetEase IM UI kit's com.netease.nim.uikit.support.permission.MPermission: asks for runtime permissions the activity doesn't hold yet.
package com.netease.nim.uikit.support.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MPermission {

    private final Activity activity;
    private int requestCode;
    private String[] permissions = new String[0];

    private MPermission(Activity activity) {
        this.activity = activity;
    }

    public static MPermission with(Activity activity) {
        return new MPermission(activity);
    }

    public MPermission setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public MPermission permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /** Asks for the missing ones (the answer reaches the activity's onRequestPermissionsResult). */
    public void request() {
        List<String> missing = denied(activity, permissions);
        // With nothing missing, no answer reaches the activity at all, unlike the kit's
        // MPermission, which then calls the activity's granted handler at once.
        if (!missing.isEmpty()) {
            activity.requestPermissions(missing.toArray(new String[0]), requestCode);
        }
    }

    /** Logs which of the permissions are missing (only when asked to). */
    public static void printMPermissionResult(boolean preRequest, Activity activity, String[] permissions) {
        if (preRequest) {
            Log.d("MPermission", "missing permissions: " + denied(activity, permissions));
        }
    }

    private static List<String> denied(Activity activity, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        return missing;
    }
}
