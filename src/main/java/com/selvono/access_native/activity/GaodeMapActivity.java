/*
 * Shows an AMap map centred on the device's one-shot location and lets the user jump to a place
 * picked on a search screen. It also groups customer records by coordinates into counted markers;
 * tapping one opens a bottom panel listing them. init must run initView before initMap, because
 * initMap reads the preferences and views that initView looks up. Because setUpMap registers this
 * class as the map's location source, the map calls activate, which starts a one-shot location
 * client. onLocationChanged then forwards the fix, redraws the location marker and saves latitude,
 * longitude and address to default preferences, which initMap reads to draw a marker on the next
 * start. Each customer marker carries its list of JSONObject records, and a marker click copies
 * that list into the list shown by DaohangAdapter.
 */
package com.selvono.access_native.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.PoiItem;
import com.selvono.access_native.R;
import com.selvono.access_native.widget.PullUpListView;

import cor.com.module.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As the map's LocationSource it receives activate and deactivate from the map, and as
 * AMapLocationListener it receives fixes from the location client.
 */
public class GaodeMapActivity extends BaseActivity implements View.OnClickListener, LocationSource, AMapLocationListener {

    private Context mContext;

    private LinearLayout mIv_back;

    private AMap aMap;
    private MapView mMapView;
    /**
     * The single location or search-result marker; the no-text addMarker overload replaces it, and
     * the four-argument overload recreates it after clearing the map.
     */
    private Marker mLastMarker;
    /**
     * mPolylines and mMarkers keep the overlays that clearMarkerAndPoly and parseSearchResult
     * later remove from the map.
     */
    private List<Polyline> mPolylines = new ArrayList<>();
    /**
     * Points added through getAddressByLatLng; the list size gives the number drawn on each new
     * line marker.
     */
    private List<LatLng> mlatLngs = new ArrayList<>();
    private List<Marker> mMarkers = new ArrayList<>();
    /**
     * Markers from the three-argument addMarker; the customer branch of onActivityResult removes
     * them before adding its new marker.
     */
    private List<Marker> mMarkers_b = new ArrayList<>();

    private RelativeLayout account_msg;
    /**
     * The bottom panel (layout_bottom_map_crm), shown on a marker click and hidden on a map click,
     * on every activity result and after parseSearchResult.
     */
    private View view;

    private String adcode;
    /**
     * City code of the last accepted fix; onActivityResult compares a picked place's city code
     * against it.
     */
    private String cityCode;

    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private AMapLocation mAMapLocation;
    private SharedPreferences mPreferences;

    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";
    private static final String ADDRESS = "address";

    private String clueType, typeName, city;
    private TextView mSearch_address;
    private int REQUEST_CODE_SEARCH = 1;
    private int REQUEST_CODE_SEARCH_kehu = 2;
    private TextView mSearch_customer;

    private ArrayList<JSONObject> list_gugong;

    private Marker tempMarker;

    /**
     * Keyed by LatLng.toString(), so records with the same parsed coordinates share one list and
     * end up on one marker.
     */
    private Map<String, ArrayList<JSONObject>> mapCustomer = new HashMap<>();
    private DaohangAdapter mDaohangAdapter;
    /**
     * Backing list held by mDaohangAdapter; it is cleared and refilled in place, so the adapter
     * sees each change after notifyDataSetChanged.
     */
    private List<JSONObject> mMakerList = new ArrayList<>();

