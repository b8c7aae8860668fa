/*
 * Reads the active network from the system connectivity service and reduces it to a simple view.
 * isNetworkConnected gives a yes/no answer, and getNetworkInfo maps the platform's connection type
 * onto the NetworkType enum. Both go through activeInfo, which yields null when the service or an
 * active network is missing.
 */
package com.miritor.passionet.commonsdk.netListener;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reads the connection state from the ConnectivityManager.
 */
public class NetworkUtils {

    /**
     * The active connection as read at one moment: its kind and type name ("WIFI", "MOBILE"...).
     */
    public static class NetInfo {
        public final NetStateInfo.NetworkType type;
        public final String typeName;

        public NetInfo(NetStateInfo.NetworkType type, String typeName) {
            this.type = type;
            this.typeName = typeName;
        }
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * The active connection, or a NONE info when there is none.
     */
    public static NetInfo getNetworkInfo(Context context) {
        NetworkInfo info = activeInfo(context);
        // A network that exists but is not connected, for example while still connecting, counts
        // as NONE with an empty type name, matching isNetworkConnected returning false.
        if (info == null || !info.isConnected()) {
            return new NetInfo(NetStateInfo.NetworkType.NONE, "");
        }
        NetStateInfo.NetworkType type;
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                type = NetStateInfo.NetworkType.WIFI;
                break;
            case ConnectivityManager.TYPE_MOBILE:
                type = NetStateInfo.NetworkType.MOBILE;
                break;
            case ConnectivityManager.TYPE_ETHERNET:
                type = NetStateInfo.NetworkType.ETHERNET;
                break;
            // Any other platform type, such as VPN or Bluetooth, becomes OTHER, while typeName
            // still carries the platform's own name for it.
            default:
                type = NetStateInfo.NetworkType.OTHER;
                break;
        }
        return new NetInfo(type, info.getTypeName());
    }

    /**
     * getActiveNetworkInfo and NetworkInfo are deprecated in the platform API, hence the
     * suppressed warning.
     */
    @SuppressWarnings("deprecation")
    private static NetworkInfo activeInfo(Context context) {
        // Looks the service up on the application context, so callers may pass any Context,
        // including an Activity.
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
