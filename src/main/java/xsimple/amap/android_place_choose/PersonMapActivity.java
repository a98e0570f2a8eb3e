/*
 * Shows staff positions on an AMap map, with headcount totals, a bottom detail panel and a name
 * search. onCreate calls initView, which wires the map listeners, views and adapters and then
 * starts two asynchronous requests: loadNumber fills the four counts and addMark adds one marker
 * per staff row, storing the JSON row on the marker. Tapping a marker enlarges its icon, records
 * it in mLocationMarker, status and persionInfo, and fills the panel; onClick later reads those
 * fields to open the track page or the staff web page. Typing in the search field calls
 * getPersionData, whose rows replace the map until one is picked and searchPoi moves the camera
 * there. Location comes through the LocationSource activate/deactivate pair; the single fix it
 * yields sets searchLatlonPoint, which gates the nearby POI search and its paged list.
 */
package xsimple.amap.android_place_choose;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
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
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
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
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.cor.router.CorRouter;
import com.cor.router.RouterCallback;
import com.cor.router.uri.CorUri;
import com.solsavan.ConfigUtil;
import com.solsavan.R;
import com.solsavan.engine.LogicEngine;
import com.solsavan.entity.PersionMaker;
import com.solsavan.entity.PersonMapEntity;
import com.solsavan.entity.SearchPersionEntity;
import com.solsavan.entity.SearchPersionResult;

import cor.com.module.ui.activity.BaseActivity;
import cor.com.module.util.AndroidBug5497Workaround;
import cor.com.module.util.ColorChangeUtil;
import cor.com.module.util.LogUtil;
import cor.com.module.util.SharedPrefsHelper;
import cor.com.module.views.TitleBar;
import cor.com.module.widget.ProgressDialog;
import cor.com.module.widget.RecycleViewDivider;
import cor.com.module.widget.recycleview.adapter.BaseQuickAdapter;
import cor.com.module.widget.recycleview.adapter.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 人员地图类
 */

