/*
 * Shows the red packets a user has received in one chosen year as a list, a count and a total
 * amount. onCreate reads the user id and the first receive year that newInstance stored in the
 * arguments. onCreateView binds the views, builds the dialog, loads the current year and then
 * builds the year picker. Each load goes through the red-packet controller, and a successful
 * answer rebuilds the list adapter and both summary lines. Picking a year in the picker repeats
 * the load for that year.
 */
package com.lanlatec.redpacket.fragment;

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
import com.solsavan.entity.MxmReceivedListEntity;
import com.solsavan.entity.MxmReceivedListResult;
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

public class HbGetListFragment extends Fragment implements View.OnClickListener {
    private String userId;
    private RecyclerView mRecyclerView;
    private Context mContext;
    private HomeAdapter mAdapter;
    private RecyclerView.ItemDecoration mDivider;
    protected boolean isCreated = false;
    private ProgressDialog mProgressDialog;
    LinearLayout selectTime;
    TextView mTime;
    private OptionsPickerView optionsPickerView;
    private List<Integer> yearList;
    /**
     * Year string from the arguments. When it is empty the picker offers only the current year;
     * otherwise it is parsed with Integer.parseInt and must hold a whole number.
     */
    private String firstReceiveYear;
    // 获取最新一年
    int currentYear;

    /**
     * Query type sent with every load from this screen; the sent-list screen uses "send" instead.
     */
    private static final String RECEIVE_TYPE = "receive";

    // 领取红包个数
    TextView recycleCount;
    // 已领取的红包金额
    TextView receivedAmount;

    /**
     * 用户ID
     */
    public static final String ARG_USERID = "ARG_USERID";
    public static final String FIRST_RECEIVE_YEAR = "first_receive_year";

