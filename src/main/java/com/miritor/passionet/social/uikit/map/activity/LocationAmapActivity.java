/*
 * Starts the place picker for a chat location message; it keeps no state and only forwards the
 * context and the callback, which later receives the chosen place.
 */
package com.miritor.passionet.social.uikit.map.activity;

import android.content.Context;

import com.netease.nim.uikit.api.model.location.LocationProvider;
import com.netease.nim.uikit.business.session.actions.LocationAction;

/**
 * The place picker of the chat's location action: the work-info map picker in its "send" form
 * (classType LocationAction), starting at the user's own position.
 */
public class LocationAmapActivity {

    public static void start(Context context, LocationProvider.Callback callback) {
        WorkInfoLocationAmapActivity.start(context, callback, LocationAction.class.getSimpleName(), null, null);
    }
}
