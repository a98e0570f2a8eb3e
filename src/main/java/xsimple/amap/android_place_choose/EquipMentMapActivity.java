/*
 * Shows company devices as points on an AMap map and lets the user switch between status tabs,
 * narrow the set with a filter popup, inspect one device and open a list or web detail screen.
 * onCreate builds the map, a reusable highlight marker and the click listeners, then starts three
 * portal requests: all device positions, per-status counts and the filter conditions that create
 * the popup. The tab code in equipSatae and the four filter lists are shared state. They decide
 * which endpoint requestData calls, which icons setMapMake and addMake draw, and which labels and
 * flags startEquipList passes on. Tapping a point highlights it with the marker, fetches its
 * details and fills the bottom panel, whose fields feed navigation and the device360 web page.
 */
package xsimple.amap.android_place_choose;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MultiPointItem;
import com.amap.api.maps.model.MultiPointOverlayOptions;
import com.solsavan.ConfigUtil;
import com.solsavan.R;
import com.solsavan.controller.callback.ErrorResult;
import com.solsavan.controller.callback.XCallback;
import com.solsavan.engine.LogicEngine;
import com.solsavan.entity.EquipMentDataEntity;
import com.solsavan.entity.EquipMentEntity;
import com.solsavan.entity.EquipMentNumEntity;
import com.solsavan.entity.MxmEquipDataResult;
import com.solsavan.entity.SearchData;
import com.solsavan.entity.SearchProData;
import com.solsavan.entity.SearchSelectData;

import cor.com.module.ui.activity.BaseActivity;
import cor.com.module.util.AndroidBug5497Workaround;
import cor.com.module.views.TitleBar;
import cor.com.module.widget.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import xsimple.amap.android_place_choose.entity.EquipTitleEntity;

/**
 * The map calls activate and deactivate through LocationSource, and the location client reports
 * fixes to onLocationChanged. View clicks from the tabs, the panel and the list icon all go to
 * onClick, which dispatches on the view id.
 */
public class EquipMentMapActivity extends BaseActivity implements LocationSource, AMapLocationListener, ISkinUpdate, IDynamicNewView, View.OnClickListener {

    private MapView mMapView;
    private AMap aMap;
    private OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private LinearLayout llOff;
    /**
     * Sent with the list screen request and matched in onActivityResult, so only results from that
     * screen move the map.
     */
    private static final int REQUEST_CODE_EQUIP = 0X888;
    //商品下钻筛选框
    SortPopupWindow sortPopupWindow;
    private ImageView mRightImg;
    private LinearLayout showBottom;
    private TitleBar mToolBar;
    private ImageView ivList;
    private TextView address;
    /**
     * Set by requestData from the tapped tab and sent in each EquipMentEntity. erpStatus is also
     * forwarded to the list screen. Both start empty, so the first request sends empty strings.
     */
    private String erpStatus = "";
    private String otherType = "";
    /**
     * Serial number of the device last shown in the bottom panel. Both info views put it into the
     * device360 URL.
     */
    private String equipInfo;
    private TextView tvSerial, tvCustomer, updateTime, productName, tvAllNum, tvOnNum, tvOffNum, tvWarnNum, tvOff, tvOther, hallName;
    //所有设备数量，在线设备数量，供应链的数量，警告设备数量
    private LinearLayout tvAllDevice, tvOnLineDevicee, tvOffLineDevice, tvWarnDevice, llOther, llHall;
    /**
     * Tab labels with counts, built by loadNum and handed to the list screen by the list icon
     * branch. They stay null until loadNum succeeds once.
     */
    private String offNum, transitNum, offlibraryNum, offbootNum, warnNum, abnormalNum, statuNum, equipStatuNum, activeNum, unActiveNum, onHallTypeNumber, offHallTypeNumber, offProNum, offOtherNum, otherWarningNum, trafficWarningNum, linkWarningNum;
    /**
     * Current tab code "1" to "7". It picks the route in requestData, the overlay icon in
     * setMapMake, the big marker icon in addMake and the list launched from the list icon. The
     * default "1" matches the total count that initView colors first.
     */
    private String equipSatae = "1";
    private LinearLayout llInfo, overInfo;
    //客户离线数量
    private String cusOffNum, otherNumy, cusSaleNum, cusLeaseNum, cusDonaNum, tenOffNum, specialOffNum, fiveOffNum, hoursOffNum, twelveTimeWarningNum, overseasOff;
    /**
     * Filter fields for the list endpoint. requestData overwrites all three on every tab tap.
     */
    private String custType = "";
    private String hallType = "";
    private String lie = "";
    /**
     * isAbroad value of the last detail response, kept as text for the device360 URL.
     */
    private String isOver;
    /**
     * Overwritten by getEquipData, by the detail response and by addMake, so it holds the most
     * recent of these. It is read when building the device360 URL.
     */
    private String statusMap;
    private String offScaleStatus;
    /**
     * Scratch fields that each parse loop overwrites; after parsing they hold only the last entry
     * of each array.
     */
    private SearchProData searchProData;
    private SearchData searchStateData, searchWarnData, searchMapData;
    /**
     * Created in onCreate before initView, because initView's first request already shows it.
     */
    private ProgressDialog progressDialog;
    private LinearLayout equip_info;
    private TextView companyName;
    private RelativeLayout mSearchFlag;
    private LinearLayout llNav;
    //经纬度
    private double lat, lng;
    private LinearLayout llAll;
    private ImageView ivNav;


