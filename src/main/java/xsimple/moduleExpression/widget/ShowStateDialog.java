/*
 * Wraps an android.app.Dialog that shows a status image and a message in a fixed layout and style.
 * Callers collect optional settings on the nested Builder, then call create, build or show. The
 * private constructor inflates the layout, finds the image, text and root views, and applies each
 * setting only when it differs from its unset value of 0, null or an empty message. Afterwards the
 * wrapper forwards cancel, dismiss, show and hide to the held Dialog.
 */
package xsimple.moduleExpression.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsavan.R;

/**
 * 群聊解散对话框
 */
public class ShowStateDialog implements DialogInterface{

    /**
     * Assigned once in the constructor, so every forwarding method acts on the same window.
     */
    private Dialog mDialog;

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    private ShowStateDialog(final Builder builder) {
        mDialog = new Dialog(builder.context, R.style.dissolveGroupDialog);
        mDialog.setContentView(R.layout.im_dialog_dissolve_group_success);
        mDialog.setCancelable(builder.isCancelable);
        // Dialog.setCanceledOnTouchOutside(true) also turns cancelable on, so while
        // isCancelTouchOutSide keeps its default of true the back key can still cancel after
        // setCancelable(false).
        mDialog.setCanceledOnTouchOutside(builder.isCancelTouchOutSide);
        ImageView iv_center_img = (ImageView) mDialog.findViewById(R.id.iv_center_img);
        TextView tv_center_text = (TextView) mDialog.findViewById(R.id.tv_center_text);
        RelativeLayout rl_parent_view = (RelativeLayout) mDialog.findViewById(R.id.rl_parent_view);

        // When both a bitmap and a drawable resource are set, the resource is applied second and
        // replaces the bitmap.
        if (builder.showImgBitmap != null) {
            iv_center_img.setImageBitmap(builder.showImgBitmap);
        }

        if (builder.showImgBitmapRes != 0) {
            iv_center_img.setImageResource(builder.showImgBitmapRes);
        }

        // A color of 0 counts as unset, so fully transparent text cannot be requested here; a
        // color resource set as well is applied afterwards and wins.
        if (builder.showMessageColor != 0) {
            tv_center_text.setTextColor(builder.showMessageColor);
        }

        if (builder.showMessageColorRes != 0) {
            // Loading a color state list lets the resource be a selector with per-state colors as
            // well as a single color.
            tv_center_text.setTextColor(builder.getContext().getResources().getColorStateList(builder.showMessageColorRes));
        }

        if (builder.showMessageTextSizeRes != 0) {
            // getDimensionPixelSize already converts the dimension to pixels, so the size is
            // applied in PX units to avoid scaling it a second time.
            tv_center_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.getContext().getResources().getDimensionPixelSize(builder.showMessageTextSizeRes));
        }

