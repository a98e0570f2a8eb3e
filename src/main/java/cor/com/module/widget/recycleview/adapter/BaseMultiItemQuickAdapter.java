/*
 * Lets each item choose its row layout. The item's getItemType becomes the RecyclerView view type,
 * and addItemType maps that type to the layout inflated for new holders.
 */
package cor.com.module.widget.recycleview.adapter;

import android.support.annotation.LayoutRes;
import android.util.SparseIntArray;
import android.view.ViewGroup;

import java.util.List;

import cor.com.module.widget.recycleview.adapter.entity.MultiItemEntity;

/**
 * An adapter whose items pick their row layout by their item type (addItemType).
 */
public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    private final SparseIntArray mLayouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(data);
    }

    protected void addItemType(int type, @LayoutRes int layoutResId) {
        // Register every type getItemType can return: an unknown type reads as 0 from the
        // SparseIntArray. Types equal to HEADER_VIEW, EMPTY_VIEW, FOOTER_VIEW or LOADING_VIEW are
        // taken as those rows instead.
        mLayouts.put(type, layoutResId);
    }

    @Override
    protected int getDefItemViewType(int position) {
        return mData.get(position).getItemType();
    }

    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(getItemView(mLayouts.get(viewType), parent));
    }
}
