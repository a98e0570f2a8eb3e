/*
 * Shows the signed-in user's frequent contacts as a sorted, letter-indexed list, and doubles as a
 * member picker when the launching intent carries a non-zero maxValue. Setup reads the intent
 * extras first, then builds the title bar, search box, list and selection bar; the list fills from
 * a static cache or from the contact controller. Every display path, whether cached, locally
 * filtered or server searched, goes through setNewData, which sorts the members, converts them to
 * MemEntity rows and rebuilds the side index. Picks collect in the SelectBar and leave through
 * close or showTransDlg, which report to AddressBookActivity.routerCallback or forward messages.
 * EventBus events keep the shared cache and the user icon current.
 */
package com.selvono.module.address.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.cor.router.CorRouter;
import com.cor.router.RouterCallback;
import com.cor.router.uri.CorUri;
import com.selvono.access.util.Util;
import com.selvono.module.address.R;
import com.selvono.module.address.activity.AddressBookActivity;
import com.selvono.module.address.activity.OrganizationActivity;
import com.selvono.xsimple.ImageDisplayUtil;
import com.selvono.xsimple.SearchBar;
import com.selvono.xsimple.SelectBar;
import com.selvono.xsimple.SideBar;
import com.selvono.xsimple.WatermarkUtil;
import com.selvono.xsimple.swipe.SwipeMenuAdapter;
import com.selvono.xsimple.swipe.SwipeMenuView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solsavan.ConfigUtil;
import com.solsavan.controller.callback.ErrorResult;
import com.solsavan.controller.callback.XCallback;
import com.solsavan.database.table.Member;
import com.solsavan.engine.LogicEngine;
import com.solsavan.entity.MemEntity;
import com.solsavan.entity.MxmLoadCloudMemberResult;
import com.solsavan.entity.MxmLoadMemberEntity;
import com.solsavan.event.UpdateFrequentlyContacts;
import com.solsavan.event.UpdateUseImageEvent;
import com.solsavan.networkutil.util.PingYinUtil;

import cor.com.module.CoracleSdk;
import cor.com.module.ui.fragment.TabFragment;
import cor.com.module.util.ColorChangeUtil;
import cor.com.module.util.LogUtil;
import cor.com.module.util.SharedPrefsHelper;
import cor.com.module.views.SimpleTextWatcher;
import cor.com.module.views.TitleBar;
import cor.com.module.widget.ProgressView;
import cor.com.module.widget.recycleview.adapter.BaseQuickAdapter;
import cor.com.module.widget.recycleview.adapter.BaseViewHolder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import xsimple.moduleExpression.widget.CircleTextImageView;

