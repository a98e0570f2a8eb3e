/*
 * A GridView whose measurement always asks for enough height to lay out every row; the three
 * constructors only pass through to GridView.
 */
package cor.com.modulePersonal.share;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MGirdView extends GridView {
    public MGirdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MGirdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MGirdView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 以最大可用高度测量，使所有行都展开显示（用于嵌套在滚动容器中）
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 is 536870911, the largest size that fits in a MeasureSpec once
        // its two mode bits are reserved.
        super.onMeasure(widthMeasureSpec,expandSpec);
    }
}
