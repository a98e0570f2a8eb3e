// Stand-in for the AMap SDK (com.amap.api): the real map renders with native code and its location and search
// services ask AMap's servers, neither of which can be had here. A marker on the map: its state, drawn by the
// map view (see com.amap.api.maps.MapView).
package com.amap.api.maps.model;

import android.graphics.Point;
import android.os.SystemClock;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.animation.Animation;

public final class Marker {
    private final AMap map;
    private final MarkerOptions options;
    private LatLng position;
    private Point pixel;
    private Object object;
    private boolean removed, infoWindowShown;
    private long z;
    private Animation animation;
    private long animationStart = -1;

    public Marker(AMap map, MarkerOptions options, long z) {
        this.map = map;
        this.options = options;
        this.position = options.getPosition();
        this.z = z;
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public void setIcon(BitmapDescriptor icon) {
        options.icon(icon);
        map.refresh();
    }

    /** The point the marker stands on; a marker fixed on the screen stands on what lies under it. */
    public LatLng getPosition() {
        return pixel != null ? map.getProjection().fromScreenLocation(pixel) : position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        pixel = null;
        map.refresh();
    }

    /** Fixes the marker on the screen, so that it stays there while the map moves. */
    public void setPositionByPixels(int x, int y) {
        pixel = new Point(x, y);
        map.refresh();
    }

    public Point getPixel() {
        return pixel;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public String getTitle() {
        return options.getTitle();
    }

    public String getSnippet() {
        return options.getSnippet();
    }

    public void setToTop() {
        z = map.nextZ();
        map.refresh();
    }

    public long getZ() {
        return z;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
        map.refresh();
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
        map.refresh();
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    public void startAnimation() {
        if (animation != null) {
            animationStart = SystemClock.uptimeMillis();
            map.refresh();
        }
    }

    /** How far along the running animation moves the marker towards its target (0 when none runs). */
    public float animationFraction() {
        if (animation == null || animationStart < 0) {
            return 0;
        }
        float t = (SystemClock.uptimeMillis() - animationStart) / (float) Math.max(1, animation.getDuration());
        if (t >= 1) {
            animationStart = -1;
            return 0;
        }
        return animation.interpolate(t);
    }

    public Animation getAnimation() {
        return animation;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void remove() {
        removed = true;
        map.removeOverlay(this);
    }
}
