/*
 * Lets the user pick a place on an AMap map and returns it to the calling activity as string
 * extras with result code 111. A single location fix, or the camera settling after a drag, sends
 * the camera centre to a reverse-geocode request. Its answer becomes a "current place" row and
 * starts a 1000 m nearby POI search whose pages fill the bottom list. Typing in the search bar
 * fetches input tips; picking one moves the camera, makes that tip the first row and reruns the
 * nearby search. The flags isInputKeySearch and isItemClickAction mark camera moves made by code,
 * so onCameraChangeFinish skips the geocode and marker jump for those moves and then clears the
 * flags.
 */
package xsimple.amap.android_place_choose;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.feng.skin.manager.entity.DynamicAttr;
import cn.feng.skin.manager.listener.IDynamicNewView;
import cn.feng.skin.manager.listener.ISkinUpdate;
import cn.feng.skin.manager.loader.SkinInflaterFactory;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.OnCameraChangeListener;
import com.amap.api.maps.AMap.OnMapLoadedListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.LocationSource.OnLocationChangedListener;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Inputtips.InputtipsListener;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.poisearch.PoiSearch.OnPoiSearchListener;
import com.amap.api.services.poisearch.PoiSearch.Query;
import com.amap.api.services.poisearch.PoiSearch.SearchBound;
import com.solsavan.R;

import cor.com.module.util.AndroidBug5497Workaround;
import cor.com.module.util.ColorChangeUtil;
import cor.com.module.util.LogUtil;
import cor.com.module.util.SharedPrefsHelper;
import cor.com.module.util.StatusBarUtil;
import cor.com.module.widget.ProgressDialog;
import cor.com.module.widget.RecycleViewDivider;
import cor.com.module.widget.recycleview.adapter.BaseQuickAdapter;
import cor.com.module.widget.recycleview.adapter.BaseViewHolder;

import java.util.List;

/*
 * 高德地图选择地点
 *  把输入的地址转换成高德 Poi Tip 列表 《== searchPoi(Tip tip);
 */
