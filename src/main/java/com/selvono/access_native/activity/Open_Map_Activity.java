/*
 * Shows a map centred on a destination passed in the launching intent, and lets the user hand
 * navigation to an installed map app. onCreate loads the layout. initView then reads the
 * destination extras and wires the buttons, and initMap configures the map, redraws the last saved
 * own position and drops a red destination marker. The activity is the map's own location source:
 * activate starts a single high-accuracy fix, and onLocationChanged forwards it to the map, saves
 * it in default shared preferences and removes the temporary own-position marker. onPause tears
 * the location client down. The saved latitude, longitude and address are read back by initMap and
 * by the first navigation choice in startNavi.
 */
package com.selvono.access_native.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import cor.com.module.ui.activity.BaseActivity;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class Open_Map_Activity extends BaseActivity implements View.OnClickListener, LocationSource,
        AMapLocationListener {
    private Context mContext;
    LayoutInflater layoutInflater;
    /**
     * Default shared preferences holding the last fix under the three keys below, all as strings.
     * Written by onLocationChanged and read by initMap and startNavi.
     */
    private SharedPreferences mPreferences;
    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";
    private static final String ADDRESS = "address";
    private TextView mDaohang;
    private MapView mMapView;
    private AMap aMap;
    /**
     * Last accepted fix. It stays null until onLocationChanged accepts one, and until then the
     * locate button does nothing.
     */
    private AMapLocation mAMapLocation;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Listener the map hands over in activate. deactivate sets it back to null, and while it is
     * null onLocationChanged ignores every fix.
     */
    private LocationSource.OnLocationChangedListener mListener;
    /**
     * Overlays and points kept by the numbered-marker and line helpers. The size of mlatLngs gives
     * the next marker number.
     */
    private List<Polyline> mPolylines = new ArrayList<Polyline>();
    private List<LatLng> mlatLngs = new ArrayList<LatLng>();
    private List<Marker> mMarkers = new ArrayList<Marker>();
    /**
     * Own-position marker drawn from saved preferences. It is removed on the first accepted fix,
     * so afterwards only the location dot from the listener marks the user.
     */
    private Marker tempMarker;
    /**
     * Destination defaults. They are kept when the intent extras are missing or fail to parse.
     */
    private Double latitude_open = 22.54043449;
    private Double longitude_open = 113.93445611;
    private String title_open;
    private LatLng latLng_open;
    AMap.InfoWindowAdapter infoWindowAdapter = new AMap.InfoWindowAdapter() {

        // 显示自定义信息窗口,这里要的是隐藏
        @Override
        public View getInfoWindow(Marker marker) {
            marker.hideInfoWindow();
            return null;
        }

        // 显示自定义信息窗口内容,这里要的是隐藏
        @Override
        public View getInfoContents(Marker marker) {
            marker.hideInfoWindow();
            return null;
        }
    };

    @Override
    protected void init() {
    }

    @Override
    protected void initContentView() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.crm_activity_open_map_crm);
        initView();
        mMapView.onCreate(savedInstanceState); // 此方法须覆写，虚拟机需要在很多情况下保存地图绘制的当前状态。
        Log.e("plc", "Open_Map_Activity onCreate");
        // initMap reads mPreferences and latLng_open, which initView sets, and it needs a map view
        // that has already received onCreate, so it runs last.
        initMap();
    }

    /**
     * The setup block runs only while aMap is null, but the destination marker below is added on
     * every call.
     */
    private void initMap() {
        if (aMap == null) {
            Log.e("plc", "Open_Map_Activity 1");
            aMap = mMapView.getMap();
            setUpMap();
            Log.e("plc", "Open_Map_Activity 2");
            // 初始化当前位置
            String latitude1 = mPreferences.getString(LATITUDE, "");
            String longitude1 = mPreferences.getString(LONGITUDE, "");
            String address1 = mPreferences.getString(ADDRESS, "");
            Log.e("plc", "Open_Map_Activity 3 latitude : " + latitude1 + " , longitude : " + longitude1 + " , address : " + address1);
            // Both values stay empty until a fix has been saved, so on first use no own-position
            // marker is drawn. Saved values come from Double concatenation, for example
            // "22.54043449", and parse straight back.
            if (!TextUtils.isEmpty(latitude1) && !TextUtils.isEmpty(longitude1)) {
                LatLng latLng = new LatLng(Double.parseDouble(latitude1), Double.parseDouble(longitude1));
                // This addMarker clears the map first. The destination marker on the next step is
                // added afterwards, so both appear, and the camera stays on the saved position at
                // zoom 15.
                addMarker(true, mContext.getResources().getString(R.string.current_location), latLng, address1);
            }
        }
        // With no saved position nothing above moves the camera, and this marker does not move it
        // either.
        addMarker(latLng_open);
    }

    private void setUpMap() {
        // Makes this activity the map's location source. Enabling the my-location layer is what
        // leads the map to call activate with its listener.
        aMap.setLocationSource(this);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationType(1);
        UiSettings settings = aMap.getUiSettings();
        settings.setTiltGesturesEnabled(false);// 是否允许3D视角
        settings.setScaleControlsEnabled(true);// 是否显示缩放控件
        settings.setZoomControlsEnabled(false);// 是否显示缩放按钮
        settings.setRotateGesturesEnabled(false);
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning false leaves the click unconsumed, so the map's default marker
                // handling still runs.
                return false;
            }
        });
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
            }
        });
        aMap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
            }
        });
    }

    /**
     * 初始化View和数据
     */
    private void initView() {
        // 初始化变量数据
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        layoutInflater = LayoutInflater.from(mContext);
        // 初始化控件
        findViewById(R.id.open_map_custom_loc).setOnClickListener(this);
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.open_map_msg);
        mMapView = (MapView) findViewById(R.id.map_open_activity);
        TextView name_map = (TextView) findViewById(R.id.open_map_msgt_name);
        TextView address_map = (TextView) findViewById(R.id.open_map_msg_address);
        mDaohang = (TextView) findViewById(R.id.open_map_msg_daohang);
        mDaohang.setOnClickListener(this);
        LinearLayout back = (LinearLayout) findViewById(R.id.open_map_back);
        back.setOnClickListener(this);

        // Both extras are parsed inside one try. A missing extra (null) or unparsable text throws
        // and keeps the defaults. If only the longitude fails, the newly parsed latitude is paired
        // with the default longitude.
        Intent intent = getIntent();
        try {
            latitude_open = Double.parseDouble(intent.getStringExtra("latitude"));
            longitude_open = Double.parseDouble(intent.getStringExtra("longitude"));
        } catch (Exception e) {
        }

        // Address and title may be null. Both are shown as they are, and the title is also passed
        // to navigation.
        String address = intent.getStringExtra("address");
        title_open = intent.getStringExtra("title");
        latLng_open = new LatLng(latitude_open, longitude_open);
        name_map.setText(title_open);
        address_map.setText(address);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.open_map_msg_daohang) {
            // Coordinates go out as strings; 22.54043449 becomes "22.54043449". The navigation
            // handlers parse these strings again or embed them in a URI.
            startNavi(title_open, "" + latitude_open, "" + longitude_open);
        } else if (id == R.id.open_map_custom_loc) {
            // The map pans only when both the map and a fix exist. changeLatLng keeps the current
            // zoom.
            if (null != aMap && null != mAMapLocation) {
                aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(
                        mAMapLocation.getLatitude(), mAMapLocation.getLongitude())));
            }
        } else if (id == R.id.open_map_back) {
            finish();
        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // A client is built only while mlocationClient is null, so a repeated activate just
        // replaces the listener.
        mListener = listener;
        if (mlocationClient == null) {
            try {
                // The privacy flags are reported before the client is constructed. A failure here
                // is only printed.
                AMapLocationClient.updatePrivacyShow(this, true, true);
                AMapLocationClient.updatePrivacyAgree(this, true);
                mlocationClient = new AMapLocationClient(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            // Single-fix mode. onLocationChanged also stops the client once a good fix arrives.
            mLocationOption.setOnceLocation(true);
            // 设置定位模式为高精度模式，Battery_Saving为低功耗模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // The listener is cleared first so a late fix is ignored. The client is then stopped and
        // destroyed, and nulling it lets the next activate build a fresh one.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * 定位成功后回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A fix is only used while activated, non-null and free of an error code.
        if (mListener != null && amapLocation != null && amapLocation.getErrorCode() == 0) {
            stopLocation();
            mAMapLocation = amapLocation;
            mListener.onLocationChanged(mAMapLocation);// 显示系统小蓝点
            // Once a live fix is shown, the marker drawn from the saved position is hidden and
            // removed.
            if (tempMarker != null) {
                tempMarker.hideInfoWindow();
                tempMarker.remove();
                tempMarker = null;
            }
            // 保存当前位置
            SharedPreferences.Editor editor = mPreferences.edit();
            // Each value is written as a decimal string and committed. initMap and startNavi read
            // them back later, including on a future launch.
            editor.putString(LATITUDE, amapLocation.getLatitude() + "").commit();
            editor.putString(LONGITUDE, amapLocation.getLongitude() + "").commit();
            editor.putString(ADDRESS, amapLocation.getAddress()).commit();
            Double geoLat = amapLocation.getLatitude();
            Double geoLng = amapLocation.getLongitude();
            // When the fix carries no extras, cityCode and desc stay empty strings. The summary
            // built below is only printed to standard output.
            String cityCode = "";
            String desc = "";
            Bundle bundle = amapLocation.getExtras();
            if (bundle != null) {
                cityCode = bundle.getString("citycode");
                desc = bundle.getString("desc");
            }
            String str = ("定位成功:(" + geoLng + "," + geoLat + ")"
                    + "\n精    度    :" + amapLocation.getAccuracy() + "米" + "\n定位方式:"
                    + amapLocation.getProvider() + "\n定位时间:"
                    + cityCode + "\n位置描述:" + desc + "\n省:"
                    + amapLocation.getProvince() + "\n市:"
                    + amapLocation.getCity() + "\n区(县):"
                    + amapLocation.getDistrict() + "\n区域编码:" + amapLocation.getAdCode());
            System.out.println("--" + str);
        }
    }

    /**
     * 在地图上添加marker
     */
    private void addMarker(boolean isCMapGps, String msgTitle, LatLng latLng, String address) {
        // Builds a titled marker with the GPS icon and the address as snippet. aMap.clear then
        // removes every marker, circle and line, so this call starts from an empty map.
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.title(msgTitle);
        markerOptions.snippet(address);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                .decodeResource(getResources(), R.drawable.crm_navi_map_gps_locked)));
        aMap.clear();
        // 设置可视范围
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15.0f));
        // Both branches add the same marker and a 600 m circle. Only the own-position branch keeps
        // the marker in tempMarker so it can be removed later.
        if (isCMapGps) {
            tempMarker = aMap.addMarker(markerOptions);
            drawCircleOnMap(latLng);
        } else {
            aMap.addMarker(markerOptions);
            drawCircleOnMap(latLng);
        }
    }

    /**
     * 在地图上添加marker
     */
    private void addMarker(LatLng latLng) {
        // Destination marker with the red icon and no title, tracked in mMarkers. Unlike the other
        // addMarker, it neither clears the map nor moves the camera.
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                .decodeResource(getResources(), R.drawable.crm_ic_cmap_red)));
        Marker marker = aMap.addMarker(markerOptions);
        mMarkers.add(marker);
    }

    /**
     * The marker icon is a bitmap of a text view showing num. The info window offset of 50 and 70
     * dp is converted to pixels for the current screen.
     */
    private void addLineMarker(LatLng latLng, int num) {
        String label = "" + num;
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        View view = View.inflate(mContext, R.layout.crm_map_maker_icon, null);
        TextView textView = (TextView) view.findViewById(R.id.map_maker_icon_txt);
        textView.setText(label);
        markerOptions.setInfoWindowOffset(dp2px(mContext, 50), dp2px(mContext, 70));
        // Only the TextView is measured and drawn, not the parent inflated from the layout.
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(getViewBitmap(textView)));
        Marker marker = aMap.addMarker(markerOptions);
        mMarkers.add(marker);
    }

    private void addLine(LatLng latLng_start, LatLng latlng_end) {
        // A straight, geodesic two-point line, 1.5 dp wide, in opaque red, tracked in mPolylines.
        Polyline polyline = aMap.addPolyline(new PolylineOptions().
                add(latLng_start, latlng_end).width(dp2px(mContext, 1.5f)).setDottedLine(false)
                .geodesic(true).color(Color.argb(255, 241, 43, 16)));
        mPolylines.add(polyline);
    }

    /**
     * Removes the tracked markers and lines from the map and forgets the points, so numbering
     * restarts at 1. The mMarkers and mPolylines lists keep their entries.
     */
    private void clearMarkerAndPoly() {
        mlatLngs.clear();
        for (Marker marker : mMarkers) {
            marker.remove();
        }
        for (Polyline poly : mPolylines) {
            poly.remove();
        }
    }

    private void getAddressByLatLng(LatLng latLng) {
        // Records the point, then labels it with the new count: the first call shows "1" and the
        // third shows "3".
        mlatLngs.add(latLng);
        addLineMarker(latLng, mlatLngs.size());
    }

    public static Bitmap getViewBitmap(View addViewContent) {
        // Measuring with UNSPECIFIED lets the view take its natural size. It is then laid out at
        // the origin, and the bitmap returned is the view's own drawing cache.
        addViewContent.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        addViewContent.layout(0, 0, addViewContent.getMeasuredWidth(), addViewContent.getMeasuredHeight());
        addViewContent.buildDrawingCache();
        Bitmap bitmap = addViewContent.getDrawingCache();
        return bitmap;
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The map view gets each lifecycle event right after the activity, as the map library
        // expects.
        mMapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        // Location stops on every pause, so no fix is delivered while the activity is in the
        // background.
        deactivate();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // Nulling aMap keeps map calls from reaching a destroyed map through this field.
        aMap = null;
    }

    /**
     * 绘制一个圆形
     */
    private void drawCircleOnMap(LatLng mlatlng) {
        // Circle of 600 m radius. The opaque blue fill given in the options is then replaced with
        // an almost transparent blue (alpha 15 of 255).
        Circle circle = aMap.addCircle(new CircleOptions().center(mlatlng)
                .radius(600).strokeColor(Color.GREEN)
                .fillColor(Color.BLUE).strokeWidth(1));
        circle.setFillColor(Color.argb(15, 0, 0, 180));
    }

    /**
     * 停止定位
     */
    private void stopLocation() {
        // Stops updates without destroying the client; deactivate does that.
        mlocationClient.stopLocation();
    }

    public static int dp2px(Context context, float dpValue) {
        // Converts dp to pixels using the screen density and truncates: 1.5 dp at density 2.0
        // gives 3, and at density 1.5 gives 2.25, which becomes 2.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics());
    }


    public void startNavi(String mTitle_open, String lat, String lng) {

        // A chooser dialog with two entries. Each handler scans all installed packages for its own
        // target app.
        final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
        final View view = layoutInflater.inflate(R.layout.crm_dlg_choose_map, null);
        view.findViewById(R.id.ll_baidu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PackageManager pm = mContext.getPackageManager();
                List<PackageInfo> packages = pm.getInstalledPackages(0);
                boolean isOpen = false;
                for (int i = 0; i < packages.size(); i++) {
                    // Scans every installed package; the first match sets the dialog icon,
                    // launches (or, with no saved own position, shows a toast), closes the dialog
                    // and stops the loop. With no match a toast is shown instead.
                    if (packages.get(i).packageName.equalsIgnoreCase("com.baidu.BaiduMap")) {
                        ((ImageView) view.findViewById(R.id.iv_baidu)).setImageDrawable(packages.get(i).applicationInfo.loadIcon(pm));
                        isOpen = true;


                        String latitude1 = mPreferences.getString(LATITUDE, "");
                        String longitude1 = mPreferences.getString(LONGITUDE, "");
                        if (TextUtils.isEmpty(latitude1) || TextUtils.isEmpty(longitude1)) {
                            Toast.makeText(mContext, "无法获取当前位置", Toast.LENGTH_SHORT).show();
                            dlg.dismiss();
                            break;
                        }

                        // The saved own position and the destination both pass through bd_encrypt
                        // before they go into the intent URI. The title is inserted without
                        // encoding, driving mode is requested and the origin is labelled with the
                        // fixed own-position name.
                        LatLng from = bd_encrypt(Double.parseDouble(latitude1), Double.parseDouble(longitude1));
                        LatLng to = bd_encrypt(Double.parseDouble(lat), Double.parseDouble(lng));
                        try {
                            Intent intent2 = Intent.getIntent("intent://map/direction?" +
                                    "origin=latlng:" + from.latitude + "," + from.longitude + "|name:我的位置&" +
                                    "destination=latlng:" + to.latitude + "," + to.longitude + "|name:" + mTitle_open + "&mode=driving&" +
                                    "src=|#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                            mContext.startActivity(intent2); //启动调用
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                        dlg.dismiss();
                        break;
                    }
                }
                if (!isOpen) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.install_baidu_map), Toast.LENGTH_SHORT).show();
                    dlg.dismiss();
                }
            }
        });
        view.findViewById(R.id.ll_amap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PackageManager pm = mContext.getPackageManager();
                List<PackageInfo> packages = pm.getInstalledPackages(0);
                boolean isOpen = false;
                // Same scan as above. On a match it opens a VIEW intent limited to that package,
                // with the URL-encoded title and the coordinates exactly as startNavi received
                // them.
                for (int i = 0; i < packages.size(); i++) {
                    if (packages.get(i).packageName.equalsIgnoreCase("com.autonavi.minimap")) {
                        ((ImageView) view.findViewById(R.id.iv_amap)).setImageDrawable(packages.get(i).applicationInfo.loadIcon(pm));
                        isOpen = true;
                        // The app's own name goes in as the source application parameter.
                        String sourceApplication = mContext.getString(R.string.app_name);
                        Intent intent_gaode = new Intent("android.intent.action.VIEW",
                                Uri.parse("androidamap://viewMap?sourceApplication=" + sourceApplication +
                                        "&poiname=" + Uri.encode(mTitle_open) + "&lat=" + lat + "&lon=" + lng + "&dev=0"));
                        intent_gaode.setPackage("com.autonavi.minimap");
                        mContext.startActivity(intent_gaode);
                        dlg.dismiss();
                        break;
                    }
                }
                if (!isOpen) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.install_gaode_map), Toast.LENGTH_SHORT).show();
                    dlg.dismiss();
                }
            }
        });
        dlg.show();
        // The custom view is set after show(), so it replaces the dialog's default content with
        // the chooser.
        dlg.setContentView(view);
    }

    /**
     * Treats longitude as x and latitude as y and converts them to a polar radius z and angle
     * theta. Each is nudged by a tiny sine or cosine term of the other coordinate, then converted
     * back. Fixed offsets of 0.0065 are added to longitude and 0.006 to latitude, so the point
     * always shifts north-east by roughly that much plus the small polar terms.
     */
    LatLng bd_encrypt(double gg_lat, double gg_lon) {
        double x_pi = Math.PI * 3000.0 / 180.0;
        double x = gg_lon, y = gg_lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
        double bd_lon = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;
        return new LatLng(bd_lat, bd_lon);
    }

}
