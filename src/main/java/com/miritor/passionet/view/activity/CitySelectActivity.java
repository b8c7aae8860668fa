/*
 * Lets the user pick a region and returns it to the caller with result code 2603 and the
 * EXTRA_BACK_* extras. The user either drills through province, city and district on a three-tab
 * AddressSelector or taps the current-location row. initData asks for location and phone-state
 * permissions, starts locating once all are granted, and has RegionPresenter load the top level.
 * Item taps and tab changes ask the presenter for the next level or the same level, and its show*
 * callbacks push each list back into the selector that was passed along. The selection fields fill
 * up level by level, while the location callback writes the location fields and cityCode.
 */
package com.miritor.passionet.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.miritor.map.location.LocationHelper;
import com.miritor.map.model.LocationModel;
import com.miritor.passionet.R;
import com.miritor.passionet.city_selector.AddressSelector;
import com.miritor.passionet.city_selector.RegionSelectListener;
import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.mvp.presenter.RegionPresenter;
import com.miritor.passionet.mvp.view.RegionSelectView;
import com.miritor.passionet.mvp.model.response.ResGetRegion;

import java.util.ArrayList;
import java.util.List;

public class CitySelectActivity extends BaseActivity implements RegionSelectView {

  /**
   * Key of the initial area text, which start puts into the intent and initData shows until the
   * location resolves.
   */
  private static final String EXTRA_AREA_CITY = "areaCity";
  public static final String EXTRA_BACK_CITY = "back_city";
  public static final String EXTRA_BACK_COUNTRY = "back_country";
  public static final String EXTRA_BACK_CITY_CODE = "back_city_code";
  private static final int LOCATION_PERMISSION_REQUEST = 2993;
  private String areaCity;
  private TextView areaTextView;
  private LinearLayout locationLayout;

  /**
   * Filled level by level as the user taps items. provinceCode and cityName are read later, when a
   * deeper level finishes the screen.
   */
  private String provinceName;
  private String provinceCode;
  private String cityName;
  private String cityCode;
  private String districtName;
  /**
   * Written only by the location callback, which also overwrites cityCode with the location's ad
   * code.
   */
  private String locationCity;
  private String locationProvince;

  @Override @NonNull protected BasePresenter createPresenter() {
    return newPresenter();
  }

  /**
   * Starts this screen for a result with request code 2602. All three exits below reply with
   * result code 2603.
   */
  public static void start(Activity activity, String areaCity) {
    Bundle bundle = new Bundle();
    bundle.putString(EXTRA_AREA_CITY, areaCity);
    Intent intent = new Intent(activity, CitySelectActivity.class);
    intent.putExtras(bundle);
    activity.startActivityForResult(intent, 2602);
  }

  @Override protected int layoutResId() {
    return R.layout.activity_city_select;
  }

  @Override protected void initView() {
    TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title_bar_view);
    titleBarView.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
      @Override public void tvLeftClicked(TextView tv, String text) {
        super.tvLeftClicked(tv, text);
        finish();
      }

