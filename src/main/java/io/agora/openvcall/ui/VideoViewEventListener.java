/*
 * Callbacks for double taps and single taps on a video tile.
 */
package io.agora.openvcall.ui;

import android.view.View;

public interface VideoViewEventListener
{
    void onItemDoubleClick(View v, Object item, int position);

    void onItemonSingleClick(View v, Object item, int position);
}
