/*
 * An Android screen that fetches records page by page from a URL passed in the launching Intent,
 * filters them with a search bar, and returns the tapped record's coordinates and details to the
 * caller. init reads the Intent extras and calls initMessage, which builds the adapter and starts
 * the first loadData. loadData parses the JSON reply, keeps only entries that have both
 * coordinates, and passes them to loadMore. loadMore appends them and sets isFinish, which the
 * adapter's load-more listener checks before asking for another page. A shared request counter
 * makes replies from superseded requests be ignored.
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
import android.view.View;
import android.widget.TextView;

import com.selvono.xsimple.SearchBar;
import com.solsavan.R;
import com.solsavan.engine.LogicEngine;
import com.solsavan.entity.SearchCustomerResult;

import cor.com.module.ui.activity.BaseActivity;
import cor.com.module.views.PromptDialog;
import cor.com.module.views.SimpleTextWatcher;
import cor.com.module.views.TitleBar;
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

public class CustomerListActivity extends BaseActivity {

    private RecyclerView mRecycle;
    private HisClockAdapter mAdapter;
    private SearchBar searchBar;
    private TitleBar titleBar;
    /**
     * Scratch holder for the entry most recently built while parsing a reply; it is overwritten
     * for each kept entry.
     */
    private SearchCustomerResult offLinePersonData;
    private String state;
    private String city;
    private String url;
    /**
     * True only when the last reply held a full page, so another page may exist; the load-more
     * listener fetches only while this is true.
     */
    private boolean isFinish = false;
    /**
     * Next page to request: it starts at 1, goes back to 1 on a new search, and rises only after a
     * full page arrives.
     */
    private int pageNO = 1;
    private int pageSize = 20;
    /**
     * Bumped by every loadData call; each callback compares its captured id with this value, so a
     * slow reply to an older query cannot add rows to a newer query's results.
     */
    private int requestSeq = 0;
    /**
     * Backing list shared with the adapter; the item click handler reads rows from it by position.
     */
    private List<SearchCustomerResult> datas = new ArrayList<>();
    /**
     * Reused per reply to collect that page's kept entries before they are appended.
     */
    private List<SearchCustomerResult> newDatas = new ArrayList<>();

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_customer_list);
        mRecycle = findViewById(R.id.rv_clock_data);
        searchBar = findViewById(R.id.search_bar_persion);
        titleBar = findViewById(R.id.title);
        // Every text change sends a request. Cleared text rebuilds the adapter and reloads the
        // unfiltered first page.
        searchBar.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().isEmpty()) {
                    pageNO = 1;
                    initMessage(true);
                } else {
                    // Passing true makes loadData reset to page 1 and clear the list before
                    // querying, so results for the new text start fresh.
                    loadData(state, s.toString(), true, url, city);
                }
            }
        });
    }

    @Override
    protected void init() {
        // The state extra must be present because equals is called on it directly; it picks the
        // title and is stored as the status of every parsed entry.
        state = getIntent().getStringExtra("state");
        city = getIntent().getStringExtra("city");
        url = getIntent().getStringExtra("url");
        if (state.equals("1")) {
            titleBar.setTitle("客户列表");
        } else if (state.equals("2")) {
            titleBar.setTitle("线索列表");
        } else {
            titleBar.setTitle("商机列表");
        }
        initMessage(false);
    }

    /**
     * The boolean resets paging when true. The query text is URL-encoded. For example, url "u",
     * city "c", page 1 and text "a b" give u?city=c&pageNo=1&pageSize=20&q=a%20b.
     */
    private void loadData(final String status, final String pilotCode, final boolean isOnLoadMore, String url, String city) {
        if (isOnLoadMore) {
            pageNO = 1;
            datas.clear();
        }
        // Captured so the callbacks below can tell whether a newer request has started since this
        // one.
        final int requestId = ++requestSeq;
        LogicEngine.getInstance().getNoLoginMxmClient(this).getCustomerData(url + "?city=" + city + "&pageNo=" + pageNO + "&pageSize=" + pageSize + "&q=" + Uri.encode(pilotCode))
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // A stale reply is dropped without touching the list or the adapter state.
                        if (requestId != requestSeq) return;
                        if (response.isSuccessful()) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body().toString());
                                // optString turns the code field into text, so a numeric 200 also
                                // matches. Any other code marks the load as failed.
                                if (jsonObject.optString("code").equals("200")) {
                                    if (newDatas.size() > 0) {
                                        newDatas.clear();
                                    }
                                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                                    // A missing data array yields zero entries, which is then
                                    // handled as the last page.
                                    for (int index = 0; jsonArray != null && index < jsonArray.length(); index++) {
                                        JSONObject ob = jsonArray.optJSONObject(index);
                                        String address = ob.optString("address", "").trim();
                                        String ownerStaffName = ob.optString("ownerStaffName", "").trim();
                                        String longitude = ob.optString("longitude", "").trim();
                                        String latitude = ob.optString("latitude", "").trim();
                                        String name = ob.optString("name", "").trim();
                                        //需求
                                        String needs = ob.optString("needs", "").trim();
                                        String telephoneCustomer = ob.optString("ownerStaffMobile", "").trim();
                                        // Filtering happens before the page-size check below, so a
                                        // page counts as full only if at least pageSize of its
                                        // entries have coordinates.
                                        if (!longitude.equals("") && !longitude.isEmpty() && !latitude.equals("") && !latitude.isEmpty())
                                        {
                                            offLinePersonData = new SearchCustomerResult(address, ownerStaffName, name, latitude, longitude, status, telephoneCustomer,needs);
                                            newDatas.add(offLinePersonData);
                                        }
                                    }
                                    if (newDatas.size() < 0) {
                                        loadMore(newDatas, true);
                                    } else if (newDatas.size() < pageSize) {
                                        loadMore(newDatas, true);
                                    } else {
                                        pageNO++;
                                        loadMore(newDatas, false);
                                    }
                                } else {
                                    mAdapter.loadMoreFail();
                                }
                            } catch (JSONException e) {
                                mAdapter.loadMoreFail();
                                e.printStackTrace();
                            }
                        } else {
                            mAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        if (requestId != requestSeq) return;
                        mAdapter.loadMoreFail();
                    }
                });

    }

    /**
     * Each call creates a new adapter over the same datas list and re-attaches the listeners. The
     * first-page request passes false, so pageNO is not reset here; the text-cleared path sets it
     * to 1 beforehand.
     */
    private void initMessage(boolean isOnLoadMore) {
        if (isOnLoadMore)
            datas.clear();
        mAdapter = new HisClockAdapter(getContext(), datas);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecycle.setLayoutManager(manager);
        mRecycle.setAdapter(mAdapter);
        loadData(state, "", false, url, city);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // pageNO is still 1 only if no full page has arrived yet, so there is nothing more
                // to fetch.
                if (pageNO == 1) {
                    mAdapter.loadMoreComplete();
                    mAdapter.loadMoreEnd(true);
                } else if (isFinish) {
                    // Fetches the next page for the current search text without clearing the rows
                    // already shown.
                    loadData(state, searchBar.getText(), false, url, city);
                } else {
                    mAdapter.loadMoreEnd(true);
                }
            }
        }, mRecycle);
        // The adapter does not show load-more when the first page does not fill the screen.
        mAdapter.disableLoadMoreIfNotFullPage();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent mIntent = new Intent();
                // Only rows whose longitude is non-empty and not the text "null", and whose
                // latitude and longitude are not "0", return a result. Taps on other rows do
                // nothing.
                if (!datas.get(position).getLongitude().isEmpty() && !"null".equals(datas.get(position).getLongitude())  && !"".equals(datas.get(position).getLongitude())
                        && !"0".equals(datas.get(position).getLatitude()) && !"0".equals(datas.get(position).getLongitude())) {
                    mIntent.putExtra("longitude", datas.get(position).getLongitude());
                    mIntent.putExtra("latitude", datas.get(position).getLatitude());
                    mIntent.putExtra("address", datas.get(position).getAddress());
                    mIntent.putExtra("name", datas.get(position).getName());
                    mIntent.putExtra("ownerStaffName", datas.get(position).getOwnerStaffName());
                    mIntent.putExtra("status", datas.get(position).getStatus());
                    // The caller receives the picked record's location and details, and this
                    // screen closes.
                    setResult(RESULT_OK, mIntent);
                    finish();
                }
            }
        });
    }

    /**
     * When isLastPage is true, loading ends and further load-more is turned off. Otherwise, after
     * 500 ms, load-more is re-enabled and the current load is marked complete.
     */
    private void loadMore(List<SearchCustomerResult> newClockDatas, boolean isLastPage) {

        if (isLastPage) {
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
        // New rows are added to the adapter, which shares the datas list.
        if (!newClockDatas.isEmpty())
            mAdapter.addData(newClockDatas);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Binds each record to the customer_item layout. The text "null" counts as absent, the same as
     * an empty value.
     */
    class HisClockAdapter extends BaseQuickAdapter<SearchCustomerResult, BaseViewHolder> {
        private HisClockAdapter(Context context, @Nullable List<SearchCustomerResult> data) {
            super(R.layout.customer_item, data);
        }


        @Override
        protected void convert(BaseViewHolder helper, SearchCustomerResult item) {
            TextView tvPhone = helper.getView(R.id.tv_phone);
            //客户名
            if (!TextUtils.isEmpty(item.getName()) && !item.getName().equals("null"))
                helper.setText(R.id.tv_cus, item.getName());
            else
                helper.setText(R.id.tv_cus, "");
            //客户地址
            if (!TextUtils.isEmpty(item.getAddress()) && !item.getAddress().equals("null"))
                helper.setText(R.id.tv_address, item.getAddress());
            //负责人
            if (!TextUtils.isEmpty(item.getOwnerStaffName()) && !item.getOwnerStaffName().equals("null"))
                helper.setText(R.id.tv_name, item.getOwnerStaffName());
            else
                helper.setText(R.id.tv_name, "");
            //负责人电话
            if (!TextUtils.isEmpty(item.getOwnerStaffMobile()) && !item.getOwnerStaffMobile().equals("null"))
            helper.setText(R.id.tv_phone, item.getOwnerStaffMobile());
            //需求
            if (!TextUtils.isEmpty(item.getNeeds()) && !item.getNeeds().equals("null")) {
            // The needs line is shown only when the record has needs and is hidden otherwise.
            helper.setText(R.id.tv_clueName, item.getNeeds());
            helper.setVisible(R.id.tv_clueName, true);
            } else
                helper.setVisible(R.id.tv_clueName,false);
            //电话
            tvPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the phone text opens the call prompt only if the record has a mobile
                    // number.
                    if (!item.getOwnerStaffMobile().isEmpty()) {
                        showCallDialog(item.getOwnerStaffMobile());
                    }
                }
            });
        }
    }

    /**
     * Shows the number in an untitled prompt. Confirming places a call directly, and cancelling
     * just closes the prompt.
     */
    public void showCallDialog(final String phone) {
        final PromptDialog.Builder builder = new PromptDialog.Builder(this);
        builder.setNoTitle(true);
        builder.setMessage(phone);
        builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                // If CALL_PHONE has not been granted, the confirm button does nothing; no
                // permission request is made here.
                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                startActivity(intent);
            }
        });

        builder.setNegativeButton(getString(android.R.string.cancel),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.create().show();
    }
}
