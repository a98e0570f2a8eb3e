/*
 * Shows a paged, filterable list of equipment loaded from the host given by
 * ConfigUtil.getProtalHost, in a mode chosen by boolean intent extras (offline, warn, customer,
 * other, all, online or hall). init copies the extras into shared filter fields: state, lineType,
 * errType, erpType, lieType, custType, lie, otherType, erpStatus, hallType, robotType and the id
 * lists. Each tab, product, search or active/inactive tap rewrites some of these fields and calls
 * initMessage, which rebuilds the adapter and calls loadData. loadData sends every field in one
 * EquipMentSearchEntity and passes each parsed page to loadMore, which appends the rows and uses
 * pageNO and isFinish to decide whether scrolling fetches another page. A row tap either returns
 * the device to the caller as the activity result or opens a device web page through the router.
 * The list icon opens EquipOffWarnListActivity with extras chosen from the mode flags.
 */
package xsimple.amap.android_place_choose;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cor.router.CorRouter;
import com.cor.router.RouterCallback;
import com.cor.router.uri.CorUri;
import com.selvono.xsimple.SearchBar;
import com.solsavan.ConfigUtil;
import com.solsavan.R;
import com.solsavan.engine.LogicEngine;
import com.solsavan.entity.EquipMentSearchEntity;
import com.solsavan.entity.MxmEquipDataResult;
import com.solsavan.entity.ProductName;
import com.solsavan.entity.SearchEquipMentResult;

import cor.com.module.ui.activity.BaseActivity;
import cor.com.module.views.TitleBar;
import cor.com.module.widget.ProgressDialog;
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

import xsimple.amap.android_place_choose.adapter.ProductNameAdapter;

public class EquipmentListActivity extends BaseActivity implements View.OnClickListener {

    private SearchBar searchBar;
    private ImageView ivScan;
    private TextView tvSearch;
    private RecyclerView mRecycle;

    /**
     * Intent extra keys that choose the mode and the tab labels; init reads each boolean with a
     * false default and each string with a null default.
     */
    public static String EQUIP_ACTIVE = "equip_active";//发布页的是否激活
    public static String EQUIP_UN_ACTIVE = "equip_un_active"; //发布页的未激活
    public static String EQUIP_IS_LINE = "equip_line";//是否是发布页
    public static String EQUIP_IS_ALL = "equip_warn_all";//是否是详情页的整体布防
    public static String EQUIP_IS_OFFLINE = "equip_off_line";//是否是详情页的设备离线
    public static String EQUIP_IS_WRAN = "equip_warn";//是否是详情页的设备预警
    public static String EQUIP_IS_CUS = "equip_warn_cus";//是否是详情页的客户离线
    public static String EQUIP_IS_OTHER = "equip_warn_other";//是否是详情页的其他
    public static String OFF_SCALE = "offScale_equip";//离线范围
    public static String STATE_EQUIP = "state_equip";//在线离线
    public static String STATE_EQUIP_HALL = "state_equip_hall";//是否是展厅数据
    public static String EQUIP_LAT = "equip_lat";
    public static String EQUIP_LNG = "equip_lng";
    public static String EQUIP_ONE_STR = "equip_one"; //统计按钮1
    public static String EQUIP_TWO_STR = "equip_two"; //统计按钮2
    public static String EQUIP_There_STR = "equip_there"; //统计按钮3
    public static String EQUIP_Four_STR = "equip_four"; //统计按钮4
    /**
     * Request code for the scan screen; onActivityResult fills the search bar only for this code.
     */
    public final int REQUEST_SCAN = 0x9999;
    /**
     * Set true by init in online or hall mode and by the active tab; iv_list checks it before
     * isUnActive to pick the activated or hall-online list.
     */
    private boolean isActive;
    private boolean isUnActive;//是否是未激活
    private boolean isHall;
    /**
     * Read from extras with a default of 0 and sent with every list and count query.
     */
    private double lat, lng;//经纬度
    private String state;

    @Override
    protected void initContentView() {
        // initView must run right after setContentView because it looks up views in this layout;
        // the progress dialog must exist before init triggers the first loadData, whose callbacks
        // call hide() on it without a null check.
        setContentView(R.layout.activity_equip_list);
        initView();
        initProgressDialog();
        titleBar = (TitleBar) findViewById(R.id.title);
        mRecycle = (RecyclerView) findViewById(R.id.rv_clock_data);
        // mRecycle is the equipment list; mRecyclerView is the horizontal product-name bar that
        // initRecycle fills, shown only when the screen is opened from the warn list.
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_name);

