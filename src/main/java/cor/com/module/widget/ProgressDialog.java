package cor.com.module.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cor.com.module.R;

/**
 * A spinner with an optional message over the screen, shown while work runs. Cancelling it
 * (back key) cancels the task it was made for.
 */
public class ProgressDialog extends Dialog {
    private final TextView mMessage;

    private ProgressDialog(Context context) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.base_dialog_progress);
        mMessage = findViewById(R.id.base_progress_message);
    }

    public static ProgressDialog createDialog(Context context, boolean cancelable) {
        return createDialog(context, null, cancelable);
    }

    /**
     * @param task cancelled with the dialog; may be null
     */
    public static ProgressDialog createDialog(Context context, final AsyncTask<?, ?, ?> task, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        if (task != null) {
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    task.cancel(true);
                }
            });
        }
        return dialog;
    }

    public void setMessage(String message) {
        mMessage.setText(message);
        mMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }
}
