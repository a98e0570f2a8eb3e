// Replacement of the dialog library com.bigkoo.alertview (not served by any registry): written from its callers.
package com.bigkoo.alertview;

/** Told which button was tapped: -1 for the cancel button, else the index among the destructive and other buttons. */
public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
