/*
 * Lets the user pick a location on an AMap 2D map, centred either on the device's own fix or on a
 * destination passed in the extras, and reports the choice through a static
 * LocationProvider.Callback that start stores. Each finished camera move starts two lookups:
 * AddressSearcher fills the address text for the map centre, with a 20-second fallback, and
 * GeocodeSearch reverse-geocodes the centre to seed a PoiSearch whose results fill the selectable
 * POI list. LocationHelper fixes and the AMapLocationClient run through the LocationSource
 * contract both move the camera and marker, while touch, pause and auto-select flags decide
 * whether the map keeps following the device. Tapping or confirming a POI hands its coordinates to
 * the callback and closes the screen, and a picker can launch external map apps to navigate to the
 * passed destination.
 */
package com.miritor.passionet.social.uikit.map.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.Projection;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.model.PicItemModel;
import com.miritor.passionet.commonsdk.popup.BottomRecyclerViewPicWindow;
import com.miritor.passionet.commonsdk.storage.FilePaths;
import com.miritor.passionet.commonsdk.util.FileFingerprint;
import com.miritor.passionet.commonsdk.util.LogUtil;
import com.miritor.passionet.commonsdk.util.LoginPrefs;
import com.miritor.passionet.commonsdk.util.ScreenCapture;
import com.miritor.passionet.commonsdk.util.ShareMenus;
import com.miritor.passionet.social.SocialResources;
import com.miritor.passionet.social.model.PoiLocationModel;
import com.miritor.passionet.social.uikit.map.LocationHelper;
import com.miritor.passionet.social.uikit.map.address.AddressSearcher;
import com.miritor.passionet.social.uikit.map.model.LocationInfo;
import com.miritor.passionet.social.view.adapter.PoiLocationAdapter;
import com.netease.nim.uikit.api.model.location.LocationProvider;
import com.netease.nim.uikit.api.wrapper.NimToolBarOptions;
import com.netease.nim.uikit.business.session.actions.LocationAction;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.nos.NosService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * One object plays every listener role: the map calls back for camera, touch and location-source
 * events, the search services deliver geocode, tip and POI results, and LocationHelper delivers
 * device fixes.
 */
public class WorkInfoLocationAmapActivity extends UI implements View.OnClickListener, AMapLocationListener, AMap.OnCameraChangeListener, AMap.OnMapTouchListener, LocationSource, GeocodeSearch.OnGeocodeSearchListener, Inputtips.InputtipsListener, PoiSearch.OnPoiSearchListener, LocationHelper.LocationResultListener {
    /**
     * Extra key for the caller's simple class name; initMap, initViews and submitLocation branch
     * on its value.
     */
    public static final String CLASS_TYPE = "classType";
    /**
     * Extra key for a destination coordinate string; see the navigation methods for which axis
     * each extra is read as.
     */
    public static final String LON = "lon";
    public static final String LAT = "lat";
    /**
     * Used both as the target package of the AMap navigation intent and for its install check.
     */
    public static final String AMAP_PACKAGE = "com.autonavi.minimap";

    private MapView mapView;
    private EditText searchEdit;
    private ListView poiListView;
    /**
     * Map obtained from mapView in initMap; most later methods use it without a null check, so
     * initMap must run first.
     */
    AMap aMap;
    public LinearLayout mapLayout;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    /**
     * Non-null only between activate and deactivate; onLocationChanged ignores every fix while it
     * is null.
     */
    private LocationSource.OnLocationChangedListener locationListener;
    /**
     * Last accepted POI result, kept only when its query matches poiQuery.
     */
    private PoiResult poiResult; // poi返回的结果
    /**
     * Most recent POI query; onPoiSearched drops any result whose query is not equal to this one,
     * so older in-flight searches are discarded.
     */
    private PoiSearch.Query poiQuery;// Poi查询条件类
    private PoiSearch poiSearch;
    private PoiLocationAdapter poiAdapter;
    GeocodeSearch geocodeSearch;
    /**
     * Own-position marker, created on the first AMap fix and then moved or animated on later
     * fixes.
     */
    Marker locationMarker;
    /**
     * Cached once in animateMarkerTo.
     */
    Projection projection;
    /**
     * City that scopes POI searches; filled from LocationHelper fixes and reverse-geocode results,
     * and null until one arrives.
     */
    private String city;

    private ImageView locationPin;

    private View locationInfo;
    private TextView addressView;
    private Button myLocationButton;
    /**
     * Static, so it is shared by every instance; start sets it and onDestroy clears it, so a
     * second screen opened before the first is destroyed replaces the first one's callback.
     */
    private static LocationProvider.Callback callback;
    public String classType;
    private Button navButton;

    /**
     * Map-centre latitude whose address is being looked up or shown; onMapMoved updates it and
     * addressCallback compares against it.
     */
    private double latitude;

    private double longitude;
    /**
     * Raw destination strings from the extras; when both are empty the screen follows the device's
     * own location instead.
     */
    private String lonExtra, latExtra;

    private String address;

    private String addressTitle;

    private LocationHelper locationHelper = null;

    /**
     * -1 acts as the "no own fix yet" marker that updateTitle tests for.
     */
    private double myLatitude = -1;

    private double myLongitude = -1;

    /**
     * Makes only the first valid LocationHelper fix recentre the map.
     */
    private boolean firstLocation = true;

    /**
     * When true, the next POI result moves the camera to the first POI and reverse-geocode results
     * stop triggering new POI searches; any map touch clears it.
     */
    private boolean autoSelectFirstPoi = false;

