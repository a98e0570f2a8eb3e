/*
 * Shows a location on an AMap map and lets the user go on to report a correction for it. onCreate
 * reads the intent extras (coordinates, address, title, callback key, showMap flag) in initView,
 * and then initMap centers the camera. If an earlier fix was saved to the default
 * SharedPreferences, initMap draws it as a temporary marker with a circle. Enabling my-location
 * makes the map call activate, which requests one high-accuracy fix; onLocationChanged then
 * redraws the map with a marker at the passed point, or at the fix when no usable point was
 * passed, fills the bottom address list and saves the fix. The correction button starts
 * Map_change_error_next_Activity for request 1002, and a 201 result is handed to the
 * AccessInstance callback before this screen closes.
 */
package com.selvono.access_native.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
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
import com.selvono.access_native.R;
import com.selvono.access_native.control.AccessInstance;

import cor.com.module.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Map_change_error_Activity extends BaseActivity implements View.OnClickListener,
        LocationSource, AMapLocationListener {
    /**
     * Bottom panel that holds the address lists; marker clicks show it and map clicks hide it.
     */
    private View bottomAddressView;
    private String address;
    private AMap aMap;
    private Context mContext;
    private MapView mMapView;


    /**
     * Set by activate and cleared by deactivate; onLocationChanged ignores results while it is
     * null, so a fix arriving after onPause is dropped.
     */
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private SharedPreferences mPreferences;
    /**
     * Marker drawn in initMap from the saved location; onLocationChanged removes it once a real
     * result arrives.
     */
    private Marker tempMarker;
    /**
     * Last successful fix, needed by the locate button; it stays null until the first fix with
     * error code 0.
     */
    private AMapLocation mAMapLocation;
    /**
     * Keys under which the last successful fix is stored as strings in the default
     * SharedPreferences and read back on the next start.
     */
    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";
    private static final String ADDRESS = "address";
    /**
     * Camera target built in initView from the passed coordinates, so initView must run before
     * setUpMap.
     */
    private LatLng latLng_err;
    private LinearLayout mIv_back;
    /**
     * Polylines and markers added by the numbered-point helpers, kept so clearMarkerAndPoly can
     * remove them from the map.
     */
    private List<Polyline> mPolylines = new ArrayList<>();
    /**
     * Points picked so far; the size after each add gives the next marker its number, starting at
     * 1.
     */
    private List<LatLng> mlatLngs = new ArrayList<>();
    private List<Marker> mMarkers = new ArrayList<>();
    private LatLng latLng_error;
    /**
     * Defaults kept when the intent lacks the coordinate extras: the missing value makes the
     * equals call throw, the catch swallows it, and these stay in place.
     */
    private Double latitude_error = 22.54043449;
    private Double longitude_error = 113.93445611;
    private String title_error;
    /**
     * Passed through unchanged to the next activity.
     */
    private String sCallback;
    private LinearLayout number_layout;
    private LinearLayout actionbar;
    private RelativeLayout change_error_map_crm;


    /**
     * Left empty; the layout and views are set up directly in onCreate.
     */
    @Override
    protected void initContentView() {

    }

    @Override
    protected void init() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_map_change_error_crm);
        // initView must come first: it creates mPreferences and latLng_err, which initMap and
        // setUpMap read.
        initView();
        // The MapView needs its lifecycle onCreate before getMap is called in initMap.
        mMapView.onCreate(savedInstanceState);
        initMap();
    }

    private void initMap() {
        // Guarded so the map is set up only once per activity instance.
        if (aMap == null) {
            aMap = mMapView.getMap();
            setUpMap();
            String latitude_string = mPreferences.getString(LATITUDE, "");
            String longitude_string = mPreferences.getString(LONGITUDE, "");
            String address = mPreferences.getString(ADDRESS, "");
            // Nothing was saved yet (first run, or no fix succeeded), so no provisional marker is
            // drawn.
            if (TextUtils.isEmpty(latitude_string) || TextUtils.isEmpty(longitude_string)) return;
            double latitude = Double.parseDouble(latitude_string);
            double longitude = Double.parseDouble(longitude_string);
            LatLng latLng = new LatLng(latitude, longitude);
            // isTemp is true so the marker is remembered in tempMarker and later removed by
            // onLocationChanged.
            addMarker(true, getResources().getString(R.string.current_location), latLng, address);
        }
    }

    private void setUpMap() {
        // Registering this class as location source together with setMyLocationEnabled makes the
        // map call activate, which starts the location request.
        aMap.setLocationSource(this);
        UiSettings uiSettings = aMap.getUiSettings();
        // The built-in locate button is hidden; the map_custom_loc view takes its place through
        // onClick.
        uiSettings.setMyLocationButtonEnabled(false);
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        // Zoom 14 on the passed point; for a passed 0.0 pair this is the point at latitude 0,
        // longitude 0 until a fix arrives.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng_err, 14));
        uiSettings = aMap.getUiSettings();
        uiSettings.setTiltGesturesEnabled(false);
        uiSettings.setScaleControlsEnabled(true);
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);

        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                bottomAddressView.setVisibility(View.VISIBLE);
                // Markers made by addMarker(LatLng, ArrayList) carry their JSON list as object;
                // markers made elsewhere carry none.
                ArrayList<JSONObject> objects = (ArrayList<JSONObject>) marker.getObject();
                DaohangAdapter adapter = new DaohangAdapter(objects, mContext, false);
                ListView listView = (ListView) bottomAddressView.findViewById(R.id.pull_listview);
                listView.setAdapter(adapter);
                marker.hideInfoWindow();
                // Returning false leaves the event unconsumed, so the map's default marker
                // handling still runs.
                return false;
            }
        });
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {

                bottomAddressView.setVisibility(View.GONE);
            }
        });
        aMap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                if (marker != null) {
                    marker.hideInfoWindow();
                }
            }
        });
    }

    private void initView() {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        findViewById(R.id.map_custom_loc).setOnClickListener(this);
        // Kept only when present, and passed on when the correction screen is opened.
        if (getIntent().hasExtra("sCallback")) {
            sCallback = getIntent().getStringExtra("sCallback");
        }

        actionbar = (LinearLayout) findViewById(R.id.actionbar);
        bottomAddressView = findViewById(R.id.layout_bottom_map_crm);
        // Number row inside the bottom panel, hidden once the single located point is shown.
        number_layout = (LinearLayout) bottomAddressView.findViewById(R.id.number_layout);
        mMapView = (MapView) findViewById(R.id.map_gaode_change_error);
        mIv_back = (LinearLayout) findViewById(R.id.iv_back);
        mIv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        change_error_map_crm = (RelativeLayout) findViewById(R.id.change_error_map_crm);
        change_error_map_crm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent toChangeError = new Intent();
                toChangeError.putExtra("latitude",latitude_error);
                toChangeError.putExtra("longitude",longitude_error);
                toChangeError.putExtra("sCallback",sCallback);
                // The passed or located coordinates go along as doubles, while this activity reads
                // them from its own intent as strings.
                toChangeError.setClass(Map_change_error_Activity.this, Map_change_error_next_Activity.class);
                ((Activity)mContext).startActivityForResult(toChangeError, 1002);
            }
        });

        Intent intent = getIntent();
        try {
            // An empty string for either extra becomes 0.0, which onLocationChanged treats as no
            // point passed and replaces with the current fix.
            if(intent.getStringExtra("latitude").equals("")||intent.getStringExtra("longitude").equals("")){
               latitude_error = 0.0;
                longitude_error = 0.0;
            }else {
                latitude_error =  Double.parseDouble(intent.getStringExtra("latitude"));
                longitude_error =  Double.parseDouble(intent.getStringExtra("longitude"));
            }

            address = intent.getStringExtra("address");
            title_error = intent.getStringExtra("title");
        }catch (Exception e){
            e.printStackTrace();
        }

        latLng_err = new LatLng(latitude_error, longitude_error);

        // With showMap the screen only displays the point: the correction button and action bar
        // are hidden and the bottom panel is pinned to the bottom.
        Boolean showMap = Boolean.valueOf(intent.getBooleanExtra("showMap",false));
        if (showMap==true){
            change_error_map_crm.setVisibility(View.GONE);
            actionbar.setVisibility(View.GONE);
            RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 50);//单位是像素
            mParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            bottomAddressView.setLayoutParams(mParams);
        }else {
            change_error_map_crm.setVisibility(View.VISIBLE);
            actionbar.setVisibility(View.VISIBLE);
        }


    }


    @Override
    public void onClick(View v) {
        // Recenters on the last successful fix, keeping the zoom; before any fix, or after
        // onDestroy clears aMap, the tap does nothing.
        if (v.getId() == R.id.map_custom_loc) {
            if (aMap != null && mAMapLocation != null) {
                aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(mAMapLocation.getLatitude(), mAMapLocation.getLongitude())));
            }
        }
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        mListener = onLocationChangedListener;
        // A client is built only when none exists; deactivate sets it back to null, so a later
        // activate builds a new one.
        if (mlocationClient == null) {
            try {
                // The privacy show and agree flags are set before the client is constructed.
                AMapLocationClient.updatePrivacyShow(this, true, true);
                AMapLocationClient.updatePrivacyAgree(this, true);
                mlocationClient = new AMapLocationClient(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            // A single fix is requested. onLocationChanged also stops the client after the first
            // non-null result, successful or not.
            mLocationOption.setOnceLocation(true);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }

    }

    /**
     * Called by the map and also from onPause; stops and destroys the client so no further updates
     * arrive.
     */
    @Override
    public void deactivate() {

        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }



    /**
     * 往地图上添加mark
     */
    private void addMarker(boolean isTemp, String address, LatLng latLng, String addressName) {
        // Title and snippet carry the label and address name; the marker uses the locked-GPS icon.
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.title(address);
        markerOptions.snippet(addressName);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.navi_map_gps_locked)));
        // Clears every overlay first, so only this marker and its circle remain.
        aMap.clear();
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
        if (isTemp) {
            tempMarker = aMap.addMarker(markerOptions);
            drawCircleOnMap(latLng);
        } else {
            aMap.addMarker(markerOptions);
            drawCircleOnMap(latLng);
        }
    }

    /**
     * 根据自定义内容往地图上添加mark
     */
    private void addMarker(LatLng latLng, ArrayList<JSONObject> latLngs) {
        // Precondition: the list is non-empty and its first entry's number parses as an integer; a
        // missing number yields an empty string and parseInt throws.
        JSONObject object = latLngs.get(0);
        String number = null;
        try {
            number = object.optString("number");
        } catch (Exception e) {
            e.printStackTrace();
        }
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        // Number 1 gets the plain red icon; any other number is drawn as a bitmap of the inflated
        // text label, for example "3".
        if (Integer.parseInt(number) == 1) {
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.crm_ic_cmap_red)));
        } else {
            View view = View.inflate(mContext, R.layout.crm_map_maker_icon, null);
            TextView numView = (TextView) view.findViewById(R.id.map_maker_icon_txt);
            numView.setText(number);
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(getViewBitmap(numView)));
        }
        // Unlike the other addMarker this does not clear the map, so earlier markers stay.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
        Marker marker = aMap.addMarker(markerOptions);
        marker.setObject(latLngs);
        marker.hideInfoWindow();
        mMarkers.add(marker);
    }

    private void addLineMarker(LatLng latLng, int index) {
        String num = "" + index;
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        View view = View.inflate(mContext, R.layout.crm_map_maker_icon, null);
        TextView numView = (TextView) view.findViewById(R.id.map_maker_icon_txt);
        numView.setText(num);
        // The info window is shifted by 50 dp and 70 dp, converted to pixels for the current
        // screen.
        markerOptions.setInfoWindowOffset(dp2px(mContext, 50), dp2px(mContext, 70));
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(getViewBitmap(numView)));
        Marker marker = aMap.addMarker(markerOptions);
        mMarkers.add(marker);

    }

    private void addLine(LatLng startLatLng, LatLng endLatlng) {
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.add(startLatLng, endLatlng);
        polylineOptions.width(dp2px(mContext, 1.5f));
        polylineOptions.setDottedLine(false);
        // Solid geodesic segment 1.5 dp wide in an opaque red-orange.
        polylineOptions.geodesic(true);
        polylineOptions.color(Color.argb(0xFF, 0xF1, 0x2b, 0x10));
        Polyline polyline = aMap.addPolyline(polylineOptions);
        mPolylines.add(polyline);
    }

    /**
     * Empties the point list so numbering restarts at 1, and removes the tracked markers and lines
     * from the map.
     */
    private void clearMarkerAndPoly() {
        mlatLngs.clear();
        for (Marker marker : mMarkers) {
            marker.remove();
        }
        for (Polyline polyline : mPolylines) {
            polyline.remove();
        }
    }


    /**
     * 选点之后添加带序号的mark
     */
    private void getAddressByLatLng(LatLng latLng) {
        // The marker number is the list size after the add, so the third point picked is labelled
        // 3.
        mlatLngs.add(latLng);
        addLineMarker(latLng, mlatLngs.size());
    }

    public static Bitmap getViewBitmap(View view) {
        // Measuring with UNSPECIFIED lets the view take its natural size, and layout at 0,0 gives
        // it those bounds before the drawing cache is read.
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(),
                view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        return bitmap;
    }


    private void drawCircleOnMap(LatLng latLng) {
        // Circle of radius 600 meters around the point; the fill given here is replaced right
        // after by a nearly transparent blue.
        Circle circle = aMap.addCircle(new CircleOptions()
                .center(latLng)
                .radius(600)
                .strokeColor(Color.GREEN)
                .fillColor(Color.BLUE)
                .strokeWidth(1));
        circle.setFillColor(Color.argb(15, 0, 0, 180));
    }

    /**
     * Called from onLocationChanged while the client is still set, so the once-only request ends
     * after the first result.
     */
    private void stopLocation() {
        mlocationClient.stopLocation();
    }


    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        // Location is stopped on every pause; the client is released here rather than in
        // onDestroy.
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
        aMap = null;
    }




    /**
     * Converts dp to pixels with the display density and truncates, e.g. 50 dp at density 2.0
     * gives 100, and 1.5 dp at density 1.5 gives 2.25, then 2.
     */
    public static int dp2px(Context mContext, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpValue, mContext.getResources().getDisplayMetrics());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the correction screen started with 1002 and returning 201 is handled; its "param"
        // extra goes to the shared callback and this screen finishes too.
        if (requestCode == 1002 && resultCode == 201) {
                AccessInstance.AccessCallBack accessCallBack = AccessInstance.getInstance(mContext).getAccessCallBack();
                Bundle bundle = data.getExtras();
                bundle.getString("callFun");
                accessCallBack.success(bundle.getString("param"));
                ((Activity) mContext).finish();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null result or a deactivated source is ignored.
        if (mListener != null && aMapLocation != null) {
            stopLocation();
            // A failed fix still shows the passed point; only without one is there nothing to
            // draw.
            boolean located = aMapLocation.getErrorCode() == 0;
            //没有传入位置的时候使用当前定位
            if(latitude_error==0.0||longitude_error==0.0){
                // With no passed point and no valid fix there is nothing to draw, so the map keeps
                // its current overlays.
                if (!located) {
                    return;
                }
                // The fix replaces the passed point for this and later uses, including the extras
                // sent to the correction screen.
                latitude_error = aMapLocation.getLatitude();
                longitude_error = aMapLocation.getLongitude();
                address = aMapLocation.getAddress();
            }
            // Clears the provisional marker and circle from initMap before the final marker is
            // drawn.
            aMap.clear();
            if (located) {
                //设置自定义的地位源
                mAMapLocation = aMapLocation;
                mListener.onLocationChanged(mAMapLocation);
            }

            latLng_error = new LatLng(latitude_error, longitude_error);
            // Same shape as the entries DaohangAdapter receives on marker click; number "1"
            // selects the red icon in addMarker.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("title", title_error);
                jsonObject.put("address", address);
                jsonObject.put("number", "1");
                jsonObject.put("lat", latitude_error);
                jsonObject.put("lon", longitude_error);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ArrayList<JSONObject> jsonObjects = new ArrayList<JSONObject>();
            jsonObjects.add(jsonObject);
            // The marker carries this list, so tapping it repopulates the bottom panel's pull
            // list.
            addMarker(latLng_error, jsonObjects);
            bottomAddressView.setVisibility(View.VISIBLE);
            number_layout.setVisibility(View.GONE);
            DaohangAdapter adapter = new DaohangAdapter(jsonObjects, mContext,false);
            // This result fills the panel's listview, while marker taps fill pull_listview.
            ListView listView = (ListView) bottomAddressView.findViewById(R.id.listview);
            listView.setAdapter(adapter);
            // The marker was already cleared from the map above; this also drops the reference.
            if (tempMarker != null) {
                tempMarker.hideInfoWindow();
                tempMarker.remove();
                tempMarker = null;
            }
            // Only successful fixes are saved, so initMap never reads error coordinates back on
            // the next start.
            if (located) {
                SharedPreferences.Editor editor = mPreferences.edit();
                editor.putString(LATITUDE, aMapLocation.getLatitude() + "").commit();
                editor.putString(LONGITUDE, aMapLocation.getLongitude() + "").commit();
                editor.putString(ADDRESS, aMapLocation.getAddress()).commit();
            }
        }
    }







    /**
     * Each callback hides the marker's info window and returns null, supplying no custom view.
     */
    AMap.InfoWindowAdapter infoWindowAdapter = new AMap.InfoWindowAdapter() {
        @Override
        public View getInfoWindow(Marker marker) {
            marker.hideInfoWindow();
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            marker.hideInfoWindow();
            return null;
        }
    };

}
