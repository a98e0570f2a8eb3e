/*
 * The Builder collects texts, buttons and window settings, and create applies them to a new
 * dialog. create inflates the prompt layout, fills or hides the title, and puts either a message
 * text or a caller's view into the message box. It then wires each button and sets the cancel
 * behaviour and a window width of four fifths of the screen. A button's click runs the caller's
 * listener with the dialog and BUTTON_NEGATIVE or BUTTON_POSITIVE before the optional dismiss.
 */
package cor.com.module.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import cor.com.module.R;
import cor.com.module.util.PhoneUtil;

/**
 * An alert in the iOS manner: a title, a message (text or a view) and up to two buttons side by
 * side. A button tells its listener, then closes the dialog unless auto-dismiss is turned off.
 */
public class PromptDialog extends Dialog {

    /**
     * Private, so dialogs are only made through the Builder, always with the module's dialog
     * style.
     */
    private PromptDialog(Context context) {
        super(context, R.style.base_dialog);
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context mContext;
        private CharSequence mTitle;
        private CharSequence mMessage;
        /**
         * When set, this view replaces the message text, and the message text, gravity and padding
         * are not applied.
         */
        private View mMessageView;
        private boolean mNoTitle;
        private boolean mAutoDismiss = true;
        private boolean mCancelable = true;
        private boolean mCanceledOnTouchOutside = true;
        private int mGravity = Gravity.CENTER;
        private int mMessageGravity = Gravity.CENTER;
        /**
         * Either null or exactly four dp values. Any other length is ignored by padding.
         */
        private int[] mMessagePadding;
        private int[] mTitlePadding;
        /**
         * A null text hides its button. A text with a null listener still shows a button, which
         * then only closes the dialog when auto-dismiss is on.
         */
        private CharSequence mPositiveText;
        private CharSequence mNegativeText;
        private DialogInterface.OnClickListener mPositiveListener;
        private DialogInterface.OnClickListener mNegativeListener;
        private DialogInterface.OnCancelListener mCancelListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder setTitle(int resId) {
            return setTitle(mContext.getText(resId));
        }

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public Builder setMessage(int resId) {
            return setMessage(mContext.getText(resId));
        }

        public Builder setMessage(View view) {
            mMessageView = view;
            return this;
        }

        public Builder setNoTitle(boolean noTitle) {
            mNoTitle = noTitle;
            return this;
        }

        public Builder setAutoDismiss(boolean autoDismiss) {
            mAutoDismiss = autoDismiss;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            mCanceledOnTouchOutside = cancel;
            return this;
        }

        /**
         * Where the dialog sits in the window.
         */
        public Builder setGravity(int gravity) {
            mGravity = gravity;
            return this;
        }

        public Builder setMessageTextGravity(int gravity) {
            mMessageGravity = gravity;
            return this;
        }

        /**
         * Left, top, right and bottom padding in dp.
         */
        public Builder setMessagePadding(int[] padding) {
            mMessagePadding = padding;
            return this;
        }

        public Builder setTitlePadding(int[] padding) {
            mTitlePadding = padding;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(mContext.getText(resId), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(mContext.getText(resId), listener);
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            mCancelListener = listener;
            return this;
        }

        public PromptDialog create() {
            final PromptDialog dialog = new PromptDialog(mContext);
            View root = View.inflate(mContext, R.layout.base_dialog_prompt, null);
            TextView title = root.findViewById(R.id.base_prompt_title);
            // The title is hidden both when setNoTitle(true) was called and when no text or an
            // empty text was set. The title padding applies only to a shown title.
            if (mNoTitle || TextUtils.isEmpty(mTitle)) {
                title.setVisibility(View.GONE);
            } else {
                title.setText(mTitle);
                padding(title, mTitlePadding);
            }
            TextView message = root.findViewById(R.id.base_prompt_message);
            if (mMessageView != null) {
                FrameLayout box = root.findViewById(R.id.base_prompt_message_box);
                // Clears whatever the layout put in the message box so only the caller's view
                // shows there. The view must not already have a parent, or addView throws
                // IllegalStateException.
                box.removeAllViews();
                box.addView(mMessageView);
            } else {
                message.setText(mMessage);
                message.setGravity(mMessageGravity);
                padding(message, mMessagePadding);
            }
            button(dialog, (TextView) root.findViewById(R.id.base_prompt_negative), mNegativeText, mNegativeListener, BUTTON_NEGATIVE);
            button(dialog, (TextView) root.findViewById(R.id.base_prompt_positive), mPositiveText, mPositiveListener, BUTTON_POSITIVE);
            // The divider between the buttons shows only when both exist. The whole button row
            // hides when neither exists, leaving back or an outside touch as the only way to close
            // the dialog, and only if those are allowed.
            boolean both = mNegativeText != null && mPositiveText != null;
            root.findViewById(R.id.base_prompt_button_divider).setVisibility(both ? View.VISIBLE : View.GONE);
            boolean any = mNegativeText != null || mPositiveText != null;
            root.findViewById(R.id.base_prompt_buttons).setVisibility(any ? View.VISIBLE : View.GONE);
            dialog.setContentView(root);
            dialog.setCancelable(mCancelable);
            dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
            dialog.setOnCancelListener(mCancelListener);
            Window window = dialog.getWindow();
            window.setGravity(mGravity);
            // Four fifths of the screen width: a 1080px wide screen gives 864px. The height
            // follows the content.
            window.setLayout(PhoneUtil.getWidthPixels(mContext) * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
            return dialog;
        }

        /**
         * build and create both return a dialog that is not yet shown. show makes a new dialog on
         * each call.
         */
        public PromptDialog build() {
            return create();
        }

        public PromptDialog show() {
            PromptDialog dialog = create();
            dialog.show();
            return dialog;
        }

        private void padding(View view, int[] dp) {
            if (dp != null && dp.length == 4) {
                view.setPadding(PhoneUtil.dp2px(mContext, dp[0]), PhoneUtil.dp2px(mContext, dp[1]),
                        PhoneUtil.dp2px(mContext, dp[2]), PhoneUtil.dp2px(mContext, dp[3]));
            }
        }

        /**
         * which is passed on to the listener so one listener can tell the two buttons apart.
         */
        private void button(final PromptDialog dialog, TextView view, CharSequence text,
                            final DialogInterface.OnClickListener listener, final int which) {
            if (text == null) {
                view.setVisibility(View.GONE);
                return;
            }
            view.setText(text);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                    // mAutoDismiss is read at click time, not in create, so a later setAutoDismiss
                    // on the same builder also changes dialogs it already made.
                    if (mAutoDismiss) {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
