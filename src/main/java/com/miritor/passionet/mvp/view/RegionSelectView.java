/*
 * Callbacks for picking a region on three levels: regions, cities and districts. Each level's list
 * arrives with an AddressSelector. The rest are loading, error, cancel and empty-result signals.
 */
package com.miritor.passionet.mvp.view;

import com.miritor.passionet.city_selector.AddressSelector;
import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.mvp.model.response.ResGetRegion;

import java.util.ArrayList;

public interface RegionSelectView extends BaseView {

    void showLoading();

    void hideLoading();

    void showError(String message);

    void showRegions(ArrayList<ResGetRegion> regions, AddressSelector addressSelector);

    void showCities(ArrayList<ResGetRegion> regions, AddressSelector addressSelector);

    void showDistricts(ArrayList<ResGetRegion> regions, AddressSelector addressSelector);

    void onRegionCancel();

    void onRegionsEmpty();
}
