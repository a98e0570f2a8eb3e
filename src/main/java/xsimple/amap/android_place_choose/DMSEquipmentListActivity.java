/*
 * Shows a paged list of equipment filtered by a type and status pair, with a search bar, a scan
 * button and optional tab rows, and hands a picked device back to the caller. init reads an
 * EquipTitleEntity from the launching intent and, by its type, either loads the list at once,
 * shows two hall buttons, or builds a horizontal tab row whose first entry drives the first load.
 * Each fresh load goes through initMessage, which resets paging and calls loadData. Later pages
 * come from the load-more listener calling loadData again. loadData posts the request, and
 * loadMore appends the page and sets the isFinish flag that the listener reads. Tapping a row
 * either opens a CRM web page or returns the row as a MxmEquipDataResult with RESULT_OK and
 * finishes.
 */
package xsimple.amap.android_place_choose;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvono.xsimple.SearchBar;
import com.solsavan.ConfigUtil;
import com.solsavan.R;
import com.solsavan.controller.callback.ErrorResult;
import com.solsavan.controller.callback.XCallback;
import com.solsavan.engine.LogicEngine;
import com.solsavan.entity.EquipMentListEntity;
import com.solsavan.entity.MxmEquipDataResult;
import com.solsavan.entity.SearchEquipMentResult;

import cor.com.module.ui.activity.BaseActivity;
import cor.com.module.views.TitleBar;
import cor.com.module.widget.ProgressDialog;
import cor.com.module.widget.recycleview.adapter.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import xsimple.amap.android_place_choose.adapter.DMSEquipListAdapter;
import xsimple.amap.android_place_choose.adapter.DMSEquipListTitleAdapter;
import xsimple.amap.android_place_choose.entity.EquipTitleEntity;

public class DMSEquipmentListActivity extends BaseActivity {

    /**
     * Key for the EquipTitleEntity that init reads and dereferences with no null check, so the
     * launching intent must always carry it.
     */
    public static final String EXTRA_MXMEQUIP_RESULT = "mxm_equip_list_result";
    /**
     * When true, init skips the tab row, hides the list icon on that path, and every row tap opens
     * the web page instead of returning a result.
     */
    public static final String EXTRA_MXM_EQUIP_IS_ORG = "equip_is_org";

    @BindView(R.id.rv_title_name)
    RecyclerView mRecyclerView;
    @BindView(R.id.rv_clock_data)
    RecyclerView mList;
    @BindView(R.id.equip_search)
    SearchBar mSearchBar;
    @BindView(R.id.tv_hall_line)
    TextView tvHallLine;
    @BindView(R.id.tv_hall_offline)
    TextView tvHallOffline;
    @BindView(R.id.ll_hall)
    LinearLayout llHall;
    @BindView(R.id.iv_list)
    ImageView img;
    @BindView(R.id.title)
    TitleBar titleBar;


    /**
     * Request code sent with the scan intent and matched again in onActivityResult.
     */
    public final int REQUEST_SCAN = 0x9999;
    private DMSEquipListTitleAdapter productNameAdapter;
    private List<EquipTitleEntity> mData;
    private DMSEquipListAdapter mAdapter;
    private ProgressDialog progressDialog;

    /**
     * Backing list handed to mAdapter in initList and cleared by initMessage on refresh, so init
     * must create it before initList runs.
     */
    private List<SearchEquipMentResult> mLists;
    /**
     * Scratch list reused by each successful response: cleared, refilled from the response, then
     * passed to loadMore.
     */
    private List<SearchEquipMentResult> newDatas = new ArrayList<>();
    /**
     * One-based page number sent with each request; reset to 1 on refresh and advanced only when a
     * full page of pageSize rows arrives.
     */
    private int pageNO = 1;
    private final int pageSize = 20;
    private String orgId = "";
    private String personId = "";
    /**
     * type and status hold the current filter; the tabs and hall buttons set them, and the search
     * button reloads with them.
     */
    private String type = "0";
    private String status = "0";

    /**
     * Set to true by loadMore after a full page, when more rows may follow, and to false
     * otherwise; the load-more listener fetches again only while it is true.
     */
    private boolean isFinish = false;
    private boolean isOrg = false;
    /**
     * Title given to a freshly built titleEntity on the type 5 screen; each hall button switches
     * it.
     */
    private String titleName = "展厅在线";
    /**
     * Entity from the launching intent; its type picks the screen layout in init and also steers
     * the row tap and list icon branches.
     */
    private EquipTitleEntity resultNum;
    /**
     * Entity handed to DMSEquipOrgListActivity when the list icon is tapped.
     */
    private EquipTitleEntity titleEntity;
    private SearchEquipMentResult searchEquipMentResult;

