/*
 * Lets the user pick a place on an AMap map and hands it back to the caller as JSON. The map opens
 * at the latitude and longitude passed in the intent. Each time the camera stops moving, the
 * center is reverse-geocoded, its formatted address is shown, and a POI search within 10000 m of
 * that center fills the pull-up list. Tapping a row marks it selected and pans the camera there
 * without re-running the search. Tapping the address panel returns the selection with result code
 * 201. A separate search screen can also move the camera, which sets off the same geocode-then-POI
 * chain.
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
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.selvono.access_native.R;
import com.selvono.access_native.widget.PullUpListView;

import cor.com.module.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图选点：移动地图获取地址及周边POI，选中后回传结果。
 */

public class Map_change_error_next_Activity extends BaseActivity implements View.OnClickListener, LocationSource,
		AMapLocationListener, AMap.OnCameraChangeListener, GeocodeSearch.OnGeocodeSearchListener,
		PoiSearch.OnPoiSearchListener {

	private AMap aMap;
	/**
	 * Markers and polylines added by the drawing helpers are kept in these lists so
	 * clearMarkerAndPoly can remove them from the map later.
	 */
	private List<Polyline> mPolylines = new ArrayList<Polyline>();
	private List<LatLng> mlatLngs = new ArrayList<LatLng>();
	private List<Marker> mMarkers = new ArrayList<Marker>();
	private TextView mChose;
	private LinearLayout mIv_back;
	private MapView mMapView;
	/**
	 * Last settled camera center, written on each camera stop and read by searchPOIAsyn as the
	 * search origin.
	 */
	private LatLng mTarget;
	private LatLonPoint poiItems_pl;
	private LinearLayout number_layout;
	private AMapLocation mAMapLocation;
	private GeocodeSearch geocoderSearch;
	private TextView account_name;
	private TextView search_address;
	private ImageView icon_center;
	private ListView lvPoiList;
	private List<PoiItem> poiItems;
	private int currentPage = 0;// 当前页面，从0开始计数
	/**
	 * Replaced on every search so onPoiSearched can match a reply to the latest request.
	 */
	private PoiSearch.Query query;
	private ChoseAdapter adapter;
	private Context mContext;
	private SharedPreferences mPreferences;
	private String sCallback;
	/**
	 * The row to return. An empty object means the camera settled without a row being tapped.
	 */
	private JSONObject backdata;
	private RelativeLayout change_error_map_crm;
	private RelativeLayout account_msg;

	private View mContents;
	private Marker tempMarker;
	private PoiResult poiResult;
	/**
	 * First row of the latest POI result, returned when the user confirms without tapping a row.
	 */
	private JSONObject first_backdata;
	/**
	 * Sample entry lists filled in onLocationChanged; each entry has a title, an address and a
	 * number string.
	 */
	public ArrayList<JSONObject> list1;
	public ArrayList<JSONObject> list2;
	public ArrayList<JSONObject> list3;

	private static final String LATITUDE="latitude";
	private static final String LONGITUDE="longitude";
	private static final String ADDRESS="address";


	/**
	 * Request code for SearchGaoDeMapActivity, checked again in onActivityResult.
	 */
	private int REQUEST_CODE_SEARCH = 11;
	/**
	 * 执行中心Marker跳动动画
	 **/
	private Animation centerMarker;
	private boolean isRefresh = true; //滑动地图是否需要刷新POI数据
	private View view;

	/**
	 * 隐藏Marker的信息窗口
	 */
	AMap.InfoWindowAdapter infoWindowAdapter = new AMap.InfoWindowAdapter() {
		@Override
		public View getInfoWindow(Marker marker) {
			// Both callbacks hide the window and return null, so a marker shows no custom info
			// window through this adapter.
			marker.hideInfoWindow();
			return null;
		}

		@Override
		public View getInfoContents(Marker marker) {
			marker.hideInfoWindow();
			return null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		setContentView(R.layout.crm_activity_map_change_error_next_test_crm);
		// initView runs first because it finds the MapView and creates the preferences that
		// initMap reads. The MapView must get onCreate before getMap is called.
		initView();
		mMapView.onCreate(savedInstanceState);
		initMap();
	}

	@Override
	protected void initContentView() {
	}

	@Override
	protected void init() {
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		//移动地图结束监听事件
		mTarget = cameraPosition.target;
		// mTarget must be set here, before the geocode reply arrives, because the POI search that
		// follows takes its origin from it.
		LatLonPoint latLonPoint = new LatLonPoint(mTarget.latitude, mTarget.longitude);
		Log.e("kkkk",latLonPoint.toString());
		// isRefresh is false only right after a list row was tapped. In that case the move came
		// from the app, so the list is kept and not searched again.
		if (isRefresh) {
			isRefresh = true;
			getAddress(latLonPoint);//通过坐标转换成地址
			// Resetting backdata means nothing is picked for the new center yet, so the panel
			// click falls back to first_backdata.
			backdata = new JSONObject();

		} else {
			isRefresh = true;
			try {
				// backdata is the tapped row here, so the label shows the address built in
				// onPoiSearched instead of a new geocode.
				String s = backdata.getString(ADDRESS);
				account_name.setText(s);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		icon_center.startAnimation(centerMarker);//显示中间坐标
		account_msg.setVisibility(View.VISIBLE);
		view.setVisibility(View.VISIBLE);


	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		//移动地图前监听事件
	}
	/**
	 * 批量搜索POI数据
	 */
	private void searchPOIAsyn(String keyWord, String cityname) {
		currentPage = 0;
		//poi搜索
		query = new PoiSearch.Query("", "地名地址信息|餐饮服务|购物服务|生活服务|住宿服务|风景名胜|商务住宅|政府机构及社会团体|交通设施服务|金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施", cityname);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）

		// One page of at most 30 items is requested, starting from page 0 because currentPage was
		// just reset.
		query.setPageSize(30);// 设置每页最多返回多少条poiitem
		query.setPageNum(currentPage);// 设置查第一页

		// Without a settled center there is no origin, so no request is sent and the list keeps
		// its old rows.
		if (mTarget != null) {
			PoiSearch poiSearch = new PoiSearch(this, query);// 要监听 回调的 类需要实现OnPoiSearchListener
			poiSearch.setOnPoiSearchListener(this);
			// 设置周边搜索的中心点以及半径
			poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(mTarget.latitude, mTarget.longitude), 10000, true));// 设置搜索区域为以地图中心点为圆心，其周围10000米范围
			poiSearch.searchPOIAsyn();// 异步搜索
		}
	}
	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// Any non-success code is dropped silently, so the previous list stays on screen.
		if (rCode == AMapException.CODE_AMAP_SUCCESS) {
			Log.e("ssss",result.getPois().toString());
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				// query is replaced by every search, so this comparison throws away late replies
				// to older searches.
				if (result.getQuery().equals(query)) {// 是否是同一条
					poiResult = result;
					if (poiItems != null) {
						poiItems.clear();
					}
					// 取得第一页的poiitem数据，页数从数字0开始
					poiItems = poiResult.getPois();

					ArrayList<JSONObject> list = new ArrayList<>();
					for (int i = 0; i < poiItems.size(); i++) {
						JSONObject object = new JSONObject();
						try {

							object.put("title", poiItems.get(i).getTitle());
							// Joins province, city, district, business area and snippet with no
							// separators. For example, parts "A", "B", "C", "D", "E" give "ABCDE".
							object.put(ADDRESS, poiItems.get(i).getProvinceName()+poiItems.get(i).getCityName() +poiItems.get(i).getAdName()+poiItems.get(i).getBusinessArea()+poiItems.get(i).getSnippet());
							// The point object is stored as it is. The click handler reads it back
							// with optString, which gives its string form, and splits that on the
							// comma.
							object.put("poiItems_pl", poiItems.get(i).getLatLonPoint());
							object.put("province", poiItems.get(i).getProvinceName());
							object.put("city", poiItems.get(i).getCityName());
							object.put("district", poiItems.get(i).getAdName());
							object.put("adcode", poiItems.get(i).getAdCode());
							object.put("cityCode", poiItems.get(i).getCityCode());

							// Relies on the point's string form being latitude, comma, longitude.
							// For example, "30.1,120.2" gives latitude "30.1" and longitude
							// "120.2", both stored as strings.
							String avg = poiItems.get(i).getLatLonPoint()+"";
							String[] split = avg.split(",");
							object.put(LATITUDE,split[0]);
							object.put(LONGITUDE,split[1]);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						list.add(object);
						// After the loop this holds row 0, the fallback pick.
						first_backdata = list.get(0);
					}
					// A new adapter and a new click listener are attached for each result, so the
					// handler works on this result's list.
					final PullUpListView pullListView=(PullUpListView)view.findViewById(R.id.pull_listview);

					 adapter = new ChoseAdapter(list, mContext);
					pullListView.setAdapter(adapter);

					pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
							// Every row is unmarked first, so only the tapped row has select=true
							// when the adapter redraws.
							for(JSONObject dd : list) {
								try {
									dd.put("select",false);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							JSONObject jsonObject = list.get(i);
							try {
								jsonObject.put("select",true);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							String poiItemsLatLonPoint = jsonObject.optString("poiItems_pl");
							String[] split = poiItemsLatLonPoint.split(",");
							// Parses the stored point string back into a LatLng, latitude first.
							LatLng poiItemsLatLng = new LatLng(Double.parseDouble(split[0]), Double.parseDouble(split[1]));

							//聚焦至选中项目
							isRefresh=false;
							// isRefresh was set false just before this pan. The camera-stop
							// callback it causes therefore shows this row's address and does not
							// replace the list.
							aMap.animateCamera(CameraUpdateFactory.changeLatLng(poiItemsLatLng));
							adapter.notifyDataSetChanged();
							// The tapped row becomes the value that the panel click returns.
							backdata= jsonObject;
						}
					});
					pullListView.setMyPullUpListViewCallBack(new PullUpListView.MyPullUpListViewCallBack() {
						@Override
						public void scrollBottomState() {

						}
					});


				}

			}
		}
	}

	@Override
	public void onPoiItemSearched(PoiItem item, int rCode) {

	}

	public void getAddress(final LatLonPoint latLonPoint) {
		//坐标转地址
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				GeocodeSearch.AMAP);// 第一个参数表示一个Latlng(经纬度)，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
		// The reply arrives in onRegeocodeSearched. The query covers 200 m around the point in
		// AMap coordinates.
		geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求

	}
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// On a failed code or a null result only a toast is shown and no POI search runs.
		if (rCode == AMapException.CODE_AMAP_SUCCESS) {
			if (result != null) {
				String address = result.getRegeocodeAddress().getFormatAddress();
				String city = result.getRegeocodeAddress().getCity();
				account_name.setText(address);
				Log.e("kkkk",address+"==="+city);
				// The city sets the query's region, and the search is bounded around mTarget.
				searchPOIAsyn(address,city);
			} else {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.address_is_null),Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.get_address_too_long),Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {

	}
	private void initMap() {
		// Runs only while aMap is null, so the map is fetched and set up once per instance.
		// onDestroy clears aMap.
		if (aMap == null) {
			aMap = mMapView.getMap();
			setUpMap();
			aMap.setOnCameraChangeListener(this);
			String latitude = mPreferences.getString(LATITUDE, "");
			String longitude = mPreferences.getString(LONGITUDE, "");
			String address = mPreferences.getString(ADDRESS, "");

			Intent intent = getIntent();
			// If the extras are missing they default to 0.0, so the map opens at latitude 0,
			// longitude 0.
			Double mapCenterLatitude = (Double) intent.getDoubleExtra(LATITUDE, 0.0);
			Double mapCenterLongitude = (Double) intent.getDoubleExtra(LONGITUDE, 0.0);
			// sCallback is passed back unchanged as callFun in the result intent.
			sCallback = intent.getStringExtra("sCallback");
			LatLng latLng = new LatLng(mapCenterLatitude,mapCenterLongitude);
			// This camera move at zoom 14 ends in onCameraChangeFinish, which starts the first
			// geocode and POI search.
			aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng,14));

	}
	}
	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		// The built-in location button and layer are turned off. The pick comes from the camera
		// center, marked by icon_center.
		aMap.getUiSettings().setMyLocationButtonEnabled(false);
		aMap.setMyLocationEnabled(false);
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
		// 设置倾斜度
		UiSettings uiSettings = aMap.getUiSettings();
		// Tilt, rotation and zoom buttons are disabled, and the scale bar is shown.
		uiSettings.setTiltGesturesEnabled(false);
		uiSettings.setScaleControlsEnabled(true);//比例尺设置
		uiSettings.setZoomControlsEnabled(false);//缩放按钮
		uiSettings.setRotateGesturesEnabled(false);//旋转按钮
		aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				view.setVisibility(View.VISIBLE);
				/*
				 * 点击地图Marker跳出PoiSearchAdapter
				 */
				ArrayList<JSONObject> list =  (ArrayList<JSONObject>) marker.getObject();
				// Expects the list attached to the marker by addMarker(LatLng, list) and shows it
				// in the detail list.
				DaohangAdapter daohangAdapter = new DaohangAdapter(list,mContext,false);
				ListView listview = (ListView)view.findViewById(R.id.listview);
				TextView tv_count = (TextView)view.findViewById(R.id.tv_count);
				listview.setAdapter(daohangAdapter);
				// The count label shows the number field of the first entry.
				JSONObject jsonObject = list.get(0);
				String number = null;
				try {
					number = jsonObject.optString("number");
				} catch (Exception e) {
					e.printStackTrace();
				}
				tv_count.setText(number);
				marker.hideInfoWindow();

				return false;
		}
		});
		/*
		 * 点击地图屏幕取消PoiSearchAdapter显示
		 */
		aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng latLng) {
				// A tap on empty map hides the panel and the list. The next camera stop shows them
				// again.
				account_msg.setVisibility(View.GONE);
				view.setVisibility(View.GONE);
			}

		});

		aMap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick(Marker marker) {
				if (marker != null) {
					// Clicking an info window hides the address panel along with the window.
					account_msg.setVisibility(View.GONE);
					marker.hideInfoWindow();
				}

			}
		});


	}

	private void initView() {
		// Preferences are created here because initMap reads from them and onLocationChanged
		// writes to them.
		mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		String titleTxt = getIntent().getStringExtra("titleTxt");
		// This animation plays on icon_center after each camera stop.
		centerMarker = AnimationUtils.loadAnimation(Map_change_error_next_Activity.this, R.anim.bounce_interpolator); //执行中心Marker跳动动画
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		icon_center = (ImageView) findViewById(R.id.icon_center);
		account_name = (TextView) findViewById(R.id.account_name);
		view = findViewById(R.id.map_change_error_crm);
		number_layout = view.findViewById(R.id.number_layout);
		search_address = (TextView)findViewById(R.id.tv_search_address);

		search_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picked item comes back in onActivityResult under REQUEST_CODE_SEARCH.
				startActivityForResult(new Intent(mContext, SearchGaoDeMapActivity.class),REQUEST_CODE_SEARCH);
			}
		});

		number_layout.setVisibility(View.GONE);
		mMapView =  (MapView)findViewById(R.id.map_gaode_change_error);
		mIv_back = (LinearLayout) findViewById(R.id.iv_back);
		mIv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mChose = (TextView) findViewById(R.id.chose);

		account_msg = (RelativeLayout)findViewById(R.id.account_msg);

		account_msg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no tapped row, the first POI row is used. If no search has finished yet,
				// the click does nothing.
				if(backdata==null || backdata.length()==0) {
					if(first_backdata==null) {
						return;
					}else {
						backdata = first_backdata;
					}

				}
				Intent intent0 = new Intent();
				intent0.putExtra("callFun", sCallback);
				// param holds the chosen row's JSON: title, address, poiItems_pl, province, city,
				// district, adcode, cityCode, latitude, longitude, plus select if a row was
				// tapped.
				intent0.putExtra("param", backdata.toString());
				((Activity) mContext).setResult(201, intent0);
				((Activity) mContext).finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the search screen's result code is handled. Because the pan leaves isRefresh true,
		// the geocode and POI search run again for the new center.
		if (requestCode == REQUEST_CODE_SEARCH && resultCode == SearchGaoDeMapActivity.RESULT_CODE_SEARCH) {
            PoiItem item = (PoiItem) data.getExtras().get("data");
			Log.i("searchdd",item.getLatLonPoint().toString());
			LatLng snippterLatLng = new LatLng(item.getLatLonPoint().getLatitude(),item.getLatLonPoint().getLongitude());
			//聚焦至选中项目
			aMap.animateCamera(CameraUpdateFactory.changeLatLng(snippterLatLng));
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}

        }
	}
	/**
	 * 按钮点击事件
	 */
	@Override
	public void onClick(View view) {
		view.getId();
	}
	private void openGaoDeMap() {
	}
	/**
	 * 定位成功后回调函数
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (mListener != null && amapLocation != null) {
				// The client runs in single-shot mode, so it is stopped once the first fix
				// arrives.
				stopLocation();//停止定位后，本地定位服务并不会被销毁
				mAMapLocation = amapLocation;
				mListener.onLocationChanged(amapLocation);// 显示系统小蓝点

				// Fixed sample coordinates and entries used to build list1 to list3.
				LatLng startLatLng = new LatLng(22.54043449, 113.93445611);
				LatLng homeLatLng = new LatLng(22.53679775, 113.97451758);
				LatLng carLatLng = new LatLng(22.55758634, 113.93262148);

				JSONObject wede = new JSONObject();
				try {
					wede.put("title","腾大厦讯");
					wede.put("address","深南大道上");
					wede.put("number","1");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				JSONObject homede = new JSONObject();
				try {
					homede.put("title","大家乐");
					homede.put("address","益田百货");
					homede.put("number","2");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				JSONObject startde = new JSONObject();
				try {
					startde.put("title","深圳直升飞机机场");
					startde.put("address","南头");
					startde.put("number","3");
				} catch (JSONException e) {
					e.printStackTrace();
				}


				list1 = new ArrayList<>();
				list1.add(wede);
				list2 = new ArrayList<>();
				list2.add(homede);
				list2.add(startde);

				list3 = new ArrayList<>();
				list3.add(startde);
				list3.add(homede);
				list3.add(wede);

				view.setVisibility(View.VISIBLE);
				number_layout.setVisibility(View.GONE);

				// Any temporary marker is hidden, removed and released before the stored location
				// is updated.
				if (tempMarker != null){
					tempMarker.hideInfoWindow();

					tempMarker.remove();
					tempMarker = null;
				}

				SharedPreferences.Editor edit = mPreferences.edit();
				// Each put is committed on its own, so there are three synchronous writes under
				// the keys initMap reads.
				edit.putString(LATITUDE,mAMapLocation.getLatitude()+"").commit();
				edit.putString(LONGITUDE,amapLocation.getLongitude()+"").commit();
				edit.putString(ADDRESS,amapLocation.getAddress()).commit();
				// 定位纬度
				Double lat = amapLocation.getLatitude();
				// 定位经度
				Double lon= amapLocation.getLongitude();
				String cityCode = "";
				String desc = "";
				// citycode and desc come from the extras bundle and stay empty when the bundle is
				// null.
				Bundle bundle = amapLocation.getExtras();
				if (bundle != null) {
					cityCode = bundle.getString("citycode");
					desc = bundle.getString("desc");
				}


				// Builds a readable summary of the fix that is only printed to standard output.
				String longLatStripAddress = "定位成功:(" + lon + "," + lat + ")"
						+ "\n精    度    :" + amapLocation.getAccuracy() + "米"
						+ "\n定位方式:" + amapLocation.getProvider() + "\n定位时间:"
						+ cityCode + "\n位置描述:" + desc + "\n省:"
						+ amapLocation.getProvince() + "\n市:"
						+ amapLocation.getCity() + "\n区(县):"
						+ amapLocation.getDistrict() + "\n区域编码:"
						+ amapLocation.getAdCode();
				System.out.println("--"+longLatStripAddress);
		}
	}

	/**
	 * 激活定位
	 */
	private LocationSource.OnLocationChangedListener mListener;

	/**
	 * 定位需要的声明
	 */
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;

	public Map_change_error_next_Activity() {
	}
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		// A client is built only when none exists, so activating again starts no second request.
		// deactivate sets it back to null, so the next activation builds a new one.
		if (mlocationClient == null) {
			try {
				// Privacy consent is declared before the client is constructed. Construction can
				// throw, which is why it sits in a try.
				AMapLocationClient.updatePrivacyShow(this,true, true);
				AMapLocationClient.updatePrivacyAgree(this, true);
				mlocationClient = new AMapLocationClient(this);
			} catch (Exception e) {
				e.printStackTrace();
			}

//初始化定位参数
			mLocationOption = new AMapLocationClientOption();
//设置定位监听
			mlocationClient.setLocationListener(this);
//设置为单次、高精度定位模式
			mLocationOption.setOnceLocation(true);
			// Single-shot, high-accuracy mode. The fix is delivered to onLocationChanged.
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
//设置定位参数
			mlocationClient.setLocationOption(mLocationOption);
 			mlocationClient.startLocation();
		}
	}

	private void stopLocation () {
		mlocationClient.stopLocation();
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		// This also runs from onPause, so location stops whenever the screen leaves the
		// foreground.
		mListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}
	/**
	 * 在地图上添加marker
	 */
	private void addMarker(boolean ispartner,String orderNo,LatLng latlng,String signAddress) {
		// Adds a marker with the default icon and tracks it in mMarkers.
		MarkerOptions options = new MarkerOptions();
		options.position(latlng);
		Marker marker = aMap.addMarker(options);
		mMarkers.add(marker);
	}


	/**
	 * 在地图上添加marker
	 */
	private void addMarker(LatLng latlng, ArrayList<JSONObject> list) {
		// The icon depends on the number field of the first entry.
		JSONObject jsonObject = list.get(0);
		String number = null;
		try {
			number = jsonObject.optString("number");
		} catch (Exception e) {
			e.printStackTrace();
		}
		MarkerOptions options = new MarkerOptions();
		options.position(latlng);
		// "1" gets the red drawable. Any other number is drawn as text on the inflated marker
		// layout, so "3" gives a marker labelled 3.
		if (Integer.parseInt(number)==1) {
			options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.crm_ic_cmap_red)));
		}else {
			TextView textView = (TextView)View.inflate(mContext, R.layout.crm_map_maker_icon, null).findViewById(R.id.map_maker_icon_txt);
			textView.setText(number);
			options.icon(BitmapDescriptorFactory.fromBitmap((getViewBitmap(textView))));
		}

		Marker marker = aMap.addMarker(options);
		// The attached list is what the marker click listener reads to fill the detail list.
		marker.setObject(list);
		marker.hideInfoWindow();
		mMarkers.add(marker);
	}
	/**
	 * 在地图上添加marker
	 */
	private void addLineMarker(LatLng latlng,int position) {

		// The label is the 1-based position passed in by getAddressByLatLng.
		String index_text = position+"";
		MarkerOptions options = new MarkerOptions();
		options.position(latlng);
		TextView textView = (TextView)View.inflate(mContext, R.layout.crm_map_maker_icon, null).findViewById(R.id.map_maker_icon_txt);
		textView.setText(index_text);
		// Shifts the info window by 50 dp and 70 dp, converted to pixels for this screen.
		options.setInfoWindowOffset(dp2px(mContext,50), dp2px(mContext,70));
		options.icon(BitmapDescriptorFactory.fromBitmap((getViewBitmap(textView))));
		Marker marker = aMap.addMarker(options);
		mMarkers.add(marker);
	}
	/**
	 * 连接两点添加线
	 */
	private void addLine(LatLng start_latlng, LatLng end_latlng) {
		// A solid geodesic red segment 1.5 dp wide, tracked in mPolylines so it can be removed
		// later.
		Polyline lines = aMap.addPolyline(new PolylineOptions().
				add(start_latlng,end_latlng).width(dp2px(mContext,1.5f))
				.setDottedLine(false)
				.geodesic(true).
						color(Color.argb(255, 241, 43, 16)));
		mPolylines.add(lines);
	}

	/**
	 * 清除自定义的Marker和Line
	 */
	private void clearMarkerAndPoly(){
		// Clearing mlatLngs makes line-marker numbering start again at 1.
		mlatLngs.clear();
		for (Marker marker : mMarkers) {
			marker.remove();
		}
		for (Polyline polyline : mPolylines) {
			polyline.remove();
		}
	}

	private void getAddressByLatLng(LatLng latlng) {
		// The point is added before labelling, so the label equals the new count: the first point
		// gets 1, the second gets 2.
		mlatLngs.add(latlng);
		addLineMarker(latlng, mlatLngs.size());
	}
	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The MapView must follow the activity lifecycle, so each of these callbacks is passed on
		// to it.
		mMapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
		// Stops location and releases the client whenever the activity pauses.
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
		// Setting aMap to null lets initMap fetch a new map if it runs again.
		aMap = null;

	}

	public static Bitmap getViewBitmap(View view){
		// UNSPECIFIED specs let the view measure to its content. Laying it out at that size before
		// building the drawing cache gives a bitmap of the rendered label, which is used as a
		// marker icon.
		int width = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
		int height = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
		view.measure(width,height);
		view.layout(0,0,view.getMeasuredWidth(),view.getMeasuredHeight());
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		return bitmap;
	}
	/**
	 * 绘制一个圆形
	 * @param latlng 中心点
	 */
	private void drawCircleOnMap(LatLng latlng){
		Circle circle = aMap.addCircle(new CircleOptions()
				.center(latlng)
				.radius(600)
				.strokeColor(0xff00ff00)
				.fillColor(Color.BLUE)
				.strokeWidth(1));
		// The blue fill set in the options is replaced at once by blue with alpha 15 out of 255.
		// This leaves a faint tint inside the 600 m ring, which has a 1 px green stroke.
		circle.setFillColor(Color.argb(15, 0, 0, 180));
	}

	/**
	 * dp转px
	 */
	public static int dp2px(Context context, float dpValue) {
		// Scales by display density and truncates the result. For example, 1.5 dp at density 2.0
		// gives 3 px, and 50 dp at density 1.5 gives 75 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
	}

}
