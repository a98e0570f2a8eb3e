package cor.com.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cor.com.module.widget.recycleview.adapter.BaseQuickAdapter;
import cor.com.module.widget.recycleview.adapter.BaseSectionQuickAdapter;
import cor.com.module.widget.recycleview.adapter.BaseViewHolder;
import cor.com.module.widget.recycleview.adapter.entity.SectionEntity;

/**
 * The list rules the screens rest on: a header row and section headers shift the rows, but
 * clicks and getItem speak in item indexes; the load-more row asks for the next page once, and
 * goes when the list has ended; the empty view stands in for no items.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseQuickAdapterTest {

    static class Row extends SectionEntity<String> {
        Row(String header) {
            super(true, header);
        }

        Row(String item, boolean unused) {
            super(item);
        }
    }

    @Test
    public void headersSectionsClicksAndLoadMore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recycler = new RecyclerView(activity);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(recycler);
        List<Row> rows = new ArrayList<>(Arrays.asList(new Row("A"), new Row("a1", false), new Row("a2", false)));
        BaseSectionQuickAdapter<Row, BaseViewHolder> adapter = new BaseSectionQuickAdapter<Row, BaseViewHolder>(
                android.R.layout.simple_list_item_1, android.R.layout.simple_list_item_1, rows) {
            @Override
            protected void convertHead(BaseViewHolder helper, Row item) {
                helper.setText(android.R.id.text1, "# " + item.header);
            }

            @Override
            protected void convert(BaseViewHolder helper, Row item) {
                helper.setText(android.R.id.text1, item.t);
            }
        };
        adapter.bindToRecyclerView(recycler);
        adapter.addHeaderView(new TextView(activity));
        final int[] clicked = {-1};
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                clicked[0] = position;
            }
        });
        final int[] asked = {0};
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                asked[0]++;
            }
        });
        layout(recycler);

        // header row, section header, two items, load-more row
        assertEquals(5, adapter.getItemCount());
        assertEquals(BaseQuickAdapter.SECTION_HEADER_VIEW, adapter.getItemViewType(1));
        assertEquals("# A", ((TextView) recycler.findViewHolderForAdapterPosition(1).itemView).getText().toString());
        recycler.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(2, clicked[0]);
        assertEquals("a2", adapter.getItem(clicked[0]).t);
        assertEquals(1, asked[0]);

        adapter.addData(new Row("a3", false));
        adapter.loadMoreEnd(true);
        layout(recycler);
        assertEquals(5, adapter.getItemCount());
        assertEquals(1, asked[0]);

        adapter.setEmptyView(new TextView(activity));
        adapter.setNewData(null);
        layout(recycler);
        assertEquals(2, adapter.getItemCount());
        assertEquals(BaseQuickAdapter.EMPTY_VIEW, adapter.getItemViewType(1));
        assertNull(adapter.getItem(0));
    }

    private static void layout(RecyclerView recycler) {
        shadowOf(Looper.getMainLooper()).idle();
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 2000);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
