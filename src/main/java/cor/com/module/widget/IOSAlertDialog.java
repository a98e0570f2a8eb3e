/*
 * Builds a plain Dialog in code, with no layout file: a padded vertical column holding a rounded
 * group of rows and a separate cancel row beneath, pinned to the bottom at full width. Builder
 * stores the title, the items and one listener. create adds the title row when the title is
 * non-empty, then one row per item, each with a click handler that dismisses the sheet and then
 * reports the item's index. The cancel row calls cancel rather than dismiss, so it fires any
 * cancel listener but never the item listener.
 */
package cor.com.module.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cor.com.module.R;
import cor.com.module.util.PhoneUtil;

/**
 * An action sheet at the bottom of the screen in the iOS manner: an optional title, one row per
 * item and a cancel row. A tap on an item closes the sheet and tells the listener its index.
 */
public class IOSAlertDialog {

    public static class Builder {
        private final Context mContext;
        private String mTitle;
        /**
         * Empty by default, so create without setItems gives only the title and the cancel row.
         */
        private String[] mItems = new String[0];
        private DialogInterface.OnClickListener mListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder settitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setItems(String[] items, DialogInterface.OnClickListener listener) {
            mItems = items;
            mListener = listener;
            return this;
        }

        public Dialog create() {
            final Dialog dialog = new Dialog(mContext, R.style.base_dialog);
            LinearLayout root = new LinearLayout(mContext);
            root.setOrientation(LinearLayout.VERTICAL);
            // The same 8dp serves as the outer padding and as the gap above the cancel row.
            int pad = PhoneUtil.dp2px(mContext, 8);
            root.setPadding(pad, pad, pad, pad);
            LinearLayout group = new LinearLayout(mContext);
            group.setOrientation(LinearLayout.VERTICAL);
            group.setBackgroundResource(R.drawable.base_dialog_bg);
            if (!TextUtils.isEmpty(mTitle)) {
                TextView title = row(mTitle, R.color.base_text_grey);
                group.addView(title);
            }
            for (int i = 0; i < mItems.length; i++) {
                // Copied into a final local so each click listener keeps its own index.
                final int which = i;
                TextView item = row(mItems[i], R.color.base_text_blue);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses dismiss rather than cancel, so an item tap fires no cancel
                        // listener.
                        dialog.dismiss();
                        if (mListener != null) {
                            mListener.onClick(dialog, which);
                        }
                    }
                });
                // A 1px line goes before a row only when the group already holds one. With a
                // title, the first item is lined too, so a title and three items give three lines;
                // without a title, three items give two.
                if (group.getChildCount() > 0) {
                    View line = new View(mContext);
                    line.setBackgroundResource(R.color.base_line);
                    group.addView(line, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                }
                group.addView(item);
            }
            root.addView(group);
            TextView cancel = row(mContext.getString(R.string.base_cancel), R.color.base_text_blue);
            cancel.setBackgroundResource(R.drawable.base_dialog_bg);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = pad;
            root.addView(cancel, lp);
            dialog.setContentView(root);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            // Matches the screen width, and bottom gravity places the sheet at the foot of the
            // screen.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            return dialog;
        }

        private TextView row(String text, int colorRes) {
            TextView tv = new TextView(mContext);
            tv.setText(text);
            tv.setGravity(Gravity.CENTER);
            // The number is in sp, the default unit of TextView.setTextSize, so it follows the
            // user's font scale.
            tv.setTextSize(17);
            tv.setTextColor(mContext.getResources().getColor(colorRes));
            tv.setMinHeight(PhoneUtil.dp2px(mContext, 50));
            return tv;
        }
    }
}
