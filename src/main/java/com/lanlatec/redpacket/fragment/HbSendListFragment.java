/*
 * Shows the red packets a user has sent in one chosen year: a list giving each packet's type and
 * claim status, plus a count and a total amount. onCreate reads the user id and the first send
 * year that newInstance stored. onCreateView binds the views, loads the current year and builds
 * the year picker. Picking a year reloads that year. Each successful answer from the red-packet
 * controller updates both summaries and then rebuilds the list; loading here shows no blocking
 * dialog.
 */
package com.lanlatec.redpacket.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.selvono.xsimple.ImageDisplayUtil;
import com.solsavan.controller.callback.ErrorResult;
import com.solsavan.controller.callback.XCallback;
import com.solsavan.engine.LogicEngine;
import com.solsavan.entity.MxmQueryMyRedPackEntity;
import com.solsavan.entity.MxmSendRedPageListEntity;
import com.solsavan.entity.MxmSendRedPageResult;
import com.lanlatec.im.R;
import com.lanlatec.im.utils.DateUtil;
import com.lanlatec.redpacket.activity.RpDetailActivity;

import cor.com.module.widget.ProgressDialog;
import cor.com.module.widget.recycleview.adapter.BaseQuickAdapter;
import cor.com.module.widget.recycleview.adapter.BaseViewHolder;
import cor.com.module.widget.recycleview.decoration.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HbSendListFragment extends Fragment implements View.OnClickListener {
    /**
     * 用户ID
     */
    public static final String ARG_USERID = "ARG_USERID";
    /**
     * Key for the year of the first sent packet. An empty value limits the picker to the current
     * year.
     */
    public static final String FIRST_SEND_YEAR = "first_send_year";
    /**
     * Query type that asks the controller for sent packets; the received-list screen passes
     * "receive".
     */
    private static final String SEND_TYPE = "send";
    private String userId;
    private RecyclerView mRecyclerView;
    private Context mContext;
    private HomeAdapter mAdapter;
    private RecyclerView.ItemDecoration mDivider;
    protected boolean isCreated = false;
    ProgressDialog mProgressDialog;
    LinearLayout selectTime;
    TextView mTime;
    // 获取最新一年
    int currentYear;
    // 红包个数
    TextView envelopeCount;
    // 发出金额
    TextView sendAmount;
    private OptionsPickerView optionsPickerView;
    private List<Integer> yearList;
    private String firstSendYear;

    /**
     * Stores the user id and first send year in the arguments bundle, where they are kept when
     * Android recreates the fragment; onCreate reads them under the same keys.
     */
    public static HbSendListFragment newInstance(String userId, String firstSendYear) {
        Bundle args = new Bundle();
        args.putString(ARG_USERID, userId);
        args.putString(FIRST_SEND_YEAR, firstSendYear);

        HbSendListFragment fragment = new HbSendListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the query for one year and passes it to the controller. Both callbacks return at once
     * if the fragment is no longer added, so a late answer touches no views.
     */
    private void initData(int year) {
        MxmQueryMyRedPackEntity mxmQueryMyRedPackEntity = new MxmQueryMyRedPackEntity();
        mxmQueryMyRedPackEntity.setType(SEND_TYPE);
        mxmQueryMyRedPackEntity.setUserId(userId);
        mxmQueryMyRedPackEntity.setYear(year);
        LogicEngine.getInstance().getRedPackageConroller().querySendRedPack(mxmQueryMyRedPackEntity, new XCallback<MxmSendRedPageResult, ErrorResult>() {
            @Override
            public void onSuccess(MxmSendRedPageResult result) {
                // the screen was left before the answer came
                if (!isAdded()) return;
                // 红包个数显示：
                envelopeCount.setText(result.getCount());
                // 总发出金额：
                sendAmount.setText(String.format("%.2f", Float.parseFloat(result.getAmount())));
                // 红包列表：
                initRecycle(result.getList());
            }

            @Override
            public void onFail(ErrorResult result) {
                if (!isAdded()) return;
                Toast.makeText(getContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreated = true;
        userId = getArguments().getString(ARG_USERID);
        firstSendYear = getArguments().getString(FIRST_SEND_YEAR);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_send_page, null);
        // Read once per view creation. It is the first year loaded and the last entry in the
        // picker.
        currentYear = Calendar.getInstance().get(Calendar.YEAR);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_send_list);

        selectTime = (LinearLayout) view.findViewById(R.id.ll_time);
        selectTime.setOnClickListener(this);

        mTime = (TextView) view.findViewById(R.id.txt_time);
        envelopeCount = (TextView) view.findViewById(R.id.tv_red_envelope_count);
        sendAmount = (TextView) view.findViewById(R.id.tv_total_send_amount);

        // Kept for the layout manager and for starting the detail screen from item clicks.
        mContext = container.getContext();
        initData(currentYear);
        initYearList();
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_time) {
            optionsPickerView.show();
        }
    }

    private void initYearList() {
        yearList = new ArrayList<>();

        if (!firstSendYear.isEmpty()) {
            // Adds every year from the first send year through the current year. For example, a
            // first year Y with a current year of Y+1 gives [Y, Y+1]. A non-numeric string makes
            // parseInt throw.
            for (int i = Integer.parseInt(firstSendYear); i < currentYear + 1; i++) {
                yearList.add(i);
            }
        } else {
            yearList.add(currentYear);
        }

        //条件选择器初始化
        optionsPickerView = new OptionsPickerView.Builder(getContext(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 indexes yearList. The selected year is reloaded and written into the
                // header.
                initData(yearList.get(options1));
                mTime.setText(String.valueOf(yearList.get(options1)));
            }
        }).setOutSideCancelable(true).build();

        // Opens the picker on the last entry, which is the current year.
        optionsPickerView.setSelectOptions(yearList.size() - 1);

        optionsPickerView.setPicker(yearList);
    }

    /**
     * Called after each successful load. It replaces the layout manager, the adapter, the empty
     * view and the click listener, so stale rows from an earlier year do not remain.
     */
    private void initRecycle(List<MxmSendRedPageListEntity> dataList) {
        RecyclerView.ItemDecoration divider = new HorizontalDividerItemDecoration.Builder(getContext())
                .colorResId(R.color.color_dcdcdc)
                .build();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Drops the divider from the previous load. Otherwise repeated year changes would add one
        // decoration per load.
        if (mDivider != null) {
            mRecyclerView.removeItemDecoration(mDivider);
        }
        mDivider = divider;
        mRecyclerView.addItemDecoration(divider);

        mAdapter = new HomeAdapter(R.layout.hb_send_list_item, dataList);
        mRecyclerView.setAdapter(mAdapter);

        View searchEmpty = LayoutInflater.from(getContext()).inflate(R.layout.view_search_empty_view, null);
        ImageView emptyImage = (ImageView) searchEmpty.findViewById(R.id.iv_image);
        ImageDisplayUtil.setImgByResource(emptyImage, R.drawable.ic_red_empty);
        TextView emptyText = (TextView) searchEmpty.findViewById(R.id.tv_data);
        emptyText.setText("独乐乐，不如众乐乐！");
        // The adapter shows this view in place of rows when the returned list is empty.
        mAdapter.setEmptyView(searchEmpty);
        mAdapter.notifyDataSetChanged();

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Calls toString on the packet id of the clicked row and opens the detail screen
                // for it; a null id would throw here.
                RpDetailActivity.Companion.startMe(mContext, mAdapter.getItem(position).getRpId().toString());
            }
        });
    }

    /**
     * Binds one sent packet per row: a type label from its type code, a claim-status text, the
     * send time and the amount.
     */
    class HomeAdapter extends BaseQuickAdapter<MxmSendRedPageListEntity, BaseViewHolder> {
        /**
         * Display labels for the four packet types. Each one is paired with a server type code
         * declared below.
         */
        private final String FIGHT_LUCK_RED_ENVELOPE = "手气红包";
        private final String COMMON_RED_ENVELOPE = "普通红包";
        private final String COMMON_RED_EXCLUSIVE = "专属红包";
        private final String COMMON_RED_NORMAL = "个人红包";

        // 个人红包
        private final String RED_TYPE_NORMAL = "NORMAL";
        // 手气红包
        private final String RED_TYPE_LUCKY = "LUCKY";
        // 普通红包
        private final String RED_TYPE_AVERAGE = "AVERAGE";
        // 专属红包
        private final String RED_TYPE_EXCLUSIVE = "EXCLUSIVE";

        public HomeAdapter(int layoutResId, @Nullable List<MxmSendRedPageListEntity> data) {
            super(layoutResId, data);
        }

        @SuppressLint("StringFormatMatches")
        @Override
        protected void convert(BaseViewHolder helper, MxmSendRedPageListEntity item) {
            TextView textType = helper.getView(R.id.tv_red_envelope_type);
            TextView textCount = helper.getView(R.id.tv_red_envelope_count);

            // Matches the type code against the constants, with the constant on the left so a null
            // code simply matches nothing. A code outside these four leaves the label unchanged.
            if (RED_TYPE_NORMAL.equals(item.getRpType())) {
                textType.setText(COMMON_RED_NORMAL);
            } else if (RED_TYPE_LUCKY.equals(item.getRpType())) {
                textType.setText(FIGHT_LUCK_RED_ENVELOPE);
            } else if (RED_TYPE_AVERAGE.equals(item.getRpType())) {
                textType.setText(COMMON_RED_ENVELOPE);
            } else if (RED_TYPE_EXCLUSIVE.equals(item.getRpType())) {
                textType.setText(COMMON_RED_EXCLUSIVE);
            }

            // 领取状态
            if (0 == item.getRpReceiveStatus()) {
                textCount.setText(String.format(getString(R.string.im_received_count),
                        (item.getRpCount() - item.getRpRestCount()), item.getRpCount()));
            } else if (1 == item.getRpReceiveStatus()) {
                textCount.setText("已领完");
            } else if (2 == item.getRpReceiveStatus()) {
                textCount.setText("已退回");
            }

            helper.setText(R.id.tv_send_package_time, DateUtil.getFormatRedPackageDate(new Date(item.getCreateTime())));
            // The amount is shown with two decimals plus the currency suffix, so "20" becomes
            // "20.00元".
            helper.setText(R.id.tv_amount, String.valueOf(String.format("%.2f", Float.valueOf(item.getRpAmount())) + "元"));
        }
    }

    /**
     * Builds a dialog that neither back presses nor outside touches can close.
     */
    private void initProgressDialog() {
        mProgressDialog = ProgressDialog.createDialog(getContext(), null, false);
        mProgressDialog.setCanceledOnTouchOutside(false);//点击外部无效
        mProgressDialog.setCancelable(false);
    }
}