    @OnClick({R.id.tv_equip_search, R.id.iv_scan, R.id.tv_hall_line, R.id.tv_hall_offline, R.id.iv_list})
    public void onClick(View view) {
        // Receives clicks from the five views wired in the binding class; every branch except scan
        // and the list icon changes the filter and reloads from page 1.
        int id = view.getId();
        if (id == R.id.tv_equip_search) {
            // Reloads page 1 with the current filter; loadData takes the keyword from the search
            // bar text.
            initMessage(true, type, status);
        } else if (id == R.id.iv_scan) {
            Intent intent = new Intent();
            // Implicit intent whose action is the package name plus a fixed suffix; the scanned
            // text comes back through onActivityResult under REQUEST_SCAN.
            intent.setAction(this.getPackageName() + ".com" +
                    ".selvono.access.zxing.activity.CaptureActivity");
            intent.putExtra("scan_protocol", "1");
            startActivityForResult(intent, REQUEST_SCAN);
        } else if (id == R.id.tv_hall_line) {
            // The two hall buttons act as tabs: the chosen one is coloured, the other turns black,
            // and both use type 5 with their own status.
            tvHallLine.setTextColor(getResources().getColor(R.color.cor_se));
            tvHallOffline.setTextColor(getResources().getColor(R.color.black));
            titleName = "展厅在线";
            type = "5";
            status = "18";
            initMessage(true, type, status);
        } else if (id == R.id.tv_hall_offline) {
            tvHallLine.setTextColor(getResources().getColor(R.color.black));
            tvHallOffline.setTextColor(getResources().getColor(R.color.cor_se));
            titleName = "展厅离线";
            type = "5";
            status = "19";
            initMessage(true, type, status);
        } else if (id == R.id.iv_list) {
            // Built from resultNum on the first tap and reused after that, except on the type 5
            // screen, where it is rebuilt on each tap to follow the hall tab. A title-tab tap
            // replaces it with that tab's entity.
            if (titleEntity == null || 5 == resultNum.getType()) {
                titleEntity = new EquipTitleEntity();
                titleEntity.setType(resultNum.getType());
                titleEntity.setStatus(status);
                // Types 1 and 0 get a fixed title and status; any other type takes titleName and
                // the current status.
                if (resultNum.getType() == 1) {
                    titleEntity.setTitle("激活");
                    titleEntity.setStatus("1");
                } else if (resultNum.getType() == 0) {
                    titleEntity.setTitle("设备列表");
                    titleEntity.setStatus("0");
                } else {
                    titleEntity.setTitle(titleName);
                    titleEntity.setStatus(status);
                }
            }
            DMSEquipOrgListActivity.startMe(this, titleEntity);
        }
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_dms_equip_list);

