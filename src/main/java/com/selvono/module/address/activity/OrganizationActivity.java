/*
 * Lets the user walk an organization tree one level at a time, collect members into a selection
 * bar within min and max bounds, and hand the result back through a static router callback or to a
 * message-forward route. startMe stores the callback and packs the extras, and init reads them and
 * loads the root level with next(null, null). listHis is a stack of visited levels: next pushes a
 * level, back pops one, and a breadcrumb tap cuts the stack back in startNext. After each change,
 * initRecycle rebuilds the breadcrumb strip and resetData draws the top level through initData.
 * Typing a search replaces the tree with server results, while selectBar holds the selection,
 * which isSelectAll mirrors for the current level.
 */
package com.selvono.module.address.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.cor.router.CorRouter;
import com.cor.router.RouterCallback;
import com.cor.router.uri.CorUri;
import com.selvono.module.address.R;
import com.selvono.module.address.R2;
import com.selvono.xsimple.ImageDisplayUtil;
import com.selvono.xsimple.SearchBar;
import com.selvono.xsimple.SelectBar;
import com.selvono.xsimple.WatermarkUtil;
import com.google.gson.Gson;
import com.solsavan.controller.ContactController;
import com.solsavan.controller.callback.ErrorResult;
import com.solsavan.controller.callback.XCallback;
import com.solsavan.database.table.Member;
import com.solsavan.database.table.Organization;
import com.solsavan.engine.LogicEngine;
import com.solsavan.entity.GetOrgResult;
import com.solsavan.entity.MemEntity;
import com.solsavan.entity.MxmLoadCloudMemberResult;
import com.solsavan.entity.MxmLoadMemberEntity;
import com.solsavan.networkutil.util.PingYinUtil;

import cor.com.module.ui.activity.BaseActivity;
import cor.com.module.util.ColorChangeUtil;
import cor.com.module.views.SimpleTextWatcher;
import cor.com.module.views.TitleBar;
import cor.com.module.widget.ProgressView;
import cor.com.module.widget.recycleview.adapter.BaseQuickAdapter;
import cor.com.module.widget.recycleview.adapter.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import xsimple.moduleExpression.widget.CircleTextImageView;

public class OrganizationActivity extends BaseActivity {
    //最小值key
    private static final String EXTRA_MIN_COUNT = "minValue";
    //最大值key
    private static final String EXTRA_MAX_COUNT = "maxValue";
    //过滤用户集合key
    private static final String EXTRA_EXCLUDE_LIST = "excludeUsers";
    //初始化列表
    private static final String EXTRA_INIT_LIST = "initialUsers";
    //转发消息内容实体
    private static final String EXTRA_MSGS = "msgs";
    /**
     * The caller's callback is kept statically across the start intent. It is set by startMe and
     * cleared in onDestroy, unless the screen is only being recreated or a newer launch replaced it.
     */
    private static RouterCallback routerCallback;
    /**
     * Reads the static callback when the instance is constructed, so onDestroy can compare by
     * reference and clear the static only while it still holds this launch's callback.
     */
    private final RouterCallback startCallback = routerCallback;
    @BindView(R2.id.search_bar)
    SearchBar mSearchBar;
    @BindView(R2.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R2.id.recyclerViewItem)
    RecyclerView itemRecycle;
    // OrganizationActivity.startMe 静态方法传递数据
    ArrayList<MemEntity> listExclude = new ArrayList<>();
    // 过滤用户的id
    ArrayList<String> listExcludeId = new ArrayList<>();
    // OrganizationActivity.startMe 静态方法传递数据
    ArrayList<MemEntity> listInit = new ArrayList<>();
    // 组织层级导航记录
    List<OrganizationItem> listHis = new ArrayList<>();
    @BindView(R2.id.select_bar)
    SelectBar selectBar;
    @BindView(R2.id.title_bar)
    TitleBar titleBar;
    @BindView(R2.id.tv_indicator)
    TextView tvIndicator;
    @BindView(R2.id.tv_indicator_gray)
    TextView tvIndicatorGray;
    @BindView(R2.id.progressView)
    ProgressView progressView;
    /**
     * From the code paths: max -1 means no upper limit, 0 means browse mode (tapping a member
     * opens its profile and there are no checkboxes), 1 means single select, and any other value
     * caps how many members selectBar may hold.
     */
    int min, max;
    /**
     * True while every member row of the shown level is in selectBar; it drives the checkbox of
     * the synthetic select-all row and is recomputed whenever a member is added, removed or a
     * level is drawn.
     */
    boolean isSelectAll;
    OrganizationAdapter adapter;
    private OrganizationItemAdapter itemAdapter;
    private String msgs;
    /**
     * Holds the newest search text; server replies carry their own query and are dropped when it
     * no longer equals this field.
     */
    private String lastSearch;
    /**
     * Static; every startMe overload sets it, so it never carries over from a previous start.
     */
    private static boolean isCollection = false;

