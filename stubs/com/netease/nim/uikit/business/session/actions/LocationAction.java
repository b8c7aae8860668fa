// Stand-in for the NetEase IM UI kit's com.netease.nim.uikit.business.session.actions.LocationAction: picks a place through the LocationProvider and sends it as the project's location message.
package com.netease.nim.uikit.business.session.actions;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.model.location.LocationProvider;
import com.netease.nim.uikit.business.customchat.CustomChatBuilder;
import com.netease.nim.uikit.common.location.LocationModel;
import com.netease.nim.uikit.impl.NimUIKitImpl;

public class LocationAction extends BaseAction {

    public LocationAction() {
        super(R.drawable.chat_action_location, R.string.chat_input_panel_location);
    }

    @Override
    public void onClick() {
        if (NimUIKitImpl.getLocationProvider() == null) {
            return;
        }
        NimUIKitImpl.getLocationProvider().requestLocation(getActivity(), new LocationProvider.Callback() {
            @Override
            public void onSuccess(double longitude, double latitude, String address, String title, String imageUrl) {
                LocationModel model = new LocationModel(longitude, latitude, address, title, imageUrl);
                sendMessage(CustomChatBuilder.createLocationMessage(getAccount(), getSessionType(), model));
            }
        }, LocationAction.class.getSimpleName(), null, null);
    }
}