    @Override
    protected void initContentView() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mContext = GaodeMapActivity.this;
        setContentView(R.layout.crm_activity_map_gaode_crm);
    }

    @Override
    protected void init() {
        // The order matters: initMap uses mPreferences and mMapView, and setUpMap looks up the
        // list inside view, all of which initView sets.
        initView();
        initData();
        initMap();
    }

    private void initData() {
        clueType = getIntent().getStringExtra("clueType");
        // A missing or empty extra falls back to "0".
        if (TextUtils.isEmpty(clueType)) {
            clueType = "0";
        }
        typeName = "clue";
    }

    private void initMap() {
        // Map setup runs at most once while aMap is set; onDestroy nulls it.
        if (aMap == null) {
            aMap = mMapView.getMap();
            setUpMap();
            // Restores the last saved fix, so a marker shows at once, before a new fix arrives.
            // For example, stored "39.9" and "116.4" put the marker at LatLng(39.9, 116.4) with
            // the camera at zoom 15.
            String latitudeStr = mPreferences.getString(LATITUDE, "");
            String longitudeStr = mPreferences.getString(LONGITUDE, "");
            String address = mPreferences.getString(ADDRESS, "");
            if (!TextUtils.isEmpty(latitudeStr) && !TextUtils.isEmpty(longitudeStr)) {
                LatLng latLng = new LatLng(Double.parseDouble(latitudeStr), Double.parseDouble(longitudeStr));
                addMarker(true, getResources().getString(R.string.current_location), latLng, address);
            }
        }
    }

    private void setUpMap() {
        // The source is set before my-location is enabled on the next lines, and enabling it is
        // what makes the map call activate.
        aMap.setLocationSource(this);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        UiSettings mUiSettings = aMap.getUiSettings();
        mUiSettings.setTiltGesturesEnabled(false);
        mUiSettings.setScaleControlsEnabled(true);
        mUiSettings.setZoomControlsEnabled(false);
        mUiSettings.setRotateGesturesEnabled(false);

        // The adapter shares mMakerList by reference rather than taking a copy.
        mDaohangAdapter = new DaohangAdapter(mMakerList, mContext, true);

        // Both views are looked up inside the bottom panel, not the activity root.
        PullUpListView listView = view.findViewById(R.id.listview);
        TextView tv_count = view.findViewById(R.id.tv_count);
        listView.setAdapter(mDaohangAdapter);

        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

                // Markers without an attached list, such as the location and search markers, hide
                // the panel again; returning false leaves the map's default click handling in
                // place.
                view.setVisibility(View.VISIBLE);
                List<JSONObject> list = (ArrayList<JSONObject>) marker.getObject();
                if (list == null) {
                    view.setVisibility(View.GONE);
                    return false;
                }
                mMakerList.clear();
                mMakerList.addAll(list);
                mDaohangAdapter.notifyDataSetChanged();

                // Caps the visible list at the height of three rows, so more records scroll inside
                // it.
                setListViewHeightBasedOnChildren(listView, 3);

                JSONObject temp = list.get(0);
                String num = null;
                try {
                    // The record count as text, e.g. a marker holding 4 records shows "4".
                    num = list.size() + "";
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tv_count.setText(num);

                // The info window is hidden so only the bottom panel shows the records.
                marker.hideInfoWindow();
                return false;
            }
        });

        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latlng) {
                view.setVisibility(View.GONE);
            }
        });

        aMap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                if (marker != null) {
                    account_msg.setVisibility(View.GONE);
                    marker.hideInfoWindow();
                }
            }
        });
    }

    /**
     * Sums the measured heights of the first num rows plus one divider between each pair, and sets
     * that as the list height. With three 60px rows and 2px dividers: 60+2+60+2+60 = 184px. Fewer
     * rows count only those rows, and an empty adapter gives height 0. The adapter must be a
     * DaohangAdapter because of the cast.
     */
    public void setListViewHeightBasedOnChildren(ListView listView, int num) {
        // 获取ListView对应的Adapter
        DaohangAdapter listAdapter = (DaohangAdapter) listView.getAdapter();
        if (listAdapter == null)
            return;

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len && i < num; i++) { // listAdapter.getCount()返回数据项的数目
            if (i != 0) {
                totalHeight += listView.getDividerHeight();
            }
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED for both dimensions, so each row reports its
            // natural size.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        listView.setLayoutParams(params);
    }

    private void initView() {
        mSearch_address = (TextView) findViewById(R.id.tv_search_address);
        mSearch_customer = (TextView) findViewById(R.id.tv_search_customer);
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        findViewById(R.id.map_custom_loc).setOnClickListener(this);
        view = findViewById(R.id.layout_bottom_map_crm);
        mMapView = (MapView) findViewById(R.id.knd_map_gaode);
        mIv_back = (LinearLayout) findViewById(R.id.iv_back);

        mSearch_address.setOnClickListener(this);
        mSearch_customer.setOnClickListener(this);

        mIv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.map_custom_loc) {
            // Before the first accepted fix mAMapLocation is null and the button does nothing.
            if (aMap != null && mAMapLocation != null) {
                aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(
                        mAMapLocation.getLatitude(),
                        mAMapLocation.getLongitude())
                ));
            }
        } else if (id == R.id.tv_search_address) {
            Intent intent = new Intent(mContext, SearchGaoDeMapActivity.class);
            startActivityForResult(intent, REQUEST_CODE_SEARCH);
        } else if (id == R.id.tv_search_customer) {
            // 客户搜索暂未启用
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The panel is hidden for every result, including a cancelled search.
        view.setVisibility(View.GONE);
        if (requestCode == REQUEST_CODE_SEARCH) {
            // Only this result code is handled; the result must then carry a PoiItem under "data".
            if (resultCode == SearchGaoDeMapActivity.RESULT_CODE_SEARCH) {
                Bundle bundle = data.getExtras();
                PoiItem chosenPoiItem = (PoiItem) bundle.get("data");
                LatLng tempLatLng = new LatLng(chosenPoiItem.getLatLonPoint().getLatitude(),
                        chosenPoiItem.getLatLonPoint().getLongitude());
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(tempLatLng, 16));
                // Replaces only the previous single marker and leaves the customer markers on the
                // map.
                addMarker(tempLatLng);
                String newCityCode = chosenPoiItem.getCityCode();
                // Searches again only when the picked place's city code differs from the last
                // fix's. Before any fix cityCode is null, so equals is false and the search runs.
                if (!newCityCode.toString().equals(cityCode)) {
                    cluesSearch(chosenPoiItem.getCityName());
                }
            }
        } else if (requestCode == REQUEST_CODE_SEARCH_kehu) {
            // This branch returns when there is no result intent, e.g. after a cancel.
            if (data == null)
                return;
            Bundle bundle = data.getExtras();
            String id = (String) bundle.get("id");
            String name = (String) bundle.get("name");
            String address = (String) bundle.get("address");
            String longitude = (String) bundle.get("longitude");
            String latitude = (String) bundle.get("latitude");
            String ownerStaffMobile = (String) bundle.get("ownerStaffMobile");
            String ownerStaffName = (String) bundle.get("ownerStaffName");
            String canView = (String) bundle.get("canView");
            // Only the exact string "1" counts as viewable.
            boolean isTrue = canView.equals("1") ? true : false;
            LatLng tempLatLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
            // Zoom 22 is much closer than the 16 used for a picked place.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(tempLatLng, 22));

            // The keys match the records built in parseSearchResult, so the same adapter can show
            // this record; "number" set to "1" selects the blue icon in the three-argument
            // addMarker.
            JSONObject object = new JSONObject();
            try {
                object.put("id", id);
                object.put("title", name);
                object.put("address", address);
                object.put("lon", longitude);
                object.put("lat", latitude);
                object.put("number", "1");
                object.put("isture", isTrue);
                object.put("ownerStaffName", ownerStaffName);
                object.put("ownerStaffMobile", ownerStaffMobile);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            list_gugong = new ArrayList<>();
            list_gugong.add(object);

            // Removes customer markers left by earlier results, so only the newest one stays.
            for (Marker marker : mMarkers_b) {
                marker.remove();
            }
            addMarker(tempLatLng, list_gugong, "c");

        }
    }

    AMap.InfoWindowAdapter infoWindowAdapter = new AMap.InfoWindowAdapter() {

        public View getInfoWindow(Marker marker) {
            marker.hideInfoWindow();
            return null;
        }

        public View getInfoContents(Marker marker) {
            marker.hideInfoWindow();
            return null;

        }
    };


    @Override
    public void activate(OnLocationChangedListener listener) {
        // The listener is stored before the client starts, so the first fix can be forwarded to
        // the map.
        mListener = listener;
        // Only one client exists at a time; calling activate again while one runs just replaces
        // the listener.
        if (mlocationClient == null) {
            try {
                // Privacy display and consent are reported to the SDK before the client is
                // constructed.
                AMapLocationClient.updatePrivacyShow(this,true,true);
                AMapLocationClient.updatePrivacyAgree(this,true);
                mlocationClient = new AMapLocationClient(GaodeMapActivity.this);
            }catch (Exception e){
                e.printStackTrace();
            }
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            // In once mode the client delivers a single fix.
            mLocationOption.setOnceLocation(true);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        // With the listener cleared, onLocationChanged ignores late fixes; the client is destroyed
        // and nulled, so the next activate builds a new one.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Results are ignored once deactivate has cleared mListener, and so are fixes with an
        // error code.
        if (mListener != null && amapLocation != null && amapLocation.getErrorCode() == 0) {
            // Stops the client so it delivers no more fixes after the first good one.
            stopLocation();
            mAMapLocation = amapLocation;
            // Forwarding the fix lets the map draw its own location indicator.
            mListener.onLocationChanged(amapLocation);
            LatLng latlng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
            // This addMarker overload calls aMap.clear(), so every overlay on the map, customer
            // markers included, is removed before the location marker is added.
            addMarker(false, getResources().getString(R.string.current_location), latlng,
                    amapLocation.getAddress());
            adcode = amapLocation.getAdCode();
            if (tempMarker!=null) {
                tempMarker.hideInfoWindow();
                tempMarker.remove();
                tempMarker = null;
            }
            // Each value is committed at once so initMap can read it on the next start; for
            // example latitude 31.23 is stored as "31.23".
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putString(LATITUDE, amapLocation.getLatitude() + "")
                    .commit();
            editor.putString(LONGITUDE, amapLocation.getLongitude() + "")
                    .commit();
            editor.putString(ADDRESS, amapLocation.getAddress())
                    .commit();
            cityCode = amapLocation.getCityCode();
            String province = amapLocation.getProvince();
            city = amapLocation.getCity();
            // When the fix has no city but has a province, the province name is used in its place.
            if (TextUtils.isEmpty(city) && !TextUtils.isEmpty(province)) {
                city = province;
            }
            cluesSearch(city);
        }
    }

    private void cluesSearch(String city) {

    }


    private void Customers_search(String text) {
    }

    /**
     * The camera moves to the point at zoom 15, and mLastMarker becomes the newly added marker,
     * titled with markerName and carrying address as its snippet.
     */
    private void addMarker(boolean isDrawCircle, String markerName, LatLng latlng, String address) {
        MarkerOptions options = new MarkerOptions();
        options.position(latlng);
        options.title(markerName);
        options.snippet(address);
        options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                getResources(), R.drawable.crm_ic_dt_map_location)));
        // Removes every marker, polyline and circle currently on the map.
        aMap.clear();

        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 15));
        mLastMarker = aMap.addMarker(options);
    }

    /**
     * Unlike the four-argument overload, this only swaps the single marker and keeps all other
     * overlays.
     */
    private void addMarker(LatLng latlng) {
        if (mLastMarker != null) {
            mLastMarker.remove();
        }
        MarkerOptions options = new MarkerOptions();
        options.position(latlng);
        options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                getResources(), R.drawable.crm_ic_dt_map_location)));
        mLastMarker = aMap.addMarker(options);
    }

    /**
     * 往地图上添加Maker
     */
    private void addMarker(LatLng latlng, ArrayList<JSONObject> markerName) {
        ArrayList<JSONObject> list = markerName;
        String markerNamee = list.size() + "";

        JSONObject temp = list.get(0);
        MarkerOptions options = new MarkerOptions();
        options.position(latlng);
        if (Integer.parseInt(markerNamee) == 1) {
            View view = View.inflate(mContext, R.layout.crm_map_maker_icon, null);
            TextView mMarkerTxt = (TextView) view.findViewById(R.id.map_maker_icon_txt);
            mMarkerTxt.setText(markerNamee);
            options.icon(BitmapDescriptorFactory.fromBitmap(getViewBitmap(mMarkerTxt)));
        } else {
            View view = View.inflate(mContext, R.layout.crm_map_maker_icon, null);
            TextView mMarkerTxt = (TextView) view.findViewById(R.id.map_maker_icon_txt);
            mMarkerTxt.setText(markerNamee);
            options.icon(BitmapDescriptorFactory.fromBitmap(getViewBitmap(mMarkerTxt)));
        }
        // The marker is tracked in mMarkers, so parseSearchResult can remove it on the next
        // result.
        Marker marker = aMap.addMarker(options);
        marker.setObject(list);
        marker.hideInfoWindow();
        mMarkers.add(marker);
    }


    /**
     * 往地图上添加个人Maker
     */
    private void addMarker(LatLng latlng, ArrayList<JSONObject> markerName, String position) {
        JSONObject jo = (JSONObject) markerName.get(0);
        String markerNamee = "";
        try {
            markerNamee = jo.optString("number");
        } catch (Exception e) {
            e.printStackTrace();
        }


        MarkerOptions options = new MarkerOptions();
        options.position(latlng);
        if (Integer.parseInt(markerNamee) == 1) {
            options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                    getResources(), R.drawable.crm_ic_cmap_blue)));

        } else {
            View view = View.inflate(mContext, R.layout.crm_map_maker_icon, null);
            TextView mMarkerTxt = (TextView) view.findViewById(R.id.map_maker_icon_txt);
            mMarkerTxt.setText(markerNamee);
            options.icon(BitmapDescriptorFactory.fromBitmap(getViewBitmap(mMarkerTxt)));
        }

        Marker marker = aMap.addMarker(options);
        marker.setObject(markerName);
        marker.hideInfoWindow();
        mMarkers_b.add(marker);
    }

    /**
     * 往地图上添加下标为position的的Maker
     */
    private void addLineMarker(LatLng latlng, int position) {
        String markerName = position + "";
        MarkerOptions options = new MarkerOptions();
        options.position(latlng);
        View view = View.inflate(mContext, R.layout.crm_map_maker_icon, null);
        TextView mMarkerTxt = (TextView) view.findViewById(R.id.map_maker_icon_txt);
        mMarkerTxt.setText(markerName);
        options.setInfoWindowOffset(dp2px(mContext, 50), dp2px(mContext, 70));
        options.icon(BitmapDescriptorFactory.fromBitmap(getViewBitmap(mMarkerTxt)));
        Marker marker = aMap.addMarker(options);
        mMarkers.add(marker);
    }

    private void addLine(LatLng latlng_from, LatLng latlng_to) {
        // A solid geodesic segment 1.5dp wide between the two points, tracked in mPolylines.
        Polyline polyline = aMap.addPolyline(new PolylineOptions()
                .add(latlng_from, latlng_to)
                .width(dp2px(mContext, 1.5f))
                .setDottedLine(false)
                .geodesic(true)
                .color(Color.argb(255, 241, 43, 16)));
        mPolylines.add(polyline);
    }


    /**
     * 清除Marker和折线
     */
    private void clearMarkerAndPoly() {
        // Clearing mlatLngs makes the numbering in getAddressByLatLng start again at 1.
        mlatLngs.clear();
        for (Marker marker : mMarkers) {
            marker.remove();
        }
        for (Polyline polyline : mPolylines) {
            polyline.remove();
        }
    }


    private void getAddressByLatLng(LatLng latlng) {
        // The point is appended before numbering, so the first point is labelled "1" and the
        // second "2".
        mlatLngs.add(latlng);
        addLineMarker(latlng, mlatLngs.size());
    }

    //将view转成bitmap的方法

    public static Bitmap getViewBitmap(View addViewContent) {

        addViewContent.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));


        addViewContent.layout(0, 0, addViewContent.getMeasuredWidth(), addViewContent.getMeasuredHeight());


        addViewContent.buildDrawingCache();


        Bitmap cacheBitmap = addViewContent.getDrawingCache();

        return cacheBitmap;

    }


    /**
     * 在地图上画圆
     */
    private void drawCircleOnMap(LatLng point) {
        // Radius 600 metres; the fill set in the options is then replaced by blue with alpha 15
        // out of 255, so the circle is mostly transparent.
        Circle circle = aMap.addCircle(new CircleOptions().center(point)
                .radius(600).strokeColor(0xff00ff00).fillColor(0xff0000ff)
                .strokeWidth(1));
        circle.setFillColor(Color.argb(15, 0, 0, 180));
    }

    private void stopLocation() {
        // This assumes the client exists; its only caller is onLocationChanged, which runs after
        // activate has created one.
        mlocationClient.stopLocation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView must be forwarded each lifecycle call here and in the methods below.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        // Stops and destroys the location client whenever the activity is paused.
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
        mMapView.onDestroy();
        // Nulling aMap lets initMap's guard rebuild the map setup if it runs again.
        aMap = null;
    }


    /**
     * 根据dp转换成px
     */
    public static int dp2px(Context context, float dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics());
    }


    /**
     * Reads the "data" array; if it is absent, only the panel is hidden. Otherwise it removes the
     * old customer markers, groups the new records by coordinates and adds one counted marker per
     * group.
     */
    private void parseSearchResult(JSONObject response, String text) {
        JSONArray jsonArray = response.optJSONArray("data");

        if (jsonArray != null) {
            for (Marker marker : mMarkers) {
                marker.remove();
            }
            mMarkers.clear();
            mapCustomer.clear();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = new JSONObject();
                try {
                    object = (JSONObject) jsonArray.get(i);
                    JSONObject jo = object;
                    JSONObject temp = new JSONObject();
                    temp.put("id", jo.optString("id"));
                    temp.put("title", jo.optString("name"));
                    temp.put("needs", jo.optString("needs"));
                    temp.put("address", jo.optString("address"));
                    temp.put("number", "1");
                    //存入经纬度
                    temp.put("lat", jo.optString("latitude"));
                    temp.put("lon", jo.optString("longitude"));

                    //完善客户信息
                    temp.put("ownerStaffMobile", jo.optString("ownerStaffMobile"));
                    temp.put("ownerStaffName", jo.optString("ownerStaffName"));

                    //是否可以查看
                    int canView = jo.optInt("canView");
                    temp.put("isture", canView == 1);

                    // Records without both coordinates fall back to the LatLng(0, 0) key.
                    // Coordinates are parsed as float, so values that round to the same float
                    // share a key.
                    LatLng location = new LatLng(0, 0);
                    if (!object.optString("latitude").equals("") && !object.optString("longitude").equals("")) {
                        location = new LatLng(Float.parseFloat(object.optString("latitude")), Float.parseFloat(object.optString("longitude")));
                    }
                    // The first record for a key starts a new list, and later records with the
                    // same key are appended to it.
                    ArrayList<JSONObject> list = mapCustomer.get(location.toString());
                    if (list == null) {
                        ArrayList<JSONObject> tempList = new ArrayList<>();
                        mapCustomer.put(location.toString(), tempList);
                        tempList.add(temp);
                    } else {
                        list.add(temp);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Each group's marker goes at its first record's coordinates; a group whose first
            // record lacks lat or lon gets no marker.
            for (String key : mapCustomer.keySet()) {
                JSONObject object = mapCustomer.get(key).get(0);
                if (!object.optString("lat").equals("") && !object.optString("lon").equals("")) {
                    LatLng location = new LatLng(Float.parseFloat(object.optString("lat")), Float.parseFloat(object.optString("lon")));
                    addMarker(location, mapCustomer.get(key));
                }
            }
        }
        view.setVisibility(View.GONE);
    }
}