public class PlaceChooseActivity extends Activity implements LocationSource,
        OnCameraChangeListener, OnMapLoadedListener, AMapLocationListener, OnGeocodeSearchListener, ISkinUpdate, IDynamicNewView, View.OnClickListener {
    private static final String TAG = "PlaceChooseActivity";

    /**
     * Map view whose lifecycle calls (create, resume, pause, save, destroy) are forwarded from
     * this activity; aMap is the map taken from it once in initView.
     */
    private MapView mMapView;
    private AMap aMap;

    private ProgressDialog mProgressDialog = null;

    /**
     * Listener handed in by the map through activate; deactivate nulls it, and onLocationChanged
     * forwards fixes only while it is set.
     */
    private OnLocationChangedListener mListener;
    /**
     * Location client built lazily in activate and torn down in deactivate, which runs on every
     * onPause, so each activation starts with a fresh client.
     */
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private PoiSearch poiSearch;
    /**
     * Holds the last page of nearby results received; each successful response overwrites it.
     */
    private List<PoiItem> poiItems;

    /**
     * Page index for the next nearby search. doSearchQuery(true) resets it to 0, and a response
     * holding a full page (mPagerSize items) increments it, so load-more asks for the following
     * page.
     */
    private int mCurrentPage = 0;
    private int mPagerSize = 20;    // 每页条数

    // 是否通过输入关键字搜索
    // 是否点击了出现在底部的item
    private boolean isInputKeySearch;
    /**
     * Both flags are set just before a camera move made by code and cleared at the end of
     * onCameraChangeFinish, so only other moves, such as a drag, a location fix or the passed
     * coordinates, trigger the reverse geocode.
     */
    private boolean isItemClickAction;

    /**
     * Centre for reverse geocoding and nearby search, written by location fixes, camera settling,
     * passed coordinates and chosen tips. When null, doSearchQuery only refreshes the list.
     */
    private LatLonPoint searchLatlonPoint;
    /**
     * Added in onMapLoaded and pinned to screen pixels, so it stays at the camera target while the
     * map moves beneath it.
     */
    private Marker mLocationMarker; //选择范围的中心标识

    /**
     * Created in initSkinSetting before setContentView; every skin method here relies on it being
     * set.
     */
    private SkinInflaterFactory mSkinInflaterFactory;

    /**
     * Bottom list of nearby places shown under the map; its first row is firstItem when one
     * exists.
     */
    private RecyclerView mSearchListView;
    private SearchPoiItemAdapter mSearchResultAdapter;
    private AutoCompleteTextView mAutoCompleteTextView;
    /**
     * Tip list that takes the place of the map layout while the user types in the search box.
     */
    private RecyclerView mSearchRecyclerView;
    private SearchTipAdapter mSearchListAdapter;
    private RelativeLayout mSearchFlag;
    private RelativeLayout mRlSearchPar;
    private LinearLayout mToolBar;
    private LinearLayout mLLMapLayout;      //包含地图的布局
    private GeocodeSearch mGeocoderSearch;
    /**
     * Row placed at the top of each rebuilt list: a "regeo" item from reverse geocoding or a "tip"
     * item from a chosen search tip; null when a chosen tip had no point.
     */
    private PoiItem firstItem;

    /**
     * Only the first tip response opens the text view's drop-down; later responses just refresh
     * the tip list.
     */
    private boolean isfirstinput = true;
    /**
     * Holds the result extras of the clicked row. A list rebuild moves the check mark back to row 0
     * and empties them, so confirm returns the checked row.
     */
    private Intent intentPoi = new Intent();
    // 首次地图移动完成时读取传入的坐标
    private boolean intentDataPending = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, which Android enforces. The skin
        // factory must be installed before inflation so it sees the layout's views.
        super.onCreate(savedInstanceState);
        // 为了保证SkinInfalter正确,请将代码放到setContentView的前面
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initSkinSetting();
        setContentView(R.layout.activity_gaode_choose_place);
        StatusBarUtil.setColor(this, ColorChangeUtil.getThemeColor(), 0);
        initView(savedInstanceState);

        // Runs after setContentView because setTranslucentStatus looks up the first child of the
        // content view and a view from the layout.
        setTranslucentStatus(this);//设置状态栏全透明
        AndroidBug5497Workaround.assistActivity(findViewById(android.R.id.content));

        // 要根据是否是主题的颜色定
        boolean isTitle = SharedPrefsHelper.get("isTitle", true);
        // setSystemUiVisibility replaces the whole flag set, so the flags chosen here override
        // those setTranslucentStatus put on the decor view. The preference defaults to true, which
        // turns the status bar icons dark.
        if (isTitle) {
            setAndroidNativeLightStatusBar(this, true);
        } else {
            setAndroidNativeLightStatusBar(this, false);
        }
    }

    private void initView(Bundle savedInstanceState) {
        mMapView = (MapView) findViewById(R.id.gaode_map_view_chooseplace);
        // The map view needs the saved state here to restore itself.
        mMapView.onCreate(savedInstanceState);// 此方法必须重写
        // aMap is null on a fresh activity, so setUpMap runs once per instance.
        if (aMap == null) {
            aMap = mMapView.getMap();
            setUpMap();
        }

        // The camera listener drives the reverse geocode and nearby search; the map-loaded
        // listener places the centre marker.
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMapLoadedListener(this);

        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);

        // 筛选按钮 开启
        mToolBar = (LinearLayout) findViewById(R.id.ll_tool_bar);
        mSearchFlag = (RelativeLayout) findViewById(R.id.layout_search_bar_flag);
        mSearchFlag.setOnClickListener(this);
        // 搜索按钮
        mRlSearchPar = (RelativeLayout) findViewById(R.id.layout_search_bar);
        findViewById(R.id.tv_search_cancel).setOnClickListener(this);
        findViewById(R.id.iv_clear).setOnClickListener(this);

        //出现在屏幕上的适配器
        mSearchListView = (RecyclerView) findViewById(R.id.listview_search_result);
        mSearchListView.setLayoutManager(new LinearLayoutManager(this));
        mSearchListView.addItemDecoration(new RecycleViewDivider(
                this, LinearLayoutManager.HORIZONTAL));   //添加分割线
        mSearchResultAdapter = new SearchPoiItemAdapter();
        mSearchListView.setAdapter(mSearchResultAdapter);
        mSearchResultAdapter.setOnItemClickListener(onItemClickListener);
        //bindToRecyclerView用于为RecyclerView绑定适配器
        mSearchResultAdapter.bindToRecyclerView(mSearchListView);
        // Row clicks go to onItemClickListener; load-more calls doSearchQuery(false), whose
        // results are appended after the existing rows.
        mSearchResultAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // 搜索上下文地址
                doSearchQuery(false);
            }
        });
        // Keeps load-more off while the list is shorter than one screen.
        mSearchResultAdapter.disableLoadMoreIfNotFullPage();

        mAutoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.et_search_filter);
        // Two separate listener instances are made; they hold no state, so the text watcher and
        // the editor action handler act independently.
        mAutoCompleteTextView.addTextChangedListener(new AutoCompleteTextViewLintener());
        mAutoCompleteTextView.setOnEditorActionListener(new AutoCompleteTextViewLintener());
        //包含地图的布局
        mLLMapLayout = (LinearLayout) findViewById(R.id.ll_content_map_layout);

        mSearchRecyclerView = (RecyclerView) findViewById(R.id.recycle_search_list);
        mSearchRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mSearchListAdapter = new SearchTipAdapter();
        mSearchListAdapter.bindToRecyclerView(mSearchRecyclerView);
        // Shown when a tip response leaves the list empty.
        mSearchListAdapter.setEmptyView(R.layout.layout_gaode_search_empty_view);
        mSearchRecyclerView.setAdapter(mSearchListAdapter);
        // 筛选之后,点击
        mSearchListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Choosing a tip: searchPoi recentres the map and reloads nearby places, then the
                // search UI collapses the same way the cancel button does it. Clearing the text
                // fires onTextChanged with empty text, which sends no request.
                Tip tip = mSearchListAdapter.getData().get(position);
                searchPoi(tip);
                mSearchRecyclerView.setVisibility(View.GONE);
                mLLMapLayout.setVisibility(View.VISIBLE);
                mToolBar.setVisibility(View.VISIBLE);
                mSearchFlag.setVisibility(View.VISIBLE);
                mRlSearchPar.setVisibility(View.GONE);
                mAutoCompleteTextView.setText("");
                hindInput();
            }
        });
        // Reverse-geocode answers come back to onRegeocodeSearched on this activity.
        mGeocoderSearch = new GeocodeSearch(this);
        mGeocoderSearch.setOnGeocodeSearchListener(this);
        hideSoftKey(mAutoCompleteTextView);
    }

    // 点击事件
    @Override
    public void onClick(View v) {
        // Branches on the clicked view's id; back finishes without setting a result, so the caller
        // gets none of the extras.
        int id = v.getId();
        if (id == R.id.tv_back) { // 退出
            finish();
        } else if (id == R.id.layout_search_bar_flag) {         // 开启
            mToolBar.setVisibility(View.GONE);
            mSearchFlag.setVisibility(View.GONE);
            mRlSearchPar.setVisibility(View.VISIBLE);
            showInput();
            // The status bar spacer only shows on API 21 and above, where setTranslucentStatus
            // made the status bar transparent.
            findViewById(R.id.gaode_search_v_status_bar).setVisibility(Build.VERSION.SDK_INT >= 21 ? View.VISIBLE : View.GONE);
        } else if (id == R.id.iv_clear) {
            mAutoCompleteTextView.setText("");
        } else if (id == R.id.tv_search_cancel) {
            mSearchRecyclerView.setVisibility(View.GONE);
            mLLMapLayout.setVisibility(View.VISIBLE);
            mToolBar.setVisibility(View.VISIBLE);
            mSearchFlag.setVisibility(View.VISIBLE);
            mRlSearchPar.setVisibility(View.GONE);
            mAutoCompleteTextView.setText("");
            hindInput();
        } else if (id == R.id.tv_confirm) {      // 确定
            // Confirm needs at least one row. If no row has been clicked since the last rebuild,
            // intentPoi has no title and row 0 is copied in; when present, that row is the current
            // place or the chosen tip. Otherwise the clicked row's extras are returned unchanged.
            if (mSearchResultAdapter.getItemCount() > 0) {

                if (intentPoi.getStringExtra("poiTitle") == null) {

                    PoiItem poiItem = mSearchResultAdapter.getItem(0);
                    if (poiItem != null) {
                        String title = poiItem.getTitle();
                        String address = poiItem.getSnippet();
                        // Coordinates are sent as strings made by concatenating the doubles, so
                        // 31.2 becomes "31.2". "poiAddrise" holds only the snippet here, while a
                        // clicked row also prefixes city and area name.
                        String lat = poiItem.getLatLonPoint().getLatitude() + "";
                        String lon = poiItem.getLatLonPoint().getLongitude() + "";
                        intentPoi.putExtra("poiTitle", title);
                        intentPoi.putExtra("poiAddrise", address);
                        intentPoi.putExtra("lat", lat);
                        intentPoi.putExtra("lon", lon);
                    }

                }

                Log.e("poiItem", intentPoi.getStringExtra("poiTitle") + intentPoi.getStringExtra("poiAddrise") + intentPoi.getStringExtra("lat") + intentPoi.getStringExtra("lon"));

                // Returns result code 111 with the extras poiTitle, poiAddrise, lat and lon.
                setResult(111, intentPoi);
                finish();
            } else {
                // 地址获取失败
                Toast.makeText(this, "地址获取失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 隐藏输入法
     */
    private void hindInput() {
        // Hides the keyboard only when the input method reports it is active.
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(mAutoCompleteTextView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void showInput() {
        // Focus is forced onto the search box before showSoftInput, which acts on the focused
        // view.
        mAutoCompleteTextView.setFocusable(true);
        mAutoCompleteTextView.setFocusableInTouchMode(true);
        mAutoCompleteTextView.requestFocus();
        mAutoCompleteTextView.findFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(mAutoCompleteTextView, 0);
    }

    private void getIntentData() {
        // Reads the string extras latitude and longitude; if either is null or empty nothing
        // changes. Both must parse as doubles, because parseDouble throws otherwise. The camera
        // animates to the point at zoom 15, and the settle that follows geocodes there because
        // neither skip flag is set.
        Intent intent = getIntent();
        if (intent != null) {
            String latitude = intent.getStringExtra("latitude");
            String longitude = intent.getStringExtra("longitude");
            boolean isLocErr = TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude);

            if (!isLocErr) {

                double lat = Double.parseDouble(latitude);
                double lon = Double.parseDouble(longitude);

                searchLatlonPoint = new LatLonPoint(lat, lon);
                // 更新地图位置
                LatLng latlnt = new LatLng(lat, lon);
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latlnt, 15));
            }
        }
    }

    /**
     * Registering this activity as location source and enabling the location layer lets the map
     * call activate, which starts the one-shot fix.
     */
    private void setUpMap() {

        // 不展示放大缩小
        aMap.getUiSettings().setZoomControlsEnabled(false);

        // 设置定位监听
        aMap.setLocationSource(this);

        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        aMap.setMyLocationEnabled(true);// 可触发定位并显示定位层

        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);// 设置定位类型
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
        // deactivate stops and destroys the location client on every pause.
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
        // Usually null here, since onPause has already called deactivate.
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
    }

    // 地图滑动完成
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {

        //更新搜索中心点位置
        searchLatlonPoint = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);

        // 因为地图初始化,或者是拖动的时候才需要重新移动Marker的位置
        if (!isItemClickAction && !isInputKeySearch) {
            //设置scanMarker动画+更新标题
            geoAddress();
            startJumpAnimation();
        }

        // The intent coordinates are applied only on the first camera settle. Their camera
        // animation finishes later and triggers its own settle, which geocodes that point.
        if (intentDataPending) {
            getIntentData();
            intentDataPending = false;
        }

        // Clearing both flags here means a move made by code suppresses the geocode and jump
        // exactly once. The two calls above run only for moves the flags did not mark, such as a
        // drag or a location fix.
        isInputKeySearch = false;
        isItemClickAction = false;
    }

    @Override
    public void onCameraChange(CameraPosition arg0) {

    }

    @Override
    public void onMapLoaded() {
        // Placing the centre marker waits until the map has loaded, so the camera target and
        // screen projection are available.
        LatLng locationCamera = null;
        addMarkerInScreenCenter(locationCamera);
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Only fixes with error code 0 are used: the blue dot is updated, the camera jumps to the
        // fix at zoom 16 and the search box is cleared. Clearing isInputKeySearch lets the
        // resulting camera settle run the reverse geocode. Failures are only logged, and nothing
        // happens once deactivate has nulled mListener.
        LogUtil.d("onLocationChanged >>> " + amapLocation);
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                LatLng locationCamera = new LatLng(amapLocation.getLatitude(),
                        amapLocation.getLongitude());
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                        locationCamera, 16));
                searchLatlonPoint = new LatLonPoint(locationCamera.latitude, locationCamera.longitude);

                isInputKeySearch = false;
                mAutoCompleteTextView.setText("");
            } else {
                String errText = "定位失败," + amapLocation.getErrorCode()
                        + ": " + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }
    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        // A client is built only when none exists, so repeated activate calls within one
        // activation start no second client.
        if (mlocationClient == null) {
            try {
                // The privacy consent calls are made before the client is constructed.
                // Construction sits in its own try, so a failure there is only printed.
                AMapLocationClient.updatePrivacyShow(this, true, true);
                AMapLocationClient.updatePrivacyAgree(this, true);
                mlocationClient = new AMapLocationClient(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The API key is read from the application meta-data entry com.amap.api.v2.apikey;
                // any failure of this lookup is only logged.
                String appId=getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("com.amap.api.v2.apikey");
                AMapLocationClient.setApiKey(appId);
            } catch (Exception err) {
                Log.e("hh", "IM 地图setApiKey " + err.getMessage());
            }
            mLocationOption = new AMapLocationClientOption();
            // 设置定位监听
            mlocationClient.setLocationListener(this);

            // A single fix per start, in high accuracy mode, delivered to onLocationChanged.
            mLocationOption.setOnceLocation(true);

            mLocationOption
                    .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            // 单次定位,启动定位
            mlocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        // Nulling the client afterwards lets the next activate build a fresh one.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * 通过逆地理编码搜索地址
     */
    private void geoAddress() {

        // The progress dialog stays up until onRegeocodeSearched dismisses it. The search box is
        // cleared; with empty text, no tip request is sent.
        showDialog();

        mAutoCompleteTextView.setText("");

        RegeocodeQuery query = new RegeocodeQuery(searchLatlonPoint, 200,
                GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        mGeocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }

    /**
     * 开始进行poi搜索
     */
    private void doSearchQuery(boolean isFirst) {

        // Without a centre there is nothing to search, so the list is rebuilt from firstItem
        // alone, and it is cleared first when isFirst is true.
        if (searchLatlonPoint == null) {
            // 更新listview
            updatemSearchListView(isFirst, null);
            return;
        }

        // A first search restarts at page 0; load-more keeps the page index that the last full
        // response advanced.
        if (isFirst) {
            mCurrentPage = 0;
        }

        // 默认搜索周边poi, 所以关键字为空
        Query query = new Query("", "", "");
        // keyWord表示搜索字符串,
        // 第二个参数表示poi搜索类型，二者选填其一，选用POI搜索类型时建议填写类型代码，
        // cityCode表示poi搜索区域，可以是城市编码也可以是城市名称，也可以传空字符串，传空字符串代表全国在全国范围内进行搜索
        query.setCityLimit(true); // 设置是否只搜所当前城市
        query.setPageSize(mPagerSize); // 设置每页最多返回多少条poiItem
        query.setPageNum(mCurrentPage);// 设置查询页码

        // A new PoiSearch is made per request. Its listener carries isFirst, so the response knows
        // whether to replace or append rows.
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(new SearchOnPoiSearchListener(isFirst));
        // Radius is 1000 m around the centre; the third argument asks for results sorted by
        // distance.
        poiSearch.setBound(new SearchBound(searchLatlonPoint, 1000, true));// 设置周边搜索的中心点以及半径
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // 1000 is treated as success. A success with a formatted address builds the "regeo" row
        // from province, city, district and township joined with no separator, then starts the
        // first page of nearby search. A success without that data leaves the list as it was. Any
        // other code shows a toast and rebuilds the list without new search results.
        Log.e("PlaceChooseActivity", "onRegeocodeSearched code is " + rCode);
        dismissDialog();
        if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {

                String addressName = result.getRegeocodeAddress().getProvince()
                        + result.getRegeocodeAddress().getCity()
                        + result.getRegeocodeAddress().getDistrict()
                        + result.getRegeocodeAddress().getTownship();
                // Title and snippet are the same joined string; the row adapter shows a fixed
                // "current place" title for this id.
                firstItem = new PoiItem("regeo", searchLatlonPoint, addressName,
                        addressName);
                // 通过逆地理编码得到上下文poi,并刷新列表
                doSearchQuery(true);
            }
        } else {
            showToast(getString(R.string.business_get_location_failed));
            // 刷新Listview
            updatemSearchListView(true, null);
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult arg0, int arg1) {

    }

    ///////////////////////private method//////////////////////////

    private void showToast(String msg) {
        Toast.makeText(PlaceChooseActivity.this, msg, Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * 更新列表底部数据
     * isFrist 是否第一次
     */
    private void updatemSearchListView(boolean isFirst, List<PoiItem> poiItems) {
        // isFirst replaces the rows; otherwise the page is appended. firstItem goes in before the
        // results, and the contains check keeps a row already in the list from being added again
        // when later pages arrive.
        if (isFirst) {
            mSearchResultAdapter.getData().clear();
        }
        // 先加入当前位置的poi，再加入周边搜索得到的poi
        if (firstItem != null) {
            if (mSearchResultAdapter.getData().contains(firstItem) == false) {
                mSearchResultAdapter.getData().add(firstItem);
            }
        }

        if (poiItems != null && !poiItems.isEmpty()) {
            mSearchResultAdapter.getData().addAll(poiItems);
        }
        // Every rebuild moves the check mark back to row 0, and confirm returns that row.
        mSearchResultAdapter.setSelectedPosition(0);
        intentPoi = new Intent();
        mSearchResultAdapter.notifyDataSetChanged();
    }

    /**
     * The dialog is created once and reused, and touching outside does not close it.
     */
    public void showDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.createDialog(this, null, false);
        }
        mProgressDialog.show();
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    public void dismissDialog() {
        // Does nothing if showDialog never ran.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 在屏幕中心添加一个Marker
     */
    private void addMarkerInScreenCenter(LatLng locationLatLng) {
        // The pixel position of the camera target is fixed onto the marker, so the marker stays at
        // that screen point while the map pans and the camera target sits under the pin.
        LatLng latLng = aMap.getCameraPosition().target;
        Point screenPosition = aMap.getProjection().toScreenLocation(latLng);
        mLocationMarker = aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.purple_pin)));
        //设置Marker在屏幕上,不跟随地图移动
        mLocationMarker.setPositionByPixels(screenPosition.x, screenPosition.y);
    }

    /**
     * 中心Marker的跳动动画
     */
    public void startJumpAnimation() {
        // Animates the pin up and back. Its position is raised 125 dp on screen and converted back
        // to a LatLng as the translate target. At density 3, dip2px gives (int)(375 + 0.5) = 375
        // px. Before onMapLoaded the marker is null and only a log is written.
        if (mLocationMarker != null) {

            //根据屏幕距离计算需要移动的目标点
            final LatLng latLng = mLocationMarker.getPosition();
            Point point = aMap.getProjection().toScreenLocation(latLng);
            point.y -= dip2px(this, 125);
            LatLng target = aMap.getProjection()
                    .fromScreenLocation(point);
            //使用TranslateAnimation,填写一个需要移动的目标点
            Animation animation = new TranslateAnimation(target);
            // The fraction climbs to 0.5 at the midpoint and falls back to 0: input 0 gives 0,
            // 0.25 gives 0.375, 0.5 gives 0.5, 0.75 gives about 0.067, and 1 gives 0. The pin
            // therefore peaks halfway to the target, about 62 dp up, before landing where it
            // started, over 600 ms.
            animation.setInterpolator(new Interpolator() {
                @Override
                public float getInterpolation(float input) {
                    // 模拟重加速度的interpolator
                    if (input <= 0.5) {
                        return (float) (0.5f - 2 * (0.5 - input) * (0.5 - input));
                    } else {
                        return (float) (0.5f - Math.sqrt((input - 0.5f) * (1.5f - input)));
                    }
                }
            });
            //整个移动所需要的时间
            animation.setDuration(600);
            //设置动画
            mLocationMarker.setAnimation(animation);
            //开始动画
            mLocationMarker.startAnimation();

        } else {
            Log.e("ama", "screenMarker is null");
        }
    }

    private static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 125 dp at density 2.0 gives 250.5, cast to 250.
        return (int) (dipValue * scale + 0.5f);
    }

    ///////////////////////Inner Class//////////////////////////

    /**
     * 搜索列表Item
     */
    class SearchPoiItemAdapter extends BaseQuickAdapter<PoiItem, BaseViewHolder> {
        /**
         * Row that shows the check mark; it starts at 0 and updatemSearchListView resets it to 0
         * on every rebuild.
         */
        private int selectedPosition = 0;

        public SearchPoiItemAdapter() {
            super(R.layout.item_gaode_poi_search_layout);
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }

        @Override
        protected void convert(BaseViewHolder holder, PoiItem item) {
            // The subtitle joins city, area name and snippet, skipping empty ones: city "A", an
            // empty area and snippet "B" give "AB".
            StringBuffer sb = new StringBuffer();
            if (!TextUtils.isEmpty(item.getCityName())) {
                sb.append(item.getCityName());
            }
            if (!TextUtils.isEmpty(item.getAdName())) {
                sb.append(item.getAdName());
            }
            if (!TextUtils.isEmpty(item.getSnippet())) {
                sb.append(item.getSnippet());
            }

            holder.setText(R.id.text_title, item.getTitle()).setText(R.id.text_title_sub, sb.toString());
            // The check mark is visible only on the row matching selectedPosition and is tinted
            // with the theme color.
            int position = holder.getAdapterPosition();
            holder.setVisible(R.id.image_check, position == this.selectedPosition);
            ImageView imgCheck = holder.getView(R.id.image_check);

            // 使用主题色
            imgCheck.setColorFilter(ColorChangeUtil.getThemeColor());

            // 逆地理编码得到的当前位置
            if (item.getPoiId().equals("regeo")) {
                // Overrides the title set above, so the reverse-geocoded row shows the fixed
                // current-place string instead of the joined address.
                holder.setText(R.id.text_title,PlaceChooseActivity.this.getString(R.string.business_current_place));

            }
        }
    }

    /**
     * 筛选之后的地址列表
     */
    class SearchTipAdapter extends BaseQuickAdapter<Tip, BaseViewHolder> {

        /**
         * Rows show the tip name and address, each highlighted against the current search text by
         * setText.
         */
        public SearchTipAdapter() {
            super(R.layout.item_gaode_tip_search_layout);
        }

        @Override
        protected void convert(BaseViewHolder holder, Tip item) {

            TextView tvName = (TextView) holder.getView(R.id.tb_tip_title);
            TextView tvAddress = (TextView) holder.getView(R.id.tb_tip_address);

            // An empty name or address is shown as blank text rather than highlighted.
            if (TextUtils.isEmpty(item.getName())) {
                tvName.setText("");
            } else {
                setText(item.getName(), tvName);
            }

            if (TextUtils.isEmpty(item.getAddress())) {
                tvAddress.setText("");
            } else {
                setText(item.getAddress(), tvAddress);
            }
        }

        /**
         * 设置字符串,高亮显示与输入相同的字符
         *
         * @param goal 目标
         * @param view Text
         */
        private void setText(String goal, TextView view) {

            // Each character of goal that occurs anywhere in the search text is coloured,
            // regardless of order. For example, text "ab" against goal "cab" colours indexes 1 and
            // 2. With empty search text, goal is shown plain; a repeated input character just sets
            // the same spans again.
            String originStr = mAutoCompleteTextView.getText().toString();
            if (TextUtils.isEmpty(originStr)) {
                view.setText(goal);
                return;
            }

            String searchStr = goal;
            SpannableStringBuilder style = new SpannableStringBuilder(searchStr);
            char[] chars = originStr.toCharArray();
            char[] searchChars = searchStr.toCharArray();

            for (int i = 0; i < chars.length; i++) {
                char aChar = chars[i];
                for (int j = 0; j < searchChars.length; j++) {
                    char c1 = searchChars[j];
                    if (aChar == c1) {
                        style
                                .setSpan(
                                        new ForegroundColorSpan(Color.parseColor("#2F9636")),
                                        j,
                                        j + 1,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }

            view.setText(style);

        }
    }

    /**
     * Clicking the row that is already checked does nothing. Otherwise the row's title, joined
     * address and coordinates go into intentPoi, the camera jumps there at zoom 16 and the check
     * mark moves. isItemClickAction is set first so the camera settle keeps the list instead of
     * geocoding again.
     */
    BaseQuickAdapter.OnItemClickListener onItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            if (position == mSearchResultAdapter.getSelectedPosition()) {
                return;
            }

            PoiItem tip = mSearchResultAdapter.getItem(position);
            String TitleTip=tip.getTitle();
            String addressTip=tip.getCityName() + tip.getAdName() + tip.getSnippet();
            String latTip=tip.getLatLonPoint().getLatitude() + "";
            String lonTip=tip.getLatLonPoint().getLongitude() + "";

            intentPoi.putExtra("poiTitle", TitleTip);
            intentPoi.putExtra("poiAddrise", addressTip);
            intentPoi.putExtra("lat", latTip);
            intentPoi.putExtra("lon", lonTip);
            LatLng latge = new LatLng(tip.getLatLonPoint().getLatitude(), tip.getLatLonPoint().getLongitude());
            isItemClickAction = true;
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latge, 16));
            mSearchResultAdapter.setSelectedPosition(position);
            mSearchResultAdapter.notifyDataSetChanged();
        }
    };

    // 输入提示结果,显示在筛选列表中
    InputtipsListener inputtipsListener = new InputtipsListener() {
        // Each tip response shows the tip list in place of the map; a failed or null response
        // empties it.
        @Override
        public void onGetInputtips(List<Tip> tipList, int rCode) {
            mSearchRecyclerView.setVisibility(View.VISIBLE);
            mLLMapLayout.setVisibility(View.GONE);
            if (rCode == 1000 && tipList != null) {// 正确返回
                mSearchListAdapter.setNewData(tipList);
            } else {
                mSearchListAdapter.getData().clear();
            }
            mSearchListAdapter.notifyDataSetChanged();
            if (isfirstinput) {
                isfirstinput = false;
                mAutoCompleteTextView.showDropDown();
            }
        }
    };

    class SearchInputtipsListener implements InputtipsListener {
        @Override
        public void onGetInputtips(List<Tip> tipList, int rCode) {
            // On the keyboard search action, the first tip is taken as the place. An empty list
            // does nothing, and any code other than 1000 is shown in a toast.
            if (rCode == 1000) {// 正确返回
                if (tipList != null && tipList.isEmpty() == false) {
                    // 不显示在屏幕中心Marker 显示点击的位置
                    Tip tip = tipList.get(0);
                    searchPoi(tip);
                }
            } else {
                Toast.makeText(PlaceChooseActivity.this, "erroCode " + rCode, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 输入上下文
     */
    class AutoCompleteTextViewLintener implements TextWatcher, TextView.OnEditorActionListener {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each non-blank change sends a new tip request answered by inputtipsListener. Blank
            // text sends nothing, so the tip list keeps its last content.
            String newText = s.toString().trim();
            // 根据Textchange 自动更新搜索的结果

            if (newText.length() > 0) {
                InputtipsQuery inputquery = new InputtipsQuery(newText, "");
                Inputtips inputTips = new Inputtips(PlaceChooseActivity.this, inputquery);
                inputquery.setCityLimit(true);// 设置是否限制在当前城市
                inputquery.getCity();
                inputTips.setInputtipsListener(inputtipsListener);
                inputTips.requestInputtipsAsyn();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the search action is handled, and empty text returns false so the action is not
            // consumed. This tip request goes to SearchInputtipsListener, which selects the first
            // tip directly.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String searchView = v.getText().toString();
                if (TextUtils.isEmpty(searchView)) { // 为空 不处理
                    return false;
                }

                InputtipsQuery inputquery = new InputtipsQuery(searchView, "");
                Inputtips inputTips = new Inputtips(PlaceChooseActivity.this, inputquery);
                inputquery.setCityLimit(true);// 设置是否限制在当前城市
                inputquery.getCity();
                inputTips.setInputtipsListener(new SearchInputtipsListener());
                inputTips.requestInputtipsAsyn();

                return true;
            }

            return false;
        }

    }

    /**
     * A tip with no point drops firstItem and clears the list. Otherwise isInputKeySearch is set
     * before the camera moves, so the settle skips the geocode and jump. The tip becomes the "tip"
     * first row with its district as city name, and the first page of nearby results is fetched
     * around it.
     */
    private void searchPoi(Tip tip) {
        // isInputKeySearch 标示地图移动由关键字搜索引起,不触发跳动动效
        //获取tip对应的坐标
        searchLatlonPoint = tip.getPoint();

        if (searchLatlonPoint == null) {
            firstItem = null;
            // 刷新Listview
            updatemSearchListView(true, null);
            return;
        }

        isInputKeySearch = true;

        firstItem = new PoiItem("tip", searchLatlonPoint, tip.getName(), tip.getAddress());
        firstItem.setCityName(tip.getDistrict());
        firstItem.setAdName("");


        // 移动地图的视觉中心
        LatLng latge = new LatLng(searchLatlonPoint.getLatitude(), searchLatlonPoint.getLongitude());
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latge, 16));

        hideSoftKey(mAutoCompleteTextView);
        doSearchQuery(true);
    }

    /**
     * 隐藏键盘
     *
     * @param view
     */
    private void hideSoftKey(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        imm.hideSoftInputFromWindow(view.getWindowToken(),
                0);
    }

    class SearchOnPoiSearchListener implements OnPoiSearchListener {
        boolean isFirst;

        SearchOnPoiSearchListener(boolean isFirst) {
            this.isFirst = isFirst;
        }

        @Override
        public void onPoiSearched(PoiResult result, int rCode) {
            // A page counts as a success only with code 1000, a query and at least one item. A
            // full page of mPagerSize (20) items advances mCurrentPage and keeps load-more on; a
            // shorter page ends load-more. So 20 items on page 0 lead to a request for page 1,
            // while 7 items stop there.
            boolean isSearchSuccess = false;
            if (rCode == 1000) {
                if (result != null && result.getQuery() != null) {// 搜索poi的结果
                    poiItems = result.getPois();// 取得当前页的poiitem数据，页数从数字0开始
                    if (poiItems != null && poiItems.size() > 0) {
                        if (poiItems.size() == mPagerSize) {
                            mCurrentPage++;
                            mSearchResultAdapter.setEnableLoadMore(true);
                            mSearchResultAdapter.loadMoreComplete();
                        } else {
                            mSearchResultAdapter.loadMoreEnd(true);
                        }
                        updatemSearchListView(isFirst, poiItems);

                        isSearchSuccess = true;

                    }
                }
            }

            // On failure or no items, load-more is marked failed and a toast is shown. For a first
            // search the list is rebuilt from firstItem only; for a later page it keeps its rows
            // and gains none.
            if (!isSearchSuccess) {
                // 没有搜索到数据

                mSearchResultAdapter.loadMoreFail();
                showToast(PlaceChooseActivity.this.getString(R.string.business_get_location_failed));
                // 刷新Listview
                updatemSearchListView(isFirst, null);
            }
        }

        @Override
        public void onPoiItemSearched(PoiItem poiItem, int rCode) {

        }
    }

    /**
     * Both overloads register a view created in code with the skin factory so later skin changes
     * reach it.
     */
    protected void dynamicAddSkinEnableView(View view, String attrName, int attrValueResId) {
        mSkinInflaterFactory.dynamicAddSkinEnableView(this, view, attrName, attrValueResId);
    }

    protected void dynamicAddSkinEnableView(View view, List<DynamicAttr> attributes) {
        mSkinInflaterFactory.dynamicAddSkinEnableView(this, view, attributes);
    }

    /**
     * 初始化换肤的Factory
     */
    private void initSkinSetting() {
        mSkinInflaterFactory = new SkinInflaterFactory();
        getLayoutInflater().setFactory(mSkinInflaterFactory);
    }

    // Activity想对换肤变化做出响应,比如有些地方不能直接在xml中写上需要换肤的属性,那么此时只能通过代码来动态修复
    // 一般发生在自定义View,比如自定义View中的绘制的Text或者多种颜色,那么此时我们可以实现ISkinUpdate接口,来监听换肤的变化,和DynamicView
    // 来告诉框架,我们需要换肤的地方
    private boolean isResponseOnSkinChanging = true;

    /**
     * 是否开启了换肤的能力
     *
     * @param isResponseOnSkinChanging
     */
    protected final void enableResponseOnSkinChanging(boolean isResponseOnSkinChanging) {
        // When false, onThemeUpdate skips reapplying the skin.
        this.isResponseOnSkinChanging = isResponseOnSkinChanging;
    }

    /**
     * 监听主题切换带来的变化,这里是系统自动调用的
     */
    @Override
    public void onThemeUpdate() {
        // Reapplies the skin to registered views and recolours the status bar with the current
        // theme colour.
        if (!isResponseOnSkinChanging) {
            return;
        }
        mSkinInflaterFactory.applySkin();
        StatusBarUtil.setColor(this, ColorChangeUtil.getThemeColor(), 0);
    }

    @Override
    public void dynamicAddView(View view, List<DynamicAttr> pDAttrs) {
        mSkinInflaterFactory.dynamicAddSkinEnableView(this, view, pDAttrs);
    }

    /**
     * 使状态栏透明
     * <p>
     * 适用于图片作为背景的界面,此时需要图片填充到状态栏
     *
     * @param activity 需要设置的activity
     */
    public void setTranslucentStatus(Activity activity) {

        // On API 21 and above, the status bar becomes transparent with content laid out under it,
        // and the first content child stops fitting system windows so it is not padded. API 19 and
        // 20 use the translucent flag instead. Older versions hide the gaode_v_status_bar
        // placeholder view.
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 把状态栏颜色设置为透明
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.getDecorView().setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                ViewCompat.setFitsSystemWindows(mChildView, false) ;

            }

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//状态栏透明
        } else {
            //支持4.4以下版本的
            findViewById(R.id.gaode_v_status_bar).setVisibility(View.GONE);   //隐藏假透明状态栏
        }
    }

    /**
     * 设置 Android Activity 状态栏图标颜色
     *
     * @param activity
     *            需要修改的activity
     * @param isLight
     *            true 表示改成黑色， false 表示改成白色
     */
    private static void setAndroidNativeLightStatusBar(Activity activity, boolean isLight) {
        View decor = activity.getWindow().getDecorView();

        if (isLight) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }
}