public class PersonMapActivity extends BaseActivity implements
        AMap.OnCameraChangeListener, LocationSource,
        AMap.OnMapLoadedListener, AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener,ISkinUpdate,IDynamicNewView,View.OnClickListener{


    private static final String TAG = "PersonMapActivity";
    private TitleBar mToolBar;

    private RelativeLayout mLLMapLayout;
    // 高德地图相关变量

    private MapView mMapView = null;
    private AMap aMap;
    /**
     * Set by activate and cleared by deactivate; onLocationChanged forwards a fix to the blue-dot
     * layer only while this is non-null.
     */
    private OnLocationChangedListener mListener;
    /**
     * Created lazily in activate and destroyed and nulled in deactivate, so each activate after a
     * pause builds a new client.
     */
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * 当前地图位置的地址信息。
     */
    private GeocodeSearch mGeocoderSearch;
    /**
     * Replaced on every doSearchQuery call; only the newest search object is held here.
     */
    private PoiSearch poiSearch;
    /**
     * Entry with id "regeo" built from reverse geocoding; updatemSearchListView puts it at the
     * head of the POI list unless it is already there, and searchPoi clears it when there is no
     * location fix.
     */
    private PoiItem firstItem;
    private List<PoiItem> poiItems;

    /**
     * AutoCompleteTextView的Tip数据处理Adapter
     */
    private SearchTipAdapter mSearchListAdapter;
    /**
     * Position of the last successful fix, from which searchLatlonPoint is copied.
     */
    private LatLng latlang;
    //要把这个拿出去给后面的使用，所以拿出来
    private ProgressDialog mProgressDialog = null;
    private AutoCompleteTextView mAutoCompleteTextView;
    private RecyclerView mSearchListView;
    private SearchPoiItemAdapter mSearchResultAdapter;
    /**
     * Zero-based page for the next POI query; a clearing search resets it to 0 and it advances
     * only when a full page arrives.
     */
    private int mCurrentPage = 0;
    /**
     * Page size sent with each POI query; a reply holding exactly this many items is taken to mean
     * another page may follow.
     */
    private int mPagerSize = 20;
    private boolean isInputKeySearch;
    private boolean isItemClickAction;
    /**
     * 经纬度信息
     */
    private LatLonPoint searchLatlonPoint;

    private RelativeLayout mSearchFlag;
    private RelativeLayout mRlSearchPar;
    private RecyclerView mSearchRecyclerView;
    private LinearLayout showBottom;
    private TextView tvSerial;
    private TextView tvCustomer;
    private TextView productName;
    private TextView address;
    private ImageView ivClose;

    /**
     * Lets getPersionData call showDropDown only for its first non-empty result set.
     */
    private boolean isfirstinput = true;
    /**
     * Collects the title, address and coordinates of the last picked POI as string extras.
     */
    private Intent intentPoi = new Intent();
    private LinearLayout llAllDevice;
    private LinearLayout llOnDevice;
    private LinearLayout llOffDevice;
    private TextView tvAllNum;
    private TextView tvOnLineNum;
    private TextView tvOffLineNum;
    private LinearLayout btnClock;
    /**
     * Marker currently drawn with the large icon; the map click listener and the close button put
     * the small icon back on it.
     */
    private Marker mLocationMarker;
    private LinearLayout ll_person_all;
    private LinearLayout llPersionInfo;
    /**
     * user_id of the last tapped marker, passed as empId in the staff web page URL.
     */
    private String persionInfo;
    private TextView llAllOn;
    private String offScale;
    /**
     * Tapped markers paired with their exception text; the marker click listener appends to it and
     * trims it back to one entry.
     */
    List<PersionMaker> markers = new ArrayList<>();
    private LinearLayout llWranDevice;
    private TextView tvWarnNum;
    /**
     * Trimmed exception text of the last tapped marker; the btn_clock and persion_info handlers
     * turn an empty value into "0" and any other into "1".
     */
    private String status;
    private boolean inten = true;


    /**
     * Item点击事件
     */
    BaseQuickAdapter.OnItemClickListener onItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        // Tapping the row that is already selected does nothing. Otherwise the POI's title,
        // address and coordinates go into intentPoi, the camera jumps to the POI at zoom 16, and
        // the check mark moves to the tapped row.
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            //点中的自己不动
            if (position != mSearchResultAdapter.getSelectedPosition()) {
                //点击返回，返回输入框的位置
                PoiItem item = mSearchResultAdapter.getItem(position);
                String title = item.getTitle();
                // Plain concatenation with no separator, e.g. city "A", district "B", snippet "C"
                // gives "ABC"; a null part appears as the text null.
                String addressTemp = item.getCityName() + item.getAdName() + item.getSnippet();
                // The coordinates are turned into strings with + "" so the extras are read back as
                // strings, not doubles.
                String lat = item.getLatLonPoint().getLatitude() + "";
                String lon = item.getLatLonPoint().getLongitude() + "";
                intentPoi.putExtra("poiTitle", title);
                intentPoi.putExtra("poiAddrise", addressTemp);
                intentPoi.putExtra("lat", lat);
                intentPoi.putExtra("lon", lon);
                LatLng latLng = new LatLng(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude());

                isItemClickAction = true;
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));

                // The selection is stored before notifyDataSetChanged so convert draws the check
                // on the new row.
                mSearchResultAdapter.setSelectedPosition(position);
                mSearchResultAdapter.notifyDataSetChanged();
            }
        }
    };


    Inputtips.InputtipsListener inputtipsListener = new Inputtips.InputtipsListener() {
        @Override
        public void onGetInputtips(List<Tip> list, int i) {

        }
    };


    /**
     * Empty; the layout is set and the views are built in onCreate instead.
     */
    @Override
    protected void initContentView() {

    }

    @Override
    protected void init() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must be inflated before initView looks views up, and initView
        // hands the saved state on to MapView.onCreate.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_persion_map);
        initView(savedInstanceState);
        // Applied to the content root after the layout and all views exist.
        AndroidBug5497Workaround.assistActivity(findViewById(android.R.id.content));
    }

    /**
     * 初始化view 回显需要传递数据
     *
     * @param bundle
     */
    private void initView(Bundle bundle) {
        // The AMap SDK needs the MapView lifecycle forwarded, so onCreate gets the saved bundle
        // here before getMap, and onResume, onPause, onSaveInstanceState and onDestroy forward the
        // rest.
        mMapView = (MapView) findViewById(R.id.gaode_map_view_chooseplace);
        mMapView.onCreate(bundle);
        // aMap is null on a fresh instance, so setUpMap runs once per activity.
        if (aMap == null) {
            aMap = mMapView.getMap();

            setUpMap();
        }
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMapLoadedListener(this);
        // A tap on empty map hides the detail panel and puts the small icon back on the last
        // selected marker, if any.
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                Log.e("Tag+++", "取消点击");
                showBottom.setVisibility(View.GONE);
                if (mLocationMarker != null) {
                    mLocationMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_persion_map));
                }
            }
        });
        // The marker's object is the JSON row attached in addMark; its trimmed exception field
        // becomes status, and the marker is appended to markers.
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Log.e("Tag+++", "点击");
                JSONObject personInfo = (JSONObject) marker.getObject();
                String exception = personInfo.optString("exception").trim();
                status = exception;
                PersionMaker persionMaker = new PersionMaker(marker, exception);
                markers.add(persionMaker);
                // With the previous selection at index 0 and this marker at index 1, the single
                // pass sets index 0 to the small icon, index 1 to the large one and removes index
                // 0; the size drops to 1, so with i now 1 the loop stops.
                if (markers.size() >= 2) {
                    for (int i = 0; i < markers.size(); i++) {
                        markers.get(i).getMarker().getOptions().getIcon().getBitmap().recycle();
                        markers.get(i).getMarker().setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_persion_map));
                        markers.get(i + 1).getMarker().getOptions().getIcon().getBitmap().recycle();
                        markers.get(i + 1).getMarker().setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_persion_big_map));
                        markers.remove(i);
                    }
                } else {
                    //旧图标先回收，再换成选中图标
                    marker.getOptions().getIcon().getBitmap().recycle();
                    marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_persion_big_map));
                }
                // Kept so the map click listener and the close button can restore its small icon.
                mLocationMarker = marker;
                // Each field falls back to "" when absent; maxTime is shown in the productName
                // view and address in the address view.
                JSONObject object = (JSONObject) marker.getObject();
                if (object != null) {
                    showBottom.setVisibility(View.VISIBLE);
                    tvSerial.setText(object.optString("userName", "").trim());
                    tvCustomer.setText(object.optString("orgName", "").trim());
                    productName.setText(object.optString("maxTime", "").trim());
                    address.setText(object.optString("address", "").trim());
                    // user_id is kept for the persion_info link and also saved under the key
                    // persionMapId in shared preferences.
                    persionInfo = object.optString("user_id", "").trim();
                    SharedPrefsHelper.put("persionMapId", object.optString("user_id", ""));
                }
                // Returning true tells the SDK the tap is handled.
                return true;
            }
        });
        showBottom = (LinearLayout) findViewById(R.id.show_bottom);
        tvSerial = (TextView) findViewById(R.id.tv_serial);
        tvCustomer = (TextView) findViewById(R.id.tv_customer);
        productName = (TextView) findViewById(R.id.tv_product_name);
        address = (TextView) findViewById(R.id.tv_address);
        ivClose = (ImageView) findViewById(R.id.iv_close);
        ll_person_all = (LinearLayout) findViewById(R.id.ll_person_all);
        llAllOn = (TextView) findViewById(R.id.tv_all_on);
        ivClose.setOnClickListener(this);
        llPersionInfo = (LinearLayout) findViewById(R.id.persion_info);
        llAllDevice = (LinearLayout) findViewById(R.id.ll_all_device);
        llOnDevice = (LinearLayout) findViewById(R.id.ll_on_line);
        llOffDevice = (LinearLayout) findViewById(R.id.ll_off_line);
        llWranDevice = (LinearLayout) findViewById(R.id.ll_wran_line);
        llWranDevice.setOnClickListener(this);
        llAllDevice.setOnClickListener(this);
        llOnDevice.setOnClickListener(this);
        llOffDevice.setOnClickListener(this);
        llPersionInfo.setOnClickListener(this);
        tvAllNum = (TextView) findViewById(R.id.tv_all_num);
        tvOnLineNum = (TextView) findViewById(R.id.tv_on_line_num);
        tvOffLineNum = (TextView) findViewById(R.id.tv_off_line_num);
        tvWarnNum = (TextView) findViewById(R.id.tv_warn_line_num);
        btnClock = (LinearLayout) findViewById(R.id.btn_clock);
        btnClock.setOnClickListener(this);
        mToolBar = (TitleBar) findViewById(R.id.title_bar_equip);
        mSearchFlag = (RelativeLayout) findViewById(R.id.layout_search_bar_flag);
        mSearchFlag.setOnClickListener(this);
        mRlSearchPar = (RelativeLayout) findViewById(R.id.layout_search_bar);
        findViewById(R.id.tv_search_cancel).setOnClickListener(this);
        findViewById(R.id.iv_clear).setOnClickListener(this);
        // Nearby POI list: SearchPoiItemAdapter with a divider, the row-tap handler above, and
        // paging through load-more.
        mSearchListView = (RecyclerView) findViewById(R.id.listview_search_result);
        mSearchListView.setLayoutManager(new LinearLayoutManager(this));
        mSearchListView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL));
        mSearchResultAdapter = new SearchPoiItemAdapter();
        mSearchListView.setAdapter(mSearchResultAdapter);
        mSearchResultAdapter.setOnItemClickListener(onItemClickListener);
        mSearchResultAdapter.bindToRecyclerView(mSearchListView);
        // Load-more calls doSearchQuery(false), which appends the next page without resetting
        // mCurrentPage.
        mSearchResultAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                doSearchQuery(false);
            }
        });
        // Keeps load-more from firing while the rows do not fill the list.
        mSearchResultAdapter.disableLoadMoreIfNotFullPage();

        mAutoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.et_search_filter);
        // Two separate listener instances: one reacts to text changes, the other to keyboard
        // actions; they share no state.
        mAutoCompleteTextView.addTextChangedListener(new AutoCompleteTextViewLintener());
        mAutoCompleteTextView.setOnEditorActionListener(new AutoCompleteTextViewLintener());
        mLLMapLayout = (RelativeLayout) findViewById(R.id.ll_content_map_layout);

        /**
         * 底部列表显示数据
         */
        mSearchRecyclerView = (RecyclerView) findViewById(R.id.recycle_search_list);
        mSearchRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mSearchListAdapter = new SearchTipAdapter();
        mSearchListAdapter.bindToRecyclerView(mSearchRecyclerView);
        mSearchListAdapter.setEmptyView(R.layout.layout_gaode_search_empty_view);
        mSearchRecyclerView.setAdapter(mSearchListAdapter);
        // Picking a person moves the camera through searchPoi, then swaps the result list back for
        // the map, toolbar and search flag. Clearing the text also fires onTextChanged, but blank
        // text sends no request.
        mSearchListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SearchPersionResult item = mSearchListAdapter.getData().get(position);
                searchPoi(item);
                mSearchRecyclerView.setVisibility(View.GONE);
                mLLMapLayout.setVisibility(View.VISIBLE);
                mToolBar.setVisibility(View.VISIBLE);
                mSearchFlag.setVisibility(View.VISIBLE);
                mRlSearchPar.setVisibility(View.GONE);
                mAutoCompleteTextView.setText("");
                hindInput();
            }
        });
        // This activity is the geocoder's listener; onRegeocodeSearched handles reverse-geocoding
        // replies.
        mGeocoderSearch = new GeocodeSearch(this);
        mGeocoderSearch.setOnGeocodeSearchListener(this);
        mToolBar.setTitle("人员地图");
        mToolBar.setLeftActionDrawable(R.drawable.app_back_white_new);
        // The back arrow closes the activity.
        mToolBar.setOnLeftImageClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Both requests run asynchronously; the counts and markers appear in their callbacks.
        // addMark is called with an empty colNum and type "1".
        loadNumber();
        hideSoftKey(mAutoCompleteTextView);
        addMark("","1");
    }

    /**
     * Recycles the bitmap of the marker's current icon before setting the large icon.
     */
    private void changeMarkerIcon(Marker marker) {
        marker.getOptions().getIcon().getBitmap().recycle();
        marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_persion_big_map));
    }

    /**
     * Null and empty input both return ""; otherwise every match of the character class is
     * stripped.
     */
    public static String removeAllBlank(String value) {
        if (value == null || "".equals(value)) {
            return "";
        }
        return value.replaceAll("[\u3000*| *| *|\\s*]*", "");
    }

    /**
     * True when Double.parseDouble accepts the text, e.g. "31.2" or "-1e3"; false for null, "" or
     * "abc". parseDouble also trims surrounding whitespace and accepts "NaN" and "Infinity".
     */
    private static boolean isNumber(String value) {
        if (value == null) {
            return false;
        }
        try {
            Double.parseDouble(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Sends the fixed values 1 and 10000 with colNum and type, and adds markers only on a
     * successful HTTP reply whose code field is "200".
     */
    private void addMark(String colNum, String type) {
        PersonMapEntity param = new PersonMapEntity(1, 10000, colNum, type);
        LogicEngine.getInstance().getNoLoginMxmClient(this)
                .getPersonMapData(ConfigUtil.getProtalHost() + "/sfa/api/v1/sfa/trajectory/getStaffAttendanceKanban",param)
                .enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    Log.e("请求成功", response.body().toString());
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        // optString turns a numeric code into text, so both 200 and "200" in the
                        // JSON match here.
                        if (jsonObject.optString("code").equals("200")) {
                            JSONArray jsonArray = jsonObject.optJSONArray("data");
                            // The null check in the loop condition means a missing data array adds
                            // no markers.
                            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                                JSONObject data = jsonArray.optJSONObject(i);
                                String lon = data.optString("longitude", "");
                                String lat = data.optString("latitude", "");
                                // Only rows whose latitude and longitude are both numeric get a
                                // marker; the others are logged by userName.
                                if (isNumber(lat) && isNumber(lon)) {
                                    LatLng latLng = new LatLng(Float.parseFloat(lat), Float.parseFloat(lon));
                                    MarkerOptions markerOption = new MarkerOptions();
                                    markerOption.draggable(true);
                                    markerOption.position(latLng);
                                    markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_persion_map));
                                    // Anchoring at 0.5, 0.5 places the centre of the icon on the
                                    // coordinate.
                                    markerOption.anchor(0.5f, 0.5f);
                                    Marker marker = mMapView.getMap().addMarker(markerOption);
                                    // The whole JSON row travels with the marker; the marker click
                                    // listener reads it back for the panel and for status.
                                    marker.setObject(data);
                                    marker.hideInfoWindow();
                                } else {
                                    Log.e("Tag+++", data.optString("userName", ""));
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // A failed request is ignored: no markers are added and no message is shown.
            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    /**
     * Fills the four counts, each wrapped in parentheses, e.g. total 12 shows "(12)"; optInt gives
     * 0 for a missing field.
     */
    private void loadNumber() {
        LogicEngine.getInstance().getNoLoginMxmClient(this)
                .getEquipMentNumData(ConfigUtil.getProtalHost() + "/sfa/api/v1/sfa/trajectory/getStaffStatusCount")
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (response.isSuccessful()) {

                            try {
                                JSONObject jsonObject = new JSONObject(response.body().toString());
                                if (jsonObject.optString("code", "").equals("200")) {
                                    JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                                    int total = jsonObject1.optInt("total");
                                    int onLineNum = jsonObject1.optInt("onLineNum");
                                    int offLineNum = jsonObject1.optInt("offLineNum");
                                    int warningNumAll = jsonObject1.optInt("warningNumAll");
                                    tvAllNum.setText("(" + total + ")");
                                    tvOnLineNum.setText("(" + onLineNum + ")");
                                    tvOffLineNum.setText("(" + offLineNum + ")");
                                    tvWarnNum.setText("(" + warningNumAll + ")");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The body is logged on every successful HTTP reply, whatever its code
                            // field says.
                            Log.e("Tag+++", response.body().toString());
                        }

                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {

                    }
                });
    }

    /**
     * Rows of the latest person search, rebuilt on each successful reply and handed to
     * mSearchListAdapter.
     */
    List<SearchPersionResult> searchData = new ArrayList<>();

    /**
     * Sends the current search text with the fixed values 1 and 10000. It runs on every change to
     * non-blank text, so each keystroke sends its own request.
     */
    private void getPersionData() {
        SearchPersionEntity param = new SearchPersionEntity(mAutoCompleteTextView.getText().toString(), 1, 10000);
        LogicEngine.getInstance().getNoLoginMxmClient(this)
                .getSearchPersionData(ConfigUtil.getProtalHost() + "/sfa/api/v1/sfa/trajectory/getStaffAttendance",param)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (response.isSuccessful()) {
                            try {
                                // Cleared before parsing, so the rows from earlier replies never
                                // mix with the new ones.
                                searchData.clear();
                                JSONObject jsonObject = new JSONObject(response.body().toString());
                                String code = jsonObject.optString("code", "");
                                if (code.equals("200")) {
                                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                                    SearchPersionResult searchPersionResult = null;
                                    for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                                        JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                                        String latitude = jsonObject1.optString("latitude");
                                        String longitude = jsonObject1.optString("longitude");
                                        String address = jsonObject1.optString("address");
                                        String userName = jsonObject1.optString("userName");
                                        String orgName = jsonObject1.optString("orgName");
                                        // optString gives "" for a missing field, so a row always
                                        // has five non-null strings.
                                        searchPersionResult = new SearchPersionResult(address, userName, orgName, latitude, longitude);
                                        searchData.add(searchPersionResult);
                                    }
                                    // searchPersionResult stays null unless at least one row was
                                    // parsed, so an empty data array leaves both the list and the
                                    // map as they were.
                                    if (searchPersionResult != null) {
                                        // The result list takes the map's place until a row is
                                        // picked or search is cancelled.
                                        mSearchRecyclerView.setVisibility(View.VISIBLE);
                                        mLLMapLayout.setVisibility(View.GONE);
                                        if (searchData != null) {
                                            mSearchListAdapter.setNewData(searchData);
                                            mSearchListAdapter.notifyDataSetChanged();
                                        } else {
                                            mSearchListAdapter.getData().clear();
                                        }

                                        // showDropDown is called only for the first non-empty
                                        // result set, after which the flag stays false.
                                        if (isfirstinput) {
                                            isfirstinput = false;
                                            mAutoCompleteTextView.showDropDown();
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Log.e("Tag+++", response.body().toString());
                        }

                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {

                    }
                });
    }


    /**
     * Dispatches on the id of the clicked view.
     */
    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.layout_search_bar_flag) {
            // The search bar flag opens the person list with the same arguments as the all-count
            // row.
            OffLinePersonActivity.startMe(this,"","1",false,false,"人员列表");
        } else if (i == R.id.iv_clear) {
            mAutoCompleteTextView.setText("");
        } else if (i == R.id.tv_search_cancel) {
            mSearchRecyclerView.setVisibility(View.GONE);
            mLLMapLayout.setVisibility(View.VISIBLE);
            mToolBar.setVisibility(View.VISIBLE);
            mSearchFlag.setVisibility(View.VISIBLE);
            mRlSearchPar.setVisibility(View.GONE);
            ll_person_all.setVisibility(View.VISIBLE);
            mAutoCompleteTextView.setText("");
            hindInput();
        } else if (i == R.id.btn_clock) {
            // status comes from the last tapped marker; empty text gives scale "0", anything else
            // "1".
            String scale;
            if(status.isEmpty() || "".equals(status)){
                scale = "0";
            }else{
                scale = "1";
            }
            PersonTrackMapActivity.startMe(this,"1",scale,true);
        } else if (i == R.id.iv_close) {
            // Closing the panel puts the small icon back on the selected marker.
            showBottom.setVisibility(View.GONE);
            mLocationMarker.getOptions().getIcon().getBitmap().recycle();
            mLocationMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_persion_map));
        } else if (i == R.id.ll_all_device) {
            OffLinePersonActivity.startMe(this,"","1",false,false,"人员列表");
        } else if (i == R.id.ll_on_line) {
            OffLinePersonActivity.startMe(this,"","2",false,false,"在线人员列表");
        } else if (i == R.id.ll_off_line) {
            OffLinePersonActivity.startMe(this,"","3",true,false,"离线人员列表");
        } else if (i == R.id.ll_wran_line) {
            OffLinePersonActivity.startMe(this,"","4",false,true,"警告人员列表");
        } else if (i == R.id.persion_info) {
            // With user_id "u1" and an empty status the URL becomes
            // "./crm/index.html#/staff360?empId=u1&status=1&offScale=0".
            String offDaTa;
            if(status.isEmpty() || "".equals(status)){
                offDaTa = "0";
            }else{
                offDaTa = "1";
            }
            startWeb("CRM", "客户关系管理", "./crm/index.html#/staff360?empId=" + persionInfo + "&status=1"+"&offScale="+offDaTa);
        }
    }

    /**
     * 打开页面
     *
     * @param appKey
     * @param appName
     * @param url
     */
    private void startWeb(String appKey, String appName, String url) {
        // Builds a router URI naming component CorComponentWork and method startCRM with key, name
        // and url parameters; the callback only logs.
        CorUri uri = new CorUri("CorComponentWork", CorUri.Patten.ENUM.method,
                "startCRM", new CorUri.Param("key", appKey),
                new CorUri.Param("name", appName), new CorUri.Param("url", url));
        CorRouter.getCorRouter().getmClient().invoke(this, uri, new RouterCallback() {
            @Override
            public void callback(RouterCallback.Result result) {
                Log.d("startApp", "yes");
            }
        });
    }

    /**
     * 隐藏软键盘
     */
    private void hindInput() {
        // Hides the keyboard only when the input method manager reports itself active, using the
        // search field's window token.
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager.isActive()) {
            manager.hideSoftInputFromWindow(mAutoCompleteTextView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 如果我们的软键盘没有弹出来就强制弹出
     */
    private void showInput() {
        // Makes the field focusable, moves focus to it, then asks the input method manager to show
        // the keyboard for it.
        mAutoCompleteTextView.setFocusable(true);
        mAutoCompleteTextView.setFocusableInTouchMode(true);
        mAutoCompleteTextView.requestFocus();
        mAutoCompleteTextView.findFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mAutoCompleteTextView, 0);
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // setLocationSource comes before setMyLocationEnabled(true), so enabling the location
        // layer goes through this activity's activate. Zoom buttons and the built-in locate button
        // are hidden, and rotate and tilt gestures are off.
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.getUiSettings().setScaleControlsEnabled(true);
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        aMap.getUiSettings().setCompassEnabled(true);
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
    }

    /**
     * Camera moves need no handling here.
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
     * Forwards the resume to the MapView.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        // After the MapView pause, deactivate stops and drops the location client, so the next
        // activate builds a new one.
        super.onPause();
        mMapView.onPause();
        deactivate();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * mlocationClient is already null if onPause ran deactivate; the null check covers that case.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
    }

    /**
     * 定位结果回调
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        LogUtil.d("onLocationChanged >>> " + amapLocation.toString());
        // A fix is used only while activated (mListener non-null) and when its error code is 0.
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                //因为后面还要拿这个latLag
                latlang = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                // Zoom 3.8 shows a wide area around the fix rather than street level.
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlang, 3.8f));
                // searchLatlonPoint is set only here, after a fix without error; until then
                // doSearchQuery returns early, and searchPoi only moves the camera and resets
                // the POI list.
                searchLatlonPoint = new LatLonPoint(latlang.latitude, latlang.longitude);
                isInputKeySearch = false;
                //这里去掉或者置空，为了第二次重新定位的时候可以重新刷新
                mAutoCompleteTextView.setText("");

            } else {
                // Logged as "定位失败," followed by the error code, ": " and the SDK's error text.
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // The listener is stored each time, but a client is built only when none exists.
        mListener = listener;
        if (mlocationClient == null) {
            try {
                // The privacy-consent calls come before the client is constructed; a failure there
                // is only printed.
                AMapLocationClient.updatePrivacyShow(this, true, true);
                AMapLocationClient.updatePrivacyAgree(this, true);
                mlocationClient = new AMapLocationClient(this);
            } catch (Exception e) {
                e.printStackTrace();

            }
            try {
                // The API key is read from the manifest meta-data entry com.amap.api.v2.apikey; a
                // missing metaData bundle or key ends in the catch and is logged.
                ApplicationInfo appInfo = this.getPackageManager()
                        .getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
                String key = appInfo.metaData.getString("com.amap.api.v2.apikey");
                AMapLocationClient.setApiKey(key);
            } catch (Exception e) {
                Log.e("hh", "IM 地图setApiKey " + e.getMessage());
            }
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            // 设置为单次定位
            mLocationOption.setOnceLocation(true);
            //设置定位模式为  hight修改定位精确
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // The option is set before startLocation so the one-shot, high-accuracy settings apply
            // to this run.
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        // Clearing the listener first makes onLocationChanged ignore any fix still in flight.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }


    @Override
    public void onGeocodeSearched(GeocodeResult result, int i) {

    }

    /**
     * 开始进行poi搜索
     * @param isClear
     */
    private void doSearchQuery(boolean isClear) {
        // Without a fix no query is sent; the list is refreshed with only firstItem, after a clear
        // when isClear is true.
        if (searchLatlonPoint == null) {
            updatemSearchListView(isClear, null);
            return;
        }
        if (isClear) {
            mCurrentPage = 0;
        }

        // Empty keyword, type and city: the query relies on the search bound set below, with city
        // limiting on and 20 results per page.
        PoiSearch.Query query = new PoiSearch.Query("", "", "");
        query.setCityLimit(true);
        //修改显示20条pioItem
        query.setPageSize(mPagerSize);
        query.setPageNum(mCurrentPage);
        poiSearch = new PoiSearch(this, query);
        //监听。处理搜索到的数据返回还是
        poiSearch.setOnPoiSearchListener(new SearchOnPoiSearchListener(isClear));
        //1000米的范围内搜索
        poiSearch.setBound(new PoiSearch.SearchBound(searchLatlonPoint, 1000, true));
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        Log.e("PersonMapActivity", "onRegeocodeSearched code is " + rCode);

        // The dialog is dismissed for every reply, success or not.
        dismissDialog();

        // The code treats 1000 as success, as in the other AMap callbacks here.
        if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                // Province, city, district and township joined with no separator, used as both
                // title and snippet.
                String address = result.getRegeocodeAddress().getProvince()
                        + result.getRegeocodeAddress().getCity()
                        + result.getRegeocodeAddress().getDistrict()
                        + result.getRegeocodeAddress().getTownship();
                // The "regeo" id makes SearchPoiItemAdapter show the current-place title for this
                // row.
                PoiItem poiItem = new PoiItem("regeo", searchLatlonPoint, address, address);

                firstItem = poiItem;

                // The nearby search then starts with a clear, so the list becomes this entry
                // followed by the first page.
                doSearchQuery(true);
            }
        } else {
            showToast(getString(R.string.business_get_location_failed));
            updatemSearchListView(true, null);
        }

    }

    private void showToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * 搜索结果展示
     * @param isClear
     * @param items
     */
    private void updatemSearchListView(boolean isClear, List<PoiItem> items) {

        // With firstItem F, a clear plus items [a, b] gives [F, a, b]; a later append of [c] gives
        // [F, a, b, c], since F is already present.
        if (isClear) {
            mSearchResultAdapter.getData().clear();
        }
        if (firstItem != null && !mSearchResultAdapter.getData().contains(firstItem)) {
            mSearchResultAdapter.getData().add(firstItem);
        }

        if (items != null && !items.isEmpty()) {
            mSearchResultAdapter.getData().addAll(items);
        }

        // The selection goes back to row 0 on every refresh, including when a page is appended.
        mSearchResultAdapter.setSelectedPosition(0);
        mSearchResultAdapter.notifyDataSetChanged();

    }

    /**
     * Handles one POI reply, carrying the clear-or-append choice of the query that created it.
     */
    class SearchOnPoiSearchListener implements PoiSearch.OnPoiSearchListener {
        boolean isClear;

        SearchOnPoiSearchListener(boolean isClear) {
            this.isClear = isClear;
        }

        @Override
        public void onPoiSearched(PoiResult result, int rcode) {
            boolean isGetData = false;
            if (rcode == 1000 && result != null && result.getQuery() != null) {
                poiItems = result.getPois();
                if (poiItems != null && poiItems.size() > 0) {
                    // A full page of 20 advances mCurrentPage and leaves load-more enabled; a
                    // shorter page, e.g. 7 items, ends load-more with true.
                    if (poiItems.size() == mPagerSize) {
                        mCurrentPage++;
                        mSearchResultAdapter.setEnableLoadMore(true);
                        mSearchResultAdapter.loadMoreComplete();
                    } else {
                        mSearchResultAdapter.loadMoreEnd(true);
                    }
                    updatemSearchListView(isClear, poiItems);
                    isGetData = true;
                }

            }

            // A failed search, an empty page or a missing query all mark load-more failed, show
            // the failure toast and refresh the list without new items.
            if (!isGetData) {
                mSearchResultAdapter.loadMoreFail();
                showToast(getString(R.string.business_get_location_failed));
                updatemSearchListView(isClear, null);
            }
        }

        @Override
        public void onPoiItemSearched(PoiItem poiItem, int i) {

        }
    }

    /**
     * 开启进度条
     */
    public void showDialog() {
        // The dialog is created once and reused; touching outside it does not cancel it.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.createDialog(this, null, false);
        }
        mProgressDialog.show();
        mProgressDialog.setCanceledOnTouchOutside(false);
    }


    /**
     * 结束进度条
     */
    public void dismissDialog() {
        // Does nothing when the dialog was never created.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }


    /**
     * 点击结果项时定位到点
     */

    private void searchPoi(SearchPersionResult item) {
        // Without a location fix the POI list is reset. The camera moves only when both
        // coordinates are numeric strings.
        if (isNumber(item.getLatitude()) && isNumber(item.getLongitude())) {
            // The camera jumps to the person at zoom 16, the same zoom used for POI taps.
            LatLng latLng = new LatLng(Double.valueOf(item.getLatitude()), Double.valueOf(item.getLongitude()));
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
        }
        if (searchLatlonPoint == null) {
            firstItem = null;
            updatemSearchListView(true, null);
            return;
        }
        isInputKeySearch = true;
    }

    /**
     * 结果点击列表Item
     */
    class SearchPoiItemAdapter extends BaseQuickAdapter<PoiItem, BaseViewHolder> {

        /**
         * Row drawn with the check mark; starts at 0 and is reset to 0 on each list refresh.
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
        protected void convert(BaseViewHolder helper, PoiItem item) {
            // Joins the non-empty city, district and snippet with no separator, e.g. "A" + "" +
            // "C" gives "AC".
            StringBuffer subTitle = new StringBuffer();
            if (!TextUtils.isEmpty(item.getCityName())) {
                subTitle.append(item.getCityName());
            }
            if (!TextUtils.isEmpty(item.getAdName())) {
                subTitle.append(item.getAdName());
            }

            if (!TextUtils.isEmpty(item.getSnippet())) {
                subTitle.append(item.getSnippet());
            }

            helper.setText(R.id.text_title, item.getTitle())
                    .setText(R.id.text_title_sub, subTitle.toString());
            // The check shows only on the row whose adapter position equals selectedPosition,
            // tinted with the theme colour.
            int adapterPosition = helper.getAdapterPosition();
            helper.setVisible(R.id.image_check, adapterPosition == selectedPosition);
            ImageView imageCheck = helper.getView(R.id.image_check);
            imageCheck.setColorFilter(ColorChangeUtil.getThemeColor());

            // Rows with id "regeo" come from onRegeocodeSearched and show the current-place string
            // as their title.
            if(item.getPoiId().equals("regeo")){
                helper.setText(R.id.text_title, PersonMapActivity.this.getString(R.string.business_current_place));
            }
        }
    }

    /**
     * 自动补全赋予adapter
     */
    class SearchTipAdapter extends BaseQuickAdapter<SearchPersionResult, BaseViewHolder> {

        public SearchTipAdapter() {
            super(R.layout.item_gaode_tip_search_layout);
        }

        @Override
        protected void convert(BaseViewHolder helper, SearchPersionResult item) {
            TextView tvTitle = helper.getView(R.id.tb_tip_title);
            TextView tvAddress = helper.getView(R.id.tb_tip_address);
            if (TextUtils.isEmpty(item.getUserName())) {
                tvTitle.setText("");
            } else {
                String name = item.getUserName();
                setText(name, tvTitle);
            }

            if (TextUtils.isEmpty(item.getOrgName())) {
                tvAddress.setText("");
            } else {
                String org = item.getOrgName();
                setText(org, tvAddress);
            }
        }

        /**
         * Colours every character of text that equals any character of the key, whatever the
         * order: key "ab" over text "cab" colours positions 1 and 2. The match is case-sensitive
         * and covers repeated characters; an empty key sets plain text.
         */
        private void setText(String text, TextView tv) {
            String key = mAutoCompleteTextView.getText().toString();
            if (TextUtils.isEmpty(key)) {
                tv.setText(text);
            } else {
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
                        text);
                char[] keyChars = key.toCharArray();
                char[] textChars = text.toCharArray();
                for (int i = 0; i < keyChars.length; i++) {
                    char mKeyChar = keyChars[i];
                    for (int j = 0; j < textChars.length; j++) {
                        if (mKeyChar == textChars[j]) {
                            // Each matched character gets its own span in the fixed highlight
                            // colour, one character wide.
                            ForegroundColorSpan mSpan = new ForegroundColorSpan(Color.parseColor("#2F9636"));
                            spannableStringBuilder.setSpan(mSpan, j, j + 1,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }

                tv.setText(spannableStringBuilder);
            }
        }
    }

    /**
     * On code 1000 with a non-empty list only the first tip is read; any other code shows a toast
     * with that code.
     */
    class SearchInputtipsListener implements Inputtips.InputtipsListener {
        @Override
        public void onGetInputtips(List<Tip> tipList, int rCode) {
            if (rCode == 1000) {// 正确返回

                if (tipList == null || tipList.isEmpty()) {
                    return;
                }
                Tip tip = tipList.get(0);
            } else {
                Toast.makeText(PersonMapActivity.this, "erroCode " + rCode, Toast.LENGTH_SHORT).show();
            }
        }
    }


    class AutoCompleteTextViewLintener implements TextWatcher, TextView.OnEditorActionListener {

        /**
         * Only non-blank text sends a request, so "  " or a cleared field sends nothing.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (s.toString().trim().length() > 0) {
                //按输入的关键字向后台查询人员，结果显示在列表里
                getPersionData();

            }
        }


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        /**
         * The search action returns true (handled) for non-empty text and false for empty text;
         * every other action returns false.
         */
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            switch (actionId) {
                case EditorInfo.IME_ACTION_SEARCH:
                    if (TextUtils.isEmpty(v.getText().toString())) {
                        return false;
                    }
                    return true;
                default:
                    return false;
            }
        }
    }

    /**
     * Calls showSoftInput with SHOW_FORCED and then hideSoftInputFromWindow with the field's
     * window token.
     */
    private void hideSoftKey(View editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //隐藏软键盘
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }


}
