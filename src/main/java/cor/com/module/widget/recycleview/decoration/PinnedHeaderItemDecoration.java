package cor.com.module.widget.recycleview.decoration;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Keeps the header row of the section at the top of the list drawn over the rows while they
 * scroll beneath it; the next section's header pushes it up. Headers are the rows of one view type.
 */
public class PinnedHeaderItemDecoration extends RecyclerView.ItemDecoration {
    private final int mHeaderType;
    private RecyclerView.ViewHolder mPinned;
    private int mPinnedPosition = RecyclerView.NO_POSITION;
    private RecyclerView.Adapter mAdapter;
    private final RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            mPinnedPosition = RecyclerView.NO_POSITION;
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            onChanged();
        }
    };

    private PinnedHeaderItemDecoration(int headerType) {
        mHeaderType = headerType;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null || parent.getChildCount() == 0) {
            return;
        }
        if (adapter != mAdapter) {
            if (mAdapter != null) {
                mAdapter.unregisterAdapterDataObserver(mObserver);
            }
            adapter.registerAdapterDataObserver(mObserver);
            mAdapter = adapter;
            mPinnedPosition = RecyclerView.NO_POSITION;
        }
        int first = parent.getChildAdapterPosition(parent.getChildAt(0));
        int header = first;
        while (header >= 0 && adapter.getItemViewType(header) != mHeaderType) {
            header--;
        }
        if (header < 0) {
            return;
        }
        if (mPinned == null || mPinned.getItemViewType() != mHeaderType) {
            mPinned = adapter.createViewHolder(parent, mHeaderType);
            mPinnedPosition = RecyclerView.NO_POSITION;
        }
        if (mPinnedPosition != header) {
            adapter.bindViewHolder(mPinned, header);
            mPinnedPosition = header;
        }
        View view = mPinned.itemView;
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, width, view.getMeasuredHeight());
        int offset = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position > header && position != RecyclerView.NO_POSITION && adapter.getItemViewType(position) == mHeaderType
                    && child.getTop() < view.getMeasuredHeight()) {
                offset = Math.min(offset, child.getTop() - view.getMeasuredHeight());
            }
        }
        c.save();
        c.translate(parent.getPaddingLeft(), parent.getPaddingTop() + offset);
        view.draw(c);
        c.restore();
    }

    public static class Builder {
        private final int mHeaderType;

        public Builder(int headerViewType) {
            mHeaderType = headerViewType;
        }

        public PinnedHeaderItemDecoration create() {
            return new PinnedHeaderItemDecoration(mHeaderType);
        }
    }
}
