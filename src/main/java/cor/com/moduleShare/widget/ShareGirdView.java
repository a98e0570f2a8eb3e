/*
 * Grid view whose height is always measured as AT_MOST a huge bound, so it grows to show every
 * row.
 */
package cor.com.moduleShare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class ShareGirdView extends GridView {

    public ShareGirdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ShareGirdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShareGirdView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting right by 2 keeps the size inside the bits a MeasureSpec reserves for size,
        // since its top two bits hold the mode.
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >>2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