        searchBar = (SearchBar) findViewById(R.id.search_bar_persion);
        tvSearch = (TextView) findViewById(R.id.tv_equip_search);
        tvSearch.setOnClickListener(this);
        // The placeholder is set both as hint and as text, so the bar starts with it visible.
        searchBar.setHint("搜索设备序列号/产品名称/地址");
        searchBar.setTxt("搜索设备序列号/产品名称/地址");
        ivScan = (ImageView) findViewById(R.id.iv_scan);
        ivScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // The scan screen is reached by an implicit action built from the package name, so
                // it must be declared under that action in the same package's manifest.
                intent.setAction(getPackageName() + ".com.selvono.access.zxing.activity.CaptureActivity");
                intent.putExtra("scan_protocol", "1");
                // The scanned text comes back through onActivityResult with REQUEST_SCAN.
                startActivityForResult(intent, REQUEST_SCAN);
            }
        });
    }

    /**
     * tvOne to tvSeven are the tab labels inside llOne to llSeven (tvProLine sits in llProLine);
     * init fills their text from caller strings according to the mode, and onClick highlights the
     * tapped one with cor_se and turns the others black.
     */
    TextView tvOne, tvTwo, tvThere;
    TextView tvFour, tvProLine, tvSix, tvSeven, tvAllName;
    TextView tvActive, tvUnActive;
    /**
     * ll_name wraps the product-name bar; llActive holds the active and inactive pair; llAll holds
     * the tab row that is shown only in the warn, offline, customer or other modes.
     */
    LinearLayout llOne, llTwo, llThere, llFour, llProLine, llAll, llActive, llSix, llSeven, ll_name;
    ImageView ivImage;

    /**
     * 初始化控件
     */
    private void initView() {
        ivImage = (ImageView) findViewById(R.id.iv_list);
        tvOne = (TextView) findViewById(R.id.tv_one);
        tvTwo = (TextView) findViewById(R.id.tv_two);
        tvThere = (TextView) findViewById(R.id.tv_there);
        tvFour = (TextView) findViewById(R.id.tv_four);
        tvProLine = (TextView) findViewById(R.id.tv_pro);
        tvSix = (TextView) findViewById(R.id.tv_six);
        tvSeven = (TextView) findViewById(R.id.tv_seven);
        tvAllName = (TextView) findViewById(R.id.tv_proName);
        ll_name = (LinearLayout) findViewById(R.id.ll_name);
        tvAllName.setOnClickListener(this);
        tvActive = (TextView) findViewById(R.id.tv_active);
        tvUnActive = (TextView) findViewById(R.id.tv_un_active);
        llOne = (LinearLayout) findViewById(R.id.ll_one);
        llTwo = (LinearLayout) findViewById(R.id.ll_two);
        llThere = (LinearLayout) findViewById(R.id.ll_there);
        llFour = (LinearLayout) findViewById(R.id.ll_four);
        llAll = (LinearLayout) findViewById(R.id.ll_all);
        llProLine = (LinearLayout) findViewById(R.id.ll_pro_line);
        llActive = (LinearLayout) findViewById(R.id.ll_active);
        llSix = (LinearLayout) findViewById(R.id.ll_six);
        llSeven = (LinearLayout) findViewById(R.id.ll_seven);
        llOne.setOnClickListener(this);
        llTwo.setOnClickListener(this);
        llThere.setOnClickListener(this);
        llFour.setOnClickListener(this);
        llProLine.setOnClickListener(this);
        tvActive.setOnClickListener(this);
        tvUnActive.setOnClickListener(this);
        llSix.setOnClickListener(this);
        llSeven.setOnClickListener(this);
        ivImage.setOnClickListener(this);
    }

    /**
     * Mode flags copied once from the intent in init. onClick branches on them in a fixed order
     * (offline, warn, customer, other), so if more than one is set, the first match decides what a
     * tab does.
     */
    private boolean isOffLine; //是否是设备离线地图点点
    private boolean isOnLine;//是否是发布页（知道是否激活和未激活)
    private boolean isAll; //是否是详情页的整体布防
    private boolean isWarn;//是否是详情页的设备预警
    private boolean isCus;//是否是详情页的设备离线(客户)
    private boolean isOther;//是否是详情页的其他
    private String offScale;//离线范围
    /**
     * Caller-supplied labels for the tabs; init maps them to different labels per mode, and
     * tvActive and tvUnActive reuse oneStr and twoStr.
     */
    private String oneStr, twoStr, thereStr, fourStr;
    private boolean isWarnList;//是否是预警的列表进来的数据
    /**
     * init overwrites these lists from extras, which may leave them null; initEmpty then replaces
     * null with an empty list, so the initializers here only matter before init runs.
     */
    List<String> productIds = new ArrayList<>();//产品id
    List<String> lineTypes = new ArrayList<>();//离线类型筛选-在线离线
    List<String> errTypes = new ArrayList<>();//预警类型筛选
    ArrayList<String> mapTypes = new ArrayList<>();//地图点点类型
    /**
     * More caller labels, placed on tvProLine, tvSix and tvSeven in a different order for each
     * mode (see init).
     */
    private String proLineStr, fiveStr, sixStr, sevenStr, eightStr;
    private String title; //标题
    /**
     * Title passed to the list page by iv_list in the warn, customer and other branches. Only tab
     * taps set it, so it stays null until one does.
     */
    private String titleName; //顶部名称
    /**
     * Becomes "1" in init for hall mode; every query sends it.
     */
    private String hallType = "";//是否是展厅数据 - 在线离线

    @Override
    protected void init() {
        // offScale and state are the starting filters; init normalizes a null offScale to ""
        // through initEmpty.
        offScale = getIntent().getStringExtra(OFF_SCALE);
        state = getIntent().getStringExtra(STATE_EQUIP);
        // In offline or other mode, state is dropped even if the caller passed one, so the first
        // load is not limited by online or offline status.
        if (getIntent().getBooleanExtra(EQUIP_IS_OFFLINE, false) || getIntent().getBooleanExtra(EQUIP_IS_OTHER, false)) {
            state = "";
        }
        lat = getIntent().getDoubleExtra(EQUIP_LAT, 0);
        lng = getIntent().getDoubleExtra(EQUIP_LNG, 0);
        isOffLine = getIntent().getBooleanExtra(EQUIP_IS_OFFLINE, false);
        isWarn = getIntent().getBooleanExtra(EQUIP_IS_WRAN, false);
        isAll = getIntent().getBooleanExtra(EQUIP_IS_ALL, false);
        isCus = getIntent().getBooleanExtra(EQUIP_IS_CUS, false);
        isOther = getIntent().getBooleanExtra(EQUIP_IS_OTHER, false);
        isHall = getIntent().getBooleanExtra(STATE_EQUIP_HALL, false);
        oneStr = getIntent().getStringExtra(EQUIP_ONE_STR);
        twoStr = getIntent().getStringExtra(EQUIP_TWO_STR);
        thereStr = getIntent().getStringExtra(EQUIP_There_STR);
        fourStr = getIntent().getStringExtra(EQUIP_Four_STR);
        isOnLine = getIntent().getBooleanExtra(EQUIP_IS_LINE, false);
        // When true, the product-name bar is loaded and every row tap opens the device web page
        // instead of returning a result.
        isWarnList = getIntent().getBooleanExtra(EQUIP_ERROR_LIST, false);
        // Lists of ids and types that are sent with each query as they are;
        // getStringArrayListExtra gives null when a key is absent, which initEmpty covers.
        productIds = getIntent().getStringArrayListExtra(EQUIP_PRO_LIST);
        lineTypes = getIntent().getStringArrayListExtra(EQUIP_PRO_LINE_TYPE);
        errTypes = getIntent().getStringArrayListExtra(EQUIP_PRO_ERROR_TYPE);
        mapTypes = getIntent().getStringArrayListExtra(EQUIP_PRO_MAP_TYPE);
        erpType = getIntent().getStringExtra(EQUIP_ERROR_ERPP_TYPE);
        hallType = getIntent().getStringExtra(EQUIP_ERROR_HALL_TYPE);
        orgId = getIntent().getStringExtra(EQUIP_ORG_ID);
        person = getIntent().getStringExtra(EQUIP_PERSON);
        errType = getIntent().getStringExtra(EQUIP_ERROR_TYPE);
        lieType = getIntent().getStringExtra(EQUIP_ERROR_LIE_TYPE);
        // initEmpty runs after the strings and lists above are read, so it turns their null values
        // (and for some, the literal text "null") into "" or an empty list; erpStatus and lineType
        // are read later and checked below instead.
        initEmpty();
        proLineStr = getIntent().getStringExtra(EQUIP_PRO);
        fiveStr = getIntent().getStringExtra(EQUIP_OFF_OTHER);
        sixStr = getIntent().getStringExtra(EQUIP_WARN_OTHER);
        sevenStr = getIntent().getStringExtra(EQUIP_WARN_TRAFFIC);
        eightStr = getIntent().getStringExtra(EQUIP_WARN_LINK);
        title = getIntent().getStringExtra("title");

        // titleBar and the label views were set in initContentView; init depends on that having
        // run first.
        titleBar.setTitle(title);
        // tvOne and tvActive start highlighted because the first load uses the unfiltered tab and,
        // in online or hall mode, the active side.
        tvOne.setTextColor(getResources().getColor(R.color.cor_se));
        tvActive.setTextColor(getResources().getColor(R.color.cor_se));

        erpStatus = getIntent().getStringExtra(EQUIP_ERROR_ERP_TYPE);
        lineType = getIntent().getStringExtra(EQUIP_ERROR_LINE_TYPE);
        if (erpStatus == null)
            erpStatus = "";

        if (hallType == null)
            hallType = "";

        if (lineType == null)
            lineType = "";

        // The tab row is only meaningful in the four detail modes; elsewhere the list shows the
        // starting filter only.
        if (isWarn || isOffLine || isCus || isOther) {
            llAll.setVisibility(View.VISIBLE);
        } else {
            llAll.setVisibility(View.GONE);
        }

        if (isWarnList) { //数据来自预警的列表点击数据
            ll_name.setVisibility(View.VISIBLE);
            // The product counts are loaded here, using the filters read so far (robotType is
            // still ""); on success loadNum builds the product-name bar.
            loadNum();

        }

        // Online mode filters by erpStatus "activate"; hall mode sends hallType "1" instead. Both
        // start with the active side selected, which is why isActive is set.
        if (isOnLine || isHall) { //在线离线为激活、未激活数据
            if (isOnLine) {
                erpStatus = "activate";
            } else {
                hallType = "1";
            }
            isActive = true;
            llActive.setVisibility(View.VISIBLE);
        } else
            llActive.setVisibility(View.GONE);

        if (isOffLine) {
            // The seventh tab label is hidden in offline mode.
            tvSeven.setVisibility(View.GONE);
        } else {
            tvSeven.setVisibility(View.VISIBLE);
        }

        // Labels are assigned per mode; for example, in customer mode tvFour shows fiveStr and
        // tvProLine shows fourStr, while in offline mode tvSix shows fiveStr. Any label not set
        // here keeps its layout text.
        if (isOffLine) {
            ivImage.setVisibility(View.GONE);
            tvOne.setText(oneStr);
            tvTwo.setText(twoStr);
            tvThere.setText(thereStr);
            tvFour.setText(fourStr);
            tvProLine.setText(proLineStr);
            tvSix.setText(fiveStr);
        } else {
            if (isWarn) {
                tvOne.setText(oneStr);
                tvTwo.setText(twoStr);
                tvThere.setText(thereStr);
                tvFour.setText(fourStr);
                tvProLine.setText(sevenStr);
                tvSix.setText(eightStr);
                tvSeven.setText(sixStr);
            } else if (isCus) {
                tvOne.setText(oneStr);
                tvTwo.setText(twoStr);
                tvThere.setText(thereStr);
                tvFour.setText(fiveStr);
                tvProLine.setText(fourStr);
            } else if (isOther) {
                tvOne.setText(oneStr);
                tvTwo.setText(twoStr);
                tvThere.setText(thereStr);
                tvProLine.setText(fourStr);
                tvFour.setText(fiveStr);
                tvSix.setText(sixStr);
            }
        }

        // The list button is hidden by default and shown only in all, online or hall mode; tab
        // taps show or hide it later.
        ivImage.setVisibility(View.GONE);
        if (isAll || isOnLine || isHall) { //显示列表跳转按钮
            ivImage.setVisibility(View.VISIBLE);
        }

        tvActive.setText(oneStr);
        tvUnActive.setText(twoStr);
        // The starting filter of the first tab for each mode; ll_one restores the same custType,
        // lie and otherType values when tapped again.
        if (isCus) {
            custType = "1";
            lie = "";
        } else if (isOffLine) {
            custType = "";
            lie = "1";
        } else if (isOther) {
            otherType = "1";
        }

        // false keeps datas as it is; it is empty at this point anyway.
        initMessage(false);
    }

    /**
     * Replaces null strings with "" and, for orgId, person, erpType, lieType, custType and lie,
     * also replaces the literal text "null". This way every query field has a value and the equals
     * checks elsewhere cannot meet null.
     */
    private void initEmpty() {
        if (orgId == null || orgId.equals("null")) {
            orgId = "";
        }
        if (person == null || person.equals("null")) {
            person = "";
        }
        if (erpType == null || erpType.equals("null")) {
            erpType = "";
        }
        if (lieType == null || lieType.equals("null")) {
            lieType = "";
        }
        if (custType == null || custType.equals("null")) {
            custType = "";
        }
        if (lie == null || lie.equals("null")) {
            lie = "";
        }
        if (offScale == null)
            offScale = "";
        if (errType == null)
            errType = "";
        if (productIds == null)
            productIds = new ArrayList<>();
        if (offScale == null)
            offScale = "";
        if (lineTypes == null)
            lineTypes = new ArrayList<>();
        if (errTypes == null)
            errTypes = new ArrayList<>();
        if (mapTypes == null)
            mapTypes = new ArrayList<>();
    }

    /**
     * Created in initContentView as non-cancelable; loadData shows it and each callback path hides
     * it.
     */
    protected ProgressDialog progressDialog;

    /**
     * True when the last page was full, so another page may exist; the load-more listener fetches
     * only while it is true.
     */
    private boolean isFinish = false;
    /**
     * 1-based number of the page that loadData asks for next; it moves forward only after a full
     * page arrives, and tab taps reset it to 1 before reloading.
     */
    private int pageNO = 1;
    private int pageSize = 20;
    /**
     * Rows the adapter shows and that item taps index by position, so it must hold the same rows
     * as the adapter.
     */
    private List<SearchEquipMentResult> datas = new ArrayList<>();
    /**
     * Rows parsed from the latest successful response; it is cleared at the start of the next one
     * before new rows are parsed.
     */
    private List<SearchEquipMentResult> newDatas = new ArrayList<>();

    /**
     * Requests one page and appends it. For example, with 45 matching devices, page 1 returns 20
     * rows and pageNO becomes 2 with isFinish true; scrolling fetches page 2 and pageNO becomes 3;
     * page 3 returns 5, fewer than 20, so loading ends with 45 rows.
     */
    private void loadData(String status, String offScale, String keyWord, boolean refresh, String lineType, String errType) {
        if (progressDialog != null) {
            progressDialog.show();
        }

        // A refresh starts again from page 1 with an empty list; initMessage passes false and
        // relies on its callers to have reset pageNO.
        if (refresh) {
            pageNO = 1;
            datas.clear();
        }
        // The arguments are positional and must match the EquipMentSearchEntity constructor's
        // order; "all" is passed as a fixed value, and most filters come from fields rather than
        // parameters.
        EquipMentSearchEntity entity = new EquipMentSearchEntity(status, pageNO, pageSize, "all", offScale, keyWord,
                lat, lng, lineType, errType, erpStatus, productIds, lineTypes, errTypes, mapTypes,
                orgId, person, erpType, lieType, otherType, custType, lie, robotType, hallType);

        LogicEngine.getInstance().getNoLoginMxmClient(EquipmentListActivity.this).getEquipSearchMentData(ConfigUtil.getProtalHost() + "/procenter/api/v1/procenter/equipment/alllistPc",
                entity).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A non-2xx response, a code other than "200" and a parse error all end the same
                // way: the dialog is hidden and the adapter's load-more is marked failed.
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        // The server's code field is compared as the string "200".
                        if (jsonObject.optString("code").equals("200")) {
                            if (newDatas.size() > 0)
                                newDatas.clear();
                            JSONArray dataArray = jsonObject.optJSONArray("data");
                            // A missing data array yields zero rows, which loadMore treats as the
                            // last page.
                            for (int i = 0; dataArray != null && i < dataArray.length(); i++) {
                                JSONObject temp = dataArray.optJSONObject(i);
                                // Inside the loop, status and offScale are row fields that shadow
                                // the method parameters; each value is read with a "" default and
                                // trimmed, and isAbroad defaults to 0.
                                String status = temp.optString("status", "").trim();
                                String offScale = temp.optString("offscale", "").trim();
                                String longitude = temp.optString("longitude", "").trim();
                                String latitude = temp.optString("latitude", "").trim();
                                String serialNumber = temp.optString("serialNumber", "").trim();//序列号
                                String proName = temp.optString("proName", "").trim();//产品名称
                                String orgName = temp.optString("orgName", "").trim();//组织名称
                                String lastUpdatedDate = temp.optString("lastUpdatedDate", "").trim();//上次上线时间
                                String address = temp.optString("address", "").trim();//地址
                                String borrowByText = temp.optString("borrowByText", "").trim();//客户名称
                                String latError = temp.optString("latError", "").trim();//地址矫正0和1
                                int abroad = temp.optInt("isAbroad");//是否在海外
                                offLinePersonData = new SearchEquipMentResult(serialNumber, proName, orgName, status, latitude, longitude, offScale, lastUpdatedDate, address, borrowByText, latError, abroad);
                                newDatas.add(offLinePersonData);
                            }
                            if (newDatas.size() < 0) {
                                loadMore(newDatas, true);
                                return;
                            } else {
                                // A page shorter than pageSize is the last page; only a full page
                                // moves pageNO forward and allows another load.
                                if (newDatas.size() < pageSize) {
                                    loadMore(newDatas, true);
                                } else {
                                    pageNO++;
                                    loadMore(newDatas, false);
                                }
                            }
                            progressDialog.hide();
                        } else {
                            progressDialog.hide();
                            mAdapter.loadMoreFail();
                        }
                    } catch (JSONException e) {
                        progressDialog.hide();
                        mAdapter.loadMoreFail();
                        e.printStackTrace();
                    }
                } else {
                    progressDialog.hide();
                    mAdapter.loadMoreFail();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.hide();
                mAdapter.loadMoreFail();
            }
        });
    }

    /**
     * Replaced by a new instance on every initMessage call, so the callbacks of a loadData call
     * always use whichever adapter is current when the response arrives.
     */
    private HisClockAdapter mAdapter;

    /**
     * Rebuilds the list and loads the page given by the current pageNO using the current filter
     * fields; callers that change filters set pageNO to 1 first, because the loadData call here
     * passes refresh=false.
     */
    private void initMessage(boolean isRefresh) {
        if (isRefresh) {
            datas.clear();
        }
        // The new adapter is built on datas itself, so the rows that loadMore appends and the rows
        // item taps read stay in one list.
        mAdapter = new HisClockAdapter(getContext(), datas);
        LinearLayoutManager manager = new LinearLayoutManager(EquipmentListActivity.this);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_view, null);
        mAdapter.setEmptyView(view);
        mRecycle.setLayoutManager(manager);
        mRecycle.setAdapter(mAdapter);

        // The first load starts before the listeners below are attached; its result comes back
        // later through the callback.
        loadData(state, offScale, searchBar.getText(), false, lineType, errType);

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // pageNO is still 1 only if the first page came back short or has not arrived yet,
                // so there is nothing more to load.
                if (pageNO == 1) {
                    mAdapter.loadMoreComplete();
                    mAdapter.loadMoreEnd(true);
                    return;
                }
                //还有下一页
                if (isFinish) {
                    // Loads the next page; pageNO was already advanced when the previous full page
                    // arrived.
                    loadData(state, offScale, searchBar.getText(), false, lineType, errType);
                } else {
                    mAdapter.loadMoreEnd(true);
                }
            }
        }, mRecycle);
        mAdapter.disableLoadMoreIfNotFullPage();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                // Rows opened from the warn list always go to the device web page, whatever their
                // coordinates.
                if (isWarnList) {
                    startWeb("CRM", "客户关系管理", "./crm/index.html#/device360?serialNumber=" + datas.get(position).getSerialNumber()
                            + "&status=" + datas.get(position).getStatus() + "&offScale=" + datas.get(position).getOffScale() + "&isAbroad=" + datas.get(position).getAbroad());
                } else {
                    // The device is returned only when latError is "0" and both coordinates are
                    // neither empty nor the text "null"; any other row, including one with
                    // latError "", opens the device web page.
                    if (datas.get(position).getLatError().equals("0") && !datas.get(position).getLatitude().equals("") && !datas.get(position).getLongitude().equals("") && !datas.get(position).getLatitude().equals("null") && !datas.get(position).getLongitude().equals("null")) {
                        MxmEquipDataResult data = new MxmEquipDataResult();
                        data.setLongitude(datas.get(position).getLongitude());
                        data.setLatitude(datas.get(position).getLatitude());
                        data.setStatus(datas.get(position).getStatus());
                        data.setOffscale(datas.get(position).getOffScale());
                        data.setAddress(datas.get(position).getAddress());
                        data.setLastUpdatedDate(datas.get(position).getLastUpdatedDate());
                        data.setSerialNumber(datas.get(position).getSerialNumber());
                        data.setProName(datas.get(position).getProductName());
                        data.setOrgName(datas.get(position).getOrgName());
                        data.setCustName(datas.get(position).getBorrow());
                        Bundle bundle = new Bundle();
                        // The caller reads the chosen device under the key "EquipData" after this
                        // activity finishes with RESULT_OK.
                        bundle.putSerializable("EquipData", data);
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        startWeb("CRM", "客户关系管理", "./crm/index.html#/device360?serialNumber=" + datas.get(position).getSerialNumber()
                                + "&status=" + datas.get(position).getStatus() + "&offScale=" + datas.get(position).getOffScale() + "&isAbroad=" + datas.get(position).getAbroad());
                    }
                }
            }
        });
    }

    public static String EQUIP_PRO = "equip_pro_line";
    public static String EQUIP_OFF_OTHER = "equip_off_other";
    public static String EQUIP_WARN_OTHER = "equip_warn_other_t";
    public static String EQUIP_WARN_TRAFFIC = "equip_warn_traffic";
    public static String EQUIP_WARN_LINK = "equip_warn_link";

    public static String EQUIP_ERROR_ERPP_TYPE = "equip_erpp_type";
    public static String EQUIP_ERROR_ERP_TYPE = "equip_erp_type"; //线上线下状态
    public static String EQUIP_ERROR_LINE_TYPE = "equip_line_type"; //类型
    public static String EQUIP_ERROR_LIE_TYPE = "equip_lie_type"; //在线离线状态
    public static String EQUIP_ERROR_TYPE = "equip_err_type"; //故障类型
    public static String EQUIP_ERROR_LIST = "equip_list"; //数据来自哪个页面
    public static String EQUIP_PERSON = "equip_person_id"; //负责人
    public static String EQUIP_PRO_LIST = "equip_pro_list"; //产品id集合
    public static String EQUIP_PRO_MAP_TYPE = "equip_map_type"; //地图点点
    public static String EQUIP_PRO_LINE_TYPE = "equip_line_type"; //在线离线状态
    public static String EQUIP_PRO_ERROR_TYPE = "equip_error_type"; //故障预警状态
    public static String EQUIP_ERROR_HALL_TYPE = "equip_erpp_hall_type"; //是否是展厅数据 - 在线离线
    public static String EQUIP_ORG_ID = "equip_org_id"; //组织id

    /**
     * Builds the horizontal product-name bar from proData; loadNum calls it once its response has
     * filled the list.
     */
    private void initRecycle() {
        productNameAdapter = new ProductNameAdapter(EquipmentListActivity.this, proData);
        LinearLayoutManager manager = new LinearLayoutManager(EquipmentListActivity.this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(productNameAdapter);
        productNameAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A product tap reloads from page 1 with robotType set to that product; the first
                // entry ("全部") carries robotType "", so tapping it removes the product filter.
                pageNO = 1;
                tvAllName.setTextColor(getResources().getColor(R.color.black));
                // The tapped position is passed to the adapter, which is then redrawn; tvAllName
                // is turned black so that only the product bar shows a selection.
                productNameAdapter.getIndex(position);
                productNameAdapter.notifyDataSetChanged();
                robotType = proData.get(position).getRobotType();
                initMessage(true);
            }
        });
    }

    private RecyclerView mRecyclerView;
    private ProductNameAdapter productNameAdapter;
    List<ProductName> proData = new ArrayList<>();

    //地图点点
    private String kw = "";
    private String erpType = ""; //1租赁中 2已销售 3已捐赠 4特殊离线 5海外离线
    private String erpStatus = ""; //在线离线状态： activate 激活 unActivate未激活 (地图点点)
    private String lineType = ""; //离线类型
    private String lieType = ""; //离线状态 (地图点点)
    private String orgId = ""; //组织id
    private String person = ""; //负责人id
    /**
     * "1" in other mode's first tab (set by init and ll_one); every other tab clears it.
     */
    private String otherType = "";
    private String errType = ""; //预警类型
    private String custType = ""; //1表示客户离线
    private String lie = ""; //离线类型

    /**
     * Product filter chosen in the product bar; "" means no filter, and every onClick clears it.
     */
    private String robotType = "";

    /**
     * Loads per-product counts for the product bar, using the same filter fields as loadData but
     * page fields fixed at their current values and an empty keyword.
     */
    private void loadNum() {
        EquipMentSearchEntity entity = new EquipMentSearchEntity(state, pageNO, pageSize, "all", offScale, kw,
                lat, lng, lineType, errType, erpStatus, productIds, lineTypes, errTypes, mapTypes,
                orgId, person, erpType, lieType, otherType, custType, lie, robotType, hallType);

        LogicEngine.getInstance().getNoLoginMxmClient(EquipmentListActivity.this).getProductName(ConfigUtil.getProtalHost() + "/procenter/api/v1/procenter/equipment/getRobotPriNumber",
                entity).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // No body (for example, an error status) means no bar is built; a failed request
                // is likewise ignored.
                if (response.body() == null) {
                    return;
                }
                try {
                    // The "全部" entry with count 0 and an empty robotType always comes first, so
                    // positions in proData line up with the bar and tapping position 0 clears the
                    // filter.
                    ProductName productName = new ProductName(0, "全部", "");
                    proData.add(productName);
                    JSONObject object = new JSONObject(response.body().toString());
                    JSONArray jsonArray = object.optJSONArray("data");
                    for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                        // A bad entry is skipped on its own so the remaining products still
                        // appear.
                        try {
                            JSONObject data = jsonArray.optJSONObject(i);
                            ProductName pro = new ProductName(data.optInt("count"), data.optString("proName"), data.optString("robotType"));
                            proData.add(pro);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    initRecycle();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    /**
     * 跳转H5地址方法
     */
    private void startWeb(String key, String name, String url) {
        CorUri corUri = new CorUri("CorComponentWork",
                CorUri.Patten.ENUM.method,
                "startApp",
                new CorUri.Param("key", key),
                new CorUri.Param("name", name),
                new CorUri.Param("url", url));

        CorRouter.getCorRouter().getmClient().invoke(this, corUri, new RouterCallback() {
            @Override
            public void callback(RouterCallback.Result result) {
                Log.d("startApp", "yes");
            }
        });
    }

    /**
     * Binds one equipment row. Text is set when the value is non-empty and not "null"; otherwise it
     * is cleared, and the company view is hidden. Status "1" shows the online tag; "0", empty or
     * "null" shows the offline tag; any other value leaves both tags as they are.
     */
    class HisClockAdapter extends BaseQuickAdapter<SearchEquipMentResult, BaseViewHolder> {

        /**
         * The context argument is not used; the row layout is equipment_item.
         */
        private HisClockAdapter(Context context, @Nullable List<SearchEquipMentResult> data) {
            super(R.layout.equipment_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, SearchEquipMentResult item) {
            if (!TextUtils.isEmpty(item.getSerialNumber()) && !item.getSerialNumber().equals("null")) {
                helper.setText(R.id.tv_serial_name, item.getSerialNumber());
            } else {
                helper.setText(R.id.tv_serial_name, "");
            }
            if (!TextUtils.isEmpty(item.getProductName()) && !item.getProductName().equals("null")) {
                helper.setText(R.id.tv_product, item.getProductName());
            } else {
                helper.setText(R.id.tv_product, "");
            }
            if (!TextUtils.isEmpty(item.getOrgName()) && !item.getOrgName().equals("null")) {
                helper.setText(R.id.tv_company, item.getOrgName());
                helper.setVisible(R.id.tv_company, true);
            } else {
                helper.setVisible(R.id.tv_company, false);
            }

            // status is compared directly, so the row object must hold a non-null status; rows
            // built by loadData get "" at worst.
            if (item.getStatus().equals("1")) {
                helper.setVisible(R.id.tv_on_line, true);
                helper.setVisible(R.id.tv_offline, false);
            } else if (item.getStatus().equals("0")) {
                helper.setVisible(R.id.tv_offline, true);
                helper.setVisible(R.id.tv_on_line, false);
            } else if (item.getStatus().equals("null") || item.getStatus().isEmpty()) {
                helper.setVisible(R.id.tv_offline, true);
                helper.setVisible(R.id.tv_on_line, false);
            }
            // isAbroad 0 hides the overseas tag; any other value shows it.
            if (item.getAbroad() == 0) {
                helper.setVisible(R.id.tv_over, false);
            } else {
                helper.setVisible(R.id.tv_over, true);
            }
            // The offScale "1" warning tag is suppressed in offline mode.
            if (item.getOffScale().equals("1") && !isOffLine) {
                helper.setVisible(R.id.tv_wranning, true);
            } else {
                helper.setVisible(R.id.tv_wranning, false);
            }
        }
    }

    /**
     * Handles every tab, the active and inactive pair, the product-bar reset, the list icon and
     * the search button. Each filter tab resets pageNO, sets the filter fields for the current
     * mode and rebuilds the list through initMessage(true).
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Runs for every click, including search and the list icon, so any of them drops the
        // product filter.
        robotType = ""; //清空产品筛选
        // The first tab restores the starting filter of the mode: all type filters cleared, and
        // otherType, custType and lie set as init set them. isLib and isTran are kept, but the
        // list button is hidden, so they have no effect until a tab sets them again.
        if (id == R.id.ll_one) {
            tvOne.setTextColor(getResources().getColor(R.color.cor_se));
            tvTwo.setTextColor(getResources().getColor(R.color.black));
            tvThere.setTextColor(getResources().getColor(R.color.black));
            tvFour.setTextColor(getResources().getColor(R.color.black));
            tvProLine.setTextColor(getResources().getColor(R.color.black));
            tvSix.setTextColor(getResources().getColor(R.color.black));
            tvSeven.setTextColor(getResources().getColor(R.color.black));

            lineType = "";
            lieType = "";
            errType = "";
            erpType = "";
            robotType = "";
            if (isOther) {
                otherType = "1";
            } else {
                otherType = "";
            }
            if (isCus) {
                custType = "1";
                lie = "";
            } else if (isOffLine) {
                custType = "";
                lie = "1";
            }

            pageNO = 1;
            ivImage.setVisibility(View.GONE);
            initMessage(true);
        } else if (id == R.id.ll_two) {
            robotType = "";
            otherType = "";
            custType = "";
            lie = "";
            tvOne.setTextColor(getResources().getColor(R.color.black));
            tvTwo.setTextColor(getResources().getColor(R.color.cor_se));
            tvThere.setTextColor(getResources().getColor(R.color.black));
            tvFour.setTextColor(getResources().getColor(R.color.black));
            tvProLine.setTextColor(getResources().getColor(R.color.black));
            tvSix.setTextColor(getResources().getColor(R.color.black));
            tvSeven.setTextColor(getResources().getColor(R.color.black));
            pageNO = 1;
            // Offline: lieType "1", and isTran marks that the list button should open the
            // in-transit list.
            if (isOffLine) {
                ivImage.setVisibility(View.VISIBLE);

                lineType = "";
                lieType = "1";
                errType = "";
                isTran = true;
                isLib = false;
                initMessage(true);
            } else if (isWarn) {
                ivImage.setVisibility(View.VISIBLE);
                lineType = "";
                errType = "1";
                titleName = "位置异常";
                initMessage(true);
            } else if (isCus) {
                ivImage.setVisibility(View.VISIBLE);
                erpType = "";
                lineType = "4";
                errType = "";
                titleName = "10天以上离线";
                initMessage(true);
            } else if (isOther) { //已销售 点击后在列表展示已销售的数据
                ivImage.setVisibility(View.VISIBLE);
                erpType = "2";
                lineType = "";
                errType = "";
                titleName = "已销售";
                state = "";
                initMessage(true);
            }
        } else if (id == R.id.ll_there) {
            custType = "";
            lie = "";
            otherType = "";
            robotType = "";
            pageNO = 1;
            tvOne.setTextColor(getResources().getColor(R.color.black));
            tvTwo.setTextColor(getResources().getColor(R.color.black));
            tvProLine.setTextColor(getResources().getColor(R.color.black));
            tvThere.setTextColor(getResources().getColor(R.color.cor_se));
            tvFour.setTextColor(getResources().getColor(R.color.black));
            tvSix.setTextColor(getResources().getColor(R.color.black));
            tvSeven.setTextColor(getResources().getColor(R.color.black));

            ivImage.setVisibility(View.GONE);
            // Offline: lieType "2", and isLib makes the list button open the in-stock list, which
            // iv_list checks before any mode flag.
            if (isOffLine) {
                ivImage.setVisibility(View.VISIBLE);

                lineType = "";
                lieType = "2";
                errType = "";
                isTran = false;
                isLib = true;
                initMessage(true);
            } else if (isWarn) {
                ivImage.setVisibility(View.VISIBLE);
                titleName = "已激活在库";
                lineType = "";
                errType = "2";
                initMessage(true);
            } else if (isCus) {
                ivImage.setVisibility(View.VISIBLE);
                erpType = "";
                lineType = "3";
                errType = "";
                titleName = "5-10天离线";
                initMessage(true);
            } else if (isOther) { //租赁中 点击后在列表展示租赁中的数据
                ivImage.setVisibility(View.VISIBLE);
                erpType = "1";

                titleName = "租赁中";
                lineType = "";
                errType = "";
                initMessage(true);
            }
        } else if (id == R.id.ll_four) {
            custType = "";
            robotType = "";
            lie = "";
            otherType = "";
            pageNO = 1;
            tvOne.setTextColor(getResources().getColor(R.color.black));
            tvTwo.setTextColor(getResources().getColor(R.color.black));
            tvThere.setTextColor(getResources().getColor(R.color.black));
            tvProLine.setTextColor(getResources().getColor(R.color.black));
            tvFour.setTextColor(getResources().getColor(R.color.cor_se));
            tvSix.setTextColor(getResources().getColor(R.color.black));
            tvSeven.setTextColor(getResources().getColor(R.color.black));
            //客户离线
            if (isOffLine) {
                lineType = "3";
                ivImage.setVisibility(View.VISIBLE);
                errType = "";
                titleName = "客户离线";
                // the list button then opens the customer-offline list, not an earlier tab's
                isTran = false;
                isLib = false;
                initMessage(true);
            } else if (isWarn) {
                lineType = "";
                errType = "3";
                ivImage.setVisibility(View.GONE);
                initMessage(true);
            } else if (isCus) {
                ivImage.setVisibility(View.VISIBLE);
                erpType = "";
                lineType = "1";
                errType = "";
                titleName = "24小时离线";
                initMessage(true);
            } else if (isOther) {
                ivImage.setVisibility(View.VISIBLE);
                erpType = "4";

                titleName = "特殊离线";
                lineType = "";
                errType = "";
                initMessage(true);
            }
        } else if (id == R.id.ll_pro_line) {
            custType = "";
            lie = "";
            otherType = "";
            tvOne.setTextColor(getResources().getColor(R.color.black));
            tvTwo.setTextColor(getResources().getColor(R.color.black));
            tvThere.setTextColor(getResources().getColor(R.color.black));
            tvFour.setTextColor(getResources().getColor(R.color.black));
            tvProLine.setTextColor(getResources().getColor(R.color.cor_se));
            tvSix.setTextColor(getResources().getColor(R.color.black));
            tvSeven.setTextColor(getResources().getColor(R.color.black));
            pageNO = 1;
            // Offline: lieType "3" with the list button hidden.
            if (isOffLine) {
                lineType = "";
                lieType = "3";
                errType = "";
                ivImage.setVisibility(View.GONE);
                initMessage(true);
            } else if (isWarn) {
                ivImage.setVisibility(View.VISIBLE);
                titleName = "24小时未开机";
                lineType = "";
                errType = "4";
                initMessage(true);
            } else if (isCus) {
                ivImage.setVisibility(View.VISIBLE);
                titleName = "1-5天离线";
                erpType = "";
                lineType = "2";
                errType = "";
                initMessage(true);
            } else if (isOther) {
                ivImage.setVisibility(View.VISIBLE);
                erpType = "3";

                lineType = "";
                titleName = "已捐赠";
                errType = "";
                state = "";
                initMessage(true);
            }
        } else if (id == R.id.ll_six) {
            tvOne.setTextColor(getResources().getColor(R.color.black));
            tvTwo.setTextColor(getResources().getColor(R.color.black));
            tvThere.setTextColor(getResources().getColor(R.color.black));
            tvFour.setTextColor(getResources().getColor(R.color.black));
            tvProLine.setTextColor(getResources().getColor(R.color.black));
            tvSix.setTextColor(getResources().getColor(R.color.cor_se));
            tvSeven.setTextColor(getResources().getColor(R.color.black));

            pageNO = 1;
            if (isOffLine) {
                lineType = "5";
                errType = "";
                ivImage.setVisibility(View.GONE);
                initMessage(true);
            } else if (isWarn) {
                ivImage.setVisibility(View.VISIBLE);
                titleName = "流量警告";
                lineType = "";
                errType = "5";
                initMessage(true);
            } else if (isCus) {
                ivImage.setVisibility(View.VISIBLE);
                erpType = "";
                lineType = "3";
                errType = "";
                titleName = "5-10天离线";
                initMessage(true);
            } else if (isOther) {
                ivImage.setVisibility(View.VISIBLE);
                erpType = "5";

                titleName = "海外离线";
                lineType = "";
                errType = "";
                initMessage(true);
            }
        } else if (id == R.id.ll_seven) {
            tvOne.setTextColor(getResources().getColor(R.color.black));
            tvTwo.setTextColor(getResources().getColor(R.color.black));
            tvThere.setTextColor(getResources().getColor(R.color.black));
            tvFour.setTextColor(getResources().getColor(R.color.black));
            tvProLine.setTextColor(getResources().getColor(R.color.black));
            tvSix.setTextColor(getResources().getColor(R.color.black));
            tvSeven.setTextColor(getResources().getColor(R.color.cor_se));
            pageNO = 1;

            ivImage.setVisibility(View.GONE);
            if (isOffLine) {
                lineType = "4";
                errType = "";
                initMessage(true);
            } else if (isWarn) {
                lineType = "";
                errType = "6";
                initMessage(true);
            } else if (isCus) {
                ivImage.setVisibility(View.VISIBLE);
                titleName = "1-5天离线";
                erpType = "";
                lineType = "2";
                errType = "";
                initMessage(true);
            }
        } else if (id == R.id.tv_active) {
            if (isOnLine) {
                erpStatus = "activate";
            } else {
                state = "1";
            }
            isActive = true;
            isUnActive = false;
            pageNO = 1;
            tvActive.setTextColor(getResources().getColor(R.color.cor_se));
            tvUnActive.setTextColor(getResources().getColor(R.color.black));
            initMessage(true);
        } else if (id == R.id.tv_un_active) {
            if (isOnLine) {
                erpStatus = "unActivate";
            } else {
                state = "0";
            }
            isActive = false;
            isUnActive = true;
            pageNO = 1;
            tvActive.setTextColor(getResources().getColor(R.color.black));
            tvUnActive.setTextColor(getResources().getColor(R.color.cor_se));
            initMessage(true);
        } else if (id == R.id.tv_proName) {
            tvAllName.setTextColor(getResources().getColor(R.color.cor_se));
            pageNO = 1;
            initMessage(true);
        } else if (id == R.id.iv_list) { //跳转列表页面
            Intent intent = new Intent(EquipmentListActivity.this, EquipOffWarnListActivity.class);
            intent.putStringArrayListExtra(EquipOffWarnListActivity.EQUIP_WARN_MAP_TYPE, mapTypes); //地图点点筛选类型

            // The branches are checked in this order and the first true flag wins. isLib comes
            // before every mode flag and isTran comes after all of them. Only the offline tabs
            // ll_two, ll_there and ll_four change isLib and isTran; the offline ll_four tab takes the
            // customer list.
            if (isLib) { //在库列表 -- 即是数据来源于设备离线的在库数据
                intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_ERPP_TYPE, "");
                intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_OFF_SCALE, "");
                intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_TITLE, "在库列表");
                intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_STATU, "0");
                intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_ERP_STATUS, "");
                intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_IS_ERR_TYPE, "");
                intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_LINE_TYPE, "");
                intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_IS_TYPE, "");
                intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_LIE_TYPE, lieType);
                intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_IS_LINE, true);

            } else if (isWarn) { //设备预警
                intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_ERPP_TYPE, "");
                intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_LIE_TYPE, "");
                intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_STATU, "");
                intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_IS_ERR_TYPE, errType);
                intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_TITLE, titleName);
                intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_IS_WARN, true);
                intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_IS_TYPE, "0");
                intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_LINE_TYPE, "");
                // For errType "2", offScale is passed, and IS_TYPE and STATU are put again as "";
                // because putExtra with an existing key replaces the value, IS_TYPE ends as ""
                // instead of "0".
                if (errType.equals("2")) {
                    intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_OFF_SCALE, offScale);
                    intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_IS_TYPE, "");
                    intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_STATU, "");
                } else {
                    intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_OFF_SCALE, "");
                }
            } else if (isAll) {
                intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_ERPP_TYPE, "");
                intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_LIE_TYPE, "");
                intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_OFF_SCALE, "");
                intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_TITLE, "设备列表");
                intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_STATU, "");
                intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_IS_ERR_TYPE, "");
                intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_IS_ALL, true);
                intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_LINE_TYPE, "");
                intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_IS_TYPE, "0");
            } else if (isCus || (isOffLine && !isTran)) { //客户/用户离线
                intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_ERPP_TYPE, "");
                intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_LIE_TYPE, "");
                intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_OFF_SCALE, "");
                intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_TITLE, titleName);
                intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_STATU, "");
                intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_ERP_STATUS, "");
                intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_IS_CUS, true);
                intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_LINE_TYPE, lineType);
                intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_IS_ERR_TYPE, "");
                intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_IS_TYPE, "");
            } else if (isOther) { //其他
                intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_LIE_TYPE, "");
                intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_OFF_SCALE, "");
                intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_TITLE, titleName);
                intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_STATU, "");
                intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_ERP_STATUS, "");
                intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_LINE_TYPE, "");
                intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_ERPP_TYPE, erpType);
                intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_IS_ERR_TYPE, "");
                intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_IS_OTHER, true);
                intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_IS_TYPE, "");
            } else if (isActive) { //激活
                if (isOnLine) {
                    intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_TITLE, "已激活列表");
                    intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_ERP_STATUS, "activate");
                    intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_IS_ACTIVE, true);
                } else {
                    intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_TITLE, "展厅在线列表");
                    intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_IS_HALL, true);
                    intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_IS_TYPE, "0");
                    intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_ERP_STATUS, "");
                }
                intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_STATU, "1");
                intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_ERPP_TYPE, "");
                intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_LIE_TYPE, "");
                intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_OFF_SCALE, "");
                intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_IS_ERR_TYPE, "");
                intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_LINE_TYPE, "");
                intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_IS_TYPE, "");
            } else if (isUnActive || isHall) { //未激活
                if (isOnLine) {
                    intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_TITLE, "未激活列表");
                    intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_STATU, "1");
                    intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_ERP_STATUS, "unActivate");
                    intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_IS_UN_ACTIVE, true);
                } else {
                    intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_TITLE, "展厅离线列表");
                    intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_STATU, "0");
                    intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_IS_TYPE, "0");
                    intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_ERP_STATUS, "");
                    intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_IS_HALL, true);
                }
                intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_ERPP_TYPE, "");
                intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_LIE_TYPE, "");
                intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_OFF_SCALE, "");
                intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_IS_ERR_TYPE, "");
                intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_IS_TYPE, "");
                intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_LINE_TYPE, "");
            } else if (isTran) { //在途列表
                intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_ERPP_TYPE, "");
                intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_OFF_SCALE, "");
                intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_TITLE, "在途列表");
                intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_STATU, "0");
                intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_ERP_STATUS, "");
                intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_IS_ERR_TYPE, "");
                intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_LINE_TYPE, "");
                intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_LIE_TYPE, lieType);
                intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_IS_TYPE, "");
                intent.putExtra(EquipOffWarnListActivity.EQUIP_WARN_IS_TRAN, true);
            }
            startActivity(intent);
        } else if (id == R.id.tv_equip_search) {
            if (searchBar.getText().isEmpty()) {
                pageNO = 1;
                initMessage(true);
            } else {
                loadData(state, offScale, searchBar.getText(), true, lineType, errType);
            }
        }
    }

    /**
     * Set only by the offline third tab, and cleared by the offline second and fourth tabs.
     */
    private boolean isLib; //是否是在库的数据（设备离线数据）
    /**
     * Set only by the offline second tab, and cleared by the offline third and fourth tabs.
     */
    private boolean isTran; //是否是在途的数据（设备离线数据）

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //读取二维码返回
        if (RESULT_OK == resultCode) {
            // Only a successful scan with a non-null "result" extra is used; other results are
            // ignored.
            if (REQUEST_SCAN == requestCode
                    && data.getStringExtra("result") != null) {
                String qrcode = data.getStringExtra("result");
                // The trimmed code is only placed in the search bar; the search runs when the user
                // taps the search button.
                searchBar.setText(qrcode.trim());
            }
        }
    }

    private void initProgressDialog() {
        // Non-cancelable both by touch and by back, so it stays up until a loadData callback hides
        // it.
        progressDialog = ProgressDialog.createDialog(this, null, false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity is destroyed so it does not stay attached to
        // a window that is being removed.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Temporary holder for the row being parsed in loadData; it is overwritten for each row.
     */
    private SearchEquipMentResult offLinePersonData;//当前解析的设备数据

    /**
     * end=true marks the last page: isFinish becomes false and load-more is ended. Otherwise
     * isFinish becomes true and load-more is re-enabled 500 ms later, which gives the appended
     * rows time to appear before another load can start.
     */
    private void loadMore(List<SearchEquipMentResult> data, boolean end) {
        if (end) {
            isFinish = false;
            mAdapter.loadMoreEnd(true);
        } else {
            isFinish = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAdapter.setEnableLoadMore(true);
                    mAdapter.loadMoreComplete();
                }
            }, 500);
        }
        // An empty page adds nothing, but the list is still redrawn so that the adapter's empty
        // view can show.
        if (!data.isEmpty()) {
            mAdapter.addData(data);
        }
        mAdapter.notifyDataSetChanged();
    }

    private TitleBar titleBar;
}
