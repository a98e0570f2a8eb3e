/*
 * Shows a paged list of staff fetched from a server endpoint and filtered by a state code, with a
 * search box, three filter tabs and a progress dialog. initContentView binds the views and must
 * run before init, which sets the title bar text and reads the launch extras. init then starts two
 * independent requests: loadNumber fills the tab labels and counts, and initMessage builds a fresh
 * adapter and calls loadData. loadData parses the rows and passes them to loadMore, which appends
 * them and decides whether load-more stays open. Tapping a row opens either a map track screen or
 * a routed web page, and tapping a phone number offers a call dialog.
 */
package xsimple.amap.android_place_choose;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cor.router.CorRouter;
import com.cor.router.RouterCallback;
import com.cor.router.uri.CorUri;
import com.selvono.xsimple.SearchBar;
import com.solsavan.ConfigUtil;
import com.solsavan.R;
import com.solsavan.engine.LogicEngine;
import com.solsavan.entity.OffLinePersonData;
import com.solsavan.entity.OffLinePersonEntity;

import cor.com.module.ui.activity.BaseActivity;
import cor.com.module.util.SharedPrefsHelper;
import cor.com.module.views.PromptDialog;
import cor.com.module.views.SimpleTextWatcher;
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

public class OffLinePersonActivity extends BaseActivity implements View.OnClickListener {
    private TitleBar titleBar;
    private RecyclerView mRecycle;

    /**
     * True after a response returned a full page, meaning more pages may exist; the load-more
     * listener asks for another page only while this is true.
     */
    private boolean isFinish = false;
    /**
     * One-based page number sent to the server; it is incremented only after a full page arrives,
     * and it is reset to 1 by tab clicks and by searches.
     */
    private int pageNO = 1;
    /**
     * Set to 20 for paged loads and to 10000 for searches, so a search comes back as one page; the
     * response size is also compared with this value to decide whether more pages remain.
     */
    private int pageSize = 20;


    /**
     * The list handed to the adapter in initMessage; item clicks read rows from it by position, so
     * it has to stay the list the adapter shows.
     */
    private List<OffLinePersonData> datas = new ArrayList<>();
    /**
     * Rows parsed from the latest response only; it is cleared before each parse and then appended
     * to the adapter.
     */
    private List<OffLinePersonData> newDatas = new ArrayList<>();
    /**
     * Latest list request; an older one is cancelled when a new one starts, and its callbacks are
     * ignored by comparing identity with this field.
     */
    private Call<String> mCall;
    private HisClockAdapter mAdapter;
    private String userName;
    /**
     * Filter code sent with every list request; it starts from the intent extra and is replaced by
     * tab clicks.
     */
    private String state;
    /**
     * Both come from the intent and choose the tab labels and the state code each tab sends; when
     * both are false, tab clicks only recolor the labels.
     */
    private boolean isOffLine, isWarn;
    public static String USERNAME = "userName";
    public static String STATE = "state";

    private LinearLayout ll_heard;

    private OffLinePersonData offLinePersonData;
    private ProgressDialog progressDialog;
    private LinearLayout llOne, llTwo, llThere, llAll;
    private TextView tvOne, tvOneNum, tvTwo, tvTwoNum, tvThere, tvThereNum;


