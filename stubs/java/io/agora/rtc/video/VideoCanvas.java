package io.agora.rtc.video;

import android.view.SurfaceView;

/**
 * Stand-in for the Agora RTC 2.x video canvas: the view that a user's video would be drawn in.
 */
public class VideoCanvas {

    public static final int RENDER_MODE_HIDDEN = 1;

    public SurfaceView view;
    public int renderMode;
    public int uid;

    public VideoCanvas(SurfaceView view, int renderMode, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }
}