    /**
     * Stores both values in the arguments bundle, so they are kept when Android recreates the
     * fragment; onCreate reads them back under the same keys.
     */
    public static HbGetListFragment newInstance(String userId, String firstReceiveYear) {
        Bundle args = new Bundle();
        args.putString(ARG_USERID, userId);
        args.putString(FIRST_RECEIVE_YEAR, firstReceiveYear);

        HbGetListFragment fragment = new HbGetListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows the blocking dialog and fetches the received list for one year. Both callbacks dismiss
     * the dialog, because the user cannot cancel it; an answer after the screen is gone is dropped.
     */
    private void initData(int year) {
        mProgressDialog.show();
        MxmQueryMyRedPackEntity mxmQueryMyRedPackEntity = new MxmQueryMyRedPackEntity();
        mxmQueryMyRedPackEntity.setType(RECEIVE_TYPE);
        mxmQueryMyRedPackEntity.setUserId(userId);
        mxmQueryMyRedPackEntity.setYear(year);
        LogicEngine.getInstance().getRedPackageConroller().queryReceivedMyRedPack(mxmQueryMyRedPackEntity, new XCallback<MxmReceivedListResult, ErrorResult>() {
            @Override
            public void onSuccess(MxmReceivedListResult result) {
                // the screen was left before the answer came
                if (!isAdded()) return;
                mProgressDialog.dismiss();
                initRecycle(result.getList());
                // The count is filled into the string resource's format pattern. The amount string
                // is parsed to a float and shown with two decimals, so "12.5" becomes "12.50".
                recycleCount.setText(String.format(getString(R.string.im_receive_red_page), result.getCount()));
                receivedAmount.setText(String.format("%.2f", Float.parseFloat(result.getAmount())));

            }

            @Override
            public void onFail(ErrorResult result) {
                if (!isAdded()) return;
                mProgressDialog.dismiss();
                Toast.makeText(getContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the values that newInstance put into the arguments.
        userId = getArguments().getString(ARG_USERID);
        isCreated = true;
        firstReceiveYear = getArguments().getString(FIRST_RECEIVE_YEAR);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_get_page, null, false);
        // Read once per view creation. It labels the time header, is the first year loaded, and is
        // the last entry in the picker.
        currentYear = Calendar.getInstance().get(Calendar.YEAR);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_received_list);

        selectTime = (LinearLayout) view.findViewById(R.id.ll_time);
        selectTime.setOnClickListener(this);

        mTime = (TextView) view.findViewById(R.id.txt_time);
        recycleCount = (TextView) view.findViewById(R.id.tv_recycle_count);
        receivedAmount = (TextView) view.findViewById(R.id.tv_total_received_amount);


        // Kept so that item clicks can start the detail screen.
        mContext = container.getContext();

        mTime.setText(String.valueOf(currentYear));
        // Must run before initData, because initData shows the dialog immediately.
        initProgressDialog();
        initData(currentYear);
        initYearList();
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_time) {
            // The picker is built in onCreateView, so it exists by the time the header can be
            // clicked.
            optionsPickerView.show();
        }
    }

    private void initYearList() {
        yearList = new ArrayList<>();

        if (!firstReceiveYear.isEmpty()) {
            // Adds every year from the first receive year up to and including the current one. For
            // example, a first year Y with a current year of Y+2 gives [Y, Y+1, Y+2]. A first year
            // later than the current year leaves the list empty.
            for (int i = Integer.parseInt(firstReceiveYear); i < currentYear + 1; i++) {
                yearList.add(i);
            }
        } else {
            yearList.add(currentYear);
        }

        //条件选择器初始化
        optionsPickerView = new OptionsPickerView.Builder(getContext(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 is the index into yearList. The chosen year is reloaded and then shown
                // in the header.
                initData(yearList.get(options1));
                mTime.setText(String.valueOf(yearList.get(options1)));
            }
        }).setOutSideCancelable(true).build();

        // Preselects the last index, which is the current year, so the picker opens on the year
        // already shown.
        optionsPickerView.setSelectOptions(yearList.size() - 1);

        optionsPickerView.setPicker(yearList);
    }

    /**
     * Runs on every successful load and rebuilds the whole list: a fresh layout manager, a new
     * adapter over the returned data, and a new empty view.
     */
    private void initRecycle(List<MxmReceivedListEntity> dataList) {
        RecyclerView.ItemDecoration divider = new HorizontalDividerItemDecoration.Builder(getContext())
                .colorResId(R.color.color_dcdcdc)
                .build();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Removes the previous divider before adding the new one. Without this, each reload would
        // stack another decoration on the list.
        if (mDivider != null) {
            mRecyclerView.removeItemDecoration(mDivider);
        }
        mDivider = divider;
        mRecyclerView.addItemDecoration(divider);

        mAdapter = new HomeAdapter(R.layout.hb_get_list_item, dataList);
        mRecyclerView.setAdapter(mAdapter);

        View searchEmpty = LayoutInflater.from(getContext()).inflate(R.layout.view_search_empty_view, null);
        ImageView emptyImage = (ImageView) searchEmpty.findViewById(R.id.iv_image);
        ImageDisplayUtil.setImgByResource(emptyImage, R.drawable.ic_red_empty);
        TextView emptyText = (TextView) searchEmpty.findViewById(R.id.tv_data);
        emptyText.setText(R.string.im_received_money);
        // The adapter shows this view in place of rows when dataList is empty.
        mAdapter.setEmptyView(searchEmpty);
        mAdapter.notifyDataSetChanged();

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's current data. The packet id is turned into a
                // string for the detail screen.
                RpDetailActivity.Companion.startMe(mContext,"" + mAdapter.getItem(position).getRpId());
            }
        });
    }

    /**
     * Binds one received packet per row: the user name, the receive time formatted by DateUtil,
     * and the amount.
     */
    class HomeAdapter extends BaseQuickAdapter<MxmReceivedListEntity, BaseViewHolder> {
        public HomeAdapter(int layoutResId, @Nullable List<MxmReceivedListEntity> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, MxmReceivedListEntity item) {

            // 昵称初始化
            helper.setText(R.id.tv_my_name, item.getUserName());
            helper.setText(R.id.tv_get_package_time, DateUtil.getFormatRedPackageDate(new Date(item.getCreateTime())));
            // The amount string is shown with two decimals plus the currency suffix, so "3.1"
            // becomes "3.10元".
            helper.setText(R.id.tv_amount, String.valueOf(String.format("%.2f", Float.valueOf(item.getRpAmount())) + "元"));
        }
    }

    private void initProgressDialog() {
        mProgressDialog = ProgressDialog.createDialog(getContext(), null, false);
        mProgressDialog.setCanceledOnTouchOutside(false);//点击外部无效
        // Back presses and outside touches cannot close the dialog, so only the initData callbacks
        // or onDestroy dismiss it.
        mProgressDialog.setCancelable(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a dialog that is still showing when the fragment is destroyed. A callback that
        // arrives afterwards returns before reaching its dismiss call.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
