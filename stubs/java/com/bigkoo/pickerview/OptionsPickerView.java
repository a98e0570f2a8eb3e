// Replacement of the picker library com.bigkoo.pickerview (not served by any registry): written from its callers.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-column option wheel at the bottom of the screen, with 取消 and 确定. 确定 closes it and
 * tells the listener the index of the chosen item in the list given to {@link #setPicker}.
 */
public class OptionsPickerView {
    /**
     * The library can show up to three linked wheels, but this stub has only one, so options2 and
     * options3 are always 0 and the view passed is always null.
     */
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final Context context;
    private final OnOptionsSelectListener listener;
    private final boolean outSideCancelable;
    private final List<String> labels = new ArrayList<>();
    private int selected;

    private OptionsPickerView(Builder b) {
        context = b.context;
        listener = b.listener;
        outSideCancelable = b.outSideCancelable;
    }

    /** The items, shown by their text. */
    public void setPicker(List<?> options1Items) {
        labels.clear();
        for (Object item : options1Items) {
            labels.add(String.valueOf(item));
        }
    }

    /** The index shown first (kept when the items are set later). */
    public void setSelectOptions(int option1) {
        selected = option1;
    }

    public void show() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(outSideCancelable);

        // A platform NumberPicker stands in for the library's own wheel view.
        final NumberPicker wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        if (!labels.isEmpty()) {
            wheel.setDisplayedValues(labels.toArray(new String[0]));
            wheel.setMinValue(0);
            wheel.setMaxValue(labels.size() - 1);
            wheel.setValue(Math.max(0, Math.min(selected, labels.size() - 1)));
        }
        wheel.setWrapSelectorWheel(false);

        LinearLayout bar = new LinearLayout(context);
        bar.addView(button("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(button("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!labels.isEmpty()) {
                    selected = wheel.getValue();
                    if (listener != null) {
                        listener.onOptionsSelect(selected, 0, 0, null);
                    }
                }
            }
        }), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(bar);
        root.addView(wheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
        dialog.show();
    }

    private TextView button(String text, View.OnClickListener onClick) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(16);
        view.setTextColor(Color.rgb(0x00, 0x7A, 0xFF));
        view.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setOnClickListener(onClick);
        return view;
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private boolean outSideCancelable = true;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            this.outSideCancelable = cancelable;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
