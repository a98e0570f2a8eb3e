/*
 * Lets the user pick people from a list loaded for a target id, either to mention them or, in the
 * normal mode, to select friends. init reads the target id, the mode flag and a JSON map of
 * already selected entries from the intent. It then wires the list, side bar, search box and title
 * bar buttons to a ModelFunction, which does the loading, searching and selection work. The
 * activity keeps a running count of checked rows: the adapter's callbacks change it, and the
 * search watcher reads it to show or hide the right title button. The nested section indexer lets
 * the side bar jump the list to a letter's header.
 */
package com.lanlatec.im.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.SectionIndexer;
import android.widget.TextView;

import butterknife.BindView;

import com.selvono.xsimple.SideBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanlatec.im.R;
import com.lanlatec.im.R2;
import com.lanlatec.im.activity.atpeople.adpater.IMSelectAdapter;
import com.lanlatec.im.activity.atpeople.function.FunSelectGroupUserAiTe;
import com.lanlatec.im.activity.atpeople.function.ModelFunction;
import com.lanlatec.im.activity.atpeople.loader.LoaderGroupUser;
import com.lanlatec.im.activity.atpeople.model.ModelSelect;
import com.lanlatec.im.activity.base.IMBaseActivity;

import cor.com.module.views.TitleBar;
import cor.com.module.widget.ClearEditText;
import cor.com.module.widget.RecycleViewDivider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IMSelectActivity extends IMBaseActivity {

    /**
     * Intent extra keys read in init; SELECTED_LIST carries a JSON object that maps strings to
     * strings.
     */
    public static final String TARGETID = "targetId";
    public static final String SELECT_TYPE = "selectType";
    public static final String SELECTED_LIST = "selectedList";
    @BindView(R2.id.ly_title_bar)
    TitleBar mTitleBar;
    @BindView(R2.id.im_select_recrclr_view)
    RecyclerView mRecyclerView;
    @BindView(R2.id.et_search_filter)
    ClearEditText mInputEditText;
    @BindView(R2.id.ly_sidebar)
    SideBar mSideBar;
    @BindView(R2.id.tv_at_all)
    TextView tv_at_all;

    /**
     * Built in init with a group user loader for the target id; search, all-button, right-button
     * and check events are all forwarded to it.
     */
    ModelFunction mModelFunction;
    private List<ModelSelect> mModelList;
    private IMSelectAdapter mSelectAdapter;

    /**
     * Read from SELECT_TYPE; it changes the all button's label, the argument its handler passes
     * on, and the title text.
     */
    boolean isNormalSelect = false;

    /**
     * Number of currently checked rows, moved by one on each check callback and overwritten by
     * setCheckSize; the search watcher shows the right button only while it is above zero.
     */
    private int mCheckSize;
    HashMap<String, String> selectedList = new HashMap<>();

    @Override
    protected void initContentView() {
        setContentView(R.layout.im_activity_select_model);
    }

    @Override
    protected void init() {

        String targetId = getIntent().getStringExtra(TARGETID);
        isNormalSelect = getIntent().getBooleanExtra(SELECT_TYPE, false);
        String intentList = getIntent().getStringExtra(SELECTED_LIST);
        // Gson returns null when the extra is missing, and the check below treats that the same as
        // an empty map.
        selectedList = new Gson().fromJson(intentList, new TypeToken<HashMap<String, String>>(){}.getType());

        if (selectedList == null || selectedList.size()==0){
            setRightBtVisibility(View.GONE);
        }else {
            setRightBtVisibility(View.VISIBLE);
        }
        // load is called further down, after the adapter and side bar exist, because it is handed
        // both.
        mModelFunction = new FunSelectGroupUserAiTe(this, new LoaderGroupUser(this, targetId));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new RecycleViewDivider(this, 0));

        mModelList = new ArrayList<>();
        // The adapter shares mModelList and uses one layout for rows and another for section
        // headers.
        mSelectAdapter = new IMSelectAdapter(R.layout.kim_im_select_model, R.layout.kim_im_select_model_header, mModelList);
        mRecyclerView.setAdapter(mSelectAdapter);

        mSideBar.setSectionIndexer(new MYSectionIndexer());

        tv_at_all.setVisibility(isNormalSelect ? View.GONE : View.VISIBLE);
        tv_at_all.setText("@"+getString(R.string.im_all_people));
        mInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit reruns the search against the adapter and side bar, then syncs the
                // right button with the current checked count.
                mModelFunction.onSearch(s.toString(), mSelectAdapter, mSideBar);
                setRightBtVisibility(mCheckSize > 0 ? View.VISIBLE : View.GONE);
            }
        });

        tv_at_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mode flag goes to the function, and the whole list is redrawn afterwards so
                // any changed rows show.
                mModelFunction.onClickAll(isNormalSelect);
                mSelectAdapter.notifyDataSetChanged();
            }
        });

        // Normal mode makes the button visible again with its own label and retitles the screen,
        // overriding the visibility set above.
        if (isNormalSelect){
            tv_at_all.setVisibility(View.VISIBLE);
            tv_at_all.setText("全选");
            mTitleBar.getTitleTextView().setText("选择好友");
        }

        mTitleBar.setOnRightTextClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mModelFunction.onClickRiget(isNormalSelect);
            }
        });

        // The right button starts hidden here whatever the selected-map check earlier decided.
        setRightBtVisibility(View.GONE);

        mTitleBar.setOnLeftTextClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The preselected map is passed as decoded, so it may be null.
        mModelFunction.load(mSelectAdapter, mSideBar, selectedList);
        mSelectAdapter.setOnCheckedChangeListener(new IMSelectAdapter.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isCheck) {
                // Each check or uncheck moves the count by one and passes the new value on; two
                // checks and one uncheck leave 1.
                if (isCheck) {
                    mCheckSize++;
                    mModelFunction.onSelectModelAdd(mCheckSize);
                } else {
                    mCheckSize--;
                    mModelFunction.onSelectModelDelete(mCheckSize);
                }
            }
        });
    }

    public void notifyDataSetChanged() {
        mSelectAdapter.notifyDataSetChanged();
    }

    public void setRightBtVisibility(int visibility) {
        mTitleBar.getRightTextView().setVisibility(visibility);
    }

    public void setRightBtText(String rightBtText) {
        // A null text leaves the current label unchanged.
        if (rightBtText == null) {
            return;
        }

        mTitleBar.getRightTextView().setText(rightBtText);
    }

    /**
     * Replaces the counter outright, so later check callbacks continue counting from this value.
     */
    public void setCheckSize(int checkSize) {
        mCheckSize = checkSize;
    }

    class MYSectionIndexer implements SectionIndexer {

        @Override
        public Object[] getSections() {
            // No section objects are supplied; lookups use character codes instead.
            return new Object[0];
        }

        /**
         * 返回首字符与 section 相同的分组头在列表中的位置，找不到时返回 -1
         */
        @Override
        public int getPositionForSection(int sectionIndex) {
            List<ModelSelect> data = mSelectAdapter.getData();
            for (int i = 0; i < data.size(); i++) {
                ModelSelect modelSelect = data.get(i);
                if (modelSelect.isHeader && modelSelect.header.charAt(0) == sectionIndex) {
                    // sectionIndex is compared as a number with the header's first char, so 65
                    // finds a header starting with 'A'; the adapter's header view count is added,
                    // so data index 3 with one header view gives 4.
                    return i + mSelectAdapter.getHeaderLayoutCount();
                }
            }
            return -1;
        }

        /**
         * 将列表滚动到给定位置，始终返回 0
         */
        @Override
        public int getSectionForPosition(int position) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            // Positions past the end are ignored, and a valid one is placed at the top with no
            // offset.
            if (position < mSelectAdapter.getItemCount()) {
                linearLayoutManager.scrollToPositionWithOffset(position, 0);
            }
            return 0;
        }
    }
}