      @Override public void tvRightClicked(TextView tv, String text) {
        super.tvRightClicked(tv, text);
      }
    });
    areaTextView = (TextView) findViewById(R.id.tv_aree_select);
    locationLayout = (LinearLayout) findViewById(R.id.ll_current_location);
    locationLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Intent intent = new Intent();
        // cityCode can only come from the location callback here, because every selection path
        // that writes it also finishes the screen.
        if(!TextUtils.isEmpty(locationProvince)){
          intent.putExtra(EXTRA_BACK_CITY, locationProvince+locationCity);
        }
        if(!TextUtils.isEmpty(cityCode)){
          // Keeps the first four characters and appends "00", so ad code 110105 becomes 110100.
          // The substring needs at least four characters.
          intent.putExtra(EXTRA_BACK_CITY_CODE, cityCode.substring(0,4)+"00");
        }
        // This exit puts an int 0 under EXTRA_BACK_COUNTRY, while the selection exits put the
        // provinceCode string there.
        intent.putExtra(EXTRA_BACK_COUNTRY,0);
        setResult(2603, intent);
        finish();
      }
    });
  }

  @Override protected void initData() {
    areaCity = getIntent().getStringExtra(EXTRA_AREA_CITY);
    areaTextView.setText(areaCity);
    // Collects only the permissions still missing. If none are missing, location starts at once;
    // otherwise it starts from onRequestPermissionsResult.
    List<String> permissionRequire = new ArrayList<>();
    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)
        != PackageManager.PERMISSION_GRANTED) {
      permissionRequire.add(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
        != PackageManager.PERMISSION_GRANTED) {
      permissionRequire.add(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE)
        != PackageManager.PERMISSION_GRANTED) {
      permissionRequire.add(Manifest.permission.READ_PHONE_STATE);
    }

    if (!permissionRequire.isEmpty()) {
      ActivityCompat.requestPermissions(this,
          permissionRequire.toArray(new String[permissionRequire.size()]),
          LOCATION_PERMISSION_REQUEST);
    } else {
      locateCurrentCity();
    }
    final AddressSelector addressSelector = (AddressSelector) findViewById(R.id.address);
    // The top-level region list loads whatever the permission outcome is.
    ifPresenterAttached(new PresenterRunnable<RegionPresenter>() {
      @Override public void run(RegionPresenter target) {
        load(target);
      }

      public void load(RegionPresenter target) {
        target.loadRegionsByCountry(addressSelector);
      }
    });
    // Three tabs, one per level. The level below says which tab was tapped.
    addressSelector.setTabAmount(3);
    addressSelector.setOnItemClickListener(new RegionSelectListener() {

      @Override
      public void onRegionSelected(final AddressSelector selector, final ResGetRegion region,
          final int level) {
        // Every level records its name or code. Levels 0 and 1 clear the selector and ask for the
        // tapped region's children by its id, and level 2 returns the result.
        switch (level) {
          case 0:
            selector.clearSelection();
            ifPresenterAttached(new PresenterRunnable<RegionPresenter>() {
              @Override public void run(RegionPresenter target) {
                load(target);
              }

              public void load(RegionPresenter target) {
                target.loadChildRegions(region.getId(), 1, selector);
              }
            });
            provinceName = region.getName();
            provinceCode = region.getCode();
            break;
          case 1:
            selector.clearSelection();
            ifPresenterAttached(new PresenterRunnable<RegionPresenter>() {
              @Override public void run(RegionPresenter target) {
                load(target);
              }

              public void load(RegionPresenter target) {
                target.loadDistricts(1, region.getId(), selector);
              }
            });
            // cityName is kept because level 2 builds the returned name from it.
            cityName = region.getName();
            // Taiwan, Hong Kong and Macau are returned directly at this level
            if (cityName.equals(getString(R.string.taiwan)) || cityName.equals(
                getString(R.string.xianggang)) || cityName.equals(getString(R.string.aomen))) {
              // The district request above has already been sent for these regions, but the screen
              // closes with the city name alone, its own code and the level-0 province code.
              cityCode = region.getCode();
              Intent intent = new Intent();
              intent.putExtra(EXTRA_BACK_CITY, cityName);
              intent.putExtra(EXTRA_BACK_CITY_CODE, cityCode);
              intent.putExtra(EXTRA_BACK_COUNTRY, provinceCode);
              setResult(2603, intent);
              finish();
            }
            break;
          case 2:
            // Returns cityName + districtName with no separator, the district's code as the city
            // code, and the province code recorded at level 0.
            districtName = region.getName();
            cityCode = region.getCode();
            Intent intent = new Intent();
            intent.putExtra(EXTRA_BACK_CITY, cityName + districtName);
            intent.putExtra(EXTRA_BACK_CITY_CODE, cityCode);
            intent.putExtra(EXTRA_BACK_COUNTRY, provinceCode);
            setResult(2603, intent);
            finish();
            break;
        }
      }
    });
    addressSelector.setOnTabSelectedListener(new AddressSelector.OnTabSelectedListener() {
      @Override public void onTabSelected(final AddressSelector selector, AddressSelector.Tab tab) {
        // The tab's tag holds the region used to reload that tab's list. Tab 0 reloads the top
        // level and ignores the tag, tab 1 reloads the tag region's children, and tab 2 reloads
        // its districts, matching the item-click levels.
        final ResGetRegion tag = (ResGetRegion) tab.getTag();
        switch (tab.getIndex()) {
          case 0:
            selector.clearSelection();
            ifPresenterAttached(new PresenterRunnable<RegionPresenter>() {
              @Override public void run(RegionPresenter target) {
                load(target);
              }

              public void load(RegionPresenter target) {
                target.loadRegionsByCountry(selector);
              }
            });
            break;
          case 1:
            selector.clearSelection();
            ifPresenterAttached(new PresenterRunnable<RegionPresenter>() {
              @Override public void run(RegionPresenter target) {
                load(target);
              }

              public void load(RegionPresenter target) {
                target.loadChildRegions(tag.getId(), 1, selector);
              }
            });
            break;
          case 2:
            selector.clearSelection();
            ifPresenterAttached(new PresenterRunnable<RegionPresenter>() {
              @Override public void run(RegionPresenter target) {
                load(target);
              }

              public void load(RegionPresenter target) {
                target.loadDistricts(1, tag.getId(), selector);
              }
            });
            break;
        }
      }

      @Override public void onTabUnselected(AddressSelector selector, AddressSelector.Tab tab) {

      }
    });
  }

  @NonNull protected RegionPresenter newPresenter() {
    return new RegionPresenter();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    switch (requestCode) {
      case LOCATION_PERMISSION_REQUEST:
        // If request is cancelled, the result arrays are empty.
        for (int i = 0; i < grantResults.length; i++) {
          String permission = permissions[i];
          int grantResult = grantResults[i];
          if (permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)
              && grantResult != PackageManager.PERMISSION_GRANTED) {
            return;
          } else if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)
              && grantResult != PackageManager.PERMISSION_GRANTED) {
            return;
          } else if (permission.equals(Manifest.permission.READ_PHONE_STATE)
              && grantResult != PackageManager.PERMISSION_GRANTED) {
            return;
          }
        }
        locateCurrentCity();
        break;
      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  private void locateCurrentCity(){
    LocationHelper.start(mContext, new LocationHelper.LocationCallback() {
      @Override public void onLocation(LocationModel model) {
        // The displayed area text changes only when a city name came back, and then shows province
        // and city joined without a separator.
        AMapLocation locationModel = model.getLocation();
        locationProvince = locationModel.getProvince();
        locationCity = locationModel.getCity();
        cityCode = locationModel.getAdCode();
        if(!TextUtils.isEmpty(locationCity)){
          areaTextView.setText(locationProvince+locationCity);
        }
      }
    });
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Location is stopped on destroy whether or not permissions ever let it start.
    LocationHelper.stop();
  }

  @Override public void showLoading() {

  }

  @Override public void hideLoading() {

  }

  /**
   * The three list callbacks all hand their list to the selector the presenter received, so each
   * result goes to the same selector that asked for it.
   */
  @Override public void showRegions(ArrayList<ResGetRegion> regions, AddressSelector selector) {
    selector.setCities(regions);
  }

  @Override public void onRegionsEmpty() {

  }

  @Override public void showError(String message) {

  }

  @Override public void showCities(ArrayList<ResGetRegion> cities, AddressSelector selector) {
    selector.setCities(cities);
  }

  @Override public void onRegionCancel() {

  }

  @Override public void showDistricts(ArrayList<ResGetRegion> districts, AddressSelector selector) {
    selector.setCities(districts);
  }
}
