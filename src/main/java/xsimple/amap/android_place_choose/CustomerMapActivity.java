/*
 * Shows an AMap map with markers for one of three record kinds, selected by a tab: customers
 * ("1"), clues ("2") or chances ("3"). Registering the activity as location source makes the map
 * call activate, which starts a one-shot location client; onLocationChanged then stores the city
 * and calls addMark, which fetches that city's records and places a marker for each one. Tab
 * clicks swap url and reload; marker clicks fill the bottom panel and keep the point for startNav.
 * The search bar opens CustomerListActivity, whose result adds one enlarged marker. selectState,
 * url, city and requestSeq are shared between these paths.
 */
package xsimple.amap.android_place_choose;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.feng.skin.manager.listener.IDynamicNewView;
import cn.feng.skin.manager.listener.ISkinUpdate;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.selvono.xsimple.MenuDialog;
import com.solsavan.ConfigUtil;
import com.solsavan.R;
import com.solsavan.engine.LogicEngine;

import cor.com.module.ui.activity.BaseActivity;
import cor.com.module.util.AndroidBug5497Workaround;
import cor.com.module.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import xsimple.amap.android_path_record.GoToMap;

/**
 * Acts as its own location source, map and location listener and click handler, so every callback
 * in the file reaches this one instance and its shared fields.
 */