public class AddressBookFragment extends TabFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Frequent contacts shared by every instance of this fragment, reused while cacheUser still
     * equals the signed-in user's id, so switching user forces a reload. setNewData sorts this
     * list in place, and compares against it by identity to tell the full list from search
     * results.
     */
    static List<Member> cache = new ArrayList<>();
    static String cacheUser;
    /**
     * 当只查看常联系人时设为true;
     */
    boolean onlyFrequentlyContacts;
    TitleBar titleBar;
    RecyclerView rvContacts;
    ProgressView progressView;
    TextView tvFrequentContacts;
    CircleTextImageView useIcon;

    private String msgs;
    /**
     * Selection bounds from the intent, defaulting to min 1 and max 0. max 0 means plain browsing
     * with no selection, 1 means single choice, -1 skips the upper limit check, and any other
     * value caps the number of picks.
     */
    int min;
    int max;
    SelectBar selectBar;
    SearchBar searchBar;
    View vNoFrequentContacts;
    SideBar sideBar;
    ContactsAdapter adapter;
    /**
     * Members that may not be picked; listExcludeId holds their user ids and is filled from this
     * list in initView.
     */
    ArrayList<MemEntity> listExclude = new ArrayList<>();
    ArrayList<String> listExcludeId = new ArrayList<>();

    /**
     * Members preloaded into the select bar by initSelectBar.
     */
    ArrayList<MemEntity> listInit = new ArrayList<>();
    SwipeRefreshLayout refreshLayout;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_contact_address_book;
    }


    @Override
    protected void initView(View view) {
        // Registered here and unregistered in onDestroy, so the two @Subscribe handlers run only
        // while the fragment lives.
        EventBus.getDefault().register(this);
        Intent args = getActivity().getIntent();
        onlyFrequentlyContacts = args.getBooleanExtra("onlyFrequentlyContacts", false);

        this.min = args.getIntExtra("minValue", 1);
        this.max = args.getIntExtra("maxValue", 0);
        if (args.hasExtra("excludeUsers")) {
            listExclude.addAll((ArrayList<MemEntity>) args.getSerializableExtra("excludeUsers"));
        }
        if (args.hasExtra("initialUsers")) {
            listInit.addAll((ArrayList<MemEntity>) args.getSerializableExtra("initialUsers"));
        }
        // The id list is built after both intent lists are read, and the click handler and
        // checkbox binding look members up in it.
        for (MemEntity entity : listExclude) {
            listExcludeId.add(entity.getUserId());
        }
        msgs = args.getStringExtra("msgs");

        // Order matters: initSearch assigns progressView and searchBar, which loadData and the
        // adapter's swipe menu use once initReceyclerView triggers doInitData.
        initTitleBar(view);
        initSearch(view);
        initReceyclerView(view);
        initSelectBar(view);

    }

    private void initTitleBar(View view) {
        this.titleBar = (TitleBar) view.findViewById(R.id.ly_title_bar);
        // The back action reports a cancel only in selection mode: the contacts tab shows no back.
        if (max != 0) {
            titleBar.setLeftActionDrawable(R.drawable.base_ic_back);
            titleBar.setOnLeftImageClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    close(false);
                }
            });
        }
        // Four titles come from the two flags. Only the browsing, all-contacts case gets the user
        // icon, which is hidden when ConfigUtil reports the me page as shown.
        if (max != 0) {
            if (onlyFrequentlyContacts) {
                titleBar.setTitle(R.string.contact_select_frequent_contacts);
            } else {
                titleBar.setTitle(R.string.contact_select_contact);
            }
        } else {
            if (onlyFrequentlyContacts) {
                titleBar.setTitle(R.string.contact_frequent_contacts);
            } else {
                titleBar.setTitle(R.string.contact_contacts);
                useIcon = (CircleTextImageView) view.findViewById(R.id.iv_user_icon);
                useIcon.setOnClickListener(this);
                if (ConfigUtil.isShowMeFragment()) {
                    useIcon.setVisibility(View.GONE);
                } else {
                    useIcon.setVisibility(View.VISIBLE);
                    ImageDisplayUtil.setUserIcon(useIcon, LogicEngine.getInstance().getUser().getId(), LogicEngine.getInstance().getUser().getUserName());
                }
            }
        }
    }

    private void initSearch(View view) {
        progressView = (ProgressView) view.findViewById(R.id.ly_loading);
        searchBar = (SearchBar) view.findViewById(R.id.search_bar_contact);
        // Every keystroke reruns the filter; an empty or blank query restores the cached list.
        searchBar.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchFilter(s.toString());
            }
        });
    }

    private void initReceyclerView(View view) {
        adapter = new ContactsAdapter();
        // The header with the organization, discussion, cluster and frequent-contacts label exists
        // only in the all-contacts view. Its position-0 slot is why the side index adds one to row
        // positions in that view.
        if (!onlyFrequentlyContacts) {
            View header = LayoutInflater.from(getContext()).inflate(R.layout.header_contact_address_book, null);
            header.findViewById(R.id.ly_org).setOnClickListener(this);
            header.findViewById(R.id.select_member).setOnClickListener(this);
            header.findViewById(R.id.ly_discussion).setOnClickListener(this);
            header.findViewById(R.id.ly_cluster).setOnClickListener(this);
            // In selection mode the header shows the select-member entry instead of the browse
            // block.
            if (max != 0) {
                header.findViewById(R.id.ll_all).setVisibility(View.GONE);
                header.findViewById(R.id.select_member).setVisibility(View.VISIBLE);
            } else {
                header.findViewById(R.id.select_member).setVisibility(View.GONE);
                header.findViewById(R.id.ll_all).setVisibility(View.VISIBLE);
            }
            tvFrequentContacts = (TextView) header.findViewById(R.id.tv_contact_frequent_contacts);

            adapter.addHeaderView(header);
        }
        // Inflated once and added or removed as a header by setNewData whenever the unfiltered
        // cache is empty.
        vNoFrequentContacts = LayoutInflater.from(getContext()).inflate(R.layout.header_contact_address_book_no_frequent_contacts, null);

        // The swipe menu exists only for browsing rows (see onCreateRightView), and its single
        // action removes the member from frequent contacts.
        adapter.setOnSwipeMenuViewListener(new SwipeMenuView.OnSwipeMenuViewListener() {
            @Override
            public void onClickListener(SwipeMenuView view, int position, int direction) {
                collectCommandContact(adapter.getData().get(position));
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter1, View view, int position) {
                MemEntity entity = (MemEntity) adapter1.getItem(position);
                if (max != 0) {
                    // Single choice with messages to forward skips the select bar and opens the
                    // forward dialog with just this member.
                    if (max == 1 && msgs != null) {
                        ArrayList<MemEntity> data = new ArrayList<>();
                        data.add(entity);
                        showTransDlg(data);
                        return;
                    }
                    // Once the selection holds max members, clicks on unselected members are
                    // rejected with a toast; selected ones can still be deselected. This check
                    // applies only when max is neither -1 nor 1.
                    if (max != -1) {
                        if (max != 1 && selectBar.getData().size() >= max && !selectBar.exist(entity)) {
                            showToast(getString(R.string.contact_over_limited_member_count));
                            return;
                        }
                    }
                    if (selectBar.exist(entity)) {
                        selectBar.remove(entity);
                    } else {
                        // Excluded members cannot be added; the click is ignored without a
                        // message.
                        for (String id : listExcludeId) {
                            if (id.equals(entity.getUserId())) {
                                return;
                            }
                        }
                        if (max == 1) {
                            //单选的话 删除之前的选择的。
                            selectBar.clear();
                        }
                        selectBar.addData(entity);
                    }
                    // A full rebind, because in single choice clearing the select bar can change
                    // another row's checkbox.
                    adapter1.notifyDataSetChanged();
                } else {
                    // In browse mode the click stores the current time under the user id plus
                    // "GlideSign" in shared preferences, then opens the employee info screen
                    // through the router with the entity serialized as JSON.
                    SharedPrefsHelper.put(entity.getUserId()+"GlideSign", String.valueOf(System.currentTimeMillis()));
                    String json1 = new Gson().toJson(entity);
                    String url = "CorComponentCenter://method/startEmpInfoActivity2?memEntity=" + json1+ "&isFromSetting=false";
                    CorRouter.getCorRouter().getmClient().invoke(getContext(), new CorUri(url), new RouterCallback() {
                        @Override
                        public void callback(Result result) {
                            LogUtil.e(""+result.getMsg());
                        }
                    });
                }
            }
        });

        rvContacts = (RecyclerView) view.findViewById(R.id.rv_member_list);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        refreshLayout.setOnRefreshListener(this);
        ((SimpleItemAnimator) rvContacts.getItemAnimator()).setSupportsChangeAnimations(false);
        // Bit value 2 of the watermark status turns on the list watermark; the adapter also clears
        // row backgrounds in that case so the watermark shows through.
        if ((LogicEngine.getInstance().getWatermarkStatus() & 2) > 0) {
            WatermarkUtil.setWatermark(rvContacts);
        }
        rvContacts.setLayoutManager(new GridLayoutManager(getContext(), 1));

        rvContacts.setAdapter(adapter);

        sideBar = (SideBar) view.findViewById(R.id.ly_sidebar);
        sideBar.setTextView((TextView) view.findViewById(R.id.tv_sidebar_position));

        doInitData();
    }

    private void initSelectBar(View view) {
        selectBar = (SelectBar) view.findViewById(R.id.select_bar_adddress_book);
        // The select bar starts with the caller's initial members, so those rows bind as checked.
        this.selectBar.setNewData(this.listInit);
        this.selectBar.setOnConfirmListener(new SelectBar.OnConfirmListener() {
            @Override
            public void onConfirm(List<MemEntity> data) {
                // Confirm is rejected below min; for example with min 2 and one pick the toast
                // shows the at-least message formatted with 2.
                if (data.size() < min) {
                    showToast(String.format(getString(R.string.contact_at_least_member), min));
                } else {
                    close(true);
                }
            }
        });
        selectBar.setOnItemDelListener(new SelectBar.OnItemDeleteListener() {
            @Override
            public void onItemDelete(MemEntity entity) {
                // Only type-0 entities, the kind setNewData creates, appear in this list, so
                // deleting any other type needs no rebind.
                if (entity.getType() != 0)
                    return;
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds every row on return so checkbox states follow any select bar changes made
        // meanwhile.
        adapter.notifyDataSetChanged();
    }

    private void doInitData() {
        // The cache is reused only for the same user id; a null cacheUser fails the equals check
        // and triggers a load.
        if (cache != null && LogicEngine.getInstance().getUser().getId().equals(cacheUser)) {
            setNewData(cache);
            refreshLayout.setRefreshing(false);
        } else {
            loadData();
        }
    }

    private void loadData() {
        progressView.show();
        // On success the result replaces the static cache by reference along with the owning user
        // id; on failure the old cache and list stay as they were, and both paths stop the spinner
        // and pull-to-refresh indicator.
        LogicEngine.getInstance().getContactController().getFrequentContacts(new XCallback<List<Member>, ErrorResult>() {
            @Override
            public void onSuccess(List<Member> result) {
                Log.e("TAG+++",result.toString());
                cache = result;
                cacheUser = LogicEngine.getInstance().getUser().getId();
                setNewData(cache);
                progressView.hide();
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFail(ErrorResult failResult) {
                showToast(failResult.getMessage());
                progressView.hide();
                refreshLayout.setRefreshing(false);
            }
        });
    }


    private void searchFilter(String search) {
        // A blank query restores the full cache, which also brings back the frequent-contacts
        // label and empty-state header.
        if (TextUtils.isEmpty(search.trim())) {
            setNewData(cache);
            return;
        }
        //常联系人,本地查询
        if (onlyFrequentlyContacts) {
            List<Member> searched = new ArrayList<>();
            for (Member member : cache) {
                if (member.getUserName().contains(search) || member.getPinyinName().contains(search)) {
                    searched.add(member);
                }
            }
            setNewData(searched);
        } else {
            loadUserFromServer(search);

        }
    }

    /**
     * A null list leaves the current display untouched. Whether data is the cache object itself
     * decides the empty-state header and whether the label reads as the frequent-contacts title or
     * as a search-result count.
     */
    private void setNewData(List<Member> data) {
        if (data == null) {
            return;
        }

        adapter.removeHeaderView(vNoFrequentContacts);
        if (data == cache && cache.isEmpty()) {
            adapter.addHeaderView(vNoFrequentContacts);
        }

        if (data == cache) {
            if (tvFrequentContacts != null) {
                tvFrequentContacts.setText(R.string.contact_frequent_contacts);
                tvFrequentContacts.setGravity(Gravity.LEFT);
            }
        } else {
            if (tvFrequentContacts != null) {
                tvFrequentContacts.setText(String.format(getString(R.string.contact_total_search), data.size()));
                tvFrequentContacts.setGravity(Gravity.CENTER);
            }
        }
        // Sorting by pinyin name reorders the passed list in place, which keeps rows with the same
        // initial next to each other for getSubfield's section labels.
        Collections.sort(data, new Comparator<Member>() {
            @Override
            public int compare(Member member, Member t1) {
                return member.getPinyinName().compareTo(t1.getPinyinName());
            }
        });
        // Each distinct initial becomes one side bar entry; for names with initials Z, L and
        // all-digit, the set holds Z, L and #.
        Set<Character> charSet = new HashSet<>();
        final List<MemEntity> list = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            Member member = data.get(i);
            MemEntity entity = new MemEntity(member.getUserId(), member.getUserName(), 0, member.getImageAddress(), member.getLoginName(), member.getEmail(), member.getPhone(), member.getOrgName());
            list.add(entity);
            charSet.add(getSub(entity));
        }


        // The all-contacts view always offers # once there is any row, because # jumps to position
        // 0, the header.
        if (!onlyFrequentlyContacts) {
            //其他!@#$%^^!@#
            if (!charSet.isEmpty()) {
                charSet.add('#');
            }
        }

        List<Character> charList = new ArrayList<>();
        charList.addAll(charSet);

        // Character order puts # before the capital letters, so the example above shows #, L, Z.
        Collections.sort(charList, new Comparator<Character>() {
            @Override
            public int compare(Character o1, Character o2) {
                return o1.compareTo(o2);
            }
        });
        sideBar.setSideBar(charList);
        sideBar.setSectionIndexer(new SectionIndexer() {
            //自定义右侧提示
            @Override
            public Object[] getSections() {
                return new Object[0];
            }

            @Override
            public int getPositionForSection(int i) {
                //scroll this.
                if (i == '#') {
                    return 0;
                }
                // Returns the first row whose initial matches. In the all-contacts view the header
                // occupies position 0, so the fifth row (j 4) maps to adapter position 5.
                for (int j = 0; j < list.size(); j++) {
                    MemEntity entity = list.get(j);
                    if (getSub(entity) == i) {
                        //跳转到第j个位置
                        return onlyFrequentlyContacts ? j : j + 1;
                    }
                }

                return 0;
            }

            // Called with a position on hover; it only scrolls there, and the returned section is
            // always 0.
            @Override
            public int getSectionForPosition(int i) {
                //hover
                rvContacts.scrollToPosition(i);
                return 0;
            }
        });

        adapter.setNewData(list);
    }

    /**
     * True when the member's user id is in the excluded list.
     */
    private boolean isFilterMember(Member member) {
        for (MemEntity memEntity : listExclude) {
            if (memEntity.getUserId().equals(member.getUserId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // Shared by every router call below. Code 1 shows the message; code 0 replaces the
        // selection with the returned JSON list and confirms at once; code -1 replaces the
        // selection and refreshes rows but stays open. Other codes do nothing.
        RouterCallback callback = new RouterCallback() {
            @Override
            public void callback(Result result) {
                if (1 == result.getCode()) {
                    Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    if (result.getCode() == 0) {
                        Type type = new TypeToken<ArrayList<MemEntity>>() {
                        }.getType();
                        ArrayList<MemEntity> memList = new Gson().fromJson(result.getData(), type);
                        selectBar.setNewData(memList);
                        close(true);
                    } else if (-1 == result.getCode()) {
                        Type type = new TypeToken<ArrayList<MemEntity>>() {
                        }.getType();
                        ArrayList<MemEntity> memList = new Gson().fromJson(result.getData(), type);
                        selectBar.setNewData(memList);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        };

        int id = view.getId();
        if (id == R.id.ly_org) {
            // The organization picker receives the same bounds, exclusions and current picks, so
            // the returned list can replace the select bar contents wholesale.
            OrganizationActivity.startMe(getContext(), min, max, listExclude, selectBar.getData(),null,callback);
        } else if (id == R.id.ly_cluster || id == R.id.ly_discussion) {
            // Discussion and cluster entries open the same group list route, with type 0, maxCount
            // 0 and an empty initial user list.
            StringBuilder stringBuilder = new StringBuilder("CorComponentIM://" + "method/startGroupList");
            stringBuilder.append("?type=").append(0);
            stringBuilder.append("&maxCount=").append(0);
            stringBuilder.append("&initUsers=").append("[]");
            CorRouter.getCorRouter().getmClient().invoke(getContext(), new CorUri(stringBuilder.toString()), callback);
        } else if (id == R.id.select_member) {
            OrganizationActivity.startMe(getContext(), min, max, listExclude, selectBar.getData(),null,callback);
        } else if (id == R.id.iv_user_icon) {
            // The user icon asks whatever receives this broadcast action to open the left panel.
            getContext().sendBroadcast(new Intent("action_open_left"));
        }
    }

    private void loadUserFromServer(final String condition) {
        // show is called only when the spinner is gone, so fast typing does not restart it.
        if (progressView.getVisibility() == View.GONE)
            progressView.show();
        MxmLoadMemberEntity entity = new MxmLoadMemberEntity();
        entity.setLoginNameOrRealName(condition);
        entity.setPage(1);
        // A single page of up to 5000 matches is requested.
        entity.setLimit(5000);
        LogicEngine.getInstance().getContactController().getCloudList(entity, new XCallback<MxmLoadCloudMemberResult, ErrorResult>() {
            @Override
            public void onSuccess(MxmLoadCloudMemberResult mxmLoadCloudMemberResult) {
                progressView.hide();
                // A response whose query no longer equals the search box text is dropped, so an
                // older, slower request cannot overwrite newer results; the spinner is hidden
                // either way.
                if (!condition.equals(searchBar.getText())) {
                    return;
                }
                setNewData(mxmLoadCloudMemberResult.getList());
            }

            @Override
            public void onFail(ErrorResult failResult) {
                showToast(failResult.getMessage());
                progressView.hide();
            }
        });
    }


    private void collectCommandContact(final MemEntity memEntity) {
        progressView.show();
        // Sends "N" with the member's user id to the system controller. Only after the server
        // accepts is the member dropped from the shared cache and the list redrawn; on failure the
        // list is unchanged.
        LogicEngine.getInstance().getSystemController().setfrequentlyContact("N", memEntity.getUserId(), new XCallback() {
            @Override
            public void onSuccess(Object result) {
                for (Member member : cache) {
                    if (memEntity.getUserId().equals(member.getUserId())) {
                        // Removing inside the for-each is safe only because the loop breaks right
                        // away; iterating further after remove would throw
                        // ConcurrentModificationException.
                        cache.remove(member);
                        break;
                    }
                }
                setNewData(cache);
                progressView.hide();
            }

            @Override
            public void onFail(ErrorResult failResult) {
                progressView.hide();
                showToast(failResult.getMessage());
            }
        });
    }

    @Override
    public String getTabTitle() {
        // A configured title for tab index 1 wins; an empty one falls back to the bundled contacts
        // string.
        String content = ConfigUtil.getTabContent(1);
        if (!content.isEmpty())
            return content;
        return CoracleSdk.getSelvonoSdk().getContext().getResources().getString(R.string.contact_main_tab_contact);
    }

    @Override
    public int getTabSelectIcon() {
        return R.drawable.ic_tab_address_select;
    }

    @Override
    public int getTabUnselectIcon() {
        return R.drawable.ic_tab_address_default;
    }

    @Override
    public void onThemeUpdate() {
        super.onThemeUpdate();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * @param isConfirm true for confirm select,false for cancel.
     */
    public void close(boolean isConfirm) {
        // Confirming with messages to forward goes through the forward dialog, which reports and
        // finishes on its own, so nothing is reported here in that case.
        if (isConfirm && msgs != null) {
            showTransDlg(this.selectBar.getData());
        } else {
            if (AddressBookActivity.routerCallback != null) {
                // Confirm reports code 0, cancel code -1 with the cancel text; both carry the
                // current selection as JSON.
                if (isConfirm) {
                    AddressBookActivity.routerCallback.callback(new RouterCallback.Result(0, "", new Gson().toJson(this.selectBar.getData())));
                } else {
                    AddressBookActivity.routerCallback.callback(new RouterCallback.Result(-1, getString(R.string.cancel), new Gson().toJson(this.selectBar.getData())));
                }
            }
            // Only the picker activity is closed; in browsing mode the fragment stays on screen.
            if (max != 0) {
                getActivity().finish();
            }
        }
    }

    private void showTransDlg(ArrayList<MemEntity> data) {
        // Targets go as a JSON array of MemEntity and msgs as the raw string received from the
        // intent.
        final CorUri uri = new CorUri("CorComponentIM", CorUri.Patten.ENUM.method, "transMsg", new CorUri.Param("targets", new Gson().toJson(data)), new CorUri.Param("msgs", this.msgs));
        CorRouter.getCorRouter().getmClient().invoke(getContext(), uri, new RouterCallback() {
            @Override
            public void callback(Result result) {
                // Code 0 passes the router's result straight to the caller and closes the picker;
                // code 1 shows the message and keeps the picker open.
                if (result.getCode() == 0) {
                    if (AddressBookActivity.routerCallback != null) {
                        AddressBookActivity.routerCallback.callback(result);
                    }
                    getActivity().finish();
                } else if (1 == result.getCode()) {
                    showToast(result.getMsg());
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateFrequentlyContacts(UpdateFrequentlyContacts action) {
        // A true action adds the employee if its user id is not cached yet; false removes the
        // first entry with that id, breaking at once for the same iterator reason as in
        // collectCommandContact.
        Member employee = action.getEmployee();
        if (action.getAction()) {
            for (Member member : cache) {
                if (employee.getUserId().equals(member.getUserId())) {
                    return;
                }
            }
            //添加
            cache.add(employee);
        } else {
            for (Member member : cache) {
                if (employee.getUserId().equals(member.getUserId())) {
                    //删除
                    cache.remove(member);
                    break;
                }
            }
        }
        // The cache is always updated, but the list redraws only while no search is active, so
        // search results on screen are not replaced.
        if (searchBar.getText().isEmpty()) {
            setNewData(cache);
        }

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private char getSub(MemEntity entity) {
        // All-digit names, including an empty name since the pattern allows zero digits, and names
        // containing "?" are grouped under #. Other names use the upper-cased first letter of
        // PingYinUtil's first-spell conversion, for example a name whose first spell is "zs" gives
        // Z.
        Pattern pattern = Pattern.compile("[0-9]*");
        if (pattern.matcher(entity.getUserName()).matches()) {
            return '#';
        }
        if (entity.getUserName().contains("?")) {
            return '#';
        }
        String first = PingYinUtil.converterToFirstSpell(entity.getUserName()).toUpperCase();
        return first.charAt(0);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always goes to the server, bypassing the cache check in doInitData.
        loadData();
    }

    private class ContactsAdapter extends SwipeMenuAdapter<MemEntity, BaseViewHolder> {

        /**
         * Starts with no data; rows arrive through setNewData.
         */
        public ContactsAdapter() {
            super(null);
        }

        /**
         * Rows built by setNewData all have type 0, which onCreateRightView requires before
         * offering the remove action.
         */
        @Override
        public int getSwipeItemViewType(int position) {
            return mData.get(position).getType();
        }

        @Override
        public View onCreateContentView(FrameLayout parent, int viewType) {
            return LayoutInflater.from(mContext).inflate(R.layout.item_contact, parent, false);
        }

        /**
         * Returns the initial when it starts a new group and null otherwise. For sorted initials
         * L, L, Z, positions 0 and 2 get L and Z while position 1 gets null.
         */
        @Override
        public String getSubfield(int position) {
            MemEntity memEntity = mData.get(position);
            char currentInitial = getSub(memEntity);
            if (position == 0)
                return currentInitial + "";
            MemEntity preMemEntity = mData.get(position - 1);
            char preinitial = getSub(preMemEntity);
            if (currentInitial != preinitial)
                return currentInitial + "";
            return null;
        }

        @Override
        public View[] onCreateRightView(int position) {
            // No swipe menu in selection mode, during a search, or for non-zero types, so removal
            // only ever acts on the unfiltered frequent list.
            if (max != 0 || !searchBar.getText().isEmpty() || getSwipeItemViewType(position) != 0) {
                return null;
            }
            TextView tvDel = new TextView(mContext);
            tvDel.setText(R.string.contact_remove);
            // 20dp of horizontal padding, converted to pixels for the device's density.
            int dp20 = Util.dip2px(mContext, 20);
            tvDel.setPadding(dp20, 0, dp20, 0);
            tvDel.setGravity(Gravity.CENTER_VERTICAL);
            tvDel.setTextColor(Color.WHITE);
            tvDel.setBackgroundColor(Color.RED);
            return new View[]{tvDel};
        }

        @Override
        public BaseViewHolder onCompatCreateViewHolder(ViewGroup parent, int viewType) {
            return new BaseViewHolder(parent);
        }

        @Override
        public void onCompatBindViewHolder(BaseViewHolder holder, int position) {
            MemEntity item = mData.get(position);
            // The divider shows only on rows inside a group, not on the first row of a new
            // initial.
            holder.setVisible(R.id.v_devider, getSubfield(position) == null);
            if ((LogicEngine.getInstance().getWatermarkStatus() & 2) > 0) {
                holder.getConvertView().setBackgroundColor(Color.TRANSPARENT);
            }
            CircleTextImageView ctl = (CircleTextImageView) holder.getView(R.id.iv_portrait);
            ImageDisplayUtil.setUserIcon(ctl, item.getUserId(), item.getUserName());
            holder.setText(R.id.tv_member_name, item.getUserName())
                    .setText(R.id.tv_member_description, item.getLoginName())
                    .setText(R.id.tv_member_company, item.getOrganization())
                    .setVisible(R.id.cb_choose_state, max != 0 && max != 1)
                    .setChecked(R.id.cb_choose_state, selectBar.exist(item));

            final CheckBox checkBox = (CheckBox) holder.getView(R.id.cb_choose_state);
            // The second pass keeps a checked box checked and also checks members whose user id is
            // excluded, so excluded members appear as already chosen.
            checkBox.setChecked(choiceItemIsContainsMember(item, checkBox));
            if (checkBox.isChecked()) {
                ColorChangeUtil.changButtonColor(checkBox, ColorChangeUtil.getThemeColor());
            } else {
                ColorChangeUtil.changButtonColor(checkBox, Color.parseColor("#CCCCCC"));
            }
        }

    }

    /**
     * Returns true when the box is already checked or the member's user id is in the excluded id
     * list.
     */
    private boolean choiceItemIsContainsMember(MemEntity entity, CheckBox checkbox) {
        if (listExcludeId.contains(entity)) {
            return true;
        }
        if (checkbox.isChecked()) {
            return true;
        }
        for (String entitys : listExcludeId) {
            if (entitys.equals(entity.getUserId())) {
                return true;
            }
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUseImageEvent(UpdateUseImageEvent action) {
        // useIcon is assigned only in the browsing all-contacts view, so other views skip the
        // refresh.
        if (useIcon == null) {
            return;
        }
        ImageDisplayUtil.setUserIcon(useIcon, LogicEngine.getInstance().getUser().getId(), LogicEngine.getInstance().getUser().getUserName());
    }
}
