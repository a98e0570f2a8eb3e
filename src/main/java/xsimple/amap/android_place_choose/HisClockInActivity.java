/*
 * Shows one staff member's history of clock-in records as a paged list, with a header giving that
 * person's name, organisation and phone. init builds the adapter and requests the first page. Each
 * reply is parsed into PersonMapData items and appended through loadMore, and the header is
 * refreshed from the last parsed item. Paging state lives in pageNo, pageSize and isFinish. The
 * network callback sets that state, and the adapter's load-more listener reads it to decide
 * whether to fetch again. Tapping the phone number opens a prompt that places the call.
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
import android.view.View;
import android.widget.TextView;

import com.solsavan.ConfigUtil;
import com.solsavan.R;
import com.solsavan.engine.LogicEngine;
import com.solsavan.entity.PersonHisMapEntity;
import com.solsavan.entity.PersonMapData;

import cor.com.module.ui.activity.BaseActivity;
import cor.com.module.util.SharedPrefsHelper;
import cor.com.module.views.PromptDialog;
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

public class HisClockInActivity extends BaseActivity{

    private RecyclerView mRecycle;
    private HisClockAdapter mAdapter;
    private TextView tvName, tvPhone, tvDart;

    /**
     * Set true by loadMore when a full page arrived and false when the last page did; the
     * load-more listener fetches another page only while it is true.
     */
    private boolean isFinish = false;
    private List<PersonMapData> datas = new ArrayList<>();
    /**
     * Holds the items of the latest reply; it is cleared at the start of each successful parse and
     * then handed to loadMore for appending through the adapter.
     */
    private List<PersonMapData> newDatas = new ArrayList<>();

    /**
     * Page requested next, starting at 1; it advances only after a page returns exactly pageSize
     * items, so a short or failed page leaves it unchanged.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    private ProgressDialog progressDialog;

    /**
     * Last record parsed from a reply; the header views and the phone click listener read it, so
     * after a page loads the header shows the final item of that page.
     */
    private PersonMapData personMapData;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_clock_in);
        mRecycle = (RecyclerView) findViewById(R.id.rv_clock_data);
        //标题
        TitleBar titleBar = (TitleBar) findViewById(R.id.title);
        titleBar.setTitle("历史记录");

        tvName = (TextView) findViewById(R.id.tv_name);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvDart = (TextView) findViewById(R.id.tv_dart);

    }

    @Override
    protected void init() {
        initMessage();
    }

    /**
     * Requests page pageNo of size pageSize for the id stored under "persionMapId", with an empty
     * string when none is saved. Every failure path calls loadMoreFail and leaves pageNo as it
     * was, so a retry asks for the same page.
     */
    private void loadData() {
        PersonHisMapEntity entity = new PersonHisMapEntity(pageNo, pageSize,
                SharedPrefsHelper.get("persionMapId", ""));

        LogicEngine.getInstance()
                .getNoLoginMxmClient(this)
                .getPersionHisMapData(ConfigUtil.getProtalHost() + "/sfa/api/v1/sfa/trajectory/getStaffAttendanceHistory", entity)
                .enqueue(new retrofit2.Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (response.isSuccessful()) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body().toString());
                                if (jsonObject.optString("code").equals("200")) {
                                    if (newDatas.size() > 0) {
                                        newDatas.clear();
                                    }
                                    JSONArray jsonData = jsonObject.optJSONArray("data");
                                    // The null check ends the loop at once when "data" is missing
                                    // or not an array, so an empty page still reaches loadMore
                                    // with no items; each field defaults to "" and is trimmed.
                                    for (int i = 0; jsonData != null && i < jsonData.length(); i++) {
                                        JSONObject info = jsonData.optJSONObject(i);
                                        String longitude = info.optString("longitude", "").trim();
                                        String latitude = info.optString("latitude", "").trim();
                                        String address = info.optString("address", "").trim();
                                        String orgName = info.optString("orgName", "").trim();
                                        String user_id = info.optString("user_id", "").trim();
                                        String phone = info.optString("phone", "").trim();
                                        String time = info.optString("time", "").trim();
                                        String userName = info.optString("userName", "").trim();

                                        personMapData = new PersonMapData(address, orgName, phone, time, userName, user_id, latitude, longitude);
                                        newDatas.add(personMapData);
                                    }

                                    // The field is not reset per reply, so after an empty page the
                                    // header keeps the values set by the previous page.
                                    if (personMapData != null) {
                                        tvName.setText(personMapData.getUserName());
                                        tvDart.setText(personMapData.getOrgName());
                                        tvPhone.setText(personMapData.getPhone());
                                        // The listener reads the field when tapped, so it dials
                                        // the number of whichever record was parsed last, and it
                                        // ignores taps when that number is empty.
                                        tvPhone.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (!personMapData.getPhone().isEmpty()){
                                                    showCallDialog(personMapData.getPhone());
                                                }

                                            }
                                        });
                                    }

                                    if (newDatas.size() < 0) {
                                        loadMore(newDatas, true);
                                    } else {
                                        // Page fullness decides paging: with pageSize 20, a page
                                        // of 20 items moves pageNo from 1 to 2 and keeps load-more
                                        // open, while a page of 7 is treated as the last and ends
                                        // load-more.
                                        if (newDatas.size() < pageSize) {
                                            loadMore(newDatas, true);
                                        } else {
                                            pageNo++;
                                            loadMore(newDatas, false);
                                        }
                                    }
                                } else {
                                    // A reply whose code is not "200", a non-successful HTTP status
                                    // or a JSON error marks load-more as failed.
                                    mAdapter.loadMoreFail();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                mAdapter.loadMoreFail();
                            }
                        } else {
                            mAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        mAdapter.loadMoreFail();
                    }
                });
    }


    /**
     * 初始化历史记录列表
     */
    private void initMessage() {
        //adapter
        mAdapter = new HisClockAdapter(getContext(), datas);
        //recycle
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecycle.setLayoutManager(layoutManager);
        mRecycle.setAdapter(mAdapter);

        // The first page is requested before the load-more listener is attached; its reply then
        // sets isFinish through loadMore.
        loadData();

        //加载处理
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // While pageNo is still 1, no full page has arrived yet: the first request is
                // pending, has failed, or returned fewer than pageSize items. The request is
                // therefore acknowledged without fetching.
                if (pageNo == 1) {
                    mAdapter.loadMoreComplete();
                    return;
                }
                // isFinish true means the previous page was full, so another page may exist.
                if (isFinish) {
                    loadData();
                } else {
                    mAdapter.loadMoreEnd(true);
                }

            }
        }, mRecycle);

        mAdapter.disableLoadMoreIfNotFullPage();
    }

    /**
     * Records whether more pages may follow, updates the adapter's load-more state and appends the
     * page. On the last page load-more is ended at once. Otherwise it is re-enabled and completed
     * after 500 ms, through a Handler bound to the looper of the thread that calls this.
     */
    private void loadMore(List<PersonMapData> newData, boolean isLastPage) {
        if (isLastPage) {
            //数据全部加载完毕
            isFinish = false;
            mAdapter.loadMoreEnd(true);
        } else {
            //成功获取更多数据
            isFinish = true;

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAdapter.setEnableLoadMore(true);
                    mAdapter.loadMoreComplete();
                }
            }, 500);
        }
        //拼接数据
        if (!newData.isEmpty()) {
            // Empty pages skip addData, but the list is refreshed either way.
            mAdapter.addData(newData);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化加载框
     */
    private void initProgressDialog() {
        // Builds a loading dialog that neither the back key nor an outside tap can dismiss.
        progressDialog = ProgressDialog.createDialog(this, null, false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
    }

    /**
     * 打电话
     */
    public void showCallDialog(final String phoneNumber) {
        PromptDialog.Builder builder = new PromptDialog.Builder(this);
        builder.setNoTitle(true);
        builder.setMessage(phoneNumber);
        builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent =new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phoneNumber));

                if (ActivityCompat.checkSelfPermission(HisClockInActivity.this.getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }

                startActivity(intent);
            }
        });
        builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    /**
     * 历史记录列表适配器
     */
    class HisClockAdapter extends BaseQuickAdapter<PersonMapData, BaseViewHolder> {

        /**
         * Binds each record to the activity_persion_map_item layout; the activity constructs it
         * over its datas list.
         */
        private HisClockAdapter(Context context, @Nullable List<PersonMapData> data) {
            super(R.layout.activity_persion_map_item, data);
        }


        @Override
        protected void convert(BaseViewHolder helper, PersonMapData item) {
            TextView tvTime = (TextView) helper.getView(R.id.tv_time);
            TextView tvAddress = (TextView) helper.getView(R.id.tv_address);

            // Time and address come from the parse with "" defaults, so a record missing either
            // shows blank text instead of failing.
            tvTime.setText(item.getTime().trim());
            tvAddress.setText(item.getAddress().trim());

        }
    }
}