public class CustomerMapActivity extends BaseActivity implements LocationSource, AMap.OnCameraChangeListener, AMap.OnMapLoadedListener, AMapLocationListener, ISkinUpdate,
        IDynamicNewView, View.OnClickListener {

    private MapView mMapView;

    /**
     * Tab labels; onClick paints the chosen tab red and the other two with widget_bg_color.
     */
    private TextView tvChance, tvCustomer, tvClue;

    private LinearLayout llBottom, llNav;

    /**
     * Bottom panel texts, filled from a clicked marker's JSON object.
     */
    private TextView tvCus, tvAddress, tvName;

    /**
     * Boxed coordinates of the last clicked marker that carried a JSON object; startNav reads
     * them.
     */
    private Double lat, lng;

    private RelativeLayout searchBar;

    /**
     * selectState holds the tab code "1", "2" or "3"; city is the city of the last location fix;
     * url is the current tab's endpoint, reused by the next fix and passed to the search screen.
     */
    private String selectState, city, url;

    private TextView tvHint;

    /**
     * Bumped on each addMark call; callbacks compare it with the id they captured, so only the
     * newest request applies. Example: tap clue (id 1), then customer (id 2); if id 1 answers
     * last, it is dropped.
     */
    private int requestSeq = 0;

    /**
     * Request code for CustomerListActivity; onActivityResult only handles results carrying it.
     */
    private static final int REQUEST_CODE_EQUIP = 1365;

    /**
     * Last clicked marker; a map click returns it to the small icon of the current tab.
     */
    private Marker mLocationMarker;

    /**
     * Markers clicked since the last reload; addMark clears it along with the map.
     */
    List<Marker> markers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before initView, because initView looks up every view by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_map);

        initView(savedInstanceState);
        AndroidBug5497Workaround.assistActivity(findViewById(android.R.id.content));
    }

    /**
     * Empty BaseActivity hook; all setup happens in onCreate through initView.
     */
    @Override
    protected void init() {

    }

    @Override
    protected void initContentView() {

    }

    /**
     * Wires views and map listeners and starts on the customer tab: url and selectState both get
     * customer values, so the first location fix loads customers.
     */
    private void initView(Bundle savedInstanceState) {
        url = ConfigUtil.getProtalHost() + "/crm/v6/customerMains/map";
        selectState = "1";
        mMapView = (MapView) findViewById(R.id.gaode_map_view_chooseplace);
        tvChance = (TextView) findViewById(R.id.tv_chance);
        tvCustomer = (TextView) findViewById(R.id.tv_customer);
        tvClue = (TextView) findViewById(R.id.tv_clue);
        tvCus = (TextView) findViewById(R.id.tv_cus);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvName = (TextView) findViewById(R.id.tv_name);
        llBottom = (LinearLayout) findViewById(R.id.show_bottom);
        llNav = (LinearLayout) findViewById(R.id.ll_nav);
        searchBar = (RelativeLayout) findViewById(R.id.layout_search_bar_flag);
        tvHint = (TextView) findViewById(R.id.tv_search_place);
        searchBar.setOnClickListener(this);
        llNav.setOnClickListener(this);
        tvClue.setOnClickListener(this);
        tvCustomer.setOnClickListener(this);
        tvChance.setOnClickListener(this);
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，创建地图
        mMapView.onCreate(savedInstanceState);
        // aMap is still null on the first pass, so the map is fetched here and setUpMap, which
        // needs aMap, runs right after.
        if (aMap == null) {
            aMap = mMapView.getMap();
            setUpMap();
        }
        // Both registered callbacks have empty bodies further down.
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMapLoadedListener(this);

        /**
         * 点击地图
         * 隐藏下方信息，将选中的marker恢复为普通图标
         */
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // The panel is hidden on every map click, even when no marker was ever selected.
                llBottom.setVisibility(View.GONE);
                if (mLocationMarker == null) {
                    return;
                }
                // The icon chosen follows the current tab; a selectState outside "1" to "3" leaves
                // the icon as it is.
                if (selectState.equals("1")) {
                    mLocationMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_customer));
                } else if (selectState.equals("2")) {
                    mLocationMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_clue));
                } else if (selectState.equals("3")) {
                    mLocationMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_chance));
                }
            }
        });

        /**
         * marker添加点击事件
         * 显示下方信息
         */
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Markers from addMark and onActivityResult carry a JSONObject; any other marker
                // yields null here.
                JSONObject object = (JSONObject) marker.getObject();
                mLocationMarker = marker;
                markers.add(marker);
                if (selectState.equals("1")) {
                    if (markers.size() >= 2) {
                        for (int i = 0; i < markers.size(); i++) {
                            markers.get(i).getOptions().getIcon().getBitmap().recycle();
                            markers.get(i).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_customer));
                            markers.get(i + 1).getOptions().getIcon().getBitmap().recycle();
                            markers.get(i + 1).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_big_customer));
                            markers.remove(i);
                        }
                    } else {
                        // With only one marker recorded since the last reload, just that marker
                        // gets the large icon of the customer tab.
                        marker.getOptions().getIcon().getBitmap().recycle();
                        marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_big_customer));
                    }
                } else if (selectState.equals("2")) {
                    if (markers.size() >= 2) {
                        for (int i = 0; i < markers.size(); i++) {
                            markers.get(i).getOptions().getIcon().getBitmap().recycle();
                            markers.get(i).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_clue));
                            markers.get(i + 1).getOptions().getIcon().getBitmap().recycle();
                            markers.get(i + 1).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_big_clue));
                            markers.remove(i);
                        }
                    } else {
                        marker.getOptions().getIcon().getBitmap().recycle();
                        marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_big_clue));
                    }
                } else if (selectState.equals("3")) {
                    if (markers.size() >= 2) {
                        for (int i = 0; i < markers.size(); i++) {
                            markers.get(i).getOptions().getIcon().getBitmap().recycle();
                            markers.get(i).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_chance));
                            markers.get(i + 1).getOptions().getIcon().getBitmap().recycle();
                            markers.get(i + 1).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_big_chance));
                            markers.remove(i);
                        }
                    } else {
                        marker.getOptions().getIcon().getBitmap().recycle();
                        marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_big_chance));
                    }
                }
                // Without an attached object the panel stays hidden and lat and lng keep their
                // earlier values.
                if (object != null) {
                    llBottom.setVisibility(View.VISIBLE);

                    lat = Double.valueOf(object.optString("latitude", ""));
                    lng = Double.valueOf(object.optString("longitude", ""));
                    // optString returns "null" for JSON null values; replace blanks that text so
                    // the panel shows nothing.
                    tvCus.setText(object.optString("name").trim().replace("null", ""));
                    tvAddress.setText(object.optString("address").trim().replace("null", ""));
                    tvName.setText(object.optString("ownerStaffName").trim().replace("null", ""));
                }
                // Returning true consumes the click, so the map's default marker handling does not
                // run.
                return true;
            }
        });
    }

    /**
     * Loads one page of up to 10000 records for the city name from the given endpoint and rebuilds
     * every marker. Example: city X on the clue tab requests url +
     * "?city=X&pageNo=1&pageSize=10000".
     */
    private void addMark(String name, String url, final String status) {
            final int requestId = ++requestSeq;
            LogicEngine.getInstance().getNoLoginMxmClient(this).getCustomerData(url + "?city=" + name + "&pageNo=1&pageSize=10000")
                    .enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            if (requestId != requestSeq) return;
                            // A non-success response changes nothing: tab code, markers and map
                            // stay as they were.
                            if (response.isSuccessful()) {
                                // The tab code switches only once a response arrives, so clicks on
                                // the old markers keep using the old tab's icons until then.
                                selectState = status;
                                markers.clear();
                                // aMap.clear removes all overlays, including a marker added from a
                                // search result.
                                aMap.clear();
                                try {
                                    JSONObject object = new JSONObject(response.body().toString());
                                    // optString turns a numeric code into text, so both 200 and
                                    // "200" pass this check.
                                    if (object.optString("code").equals("200")) {
                                        JSONArray array = object.optJSONArray("data");
                                        // A missing data array leaves the map empty after the
                                        // clear above.
                                        for (int i = 0; array != null && i < array.length(); i++) {
                                            JSONObject object1 = array.optJSONObject(i);
                                            String lng = object1.optString("longitude", "");
                                            String lat = object1.optString("latitude", "");

                                            // Records with an empty or exactly "0" coordinate get
                                            // no marker; a value such as "0.0" still passes.
                                            if (!lng.equals("") && !lng.isEmpty() && !lng.equals("0")
                                                    && !lat.equals("") && !lat.isEmpty() && !lat.equals("0")) {
                                                LatLng latLng = new LatLng(Float.parseFloat(lat), Float.parseFloat(lng));
                                                MarkerOptions markerOption = new MarkerOptions();
                                                markerOption.draggable(true);
                                                markerOption.position(latLng);
                                                // Any status other than "1" or "2" gets the chance
                                                // icon.
                                                if (status.equals("1")) {
                                                    markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_customer));
                                                } else if (status.equals("2")) {
                                                    markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_clue));
                                                } else {
                                                    markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_chance));
                                                }
                                                markerOption.anchor(0.5f, 0.5f);
                                                Marker marker = mMapView.getMap().addMarker(markerOption);
                                                // The record is stored on the marker so the marker
                                                // click handler can fill the panel from it.
                                                marker.setObject(object1);
                                                marker.hideInfoWindow();
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    // A parse error is only printed, and the map stays cleared.
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable throwable) {
                            // Only the newest request shows the failure toast; the map keeps its
                            // current markers.
                            if (requestId != requestSeq) return;
                            Toast.makeText(CustomerMapActivity.this, "加载失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_clue) {
            tvHint.setText("搜索线索");
            tvCustomer.setTextColor(getResources().getColor(R.color.widget_bg_color));
            tvClue.setTextColor(getResources().getColor(R.color.red));
            tvChance.setTextColor(getResources().getColor(R.color.widget_bg_color));
            // url is kept so later location fixes and the search screen use the tab just chosen.
            url = ConfigUtil.getProtalHost() + "/crm/v6/clues/map";
            addMark(city, ConfigUtil.getProtalHost() + "/crm/v6/clues/map", "2");
        } else if (v.getId() == R.id.tv_customer) {
            tvHint.setText("搜索客户");
            tvCustomer.setTextColor(getResources().getColor(R.color.red));
            tvClue.setTextColor(getResources().getColor(R.color.widget_bg_color));
            tvChance.setTextColor(getResources().getColor(R.color.widget_bg_color));
            url = ConfigUtil.getProtalHost() + "/crm/v6/customerMains/map";
            addMark(city, ConfigUtil.getProtalHost() + "/crm/v6/customerMains/map", "1");
        } else if (v.getId() == R.id.tv_chance) {
            tvHint.setText("搜索商机");
            tvCustomer.setTextColor(getResources().getColor(R.color.widget_bg_color));
            tvClue.setTextColor(getResources().getColor(R.color.widget_bg_color));
            tvChance.setTextColor(getResources().getColor(R.color.red));
            url = ConfigUtil.getProtalHost() + "/crm/v6/chances/map";
            addMark(city, ConfigUtil.getProtalHost() + "/crm/v6/chances/map", "3");
        } else if (v.getId() == R.id.ll_nav) {
            // Navigation targets lat and lng from the last clicked marker.
            startNav();
        } else if (v.getId() == R.id.layout_search_bar_flag) {
            // The search screen gets city, endpoint and tab code; its pick comes back through
            // onActivityResult.
            Intent intent = new Intent(CustomerMapActivity.this, CustomerListActivity.class);
            intent.putExtra("city", city);
            intent.putExtra("url", url);
            intent.putExtra("state", selectState);
            startActivityForResult(intent, REQUEST_CODE_EQUIP);
        }
    }

    private void startNav() {
        // Builds the target point from the last clicked marker, then offers two map apps in a
        // menu.
        LatLng latLng = new LatLng(lat, lng);
        GoToMap gomap = new GoToMap();
        ArrayList<String> menus = new ArrayList<>();
        menus.add("高德地图");
        menus.add("百度地图");
        MenuDialog.builder(this)
                .setMenus(menus)
                .setOnClickListener((dialog, position) -> {
                    String name = menus.get(position);
                    // The branch compares the chosen label, not its index, so the menu order can
                    // change without touching this code.
                    if ("高德地图".equals(name)) {
                        gomap.OpenGaodeMap(latLng, this);
                    } else if ("百度地图".equals(name)) {
                        gomap.OpenBaiduMap(latLng, this);
                    }
                }).show();
    }

    /**
     * Required by OnCameraChangeListener; camera moves trigger nothing here.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
    }

    @Override
    public void onMapLoaded() {
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // Built-in zoom and my-location buttons are hidden, while scale bar and compass are shown.
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // Making this activity the location source is what leads the map to call activate once the
        // layer below is enabled.
        aMap.setLocationSource(this);// 设置定位监听

        aMap.getUiSettings().setMyLocationButtonEnabled(false);

        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false

        UiSettings mapUiSettings = aMap.getUiSettings();
        mapUiSettings.setScaleControlsEnabled(true);
        mapUiSettings.setCompassEnabled(true);
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);// 定位一次，且将视角移动到地图中心点。
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle step is forwarded to the MapView, which the map SDK needs to render and
        // free resources.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        // deactivate stops and destroys the location client and sets it to null, so the next
        // activate call builds a fresh one.
        deactivate();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //销毁地图
        mMapView.onDestroy();
        // The client may already be null here, after onPause ran deactivate.
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
    }

    /**
     * aMap 地图对象
     */
    private AMap aMap;

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Only a fix with error code 0 is shown, centered at zoom 16 and used to reload markers.
        LogUtil.d("onLocationChanged >>> " + aMapLocation.toString());
        if (mListener != null && aMapLocation != null) {
            if (aMapLocation != null
                    && aMapLocation.getErrorCode() == 0) {
                // Handing the fix to the map's listener draws the my-location dot.
                mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
                LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                aMap.moveCamera(CameraUpdateFactory
                        .newLatLngZoom(latLng, 16f));

                // The tab code is read back from url's suffix: for example ".../chances/map" gives
                // "3", ".../clues/map" gives "2", anything else "1".
                city = aMapLocation.getCity();
                // Each successful fix reloads the selected tab's markers for that city. With
                // once-location set, that happens once per activation.
                addMark(aMapLocation.getCity(), url, url.endsWith("/clues/map") ? "2" : url.endsWith("/chances/map") ? "3" : "1");

            } else {
                // A failed fix is only logged; as the client is single-shot, no further fix
                // follows until a new activation.
                String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

//    -------------------------------定位item------------------------------start
    private OnLocationChangedListener mListener;
    /**
     * Null whenever location is deactivated; activate only builds a client when this is null.
     */
    private AMapLocationClient mlocationClient;
    /**
     * Options for the client: single-shot and high-accuracy, set in activate.
     */
    private AMapLocationClientOption mLocationOption;

    /**
     * 激活定位
     */

    @Override
    public void activate(OnLocationChangedListener listener) {
        // The listener is stored on every call, while client setup and startLocation run only when
        // no client exists.
        mListener = listener;
        if (mlocationClient == null) {
            try {
                // The SDK's privacy-compliance calls come before the client constructor, which is
                // wrapped in its own try.
                AMapLocationClient.updatePrivacyShow(this, true, true);
                AMapLocationClient.updatePrivacyAgree(this, true);
                mlocationClient = new AMapLocationClient(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 设置apiKey
            try {
                // The API key is read from the manifest meta-data "com.amap.api.v2.apikey"; any
                // failure is only logged.
                ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                String apiKey = appInfo.metaData.getString("com.amap.api.v2.apikey");
                AMapLocationClient.setApiKey(apiKey);
            } catch (Exception e) {
                Log.e("hh", "IM 地图setApiKey " + e.getMessage());
            }

            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为单次定位
            mLocationOption.setOnceLocation(true);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            // 开始定位
            mlocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Clearing the listener makes onLocationChanged ignore fixes that arrive after
        // deactivation.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for REQUEST_CODE_EQUIP is handled; anything else goes straight to
        // super.
        if (Activity.RESULT_OK == resultCode) {
            if (REQUEST_CODE_EQUIP == requestCode) {
                // The extras are copied into a JSONObject under the keys the marker click handler
                // reads, so clicking this marker fills the panel like any fetched one.
                String latitude = data.getStringExtra("latitude");
                String longitude = data.getStringExtra("longitude");
                String state = data.getStringExtra("status");
                String ownerStaffName = data.getStringExtra("ownerStaffName");
                String address = data.getStringExtra("address");
                String name = data.getStringExtra("name");
                try {
                    JSONObject object = new JSONObject();
                    object.put("latitude", latitude);
                    object.put("longitude", longitude);
                    object.put("status", state);
                    object.put("ownerStaffName", ownerStaffName);
                    object.put("address", address);
                    object.put("name", name);
                    // Coordinates are parsed as float; a missing or non-numeric value throws into
                    // the catch below, and no marker is added.
                    LatLng latLng = new LatLng(Float.parseFloat(latitude), Float.parseFloat(longitude));
                    MarkerOptions markerOption = new MarkerOptions();
                    markerOption.draggable(true);
                    markerOption.position(latLng);
                    // The large icon is used at once, so the picked record looks selected; a
                    // status outside "1" to "3" sets no icon.
                    if (state.equals("1")) {
                        markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_big_customer));
                    } else if (state.equals("2")) {
                        markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_big_clue));
                    } else if (state.equals("3")) {
                        markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_big_chance));
                    }
                    markerOption.anchor(0.5f, 0.5f);
                    // This marker is added on top of the current ones and is not put in markers or
                    // mLocationMarker.
                    Marker marker = mMapView.getMap().addMarker(markerOption);
                    marker.setObject(object);
                    // The camera centers on the picked point at zoom 28, a much closer view than
                    // the 16 used after a location fix.
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 28f));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
