/*
 * Lists the user's groups from the local database, either to browse them or to pick some for a
 * caller. startMe keeps the callback and the initial and excluded lists in static fields, since
 * only type and maxCount go in the intent, so a second startMe replaces the first's callback.
 * Selection lives in mSelected, matched by group id; the callback gets the confirmed list from
 * answer, or a cancel from onDestroy when the screen closes unanswered. Building a group goes
 * through CorRouter to the contact component for members, then IMEngine creates the group and its
 * chat opens.
 */
package com.lanlatec.im.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.cor.router.CorRouter;
import com.cor.router.RouterCallback;
import com.cor.router.uri.CorUri;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanlatec.im.R;
import com.lanlatec.im.db.datatable.IMGroup;
import com.lanlatec.im.engine.IMEngine;
import com.selvono.xsimple.ImageDisplayUtil;
import com.solsavan.entity.MemEntity;

import java.util.ArrayList;
import java.util.List;

import cor.com.module.ui.activity.BaseActivity;
import cor.com.module.views.TitleBar;
import cor.com.module.widget.recycleview.adapter.BaseQuickAdapter;
import cor.com.module.widget.recycleview.adapter.BaseViewHolder;

/**
 * The user's groups (type 0 all, else fixed groups 1 or discussion groups 2), less the excluded
 * ones. With maxCount 0 the list is browsed: a group opens its chat, and the title's action builds
 * a discussion group of members picked in the organisation. Else up to maxCount groups are checked
 * (initUsers checked at first) and confirmed: the callback gets code 0 with them as a JSON list of
 * MemEntity (id, name, type), or -1 when the user goes back.
 */
public class IMGroupListActivity extends BaseActivity {

    /**
     * Static, so shared by every instance and kept after the screen closes.
     */
    private static RouterCallback sCallback;
    private static ArrayList<MemEntity> sInitGroups;
    private static ArrayList<MemEntity> sExcludeGroups;

    private int mType;
    private int mMaxCount;
    /**
     * Set by answer so onDestroy does not send a cancel after a confirmation.
     */
    private boolean mAnswered;
    private final ArrayList<MemEntity> mSelected = new ArrayList<>();
    private TitleBar mTitleBar;
    private BaseQuickAdapter<IMGroup, BaseViewHolder> mAdapter;

