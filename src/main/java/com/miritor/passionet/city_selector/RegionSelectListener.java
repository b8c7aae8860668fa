/*
 * Receives the region a selector reports as chosen, along with its level.
 */
package com.miritor.passionet.city_selector;

import com.miritor.passionet.mvp.model.response.ResGetRegion;

public interface RegionSelectListener {

    void onRegionSelected(AddressSelector selector, ResGetRegion region, int level);

}
