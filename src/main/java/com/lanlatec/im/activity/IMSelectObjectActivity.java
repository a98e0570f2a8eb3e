/*
 * Lets the user pick IM targets in three ways: checking recent chats and confirming with the title
 * bar's right action, the organisation picker reached through CorRouter, or IMGroupListActivity.
 * The callback and the items to forward sit in static fields set by the start methods, so only one
 * picker's state is held at a time. picked either answers with the targets as JSON or, when items
 * wait, hands targets and items to TransMsgDialog and answers with its result. answer marks the
 * screen as answered before finishing, which keeps onDestroy from reporting a cancel.
 */
package com.lanlatec.im.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cor.router.CorRouter;
import com.cor.router.RouterCallback;
import com.cor.router.uri.CorUri;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanlatec.im.R;
import com.lanlatec.im.db.datatable.IMChat;
import com.lanlatec.im.engine.IMEngine;
import com.lanlatec.im.widget.TransMsgDialog;
import com.selvono.xsimple.ImageDisplayUtil;
import com.solsavan.entity.MemEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import cor.com.module.ui.activity.BaseActivity;
import cor.com.module.views.TitleBar;
import cor.com.module.widget.recycleview.adapter.BaseQuickAdapter;
import cor.com.module.widget.recycleview.adapter.BaseViewHolder;

/**
 * Picks IM targets (users and groups, at most maxCount): from the recent chats (checked, then
 * confirmed), the organisation or the group list. The callback gets code 0 with the targets as a
 * JSON list of MemEntity, or -1 when the user goes back. With items to forward (startMeForTrans) the
 * picked targets get them through TransMsgDialog, and the callback gets the send's result.
 */
public class IMSelectObjectActivity extends BaseActivity {

    private static RouterCallback sCallback;
    /**
     * Non-null only after startMeForTrans. It decides whether a pick is returned to the caller or
     * forwarded.
     */
    private static ArrayList<IMEngine.SendMsgItem> sItems;

    private int mMaxCount;
    private boolean mCollection;
    /**
     * Set by answer, so that onDestroy sends the cancel result (-1) only when nothing was
     * answered.
     */
    private boolean mAnswered;
    private final ArrayList<MemEntity> mSelected = new ArrayList<>();
    private TitleBar mTitleBar;

    public static void startMe(Context context, int maxCount, RouterCallback callback) {
        startMe(context, maxCount, false, callback);
    }

    /** collection: the targets are for favourites (the organisation's picker is told so). */
    public static void startMe(Context context, int maxCount, boolean collection, RouterCallback callback) {
        sCallback = callback;
        // Cleared on every plain start, so items from an earlier forward are not sent again.
        sItems = null;
        context.startActivity(new Intent(context, IMSelectObjectActivity.class).putExtra("maxCount", maxCount)
                .putExtra("collection", collection));
    }

