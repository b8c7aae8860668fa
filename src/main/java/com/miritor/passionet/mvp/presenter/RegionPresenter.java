/*
 * Fetches region lists for an AddressSelector at three levels: the country-level list, the child
 * regions of a chosen region, and the regions under a parent id and type. Each method first calls
 * showLoading, builds a RegionApi service from Config's base URL and bearer token, and enqueues
 * the request. On success it calls hideLoading and then hands the list, together with the same
 * selector, to a view method. Only success is overridden in all three loaders.
 */
package com.miritor.passionet.mvp.presenter;

import com.miritor.passionet.Config;
import com.miritor.passionet.city_selector.AddressSelector;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.mvp.model.response.ResGetRegion;
import com.miritor.passionet.mvp.view.RegionSelectView;
import com.miritor.passionet.network.api.RegionApi;

import java.util.ArrayList;

import retrofit2.Call;

/*
 *  @描述：城市 区域 三级联动
 */
public class RegionPresenter extends BasePresenter<RegionSelectView> {

    /**
     * The selector is captured by the callback and returned with the data, so each response fills
     * the picker that asked for it.
     */
    public void loadRegionsByCountry(AddressSelector selector) {
        ifViewAttached(new ViewAction<RegionSelectView>() {
            @Override
            public void run(RegionSelectView view) { view.showLoading(); }
        });

        RegionApi api = ApiClient.createService(Config.getInstance().getBaseUrl(),
                                                Config.getInstance().bearer,
                                                RegionApi.class);

        // No region id is sent; the request uses only Config's country endpoint value.
        Call<ResponseBody<ArrayList<ResGetRegion>>> callRegion = api.getRegions(Config.getInstance().country);

        callRegion.enqueue(new BaseCallback<ArrayList<ResGetRegion>>() {
            @Override
            public void onSuccess(final ResponseBody<ArrayList<ResGetRegion>> body) {

                // The list update is wrapped in a second ifViewAttached inside the first, so
                // showCities runs after hideLoading.
                ifViewAttached(new ViewAction<RegionSelectView>() {
                    @Override
                    public void run(RegionSelectView view) {
                        view.hideLoading();

                        ifViewAttached(new ViewAction<RegionSelectView>() {
                            @Override
                            public void run(RegionSelectView view) {
                                view.showCities(body.data, selector);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Loads the regions under region through getRegionsByCountry with Config's region endpoint
     * value and sends the result to showDistricts. level is accepted but not sent.
     */
    public void loadChildRegions(int region,
                                 int level,
                                 AddressSelector selector) {

        ifViewAttached(new ViewAction<RegionSelectView>() {
            @Override
            public void run(RegionSelectView view) { view.showLoading(); }
        });

        RegionApi api = ApiClient.createService(Config.getInstance().getBaseUrl(),
                                                Config.getInstance().bearer,
                                                RegionApi.class);

        // Both child loaders use the same Config.region endpoint value and differ only in the API
        // method and its arguments.
        Call<ResponseBody<ArrayList<ResGetRegion>>> call = api.getRegionsByCountry(Config.getInstance().region, region);

        call.enqueue(new BaseCallback<ArrayList<ResGetRegion>>() {
            @Override
            public void onSuccess(final ResponseBody<ArrayList<ResGetRegion>> body) {

                ifViewAttached(new ViewAction<RegionSelectView>() {
                    @Override
                    public void run(RegionSelectView view) {
                        view.hideLoading();

                        ifViewAttached(new ViewAction<RegionSelectView>() {
                            @Override
                            public void run(RegionSelectView view) {
                                view.showDistricts(body.data, selector);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Sends id and type to getRegionsByParent with Config's region endpoint value and passes the
     * result to showRegions. The three loaders therefore feed showCities, showDistricts and
     * showRegions respectively.
     */
    public void loadDistricts(int id,
                              int type,
                              AddressSelector addressSelector) {
        ifViewAttached(new ViewAction<RegionSelectView>() {
            @Override
            public void run(RegionSelectView view) { view.showLoading(); }
        });

        RegionApi api = ApiClient.createService(Config.getInstance().getBaseUrl(),
                                                Config.getInstance().bearer,
                                                RegionApi.class);

        Call<ResponseBody<ArrayList<ResGetRegion>>> call = api.getRegionsByParent(Config.getInstance().region, id, type);

        call.enqueue(new BaseCallback<ArrayList<ResGetRegion>>() {
            @Override
            public void onSuccess(final ResponseBody<ArrayList<ResGetRegion>> body) {

                // Same order as the other two loaders: hideLoading first, then showRegions in a
                // nested action.
                ifViewAttached(new ViewAction<RegionSelectView>() {
                    @Override
                    public void run(RegionSelectView view) {
                        view.hideLoading();

                        ifViewAttached(new ViewAction<RegionSelectView>() {
                            @Override
                            public void run(RegionSelectView view) {
                                view.showRegions(body.data, addressSelector);
                            }
                        });
                    }
                });
            }
        });
    }
}
