/*
 * Shows a paged list of equipment counts grouped by organization or by responsible person, for the
 * EquipTitleEntity passed in the launching Intent. init reads that entity, builds the adapter,
 * loads the totals for types 2 and 6, and requests page 1. Tab and search clicks reset paging and
 * reload, and ascriptionType picks the org or employee endpoint. Each response goes through
 * loadMore, which appends rows and sets the load-more state. The load-more listener reads that
 * state to decide whether to fetch the next page. Tapping a row opens DMSEquipmentListActivity
 * with the chosen orgId and userId.
 */
package xsimple.amap.android_place_choose;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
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
import com.solsavan.entity.DMSEquipMentNumEntity;
import com.solsavan.entity.EquipMentListEntity;
import com.solsavan.entity.MxmEquipOrgDataResult;
import com.solsavan.entity.MxmEquipOrgListDataResult;

import cor.com.module.ui.activity.BaseActivity;
import cor.com.module.views.TitleBar;
import cor.com.module.widget.ProgressDialog;
import cor.com.module.widget.recycleview.adapter.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import xsimple.amap.android_place_choose.adapter.EquipOrgListAdapter;
import xsimple.amap.android_place_choose.entity.EquipTitleEntity;

/*
 * 设备的组织列表
 */

public class DMSEquipOrgListActivity extends BaseActivity {
    @BindView(R.id.org_title)
    TitleBar orgTitle;
    @BindView(R.id.search_bar)
    SearchBar mSearchBar;
    @BindView(R.id.tv_one)
    TextView tvOne;//按组织
    @BindView(R.id.tv_two)
    TextView tvTwo;//按责任人
    @BindView(R.id.rv_org_list)
    RecyclerView mRecyclerView; //设备数列表
    @BindView(R.id.ll_all)
    LinearLayout llAll;//总设备数

    /**
     * Set true only when the latest page came back full, meaning more rows may exist; the
     * load-more listener fetches the next page only while it is true.
     */
    private boolean isFinish = false;
    public static final String EXTRA_MXM_WARN_EQUIP_RESULT = "equip_org_result";
    /**
     * Read in init and needed there, because init dereferences it at once; item clicks also write
     * orgId and userId into this same instance.
     */
    private EquipTitleEntity titleEntity;
    private ProgressDialog progressDialog;
    //按组织或者人筛选
    private String ascriptionType = "0";
    private EquipOrgListAdapter mAdapter;
    /**
     * The 1-based page sent with the next request. It advances only after a full page arrives and
     * returns to 1 on every refresh.
     */
    private int pageNO = 1;
    private int pageSize = 20;
    /**
     * The list the adapter is built on; item clicks index into it by adapter position, and a
     * refresh clears it.
     */
    private List<MxmEquipOrgListDataResult> datas = new ArrayList<>();
    /**
     * Reused buffer for the latest response; it is cleared and refilled on each success, then
     * handed to loadMore.
     */
    private List<MxmEquipOrgListDataResult> newDatas = new ArrayList<>();

    /**
     * init reads the entity back with getSerializableExtra under this key, so callers must pass a
     * Serializable entity.
     */
    public static void startMe(Context context, EquipTitleEntity titleEntity) {
        Intent intent = new Intent(context, DMSEquipOrgListActivity.class);
        intent.putExtra(EXTRA_MXM_WARN_EQUIP_RESULT, titleEntity);
        context.startActivity(intent);
    }