        // A null or empty message keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(builder.showMessage)) {
            tv_center_text.setText(builder.showMessage);
        }

        if (builder.mOnDismissListener != null) {
            mDialog.setOnDismissListener(builder.mOnDismissListener);
        }

        if (builder.mOnShowListener != null) {
            mDialog.setOnShowListener(builder.mOnShowListener);
        }

        if (builder.mOnCancelListener != null) {
            mDialog.setOnCancelListener(builder.mOnCancelListener);
        }

        // Same ordering as the text color: a background color set alongside a drawable resource
        // replaces it, and a color of 0 is ignored.
        if (builder.backgroundRes != 0) {
            rl_parent_view.setBackgroundResource(builder.backgroundRes);
        }

        if (builder.backgroundColor != 0) {
            rl_parent_view.setBackgroundColor(builder.backgroundColor);
        }

    }


    public Dialog getDialog() {
        return mDialog;
    }

    @Override
    public void cancel() {
        // Dialog.cancel notifies the cancel listener and then dismisses, whereas dismiss below
        // fires only the dismiss path.
        getDialog().cancel();
    }

    @Override
    public void dismiss() {
        getDialog().dismiss();
    }

    public void show() {
        getDialog().show();
    }

    public void hide() {
        // Only makes the window invisible; the dialog stays attached and can be shown again,
        // unlike after dismiss.
        getDialog().hide();
    }

    public final static class Builder {

        private Context context;

        // 资源
        private Bitmap showImgBitmap;
        private String showImgPath;

        private String showMessage;

        /**
         * Resource ids and colors in the Builder use 0 as not set, matching the checks in the
         * ShowStateDialog constructor.
         */
        @ColorRes
        private int showMessageColorRes;
        @ColorInt
        private int showMessageColor;

        @DimenRes
        private int showMessageTextSizeRes;

        @DrawableRes
        private int showImgBitmapRes;

        @DrawableRes
        private int backgroundRes;
        @ColorInt
        private int backgroundColor;

        //以下属性来自于Dialog
        private boolean isCancelTouchOutSide = true;
        /**
         * Both flags default to true, so a dialog built without their setters closes on back and
         * on an outside touch.
         */
        private boolean isCancelable = true;

        private OnCancelListener mOnCancelListener;
        private OnDismissListener mOnDismissListener;
        private OnShowListener mOnShowListener;

        /**
         * The context is used both to create the Dialog and to resolve color and dimension
         * resources in the constructor.
         */
        public Builder(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        public Builder setShowMessage(String showMessage) {
            this.showMessage = showMessage;
            return this;
        }

        public Builder setShowMessageColorRes(@ColorRes int showMessageColorRes) {
            this.showMessageColorRes = showMessageColorRes;
            return this;
        }

        public Builder setShowMessageColor(@ColorInt int showMessageColor) {
            this.showMessageColor = showMessageColor;
            return this;
        }

        public Builder setShowMessageTextSizeRes(@DimenRes int showMessageTextSizeRes) {
            this.showMessageTextSizeRes = showMessageTextSizeRes;
            return this;
        }

        public Builder setShowImgBitmapRes(@DrawableRes int showImgBitmapRes) {
            this.showImgBitmapRes = showImgBitmapRes;
            return this;
        }

        public Builder setBackgroundRes(@DrawableRes int backgroundRes) {
            this.backgroundRes = backgroundRes;
            return this;
        }

        public Builder setBackgroundColor(@ColorInt int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setShowImgBitmap(Bitmap showImgBitmap) {
            this.showImgBitmap = showImgBitmap;
            return this;
        }

        public Builder setShowImgPath(String showImgPath) {
            this.showImgPath = showImgPath;
            return this;
        }


        /**
         * 传入true 可以通过Back键取消 ， 传入false不可以通过Back键关闭
         * Sets whether this dialog is cancelable with the {@link KeyEvent#KEYCODE_BACK BACK} key.
         */
        public Builder setCancelable(boolean isCancelable) {
            this.isCancelable = isCancelable;
            return this;
        }

        /**
         * 传入true 可以点击dialog以外关闭dialog ，传入false不可以
         * Sets whether this dialog is canceled when touched outside the window's
         */
        public Builder setCancelTouchOutSide(boolean isCancelTouchOutSide) {
            this.isCancelTouchOutSide = isCancelTouchOutSide;
            return this;
        }

        /**
         * Sets the callback that will be called when the dialog is canceled.
         * 如果设置了该回调，那么当dialog被cancel的时候就会回调
         * <p>
         * <p>Even in a cancelable dialog, the dialog may be dismissed for reasons other than
         * being canceled or one of the supplied choices being selected.
         * If you are interested in listening for all cases where the dialog is dismissed
         * and not just when it is canceled, see
         * {@link #setOnDismissListener(DialogInterface.OnDismissListener) setOnDismissListener}.</p>
         *
         * @see #setCancelable(boolean)
         * @see #setOnDismissListener(DialogInterface.OnDismissListener)
         */
        public Builder setOnCancelListener(OnCancelListener mOnCancelListener) {
            this.mOnCancelListener = mOnCancelListener;
            return this;
        }

        /**
         * Sets the callback that will be called when the dialog is dismissed for any reason.
         */
        public Builder setOnDismissListener(OnDismissListener mOnDismissListener) {
            this.mOnDismissListener = mOnDismissListener;
            return this;
        }

        public Builder setOnShowListener(OnShowListener mOnShowListener) {
            this.mOnShowListener = mOnShowListener;
            return this;
        }

        /**
         * create and build are identical, and each call makes a new, separate dialog from the
         * current Builder values, so one Builder can produce several.
         */
        public ShowStateDialog create() {
            return new ShowStateDialog(this);
        }

        /**
         * 根据Builder中的参数实例化 {@link ShowStateDialog }
         *
         * @see ShowStateDialog
         */
        public ShowStateDialog build() {
            return new ShowStateDialog(this);
        }

        /**
         * 根据Builder中的参数实例化 {@link ShowStateDialog }，然后直接show()
         *
         * @see ShowStateDialog
         */
        public ShowStateDialog show() {
            // Returns the shown instance so the caller can keep it and dismiss it later.
            final ShowStateDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
