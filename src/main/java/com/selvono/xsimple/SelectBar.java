/*
 * Shows chosen members as a horizontal list beside a confirm button, and hides the whole row while
 * nothing is selected. Entries are added one at a time or as a list. An entry is rejected when it
 * is null, already present or over the cap. Entries are removed by a call or by tapping the item,
 * and each removal is reported to the delete listener. After every change, resetBtnConfirm updates
 * the row's visibility and the count on the button. Confirm hands its listener a copy of the
 * current list.
 */
package com.selvono.xsimple;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solsavan.engine.LogicEngine;
import com.solsavan.entity.MemEntity;

import cor.com.module.util.ColorChangeUtil;
import cor.com.module.widget.recycleview.adapter.BaseQuickAdapter;
import cor.com.module.widget.recycleview.adapter.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import xsimple.amap.android_placesearch.util.ToastUtil;
import xsimple.moduleExpression.widget.CircleTextImageView;

public class SelectBar extends RelativeLayout {
    public SelectBar(Context context) {
        super(context);
        initView();
    }

    public SelectBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SelectBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private RecyclerView recyclerView;
    private SelectedAdapter adapter;
    private Button btnConfirm;
    private LinearLayout llRoot;
    private OnConfirmListener confirmListener;
    private OnItemDeleteListener delListener;
    /**
     * Cap on selected entries. Once the list holds this many, addData shows a toast instead of
     * adding. For example, with a cap of 3 and three entries, a fourth is refused.
     */
    private int MaxCount = 10000;

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }

    public void setOnItemDelListener(OnItemDeleteListener listener) {
        this.delListener = listener;
    }

    /**
     * Reports every current entry as deleted before clearing. It then adds the new list through
     * addData, so duplicate checks and the cap still apply.
     */
    public void setNewData(ArrayList<MemEntity> entities) {
        if (null != delListener) {
            for (MemEntity entity : adapter.getData()) {
                delListener.onItemDelete(entity);
            }
        }
        // The adapter's list is cleared directly, so an explicit notify is needed to refresh the
        // view.
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
        resetBtnConfirm();
        addData(entities);
    }

    public void addData(MemEntity entity) {
        if (null == entity || exist(entity)) {
            return;
        }
        if (adapter.getData().size() < MaxCount) {
            adapter.addData(entity);
            // Scrolls so the newest entry, which sits at the end, is visible.
            recyclerView.scrollToPosition(adapter.getData().size() - 1);
            resetBtnConfirm();
        } else {
            ToastUtil.show(getContext(), "最多可以选择" + MaxCount + "人");
        }

    }

    public void addData(List<MemEntity> memEntities) {
        for (MemEntity entity : memEntities) {
            addData(entity);
        }
    }

    /**
     * Matches by type and user id, so a different object with the same key removes the stored
     * entry. The listener receives the argument, not the stored object.
     */
    public void remove(MemEntity entity) {
        int index = findItemIndex(entity);
        if (-1 == index)
            return;
        adapter.remove(index);
        if (null != delListener)
            delListener.onItemDelete(entity);
        resetBtnConfirm();
    }

    /**
     * Goes through setNewData, so the delete listener hears about every entry.
     */
    public void clear() {
        setNewData(new ArrayList<>());
    }

    public boolean exist(MemEntity entity) {
        return -1 != findItemIndex(entity);
    }

    /**
     * Returns a new list, so changes to it leave the adapter's list untouched.
     */
    public ArrayList<MemEntity> getData() {
        ArrayList<MemEntity> members = new ArrayList<>();
        members.addAll(adapter.getData());
        return members;
    }

    public interface OnConfirmListener {
        void onConfirm(List<MemEntity> datas);
    }

    public interface OnItemDeleteListener {
        void onItemDelete(MemEntity entity);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(com.solsavan.R.layout.widget_select_bar, this);
        llRoot = findViewById(com.solsavan.R.id.ll_select_bar_root);
        // The row stays hidden until resetBtnConfirm finds at least one entry.
        llRoot.setVisibility(GONE);
        recyclerView = findViewById(com.solsavan.R.id.rv_select_bar_data);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new SelectedAdapter(com.solsavan.R.layout.item_select_bar);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The entity is read before removal because removal shifts the later items.
                MemEntity memEntity = (MemEntity) adapter.getData().get(position);
                SelectBar.this.adapter.remove(position);
                if (null != delListener)
                    delListener.onItemDelete(memEntity);
                resetBtnConfirm();
            }
        });
        btnConfirm = findViewById(com.solsavan.R.id.btn_select_bar_confirm);
        ColorChangeUtil.changButtonColor(btnConfirm, ColorChangeUtil.getThemeColor());
        btnConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != confirmListener) {
                    confirmListener.onConfirm(getData());
                }
            }
        });
    }

    /**
     * With two entries the button shows the okay string followed by (2). With none, the row hides
     * and the count is dropped.
     */
    private void resetBtnConfirm() {
        if (adapter.getData().size() == 0) {
            llRoot.setVisibility(GONE);
            btnConfirm.setText(getResources().getString(com.solsavan.R.string.business_okay));
        } else {
            llRoot.setVisibility(VISIBLE);
            btnConfirm.setText(getResources().getString(com.solsavan.R.string.business_okay) + "(" + adapter.getData().size() + ")");
        }
    }


    /**
     * Matches on type plus user id rather than object identity, using a linear scan. Returns -1
     * for null or when nothing matches.
     */
    private int findItemIndex(MemEntity entity) {
        if (null == entity) {
            return -1;
        }
        for (int i = 0; i < adapter.getData().size(); i++) {
            MemEntity entity1 = (MemEntity) adapter.getData().get(i);
            if (entity1.getType() == entity.getType() && entity1.getUserId().equals(entity.getUserId())) {
                return i;
            }
        }
        return -1;
    }

    private class SelectedAdapter extends BaseQuickAdapter<MemEntity, BaseViewHolder> {

        private SelectedAdapter(@LayoutRes int layoutResId) {
            super(layoutResId);

        }


        @Override
        protected void convert(BaseViewHolder helper, MemEntity item) {
            CircleTextImageView iv = helper.getView(com.solsavan.R.id.iv_item_select_bar_icon);
            // Type 0 is a single user: the current user's own id gets a fixed drawable and other
            // users get their user icon. Type 1 and any other type get group icons with different
            // placeholder drawables.
            if (item.getType() == 0) {
                if (TextUtils.equals(item.getUserId(), LogicEngine.getInstance().getUser().getId())) {
                    ImageDisplayUtil.setImgByResource(iv, com.solsavan.R.drawable.ic_file_assistant_new);
                } else {
                    ImageDisplayUtil.setUserIcon(iv, item.getUserId(), item.getUserName());
                }

            } else {
                if (1 == item.getType())
                    ImageDisplayUtil.setGroupIcon(iv, item.getUserId(), com.solsavan.R.drawable.ic_fix_group);
                else {
                    ImageDisplayUtil.setGroupIcon(iv, item.getUserId(), com.solsavan.R.drawable.ic_discuss_group);
                }
            }
            helper.setText(com.solsavan.R.id.tv_item_select_bar_name, item.getUserName());
            // Registers the item root so clicks reach the item-child listener set in initView.
            helper.addOnClickListener(com.solsavan.R.id.ll_item_select_bar_root);
        }
    }

    /**
     * There is no lower bound: a value of zero or less refuses every add, because the size is
     * never below it.
     */
    public void setMaxCount(int maxCount) {
        MaxCount = maxCount;
    }
}
