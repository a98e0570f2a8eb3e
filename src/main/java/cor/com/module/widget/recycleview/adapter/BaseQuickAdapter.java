/*
 * Lays rows out as an optional header row, one row per item, an optional footer row and an
 * optional load-more row. While the list is empty and an empty view is set, it shows only the
 * header row and the empty row. getItemCount and getItemViewType work out that order from the
 * count of each part. onCreateViewHolder hands out the shared containers for fixed rows and builds
 * item holders with click handling, while onBindViewHolder calls convert or drives the load-more
 * state. That state lives in mLoadStatus and mNextLoadEnable: binding the row posts a request, and
 * the caller's loadMoreComplete, loadMoreEnd or loadMoreFail moves it on.
 */
package cor.com.module.widget.recycleview.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import cor.com.module.R;

/**
 * A RecyclerView adapter over a list of items, each bound by convert() into a row of one layout.
 * Around the items it can show header views (one row on top), footer views, an empty view (in
 * place of the items while there are none) and a load-more row at the end, which asks its
 * listener for the next page when it comes into view and then shows loading, failed (tap to retry)
 * or the end. Positions given to the listeners and to getItem/remove are item indexes, without
 * the header row.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    public static final int HEADER_VIEW = 0x111;
    public static final int LOADING_VIEW = 0x222;
    public static final int FOOTER_VIEW = 0x333;
    public static final int EMPTY_VIEW = 0x555;
    public static final int SECTION_HEADER_VIEW = 1092;

    /**
     * States of the load-more row: DEFAULT requests when bound, LOADING waits for the caller's
     * answer, FAIL shows the retry, and END shows the end or hides the row.
     */
    private static final int LOAD_DEFAULT = 0, LOAD_LOADING = 1, LOAD_FAIL = 2, LOAD_END = 3;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    protected Context mContext;
    protected int mLayoutResId;
    protected LayoutInflater mLayoutInflater;
    /**
     * The caller's list itself is kept, so addData and remove change that list too.
     */
    protected List<T> mData;

    private RecyclerView mRecyclerView;
    private LinearLayout mHeaderLayout;
    private LinearLayout mFooterLayout;
    private FrameLayout mEmptyLayout;
    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;
    private RequestLoadMoreListener mLoadMoreListener;
    private boolean mLoadMoreEnable;
    /**
     * False after loadMoreEnd until setNewData, loadMoreComplete or setOnLoadMoreListener sets it
     * again; while false, no request is made.
     */
    private boolean mNextLoadEnable = true;
    private boolean mLoadEndGone;
    private int mLoadStatus = LOAD_DEFAULT;

    public BaseQuickAdapter(@LayoutRes int layoutResId, List<T> data) {
        // A null list becomes an empty ArrayList here and in setNewData, so mData is never null.
        mData = data == null ? new ArrayList<T>() : data;
        mLayoutResId = layoutResId;
    }

    public BaseQuickAdapter(List<T> data) {
        // With layout 0 the default onCreateDefViewHolder has nothing to inflate, so this form
        // suits subclasses that override it, as BaseMultiItemQuickAdapter does.
        this(0, data);
    }

    public BaseQuickAdapter(@LayoutRes int layoutResId) {
        this(layoutResId, null);
    }

    protected abstract void convert(K helper, T item);

    // ---- data

    public List<T> getData() {
        return mData;
    }

    /**
     * The item at this index, or null when there is none.
     */
    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        // A new list starts paging afresh; an earlier end or failure no longer holds.
        mNextLoadEnable = true;
        mLoadStatus = LOAD_DEFAULT;
        notifyDataSetChanged();
    }

    public void addData(T data) {
        mData.add(data);
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        if (position >= 0 && position < mData.size()) {
            mData.remove(position);
            notifyDataSetChanged();
        }
    }

    // ---- header, footer, empty view

    public void addHeaderView(View header) {
        if (mHeaderLayout == null) {
            mHeaderLayout = new LinearLayout(header.getContext());
            mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
            mHeaderLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // A view can have only one parent, and addView throws for a view that still has one, so it
        // is taken off first.
        detach(header);
        mHeaderLayout.addView(header);
        notifyDataSetChanged();
    }

    public void removeHeaderView(View header) {
        if (mHeaderLayout != null) {
            mHeaderLayout.removeView(header);
            notifyDataSetChanged();
        }
    }

    public int getHeaderLayoutCount() {
        // There is at most one header row however many header views there are, since they stack in
        // one vertical LinearLayout; removing the last one drops the row.
        return mHeaderLayout != null && mHeaderLayout.getChildCount() > 0 ? 1 : 0;
    }

    public void addFooterView(View footer) {
        if (mFooterLayout == null) {
            mFooterLayout = new LinearLayout(footer.getContext());
            mFooterLayout.setOrientation(LinearLayout.VERTICAL);
            mFooterLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        detach(footer);
        mFooterLayout.addView(footer);
        notifyDataSetChanged();
    }

    private int getFooterLayoutCount() {
        return mFooterLayout != null && mFooterLayout.getChildCount() > 0 ? 1 : 0;
    }

    /**
     * Shown in place of the items while the list is empty.
     */
    public void setEmptyView(View emptyView) {
        if (mEmptyLayout == null) {
            mEmptyLayout = new FrameLayout(emptyView.getContext());
            mEmptyLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Only one empty view at a time; a new one replaces the old.
        mEmptyLayout.removeAllViews();
        detach(emptyView);
        mEmptyLayout.addView(emptyView);
        notifyDataSetChanged();
    }

    /**
     * Inflates the layout as the empty view; needs bindToRecyclerView first.
     */
    public void setEmptyView(@LayoutRes int layoutResId) {
        setEmptyView(LayoutInflater.from(mRecyclerView.getContext()).inflate(layoutResId, mRecyclerView, false));
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private boolean showEmpty() {
        // The empty row needs both a set empty view and no items; without an empty view, an empty
        // list shows only the header and footer rows.
        return mEmptyLayout != null && mEmptyLayout.getChildCount() > 0 && mData.isEmpty();
    }

    // ---- load more

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        mLoadMoreListener = listener;
        mLoadMoreEnable = true;
        mNextLoadEnable = true;
        mLoadStatus = LOAD_DEFAULT;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        setOnLoadMoreListener(listener);
        // Keeps a RecyclerView already set by bindToRecyclerView.
        if (mRecyclerView == null) {
            mRecyclerView = recyclerView;
        }
    }

    public void setEnableLoadMore(boolean enable) {
        if (enable != mLoadMoreEnable) {
            mLoadMoreEnable = enable;
            notifyDataSetChanged();
        }
    }

    private int getLoadMoreViewCount() {
        // An empty list gets no load-more row, so the first page has to arrive through setNewData
        // or addData.
        if (mLoadMoreListener == null || !mLoadMoreEnable || mData.isEmpty()) {
            return 0;
        }
        // After loadMoreEnd(true) this is 0 and the row disappears; after loadMoreEnd(false) the
        // row stays to show the end.
        return mNextLoadEnable || !mLoadEndGone ? 1 : 0;
    }

    /**
     * This page came in; the next is asked for when the load-more row shows again.
     */
    public void loadMoreComplete() {
        mLoadStatus = LOAD_DEFAULT;
        mNextLoadEnable = true;
        // If the row is still laid out, the rebind from notifyDataSetChanged asks for the next
        // page right away.
        notifyDataSetChanged();
    }

    /**
     * No further pages: the row says so, or goes when gone is true.
     */
    public void loadMoreEnd(boolean gone) {
        mLoadStatus = LOAD_END;
        mNextLoadEnable = false;
        mLoadEndGone = gone;
        notifyDataSetChanged();
    }

    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    /**
     * The page failed: the row offers a retry.
     */
    public void loadMoreFail() {
        mLoadStatus = LOAD_FAIL;
        // mNextLoadEnable stays true, so a tap on the row, which sets DEFAULT again, asks once
        // more.
        notifyDataSetChanged();
    }

    /**
     * Turns load-more off when the items don't fill the list (no scrolling would reveal the row).
     */
    public void disableLoadMoreIfNotFullPage() {
        if (mRecyclerView == null || !(mRecyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        final LinearLayoutManager manager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        // Turned off first so that getItemCount no longer counts the load-more row when the check
        // runs.
        setEnableLoadMore(false);
        // Posted so the positions are read later on the UI thread, not during this call.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Not full means row 0 and the last row are both completely visible. Five items
                // with last position 4 give 4 + 1 == 5, so load-more stays off; with 30 items and
                // last 9 it is turned back on.
                boolean full = manager.findFirstCompletelyVisibleItemPosition() != 0
                        || manager.findLastCompletelyVisibleItemPosition() + 1 != getItemCount();
                if (full) {
                    setEnableLoadMore(true);
                }
            }
        });
    }

    // ---- listeners

    public void bindToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        // Setting the RecyclerView here is what setEmptyView(int) and disableLoadMoreIfNotFullPage
        // rely on.
        recyclerView.setAdapter(this);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    public OnItemChildClickListener getOnItemChildClickListener() {
        return mOnItemChildClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    // ---- RecyclerView.Adapter

    @Override
    public int getItemCount() {
        if (showEmpty()) {
            // Empty: the header row if any, plus the empty row; footer and load-more are hidden.
            return getHeaderLayoutCount() + 1;
        }
        // Example: header views, 10 items, a footer and load-more give 1 + 10 + 1 + 1 = 13 rows.
        return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        int headers = getHeaderLayoutCount();
        if (position < headers) {
            return HEADER_VIEW;
        }
        if (showEmpty()) {
            return EMPTY_VIEW;
        }
        int index = position - headers;
        if (index < mData.size()) {
            return getDefItemViewType(index);
        }
        // In that example position 11 gives index 10, and 10 - 10 = 0 < 1 makes it the footer,
        // while 12 is load-more. Without a footer, 0 is not below 0, so the row after the items is
        // load-more.
        return index - mData.size() < getFooterLayoutCount() ? FOOTER_VIEW : LOADING_VIEW;
    }

    /**
     * The view type of the item at this index; 0 unless a subclass tells types apart.
     */
    protected int getDefItemViewType(int position) {
        return 0;
    }

    /**
     * These rows hold no item: they are never passed to convert, and they get the full span in
     * grids.
     */
    protected boolean isFixedViewType(int type) {
        return type == HEADER_VIEW || type == EMPTY_VIEW || type == FOOTER_VIEW || type == LOADING_VIEW;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context and inflater are set on the first holder creation, so getItemView only works
        // from then on.
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        switch (viewType) {
            case HEADER_VIEW:
                // The same container serves every holder of its type, so it is taken off any row
                // that still holds it before being wrapped again.
                detach(mHeaderLayout);
                return createBaseViewHolder(mHeaderLayout);
            case EMPTY_VIEW:
                detach(mEmptyLayout);
                return createBaseViewHolder(mEmptyLayout);
            case FOOTER_VIEW:
                detach(mFooterLayout);
                return createBaseViewHolder(mFooterLayout);
            case LOADING_VIEW:
                return createBaseViewHolder(getItemView(R.layout.base_quick_view_load_more, parent));
            default:
                final K holder = onCreateDefViewHolder(parent, viewType);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Read at click time so it reflects inserts and removes since binding;
                        // NO_POSITION means the row is being removed or a change is not laid out
                        // yet.
                        int position = holder.getAdapterPosition();
                        if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                            // The header row is subtracted so the listener gets the item index.
                            mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, position - getHeaderLayoutCount());
                        }
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int position = holder.getAdapterPosition();
                        // Returns false, leaving the long press unhandled, when no listener is set
                        // or the listener declines it.
                        return mOnItemLongClickListener != null && position != RecyclerView.NO_POSITION
                                && mOnItemLongClickListener.onItemLongClick(BaseQuickAdapter.this, v, position - getHeaderLayoutCount());
                    }
                });
                return holder;
        }
    }

    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(getItemView(mLayoutResId, parent));
    }

    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        K holder = (K) newHolder(view);
        // Gives the holder a reference back to this adapter.
        holder.mAdapter = this;
        return holder;
    }

    private BaseViewHolder newHolder(View view) {
        // Finds the holder class among the generic arguments: class MyAdapter extends
        // BaseQuickAdapter<Item, MyHolder> yields MyHolder. The walk goes up the superclasses,
        // skips type variables such as the K in BaseMultiItemQuickAdapter's declaration, and uses
        // the first argument that is a BaseViewHolder subclass.
        for (Class<?> type = getClass(); type != null; type = type.getSuperclass()) {
            Type generic = type.getGenericSuperclass();
            if (!(generic instanceof ParameterizedType)) {
                continue;
            }
            for (Type arg : ((ParameterizedType) generic).getActualTypeArguments()) {
                Type raw = arg instanceof ParameterizedType ? ((ParameterizedType) arg).getRawType() : arg;
                if (!(raw instanceof Class) || !BaseViewHolder.class.isAssignableFrom((Class<?>) raw)) {
                    continue;
                }
                Class<?> cls = (Class<?>) raw;
                try {
                    // A non-static inner class takes its enclosing instance as a hidden first
                    // constructor argument, given here as this adapter.
                    if (cls.isMemberClass() && !Modifier.isStatic(cls.getModifiers())) {
                        Constructor<?> c = cls.getDeclaredConstructor(cls.getEnclosingClass(), View.class);
                        c.setAccessible(true);
                        return (BaseViewHolder) c.newInstance(this, view);
                    }
                    Constructor<?> c = cls.getDeclaredConstructor(View.class);
                    c.setAccessible(true);
                    return (BaseViewHolder) c.newInstance(view);
                } catch (Exception e) {
                    return new BaseViewHolder(view);
                }
            }
        }
        return new BaseViewHolder(view);
    }

    protected View getItemView(@LayoutRes int layoutResId, ViewGroup parent) {
        return mLayoutInflater.inflate(layoutResId, parent, false);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        // Header, footer and empty rows bind nothing; their content is the views the caller added.
        int type = holder.getItemViewType();
        if (type == LOADING_VIEW) {
            bindLoadMore(holder);
        } else if (!isFixedViewType(type)) {
            // The item index is the position minus the header row.
            convert(holder, getItem(position - getHeaderLayoutCount()));
        }
    }

    private void bindLoadMore(K holder) {
        // DEFAULT and LOADING show the progress part; FAIL and END each show their own part.
        holder.getView(R.id.base_load_more_loading).setVisibility(mLoadStatus == LOAD_FAIL || mLoadStatus == LOAD_END ? View.GONE : View.VISIBLE);
        holder.getView(R.id.base_load_more_fail).setVisibility(mLoadStatus == LOAD_FAIL ? View.VISIBLE : View.GONE);
        holder.getView(R.id.base_load_more_end).setVisibility(mLoadStatus == LOAD_END ? View.VISIBLE : View.GONE);
        // Set on every bind, but a tap only acts in FAIL, where going back to DEFAULT and
        // rebinding starts a retry.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLoadStatus == LOAD_FAIL) {
                    mLoadStatus = LOAD_DEFAULT;
                    notifyDataSetChanged();
                }
            }
        });
        if (mLoadStatus == LOAD_DEFAULT && mNextLoadEnable) {
            // Switching to LOADING before the request keeps later rebinds from asking again. Only
            // loadMoreComplete, loadMoreEnd, loadMoreFail, setNewData or setOnLoadMoreListener
            // move the state out of LOADING, so the listener has to answer with one of the first
            // three.
            mLoadStatus = LOAD_LOADING;
            // Posted so the listener runs after this bind, not inside it; the listener field is
            // read again at that point.
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    if (mLoadMoreListener != null) {
                        mLoadMoreListener.onLoadMoreRequested();
                    }
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(K holder) {
        super.onViewAttachedToWindow(holder);
        // In a StaggeredGridLayoutManager, the fixed rows span every column.
        if (isFixedViewType(holder.getItemViewType())
                && holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Only a GridLayoutManager set before the adapter is attached gets this lookup: fixed rows
        // take the whole span count, and items take one cell.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isFixedViewType(getItemViewType(position)) ? manager.getSpanCount() : 1;
                }
            });
        }
    }
}
