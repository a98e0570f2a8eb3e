/*
 * Shows equipment locations on an AMap map, together with a horizontal row of status tabs and a
 * bottom detail panel. On start it requests per-status counts to build the tabs and requests
 * coordinates for all equipment (type "0"), drawing them as one multi-point overlay. Tapping a tab
 * clears the map and reloads that type with the tab's icon. Tapping a point moves a single
 * highlight marker there and fetches details, which fill the panel and set the serial, state and
 * position used by the detail and navigation buttons. The activity is also the map's location
 * source, running a one-shot high-accuracy fix that centres the camera.
 */
package xsimple.amap.android_place_choose;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MultiPointItem;
import com.amap.api.maps.model.MultiPointOverlay;
import com.amap.api.maps.model.MultiPointOverlayOptions;
import com.solsavan.ConfigUtil;
import com.solsavan.R;
import com.solsavan.controller.callback.ErrorResult;
import com.solsavan.controller.callback.XCallback;
import com.solsavan.engine.LogicEngine;
import com.solsavan.entity.DMSEquipMentNumEntity;
import com.solsavan.entity.EquipMentDataEntity;
import com.solsavan.entity.EquipTitle;
import com.solsavan.entity.MxmEquipDataResult;

import cor.com.module.ui.activity.BaseActivity;
import cor.com.module.views.TitleBar;
import cor.com.module.widget.ProgressDialog;
import cor.com.module.widget.recycleview.adapter.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import xsimple.amap.android_place_choose.adapter.EquipTitleAdapter;
import xsimple.amap.android_place_choose.entity.EquipTitleEntity;

/**
 * Implements LocationSource so the map calls activate/deactivate, and AMapLocationListener so the
 * location client delivers fixes to onLocationChanged.
 */
