/*
 * Sizes and fills a MsgView badge by unread count: a small dot for zero or less, a circle for one
 * digit, a padded pill for two digits and a "99+" pill above that. Both methods change the view
 * through its RelativeLayout.LayoutParams, so the view must sit in a RelativeLayout or the cast
 * fails. A null view is ignored.
 */
package cor.com.module.widget.tablayout.utils;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cor.com.module.widget.tablayout.widget.MsgView;

public class UnreadMsgUtils {
    public static void show(MsgView msgView, int num) {
        if (msgView == null) return;

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) msgView.getLayoutParams();
        DisplayMetrics dm = msgView.getResources().getDisplayMetrics();
        msgView.setVisibility(View.VISIBLE);
        if (num <= 0) {//圆点,设置默认宽高
            msgView.setStrokeWidth(0);
            msgView.setText("");
            // Sizes are in dp scaled by density, so at density 2.0 the dot is 10 by 10 px.
            lp.width = (int) (5 * dm.density);
            lp.height = (int) (5 * dm.density);
            msgView.setLayoutParams(lp);
        } else {
            lp.height = (int) (18 * dm.density);
            if (num > 0 && num < 10) {//圆
                lp.width = (int) (18 * dm.density);
                msgView.setText(num + "");
            } else if (num > 9 && num < 100) {//圆角矩形,圆角是高度的一半,设置默认padding
                // Width follows the text plus 6 dp on each side, so 42 shows "42", while 150 falls
                // to the "99+" branch.
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                msgView.setPadding((int) (6 * dm.density), 0, (int) (6 * dm.density), 0);
                msgView.setText(num + "");
            } else {//数字超过99,显示99+
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                msgView.setPadding((int) (6 * dm.density), 0, (int) (6 * dm.density), 0);
                msgView.setText("99+");
            }
            msgView.setLayoutParams(lp);
        }
    }

    /**
     * 设置显示消息提示View的大小
     *
     * @param msgView    msgView
     * @param widthAndHeightPx 像素
     */
    public static void setSize(MsgView msgView, int widthAndHeightPx) {
        if (msgView == null) return;

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) msgView.getLayoutParams();
        // Takes raw pixels, not dp, for both sides.
        lp.width = widthAndHeightPx;
        lp.height = widthAndHeightPx;
        msgView.setLayoutParams(lp);
    }
}
