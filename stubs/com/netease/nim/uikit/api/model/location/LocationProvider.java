// Stand-in for the NetEase IM UI kit's com.netease.nim.uikit.api.model.location.LocationProvider, in the project's form (picks and shows places).
package com.netease.nim.uikit.api.model.location;

import android.content.Context;

public interface LocationProvider {

    void requestLocation(Context context, Callback callback, String actionKey, String textKey, String locationKey);

    void openMap(Context context, double longitude, double latitude, String address);

    interface Callback {
        void onSuccess(double longitude, double latitude, String address, String title, String extra);
    }
}
