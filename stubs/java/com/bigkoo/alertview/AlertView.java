// Replacement of the dialog library com.bigkoo.alertview (not served by any registry): written from its callers.
package com.bigkoo.alertview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * An alert (centred) or an action sheet (at the bottom) with a title, a message, views added by
 * the caller and buttons: the destructive ones (red), the others, then the cancel button. A tap
 * closes it and tells the listener the button's position (-1 for cancel).
 */
public class AlertView {
    public enum Style {
        ActionSheet, Alert
    }

    private static final int CANCEL_POSITION = -1;

    private final Dialog dialog;
    private final LinearLayout extViews;
    private final FrameLayout.LayoutParams panelParams;
    private final LinearLayout panel;
    private final OnItemClickListener listener;

    private AlertView(Builder b) {
        Context context = b.context;
        listener = b.onItemClickListener;
        float dp = context.getResources().getDisplayMetrics().density;

        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * dp);
        panel.setBackground(background);
        int pad = (int) (12 * dp);
        panel.setPadding(pad, pad, pad, pad);

        if (!TextUtils.isEmpty(b.title)) {
            TextView title = text(context, b.title, 18, Color.BLACK);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            panel.addView(title);
        }
        if (!TextUtils.isEmpty(b.message)) {
            panel.addView(text(context, b.message, 15, Color.DKGRAY));
        }
        extViews = new LinearLayout(context);
        extViews.setOrientation(LinearLayout.VERTICAL);
        panel.addView(extViews);

        List<String> items = new ArrayList<>();
        int destructiveCount = 0;
        for (String[] group : new String[][]{b.destructive, b.others}) {
            if (group == null) {
                continue;
            }
            for (String item : group) {
                if (!TextUtils.isEmpty(item)) {
                    items.add(item);
                    if (group == b.destructive) {
                        destructiveCount++;
                    }
                }
            }
        }
        // Buttons here are always stacked in one column, whereas the library's Alert style puts
        // the buttons side by side when there are no more than two of them.
        for (int i = 0; i < items.size(); i++) {
            int color = i < destructiveCount ? Color.RED : Color.rgb(0x00, 0x7A, 0xFF);
            panel.addView(button(context, items.get(i), color, i));
        }
        if (!TextUtils.isEmpty(b.cancel)) {
            TextView cancel = button(context, b.cancel, Color.rgb(0x00, 0x7A, 0xFF), CANCEL_POSITION);
            cancel.setTypeface(Typeface.DEFAULT_BOLD);
            panel.addView(cancel);
        }

        FrameLayout root = new FrameLayout(context);
        int margin = (int) (24 * dp);
        panelParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        panelParams.setMargins(margin, margin, margin, margin);
        root.addView(panel, panelParams);

        // The content is shown in a platform Dialog window, whereas the library adds its view to
        // the activity's content view and animates it in and out.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(b.style == Style.ActionSheet ? Gravity.BOTTOM : Gravity.CENTER);
        }
    }

    private static TextView text(Context context, String s, int sp, int color) {
        TextView view = new TextView(context);
        view.setText(s);
        view.setTextSize(sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private TextView button(Context context, String s, int color, final int position) {
        TextView view = text(context, s, 17, color);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onItemClick(AlertView.this, position);
                }
            }
        });
        return view;
    }

    /** Adds a view (an input field, say) below the message. */
    public AlertView addExtView(View view) {
        extViews.addView(view);
        return this;
    }

    /** Lifts the dialog's panel by this many pixels, e.g. above a soft keyboard. */
    public void setMarginBottom(int marginBottom) {
        panelParams.bottomMargin = marginBottom;
        panel.setLayoutParams(panelParams);
    }

    /** Whether the back key and a tap outside close it (without telling the listener). */
    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
    }

    public void show() {
        dialog.show();
    }

    public static class Builder {
        private Context context;
        private Style style = Style.Alert;
        private String title;
        private String message;
        private String cancel;
        private String[] destructive;
        private String[] others;
        private OnItemClickListener onItemClickListener;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setStyle(Style style) {
            this.style = style;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelText(String cancel) {
            this.cancel = cancel;
            return this;
        }

        public Builder setDestructive(String[] destructive) {
            this.destructive = destructive;
            return this;
        }

        public Builder setOthers(String[] others) {
            this.others = others;
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
            return this;
        }

        public AlertView build() {
            return new AlertView(this);
        }
    }
}
