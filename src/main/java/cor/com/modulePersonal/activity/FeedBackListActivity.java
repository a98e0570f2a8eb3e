/*
 * Lists the user's submitted feedback, newest data fetched each time the screen comes to the
 * front. The request asks for page 1 with up to 100 entries. The result replaces lists, which the
 * adapter shares, and each row shows the content, a formatted date and a replied or not-replied
 * badge. The title bar's right image opens AddFeedBackActivity. A row tap opens
 * FeedBackInFoActivity with that entry's id, and coming back from either screen triggers onResume
 * and so a reload.
 */
package cor.com.modulePersonal.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selvono.xsimple.DefaultDateFormat;
import com.solsavan.controller.callback.ErrorResult;
import com.solsavan.controller.callback.XCallback;
import com.solsavan.engine.LogicEngine;
import com.solsavan.entity.MxmFeedBackListResult;

import cor.com.module.ui.activity.BaseActivity;
import cor.com.module.util.UnicodeUtils;
import cor.com.module.views.TitleBar;
import cor.com.module.widget.ProgressDialog;
import cor.com.modulePersonal.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈 列表
 */
public class FeedBackListActivity extends BaseActivity {

    TitleBar mTitleBar;
    ListView mListView;
    LinearLayout mEmptyPlaceHolder;

    private FeedBackListAdapter adapter;
    private List<ItemDate> lists;
    /**
     * page is never changed, so every load asks for the first page of at most 100 entries.
     */
    private int page = 1;
    private int pageSize = 100;
    private ProgressDialog dialog;


    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_feed_back_list);
    }

    @Override
    protected void init() {
        dialog = ProgressDialog.createDialog(getContext(), null, true);
        initActionBar();
        initListView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //进入页面就拉取一次数据
        getFeedBackList(page);
    }

    private void initActionBar() {
        mTitleBar = (TitleBar) findViewById(R.id.ly_title_bar);
        mTitleBar.setOnRightImageClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), AddFeedBackActivity.class);
                startActivity(intent);
            }
        });
    }


    private void initListView() {
        lists = new ArrayList<>();
        adapter = new FeedBackListAdapter(getContext(), lists);
        mEmptyPlaceHolder = (LinearLayout) findViewById(R.id.ly_empty_place_holder);
        mListView = (ListView) findViewById(R.id.lv_feekback_data);
        mListView.setAdapter(adapter);
        // The ListView shows the placeholder whenever the adapter's count is 0, including before
        // the first response arrives.
        mListView.setEmptyView(mEmptyPlaceHolder);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openFeedBackDetail(position);
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    private void openFeedBackDetail(int position) {
        // A position outside the current list is ignored rather than opening a detail screen
        // without an id.
        if (position >= 0 && position < lists.size()) {
            Intent intent = new Intent(getContext(), FeedBackInFoActivity.class);
            ItemDate date = lists.get(position);
            intent.putExtra("id", date.id);
            startActivity(intent);
        }
    }

    /**
     * One row's data. title starts as "" and getFeedBackList never sets it, so the title view
     * shows empty text.
     */
    class ItemDate {
        String title = "";
        String content;
        Long date;
        String id;
        String replyStatus;
    }

    /**
     * 获取反馈列表
     */
    private void getFeedBackList(int page) {
        dialog.show();
        LogicEngine.getInstance().getSystemController()
                .getFeedBackList(page, pageSize, new XCallback<List<MxmFeedBackListResult>, ErrorResult>() {
                    @Override
                    public void onSuccess(List<MxmFeedBackListResult> list) {
                        dialog.dismiss();
                        if (list == null) {
                            return;
                        }
                        // The list is replaced, not appended to, so repeated onResume loads do not
                        // duplicate rows. Null entries in the response are skipped.
                        lists.clear();
                        for (MxmFeedBackListResult result : list) {
                            if (result == null) {
                                continue;
                            }
                            ItemDate date = new ItemDate();
                            date.content = result.getContent();
                            date.date = result.getFeedbackTime();
                            date.id = result.getId();
                            date.replyStatus = result.getReplyStatus();
                            lists.add(date);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(ErrorResult result) {
                        showToast(result.getMessage());
                        dialog.dismiss();
                    }
                });
    }

    class ViewHoler {
        TextView title;
        TextView content;
        TextView date;
        TextView status;
        ImageView image;
    }


    /**
     * Holds the activity's own list by reference. Changes from getFeedBackList show up after
     * notifyDataSetChanged.
     */
    class FeedBackListAdapter extends BaseAdapter {
        private Context context;
        private List<ItemDate> lists;


        public FeedBackListAdapter(Context context, List<ItemDate> lists) {
            this.context = context;
            this.lists = lists;
        }

        @Override
        public int getCount() {
            // With a null list the adapter reports 0 rows, which shows the empty view.
            if (lists != null) {
                return lists.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            return lists.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just its position; openFeedBackDetail uses the entry's id field
            // instead.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHoler holer;
            // A row view is inflated once, and its child views are cached in a ViewHoler stored as
            // the tag. Recycled views reuse the cached views instead of looking them up again.
            if (convertView == null) {
                holer = new ViewHoler();
                convertView = View.inflate(context, R.layout.adapter_feed_back_list_item, null);
                holer.title = (TextView) convertView.findViewById(R.id.tv_title);
                holer.content = (TextView) convertView.findViewById(R.id.tv_content);
                holer.date = (TextView) convertView.findViewById(R.id.tv_date);
                holer.status = (TextView) convertView.findViewById(R.id.tv_status);
                holer.image = (ImageView) convertView.findViewById(R.id.list_arrow);
                convertView.setTag(holer);
            } else {
                holer = (ViewHoler) convertView.getTag();
            }
            ItemDate date = lists.get(position);
            holer.title.setText(date.title);
            holer.content.setText(UnicodeUtils.unicode2String(date.content));
            // A new FeedbackDateFormat is made per row. Dates in the four near-time ranges read as
            // "today", and the base class's text is used for all other dates.
            holer.date.setText(new FeedbackDateFormat().format(date.date.longValue()));
            // Only "Y", in either case, counts as replied. Null or any other value shows the
            // not-replied label and background.
            if ("Y".equalsIgnoreCase(date.replyStatus)) {
                holer.status.setText(getString(R.string.center_replied));
                holer.status.setBackgroundResource(R.drawable.item_feed_list_status_shape);
                holer.status.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                holer.status.setText(getString(R.string.center_no_reply));
                holer.status.setBackgroundResource(R.drawable.item_status_shape);
                holer.status.setTextColor(Color.parseColor("#FFFFFF"));
            }

            return convertView;
        }
    }

    /**
     * Replaces the base format's text with the localized "today" string for four of the base
     * class's TimeRange values and leaves every other range unchanged.
     */
    class FeedbackDateFormat extends DefaultDateFormat {
        /**
         * 显示方式：当天的时间显示为“今天”
         */
        @Override
        protected String format(long date, TimeRange timeRange) {
            String result = super.format(date, timeRange);
            if (timeRange == TimeRange.OneMin || timeRange == TimeRange.TenMin || timeRange == TimeRange.Morning
                    || timeRange == TimeRange.Afternoon) {
                result = FeedBackListActivity.this.getContext().getString(R.string.base_today);
            }
            return result;
        }
    }

}
