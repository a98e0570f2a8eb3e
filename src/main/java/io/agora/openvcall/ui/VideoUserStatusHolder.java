/*
 * Plain view holder for one video tile; the adapter fills its container itself.
 */
package io.agora.openvcall.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class VideoUserStatusHolder extends RecyclerView.ViewHolder {
    public VideoUserStatusHolder(View itemView) {
        super(itemView);
    }
}