    /**
     * True while resumed and untouched; decides between animating and jumping the own-position
     * marker.
     */
    boolean followingLocation = true;

    private ProgressDialog progressDialog = null;

    /**
     * Shown in the progress dialog text.
     */
    private String searchKeyword = "";

    private int pageNum = 0;

    /**
     * Backing list handed to the adapter in initMap; onPoiSearched later replaces this field with
     * a new list.
     */
    List<PoiLocationModel> poiModels = new ArrayList<PoiLocationModel>();

    /**
     * When set, the next successful reverse-geocode turns on autoSelectFirstPoi and clears this
     * flag.
     */
    private boolean awaitingAddress = false;
    /**
     * Address and title of the latest own-location fix, reused when the map returns to that
     * position.
     */
    private String selectedAddress;
    private String selectedTitle;
    private LatLng currentLatLng;

    /**
     * Stores the callback statically before launching, since a callback object cannot travel in
     * the Intent; lat and lon are passed through as strings.
     */
    public static void start(Context context, LocationProvider.Callback callback, String classType, String lat, String lon) {
        WorkInfoLocationAmapActivity.callback = callback;
        Intent intent = new Intent(context, WorkInfoLocationAmapActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(CLASS_TYPE, classType);
        bundle.putString(LAT, lat);
        bundle.putString(LON, lon);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    /**
     * Created at the end of initCamera; onMapMoved uses it on every camera stop.
     */
    private AddressSearcher addressSearcher;
    /**
     * A result applies only if its coordinates equal the current centre exactly, so a reply for a
     * position the map has since left is ignored. A match also cancels the 20-second fallback.
     */
    private AddressSearcher.AddressListener addressCallback = new AddressSearcher.AddressListener() {
        @Override
        public void onAddressResult(LocationInfo info) {
            if (latitude == info.getLatitude() && longitude == info.getLongitude()) {
                if (info.hasAddress()) {
                    address = info.getFullAddress();
                    addressTitle = info.getAddressTitle();
                } else {
                    address = getString(SocialResources.StringRes3.location_address_unkown);
                }
                updateAddressView(true);
                cancelAddressTimeout();
            }
        }
    };

    /**
     * Posted by onMapMoved; if no matching address result arrives within 20 seconds, the address
     * becomes the "unknown" string so the title and confirm button stop waiting.
     */
    private Runnable addressTimeout = new Runnable() {
        @Override
        public void run() {
            address = getString(SocialResources.StringRes3.location_address_unkown);
            updateAddressView(true);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SocialResources.LayoutRes.work_info_map_view_amap_layout);
        mapView = (MapView) findViewById(SocialResources.IdRes2.autonavi_mapView);
        searchEdit = (EditText) findViewById(SocialResources.IdRes2.et_search_location);
        searchEdit.addTextChangedListener(textWatcher);
        poiListView = (ListView) findViewById(SocialResources.IdRes2.rv_poi_location);
        mapView.onCreate(savedInstanceState);
        NimToolBarOptions options = new NimToolBarOptions();
        setToolBar(SocialResources.IdRes2.toolbar, options);
        initViews();
        initMap();
        initCamera();
        updateTitle();
    }

    /**
     * The toolbar's right button confirms the selected POI, not the map centre; updateTitle shows
     * it only once an address is known.
     */
    @Override
    public void setToolbarRightClick() {
        super.setToolbarRightClick();
        confirmSelectedPoi();
    }

    /**
     * Reads the three extras, hides the confirm button until an address exists, and wires the pin,
     * info panel and hidden my-location button to onClick.
     */
    protected void initViews() {
        classType = getIntent().getStringExtra(CLASS_TYPE);
        latExtra = getIntent().getStringExtra(LAT);
        lonExtra = getIntent().getStringExtra(LON);
        toolbar.setRightVisibale(false);

        locationPin = (ImageView) findViewById(SocialResources.IdRes2.location_pin);
        mapLayout = (LinearLayout) findViewById(SocialResources.IdRes2.Layout);
        locationInfo = findViewById(SocialResources.IdRes2.location_info);
        addressView = (TextView) locationInfo.findViewById(SocialResources.IdRes2.marker_address);

        locationPin.setOnClickListener(this);
        locationInfo.setOnClickListener(this);

        myLocationButton = (Button) findViewById(SocialResources.IdRes2.my_location);
        myLocationButton.setOnClickListener(this);
        myLocationButton.setVisibility(View.GONE);

        navButton = (Button) findViewById(SocialResources.IdRes2.btn_nav_location);
        navButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNavigationPicker();
            }
        });
        // The navigation button is hidden for the "SendNoteActivity" caller and whenever no
        // destination came with the extras.
        if (TextUtils.equals(classType, "SendNoteActivity") || TextUtils.isEmpty(latExtra)
                || TextUtils.isEmpty(lonExtra)) {
            navButton.setVisibility(View.GONE);
        } else {
            navButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the right-button label from classType, then wires the POI adapter, map settings,
     * location source and geocoder; any exception here is only printed, which leaves aMap or
     * geocodeSearch null for later calls.
     */
    private void initMap() {
        if (classType != null) {
            if (classType.equals(LocationAction.class.getSimpleName())) {
                toolbar.setRightText(getString(SocialResources.StringRes3.send));
            } else if (classType.equals("WorkInfoActivity")) {
                toolbar.setRightText(getString(SocialResources.StringRes3.social_save));

            } else {
                toolbar.setRightText(getString(SocialResources.StringRes3.social_save));
            }
        }

        try {
            aMap = mapView.getMap();

            poiAdapter = new PoiLocationAdapter(WorkInfoLocationAmapActivity.this, poiModels);
            // Single selection: every item is cleared before the tapped one is marked. When a
            // callback exists, the POI's district name goes out as the address with a null image
            // URL and the screen closes at once; without one, the list selection is all that
            // changes.
            poiAdapter.setOnPoiClickListener(new PoiLocationAdapter.OnPoiClickListener() {
                @Override
                public void onPoiClick(int position) {
                    PoiLocationModel poiLocation = poiAdapter.getPoiLocation(position);
                    for (PoiLocationModel model : poiAdapter.getItems()) {
                        model.setSelect(false);
                    }
                    poiLocation.setSelect(true);
                    poiAdapter.notifyDataSetChanged();

                    PoiItem poiItem = poiLocation.getPoiItem();
                    String title = poiItem.getTitle();
                    String snippet = poiItem.getAdName();
                    LatLonPoint point = poiItem.getLatLonPoint();
                    double lat = point.getLatitude();
                    double lon = point.getLongitude();
                    if (callback != null) {
                        callback.onSuccess(lon, lat, snippet, title, null);
                        finish();
                    }
                }
            });

            poiListView.setAdapter(poiAdapter);

            aMap.setOnCameraChangeListener(this);
            UiSettings uiSetting = aMap.getUiSettings();
            uiSetting.setZoomControlsEnabled(false);// Remove OutController +/-
            uiSetting.setMyLocationButtonEnabled(false);
            // Registering this activity as the location source makes the map call activate and
            // deactivate.
            aMap.setLocationSource(this);// 设置定位监听
            aMap.setMyLocationEnabled(true);// 可触发定位并显示定位层
            aMap.setOnMapTouchListener(this);
            //获取地理编码搜索类的实例，同时设置搜索监听
            //构造 GeocodeSearch 对象，并设置监听。
            geocodeSearch = new GeocodeSearch(this);
            //设置监听
            geocodeSearch.setOnGeocodeSearchListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the start centre in this priority: destination extras, then a stored own fix from
     * LoginPrefs, then a fixed fallback point. Extras win even when LocationHelper has a last
     * known fix. The zoom comes from the "zoom_level" extra and defaults to 18.
     */
    private void initCamera() {
        locationHelper = new LocationHelper(this, this);
        Location location = locationHelper.getLastKnownLocation();
        int zoomLevel = getIntent().getIntExtra("zoom_level", 18);
        LatLng position;
        // The lon extra becomes the first LatLng argument, which is latitude, and the lat extra
        // the second, matching how the navigation launches read the extras.
        if (!TextUtils.isEmpty(latExtra) && !TextUtils.isEmpty(lonExtra)) {
            double lat = Double.parseDouble(latExtra);
            double lng = Double.parseDouble(lonExtra);
            position = new LatLng(lng, lat);
        } else if (location == null) {
            //北京市经纬度
            float lat = (Float) LoginPrefs.getValue("latitude", Float.valueOf(0f));
            float lng = (Float) LoginPrefs.getValue("longitude", Float.valueOf(0f));
            Log.d("TAGlocation", "lat=" + lat);
            Log.d("TAGlocation", "lon=" + lng);
            // LoginPrefs stores 0f when nothing was saved, so a zero on either axis counts as
            // "never saved"; for example lat 31.2 and lng 0 still uses the fallback point.
            if (lat == 0f || lng == 0f) {
                position = new LatLng(39.909230, 116.397428);
            } else {
                position = new LatLng(lat, lng);
            }
        } else {
            position = new LatLng(location.getLatitude(), location.getLongitude());
        }
        // currentLatLng follows only the last known fix, independent of which start centre was
        // chosen above.
        if (location == null) {
            currentLatLng = new LatLng(39.909230, 116.397428);
        } else {
            currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        }


        CameraUpdate cameraUpdate=CameraUpdateFactory.newCameraPosition(new CameraPosition(position, zoomLevel, 0, 0));

        aMap.moveCamera(cameraUpdate);
        addressSearcher = new AddressSearcher(this, addressCallback);
    }

    /**
     * Chooses the toolbar title and whether the confirm button is visible; it is skipped while
     * finishing because views may already be going away.
     */
    private void updateTitle() {
        if (!isFinishing()) {
            int title = SocialResources.StringRes3.location_map;
            // With no address yet the title reads "loading" and confirming is blocked.
            if (TextUtils.isEmpty(address)) {
                title = SocialResources.StringRes3.location_loading;
                toolbar.setRightVisibale(false);

            } else {

                toolbar.setRightVisibale(true);

            }
            // myLatitude stays -1 until a fix arrives; |-1 - (-1)| = 0 < 0.1 keeps the chosen
            // title, while any real fix, e.g. 31.2 giving 32.2, switches to the my-location title
            // whenever the my-location button is not visible, even while the address is still
            // loading.
            if (myLocationButton.getVisibility() != View.VISIBLE && !(Math.abs(-1 - myLatitude) < 0.1f)) {
                title = SocialResources.StringRes3.my_location;
                setTitle(title);
            } else {
                setTitle(title);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Stops both location sources; deactivate destroys the AMap client, and clearing
     * followingLocation makes later fixes jump the marker instead of animating it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        locationHelper.stop();
        deactivate();
        followingLocation = false;

    }

    /**
     * Restarts LocationHelper and re-enables following; the AMap client is recreated only when the
     * map calls activate again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        locationHelper.start();
        followingLocation = true;
    }

    /**
     * Clearing the static callback stops a destroyed screen from reporting results to its caller.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        if (locationHelper != null) {
            locationHelper.stop();
        }
        if (null != locationClient) {
            locationClient.onDestroy();
        }
        callback = null;

    }

    /**
     * Builds a static-map image request for the current centre at zoom 13 and 200x100 pixels, with
     * one red marker.
     */
    private String buildStaticMapUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append("http://maps.google.cn/maps/api/staticmap?size=200x100");
        sb.append("&zoom=13");
        sb.append("&markers=color:red|label:YourPosition|");
        sb.append(latitude).append(",").append(longitude);
        sb.append("&maptype=roadmap");
        sb.append("&sensor=false");
        sb.append("&format=jpg");
        return sb.toString();
    }

    /**
     * The callback takes longitude before latitude; an empty address or title is replaced with the
     * "unknown" string before both are sent. The same values, the current zoom and the static map
     * URL are also put into an Intent.
     */
    private void finishWithResult(String imgUrl) {
        Intent data = new Intent();
        data.putExtra("latitude", latitude);
        data.putExtra("longitude", longitude);
        address = TextUtils.isEmpty(address) ? getString(SocialResources.StringRes3.location_address_unkown) : address;
        addressTitle = TextUtils.isEmpty(addressTitle) ? getString(SocialResources.StringRes3.location_address_unkown) : addressTitle;
        data.putExtra("address", address);
        data.putExtra("addressTitle", addressTitle);
        if (aMap.getCameraPosition() != null) {
            data.putExtra("zoom_level", aMap.getCameraPosition().zoom);
        }
        data.putExtra("img_url", buildStaticMapUrl());
        if (callback != null) {
            callback.onSuccess(longitude, latitude, address, addressTitle, imgUrl);
        }
    }

    /**
     * Takes the first selected item, which toPoiModels preselects at index 0, so a fresh result
     * list confirms its first POI unless the user tapped another. An empty list shows a toast;
     * with no callback nothing is sent and the screen stays open.
     */
    private void confirmSelectedPoi() {
        List<PoiLocationModel> items = poiAdapter.getItems();
        PoiLocationModel location = null;
        for (int i = 0; i < items.size(); i++) {
            PoiLocationModel poiLocation = items.get(i);
            if (poiLocation.isSelect()) {
                location = poiLocation;
                break;
            }
        }
        if (location != null) {
            PoiItem poiItem = location.getPoiItem();

            String title = poiItem.getTitle();
            String snippet = poiItem.getAdName();
            LatLonPoint point = poiItem.getLatLonPoint();
            double lat = point.getLatitude();
            double lon = point.getLongitude();

            if (callback != null) {
                callback.onSuccess(lon, lat, snippet, title, null);
                finish();
            }
        } else {
            Toast.makeText(this, SocialResources.StringRes3.social_select_complay_address, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The pin toggles the address panel, tapping the panel hides it, and the my-location button
     * recentres on the last own fix with its cached address.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == SocialResources.IdRes2.location_pin) {
            updateAddressView(!isInfoVisible());

        } else if (id == SocialResources.IdRes2.location_info) {
            locationInfo.setVisibility(View.GONE);

        } else if (id == SocialResources.IdRes2.my_location) {
            moveToSelected(myLatitude, myLongitude, selectedAddress, selectedTitle);
        }

    }

    /**
     * Screen rectangle of mapLayout, refreshed on every window focus change and used to crop the
     * captured screenshot.
     */
    public int cropLeft, cropTop, cropWidth, cropHeight;

    /**
     * For the LocationAction caller, hides the button and panel, captures the map area, saves it
     * as a JPEG and uploads it; the screen closes only after an upload returns 200 with a
     * non-empty URL, which becomes the image URL. Other known callers report the centre with an
     * empty image URL and close, except SendNoteActivity, which confirms the selected POI. A null
     * classType does nothing.
     */
    private void submitLocation() {
        if (classType != null) {
            if (classType.equals(LocationAction.class.getSimpleName())) {
                toolbar.setRightVisibale(false);
                locationInfo.setVisibility(View.GONE);
                LogUtil.logDebug("LOCATION", "ScreenCropStart=" + System.currentTimeMillis());
                Bitmap bitmap = ScreenCapture.capture(this, cropLeft, cropTop, cropWidth, cropHeight);
                if (bitmap != null) {
                    saveBitmap(bitmap);
                    File file = FileFingerprint.getFile(WorkInfoLocationAmapActivity.this, imagePath);
                    LogUtil.logDebug("LOCATION", "ScreenCropEnd=" + System.currentTimeMillis());
                    NIMClient.getService(NosService.class).upload(file, "image/jpeg").setCallback(new RequestCallbackWrapper<String>() {
                        @Override
                        public void onResult(int code, String url, Throwable exception) {
                            handleResult(code, url, exception);
                        }

                        public void handleResult(int code, String url, Throwable exception) {
                            if (code == 200 && !TextUtils.isEmpty(url)) {
                                finishWithResult(url);
                                LogUtil.logDebug("LOCATION", "url=" + url);
                                toolbar.setRightEdgeEnabled(true);
                                LogUtil.logDebug("LOCATION", "ScreenCropUpload=" + System.currentTimeMillis());
                                finish();
                            }
                        }
                    });
                }

            } else if (classType.equals("WorkInfoActivity")) {
                toolbar.setRightEdgeEnabled(false);
                finishWithResult("");
                finish();
            } else if (classType.equals("SendNoteActivity")) {

                toolbar.setRightEdgeEnabled(false);
                confirmSelectedPoi();
            } else {
                toolbar.setRightEdgeEnabled(false);
                finishWithResult("");
                finish();
            }
        }
    }

    /**
     * Keeps the current zoom, sets latitude, longitude, address and title together, and refreshes
     * the panel so the known address shows without waiting for a new lookup.
     */
    private void moveToSelected(double lat, double lon, String address, String addrTitle) {
        if (aMap != null) {
            LatLng target = new LatLng(lat, lon);
            CameraUpdate cameraUpdate=CameraUpdateFactory.newCameraPosition(new CameraPosition(target, aMap.getCameraPosition().zoom, 0, 0));
            aMap.moveCamera(cameraUpdate);
            this.addressTitle = addrTitle;
            this.address = address;
            latitude = lat;
            longitude = lon;
            updateAddressView(true);
        }
    }

    private boolean isInfoVisible() {
        return locationInfo.getVisibility() == View.VISIBLE;
    }

    /**
     * Only hides the panel; it never makes it visible. The text is set only when showInfo is true
     * and an address exists, and the title is refreshed either way.
     */
    private void updateAddressView(boolean showInfo) {
        if (showInfo && !TextUtils.isEmpty(address)) {
            addressView.setText(address);
        } else {
            locationInfo.setVisibility(View.GONE);

        }
        updateTitle();
    }

    /**
     * Device fixes are used only when both destination extras are empty. A valid fix updates the
     * own position and the cached address and saves it as floats in LoginPrefs, which initCamera
     * reads on the next launch; only the first valid fix moves the camera.
     */
    @Override
    public void onLocationInfo(LocationInfo info) {
        // currentLatLng takes the map-centre fields, not the fix.
        currentLatLng = new LatLng(latitude, longitude);
        if (TextUtils.isEmpty(lonExtra) && TextUtils.isEmpty(latExtra)) {
            if (info != null && info.isValid()) {
                this.myLatitude = info.getLatitude();
                this.myLongitude = info.getLongitude();
                selectedAddress = info.getAddress();
                selectedTitle = info.getAddressTitle();
                currentLatLng = new LatLng(latitude, longitude);
                city = info.getCity();
                //获取当前城市
                LoginPrefs.putValue("latitude", Float.valueOf((float) this.myLatitude));
                LoginPrefs.putValue("longitude", Float.valueOf((float) this.myLongitude));
                if (firstLocation) {
                    firstLocation = false;
                    moveToSelected(myLatitude, myLongitude, selectedAddress, selectedTitle);
                }
            }
        }
    }


    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    /**
     * 当地图停止拖动时，改变坐标点的位置，显示当前位置经纬度
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        onMapMoved(cameraPosition.target);
        checkDistance(cameraPosition);
        double centerLatitude = cameraPosition.target.latitude;
        double centerLongitude = cameraPosition.target.longitude;
        searchAddress(centerLatitude, centerLongitude);

    }

    /**
     * 发起逆地理编码
     */
    public void searchAddress(double centerLatitude, double centerLongitude) {
        LatLonPoint point = new LatLonPoint(centerLatitude, centerLongitude);
        RegeocodeQuery query = new RegeocodeQuery(point, 200,
                GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);
    }

    /**
     * Straight-line distance in metres from the own fix to the new centre; while no fix has
     * arrived the own point is (-1, -1).
     */
    private void checkDistance(CameraPosition cameraPosition) {
        float distance = AMapUtils.calculateLineDistance(new LatLng(myLatitude, myLongitude), cameraPosition.target);
        if (distance > 50) {
        }
        updateTitle();
    }

    /**
     * A lookup runs when no address is known yet or the centre changed at all, since doubles are
     * compared exactly. The 20 * 1000 ms fallback is removed and reposted so only the newest
     * lookup has a live timeout; the address is cleared and the panel hidden until addressCallback
     * answers.
     */
    private void onMapMoved(LatLng target) {
        if (TextUtils.isEmpty(address) || target.latitude != latitude || target.longitude != longitude) {
            Handler handler = getHandler();
            handler.removeCallbacks(addressTimeout);
            handler.postDelayed(addressTimeout, 20 * 1000);
            addressSearcher.search(target.latitude, target.longitude);
            latitude = target.latitude;
            longitude = target.longitude;
            address = null;
            addressTitle = null;
            updateAddressView(false);
        }
    }

    /**
     * Removes only the pending fallback runnable, leaving other handler messages untouched.
     */
    private void cancelAddressTimeout() {
        getHandler().removeCallbacks(addressTimeout);
    }

    @Override
    protected int layoutResId() {
        // Returns 0 because onCreate sets the content view itself.
        return 0;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    @NonNull
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * Window focus is the first point where layout has given mapLayout real bounds, so the crop
     * rectangle is captured here.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        captureLayoutBounds(mapLayout);
    }

    /**
     * Values are relative to the parent view, not the screen; for example left 0, top 200, right
     * 1080, bottom 1000 gives width 1080 and height 800.
     */
    private void captureLayoutBounds(LinearLayout layout) {
        int bottom = layout.getBottom();
        int top = layout.getTop();
        int left = layout.getLeft();
        int right = layout.getRight();
        Log.e("getLocationInWindow", "bottom:" + bottom + "top:" + top + "left:" + left + "right:" + right + "xx:" + layout.getX() + "yy:" + layout.getY());
        cropLeft = left;
        cropTop = top;
        cropWidth = right - left;
        cropHeight = bottom - top;

        Log.e("getLocationInWindow", "x:" + cropLeft + "y:" + cropTop + "width:" + cropWidth + "height:" + cropHeight);
    }

    /**
     * Set by saveBitmap and read right after by submitLocation to find the file to upload.
     */
    String imagePath = null;

    /**
     * 将bitmap压缩为jpg图片保存
     */
    public void saveBitmap(Bitmap bitmap) {

        imagePath = FilePaths.getImageCachePath(this, null);
        Log.d("LOCATIONAPTH", "path=" + imagePath);
        int quality = 80;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();// 字节数组输出流
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);// 压缩位图
        while (baos.toByteArray().length / 1024 > 100 && quality > 0) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();// 重置baos即清空baos
            quality -= 10;// 每次都减少10
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);// 这里压缩quality%，把压缩后的数据存放到baos中
        }

        FileOutputStream fos;
        try {
            fos = new FileOutputStream(imagePath);
            /** 把位图的压缩信息写入到文件中 */
            fos.write(baos.toByteArray());
            /** 关闭fos的流 */
            fos.flush();
            fos.close();
            baos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Completion callback for animateMarkerTo; whether the animation finishes or is cancelled, the
     * marker is set to the target's geographic position.
     */
    class CameraTargetCallback implements AMap.CancelableCallback {
        LatLng target;

        public void setTarget(LatLng target) {
            this.target = target;
        }

        @Override
        public void onFinish() {
            if (locationMarker != null && target != null) {
                locationMarker.setPosition(target);
            }
        }

        @Override
        public void onCancel() {
            if (locationMarker != null && target != null) {
                locationMarker.setPosition(target);
            }
        }
    }

    /**
     * One shared instance, so a new animation overwrites the target of a pending one.
     */
    CameraTargetCallback cameraCallback = new CameraTargetCallback();

    /**
     * AMap fixes count only while activated and with error code 0. The first one creates the
     * marker and jumps the camera to zoom 17; later ones animate when following and otherwise only
     * move the marker. Each good fix also starts a reverse geocode, and onRegeocodeSearched stops
     * the client, so periodic updates end after the first geocoded fix.
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        if (locationListener != null) {
            if (location != null) {
                if (location != null
                        && location.getErrorCode() == 0) {


                    LatLng curLatlng = new LatLng(location.getLatitude(),
                            location.getLongitude());
                    if (locationMarker == null) {
                        locationMarker = aMap.addMarker(new MarkerOptions()
                                .position(curLatlng).icon(BitmapDescriptorFactory.defaultMarker(0))
                                .anchor(0.5f, 0.5f));
                        CameraUpdate cameraUpdate=CameraUpdateFactory.newLatLngZoom(curLatlng, 17);
                        aMap.moveCamera(cameraUpdate);
                    } else if (followingLocation) {
                        animateMarkerTo(curLatlng);
                    } else {
                        moveMarker(curLatlng);
                    }

                    LatLonPoint point = new LatLonPoint(curLatlng.latitude, curLatlng.longitude);
                    RegeocodeQuery query = new RegeocodeQuery(point, 200,
                            GeocodeSearch.AMAP);
                    geocodeSearch.getFromLocationAsyn(query);

                } else {
                    String errText = "定位失败," + location.getErrorCode()
                            + ": " + location.getErrorInfo();
                    Log.e("AmapErr", errText);
                }
            }
        }
    }

    /**
     * 移动中心点位，不使用动画
     */
    private void moveMarker(LatLng CenterLatLng) {
        if (locationMarker != null) {
            LatLng latlng = locationMarker.getPosition();
            if (latlng == null || !latlng.equals(CenterLatLng)) {
                locationMarker.setPosition(CenterLatLng);
            }
        }
    }

    /**
     * 以动画移动地图到新的中心点，结束后更新标记位置
     */
    private void animateMarkerTo(LatLng CenterLatLng) {
        if (projection == null) {
            projection = aMap.getProjection();
        }
        if (locationMarker != null && projection != null) {
            LatLng startLatLng = locationMarker.getPosition();
            Point startPoint = aMap.getProjection().toScreenLocation(startLatLng);
            locationMarker.setPositionByPixels(startPoint.x, startPoint.y);

        }
        cameraCallback.setTarget(CenterLatLng);

        CameraUpdate cameraUpdate=CameraUpdateFactory.changeLatLng(CenterLatLng);
        aMap.animateCamera(cameraUpdate, 1000, cameraCallback);
    }

    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {//输入提示
        if (rCode == 1000) {// 正确返回
            List<String> listString = new ArrayList<String>();
            if (tipList != null) {
                for (Tip tip : tipList) {
                    listString.add(tip.getName());
                    tip.getAddress();
                }
            }

        }

    }

    @Override
    public void onTouch(MotionEvent motionEvent) {
        followingLocation = false;
        autoSelectFirstPoi = false;

    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        dismissProgress();
        if (rCode == 1000) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                if (result.getQuery().equals(poiQuery)) {// 是否是同一条
                    poiResult = result;

                    ArrayList<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    poiModels = toPoiModels(poiItems);
                    List<SuggestionCity> suggestionCities = poiResult
                            .getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会有搜索关键词相关的城市信息

                    if (poiItems != null && poiItems.size() > 0) {
                        poiAdapter.updateItems(poiModels);
                        if (autoSelectFirstPoi) {
                            moveToPoi(poiItems.get(0).getLatLonPoint());
                        }

                    } else if (suggestionCities != null
                            && suggestionCities.size() > 0) {
                        logSuggestions(suggestionCities);
                    }
                }
            }
        }

    }

    /**
     * Marks only index 0 as selected so confirmSelectedPoi has a default; an empty input gives an
     * empty list.
     */
    private List<PoiLocationModel> toPoiModels(ArrayList<PoiItem> poiItems) {
        List<PoiLocationModel> poiModels = new ArrayList<>();
        for (int i = 0; i < poiItems.size(); i++) {
            PoiItem poiItem = poiItems.get(i);
            PoiLocationModel model = null;
            if (i == 0) {
                model = new PoiLocationModel(true, poiItem);
            } else {
                model = new PoiLocationModel(false, poiItem);
            }
            poiModels.add(model);
        }
        return poiModels;
    }

    /**
     * Jumps to zoom 17 on the POI, then aMap.clear() removes all overlays before one marker is
     * added for the POI.
     */
    public void moveToPoi(LatLonPoint latLonPoint) {
        CameraUpdate cameraUpdate=CameraUpdateFactory
                .newCameraPosition(new CameraPosition(new LatLng(latLonPoint
                        .getLatitude(), latLonPoint.getLongitude()), 17, 0, 0));
        moveCamera(cameraUpdate);

        aMap.clear();
        aMap.addMarker(new MarkerOptions().position(new LatLng(
                latLonPoint.getLatitude(), latLonPoint.getLongitude())).icon(BitmapDescriptorFactory.defaultMarker(0)));
    }

    /**
     * Builds one text line per suggested city with its name, city code and ad code.
     */
    private void logSuggestions(List<SuggestionCity> businessAreas) {
        String result = "推荐城市\n";
        if (businessAreas != null && businessAreas.size() > 0) {
            for (int i = 0; i < businessAreas.size(); i++) {
                result += "城市名称:" + businessAreas.get(i).getCityName() + "城市区号:"
                        + businessAreas.get(i).getCityCode() + "城市编码:"
                        + businessAreas.get(i).getAdCode() + "\n";
            }
        }
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        locationListener = onLocationChangedListener;
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            locationClient.setLocationListener(this);
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationOption.setInterval(2000);
            locationClient.setLocationOption(locationOption);
            if (TextUtils.isEmpty(lonExtra) && TextUtils.isEmpty(latExtra)) {

                locationClient.startLocation();

            }
        }
    }


    @Override
    public void deactivate() {
        locationListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }


    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        if (rCode == 1000) {

            if (result != null && result.getGeocodeAddressList() != null
                    && result.getGeocodeAddressList().size() > 0) {
                if (null != locationClient) {
                    locationClient.stopLocation();
                }
                GeocodeAddress address = result.getGeocodeAddressList().get(0);

                String formatAddress = address.getFormatAddress();

                searchPoi(formatAddress, "");
            }
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        if (rCode == 1000) {
            if (!autoSelectFirstPoi) {

                if (result != null && result.getRegeocodeAddress() != null
                        && result.getRegeocodeAddress().getFormatAddress() != null) {
                    String address = result.getRegeocodeAddress()
                            .getFormatAddress();
                    searchPoi(address, "location");
                }
                if (awaitingAddress) {
                    autoSelectFirstPoi = true;
                    awaitingAddress = false;
                }
                city = result.getRegeocodeAddress().getCity();
            }
            if (null != locationClient) {
                locationClient.stopLocation();
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {

    }

    /**
     * Each call starts a fresh first-page query of up to 30 items in city and stores it in
     * poiQuery, so only its result is accepted; any text other than "location" shows the progress
     * dialog.
     */
    protected void searchPoi(String keyWord, String text) {
        if (!text.equals("location")) {
            showProgress();
        }
        pageNum = 0;
        // 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        poiQuery = new PoiSearch.Query(keyWord, "", city);
        poiQuery.setPageSize(30);// 设置每页最多返回多少条poiitem
        poiQuery.setPageNum(pageNum);// 设置查第一页
        poiSearch = new PoiSearch(this, poiQuery);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    /**
     * Reuses one non-cancelable dialog; onPoiSearched is what dismisses it.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("正在搜索:\n" + searchKeyword);
        progressDialog.show();
    }

    /**
     * Typing runs a keyword POI search in the current city without a progress dialog; replacing
     * poiQuery drops pending centre-based results. Clearing the text reverse-geocodes the current
     * centre again, restoring the nearby list.
     */
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int i, int i1,
                                      int i2) {
        }

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (!TextUtils.isEmpty(editable)) {
                poiQuery = new PoiSearch.Query(editable.toString(), "", city);
                poiQuery.setPageSize(30);// 设置每页最多返回多少条poiitem
                poiQuery.setPageNum(0);// 设置查第一页
                PoiSearch poiSearch = new PoiSearch(WorkInfoLocationAmapActivity.this, poiQuery);
                poiSearch.setOnPoiSearchListener(WorkInfoLocationAmapActivity.this);
                poiSearch.searchPOIAsyn();
            } else {
                searchAddress(Double.valueOf(latitude), Double.valueOf(longitude));

            }

        }
    };

    /**
     * Jumps without animation, so no camera callback is involved.
     */
    private void moveCamera(CameraUpdate cameraUpdate) {
        aMap.moveCamera(cameraUpdate);
    }

    // 弹出百度、高德、腾讯地图的导航选择
    private void showNavigationPicker() {
        final List items = ShareMenus.getMapItems();

        final BottomRecyclerViewPicWindow recyclerViewPicWindow = new BottomRecyclerViewPicWindow(this, items, SocialResources.LayoutRes.pic_window_item_layout,
                BottomRecyclerViewPicWindow.UNSET) {
            @Override
            public void bindItem(BottomRecyclerViewPicWindow.SpinerAdapter.SpinerHolder holder, int position) {
                ImageView ivIcon = (ImageView) holder.findView(SocialResources.IdRes2.iv_pic_item_icon);
                TextView tvText = (TextView) holder.findView(SocialResources.IdRes2.tv_pic_item_name);
                PicItemModel itemModel = (PicItemModel) items.get(position);
                ivIcon.setImageResource(itemModel.getDrawableRes());
                tvText.setText(itemModel.getTitleName());

            }
        };

        View mainView = View.inflate(this, SocialResources.LayoutRes.map_view_amap_navigation_layout, null);
        recyclerViewPicWindow.showAtLocation(mainView, Gravity.BOTTOM, 0, 0);
        recyclerViewPicWindow.setOnItemClickListener(new BottomRecyclerViewPicWindow.ItemSelectListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position == 0) {
                    navigateBaidu();
                } else if (position == 1) {
                    navigateAmap();
                } else if (position == 2) {
                    navigateTencent();
                }
                recyclerViewPicWindow.dismiss();
            }
        });
    }

    /**
     * 百度地图导航
     */
    private void navigateBaidu() {
        // The lon extra is parsed as latitude and the lat extra as longitude, then converted
        // before building the bdapp intent URI; Double.parseDouble throws on an empty or
        // non-numeric extra, though the button is only shown when both are non-empty.
        LatLng destL = new LatLng(Double.parseDouble(lonExtra), Double.valueOf(latExtra));
        LatLng finalLatLng = toBaiduCoordinate(destL);
        if (isPackageInstalled(this, "com.baidu.BaiduMap")) {
            try {
                Intent intent = Intent.getIntent("intent://map/direction?" +
                        "destination=latlng:" +
                        finalLatLng.latitude + "," +
                        finalLatLng.longitude + "|name:我的目的地" + "&mode=driving&" +
                        "&src=appname" +
                        "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                startActivity(intent);
            } catch (URISyntaxException e) {
                Log.e("intent", e.getMessage());
            }
        } else {
            Toast.makeText(this, "您尚未安装百度地图", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 高德地图导航
     */
    private void navigateAmap() {
        // The lon extra goes into the lat parameter and the lat extra into lon, following the
        // caller convention above; the install check looks for the app's data directory.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://navi?sourceApplication=amap" + "&lat=" + lonExtra + "&lon=" + latExtra + "&dev=1&style=" + 0));
        intent.setPackage(AMAP_PACKAGE);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        boolean installed = isAppInstalledByDataDir(AMAP_PACKAGE);
        if (installed) {
            startActivity(intent);
        } else {
            Toast.makeText(this, "没有安装高德地图客户端", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 腾讯地图导航
     */
    private void navigateTencent() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);//跳转的活动
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        StringBuilder builder = new StringBuilder();
        builder.append("qqmap://map/routeplan?type=drive&to=我的目的地&tocoord=");
        // tocoord takes the latitude first; the callers pass the longitude as the lat extra and
        // the latitude as the lon extra, as the Baidu and AMap launches read them.
        builder.append(lonExtra);
        builder.append(",");
        builder.append(latExtra);

        intent.setData(Uri.parse(builder.toString()));
        // Starts only when some installed activity can handle the qqmap URI, otherwise shows a
        // toast.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Toast.makeText(this, "您尚未安装腾讯地图", Toast.LENGTH_LONG).show();
        }
    }

    //转换为百度坐标系
    public static LatLng toBaiduCoordinate(LatLng googleCoord) {
        // Treats longitude and latitude as x and y, takes the polar radius and angle with small
        // sine and cosine perturbations, then adds 0.0065 to longitude and 0.006 to latitude
        // before returning a LatLng in (lat, lon) order.
        final double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
        double x = googleCoord.longitude, y = googleCoord.latitude;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
        double lon = z * Math.cos(theta) + 0.0065;
        double lat = z * Math.sin(theta) + 0.006;
        return new LatLng(lat, lon);
    }

    /**
     * Scans every installed package name for an exact match; a null package list yields false.
     */
    public static boolean isPackageInstalled(Context ctx, String pkgName) {
        PackageManager manager = ctx.getPackageManager();
        List<PackageInfo> infoList = manager.getInstalledPackages(0);
        List<String> pl = new ArrayList<>();
        if (infoList != null) {
            for (int i = 0; i < infoList.size(); i++) {
                pl.add(infoList.get(i).packageName);
            }
        }
        return pl.contains(pkgName);
    }

    /**
     * 查看是否安装某个应用，根据包名
     */
    private boolean isAppInstalledByDataDir(String packageName) {
        // True only if the directory /data/data/<package> exists and is visible to this process.
        return new File("/data/data/" + packageName).exists();

    }

}
