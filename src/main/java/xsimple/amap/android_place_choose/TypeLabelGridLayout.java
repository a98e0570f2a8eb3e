/*
 * Builds a filter form in code from FilterBean groups. setGridData adds a title TextView and a
 * GridLayout of label TextViews per group, and keeps every label in one flat list. Each label
 * holds its pick in the view's selected state and its result in its tag, so resetData and
 * getLabelData only walk that list. columnCount and labelBg are read only inside setGridData, so
 * they affect the next build. mulEnable is read at tap time and takes effect at once.
 */
package xsimple.amap.android_place_choose;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsavan.R;
import com.solsavan.entity.SearchSelectData;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter popup's labels: for each group its title, then its labels in a grid of
 * setColumnCount columns. A tap picks a label (several per group with setMulEnable(true), else
 * one); getLabelData answers the picked ones, each as its key with the group's title as name.
 */
public class TypeLabelGridLayout extends LinearLayout {
    private boolean mulEnable;
    /**
     * Two columns unless setColumnCount is called before setGridData.
     */
    private int columnCount = 2;
    /**
     * Zero means no background resource is set on the labels.
     */
    private int labelBg;
    /**
     * Holds all labels of all groups in build order, which is also the order getLabelData returns
     * them in.
     */
    private final List<TextView> labels = new ArrayList<>();

    public TypeLabelGridLayout(Context context) {
        this(context, null);
    }

    public TypeLabelGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setMulEnable(boolean mulEnable) {
        this.mulEnable = mulEnable;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public void setLabelBg(int labelBg) {
        this.labelBg = labelBg;
    }

    public void setGridData(List<FilterBean> data) {
        // A rebuild drops the old views and the list with them, so any previous picks are lost.
        removeAllViews();
        labels.clear();
        // 8dp in pixels, e.g. 16 at density 2.0. Labels use half of it (8) for vertical padding
        // and for margins.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        for (final FilterBean bean : data) {
            TextView title = new TextView(getContext());
            title.setText(bean.getTitle());
            title.setTextColor(getResources().getColor(R.color.black));
            title.setPadding(pad, pad, pad, pad / 2);
            addView(title);
            final GridLayout grid = new GridLayout(getContext());
            grid.setColumnCount(columnCount);
            for (FilterBean.TableMode mode : bean.getTabs()) {
                final TextView label = new TextView(getContext());
                label.setText(mode.getName());
                label.setGravity(Gravity.CENTER);
                label.setPadding(pad, pad / 2, pad, pad / 2);
                if (labelBg != 0) {
                    label.setBackgroundResource(labelBg);
                }
                // The tag is exactly what getLabelData hands back: the label's id as key and the
                // group title as name.
                label.setTag(new SearchSelectData(mode.getId(), bean.getTitle()));
                label.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a label that is already picked unpicks it, in either mode.
                        boolean pick = !label.isSelected();
                        // Single mode clears only this group's grid before picking, so each group
                        // still keeps its own one pick.
                        if (pick && !mulEnable) {
                            for (int i = 0; i < grid.getChildCount(); i++) {
                                grid.getChildAt(i).setSelected(false);
                            }
                        }
                        label.setSelected(pick);
                    }
                });
                // Undefined row and column let the grid place labels in order, wrapping after
                // columnCount. The column weight of 1 shares each row's width equally.
                GridLayout.LayoutParams lp = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED),
                        GridLayout.spec(GridLayout.UNDEFINED, 1f));
                lp.setMargins(pad / 2, pad / 2, pad / 2, pad / 2);
                grid.addView(label, lp);
                labels.add(label);
            }
            addView(grid);
        }
    }

    public void resetData() {
        for (TextView label : labels) {
            label.setSelected(false);
        }
    }

    /**
     * Returns a new list on each call. It is empty when nothing is picked or setGridData was never
     * called.
     */
    public List<SearchSelectData> getLabelData() {
        List<SearchSelectData> picked = new ArrayList<>();
        for (TextView label : labels) {
            if (label.isSelected()) {
                picked.add((SearchSelectData) label.getTag());
            }
        }
        return picked;
    }
}