    /**
     * initProgressDialog must run before initView, because initView starts getEquipAllData, which
     * shows the dialog. The layout must be set before any findViewById call.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_equip_ment_map);
        initProgressDialog();
        initView(bundle);
        AndroidBug5497Workaround.assistActivity(findViewById(android.R.id.content));
    }


    /**
     * 下钻筛选
     */
    private void showPopupWindow() {
        // Does nothing until getSearchData has created the popup. update refreshes the popup
        // before it is shown anchored under the title bar's right image and placed at the right
        // edge of the window.
        if (sortPopupWindow != null) {
            sortPopupWindow.update();
            sortPopupWindow.showAsDropDown(mRightImg, 0, 0);
            sortPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.RIGHT, 0, 0);
            // The window is dimmed only when the popup is shown; the popup's dismiss listener
            // sets the alpha back.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.8f;
            getWindow().setAttributes(lp);
        }
    }

    /**
     * Wires the views, builds the map and the highlight marker, registers the click listeners and
     * then starts the first three requests.
     */
    private void initView(Bundle bundle) {
        mToolBar = findViewById(R.id.title_bar_equip);
        mMapView = findViewById(R.id.gaode_map_view_chooseplace);
        llOff = findViewById(R.id.ll_off);
        llOff.setOnClickListener(this);
        // The title bar shows the sort icon, and the image found next by iv_right_action_img is
        // the anchor showPopupWindow drops the popup from.
        mToolBar.setRightActionDrawable(R.drawable.ic_sort);
        mRightImg = findViewById(R.id.iv_right_action_img);
        ivList = findViewById(R.id.iv_list);
        llHall = findViewById(R.id.ll_hall);
        llHall.setOnClickListener(this);
        hallName = findViewById(R.id.tv_hall_num);
        // The ids cross over: llInfo is R.id.equipment_info and overInfo is R.id.ll_info.
        // showBottom shows llInfo for devices with isAbroad 1 and overInfo for the rest.
        llInfo = findViewById(R.id.equipment_info);
        overInfo = findViewById(R.id.ll_info);
        llInfo.setOnClickListener(this);
        ivList.setOnClickListener(this);
        mToolBar.setOnRightImageClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow();
            }
        });

        // The MapView must receive onCreate with the saved state before getMap is used. Every
        // lifecycle override below forwards to it as well.
        mMapView.onCreate(bundle);
        // aMap is null on first creation, so setUpMap configures the map once.
        if (aMap == null) {
            aMap = mMapView.getMap();
            setUpMap();
        }

        /**
         * 初始化Marker添加到地图
         */
        markerOption = new MarkerOptions();
        markerOption.icon(BitmapDescriptorFactory
                .fromResource(R.drawable.ic_all_big_dev));
        markerOption.anchor(0.5f, 0.5f);
        marker = aMap.addMarker(markerOption);

        // Each item carries the MxmEquipDataResult attached in setMapMake. A tap moves the
        // highlight marker there and fetches the full record for the bottom panel. Returning false
        // leaves the event to the map.
        aMap.setOnMultiPointClickListener(new AMap.OnMultiPointClickListener() {
            @Override
            public boolean onPointClick(MultiPointItem item) {
                MxmEquipDataResult equipDataResult = (MxmEquipDataResult) item.getObject();
                addMake(equipDataResult);
                getEquipMentDetail(equipDataResult.getSerialNumber(), equipDataResult.getIsAbroad());
                return false;
            }
        });

        // Only markers placed by addMake carry a device. The initial marker has no object, so the
        // null check skips it. Returning true consumes the tap.
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                try {
                    MxmEquipDataResult equipDataResult = (MxmEquipDataResult) marker.getObject();
                    if (equipDataResult != null) {
                        getEquipMentDetail(equipDataResult.getSerialNumber(), equipDataResult.getIsAbroad());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        //底部点击item的弹窗
        showBottom = findViewById(R.id.show_bottom);
        tvSerial = findViewById(R.id.tv_serial);
        tvCustomer = findViewById(R.id.tv_customer);
        updateTime = findViewById(R.id.tv_uodate_time);
        productName = findViewById(R.id.tv_product_name);
        address = findViewById(R.id.tv_address);
        ivNav = findViewById(R.id.iv_nav);
        tvAllDevice = findViewById(R.id.ll_all_device);
        tvOnLineDevicee = findViewById(R.id.ll_on_line);
        tvOffLineDevice = findViewById(R.id.ll_off_line);

        llNav = findViewById(R.id.ll_nav);
        llAll = findViewById(R.id.ll_all);

        tvWarnDevice = findViewById(R.id.ll_warn);
        llOther = findViewById(R.id.ll_other);
        tvWarnNum = findViewById(R.id.tv_warn_num);
        companyName = findViewById(R.id.tv_company_name);

        tvOffNum = findViewById(R.id.tv_off_num);//供应链离线
        tvOnNum = findViewById(R.id.tv_on_number);
        tvAllNum = findViewById(R.id.tv_all_number);
        tvOff = findViewById(R.id.tv_off_line_num);//客户离线
        equip_info = findViewById(R.id.equip_info);

        equip_info.setOnClickListener(this);

        llNav.setOnClickListener(this);
        ivNav.setOnClickListener(this);
        tvAllDevice.setOnClickListener(this);
        tvOnLineDevicee.setOnClickListener(this);
        tvOffLineDevice.setOnClickListener(this);
        tvWarnDevice.setOnClickListener(this);
        llOther.setOnClickListener(this);

        tvOther = findViewById(R.id.tv_warn_other);

        //状态数量变色
        tvAllNum.setTextColor(getResources().getColor(R.color.cor_se));

        mSearchFlag = findViewById(R.id.layout_search_bar_flag);
        mSearchFlag.setOnClickListener(this);
        // Three independent requests. "0" is the same dataType that the total tab later sends. The
        // answers can arrive in any order.
        getEquipAllData("0");
        loadNum();
        getSearchData();
    }

    /**
     * Does nothing for a null record. Otherwise it stores the coordinates for navigation, shows
     * the panel, picks the panel by isAbroad and fills the text fields.
     */
    private void showBottom(MxmEquipDataResult resultBean) {
        if (resultBean != null) {
            lat = Double.valueOf(resultBean.getLatitude());
            lng = Double.valueOf(resultBean.getLongitude());
            showBottom.setVisibility(View.VISIBLE);
            if (resultBean.getIsAbroad() == 1) {
                overInfo.setVisibility(View.GONE);
                llInfo.setVisibility(View.VISIBLE);
            } else {
                llInfo.setVisibility(View.GONE);
                overInfo.setVisibility(View.VISIBLE);
            }
            // Kept for the device360 links that onClick builds from the equip_info and
            // equipment_info views.
            equipInfo = resultBean.getSerialNumber();
            tvSerial.setText(resultBean.getSerialNumber());
            productName.setText(resultBean.getProName());
            updateTime.setText(resultBean.getLastUpdatedDate());
            address.setText(resultBean.getAddress());
            // replace removes each literal "null" text, so a value of "null" shows as empty and
            // "nullABC" shows as "ABC".
            tvCustomer.setText(resultBean.getBorrowByText().replace("null", ""));
            companyName.setText(resultBean.getOrgName().replace("null", ""));
        }


    }


    /**
     * 获取设备数据
     */
    private void getEquipData(String equimentSatu, String offScaleStatus, String str, List<String> list, List<String> lineType, List<String> errorType, List<String> mapTypes) {
        // Shows the dialog, records the status filters for the device360 link and posts the
        // current tab fields and popup filters to the list endpoint. The entity also carries the
        // fixed values 1, 100000 and "all".
        if (progressDialog != null)
            progressDialog.show();

        this.statusMap = equimentSatu;
        this.offScaleStatus = offScaleStatus;

        EquipMentEntity entity = new EquipMentEntity(equimentSatu, 1, 100000, "all", offScaleStatus, str, list, lineType, errorType, mapTypes, erpStatus, otherType, custType, lie, hallType);

        LogicEngine.getInstance().getSystemController().getEquipList(ConfigUtil.getProtalHost() + "/procenter/api/v1/procenter/equipment/alllistPc", entity, new XCallback<List<MxmEquipDataResult>, ErrorResult>() {
            @Override
            public void onSuccess(List<MxmEquipDataResult> data) {
                // The dialog is dismissed on both success and failure. A null list leaves the map
                // as the caller left it, which is already cleared.
                if (progressDialog != null)
                    progressDialog.dismiss();

                if (data != null) {
                    setMapMake(data);
                }
            }

            @Override
            public void onFail(ErrorResult error) {
                if (progressDialog != null)
                    progressDialog.dismiss();
            }
        });
    }

    /**
     * 获取所有设备
     */
    private void getEquipAllData(String dataType) {
        // Loads positions for every device of one category. dataType comes from the tapped tab
        // through requestData, and the first load in initView uses "0".
        if (progressDialog != null)
            progressDialog.show();
        EquipMentDataEntity dataEntity = new EquipMentDataEntity(dataType);
        LogicEngine.getInstance().getSystemController().getEquipAllData(ConfigUtil.getProtalHost()
                + "/procenter/api/v1/procenter/equipment/getLatAndLog", dataEntity, new XCallback<List<MxmEquipDataResult>, ErrorResult>() {
            @Override
            public void onSuccess(List<MxmEquipDataResult> data) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                if (data != null) {
                    setMapMake(data);
                }
            }

            @Override
            public void onFail(ErrorResult error) {
                if (progressDialog != null)
                    progressDialog.dismiss();
            }
        });
    }

    /**
     * 设置地图上点
     *
     * @param data 设备数据
     */


    private void setMapMake(List<MxmEquipDataResult> data) {

        // Converts the list into one multi-point overlay on a new thread, so the method returns
        // before anything is drawn. A device is plotted only when both coordinates are non-empty
        // and not the text "null". A value that fails to parse is caught per item and skipped, so
        // one bad record does not drop the rest. Coordinates pass through float, so about seven
        // significant digits are kept.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                List<MultiPointItem> mItems = new ArrayList<MultiPointItem>();
                MultiPointOverlayOptions overlayOptions = new MultiPointOverlayOptions();
                for (MxmEquipDataResult mxmEquipDataResult : data) {
                    try {
                        if (!mxmEquipDataResult.getLatitude().equals("") && !mxmEquipDataResult.getLongitude().equals("") && !mxmEquipDataResult.getLongitude().equals("null") && !mxmEquipDataResult.getLatitude().equals("null")) {
                            LatLng latLng = new LatLng(Float.parseFloat(mxmEquipDataResult.getLatitude()), Float.parseFloat(mxmEquipDataResult.getLongitude()));
                            MultiPointItem mMultiPointItem = new MultiPointItem(latLng);
                            mMultiPointItem.setObject(mxmEquipDataResult);
                            mItems.add(mMultiPointItem);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The icon follows equipSatae as read when the thread runs, one small icon per tab
                // code. A code outside "1" to "7" sets no icon.
                if (equipSatae.equals("1")) {
                    overlayOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_all_dev));
                } else if (equipSatae.equals("2")) {
                    overlayOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_equip));
                } else if (equipSatae.equals("3")) {
                    overlayOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_chain));
                } else if (equipSatae.equals("4")) {
                    overlayOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_warning_map));
                } else if (equipSatae.equals("5")) {
                    overlayOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_offline_map));
                } else if (equipSatae.equals("6")) {
                    overlayOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_equip_other));
                } else if (equipSatae.equals("7")) {
                    overlayOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_equip_small_hall));
                }
                overlayOptions.anchor(0.5f, 0.5f);
                // Each call adds a new overlay. Earlier overlays go only through the aMap.clear
                // calls in requestData, the popup callback and onActivityResult.
                aMap.addMultiPointOverlay(overlayOptions).setItems(mItems);
            }
        });
        thread.start();
    }

    /**
     * 获取详情
     *
     * @param serialNumber
     */
    private void getEquipMentDetail(String serialNumber, int isAbroad) {
        // serialNumber and isAbroad are appended to the query as given. On success the status,
        // offscale and isAbroad values are stored for the device360 link before the panel is
        // filled. On failure nothing changes, so the panel keeps the previous device.
        LogicEngine.getInstance().getSystemController().getEquipDetail(ConfigUtil.getProtalHost()
                + "/procenter/api/v1/procenter/equipment/equipmentDetails?serialNumber=" + serialNumber + "&isAbroad=" + isAbroad, new XCallback<MxmEquipDataResult, ErrorResult>() {

            @Override
            public void onSuccess(MxmEquipDataResult resultBean) {
                statusMap = resultBean.getStatus();
                offScaleStatus = resultBean.getOffscale();
                isOver = resultBean.getIsAbroad() + "";
                showBottom(resultBean);
            }

            @Override
            public void onFail(ErrorResult error) {


            }
        });

    }


    /**
     * BaseActivity hooks left empty; all setup happens in onCreate.
     */
    @Override
    protected void init() {

    }

    @Override
    protected void initContentView() {

    }

    /**
     * Sends the current popup filters, so counts follow the selection. On success it sets the
     * seven tab texts as label plus " (n)", for example an online count of 12 gives the online
     * label followed by " (12)". It also builds the sub-labels that the list screen receives. On
     * failure every label keeps its previous value, which is null before the first success.
     */
    private void loadNum() {
        EquipMentNumEntity dataEntity = new EquipMentNumEntity(productIds, lineTypes, errTypes, mapTypes);
        LogicEngine.getInstance().getSystemController().getEquipNum(ConfigUtil.getProtalHost()
                + "/procenter/api/v1/procenter/equipment/getEquipStatusCount", dataEntity, new XCallback<EquipTitleEntity, ErrorResult>() {

            @Override
            public void onSuccess(EquipTitleEntity data) {
                tvOffNum.setText("供应链离线" + " (" + data.getOffLineNum() + ")");
                tvOff.setText("客户离线" + " (" + data.getCustLineNum() + ")");
                tvOnNum.setText("在线" + " (" + data.getOnLineNum() + ")");
                tvWarnNum.setText("警告" + " (" + data.getWarningNum() + ")");
                tvOther.setText("其他离线" + " (" + data.getOtherNum() + ")");
                hallName.setText("展厅在库" + " (" + data.getHallTypeNumber() + ")");
                tvAllNum.setText("总数" + " (" + data.getTotal() + ")");
                offNum = "全部" + " (" + data.getOffLineNum() + ")";
                transitNum = "在途" + " (" + data.getOffWay() + ")";
                offlibraryNum = "在库" + " (" + data.getOffStock() + ")";
                offbootNum = "客户离线" + " (" + data.getOffTurned() + ")";
                warnNum = "全部" + " (" + data.getWarningNum() + ")";
                abnormalNum = "位置异常" + " (" + data.getWarningAbnorma() + ")";
                statuNum = "已激活在库" + " (" + data.getWarningInventory() + ")";
                equipStatuNum = "已激活未完工" + " (" + data.getWarningEquipment() + ")";
                activeNum = "激活" + " (" + data.getActivateNum() + ")";
                unActiveNum = "未激活" + " (" + data.getUnActivate() + ")";

                onHallTypeNumber = "展厅在线" + " (" + data.getOnHallTypeNumber() + ")";
                offHallTypeNumber = "展厅离线" + " (" + data.getOffHallTypeNumber() + ")";

                offProNum = "产线" + " (" + data.getOffNew() + ")";
                offOtherNum = "其他" + " (" + data.getOffOther() + ")";
                otherWarningNum = "其他" + " (" + data.getOtherWarning() + ")";
                trafficWarningNum = "24小时未开机" + " (" + data.getLinkWarning() + ")";
                linkWarningNum = "流量警告" + " (" + data.getTrafficWarning() + ")";

                //客户离线数量
                cusOffNum = "全部" + " (" + data.getCustLineNum() + ")";
                otherNumy = "全部" + " (" + data.getOtherNum() + ")";
                cusSaleNum = "已销售" + "(" + data.getSaleWarningNum() + ")";
                cusLeaseNum = "租赁中" + "(" + data.getRentWarningNum() + ")";
                cusDonaNum = "已捐赠" + "(" + data.getDonationWarningNum() + ")";

                //天数离线
                specialOffNum = "特殊离线" + "(" + data.getOtherWarningNum() + ")";
                tenOffNum = "10天以上离线" + "(" + data.getTenWarningNum() + ")";
                fiveOffNum = "5-10天离线" + "(" + data.getFiveWarningNum() + ")";
                hoursOffNum = "1-5天离线" + "(" + data.getOneWarningNum() + ")";
                twelveTimeWarningNum = "24小时离线" + "(" + data.getTwelveTimeWarningNum() + ")";
                overseasOff = "海外离线" + "(" + data.getOtherAbroadNum() + ")";
            }

            @Override
            public void onFail(ErrorResult error) {


            }
        });
    }


    //获取下拉筛选框搜索数据
    private void getSearchData() {
        LogicEngine.getInstance().getNoLoginMxmClient(this).getEquipMentNumData(ConfigUtil.getProtalHost()
                + "/procenter/api/v1/procenter/equipment/getMapcondition").enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        String code = jsonObject.optString("code", "");
                        if (code.equals("200") || code.equals("0")) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            JSONArray proArray = data.optJSONArray("products");
                            JSONArray stateArray = data.optJSONArray("stockStatus");
                            JSONArray errTypeArr = data.optJSONArray("warningType");
                            JSONArray mapTypeArr = data.optJSONArray("mapType");
                            List<SearchProData> searchProDataList = new ArrayList<>();
                            List<SearchData> searchStateDataList = new ArrayList<>();
                            List<SearchData> searchWarnDataList = new ArrayList<>();
                            List<SearchData> searchMapDataList = new ArrayList<>();
                            if (proArray != null) {
                                for (int i = 0; i < proArray.length(); i++) {
                                    JSONObject proJson = proArray.optJSONObject(i);
                                    if (proJson != null) {
                                        //获取产品名称一级筛选
                                        searchProData = new SearchProData(proJson.optString("id"), proJson.optString("prodctName"));
                                        searchProDataList.add(searchProData);
                                    }
                                }

                            }
                            if (stateArray != null) {
                                for (int i = 0; i < stateArray.length(); i++) {
                                    JSONObject proJson = stateArray.optJSONObject(i);
                                    if (proJson != null) {
                                        searchStateData = new SearchData(proJson.optString("skey"), proJson.optString("name"));
                                        searchStateDataList.add(searchStateData);
                                    }
                                }
                            }

                            if (errTypeArr != null) {
                                for (int i = 0; i < errTypeArr.length(); i++) {
                                    JSONObject proJson = errTypeArr.optJSONObject(i);
                                    if (proJson != null) {
                                        searchWarnData = new SearchData(proJson.optString("skey"), proJson.optString("name"));
                                        searchWarnDataList.add(searchWarnData);
                                    }
                                }
                            }
                            if (mapTypeArr != null && mapTypeArr.length() > 0) {
                                for (int i = 0; i < mapTypeArr.length(); i++) {
                                    JSONObject proJson = mapTypeArr.optJSONObject(i);
                                    if (proJson != null) {
                                        searchMapData = new SearchData(proJson.optString("skey"), proJson.optString("name"));
                                        searchMapDataList.add(searchMapData);
                                    }
                                }
                            }
                            // The popup is only created here, after the conditions arrive. Until
                            // then sortPopupWindow is null and showPopupWindow does
                            // nothing.
                            sortPopupWindow = new SortPopupWindow(EquipMentMapActivity.this, searchProDataList, searchStateDataList, searchWarnDataList, searchMapDataList, new SortPopupWindow.SelectCallBack() {
                                @Override
                                public void success(List<SearchSelectData> selectDatas) {
                                    // All four lists and the map are cleared first, so the new
                                    // selection replaces the old one instead of adding to it. Each
                                    // chosen item is sorted by its category name, and an item
                                    // whose category matches none of the four is dropped.
                                    productIds.clear();
                                    lineTypes.clear();
                                    errTypes.clear();
                                    mapTypes.clear();
                                    aMap.clear();
                                    for (int i = 0; i < selectDatas.size(); i++) {
                                        SearchSelectData selectData = selectDatas.get(i);
                                        if (selectData.getName().equals("产品名称")) {
                                            productIds.add(selectData.getSkey());
                                        } else if (selectData.getName().equals("库存状态")) {
                                            lineTypes.add(selectData.getSkey());
                                        } else if (selectData.getName().equals("警告类型")) {
                                            errTypes.add(selectData.getSkey());
                                        } else if (selectData.getName().equals("地图类型")) {
                                            mapTypes.add(selectData.getSkey());
                                        }
                                    }
                                    // getEquipData is called directly with empty status values,
                                    // whatever tab is active, while equipSatae stays the same so
                                    // the icons still follow the current tab. loadNum then
                                    // refreshes the counts for the new filters.
                                    sortPopupWindow.clearData();
                                    getEquipData("", "", "", productIds, lineTypes, errTypes, mapTypes);
                                    loadNum();
                                }

                                @Override
                                public void error(String error) {

                                }
                            });
                            // Undoes the 0.8 dimming that showPopupWindow applies.
                            sortPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                                    lp.alpha = 1f;
                                    getWindow().setAttributes(lp);
                                }
                            });
                        } else {
                            // Any other code shows a request-failed toast. A malformed body is
                            // only printed, and an unsuccessful HTTP response or a network failure
                            // is ignored.
                            Toast.makeText(EquipMentMapActivity.this, "接口请求失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    @Override
    public void onClick(View view) {

        // Each status tab colors its own count and sets the other six to black, then calls
        // requestData. The arguments are, in order: tab code, erpStatus, otherType, lie, custType,
        // hallType, statusMap, dataType and offScaleStatus.
        int id = view.getId();
        if (id == R.id.layout_search_bar_flag) {
            // The search bar opens the full list with every category flag false, whatever tab is
            // active.
            startEquipList("", "", false, false, false, false, false, false, false, "", "", "", "", "设备列表", "", "", "", "");
        } else if (id == R.id.iv_nav) {
            showBottom.setVisibility(View.GONE);
        } else if (id == R.id.ll_all_device) {
            //所有
            tvAllNum.setTextColor(getResources().getColor(R.color.cor_se));
            tvOnNum.setTextColor(getResources().getColor(R.color.black));
            tvOffNum.setTextColor(getResources().getColor(R.color.black));
            tvWarnNum.setTextColor(getResources().getColor(R.color.black));
            tvOff.setTextColor(getResources().getColor(R.color.black));
            tvOther.setTextColor(getResources().getColor(R.color.black));
            hallName.setTextColor(getResources().getColor(R.color.black));
            // Tab "1" with dataType "0" repeats the first load unless popup filters are set.
            requestData("1", "", "", "", "", "", "", "0", "");
        } else if (id == R.id.ll_on_line) {
            //在线
            tvAllNum.setTextColor(getResources().getColor(R.color.black));
            tvOnNum.setTextColor(getResources().getColor(R.color.cor_se));
            tvOffNum.setTextColor(getResources().getColor(R.color.black));
            tvWarnNum.setTextColor(getResources().getColor(R.color.black));
            tvOff.setTextColor(getResources().getColor(R.color.black));
            tvOther.setTextColor(getResources().getColor(R.color.black));
            hallName.setTextColor(getResources().getColor(R.color.black));
            // Online tab: statusMap "1" and dataType "1", so with no filters it calls
            // getEquipAllData("1").
            requestData("2", "", "", "", "", "", "1", "1", "");
        } else if (id == R.id.ll_off_line) {
            //供应链离线
            tvAllNum.setTextColor(getResources().getColor(R.color.black));
            tvOnNum.setTextColor(getResources().getColor(R.color.black));
            tvOffNum.setTextColor(getResources().getColor(R.color.cor_se));
            tvWarnNum.setTextColor(getResources().getColor(R.color.black));
            tvOff.setTextColor(getResources().getColor(R.color.black));
            tvOther.setTextColor(getResources().getColor(R.color.black));
            hallName.setTextColor(getResources().getColor(R.color.black));
            // Supply-chain offline tab: lie "1" and dataType "4".
            requestData("3", "", "", "1", "", "", "", "4", "");
        } else if (id == R.id.ll_nav) {
            //导航
            EquipUtils.startNav(new LatLng(lat, lng), EquipMentMapActivity.this);
        } else if (id == R.id.ll_warn) {
            //警告
            tvAllNum.setTextColor(getResources().getColor(R.color.black));
            tvOnNum.setTextColor(getResources().getColor(R.color.black));
            tvOffNum.setTextColor(getResources().getColor(R.color.black));
            tvWarnNum.setTextColor(getResources().getColor(R.color.cor_se));
            tvOff.setTextColor(getResources().getColor(R.color.black));
            tvOther.setTextColor(getResources().getColor(R.color.black));
            hallName.setTextColor(getResources().getColor(R.color.black));

            // Warning tab: offScaleStatus "1". requestData always sends tab "4" to getEquipData,
            // because that route is excluded from getEquipAllData.
            requestData("4", "", "", "", "", "", "", "", "1");
        } else if (id == R.id.ll_off) {
            //客户离线
            tvAllNum.setTextColor(getResources().getColor(R.color.black));
            tvOnNum.setTextColor(getResources().getColor(R.color.black));
            tvOffNum.setTextColor(getResources().getColor(R.color.black));
            tvWarnNum.setTextColor(getResources().getColor(R.color.black));
            tvOff.setTextColor(getResources().getColor(R.color.cor_se));
            tvOther.setTextColor(getResources().getColor(R.color.black));
            hallName.setTextColor(getResources().getColor(R.color.black));
            // Customer offline tab: custType "1" and dataType "2".
            requestData("5", "", "", "", "1", "", "", "2", "");
        } else if (id == R.id.ll_other) {
            //其他离线
            tvAllNum.setTextColor(getResources().getColor(R.color.black));
            tvOnNum.setTextColor(getResources().getColor(R.color.black));
            tvOffNum.setTextColor(getResources().getColor(R.color.black));
            tvWarnNum.setTextColor(getResources().getColor(R.color.black));
            tvOff.setTextColor(getResources().getColor(R.color.black));
            tvOther.setTextColor(getResources().getColor(R.color.cor_se));
            hallName.setTextColor(getResources().getColor(R.color.black));
            // Other offline tab: otherType "1". Tab "6" always uses getEquipData.
            requestData("6", "", "1", "", "", "", "", "", "");
        } else if (id == R.id.ll_hall) {
            //展厅在库
            tvAllNum.setTextColor(getResources().getColor(R.color.black));
            tvOnNum.setTextColor(getResources().getColor(R.color.black));
            tvOffNum.setTextColor(getResources().getColor(R.color.black));
            tvWarnNum.setTextColor(getResources().getColor(R.color.black));
            tvOff.setTextColor(getResources().getColor(R.color.black));
            tvOther.setTextColor(getResources().getColor(R.color.black));
            hallName.setTextColor(getResources().getColor(R.color.cor_se));
            // Showroom tab: hallType "1". Tab "7" always uses getEquipData.
            requestData("7", "", "", "", "", "1", "", "", "");
        } else if (id == R.id.equip_info) {
            // Both info views open the same device360 page. The page gets the serial from the
            // panel and the status, offscale and isAbroad values left by the last detail response
            // or highlight.
            EquipUtils.startWeb("CRM", "客户关系管理", "./crm/index.html#/device360?serialNumber="
                    + equipInfo + "&status=" + statusMap + "&offScale=" + offScaleStatus + "&isAbroad=" + isOver, EquipMentMapActivity.this);
        } else if (id == R.id.equipment_info) {
            EquipUtils.startWeb("CRM", "客户关系管理", "./crm/index.html#/device360?serialNumber="
                    + equipInfo + "&status=" + statusMap + "&offScale=" + offScaleStatus + "&isAbroad=" + isOver, EquipMentMapActivity.this);
        } else if (id == R.id.iv_list) {
            // Opens the list for the current tab. Each branch passes that tab's state value, one
            // category flag, its count labels from loadNum and a title; tabs 2 and 7 pass state
            // "1" and tab 4 passes offScale "1".
            if (equipSatae.equals("1")) {
                //全部
                startEquipList("", "", false, false, false, true, false, false, false, "", "", "", "", "设备列表", "", "", "", "");
            } else if (equipSatae.equals("2")) {
                //在线
                startEquipList("1", "", false, false, true, false, false, false, false, activeNum, unActiveNum, "", "", "在线设备列表", "", "", "", "");
            } else if (equipSatae.equals("3")) {
                //供应链
                startEquipList("", "", true, false, false, false, false, false, false, offNum, transitNum, offlibraryNum, "", "供应链离线设备列表", "", offProNum, "", "");
            } else if (equipSatae.equals("4")) {
                //警告
                startEquipList("", "1", false, true, false, false, false, false, false, warnNum, abnormalNum, statuNum, equipStatuNum, "警告设备列表", "", otherWarningNum, trafficWarningNum, linkWarningNum);
            } else if (equipSatae.equals("5")) {
                //客户离线
                startEquipList("", "", false, false, false, false, true, false, false, cusOffNum, tenOffNum, fiveOffNum, hoursOffNum, "客户离线设备列表", twelveTimeWarningNum, "", "", "");
            } else if (equipSatae.equals("6")) {
                //其他
                startEquipList("", "", false, false, false, false, false, true, false, otherNumy, cusSaleNum, cusLeaseNum, cusDonaNum, "其他离线设备列表", specialOffNum, overseasOff, "", "");
            } else if (equipSatae.equals("7")) {
                //展厅在库
                startEquipList("1", "", false, false, false, false, false, false, true, onHallTypeNumber, offHallTypeNumber, "", "", "展厅在库设备列表", "", "", "", "");
            }
        }
    }

    /**
     * Stores the tab code and filter fields for later requests and clears every overlay and
     * marker. It then picks a route: getEquipAllData only when no popup filter is set and the tab
     * is not 4, 6 or 7; otherwise getEquipData with the status values. For example, tab "2" with
     * no filters calls getEquipAllData("1"), and tab "2" with one product chosen calls
     * getEquipData("1", "", ...).
     */
    private void requestData(String equipSatae, String erpStatus, String otherType, String lie, String custType, String hallType, String statusMap, String dataType, String offScaleStatus) {
        this.equipSatae = equipSatae;
        this.erpStatus = erpStatus;
        this.otherType = otherType;
        this.lie = lie;
        this.custType = custType;
        this.hallType = hallType;
        aMap.clear();
        //所有
        if ((productIds.size() == 0 && lineTypes.size() == 0 && errTypes.size() == 0 && mapTypes.size() == 0) && !equipSatae.equals("6") && !equipSatae.equals("4") && !equipSatae.equals("7")) {
            getEquipAllData(dataType);
        } else {
            getEquipData(statusMap, offScaleStatus, "", productIds, lineTypes, errTypes, mapTypes);
        }
    }

    /**
     * Packs the tab arguments, the last location fix and the current filter lists into the list
     * screen's intent. latitude and longitude are boxed Doubles and stay null until a fix arrives.
     * The request code lets onActivityResult recognize the returned device.
     */
    private void startEquipList(String stateEquip, String offScale, boolean isOffline, boolean isWarn, boolean isLine,
                                boolean isAll, boolean isCus, boolean isOther, boolean isHall, String allNum, String transitNum, String warehouseNum, String convalesceNum, String title,
                                String abNum, String warnOther, String warnTraffic, String warnLink) {
        Intent intent = new Intent(EquipMentMapActivity.this, EquipmentListActivity.class);
        intent.putExtra(EquipmentListActivity.OFF_SCALE, offScale);
        intent.putExtra(EquipmentListActivity.STATE_EQUIP, stateEquip);
        intent.putExtra(EquipmentListActivity.STATE_EQUIP_HALL, isHall);
        intent.putExtra(EquipmentListActivity.EQUIP_LNG, longitude);
        intent.putExtra(EquipmentListActivity.EQUIP_LAT, latitude);
        intent.putExtra(EquipmentListActivity.EQUIP_IS_OFFLINE, isOffline);
        intent.putExtra(EquipmentListActivity.EQUIP_IS_WRAN, isWarn);
        intent.putExtra(EquipmentListActivity.EQUIP_ONE_STR, allNum);
        intent.putExtra(EquipmentListActivity.EQUIP_TWO_STR, transitNum);
        intent.putExtra(EquipmentListActivity.EQUIP_There_STR, warehouseNum);
        intent.putExtra(EquipmentListActivity.EQUIP_Four_STR, convalesceNum);
        intent.putExtra(EquipmentListActivity.EQUIP_OFF_OTHER, abNum);
        intent.putExtra(EquipmentListActivity.EQUIP_WARN_OTHER, warnOther);
        intent.putExtra(EquipmentListActivity.EQUIP_WARN_TRAFFIC, warnTraffic);
        intent.putExtra(EquipmentListActivity.EQUIP_WARN_LINK, warnLink);
        intent.putExtra(EquipmentListActivity.EQUIP_IS_LINE, isLine);
        intent.putExtra(EquipmentListActivity.EQUIP_IS_ALL, isAll);
        intent.putExtra(EquipmentListActivity.EQUIP_IS_CUS, isCus);
        intent.putExtra(EquipmentListActivity.EQUIP_IS_OTHER, isOther);
        intent.putExtra(EquipmentListActivity.EQUIP_IS_LINE, isLine);
        intent.putExtra(EquipmentListActivity.EQUIP_ERROR_ERP_TYPE, erpStatus);
        intent.putExtra(EquipmentListActivity.EQUIP_ACTIVE, activeNum);
        intent.putExtra(EquipmentListActivity.EQUIP_UN_ACTIVE, unActiveNum);
        intent.putExtra(EquipmentListActivity.EQUIP_PRO, warnOther);
        intent.putStringArrayListExtra(EquipmentListActivity.EQUIP_PRO_LIST, productIds);
        intent.putStringArrayListExtra(EquipmentListActivity.EQUIP_PRO_LINE_TYPE, lineTypes);
        intent.putStringArrayListExtra(EquipmentListActivity.EQUIP_PRO_ERROR_TYPE, errTypes);
        intent.putStringArrayListExtra(EquipmentListActivity.EQUIP_PRO_MAP_TYPE, mapTypes);
        intent.putExtra("title", title);
        startActivityForResult(intent, REQUEST_CODE_EQUIP);
    }

    /**
     * Registers this activity as the location source before enabling the my-location layer,
     * because enabling that layer is what lets the map call activate. Zoom controls and the
     * location button are hidden, and rotate, tilt and compass are off, so the map stays north-up
     * and flat; zoom cannot go below 3.5.
     */
    private void setUpMap() {
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // 设置定位监听
        aMap.setLocationSource(this);
        aMap.setMinZoomLevel(3.5f);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        // 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationEnabled(true);
        aMap.getUiSettings().setScaleControlsEnabled(true);
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        aMap.getUiSettings().setCompassEnabled(false);
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        // 设置定位的类型为定位模式 ，可以由定位、跟随或地图根据面向方向旋转几种
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView needs the activity's resume forwarded to it.
        mMapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        // deactivate stops and destroys the location client and sets it to null, so a later
        // activate call builds a new one.
        super.onPause();
        mMapView.onPause();
        deactivate();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Forwards the state so the MapView can restore itself from the bundle passed to onCreate.
        mMapView.onSaveInstanceState(savedInstanceState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        // Dismisses the dialog in case a request is still running. The client is usually already
        // null here because onPause ran deactivate.
        super.onDestroy();
        mMapView.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
    }

    /**
     * Last location fix, used as the camera center.
     */
    private LatLng latlang;  //     地图将以此点为 中心点。
    /**
     * The shared highlight marker. addMake reuses it and recreates it only when it has been
     * removed.
     */
    Marker marker = null;
    private MarkerOptions markerOption;

    /**
     * Popup filter selections. The popup callback fills them, and loadNum, requestData,
     * getEquipData and the list intent read them. While all four are empty, the tabs other than 4,
     * 6 and 7 use getEquipAllData.
     */
    ArrayList<String> productIds = new ArrayList<>();
    ArrayList<String> lineTypes = new ArrayList<>();
    ArrayList<String> errTypes = new ArrayList<>();
    ArrayList<String> mapTypes = new ArrayList<>();

    /**
     * Set only by a successful fix and forwarded to the list screen.
     */
    private Double latitude;
    private Double longitude;

    /**
     * 定位成功后回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Fixes are ignored after deactivate has cleared mListener. Error code 0 means success:
        // the fix is handed to the map to draw the location dot, the camera jumps there at zoom 8
        // and the coordinates are kept for the list screen. Any other code is only logged.
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                latlang = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlang, 8f));
                latitude = amapLocation.getLatitude();
                longitude = amapLocation.getLongitude();
            } else {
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
        // Builds and starts a client only if none exists, so repeated calls just replace the
        // listener. The privacy show and agree flags are set before the client is constructed, and
        // the constructor is wrapped in a try because it can throw.
        mListener = listener;
        if (mlocationClient == null) {
            try {
                AMapLocationClient.updatePrivacyShow(this, true, true);
                AMapLocationClient.updatePrivacyAgree(this, true);
                mlocationClient = new AMapLocationClient(this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Reads the API key from the manifest metadata com.amap.api.v2.apikey. Any failure
                // here is ignored and the location request goes ahead anyway.
                ApplicationInfo appInfo = this.getPackageManager()
                        .getApplicationInfo(getPackageName(),
                                PackageManager.GET_META_DATA);
                String appKey = appInfo.metaData.getString("com.amap.api.v2.apikey");
                AMapLocationClient.setApiKey(appKey);
            } catch (Exception e) {

            }

            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //单次定位，高精度定位模式
            mLocationOption.setOnceLocation(true);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // The listener is cleared first so a late fix is ignored. The client is destroyed and set
        // to null so that activate creates a new one.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the list screen is handled. The map is cleared, so the
        // returned device is shown alone. If the marker was removed by the clear, addMake builds a
        // new one, and the camera zooms to 20 on the device. Coordinates that cannot be parsed are
        // caught, leaving the map empty.
        if (Activity.RESULT_OK == resultCode && REQUEST_CODE_EQUIP == requestCode) {
            aMap.clear();
            if (data != null) {
                MxmEquipDataResult equipDataResult = (MxmEquipDataResult) data.getSerializableExtra("EquipData");
                try {
                    addMake(equipDataResult);
                    LatLng latLng = new LatLng(Float.parseFloat(equipDataResult.getLatitude()), Float.parseFloat(equipDataResult.getLongitude()));
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 20));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

        }

    }


    /**
     * Parses the device's coordinates and records its status and offscale for the device360 link.
     * A removed marker is rebuilt with the large icon of the current tab; a marker still on the
     * map keeps its icon. The device object is attached so a later tap on the marker can fetch
     * details, and the marker is placed on top of the overlay points.
     */
    private void addMake(MxmEquipDataResult equipDataResult) {
        LatLng latLng = new LatLng(Float.parseFloat(equipDataResult.getLatitude()), Float.parseFloat(equipDataResult.getLongitude()));
        statusMap = equipDataResult.getStatus();
        offScaleStatus = equipDataResult.getOffscale();
        if (marker.isRemoved()) {
            MarkerOptions markerOption = new MarkerOptions();
            if (equipSatae.equals("1")) {
                markerOption.icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.ic_all_big_dev));
            } else if (equipSatae.equals("2")) {
                markerOption.icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.ic_big_equip));
            } else if (equipSatae.equals("3")) {
                markerOption.icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.ic_big_chain));
            } else if (equipSatae.equals("4")) {
                markerOption.icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.ic_big_warning));
            } else if (equipSatae.equals("5")) {
                markerOption.icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.ic_offline_big_map));
            } else if (equipSatae.equals("6")) {
                markerOption.icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.ic_equip_big_other));
            } else if (equipSatae.equals("7")) {
                markerOption.icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.ic_equip_big_hall));
            }

            markerOption.anchor(0.5f, 0.5f);
            marker = aMap.addMarker(markerOption);

        }
        marker.setObject(equipDataResult);
        marker.setPosition(latLng);
        marker.setToTop();
    }

    /**
     * The dialog cannot be cancelled by touch or back, so it stays until a request callback or
     * onDestroy dismisses it.
     */
    private void initProgressDialog() {
        progressDialog = ProgressDialog.createDialog(this, null, false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
    }

}
