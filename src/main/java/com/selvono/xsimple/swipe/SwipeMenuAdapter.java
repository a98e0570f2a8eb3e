package com.selvono.xsimple.swipe;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.solsavan.R;

import java.util.List;

import cor.com.module.widget.recycleview.adapter.BaseQuickAdapter;
import cor.com.module.widget.recycleview.adapter.BaseViewHolder;

/**
 * An adapter whose rows can be swiped open to a menu. Each row is a SwipeMenuLayout holding a
 * section label (getSubfield: shown above the row when not null, e.g. the initial that starts a
 * group), the content (onCreateContentView, by getSwipeItemViewType) and the menu buttons
 * (onCreateRightView, built again at each bind for the item's current state; null for none).
 * Positions given to the subclass count the data only, without header views.
 */
public abstract class SwipeMenuAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    private SwipeMenuView.OnSwipeMenuViewListener mSwipeMenuViewListener;

    public SwipeMenuAdapter(List<T> data) {
        super(data);
    }

    public void setOnSwipeMenuViewListener(SwipeMenuView.OnSwipeMenuViewListener listener) {
        mSwipeMenuViewListener = listener;
    }

    public abstract int getSwipeItemViewType(int position);

    public abstract View onCreateContentView(FrameLayout parent, int viewType);

    public abstract View[] onCreateRightView(int position);

    /** The section label shown above the row at this position, or null for none. */
    public abstract String getSubfield(int position);

    public abstract K onCompatCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onCompatBindViewHolder(K holder, int position);

    @Override
    protected int getDefItemViewType(int position) {
        return getSwipeItemViewType(position);
    }

    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        SwipeMenuLayout layout = new SwipeMenuLayout(parent.getContext());
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout content = new LinearLayout(parent.getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView subfield = new TextView(parent.getContext());
        subfield.setId(R.id.swipe_menu_subfield);
        subfield.setTextColor(0xFF999999);
        subfield.setTextSize(13);
        subfield.setBackgroundColor(0xFFF2F2F2);
        subfield.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        subfield.setPadding(padding, padding / 3, padding, padding / 3);
        content.addView(subfield);
        FrameLayout frame = new FrameLayout(parent.getContext());
        View itemContent = onCreateContentView(frame, viewType);
        frame.addView(itemContent);
        content.addView(frame);

        layout.setViews(content, new SwipeMenuView(parent.getContext()));
        return onCompatCreateViewHolder(layout, viewType);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (!(holder.itemView instanceof SwipeMenuLayout)) {
            super.onBindViewHolder(holder, position);
            return;
        }
        int index = position - getHeaderLayoutCount();
        SwipeMenuLayout layout = (SwipeMenuLayout) holder.itemView;
        layout.closeMenu();
        layout.getRightMenu().setMenus(onCreateRightView(index));
        layout.getRightMenu().bind(index, mSwipeMenuViewListener);
        String subfield = getSubfield(index);
        TextView tvSubfield = layout.findViewById(R.id.swipe_menu_subfield);
        tvSubfield.setText(subfield);
        tvSubfield.setVisibility(subfield == null ? View.GONE : View.VISIBLE);
        onCompatBindViewHolder(holder, index);
    }

    /** Rows are bound by onBindViewHolder, with their position. */
    @Override
    protected void convert(K helper, T item) {
    }
}