    /**
     * Sets the static callback and resets isCollection before launching. The two lists travel as
     * Serializable values in a Bundle. A msgs value of null or the text "null" means plain
     * selection, and any other value makes confirming open the forward route.
     */
    public static void startMe(Context context, int minValue, int maxValue, ArrayList<MemEntity> excludeUsers, ArrayList<MemEntity> initialUsers, String msgs, RouterCallback callback) {
        OrganizationActivity.routerCallback = callback;
        OrganizationActivity.isCollection = false;
        Intent intent = new Intent(context, OrganizationActivity.class);
        intent.putExtra(EXTRA_MIN_COUNT, minValue);
        intent.putExtra(EXTRA_MAX_COUNT, maxValue);
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_EXCLUDE_LIST, excludeUsers);
        bundle.putSerializable(EXTRA_INIT_LIST, initialUsers);
        bundle.putString(EXTRA_MSGS, msgs);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Same as the other overload, except that isCollection is passed through and later sent to the
     * forward route as "true" or "false".
     */
    public static void startMe(Context context, int minValue, int maxValue, boolean isCollection, ArrayList<MemEntity> excludeUsers, ArrayList<MemEntity> initialUsers, String msgs, RouterCallback callback) {
        OrganizationActivity.routerCallback = callback;
        OrganizationActivity.isCollection = isCollection;
        Intent intent = new Intent(context, OrganizationActivity.class);
        intent.putExtra(EXTRA_MIN_COUNT, minValue);
        intent.putExtra(EXTRA_MAX_COUNT, maxValue);
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_EXCLUDE_LIST, excludeUsers);
        bundle.putSerializable(EXTRA_INIT_LIST, initialUsers);
        bundle.putString(EXTRA_MSGS, msgs);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_contact_org);
    }

    @Override
    protected void init() {
        Intent intent = getIntent();
        // Without extras, min is 1, so confirming needs at least one pick, and max is 0, so the
        // screen opens in browse mode.
        min = intent.getIntExtra(EXTRA_MIN_COUNT, 1);
        max = intent.getIntExtra(EXTRA_MAX_COUNT, 0);
        if (intent.hasExtra(EXTRA_EXCLUDE_LIST)) {
            @SuppressWarnings("unchecked")
            ArrayList<MemEntity> list = (ArrayList<MemEntity>) intent.getSerializableExtra(EXTRA_EXCLUDE_LIST);
            listExclude.addAll(list);
        }
        if (intent.hasExtra(EXTRA_INIT_LIST)) {
            @SuppressWarnings("unchecked")
            ArrayList<MemEntity> list = (ArrayList<MemEntity>) intent.getSerializableExtra(EXTRA_INIT_LIST);
            listInit.addAll(list);
        }
        // Only the ids are kept for lookups, because exclusion checks compare user id strings
        // rather than entity objects.
        for (MemEntity entity : listExclude) {
            listExcludeId.add(entity.getUserId());
        }
        msgs = intent.getStringExtra(EXTRA_MSGS);
        initTitleBar();
        initSearch();
        initRecyclerView();
        initSelectBar();
        // listHis is still empty here, so next ignores both arguments and requests the root
        // organization.
        next(null, null);
    }

    private void initTitleBar() {
        titleBar.getTitleTextView().setEllipsize(TextUtils.TruncateAt.MIDDLE);
        titleBar.setOnLeftImageClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow behaves like the hardware back key: it pops one level, or cancels
                // the screen at the root.
                OrganizationActivity.this.back();
            }
        });
        titleBar.setOnRightTextClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right title text cancels; close(false) reports code -1 together with
                // whatever is currently selected.
                OrganizationActivity.this.close(false);
            }
        });
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        //设置水印
        if ((LogicEngine.getInstance().getWatermarkStatus() & 2) > 0) {
            WatermarkUtil.setWatermark(recyclerView);
        }
        adapter = new OrganizationAdapter(R.layout.item_contact_org);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MemEntity entity = (MemEntity) adapter.getData().get(position);
                // Tapping the select-all row flips isSelectAll. The loop starts at 1 because
                // initData always puts that row at index 0, and it stops at the first non-member
                // row because members come before child organizations. Example: max 5 with 3
                // already selected and 4 members on the level adds two members, then at size 5
                // shows the limit toast and resets isSelectAll; the two members added stay
                // selected.
                if (isSelectAllItem(entity)) {
                    isSelectAll = !isSelectAll;
                    for (int i = 1; i < adapter.getData().size(); i++) {
                        entity = (MemEntity) adapter.getData().get(i);
                        if (entity.getType() != 0) {
                            break;
                        } else {
                            if (isSelectAll) {
                                if (max == -1 || selectBar.getData().size() < max) {
                                    if (!selectBar.exist(entity) && !listExcludeId.contains(entity.getUserId())){
                                        selectBar.addData(entity);
                                    }
                                } else {
                                    showToast(getString(R.string.contact_over_limited_member_count));
                                    isSelectAll = false;
                                    break;
                                }
                            } else {
                                if (selectBar.exist(entity)){
                                    selectBar.remove(entity);
                                }
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    return;
                }

                // Type 0 rows are members; organization rows built by initData carry type -1 and
                // drill down through next.
                if (entity.getType() == 0) {
                    // In single select with forward content, a tap picks the member and opens the
                    // forward route at once, without waiting for confirm.
                    if (max == 1 && msgs != null && !msgs.equals("null")) {
                        ArrayList<MemEntity> que = new ArrayList<>();
                        que.add(entity);
                        selectBar.addData(que);
                        showTransDlg(que);
                    } else if (max != 0) {
                        // The limit check is skipped for max 1, because single-select mode clears
                        // the previous pick before adding the new one, and for a selected member,
                        // so it can still be deselected at the limit.
                        if (max == -1 || max == 1 || selectBar.getData().size() < max || selectBar.exist(entity)) {
                            // After adding a member, isSelectAll is recomputed by scanning the
                            // member rows, skipping the select-all row and stopping at the first
                            // organization row.
                            if (!selectBar.exist(entity)) {
                                //单选模式清空列表
                                if (max == 1 && !listExcludeId.contains(entity.getUserId())) {
                                    selectBar.clear();
                                }
                                // An excluded member is never added. In single select the clear
                                // above is skipped for such a member, so the previous pick
                                // survives the tap.
                                for (String exId : listExcludeId) {
                                    if (exId.equals(entity.getUserId())) {
                                        return;
                                    }
                                }
                                selectBar.addData(entity);
                                isSelectAll = true;
                                for (MemEntity me : (List<MemEntity>) adapter.getData()) {
                                    if (isSelectAllItem(me)) {
                                        continue;
                                    }
                                    if (me.getType() != 0) {
                                        break;
                                    } else {
                                        if (!selectBar.exist(me)) {
                                            isSelectAll = false;
                                            break;
                                        }
                                    }
                                }
                            } else {
                                selectBar.remove(entity);
                                isSelectAll = false;
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            showToast(getString(R.string.contact_over_limited_member_count));
                        }
                    } else {
                        // Browse mode: the member is serialized as JSON into the router path to
                        // open its profile, and a result with code 1 is shown as a toast.
                        String path = "CorComponentCenter://method/startEmpInfoActivity?memEntity=" + new Gson().toJson(entity);
                        CorRouter.getCorRouter().getmClient().invoke(getContext(), new CorUri(path), new RouterCallback() {
                            @Override
                            public void callback(Result result) {
                                if(1 == result.getCode()) {
                                    OrganizationActivity.this.showToast(result.getMsg());
                                }
                            }
                        });
                    }
                } else {
                    // An organization row pushes a new level; its id and name select the
                    // department to load.
                    next(entity.getUserId(), entity.getUserName());
                }
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }


    private void initSelectBar() {
        // The bar starts with the caller's initialUsers, so the rows of those members show as
        // checked.
        selectBar.setNewData(listInit);
        selectBar.setOnConfirmListener(new SelectBar.OnConfirmListener() {
            @Override
            public void onConfirm(List<MemEntity> list) {
                // Confirm enforces the lower bound. Example: with min 2 and one member selected, a
                // toast formatted with 2 appears and the screen stays open.
                if (list.size() < min) {
                    showToast(String.format(getString(R.string.contact_at_least_member), min));
                } else {
                    OrganizationActivity.this.close(true);
                }
            }
        });
        selectBar.setOnItemDelListener(new SelectBar.OnItemDeleteListener() {
            @Override
            public void onItemDelete(MemEntity item) {
                // Removing a chip that is not a member is ignored. Removing a member means the
                // level is no longer fully selected, so isSelectAll drops and the rows rebind to
                // uncheck it.
                if (item.getType() != 0) {
                    return;
                }
                isSelectAll = false;
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Loads the root when listHis is empty, and otherwise the department given by orgId. On
     * success it pushes the new level and hands off to initRecycle and resetData. resetData's
     * onPostExecute or onFail hides the progress view.
     */
    private void next(String orgId, String orgName) {
        progressView.show();
        XCallback<GetOrgResult, ErrorResult> xCallback = new XCallback<GetOrgResult, ErrorResult>() {
            @Override
            public void onSuccess(GetOrgResult result) {
                Organization org = result.getOrganization();
                //记录当前列表选择的位置
                if (listHis.size() > 0) {
                    OrganizationItem s = listHis.get(listHis.size() - 1);
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    s.firstItemPos = layoutManager.findFirstVisibleItemPosition();
                    View view = layoutManager.findViewByPosition(s.firstItemPos);
                    s.firstItemY = view.getTop();
                }
                // A new level keeps firstItemPos and firstItemY at 0, so it opens scrolled to the
                // top.
                OrganizationItem s = new OrganizationItem(org);
                listHis.add(s);
                OrganizationActivity.this.initRecycle();
                OrganizationActivity.this.resetData();
            }

            @Override
            public void onFail(ErrorResult xError) {
                progressView.hide();
            }
        };
        ContactController con = LogicEngine.getInstance().getContactController();
        if (listHis.isEmpty()) {
            con.getRootOrganization(getString(R.string.contact_org_structure), xCallback);
        } else {
            con.getDepartment(orgId, orgName, xCallback);
        }
    }

    /**
     * Breadcrumb jump: fetches the tapped department fresh and shows its rows directly, then keeps
     * only the listHis entries 0 to postion. Example: with A > B > C > D, tapping position 1
     * leaves A, B, with B as the current level.
     */
    private void startNext(String orgId, String orgName, int postion) {
        progressView.show();
        List<OrganizationItem> list = new ArrayList<>();
        XCallback<GetOrgResult, ErrorResult> xCallback = new XCallback<GetOrgResult, ErrorResult>() {

            @Override
            public void onSuccess(GetOrgResult result) {
                progressView.hide();

                ArrayList<MemEntity> que = initData(result.getOrganization());
                adapter.setNewData(que);
                adapter.notifyDataSetChanged();
                for (int i = 0; i < postion + 1; i++) {
                    list.add(listHis.get(i));
                }
                // listHis becomes a new list object here, which is why initRecycle runs next to
                // build a strip over it.
                listHis = list;
                OrganizationActivity.this.initRecycle();
            }

            @Override
            public void onFail(ErrorResult xError) {
                progressView.hide();
            }
        };
        ContactController con = LogicEngine.getInstance().getContactController();
        if (listHis.isEmpty()) {
            con.getRootOrganization(getString(R.string.contact_org_structure), xCallback);
        } else {
            con.getDepartment(orgId, orgName, xCallback);
        }
    }

    /**
     * Builds the rows of one level: members first (type 0), then child organizations (type -1),
     * with null entries skipped. In multi-select mode, when there are at least two members, a
     * select-all row goes to index 0. Example: 3 members, 2 children and max 5 give [all, m1, m2,
     * m3, c1, c2].
     */
    private ArrayList<MemEntity> initData(Organization org) {
        ArrayList<MemEntity> que = new ArrayList<>();
        for (Member me : org.getMembers()) {
            if (me == null) {
                continue;
            }
            for (MemEntity me1 : listExclude) {
            }
            MemEntity entity = new MemEntity(me.getId(), me.getUserName(), 0);
            que.add(entity);
        }
        // At this point que holds only members, so size > 1 counts members. isSelectAll is worked
        // out before the select-all row is inserted.
        if (max != 0 && max != 1 && que.size() > 1) {
            isSelectAll = true;
            for (MemEntity me : que) {
                if (me.getType() == 0) {
                    if (!selectBar.exist(me)) {
                        isSelectAll = false;
                        break;
                    }
                } else {
                    break;
                }
            }
            // The select-all row is recognized later by its member type combined with an empty
            // user id; see isSelectAllItem.
            MemEntity entity = new MemEntity("", getString(R.string.contact_choose_all), 0);
            que.add(0, entity);
        }
        for (Organization child : org.getChildrenOrg()) {
            if (child == null) {
                continue;
            }
            MemEntity entity1 = new MemEntity(child.getId(), child.getName(), -1);
            que.add(entity1);
        }
        return que;
    }

    /**
     * Pops the current level while a parent exists. At the root it cancels with code -1.
     */
    private void back() {
        if (listHis.size() > 1) {
            listHis.remove(listHis.size() - 1);
            initRecycle();
            resetData();
        } else {
            close(false);
        }
    }

    /**
     * Draws the last entry of listHis, so listHis must not be empty. It rebuilds the rows with
     * initData, sets the breadcrumb text and title, restores the saved scroll position and hides
     * the progress view; the rows are built in onPostExecute, on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private void resetData() {
        new AsyncTask<Void, Void, ArrayList<MemEntity>>() {
            OrganizationItem os;

            @Override
            protected ArrayList<MemEntity> doInBackground(Void... voids) {
                os = listHis.get(listHis.size() - 1);
                return null;
            }

            @Override
            protected void onPostExecute(ArrayList<MemEntity> que) {
                Organization org = os.org;
                que = initData(org);
                //设置导航titleName
                StringBuilder stringIndicator = new StringBuilder();
                // Every level except the current one is joined with " > ". Example: with Root,
                // Sales, East the indicator reads "Root > Sales > " and the grey label reads
                // "East".
                for (int i = 0; i < listHis.size() - 1; i++) {
                    stringIndicator.append(listHis.get(i).org.getName()).append(" > ");
                }
                tvIndicator.setText(stringIndicator.toString());
                if (listHis.size() > 0) {
                    tvIndicatorGray.setText(os.org.getName());
                    titleBar.setTitle(os.org.getName());
                } else {
                    tvIndicatorGray.setText("");
                }
                adapter.setNewData(que);
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(os.firstItemPos, os.firstItemY);
                progressView.hide();
                super.onPostExecute(que);
            }
        }.execute();
    }

    /**
     * When isQueBar is true and there is forward content, the forward route runs instead, and
     * finishing happens in its callback. Otherwise the caller gets code 0 with the selection as
     * JSON on confirm, or code -1 with the cancel text on cancel, and the screen finishes either
     * way.
     */
    public void close(boolean isQueBar) {
        if (isQueBar && msgs != null && !msgs.equals("null")) {
            showTransDlg(selectBar.getData());
        } else {
            if (routerCallback != null) {
                if (isQueBar) {
                    routerCallback.callback(new RouterCallback.Result(0, "", new Gson().toJson(selectBar.getData())));
                } else {
                    routerCallback.callback(new RouterCallback.Result(-1, getString(R.string.cancel), new Gson().toJson(selectBar.getData())));
                }
            }
            finish();
        }
    }

    /**
     * Calls method transMsg2 of the IM component with the targets as JSON, msgs and the collection
     * flag. Code 0 is passed to the caller's callback and the screen finishes; code 1 shows the
     * message; any other code leaves the screen open.
     */
    private void showTransDlg(ArrayList<MemEntity> list) {
        CorRouter.getCorRouter().getmClient().invoke(getContext(), new CorUri("CorComponentIM", CorUri.Patten.ENUM.method,"transMsg2",
                new CorUri.Param("targets",new Gson().toJson(list)),
                new CorUri.Param("msgs",msgs),new CorUri.Param("isCollection",isCollection?"true":"false")), new RouterCallback() {
            @Override
            public void callback(Result result) {
                if (result.getCode() == 0) {
                    if (routerCallback != null) {
                        routerCallback.callback(result);
                    }
                    OrganizationActivity.this.finish();
                } else if (1 == result.getCode()) {
                    OrganizationActivity.this.showToast(result.getMsg());
                }
            }
        });
    }

    private void initSearch() {
        mSearchBar.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchFilter(s.toString());
            }
        });
    }

    /**
     * Text that is empty after trimming returns to the current tree level; anything else goes to
     * the server search.
     */
    private void searchFilter(String search) {
        lastSearch = search;
        if (TextUtils.isEmpty(search.trim())) {
            initRecycle();
            resetData();
        } else {
            loadUserFromServer(search);
        }
    }

    /**
     * Asks for page 1 with up to 5000 members matching login or real name. A reply for a
     * superseded query returns early and leaves the progress view to the newer request.
     */
    private void loadUserFromServer(String search) {
        progressView.show();
        MxmLoadMemberEntity mxmLoadMemberEntity = new MxmLoadMemberEntity();
        mxmLoadMemberEntity.setLoginNameOrRealName(search);
        mxmLoadMemberEntity.setPage(1);
        mxmLoadMemberEntity.setLimit(5000);
        final String query = search;
        LogicEngine.getInstance().getContactController().getCloudOrgList(mxmLoadMemberEntity, new XCallback<MxmLoadCloudMemberResult, ErrorResult>() {
            @Override
            public void onSuccess(MxmLoadCloudMemberResult result) {
                // Example: typing "li" then "lin" sends two requests; if the "li" reply arrives
                // last it is discarded, because lastSearch is "lin".
                if (!query.equals(lastSearch)) {
                    return;
                }
                progressView.hide();
                OrganizationActivity.this.setNewData(result.getList());
            }

            @Override
            public void onFail(ErrorResult result) {
                if (!query.equals(lastSearch)) {
                    return;
                }
                progressView.hide();
                OrganizationActivity.this.showToast(result.getMessage());
            }
        });
    }

    /**
     * A null list leaves the rows unchanged. Members are sorted by pinyin name, and each type
     * string is parsed as an int, so a non-numeric type throws NumberFormatException.
     */
    private void setNewData(List<Member> list) {
        if (list == null) return;
        Collections.sort(list, new Comparator<Member>() {
            @Override
            public int compare(Member me1, Member me2) {
                return me1.getPinyinName().compareTo(me2.getPinyinName());
            }
        });
        // Each entity's index letter from getSub goes into a set; '#' is added whenever the set is
        // not empty, and the letters are then sorted ascending.
        Set<Character> keys = new HashSet<>();
        List<MemEntity> memEntityList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Member member = list.get(i);
            Log.e("Tag++++Type是", member.getType());
            MemEntity temp = new MemEntity(member.getUserId(), member.getUserName(), Integer.parseInt(member.getType())
                    , member.getImageAddress(), member.getLoginName(), member.getEmail(), member.getPhone(), member.getOrgName());
            memEntityList.add(temp);
            keys.add(getSub(temp));
        }
        if (!keys.isEmpty()) {
            keys.add('#');
        }
        List<Character> charList = new ArrayList<>();
        charList.addAll(keys);
        Collections.sort(charList, new Comparator<Character>() {
            @Override
            public int compare(Character o1, Character o2) {
                return o1.compareTo(o2);
            }
        });
        adapter.setNewData(memEntityList);
    }

    /**
     * A name made only of digits maps to '#'; any other name maps to the upper-cased first letter
     * of its pinyin initials.
     */
    private char getSub(MemEntity entity) {
        Pattern pattern = Pattern.compile("[0-9]*");
        if (pattern.matcher(entity.getUserName()).matches()) {
            return '#';
        } else {
            String pinyin = PingYinUtil.converterToFirstSpell(entity.getUserName());
            return pinyin.toUpperCase().charAt(0);
        }
    }

    /**
     * Consumes the back key, so it climbs one level instead of finishing the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The static callback is cleared only when the activity is really ending rather than being
     * recreated, and only if no newer startMe has replaced it.
     */
    @Override
    protected void onDestroy() {
        if (!isChangingConfigurations() && routerCallback == startCallback) routerCallback = null;
        super.onDestroy();
    }

    /**
     * Binds one row of the level list. Dividers depend on the row above, and checkboxes appear
     * only for member rows in multi-select mode.
     */
    class OrganizationAdapter extends BaseQuickAdapter<MemEntity, BaseViewHolder> {
        OrganizationAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, MemEntity item) {

            View splitV = helper.getView(R.id.v_contact_org_split);
            View subfield = helper.getView(R.id.v_contact_org_subfield);
            int index = helper.getAdapterPosition();
            // The first row has no separator. A row whose type differs from the row above, as at
            // the member-to-organization boundary, gets the section gap instead of a line.
            if (index == 0) {
                subfield.setVisibility(View.GONE);
                splitV.setVisibility(View.GONE);
            } else if (index > 0 && mData.get(index - 1).getType() != item.getType()) {
                subfield.setVisibility(View.VISIBLE);
                splitV.setVisibility(View.GONE);
            } else {
                subfield.setVisibility(View.GONE);
                splitV.setVisibility(View.VISIBLE);
            }
            CheckBox checkBox = helper.getView(R.id.cb_item_contact_org);
            if (max != 0 && max != 1 && item.getType() == 0) {
                checkBox.setVisibility(View.VISIBLE);
                if (isSelectAllItem(item)) {
                    checkBox.setChecked(isSelectAll);
                } else if (listExcludeId.contains(item.getUserId())) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(selectBar.exist(item));
                }
               // A checked box takes the theme color and an unchecked one a fixed grey.
               if( checkBox.isChecked()){
                   ColorChangeUtil.changButtonColor(checkBox,ColorChangeUtil.getThemeColor());
               }else {
                   ColorChangeUtil.changButtonColor(checkBox,Color.parseColor("#CCCCCC"));
               }

            } else {
                checkBox.setVisibility(View.GONE);
            }

            CircleTextImageView photo = helper.getView(R.id.iv_item_contact_org_icon);
            // The select-all row has no avatar. Member rows load an icon from their id and name,
            // and organization rows use a fixed drawable and an arrow.
            if (isSelectAllItem(item)) {
                photo.setVisibility(View.GONE);
            } else {
                photo.setVisibility(View.VISIBLE);
            }
            if (item.getType() == 0) {
                ImageDisplayUtil.setUserIcon(photo, item.getUserId(), item.getUserName());
            } else {
                ImageDisplayUtil.setImgByResource(photo, R.drawable.ic_org);
            }

            TextView text = helper.getView(R.id.tv_item_contact_org);
            text.setText(item.getUserName());
            ImageView imageView = helper.getView(R.id.iv_item_contact_org_arrow);
            if (item.getType() == 0) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
            }
        }


    }

    /**
     * Matches a member-type entity with an empty user id, which is how initData builds the
     * select-all row.
     */
    private boolean isSelectAllItem(MemEntity entity) {
        if (entity != null && entity.getType() == 0 && TextUtils.isEmpty(entity.getUserId())) {
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        // Rebinding rereads selectBar for every checkbox, so the rows match any selection change
        // made while the screen was not in front.
        adapter.notifyDataSetChanged();
        super.onResume();
    }

    /**
     * Called after each change to listHis, so the horizontal breadcrumb strip is rebuilt over the
     * current list. Tapping an entry sets the title and jumps to that level through startNext.
     */
    private void initRecycle() {
        itemRecycle.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        itemAdapter = new OrganizationItemAdapter(getContext(), listHis);
        itemRecycle.setAdapter(itemAdapter);
        itemAdapter.notifyDataSetChanged();
        itemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                titleBar.setTitle(itemAdapter.getItem(position).org.getName());
                startNext(itemAdapter.getItem(position).org.getId(), itemAdapter.getItem(position).org.getName(), position);
            }
        });
    }

    /**
     * One breadcrumb level: its organization plus the scroll state saved when the user went deeper
     * from it, as the first visible index and that row's top offset in pixels.
     */
    class OrganizationItem {
        Organization org;
        int firstItemPos;
        int firstItemY;

        OrganizationItem(Organization org) {
            this.org = org;
        }
    }

    class OrganizationItemAdapter extends BaseQuickAdapter<OrganizationItem, BaseViewHolder> {
        private OrganizationItemAdapter(Context context, @Nullable List<OrganizationItem> data) {
            super(R.layout.organization_item_list, data);
        }

        /**
         * Every entry except the last gets a trailing " > ". The last entry, the current level, is
         * shown without it in grey.
         */
        @Override
        protected void convert(BaseViewHolder helper, OrganizationItem item) {
            StringBuilder string = new StringBuilder();
            if (helper.getLayoutPosition() < listHis.size() - 1) {
                string.append(item.org.getName()).append(" > ");
                helper.setText(R.id.tv_contact_org_item, string + "");
            } else {
                helper.setText(R.id.tv_contact_org_item, item.org.getName());
                helper.setTextColor(R.id.tv_contact_org_item, getResources().getColor(R.color.cor_default_gray_text));

            }
        }
    }
}