    public static void startMe(Context context, int type, int maxCount, ArrayList<MemEntity> initUsers,
                               ArrayList<MemEntity> excludeGroups, RouterCallback callback) {
        sCallback = callback;
        sInitGroups = initUsers;
        sExcludeGroups = excludeGroups;
        context.startActivity(new Intent(context, IMGroupListActivity.class).putExtra("type", type).putExtra("maxCount", maxCount));
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.im_activity_group_list);
    }

    @Override
    protected void init() {
        mType = getIntent().getIntExtra("type", 0);
        mMaxCount = getIntent().getIntExtra("maxCount", 0);
        if (sInitGroups != null) {
            mSelected.addAll(sInitGroups);
        }
        mTitleBar = findViewById(R.id.title_bar_group_list);
        // Browsing shows the build action; picking shows the confirm text with the count, e.g.
        // three picked gives im_confirm_count with 3, or nothing while none is picked.
        mTitleBar.setRightActionText(mMaxCount == 0 ? getString(R.string.im_build_group)
                : mSelected.isEmpty() ? "" : getString(R.string.im_confirm_count, mSelected.size()));
        mTitleBar.setOnRightTextClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMaxCount == 0) {
                    buildGroup();
                } else if (!mSelected.isEmpty()) {
                    // The data is the Gson JSON of the picked MemEntity list.
                    answer(new RouterCallback.Result(0, "", new Gson().toJson(mSelected)));
                }
            }
        });
        mAdapter = new BaseQuickAdapter<IMGroup, BaseViewHolder>(R.layout.im_select_object_item, groups()) {
            @Override
            protected void convert(BaseViewHolder helper, IMGroup group) {
                helper.setText(R.id.tv_select_object_name, group.getName());
                // Checkboxes show only when picking.
                helper.setVisible(R.id.cb_select_object, mMaxCount > 0);
                helper.setChecked(R.id.cb_select_object, indexOf(group) >= 0);
                // Type 1 gets the fixed-group icon, every other type the discussion icon.
                ImageDisplayUtil.setGroupIcon((ImageView) helper.getView(R.id.iv_select_object_icon), group.getId(),
                        group.getType() == 1 ? R.drawable.ic_fix_group : R.drawable.ic_discuss_group);
            }
        };
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                IMGroup group = mAdapter.getItem(position);
                // The group id goes in the MemEntity's user id field, which is what indexOf and
                // the exclude filter compare.
                MemEntity entity = new MemEntity(group.getId(), group.getName(), group.getType());
                if (mMaxCount == 0) {
                    openChat(entity);
                    return;
                }
                // Tapping a picked group unpicks it; once maxCount are picked, an unpicked one is
                // ignored, e.g. with maxCount 1 the first must be unpicked before another is
                // taken.
                int index = indexOf(group);
                if (index >= 0) {
                    mSelected.remove(index);
                } else if (mSelected.size() < mMaxCount) {
                    mSelected.add(entity);
                }
                mTitleBar.setRightActionText(mSelected.isEmpty() ? "" : getString(R.string.im_confirm_count, mSelected.size()));
                mAdapter.notifyDataSetChanged();
            }
        });
        RecyclerView list = findViewById(R.id.rv_group_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(mAdapter);
    }

    private List<IMGroup> groups() {
        List<IMGroup> groups = new ArrayList<>();
        // Every group in the database is checked against each excluded id, then against mType,
        // e.g. type 2 keeps only discussion groups.
        for (IMGroup group : IMEngine.getInstance(this).getDbManager().getDaoSession().getIMGroupDao().loadAll()) {
            boolean excluded = false;
            if (sExcludeGroups != null) {
                for (MemEntity exclude : sExcludeGroups) {
                    excluded |= group.getId().equals(exclude.getUserId());
                }
            }
            if (!excluded && (mType == 0 || group.getType() == mType)) {
                groups.add(group);
            }
        }
        return groups;
    }

    /**
     * Matches by id only, so the initial MemEntity objects count as picked when their user id
     * equals a group id.
     */
    private int indexOf(IMGroup group) {
        for (int i = 0; i < mSelected.size(); i++) {
            if (mSelected.get(i).getUserId().equals(group.getId())) {
                return i;
            }
        }
        return -1;
    }

    /** Members picked in the organisation make a discussion group, whose chat opens. */
    private void buildGroup() {
        // Asks the contact component, through the router, to pick 2 to 100 members with none
        // excluded or preselected; the parts form hands these values to the router without string
        // parsing.
        CorRouter.getCorRouter().getmClient().invoke(getContext(), new CorUri("CorComponentContact", CorUri.Patten.ENUM.method,
                "startOrganization", new CorUri.Param<>("minCount", 2), new CorUri.Param<>("maxCount", 100),
                new CorUri.Param<>("excludeUsers", "[]"), new CorUri.Param<>("initUsers", "[]"),
                new CorUri.Param<>("isCollection", "0")), new RouterCallback() {
            @Override
            public void callback(Result result) {
                // A cancelled or failed pick does nothing.
                if (result.getCode() != 0) {
                    return;
                }
                ArrayList<MemEntity> users = new Gson().fromJson(result.getData(), new TypeToken<ArrayList<MemEntity>>() {}.getType());
                final IMEngine engine = IMEngine.getInstance(getContext());
                engine.createDiscussGroup(users, new IMEngine.IMCallback<String, String>() {
                    @Override
                    public void sendSuccess(String groupId) {
                        // The list reloads so the new group shows, then the group is read back
                        // from the engine by its id to open its chat.
                        mAdapter.setNewData(groups());
                        IMGroup group = engine.getIMGroup(groupId);
                        openChat(new MemEntity(group.getId(), group.getName(), group.getType()));
                    }

                    @Override
                    public void sendFail(String error) {
                        showToast(error);
                    }
                });
            }
        });
    }

    private void openChat(MemEntity target) {
        IMChatActivity.startMe(getContext(), target, null, null);
    }

    private void answer(RouterCallback.Result result) {
        mAnswered = true;
        if (sCallback != null) {
            sCallback.callback(result);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Only a picking screen that closes for good without an answer reports -1; isFinishing
        // keeps a destroy for recreation from sending it.
        if (!mAnswered && mMaxCount > 0 && sCallback != null && isFinishing()) {
            sCallback.callback(new RouterCallback.Result(-1, getString(android.R.string.cancel), ""));
        }
        super.onDestroy();
    }
}
