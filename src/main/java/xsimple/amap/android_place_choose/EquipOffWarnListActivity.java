/*
 * Shows server-side equipment counts grouped by company or by responsible person, filtered by
 * options the caller puts in the launch intent. init reads those extras, may request the tab
 * totals through loadNum, and then initMessage builds a fresh adapter and asks loadData for the
 * first page. loadData parses each response into newDatas and hands it to loadMore, which appends
 * the rows and, through pageNO and isFinish, decides whether the load-more listener fetches
 * another page. Switching a tab or pressing search resets pageNO to 1 and runs initMessage again,
 * and tapping a row opens EquipmentListActivity for that company or person.
 */
package xsimple.amap.android_place_choose;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvono.xsimple.SearchBar;
import com.solsavan.ConfigUtil;
import com.solsavan.R;
import com.solsavan.engine.LogicEngine;
import com.solsavan.entity.EquipMentWarnEntity;
import com.solsavan.entity.EquipMentWarnNumEntity;
import com.solsavan.entity.SearchEquipMentWarnResult;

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
import retrofit2.Response;

/**
 * 异常设备列表
 */
public class EquipOffWarnListActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar titleBar;
    private SearchBar searchBar;
    private RecyclerView mRecycle;
    private TextView tvOne, tvTwo, tvThere, tvSearch;
    /**
     * Set by loadMore: true after a full page arrived, so another page may exist, and false once a
     * short page ended the list. The load-more listener requests a further page only while it is
     * true.
     */
    private boolean isFinish = false;
    /**
     * One-based page number sent with each request. It advances only when a full page of pageSize
     * rows arrives, so it stays 1 until the first page shows that more may follow.
     */
    private int pageNO = 1;
    private int pageSize = 20;
    /**
     * Rows shown by the adapter. Item clicks index into this list by position, and
     * initMessage(true) empties it before a reload.
     */
    private List<SearchEquipMentWarnResult> datas = new ArrayList<>();
    /**
     * Scratch list reused by every list response: it is cleared, filled with the parsed rows, then
     * handed to loadMore to append.
     */
    private List<SearchEquipMentWarnResult> newDatas = new ArrayList<>();
    private LinearLayout llOne, llTwo, llThere, llAll;

    private HisClockAdapter mAdapter;
    private ProgressDialog progressDialog;

    /**
     * status comes from the intent and is sent as the first request field. It also picks the hall
     * titles and is forwarded to the detail screen.
     */
    private String title, status = "";
    /**
     * Intent extra keys. Callers set them when starting this activity, and init reads each one
     * back.
     */
    public static String EQUIP_WARN_TITLE = "equip_warn_title";
    public static String EQUIP_WARN_STATU = "equip_warn_statu";
    public static String EQUIP_WARN_IS_WARN = "equip_warn_is_warn";
    public static String EQUIP_WARN_IS_LINE = "equip_warn_is_line";
    public static String EQUIP_WARN_IS_ALL = "equip_warn_is_all";
    public static String EQUIP_WARN_IS_ACTIVE = "equip_warn_active";//已激活设备
    public static String EQUIP_WARN_IS_UN_ACTIVE = "equip_warn_un_active";//未激活设备
    public static String EQUIP_WARN_IS_CUS = "equip_warn_is_cus";
    public static String EQUIP_WARN_IS_ERR_TYPE = "equip_warn_err_type";
    public static String EQUIP_WARN_LINE_TYPE = "equip_warn_line_type";
    public static String EQUIP_WARN_LIE_TYPE = "equip_warn_lie_type";
    public static String EQUIP_WARN_IS_HALL = "equip_warn_hall";
    public static String EQUIP_WARN_ERP_STATUS = "equip_warn_erp_status";
    public static String EQUIP_WARN_OFF_SCALE = "equip_warn_off_scale";
    public static String EQUIP_WARN_OTHER_TYPE = "equip_warn_other_type";
    public static String EQUIP_WARN_IS_OTHER = "equip_warn_is_other";
    public static String EQUIP_WARN_MAP_TYPE = "equip_warn_map_type";

    /**
     * Launch flags read in init. The row click checks them in a fixed order and uses only the
     * first one that is true.
     */
    private boolean isWarn, isOffLine, isAll, isActive, isCus, isHall, isTran, isUnActive,isOther;

    private SearchEquipMentWarnResult offLinePersonData;
    /**
     * init replaces type with the intent value and may then clear it or force it to "1".
     * ascriptionType follows the selected tab, and the third tab sets it to "2".
     */
    private String type = "0", ascriptionType = "0";//"0":按公司，"1":按责任人
    public static String EQUIP_WARN_IS_TYPE = "equip_warn_type";
    public static String EQUIP_WARN_ERPP_TYPE = "equip_warn_erp_type";
    public static String EQUIP_WARN_IS_TRAN = "equip_warn_is_tran";
    private String errType = "";
    private String erpStatus = "";
    private String hallType = "";
    private String lineType = "";
    private String offscale = "";
    private String lieType = "";
    private String erpType = "";
    /**
     * Map filter values sent with every list request and forwarded on row click. init replaces a
     * missing extra with an empty list, so neither use sees null.
     */
    ArrayList<String> mapTypes = new ArrayList<>();


    @Override
    protected void initContentView() {
        // Inflates the layout and looks up the views that init, the requests and the click handler
        // use later.
        setContentView(R.layout.activity_equip_off_warn_list);
        initView();
        initProgressDialog();
        titleBar = findViewById(R.id.title);
        searchBar = findViewById(R.id.search_bar);
        tvSearch = findViewById(R.id.tv_equip_search);
        tvSearch.setOnClickListener(this);
        // The default hint matches the company tab, which is the one selected at start.
        searchBar.setHint("搜索公司名称");
        mRecycle = findViewById(R.id.rv_clock_data);

    }


    /**
     * Finds the three grouping tabs and routes their clicks to onClick. llAll is the container
     * that init and loadNum show or hide as a whole.
     */
    private void initView() {
        tvOne = findViewById(R.id.tv_one);
        tvTwo = findViewById(R.id.tv_two);
        tvThere = findViewById(R.id.tv_there);
        llOne = findViewById(R.id.ll_one);
        llTwo = findViewById(R.id.ll_two);
        llThere = findViewById(R.id.ll_there);
        llAll = findViewById(R.id.ll_all);
        llOne.setOnClickListener(this);
        llTwo.setOnClickListener(this);
        llThere.setOnClickListener(this);

    }


    public void startMe() {

    }

    @Override
    protected void init() {
        // String extras that the caller omits come back null. Only erpStatus and mapTypes get
        // defaults below.
        title = getIntent().getStringExtra(EQUIP_WARN_TITLE);
        status = getIntent().getStringExtra(EQUIP_WARN_STATU);
        isWarn = getIntent().getBooleanExtra(EQUIP_WARN_IS_WARN, false);
        isOffLine = getIntent().getBooleanExtra(EQUIP_WARN_IS_LINE, false);
        isAll = getIntent().getBooleanExtra(EQUIP_WARN_IS_ALL, false);
        isCus = getIntent().getBooleanExtra(EQUIP_WARN_IS_CUS, false);
        isActive = getIntent().getBooleanExtra(EQUIP_WARN_IS_ACTIVE, false);
        isUnActive = getIntent().getBooleanExtra(EQUIP_WARN_IS_UN_ACTIVE, false);
        isHall = getIntent().getBooleanExtra(EQUIP_WARN_IS_HALL, false);
        erpStatus = getIntent().getStringExtra(EQUIP_WARN_ERP_STATUS);
        errType = getIntent().getStringExtra(EQUIP_WARN_IS_ERR_TYPE);
        lineType = getIntent().getStringExtra(EQUIP_WARN_LINE_TYPE);
        lieType = getIntent().getStringExtra(EQUIP_WARN_LIE_TYPE);
        type = getIntent().getStringExtra(EQUIP_WARN_IS_TYPE);
        isTran = getIntent().getBooleanExtra(EQUIP_WARN_IS_TRAN, false);
        offscale = getIntent().getStringExtra(EQUIP_WARN_OFF_SCALE);
        erpType = getIntent().getStringExtra(EQUIP_WARN_ERPP_TYPE);
        isOther = getIntent().getBooleanExtra(EQUIP_WARN_IS_OTHER, false);
        mapTypes = getIntent().getStringArrayListExtra(EQUIP_WARN_MAP_TYPE);
        if (mapTypes == null) {
            mapTypes = new ArrayList<>();
        }
        // Hall mode is sent as hallType "1". Otherwise hallType stays "" from its field
        // initialiser.
        if (isHall) {
            hallType = "1";
        }
        if (erpStatus == null) {
            erpStatus = "";
        }
        titleBar.setTitle(title);
        // Highlights the first tab to match the starting ascriptionType "0".
        tvOne.setTextColor(getResources().getColor(R.color.cor_se));
        // The tab row is shown only for warning or custom lists whose offscale is not "1".
        // offscale must be present in the intent whenever isWarn or isCus is true, because equals
        // is called on it. With offscale "1", the row keeps its layout visibility.
        if (isWarn || isCus) {
            if (offscale.equals("1")) {

            } else {
                llAll.setVisibility(View.VISIBLE);
            }
        } else {
            llAll.setVisibility(View.GONE);
        }
        // Chooses the type for the list request. Offline and all-equipment lists send "". A
        // warning list outside offscale "1" mode sends "1" and loads the tab totals. A custom list
        // loads totals with type "0", while type keeps its intent value.
        if (isOffLine || isAll) {
            type = "";
        } else {
            if (isWarn) {
                if (offscale.equals("1")) {

                } else {
                    type = "1";
                    loadNum(status, type);
                }
            } else if (isCus) {
                loadNum(status, "0");
            }
        }
        // First load. Passing false keeps datas, which is still empty at this point.
        initMessage(false);
    }

    /**
     * Builds the request body from the arguments, the current filter fields and pageNO, then posts
     * it. Each failure path hides the dialog and marks load-more as failed: an HTTP error, a code
     * other than "200", or unparsable JSON.
     */
    private void loadData(String hallStatus, String type, String ascriptionType, String keyWord) {
        progressDialog.show();
        EquipMentWarnEntity entity = new EquipMentWarnEntity(hallStatus, type, pageNO, pageSize, ascriptionType,
                errType, erpStatus, lineType, "", lieType, erpType, keyWord, hallType, mapTypes);
        Call<String> data = LogicEngine.getInstance().getNoLoginMxmClient(this).getEquipMentWarnData(ConfigUtil.getProtalHost()
                + "/procenter/api/v1/procenter/equipment/getSeroffLineCountList", entity);
        data.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    try {
                        // The body is parsed as JSON. The code is compared as a string, so a
                        // numeric 200 in the JSON still matches, because optString converts it.
                        JSONObject obj = new JSONObject(response.body().toString());
                        if (obj.optString("code").equals("200")) {
                            if (newDatas.size() > 0) {
                                newDatas.clear();
                            }
                            // A missing data array yields zero rows, which loadMore treats as the
                            // last page.
                            JSONArray array = obj.optJSONArray("data");
                            for (int i = 0; array != null && i < array.length(); i++) {
                                JSONObject object = array.optJSONObject(i);
                                // Each field defaults to "" when absent and is trimmed. The count
                                // field is stored in the robotNum slot, which the adapter shows in
                                // the third column.
                                String productName = object.optString("proName", "").trim();
                                String orgName = object.optString("orgName", "").trim();
                                String robotNum = object.optString("count", "").trim();
                                String orgId = object.optString("orgId", "").trim();
                                String person = object.optString("person", "").trim();
                                String userName = object.optString("userName", "").trim();
                                offLinePersonData = new SearchEquipMentWarnResult(
                                        robotNum, productName, orgName, orgId,userName, person);
                                newDatas.add(offLinePersonData);
                            }
                            progressDialog.hide();
                            if(newDatas.size()<0) {
                                loadMore(newDatas,true);
                                return;
                            }
                            // The page-size check decides whether more pages may exist. With
                            // pageSize 20, a page of 20 rows moves pageNO from 1 to 2 and keeps
                            // load-more open. A page of 7 rows leaves pageNO unchanged and ends
                            // the list.
                            if (newDatas.size() < pageSize) {
                                loadMore(newDatas,true);
                            } else {
                                pageNO++;
                                loadMore(newDatas,false);
                            }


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
                // On a network failure the dialog is hidden and load-more is marked as failed.
                progressDialog.hide();
                mAdapter.loadMoreFail();
            }
        });
    }

    /**
     * Fetches the totals for the two tab labels. Only a "200" response with a data object changes
     * the view. Other codes, bad JSON and network failures leave the labels as they were.
     */
    private void loadNum(String hallStatus, String type) {
        EquipMentWarnNumEntity entity = new EquipMentWarnNumEntity(hallStatus, type, errType, lineType, erpStatus);
        Call<String> data = LogicEngine.getInstance().getNoLoginMxmClient(this).getEquipMentWarnNumData(ConfigUtil.getProtalHost()
                + "/procenter/api/v1/procenter/equipment/getoffLineCount", entity);
        data.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject obj = new JSONObject(response.body().toString());
                        if (obj.optString("code").equals("200")) {
                            JSONObject jsonObject = obj.optJSONObject("data");
                            if (jsonObject != null) {
                                int proNumber = jsonObject.optInt("proNumber");
                                int orgNumber = jsonObject.optInt("orgNumber");
                                // Custom lists show bare labels, and the others append the totals.
                                // For example, orgNumber 12 and proNumber 5 give "按公司(12)" and
                                // "按责任人(5)". A missing number reads as 0 through optInt.
                                if (isCus) {
                                    tvOne.setText("按公司");
                                    tvTwo.setText("按责任人");
                                } else {
                                    tvOne.setText("按公司" + "(" + orgNumber + ")");
                                    tvTwo.setText("按责任人" + "(" + proNumber + ")");
                                }

                            } else {
                                // Without a data object, the whole tab row is hidden.
                                llAll.setVisibility(View.GONE);
                            }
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

    /**
     * Rebuilds the list starting from the current pageNO, so callers set it to 1 first. Passing
     * true clears datas so rows from the previous tab or search do not remain. A new adapter is
     * created on each call, so the listeners below are registered again on it.
     */
    private void initMessage(boolean is) {
        if (is) {
            datas.clear();
        }
        mAdapter = new HisClockAdapter(getContext(), datas);
        LinearLayoutManager layoutManager = new LinearLayoutManager(EquipOffWarnListActivity.this);
        // Shown by the adapter while it holds no rows, for example after a page with zero rows.
        View noHistoryView = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_view, null);
        mAdapter.setEmptyView(noHistoryView);

        mRecycle.setLayoutManager(layoutManager);
        mRecycle.setAdapter(mAdapter);
        // The request is asynchronous, so its callback runs after this method has attached the
        // listeners below.
        loadData(status, type, ascriptionType, searchBar.getText().trim());
        /**监听数据加载*/
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // If pageNO is still 1, the first page was short, so load-more ends instead of
                // requesting more. Otherwise a page is fetched only while isFinish is true.
                if (pageNO == 1) {
                    mAdapter.loadMoreComplete();
                    mAdapter.loadMoreEnd(true);
                } else {
                    if (isFinish) {
                        loadData(status, type, ascriptionType, searchBar.getText().trim());
                    } else {
                        mAdapter.loadMoreEnd(true);
                    }
                }
            }
        }, mRecycle);
        // Keeps the load-more footer hidden when the rows do not fill the screen.
        mAdapter.disableLoadMoreIfNotFullPage();// 不够一页不显示

        /**设置Item 的点击事件*/
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the detail list for the tapped row, passing its orgId and person so that
                // screen can narrow to that company or responsible person.
                Intent intent = new Intent(EquipOffWarnListActivity.this, EquipmentListActivity.class);
                intent.putExtra(EquipmentListActivity.EQUIP_ORG_ID, datas.get(position).getOrgId());
                intent.putExtra(EquipmentListActivity.EQUIP_ERROR_LIST, true);
                intent.putExtra(EquipmentListActivity.EQUIP_PERSON, datas.get(position).getPerson());
                // Only the first true flag in this chain sets the state, error type and title
                // extras. If none is true, only the shared extras below are added.
                if (isOffLine) {
                    intent.putExtra(EquipmentListActivity.STATE_EQUIP, "0");
                    intent.putExtra(EquipmentListActivity.EQUIP_ERROR_LINE_TYPE, "");
                    intent.putExtra(EquipmentListActivity.EQUIP_ERROR_LIE_TYPE, lieType);
                    intent.putExtra("title", "在库设备归属列表");
                } else if (isTran) {
                    intent.putExtra(EquipmentListActivity.STATE_EQUIP, "0");
                    intent.putExtra(EquipmentListActivity.EQUIP_ERROR_LINE_TYPE, "");
                    intent.putExtra(EquipmentListActivity.EQUIP_ERROR_LIE_TYPE, lieType);
                    intent.putExtra("title", "在途设备归属列表");
                } else if (isWarn) {
                    intent.putExtra(EquipmentListActivity.EQUIP_ERROR_TYPE, errType);
                    intent.putExtra(EquipmentListActivity.STATE_EQUIP, "");
                    intent.putExtra("title", "警告设备归属列表");
                } else if (isAll) {
                    intent.putExtra(EquipmentListActivity.EQUIP_ERROR_TYPE, "");
                    intent.putExtra(EquipmentListActivity.STATE_EQUIP, "");
                    intent.putExtra("title", "设备列表");
                } else if (isOther) {
                    intent.putExtra(EquipmentListActivity.EQUIP_ERROR_TYPE, "");
                    intent.putExtra(EquipmentListActivity.STATE_EQUIP, "");
                    intent.putExtra(EquipmentListActivity.STATE_EQUIP, "");
                    intent.putExtra(EquipmentListActivity.EQUIP_ERROR_ERPP_TYPE, erpType);
                    intent.putExtra("title", title);
                } else if (isActive) {//已激活设备
                    intent.putExtra(EquipmentListActivity.EQUIP_ERROR_TYPE, "");
                    intent.putExtra(EquipmentListActivity.STATE_EQUIP, "1");
                    intent.putExtra(EquipmentListActivity.EQUIP_ERROR_ERP_TYPE, "activate");
                    intent.putExtra("title", "已激活列表");
                } else if (isUnActive) {//未激活设备
                    intent.putExtra(EquipmentListActivity.EQUIP_ERROR_TYPE, "");
                    intent.putExtra(EquipmentListActivity.STATE_EQUIP, "1");
                    intent.putExtra(EquipmentListActivity.EQUIP_ERROR_ERP_TYPE, "unActivate");
                    intent.putExtra("title", "未激活列表");
                } else if (isHall) {
                    intent.putExtra(EquipmentListActivity.EQUIP_ERROR_TYPE, "");
                    intent.putExtra(EquipmentListActivity.EQUIP_ERROR_TYPE, "");
                    intent.putExtra(EquipmentListActivity.STATE_EQUIP, status);
                    intent.putExtra(EquipmentListActivity.EQUIP_ERROR_ERP_TYPE, "");
                    intent.putExtra(EquipmentListActivity.EQUIP_ERROR_HALL_TYPE, "1");
                    if (status.equals("1")) {
                        intent.putExtra("title", "展厅在线列表");
                    } else {
                        intent.putExtra("title", "展厅离线列表");
                    }
                } else if (isCus) {
                    intent.putExtra(EquipmentListActivity.EQUIP_ERROR_TYPE, "");
                    intent.putExtra(EquipmentListActivity.EQUIP_ERROR_LINE_TYPE, lineType);
                    intent.putExtra(EquipmentListActivity.STATE_EQUIP, "0");
                    intent.putExtra(EquipmentListActivity.EQUIP_ERROR_ERP_TYPE, "");
                    intent.putExtra("title", title);
                }
                // Shared extras for every branch: the map filters, status, and the labels for the
                // product filter tabs on the detail screen.
                intent.putExtra(EquipmentListActivity.EQUIP_PRO_MAP_TYPE, mapTypes);
                intent.putExtra(EquipmentListActivity.EQUIP_PRO_ERROR_TYPE, status);
                intent.putExtra(EquipmentListActivity.EQUIP_ONE_STR, "全部");
                intent.putExtra(EquipmentListActivity.EQUIP_TWO_STR, "欢欢机器人");
                intent.putExtra(EquipmentListActivity.EQUIP_There_STR, "乐乐机器人");
                intent.putExtra(EquipmentListActivity.EQUIP_Four_STR, "消毒机器人");
                intent.putExtra(EquipmentListActivity.EQUIP_WARN_LINK, "配送机器人");
                intent.putExtra(EquipmentListActivity.EQUIP_WARN_TRAFFIC, "智能测温机器人");
                startActivity(intent);
            }
        });
    }

    /**
     * 开启加载
     */
    private void loadMore(List<SearchEquipMentWarnResult> listData, boolean is) {
        //判断是否加载完成
        if (is) {
            // A short page means the list is complete, so load-more stops and the listener will
            // not fetch again.
            isFinish = false;
            mAdapter.loadMoreEnd(true);
        } else {
            // A full page means more may exist. Load-more is re-enabled and completed after 500 ms
            // through a Handler on the calling thread's looper.
            isFinish = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAdapter.setEnableLoadMore(true);
                    mAdapter.loadMoreComplete();
                }
            }, 500);
        }
        // An empty page adds nothing, but the notify below still refreshes, so the empty view can
        // appear.
        if (!listData.isEmpty()) {
            mAdapter.addData(listData);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Binds each row: company name, product name, device count, and the user name when one exists.
     */
    class HisClockAdapter extends BaseQuickAdapter<SearchEquipMentWarnResult, BaseViewHolder> {

        private HisClockAdapter(Context context, @Nullable List<SearchEquipMentWarnResult> data) {
            super(R.layout.equipment_warn_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, SearchEquipMentWarnResult item) {
            // A literal "null" string counts as no value. For the first three fields the text is
            // cleared when there is no value.
            if (!TextUtils.isEmpty(item.getOrgName()) && !item.getOrgName().equals("null")) {
                helper.setText(R.id.tv_serial_name, item.getOrgName());
            } else {
                helper.setText(R.id.tv_serial_name, "");
            }
            if (!TextUtils.isEmpty(item.getProductName()) && !item.getProductName().equals("null")) {
                helper.setText(R.id.tv_product, item.getProductName());
            } else {
                helper.setText(R.id.tv_product, "");
            }
            if (!TextUtils.isEmpty(item.getRobotNum()) && !item.getRobotNum().equals("null")) {
                helper.setText(R.id.tv_company, item.getRobotNum());
            } else {
                helper.setText(R.id.tv_company, "");
            }
            // Unlike the first three fields, the user name view is hidden rather than cleared. It
            // is shown again when a recycled row gets a value.
            if (!TextUtils.isEmpty(item.getUserName()) && !item.getUserName().equals("null")) {
                helper.setText(R.id.tv_use_name, item.getUserName());
                helper.setVisible(R.id.tv_use_name, true);
            } else {
                helper.setVisible(R.id.tv_use_name, false);
            }
        }
    }


    /**
     * Each tab sets ascriptionType to "0", "1" or "2", moves the highlight and reloads from page
     * 1, and the first two tabs also change the search hint. Search reloads from page 1 with the
     * current text in either branch.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_one) {
            searchBar.setHint("搜索公司名称");
            ascriptionType = "0";
            tvOne.setTextColor(getResources().getColor(R.color.cor_se));
            tvTwo.setTextColor(getResources().getColor(R.color.black));
            tvThere.setTextColor(getResources().getColor(R.color.black));
            pageNO = 1;
            initMessage(true);
        } else if (id == R.id.ll_two) {
            searchBar.setHint("搜索责任人");
            ascriptionType = "1";
            pageNO = 1;
            tvOne.setTextColor(getResources().getColor(R.color.black));
            tvTwo.setTextColor(getResources().getColor(R.color.cor_se));
            tvThere.setTextColor(getResources().getColor(R.color.black));
            initMessage(true);
        } else if (id == R.id.ll_there) {
            // The third tab leaves the hint set by whichever tab was selected before.
            ascriptionType = "2";
            pageNO = 1;
            tvOne.setTextColor(getResources().getColor(R.color.black));
            tvTwo.setTextColor(getResources().getColor(R.color.black));
            tvThere.setTextColor(getResources().getColor(R.color.cor_se));
            initMessage(true);
        } else if (id == R.id.tv_equip_search) {
            if (searchBar.getText().isEmpty()) {
                pageNO = 1;
                initMessage(true);
            } else {
                pageNO = 1;
                initMessage(true);
            }
        }
    }

    /**
     * The user cannot cancel the dialog, so it stays up until a loadData callback hides it.
     */
    private void initProgressDialog() {
        progressDialog = ProgressDialog.createDialog(EquipOffWarnListActivity.this, null, false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity is destroyed so that it does not stay
        // attached to a finished window.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