    public static void startMeForTrans(Context context, ArrayList<IMEngine.SendMsgItem> items, RouterCallback callback) {
        // startMe clears sItems, so the items must be set after it returns. startActivity only
        // queues the launch, so the new screen sees them in init.
        startMe(context, 100, false, callback);
        sItems = items;
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.im_activity_select_object);
    }

    @Override
    protected void init() {
        // Caps the selection. A missing or non-positive maxCount becomes 1.
        mMaxCount = Math.max(getIntent().getIntExtra("maxCount", 1), 1);
        mCollection = getIntent().getBooleanExtra("collection", false);
        mTitleBar = findViewById(R.id.title_bar_select_object);
        mTitleBar.setOnRightTextClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mSelected.isEmpty()) {
                    picked(mSelected);
                }
            }
        });
        findViewById(R.id.tv_select_from_org).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The organisation picker receives the items as JSON so it can send them itself.
                // Without items, msgs is null.
                String msgs = sItems == null ? null : new Gson().toJson(sItems);
                CorRouter.getCorRouter().getmClient().invoke(getContext(), new CorUri("CorComponentContact", CorUri.Patten.ENUM.method,
                        "startOrganization", new CorUri.Param<>("minCount", 1), new CorUri.Param<>("maxCount", mMaxCount),
                        new CorUri.Param<>("excludeUsers", "[]"), new CorUri.Param<>("initUsers", "[]"),
                        new CorUri.Param<>("isCollection", mCollection ? "1" : "0"), new CorUri.Param<>("msgs", msgs)), new RouterCallback() {
                    @Override
                    public void callback(Result result) {
                        // with items, the organisation's screen has sent them already
                        if (result.getCode() == 0) {
                            // Without items, the organisation's result is passed through
                            // unchanged. With items, a new code-0 result carries only its data.
                            answer(sItems == null ? result : new Result(0, "", result.getData()));
                        }
                    }
                });
            }
        });
        findViewById(R.id.tv_select_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IMGroupListActivity.startMe(getContext(), 0, mMaxCount, null, null, new RouterCallback() {
                    @Override
                    public void callback(Result result) {
                        if (result.getCode() == 0) {
                            // The group list answers with a JSON list of MemEntity. It goes
                            // through picked like the recent-chat selection, so it can be
                            // forwarded as well.
                            picked(new Gson().<ArrayList<MemEntity>>fromJson(result.getData(),
                                    new TypeToken<ArrayList<MemEntity>>() {}.getType()));
                        }
                    }
                });
            }
        });
        List<IMChat> chats = new ArrayList<>();
        IMEngine engine = IMEngine.getInstance(this);
        if (engine.getMyId() != null) {
            for (IMChat chat : engine.getDbManager().getAllChats(engine.getMyId())) {
                // Only chats of types 0 to 2 are offered. convert draws type 0 with a user icon
                // and types 1 and 2 with group icons.
                if (chat.getType() <= 2) {
                    chats.add(chat);
                }
            }
        }
        Collections.sort(chats, new Comparator<IMChat>() {
            @Override
            public int compare(IMChat a, IMChat b) {
                // b is compared with a, so the chat with the larger time sorts first.
                return Long.compare(b.getTime(), a.getTime());
            }
        });
        final BaseQuickAdapter<IMChat, BaseViewHolder> adapter = new BaseQuickAdapter<IMChat, BaseViewHolder>(R.layout.im_select_object_item, chats) {
            @Override
            protected void convert(BaseViewHolder helper, IMChat chat) {
                helper.setText(R.id.tv_select_object_name, chat.getName());
                // The check state is derived from mSelected on every bind rather than stored in
                // the row.
                helper.setChecked(R.id.cb_select_object, indexOf(chat) >= 0);
                if (chat.getType() == 0) {
                    ImageDisplayUtil.setUserIcon((android.widget.ImageView) helper.getView(R.id.iv_select_object_icon), chat.getTargeId(), chat.getName());
                } else {
                    ImageDisplayUtil.setGroupIcon((android.widget.ImageView) helper.getView(R.id.iv_select_object_icon), chat.getTargeId(),
                            chat.getType() == 1 ? R.drawable.ic_fix_group : R.drawable.ic_discuss_group);
                }
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                IMChat chat = adapter.getItem(position);
                int index = indexOf(chat);
                if (index >= 0) {
                    mSelected.remove(index);
                } else if (mSelected.size() < mMaxCount) {
                    mSelected.add(new MemEntity(chat.getTargeId(), chat.getName(), chat.getType()));
                }
                // The right action shows the count, such as im_confirm_count filled with 2 when
                // two are checked. It is empty when nothing is checked, and the confirm click then
                // does nothing.
                mTitleBar.setRightActionText(mSelected.isEmpty() ? "" : getString(R.string.im_confirm_count, mSelected.size()));
                adapter.notifyDataSetChanged();
            }
        });
        RecyclerView recent = findViewById(R.id.rv_select_object);
        recent.setLayoutManager(new LinearLayoutManager(this));
        recent.setAdapter(adapter);
    }

    private int indexOf(IMChat chat) {
        for (int i = 0; i < mSelected.size(); i++) {
            // A target matches by id and type together, so a user and a group that share an id
            // stay distinct.
            if (mSelected.get(i).getUserId().equals(chat.getTargeId()) && mSelected.get(i).getType() == chat.getType()) {
                return i;
            }
        }
        return -1;
    }

    /** The targets are picked: they are the answer, or they get the items to forward. */
    private void picked(ArrayList<MemEntity> targets) {
        if (sItems == null) {
            answer(new RouterCallback.Result(0, "", new Gson().toJson(targets)));
            return;
        }
        TransMsgDialog dialog = new TransMsgDialog(this, targets, sItems);
        dialog.setCollection(mCollection);
        dialog.setSendFinishListener(new TransMsgDialog.SendFinishListener() {
            @Override
            public void sent(RouterCallback.Result result) {
                // Code 0 finishes with the send's result. Code 1 only shows its message and keeps
                // the picker open, and other codes are ignored.
                if (result.getCode() == 0) {
                    answer(result);
                } else if (result.getCode() == 1) {
                    showToast(result.getMsg());
                }
            }
        });
        dialog.show();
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
        // isFinishing separates leaving the screen from a destroy caused by a configuration
        // change, which must not report a cancel.
        if (!mAnswered && sCallback != null && isFinishing()) {
            sCallback.callback(new RouterCallback.Result(-1, getString(android.R.string.cancel), ""));
        }
        super.onDestroy();
    }
}
