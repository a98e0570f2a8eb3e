/*
 * Builds and shows a plain list dialog of menu labels. The static builder hands out a Builder that
 * collects the labels and an optional listener. show() builds the platform alert dialog, shows it
 * and returns it. A tap first dismisses the dialog and then passes the tapped row's index, in the
 * order of the labels, to the listener if one is set.
 */
package com.selvono.xsimple;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

/**
 * A list of menu entries; a tap reports the entry's index and closes the dialog.
 */
public class MenuDialog {

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        /**
         * Starts as an empty array, so a dialog shown without setMenus simply has no rows.
         */
        private CharSequence[] menus = new CharSequence[0];
        private DialogInterface.OnClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMenus(List<String> menus) {
            // toArray copies the strings into a new array, so later changes to the list don't
            // reach the dialog.
            this.menus = menus.toArray(new CharSequence[0]);
            return this;
        }

        public Builder setMenus(String[] menus) {
            // The array itself is kept, not copied, so changes made to it before show() are seen.
            this.menus = menus;
            return this;
        }

        public Builder setOnClickListener(DialogInterface.OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Dialog show() {
            return new AlertDialog.Builder(context)
                    .setItems(menus, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog is dismissed before the callback, so anything the
                            // listener opens appears after this dialog has closed.
                            dialog.dismiss();
                            if (listener != null) {
                                listener.onClick(dialog, which);
                            }
                        }
                    })
                    .show();
        }
    }
}