    /**
     * Both tab clicks set the search hint, highlight the chosen tab and set ascriptionType before
     * reloading from page 1; the search button reloads with the current tab and whatever text is
     * in the search bar.
     */
    @OnClick({R.id.ll_one, R.id.ll_two,R.id.tv_equip_search})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_one) {
            mSearchBar.setTxt("搜索公司名称");
            tvOne.setTextColor(getResources().getColor(R.color.cor_se));
            tvTwo.setTextColor(getResources().getColor(R.color.black));
            ascriptionType = "0";
            // Type is sent as a string, e.g. type 6 becomes "6".
            initData(true, titleEntity.getStatus(), titleEntity.getType() + "");
        } else if (id == R.id.ll_two) {
            ascriptionType = "1";
            mSearchBar.setTxt("搜索责任人");
            tvOne.setTextColor(getResources().getColor(R.color.black));
            tvTwo.setTextColor(getResources().getColor(R.color.cor_se));
            initData(true, titleEntity.getStatus(), titleEntity.getType() + "");
        }else if(id == R.id.tv_equip_search){
            initData(true, titleEntity.getStatus(), titleEntity.getType() + "");

        }
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_equip_org_list);
    }

    @Override
    protected void init() {
        initProgressDialog();
        // A missing extra leaves titleEntity null, and the next line then throws.
        titleEntity = (EquipTitleEntity) getIntent().getSerializableExtra(EXTRA_MXM_WARN_EQUIP_RESULT);
        orgTitle.setTitle(titleEntity.getTitle());
        mSearchBar.setTxt("搜索公司名称");
        // initList must run before initData, because initData registers the load-more listener on
        // mAdapter.
        initList();
        // Totals are fetched only for type 2 or 6, and loadNum shows counts only when the type is
        // not 2, 3 or 4. So type 6 labels the tabs with counts, while type 2 shows llAll with
        // plain labels.
        if (titleEntity.getType() == 2 || titleEntity.getType() == 6) {
            loadNum(titleEntity.getStatus(), titleEntity.getType() + "");
        }
        initData(true, titleEntity.getStatus(), titleEntity.getType() + "");

    }

    private void loadOrgData(String status, String type){
        // The dialog cannot be cancelled by the user, so only onFail or a non-null result
        // dismisses it.
        progressDialog.show();
        EquipMentListEntity entity = new EquipMentListEntity(type, status, pageNO,
                pageSize, mSearchBar.getText(), "", "");
        LogicEngine.getInstance().getSystemController().getEquipOrgList(ConfigUtil.getProtalHost() +
                "/procenter/api/v1/equipmentMap/serialNumberRobotOrg", entity, new XCallback<List<MxmEquipOrgListDataResult>,
                ErrorResult>() {
            @Override
            public void onSuccess(List<MxmEquipOrgListDataResult> result) {

                if (result != null) {
                    newDatas.clear();
                    for (MxmEquipOrgListDataResult mxmEquipOrgListDataResult : result) {
                        newDatas.add(mxmEquipOrgListDataResult);
                    }
                    if (newDatas.size() < 0) {
                        loadMore(newDatas, true);
                        return;
                    } else if (newDatas.size() < pageSize) {
                        loadMore(newDatas, true);
                    } else {
                        // A full page, e.g. 20 of 20 rows, advances pageNO from 1 to 2 and keeps
                        // load-more open. A short page, e.g. 7 rows, went to loadMore(true) just
                        // above and ends paging.
                        pageNO++;
                        loadMore(newDatas, false);
                    }
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFail(ErrorResult errorResult) {
                progressDialog.dismiss();

            }
        });

    }
    /**
     * Same flow as loadOrgData, but against the employee endpoint; both share pageNO, which is why
     * a tab switch must refresh and reset it.
     */
    private void loadEmpData(String status, String type){
        progressDialog.show();
        EquipMentListEntity entity = new EquipMentListEntity(type, status, pageNO,
                pageSize, mSearchBar.getText(), "", "");
        LogicEngine.getInstance().getSystemController().getEquipOrgList(ConfigUtil.getProtalHost() +
                "/procenter/api/v1/equipmentMap/serialNumberRobotEmp", entity, new XCallback<List<MxmEquipOrgListDataResult>,
                ErrorResult>() {
            @Override
            public void onSuccess(List<MxmEquipOrgListDataResult> result) {

                if (result != null) {
                    newDatas.clear();
                    for (MxmEquipOrgListDataResult mxmEquipOrgListDataResult : result) {
                        newDatas.add(mxmEquipOrgListDataResult);
                    }
                    if (newDatas.size() < 0) {
                        loadMore(newDatas, true);
                        return;
                    } else if (newDatas.size() < pageSize) {
                        loadMore(newDatas, true);
                    } else {
                        pageNO++;
                        loadMore(newDatas, false);
                    }
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFail(ErrorResult errorResult) {
                progressDialog.dismiss();

            }
        });

    }

    /**
     * When b is true, this was the last page: isFinish is cleared and the footer is marked ended.
     * Otherwise isFinish is set, and load-more is re-enabled and completed only after a 500 ms
     * delay.
     */
    private void loadMore(List<MxmEquipOrgListDataResult> newDatas, boolean b) {
        //是否是最后一页
        if (b) {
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
        // An empty page adds nothing, but the list is still notified so the empty view can appear.
        if (!newDatas.isEmpty()) {
            mAdapter.addData(newDatas);
        }
        mAdapter.notifyDataSetChanged();
    }

    //总设备数
    private void loadNum(String status, String type) {
        // Sends the current search text with status and type, and shows no progress dialog; onFail
        // is empty, so a failed request leaves the labels and llAll as they were.
        DMSEquipMentNumEntity entity = new DMSEquipMentNumEntity(status, type, mSearchBar.getText());
        LogicEngine.getInstance().getSystemController().getEquipOrgNum(ConfigUtil.getProtalHost() +
                "/procenter/api/v1/equipmentMap/serialNumberRobotOrgEmpNumber", entity, new XCallback<MxmEquipOrgDataResult, ErrorResult>() {
            @Override
            public void onSuccess(MxmEquipOrgDataResult result) {
                if (result != null) {
                    llAll.setVisibility(View.VISIBLE);
                    // With type 6 and counts of 3 and 5, the tabs read 按组织(3) and 按责任人(5); types
                    // 2, 3 and 4 get labels without counts.
                    if (titleEntity.getType() != 2 && titleEntity.getType() != 3 && titleEntity.getType() != 4) {
                        tvOne.setText("按组织" + "(" + result.getOrgCount() + ")");
                        tvTwo.setText("按责任人" + "(" + result.getEmpCount() + ")");
                    } else {
                        tvOne.setText("按组织");
                        tvTwo.setText("按责任人");
                    }
                }
            }

            @Override
            public void onFail(ErrorResult errorResult) {

            }
        });
    }

    //条目点击
    private void initList() {
        mAdapter = new EquipOrgListAdapter(getContext(), datas);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Inflated with no parent; the adapter shows it when datas is empty.
        View notDataView = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_view, null);
        mAdapter.setEmptyView(notDataView);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(DMSEquipOrgListActivity.this, DMSEquipmentListActivity.class);
                // Writes into the shared titleEntity and passes that instance on, so the ids of
                // the last tapped row stay on it.
                titleEntity.setOrgId(datas.get(position).getOrgId());
                titleEntity.setUserId(datas.get(position).getUserId());
                intent.putExtra("mxm_equip_list_result", titleEntity);
                // Passed under the keys mxm_equip_list_result and equip_is_org so the next screen
                // receives the entity and the org flag.
                intent.putExtra("equip_is_org", true);
                startActivity(intent);
            }
        });
    }

    /**
     * A refresh resets pageNO to 1 and clears datas before requesting. The load-more listener is
     * registered again on every call and captures this call's status and type.
     */
    private void initData(boolean refresh, String status, String type) {
        if (refresh) {
            pageNO = 1;
            datas.clear();
        }
        if(ascriptionType.equals("0")){
            loadOrgData(status, type);
        }else{
            loadEmpData(status, type);
        }
        //加载更多
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                //如果已经是自动加载了末页面 不需要再加载了 停止加载
                if (pageNO == 1) {
                    mAdapter.loadMoreComplete();
                    mAdapter.loadMoreEnd(true);
                    return;
                }

                //可以自动按照前面规则来计算是否是最后一页
                if (isFinish) {
                    if(ascriptionType.equals("0")){
                        loadOrgData(status, type);
                    }else{
                        loadEmpData(status, type);
                    }
                } else {
                    mAdapter.loadMoreEnd(true);

                }
            }
        }, mRecyclerView);
        //不满一页时不触发加载更多
        mAdapter.disableLoadMoreIfNotFullPage();
    }

    /**
     * Not cancellable by touch or back, so it stays until a response or failure dismisses it.
     */
    public void initProgressDialog() {
        progressDialog = ProgressDialog.createDialog(this, null, false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
    }

    @Override
    protected void onDestroy() {
        // Dismissing before destruction keeps the dialog's window from outliving the activity.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