public class DMSEquipMapActivity extends BaseActivity implements LocationSource
        , AMapLocationListener {


    @BindView(R.id.mapView)
    MapView mMapView;
    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.address)
    TextView address;
    @BindView(R.id.iv_logo)
    ImageView imageView;
    @BindView(R.id.companyName)
    TextView companyName;
    @BindView(R.id.productName)
    TextView productName;
    @BindView(R.id.tv_serial)
    TextView tvSerial;
    @BindView(R.id.updateTime)
    TextView updateTime;
    /**
     * Bottom detail panel: hidden by the close button and shown by showBottom(MxmEquipDataResult)
     * once a detail response arrives.
     */
    @BindView(R.id.show_bottom)
    LinearLayout showBottom;
    @BindView(R.id.tv_customer)
    TextView tvCustomer;


    private AMap aMap;
    /**
     * Filled once in loadNum's success callback; the list index equals the adapter position, and
     * each entry carries a type from 0 to 6.
     */
    List<EquipTitle> equipTitles;
    private EquipTitleAdapter equipTitleAdapter;
    /**
     * Serial number of the equipment last shown in the panel, inserted into the detail page query.
     */
    private String equipInfo;

    /**
     * Left empty; the layout is set directly in onCreate.
     */
    protected void initContentView() {
    }

    @OnClick({R.id.layout_search_bar_flag, R.id.ll_nav
            , R.id.equip_info, R.id.iv_close, R.id.iv_list, R.id.iv_logo})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_list) {// 设备列表
            // resultNum stays null until loadNum succeeds, so both list buttons do nothing until
            // the counts have arrived.
            if (resultNum != null) {
                // The list button opens the list filtered by the current tab's type, while the
                // search bar below resets the type to 0 and the title to the full list.
                resultNum.setType(equipSate);
                startEquipList();
            }
        } else if (id == R.id.iv_close) {//  关闭
            showBottom.setVisibility(View.GONE);
        } else if (id == R.id.equip_info) {//  设备详情
            // Status and off-scale values come from the last tapped point, list choice or detail
            // response.
            EquipUtils.startWeb("CRM", "客户关系管理", "./crm/index.html#/device360?serialNumber="
                    + equipInfo + "&status=" + onLineState + "&offScale=" + offScaleState + "&isAbroad=0", DMSEquipMapActivity.this);
        } else if (id == R.id.ll_nav) {// 导航
            // latlang holds whichever position was set last: the shown device from showBottom or
            // the user's own fix from onLocationChanged.
            EquipUtils.startNav(latlang, DMSEquipMapActivity.this);
        } else if (id == R.id.layout_search_bar_flag) {// 搜索设备
            if (resultNum != null) {
                resultNum.setType(0);
                resultNum.setTitle("设备列表");
                startEquipList();
            }
        }

    }

    /**
     * 设备列表请求码
     */
    public final int REQUEST_EQUIP_LIST = 2457;

    @Override
    protected void init() {
        // The dialog is created before getEquipAllData because that request shows it; the count
        // and coordinate requests then run independently.
        equipTitles = new ArrayList<>();
        initProgressDialog();
        loadNum();
        getEquipAllData("0", R.drawable.ic_all_dev);
    }

    /**
     * The layout is inflated, views bound and aMap obtained before super.onCreate, so they already
     * exist when the base class runs.
     */
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dms_equip_ment_map);
        ButterKnife.bind(this);
        // MapView must receive onCreate with the saved state; the other lifecycle calls are
        // forwarded in onResume, onPause, onSaveInstanceState and onDestroy.
        mMapView.onCreate(savedInstanceState);// 此方法必须重写
        if (aMap == null) {
            aMap = mMapView.getMap();
            initMapView();
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * dms 设备列表
     */
    public void startEquipList() {
        Intent intent = new Intent(this, DMSEquipmentListActivity.class);
        // resultNum carries the counts plus the type and title set by the caller, so the list
        // screen knows which subset to show.
        intent.putExtra("mxm_equip_list_result", resultNum);
        startActivityForResult(intent, REQUEST_EQUIP_LIST);
    }

    private void initRecyclerView() {
        equipTitleAdapter = new EquipTitleAdapter(this, equipTitles);
        LinearLayoutManager layoutManager = new LinearLayoutManager(DMSEquipMapActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(equipTitleAdapter);
        equipTitleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // clear removes the current overlay and the highlight marker, so the next addMake
                // sees the marker as removed and recreates it with the new tab's icon.
                aMap.clear();
                // Stores the tab's type so addMake picks the matching large icon and the list
                // button filters by it.
                equipSate = equipTitles.get(position).getType();
                equipTitleAdapter.getIndex(position);
                equipTitleAdapter.notifyDataSetChanged();
                resultNum.setTitle(equipTitles.get(position).getTitle());
                // The type is sent as text, e.g. type 2 becomes "2", with the tab's own small map
                // icon used for the points.
                getEquipAllData(equipTitles.get(position).getType() + "", equipTitles.get(position).getMakeIcon());
            }
        });
    }

    /**
     * 设备状态数量查询
     */
    private void loadNum() {
        // All three request fields are empty strings.
        DMSEquipMentNumEntity numEntity = new DMSEquipMentNumEntity("", "", "");
        LogicEngine.getInstance().getSystemController().getDMSEquipNum(ConfigUtil.getProtalHost() +
                "/procenter/api/v1/equipmentMap/serialNumberRobotMapNumber", numEntity, new XCallback<EquipTitleEntity, ErrorResult>() {
            @Override
            public void onSuccess(EquipTitleEntity result) {
                // Each tab gets a label with its count, a tab drawable, a small map icon, a type
                // from 0 to 6 and a list title; for example 12 online devices give "在线 (12)" with
                // type 1.
                equipTitles.add(new EquipTitle("总数 (" + result.getTotal() + ")", getResources().getDrawable(R.drawable.ic_all_device), R.drawable.ic_all_dev, 0, "设备列表"));
                equipTitles.add(new EquipTitle("在线 (" + result.getActivateNum() + ")", getResources().getDrawable(R.drawable.ic_online), R.drawable.ic_equip, 1, "在线设备列表"));
                equipTitles.add(new EquipTitle("试用离线 (" + result.getCustLineNum() + ")", getResources().getDrawable(R.drawable.ic_offline), R.drawable.ic_offline_map, 2, "客户离线设备列表"));
                equipTitles.add(new EquipTitle("其他离线 (" + result.getOtherNumber() + ")", getResources().getDrawable(R.drawable.ic_other_logo), R.drawable.ic_equip_other, 3, "其他设备列表"));
                equipTitles.add(new EquipTitle("供应链设备 (" + result.getChainNumber() + ")", getResources().getDrawable(R.drawable.ic_equip_chain), R.drawable.ic_chain, 4, "供应链离线设备列表"));
                equipTitles.add(new EquipTitle("展厅在库 (" + result.getHallTypeNumber() + ")", getResources().getDrawable(R.drawable.ic_equip_hall), R.drawable.ic_equip_small_hall, 5, "展厅在库设备列表"));
                equipTitles.add(new EquipTitle("警告 (" + result.getErrorNumber() + ")", getResources().getDrawable(R.drawable.ic_warning), R.drawable.ic_warning_map, 6, "警告设备列表"));
                // The adapter is built only after the list is filled, and resultNum is set here,
                // which is what enables the list buttons.
                initRecyclerView();
                resultNum = result;
                resultNum.setTitle("设备列表");
            }

            // On failure no tabs are built and resultNum stays null.
            @Override
            public void onFail(ErrorResult error) {

            }
        });
    }

    /**
     * 查询经纬度数据
     */
    private void getEquipAllData(String equipType, final int makeIcon) {
        // The dialog is shown for each request and dismissed on both success and failure.
        if (progressDialog != null) {
            progressDialog.show();
        }
        EquipMentDataEntity dataEntity = new EquipMentDataEntity(equipType);
        LogicEngine.getInstance().getSystemController().getEquipAllData(ConfigUtil.getProtalHost() + "/procenter/api/v1/procenter/equipment/getLatAndLog", dataEntity, new XCallback<List<MxmEquipDataResult>, ErrorResult>() {
            @Override
            public void onSuccess(List<MxmEquipDataResult> result) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // A null list leaves the map unchanged.
                if (result != null) {
                    setMapMake(result, makeIcon);
                }
            }

            @Override
            public void onFail(ErrorResult error) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Status and off-scale of the selected equipment, set by addMake and by the detail response,
     * and passed to the detail page.
     */
    private String onLineState;
    private String offScaleState;

    /**
     * 把经纬度形式的多个mark集中在一起；
     */
    private void setMapMake(final List<MxmEquipDataResult> result, final int drawable) {
        // Points are built off the main thread. Each call adds a new overlay; the tab click and
        // onActivityResult clear the map first, and at startup the map starts empty.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<MultiPointItem> points = new ArrayList<MultiPointItem>();
                //构建一个内含多个点的多点图层
                MultiPointOverlayOptions overlayOptions = new MultiPointOverlayOptions();
                for (MxmEquipDataResult item : result) {
                    try {
                        // An item whose latitude or longitude fails to parse (non-numeric text or
                        // null) throws here and only that item is skipped.
                        LatLng latLng = new LatLng(Float.parseFloat(item.getLatitude()), Float.parseFloat(item.getLongitude()));
                        MultiPointItem multiPointItem = new MultiPointItem(latLng);
                        // The raw record is attached so the point-click listener can read it back.
                        multiPointItem.setObject(item);
                        points.add(multiPointItem);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                //设置多点图层的图标，锚点取图标中心
                overlayOptions.icon(BitmapDescriptorFactory.fromResource(drawable)).anchor(0.5f, 0.5f);
                MultiPointOverlay multiPointOverlay = aMap.addMultiPointOverlay(overlayOptions);

                //设置图层上的点数据
                multiPointOverlay.setItems(points);
            }
        }).start();
    }

    /**
     * 查询设备详情
     *
     * @param serialNumber 序列号
     */
    private void getEquipmentDetail(String serialNumber) {
        // The serial is appended as a query parameter; on failure the panel keeps whatever it
        // showed before.
        LogicEngine.getInstance().getSystemController().getEquipDetail(ConfigUtil.getProtalHost() +
                        "/procenter/api/v1/procenter/equipment/equipmentDetails?serialNumber=" + serialNumber,

                new XCallback<MxmEquipDataResult, ErrorResult>() {
                    @Override
                    public void onSuccess(MxmEquipDataResult result) {
                        if (result != null) {
                            onLineState = result.getStatus();
                            offScaleState = result.getOffscale();
                            showBottom(result);
                        }
                    }

                    @Override
                    public void onFail(ErrorResult error) {

                    }
                });
    }

    private void showBottom(MxmEquipDataResult result) {
        if (result != null) {
            // Sets the navigation target to this device.
            latlang = new LatLng(Double.valueOf(result.getLatitude()), Double.valueOf(result.getLongitude()));
            showBottom.setVisibility(View.VISIBLE);
            equipInfo = result.getSerialNumber();
            tvSerial.setText(result.getSerialNumber());
            productName.setText(result.getProName());
            updateTime.setText(result.getLastUpdatedDate());
            // Strips every literal "null" from the server text, e.g. "Street 5null" becomes
            // "Street 5".
            address.setText(result.getAddress().replace("null", ""));
            tvCustomer.setText(result.getCustName().replace("null", ""));
            companyName.setText(result.getOrgName().replace("null", ""));

        }
    }

    /**
     * One highlight marker is reused for every selection and only recreated after aMap.clear has
     * removed it.
     */
    private MarkerOptions markerOption;
    private Marker marker = null;
    /**
     * Type of the selected tab, 0 by default; it drives the marker icon in addMake and the list
     * filter.
     */
    private int equipSate = 0;
    /**
     * Count response from loadNum, reused as the extra for the list screen with its type and title
     * updated.
     */
    private EquipTitleEntity resultNum;

    /**
     * 初始化AMap 对象
     */
    private void initMapView() {
        aMap.getUiSettings().setZoomControlsEnabled(false);// 隐藏+ – 按钮
        aMap.setLocationSource(this);// 设置定位监听
        aMap.setMinZoomLevel(3.5f);/* 最小的可视面积 */
        aMap.getUiSettings().setMyLocationButtonEnabled(false);//隐藏定位按钮
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.getUiSettings().setScaleControlsEnabled(true);
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        aMap.getUiSettings().setCompassEnabled(false);// 隐藏指南针
        aMap.setMyLocationType(1);// 定位一次，且将视角移动到地图中心点。

        // The first highlight marker uses the "all" icon and carries no record until addMake sets
        // one.
        markerOption = new MarkerOptions();
        markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_all_big_dev));
        markerOption.anchor(0.5f, 0.5f);
        marker = aMap.addMarker(markerOption);
        aMap.setOnMultiPointClickListener(new AMap.OnMultiPointClickListener() {
            @Override
            public boolean onPointClick(MultiPointItem pointItem) {
                // The record attached in setMapMake is recovered here, moved under the highlight
                // marker, and used to fetch full details.
                MxmEquipDataResult serialNumber = (MxmEquipDataResult) pointItem.getObject();
                addMake(serialNumber);
                getEquipmentDetail(serialNumber.getSerialNumber());
                return false;
            }

        });
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                try {
                    // The initial marker has no object, hence the null check; returning true marks
                    // the click as handled.
                    MxmEquipDataResult result = (MxmEquipDataResult) marker.getObject();
                    if (result != null) {
                        getEquipmentDetail(result.getSerialNumber());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
    }

    /**
     * 移动地图上的图标
     */
    private void addMake(MxmEquipDataResult serInfo) {
        // Status and off-scale are taken from the list record right away, before the detail
        // request returns.
        LatLng latLng = new LatLng(Float.parseFloat(serInfo.getLatitude()), Float.parseFloat(serInfo.getLongitude()));
        onLineState = serInfo.getStatus();
        offScaleState = serInfo.getOffscale();
        // A live marker keeps its current icon and is only moved. After a clear, a new one is made
        // for the current tab; for example with equipSate 2 it gets ic_offline_big_map.
        if (marker.isRemoved()) {
            MarkerOptions markerOption = new MarkerOptions();
            // A value outside 0 to 6 leaves the marker with the default icon.
            if (equipSate == 0) {
                markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_all_big_dev));
            } else if (equipSate == 1) {
                markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_big_equip));
            } else if (equipSate == 2) {
                markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_offline_big_map));
            } else if (equipSate == 3) {
                markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_equip_big_other));
            } else if (equipSate == 4) {
                markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_big_chain));
            } else if (equipSate == 5) {
                markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_equip_big_hall));
            } else if (equipSate == 6) {
                markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_big_warning));
            }

            markerOption.anchor(0.5f, 0.5f);
            marker = aMap.addMarker(markerOption);
        }
        marker.setObject(serInfo);
        marker.setPosition(latLng);
        // Draws the marker above the multi-point overlay.
        marker.setToTop();
    }

    private OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Last own-location fix, stored here but otherwise not read.
     */
    private Double latitude;
    private Double longitude;
    private LatLng latlang;

    @Override
    public void onLocationChanged(AMapLocation mAmapLocation) {
        if (mListener != null && mAmapLocation != null) {
            if (mAmapLocation != null
                    && mAmapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(mAmapLocation);// 显示系统小蓝点
                latlang = new LatLng(mAmapLocation.getLatitude(), mAmapLocation.getLongitude());
                // Zoom 8 gives a regional view around the user.
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlang, 8));// 将视角移动到定位点
                latitude = mAmapLocation.getLatitude();
                longitude = mAmapLocation.getLongitude();
            }
        }
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        // Called by the map because setMyLocationEnabled(true) was set; the client is created only
        // once until deactivate clears it.
        mListener = listener;
        if (mlocationClient == null) {
            try {
                // The privacy consent calls come before the client is constructed, as the location
                // SDK requires.
                AMapLocationClient.updatePrivacyShow(this, true, true);
                AMapLocationClient.updatePrivacyAgree(this, true);
                mlocationClient = new AMapLocationClient(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The API key is read from the application's manifest meta-data.
                Bundle b = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA).metaData;
                AMapLocationClient.setApiKey(b.getString("com.amap.api.v2.apikey"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            // With a single fix, the camera is moved only once per activation.
            mLocationOption.setOnceLocation(true);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        // Dropping the listener and client lets a later activate start a fresh client.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed so it does not outlive the activity's window.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
        mMapView.onDestroy();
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
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the equipment list is handled; the extra "EquipData" holds the
        // chosen record.
        if (Activity.RESULT_OK == resultCode && REQUEST_EQUIP_LIST == requestCode) {
            // Clearing leaves only the chosen device's marker, which addMake recreates.
            aMap.clear();
            if (data != null) {
                MxmEquipDataResult result = (MxmEquipDataResult) data.getSerializableExtra("EquipData");
                addMake(result);
                LatLng latLong = new LatLng(Float.parseFloat(result.getLatitude()), Float.parseFloat(result.getLongitude()));
                // Zoom 20 centres closely on the chosen device.
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLong, 20));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private ProgressDialog progressDialog;

    /**
     * 初始化dialog
     */
    public void initProgressDialog() {
        // The dialog blocks both outside touches and the back key, so the user waits for the
        // request to finish.
        progressDialog = ProgressDialog.createDialog(this, null, false);
        progressDialog.setCanceledOnTouchOutside(false);//点击外部不关闭弹出框
        progressDialog.setCancelable(false);//点击外部和返回键都不关闭弹出框
    }
}