    private String title;
    /**
     * Set only by the warn mode's second tab; it makes the adapter show or hide the late and early
     * badges on each row.
     */
    private boolean isLate;
    private SearchBar searchBar;



    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_clock_in);
        initView();
        initProgressDialog();

        titleBar = (TitleBar) findViewById(R.id.title);
        mRecycle = (RecyclerView) findViewById(R.id.rv_clock_data);
        ll_heard = (LinearLayout) findViewById(R.id.ll_heard);
        ll_heard.setVisibility(View.GONE);
        searchBar = (SearchBar) findViewById(R.id.search_bar_persion);
        // Each text change sends a request: empty text rebuilds the list for the current state
        // using the launch userName, while any other text asks for every match in one request
        // because change is true.
        searchBar.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.toString().isEmpty()) {
                    initMessage(state);
                } else {

                    loadData(s.toString(), state, true);
                }
            }
        });


    }


    /**
     * Binds the three tab labels and their count views, and highlights the first tab by default.
     */
    private void initView() {
        tvOne = (TextView) findViewById(R.id.tv_one);
        tvTwo = (TextView) findViewById(R.id.tv_two);
        tvThere = (TextView) findViewById(R.id.tv_there);
        tvOneNum = (TextView) findViewById(R.id.tv_one_num);
        tvTwoNum = (TextView) findViewById(R.id.tv_two_num);
        tvThereNum = (TextView) findViewById(R.id.tv_there_num);
        llOne = (LinearLayout) findViewById(R.id.ll_all_device);
        llTwo = (LinearLayout) findViewById(R.id.ll_on_line);
        llThere = (LinearLayout) findViewById(R.id.ll_off_line);
        llAll = (LinearLayout) findViewById(R.id.ll_all);
        llOne.setOnClickListener(this);
        llTwo.setOnClickListener(this);
        llThere.setOnClickListener(this);
        tvOne.setTextColor(getResources().getColor(R.color.cor_se));
        tvOneNum.setTextColor(getResources().getColor(R.color.cor_se));

    }

    @Override
    protected void init() {


        // Reads the extras written by startMe; titleBar is already bound by initContentView.
        userName = getIntent().getStringExtra(USERNAME);
        state = getIntent().getStringExtra(STATE);
        isOffLine = getIntent().getBooleanExtra("isOffLine", false);
        isWarn = getIntent().getBooleanExtra("isWarn", false);
        title = getIntent().getStringExtra("title");
        titleBar.setTitle(title);
        // The count request and the list request run in parallel; the list loads whether or not
        // the counts arrive.
        loadNumber();

        initMessage(state);
    }

    /**
     * The extra keys written here must match the ones init reads.
     */
    public static void startMe(Context context, String parm_one, String parm_two, boolean parm_three, boolean isWarn, String title) {
        Intent intent = new Intent(context, OffLinePersonActivity.class);
        intent.putExtra(USERNAME, parm_one);
        intent.putExtra(STATE, parm_two);
        intent.putExtra("isOffLine", parm_three);
        intent.putExtra("isWarn", isWarn);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * With change true, paging restarts at page 1 with page size 10000 and both lists are cleared,
     * so all matches come back at once; with change false, the current pageNO is kept and the page
     * size returns to 20.
     */
    private void loadData(String name, String state, boolean change) {

        // Shown for every request; each callback that is not ignored as stale hides it again.
        progressDialog.show();
        if (change) {
            pageNO = 1;
            pageSize = 10000;
            datas.clear();
            newDatas.clear();
        } else {

            pageSize = 20;
        }

        OffLinePersonEntity offLinePersonEntity = new OffLinePersonEntity(pageNO, pageSize, name, state);
        Call<String> call = LogicEngine
                .getInstance()
                .getNoLoginMxmClient(this)
                .getOffLinepData(ConfigUtil.getProtalHost() + "/sfa/api/v1/sfa/trajectory/getOfflineStaff", offLinePersonEntity);
        // Cancelling the previous call, together with the identity check in onResponse, keeps a
        // slower older response from appending its rows after a newer one.
        if (mCall != null) {
            mCall.cancel();
        }
        mCall = call;
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (call != mCall) {
                    return;
                }
                if (response.isSuccessful()) {
                    try {
                        JSONObject root = new JSONObject(response.body().toString());
                        if (root.optString("code").equals("200")) {

                            if (newDatas.size() > 0) {
                                newDatas.clear();
                            }

                            // A missing data array leaves the loop with zero rows, which then
                            // counts as a short page.
                            JSONArray offlineStaffs = root.optJSONArray("data");
                            for (int i = 0; offlineStaffs != null && i < offlineStaffs.length(); i++) {
                                JSONObject person = offlineStaffs.optJSONObject(i);
                                // Missing fields become empty strings rather than null, which the
                                // later equals("1") and isEmpty checks depend on.
                                String orgName = person.optString("orgName", "").trim();
                                String phone = person.optString("phone", "").trim();
                                String userNames = person.optString("userName", "").trim();
                                String online = person.optString("online", "").trim();
                                String warn = person.optString("warn", "").trim();
                                String id = person.optString("id", "").trim();
                                String leave = person.optString("leave", "").trim();
                                String late = person.optString("late", "").trim();
                                String early = person.optString("early", "").trim();
                                String absenteeism = person.optString("absenteeism", "").trim();
                                offLinePersonData = new OffLinePersonData(orgName, phone, userNames, warn, online, id,leave,late,early,absenteeism);
                                newDatas.add(offLinePersonData);
                            }

                            progressDialog.hide();

                            if (newDatas.size() < 0) {
                                loadMore(newDatas, true);
                            } else {
                                // Example with page size 20: 20 rows move pageNO from 1 to 2 and
                                // keep load-more open; 7 rows call loadMore with done true, which
                                // closes it.
                                if (newDatas.size() < pageSize) {
                                    loadMore(newDatas, true);
                                } else {
                                    pageNO++;
                                    loadMore(newDatas, false);
                                }
                            }

                        } else {
                            // A code other than "200" adds no rows and marks the load-more footer
                            // as failed.
                            progressDialog.hide();
                            //这里的异常情况待处理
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
                // Cancelled and stale calls return early, so the cancel in loadData neither hides
                // the dialog nor marks a failure on the newer list.
                if (call != mCall || call.isCanceled()) {
                    return;
                }
                progressDialog.hide();
                mAdapter.loadMoreFail();
            }
        });
    }

    /**
     * One-shot request that is not tracked in mCall; on failure, a non-200 code or a parse error,
     * the tab labels keep their layout text.
     */
    private void loadNumber() {
        Call<String> call = LogicEngine
                .getInstance()
                .getNoLoginMxmClient(this)
                .getEquipMentNumData(ConfigUtil.getProtalHost() + "/sfa/api/v1/sfa/trajectory/getStaffStatusCount");
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject root = new JSONObject(response.body().toString());
                        if (root.optString("code", "").equals("200")) {

                            JSONObject data = root.optJSONObject("data");
                            int offNum = data.optInt("offLineNum");
                            int warnNum = data.optInt("warningNum");
                            int absenteeism = data.optInt("absenteeism");
                            int late = data.optInt("late");
                            int leave = data.optInt("leave");


                            // The offline mode shows three tabs with the offline, unclocked and
                            // leave counts; the warn mode hides the third tab. If both flags are
                            // true, the warn labels overwrite the first two tabs and the third tab
                            // is hidden.
                            if (isOffLine) {
                                tvOne.setText("总人数");
                                tvTwo.setText("未打卡");
                                tvThere.setText("请假");
                                tvOneNum.setText("(" + offNum + ")");
                                tvTwoNum.setText("(" + absenteeism + ")");
                                tvThereNum.setText("(" + leave + ")");
                                llAll.setVisibility(View.VISIBLE);
                                llThere.setVisibility(View.VISIBLE);
                            }
                            if (isWarn) {
                                tvOne.setText("外勤异常");
                                tvTwo.setText("迟到早退");
                                tvOneNum.setText("(" + warnNum + ")");
                                tvTwoNum.setText("(" + late + ")");
                                llThere.setVisibility(View.GONE);
                                llAll.setVisibility(View.VISIBLE);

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
     * 初始化消息并设置监听
     */
    private void initMessage(String state) {
        // Each call resets the rows and creates a new adapter, so the old adapter's listeners and
        // footer state are dropped.
        datas.clear();
        mAdapter = new HisClockAdapter(getContext(), datas);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        View mEmptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_view, null);
        mAdapter.setEmptyView(mEmptyView);

        mRecycle.setLayoutManager(layoutManager);
        mRecycle.setAdapter(mAdapter);
        // The request is asynchronous, so its callback runs after the load-more listener and the
        // click listener below are attached.
        loadData(userName, state, false);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // pageNO still being 1 means no full page has arrived yet, so load-more closes
                // immediately instead of asking for page 1 again.
                if (pageNO == 1) {
                    mAdapter.loadMoreComplete();
                    mAdapter.loadMoreEnd(true);
                    return;
                }
                // pageNO was already advanced after the last full page, so this fetches the
                // following page with the current state.
                if (isFinish) {
                    loadData(userName, OffLinePersonActivity.this.state, false);
                } else {
                    mAdapter.loadMoreEnd(true);
                }
            }
        }, mRecycle);
        mAdapter.disableLoadMoreIfNotFullPage();

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter1, View view, int position) {
                // Rows whose online or warn flag is "1" store their id under a shared preference
                // key and open the map track screen; other rows open a web page with the id,
                // online and warn values as query parameters.
                if (datas.get(position).getOnline().equals("1") || datas.get(position).getWarn().equals("1")) {

                    SharedPrefsHelper.put("persionMapId", datas.get(position).getId());
                    PersonTrackMapActivity.startMe(OffLinePersonActivity.this, datas.get(position).getOnline(), datas.get(position).getWarn(), true);


                } else {
                    startWeb("CRM", "客户关系管理", "./crm/index.html#/staff360?empId=" + datas.get(position).getId()+"&status="+datas.get(position).getOnline()+"&offScale="+datas.get(position).getWarn());
                }
            }
        });
    }

    /**
     * Sends a "startApp" method call through the router with key, name and url parameters; the
     * callback only writes a log line.
     */
    private void startWeb(String key, String name, String url) {
        CorUri mCorUri = new CorUri("CorComponentWork",
                CorUri.Patten.ENUM.method,
                "startApp",
                new CorUri.Param<String>("key", key),
                new CorUri.Param<String>("name", name),
                new CorUri.Param<String>("url", url));
        CorRouter.getCorRouter().getmClient().invoke(this, mCorUri, new RouterCallback() {
            @Override
            public void callback(RouterCallback.Result result) {
                Log.d("startApp", "yes");
            }
        });
    }

    /**
     * 加载更多
     *
     * @param response
     * @param done
     */
    private void loadMore(List<OffLinePersonData> response, boolean done) {
        // When done is true, isFinish is cleared and the footer shows the end of the list.
        // Otherwise isFinish is set, and after 500 ms load-more is re-enabled and completed on the
        // looper of the calling thread.
        if (done) {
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
        // An empty response adds nothing, but the adapter is still notified.
        if (!response.isEmpty()) {
            mAdapter.addData(response);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Binds one staff row: name, organisation and phone, plus the late and early badges when
     * isLate is set.
     */
    class HisClockAdapter extends BaseQuickAdapter<OffLinePersonData, BaseViewHolder> {


        private HisClockAdapter(Context context, @Nullable List<OffLinePersonData> data) {
            super(R.layout.activity_persion_map_new_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final OffLinePersonData item) {

            TextView tvName = (TextView) helper.getView(R.id.tv_name);
            TextView tvOrg = (TextView) helper.getView(R.id.tv_dart);
            TextView tvPhone = (TextView) helper.getView(R.id.tv_phone);
            TextView tvLateState = (TextView) helper.getView(R.id.tv_late_state);
            TextView tvLeaveEarlyState = (TextView) helper.getView(R.id.tv_leave_early_state);

            // When isLate is false, the badge visibility is left as the row view already had it.
            if (isLate) {
                if (item.getLate().equals("1")){
                    tvLateState.setVisibility(View.VISIBLE);
                }else {
                    tvLateState.setVisibility(View.GONE);

                }
                if (item.getEarly().equals("1")){
                    tvLeaveEarlyState.setVisibility(View.VISIBLE);
                }else {
                    tvLeaveEarlyState.setVisibility(View.GONE);
                }
            }
            // Tapping the phone opens the call dialog only when the stored phone text is not
            // empty.
            tvPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!item.getPhone().isEmpty()) {

                        showCallDialog(item.getPhone());
                    }
                }
            });
            // Empty values and the literal text "null" leave the view's existing text unchanged.
            if (!TextUtils.isEmpty(item.getUserName()) && !item.getUserName().equals("null")) {
                tvName.setText(item.getUserName().trim());
            }
            if (!TextUtils.isEmpty(item.getOrgName()) && !item.getOrgName().equals("null")) {
                tvOrg.setText(item.getOrgName().trim());
            }

            if (!TextUtils.isEmpty(item.getPhone()) && !item.getPhone().equals("null")) {
                tvPhone.setText(item.getPhone().trim());
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Mapping of tabs to state codes: in offline mode the first, second and third tabs send
        // "3", "6" and "7"; in warn mode they send "4", "5" (which also sets isLate) and "6". Each
        // click resets pageNO to 1, rebuilds the list and recolors the selected tab.
        int id = view.getId();
        if (id == R.id.ll_all_device) {
            isLate = false;
            if (isOffLine) {
                state = "3";
                pageNO = 1;
                initMessage("3");
            } else if (isWarn) {
                state = "4";
                pageNO = 1;
                initMessage("4");
            }

            tvOne.setTextColor(getResources().getColor(R.color.cor_se));
            tvOneNum.setTextColor(getResources().getColor(R.color.cor_se));
            tvTwo.setTextColor(getResources().getColor(R.color.black));
            tvTwoNum.setTextColor(getResources().getColor(R.color.black));
            tvThere.setTextColor(getResources().getColor(R.color.black));
            tvThereNum.setTextColor(getResources().getColor(R.color.black));
        } else if (id == R.id.ll_on_line) {

            if (isOffLine) {
                state = "6";
                pageNO = 1;
                isLate = false;
                initMessage("6");
            } else if (isWarn) {
                state = "5";
                pageNO = 1;
                isLate = true;
                initMessage("5");
            }

            tvOne.setTextColor(getResources().getColor(R.color.black));
            tvOneNum.setTextColor(getResources().getColor(R.color.black));
            tvTwo.setTextColor(getResources().getColor(R.color.cor_se));
            tvTwoNum.setTextColor(getResources().getColor(R.color.cor_se));
            tvThere.setTextColor(getResources().getColor(R.color.black));
            tvThereNum.setTextColor(getResources().getColor(R.color.black));
        } else if (id == R.id.ll_off_line) {
            isLate = false;
            if (isOffLine) {
                state = "7";
                pageNO = 1;
                initMessage("7");
            } else if (isWarn) {
                state = "6";
                pageNO = 1;
                initMessage("6");
            }

            tvOne.setTextColor(getResources().getColor(R.color.black));
            tvOneNum.setTextColor(getResources().getColor(R.color.black));
            tvTwo.setTextColor(getResources().getColor(R.color.black));
            tvTwoNum.setTextColor(getResources().getColor(R.color.black));
            tvThere.setTextColor(getResources().getColor(R.color.cor_se));
            tvThereNum.setTextColor(getResources().getColor(R.color.cor_se));
        }
    }

    public void showCallDialog(String phoneNumber) {
        final PromptDialog.Builder builder = new PromptDialog.Builder(this);
        builder.setNoTitle(true);
        builder.setMessage(phoneNumber);
        builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The call starts only if CALL_PHONE is already granted; otherwise the tap does
                // nothing and no permission is requested.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                //检测权限
                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                startActivity(intent);
            }
        });

        builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.create().show();
    }

    /**
     * The dialog cannot be dismissed by touching outside it or pressing back, so it stays until a
     * loadData callback hides it.
     */
    private void initProgressDialog() {
        progressDialog = ProgressDialog.createDialog(this, null, false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);//设置加载消失点击返回键Activity返回也不会消失
    }
}