        mSearchBar.setTxt("搜索设备序列号/产品名称/地址");
    }

    @Override
    protected void init() {
        // Order matters: the dialog and mLists must exist before initList builds mAdapter, and
        // mAdapter must exist before any initMessage call below.
        initProgressDialog();
        mLists = new ArrayList<>();
        initList();

        resultNum = (EquipTitleEntity) getIntent().getSerializableExtra(EXTRA_MXMEQUIP_RESULT);
        isOrg = getIntent().getBooleanExtra(EXTRA_MXM_EQUIP_IS_ORG, false);
        personId = resultNum.getUserId();
        orgId = resultNum.getOrgId();
        // Missing user and org ids become empty strings, which are then sent in every request
        // entity.
        if (personId == null) {
            personId = "";
        }
        if (orgId == null) {
            orgId = "";
        }
        titleBar.setTitle(resultNum.getTitle());
        // Types 0 and 5 skip the tab row and load at once; type 5 shows both hall buttons with
        // their counts and starts on status "18", the same filter as the first hall button.
        if (0 == resultNum.getType()) {
            img.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            initMessage(true, "" + resultNum.getType(), "0");
        } else if (5 == resultNum.getType()) {
            mRecyclerView.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
            llHall.setVisibility(View.VISIBLE);
            tvHallLine.setText("展厅在线（" + resultNum.getHallTypeOnNumber() + "）");
            tvHallOffline.setText("展厅离线（" + resultNum.getHallTypeOffNumber() + "）");
            type = "5";
            status = "18";
            initMessage(true, type, status);
        } else {
            // Only type 1 reveals the list icon here; for other types it keeps the visibility it
            // already had.
            if (1 == resultNum.getType()) {
                img.setVisibility(View.VISIBLE);
            }
            mData = new ArrayList<>();
            initTitle();
        }
    }

    private void initTitle() {
        // With isOrg the tab row stays hidden and the list loads with the entity's own type and
        // status.
        if (isOrg) {
            img.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            type = "" + resultNum.getType();
            status = resultNum.getStatus();
            initMessage(true, type, status);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            // Replaces the empty list made in init with the tab entries built from resultNum.
            mData = EquipUtils.initTitle(resultNum);
            initRecycle();
        }
    }

    private void initRecycle() {
        productNameAdapter = new DMSEquipListTitleAdapter(this, mData);
        LinearLayoutManager manager = new LinearLayoutManager(DMSEquipmentListActivity.this);
        // 设置布局管理器
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(manager);
        // 为RecyclerView绑定适配器
        mRecyclerView.setAdapter(productNameAdapter);

        // An empty tab list starts no load, so the list stays empty until the user searches.
        if (mData.size() > 0) {
            type = "" + mData.get(0).getType();
            status = mData.get(0).getStatus();
            initMessage(true, type, status);
        }

        productNameAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The tapped tab becomes the entity the list icon opens, and its type and status
                // become the filter.
                titleEntity = mData.get(position);
                productNameAdapter.getIndex(position);
                productNameAdapter.notifyDataSetChanged();
                // && binds tighter than ||, so the icon is hidden when isOrg holds or when the
                // tab's type is not 0 and its status is "0"; e.g. type 1 with status "0" hides it,
                // and type 0 shows it unless isOrg.
                if (0 != mData.get(position).getType() && mData.get(position).getStatus().equals("0") || isOrg) {
                    img.setVisibility(View.GONE);
                } else {
                    img.setVisibility(View.VISIBLE);
                }
                type = mData.get(position).getType() + "";
                status = mData.get(position).getStatus();
                initMessage(true, mData.get(position).getType() + "", mData.get(position).getStatus());
            }
        });
    }

    private void initList() {
        mAdapter = new DMSEquipListAdapter(this, mLists);
        LinearLayoutManager manager = new LinearLayoutManager(DMSEquipmentListActivity.this);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_view, null);
        // The adapter shows this view whenever it has no rows.
        mAdapter.setEmptyView(view);
        // 为RecyclerView设置布局管理器
        mList.setLayoutManager(manager);
        // 为RecyclerView绑定适配器
        mList.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Type 6 screens, isOrg, or latError "1" or "17" open the CRM device page;
                // otherwise any other latError or an empty or "null" coordinate opens it too. Only
                // latError "0" with both coordinates present reaches the last branch. The "null"
                // text arises because onSuccess builds each field with "" + value.
                if (resultNum.getType() == 6 ||
                        mLists.get(position).getLatError().equals("1") ||
                        isOrg ||
                        mLists.get(position).getLatError().equals("17")) {
                    EquipUtils.startWeb("CRM", "客户关系管理", "./crm/index.html#/device360?serialNumber=" +
                            mLists.get(position).getSerialNumber() + "&status=" +
                            mLists.get(position).getStatus() + "&offScale=" +
                            mLists.get(position).getOffScale() + "&isAbroad=0", getContext());
                } else if (!mLists.get(position).getLatError().equals("0") ||
                        mLists.get(position).getLatitude().equals("") ||
                        mLists.get(position).getLongitude().equals("") ||
                        mLists.get(position).getLatitude().equals("null") ||
                        mLists.get(position).getLongitude().equals("null")) {
                    EquipUtils.startWeb("CRM", "客户关系管理", "./crm/index.html#/device360?serialNumber=" +
                            mLists.get(position).getSerialNumber() + "&status=" +
                            mLists.get(position).getStatus() + "&offScale=" +
                            mLists.get(position).getOffScale() + "&isAbroad=0", getContext());
                } else {
                    Intent intent = new Intent();
                    // Copies the row into a result object carried as a Serializable under
                    // "EquipData"; setResult then finish returns it to the activity that started
                    // this one for a result.
                    MxmEquipDataResult result = new MxmEquipDataResult();
                    result.setLongitude(mLists.get(position).getLongitude());
                    result.setLatitude(mLists.get(position).getLatitude());
                    result.setStatus(mLists.get(position).getStatus());
                    result.setOffscale(mLists.get(position).getOffScale());
                    result.setAddress(mLists.get(position).getAddress());
                    result.setLastUpdatedDate(mLists.get(position).getLastUpdatedDate());
                    result.setSerialNumber(mLists.get(position).getSerialNumber());
                    result.setProName(mLists.get(position).getProductName());
                    result.setOrgName(mLists.get(position).getOrgName());
                    result.setCustName(mLists.get(position).getBorrow());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("EquipData", result);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    private void initMessage(boolean isRefresh, String type, String status) {
        // Every caller passes true, so each call restarts from page 1 with an empty list.
        if (isRefresh) {
            pageNO = 1;
            mLists.clear();
        }
        loadData(type, status);
        // The listener is set again on each call and captures this call's type and status
        // parameters, which shadow the fields, so later pages keep the filter of the latest
        // refresh.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // pageNO still being 1 means the first page came back short, because it only
                // advances on a full page, so paging ends here.
                if (pageNO == 1) {
                    mAdapter.loadMoreComplete();
                    mAdapter.loadMoreEnd(true);
                } else {
                    if (isFinish) {
                        loadData(type, status);
                    } else {
                        mAdapter.loadMoreEnd(true);
                    }
                }
            }
        }, mList);
        // Keeps load-more from firing while the rows do not fill the screen.
        mAdapter.disableLoadMoreIfNotFullPage();
    }

    private void loadData(String type, String status) {
        if (null != progressDialog) {
            progressDialog.show();
        }
        // Each request carries the current pageNO, the fixed pageSize of 20, the search text,
        // orgId and personId.
        EquipMentListEntity entity = new EquipMentListEntity(type, status, pageNO, pageSize, mSearchBar.getText(), orgId, personId);
        LogicEngine.getInstance().getSystemController().getEquipmentList(ConfigUtil.getProtalHost() + "/procenter/api/v1/equipmentMap/serialNumberRobotMap",
                entity, new XCallback<List<MxmEquipDataResult>, ErrorResult>() {
                    @Override
                    public void onSuccess(List<MxmEquipDataResult> list) {
                        if (null != progressDialog) {
                            progressDialog.dismiss();
                        }
                        // A null list only dismisses the dialog; the rows and paging state stay as
                        // they were.
                        if (list != null) {
                            if (newDatas.size() > 0)
                                newDatas.clear();
                            for (MxmEquipDataResult result : list) {
                                // Every field is built with "" + value, so a null value becomes
                                // the text "null", which the row tap later checks for coordinates.
                                searchEquipMentResult = new SearchEquipMentResult("" + result.getSerialNumber(),
                                        "" + result.getProName(), "" + result.getOrgName(), "" + result.getRobotStatus(),
                                        "" + result.getLatitude(), "" + result.getLongitude(),
                                        "" + result.getRobotError(), "" + result.getLastUpdatedDate(),
                                        "" + result.getAddress(), "" + result.getCustName(),
                                        "" + result.getLatError(), 0);
                                newDatas.add(searchEquipMentResult);
                            }
                            if (newDatas.size() < 0) {
                                loadMore(newDatas, true);
                            } else if (newDatas.size() < pageSize) {
                                loadMore(newDatas, true);
                            } else {
                                pageNO += 1;
                                loadMore(newDatas, false);
                            }
                        }
                    }

                    @Override
                    public void onFail(ErrorResult errorResult) {
                        if (null != progressDialog) {
                            progressDialog.dismiss();
                        }
                        // pageNO and mLists are left unchanged, so a retry asks for the same page.
                        mAdapter.loadMoreFail();
                    }
                });
    }

    /**
     * The isFinish parameter means no more pages are expected; the field is set to its opposite,
     * which the load-more listener reads.
     */
    private void loadMore(final List<SearchEquipMentResult> list, boolean isFinish) {
        if (isFinish) {
            this.isFinish = false;
            mAdapter.loadMoreEnd(true);
        } else {
            this.isFinish = true;
            // Re-enabling load-more is posted 500 ms later through a Handler bound to the calling
            // thread's looper.
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    mAdapter.setEnableLoadMore(true);
                    mAdapter.loadMoreComplete();
                }
            };
            handler.postDelayed(runnable, 500);
        }
        if (!list.isEmpty()) {
            mAdapter.addData(list);
        }
        // Redraws even when the page was empty, so the end or complete state set above is shown.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The trimmed scan text only fills the search bar; no search runs until the search button
        // is tapped.
        if (RESULT_OK == resultCode) {
            if (REQUEST_SCAN == requestCode) {
                if (null != data.getStringExtra("result")) {
                    mSearchBar.setText(data.getStringExtra("result").trim());
                }
            }
        }
    }

    public void initProgressDialog() {
        // The user cannot dismiss the dialog; only the request callbacks and onDestroy close it.
        progressDialog = ProgressDialog.createDialog(this, null, false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog's window from outliving the activity.
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

}
