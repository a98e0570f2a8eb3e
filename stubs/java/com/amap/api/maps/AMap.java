// Stand-in for the AMap SDK (com.amap.api): the real map renders with native code and its location and search
// services ask AMap's servers, neither of which can be had here. The map's state: camera, markers, lines,
// circles, point layers, the my-location layer and the listeners; MapView draws it and hands it the taps and drags.
package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MultiPointItem;
import com.amap.api.maps.model.MultiPointOverlay;
import com.amap.api.maps.model.MultiPointOverlayOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class AMap {
    /** The my-location layer shows each fix; the callers move the camera themselves. */
    public static final int LOCATION_TYPE_LOCATE = 1;

    private final MapView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Object> overlays = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10);
    private float minZoom = 3;
    private static final float MAX_ZOOM = 20;
    private long z;
    private LocationSource locationSource;
    private boolean myLocationEnabled, locationActive, loaded;
    private int myLocationType = LOCATION_TYPE_LOCATE;
    private Location myLocation;
    private OnCameraChangeListener cameraChangeListener;
    private OnMapLoadedListener mapLoadedListener;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMultiPointClickListener multiPointClickListener;

    private final LocationSource.OnLocationChangedListener myLocationListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            myLocation = location;
            refresh();
        }
    };

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setLocationSource(LocationSource source) {
        if (locationActive && locationSource != null) {
            locationSource.deactivate();
            locationActive = false;
        }
        locationSource = source;
        setMyLocationEnabled(myLocationEnabled);
    }

    /** Turning it on activates the location source, which then reports fixes to the my-location layer. */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (enabled && !locationActive && locationSource != null) {
            locationActive = true;
            locationSource.activate(myLocationListener);
        } else if (!enabled && locationActive) {
            locationActive = false;
            locationSource.deactivate();
            myLocation = null;
            refresh();
        }
    }

    public void setMyLocationType(int type) {
        myLocationType = type;
    }

    Location myLocation() {
        return myLocation;
    }

    public void setMinZoomLevel(float zoom) {
        minZoom = zoom;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight(), view.getResources().getDisplayMetrics().density);
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition to = update.applyTo(camera);
        camera = new CameraPosition(to.target, Math.max(minZoom, Math.min(MAX_ZOOM, to.zoom)));
        refresh();
        final CameraPosition settled = camera;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChange(settled);
                    cameraChangeListener.onCameraChangeFinish(settled);
                }
            }
        });
    }

    /** The stand-in has no animation: the camera goes there at once, as with moveCamera. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** Removes every marker, line, circle and point layer; the my-location layer stays. */
    public void clear() {
        List<Object> all;
        synchronized (overlays) {
            all = new ArrayList<>(overlays);
        }
        for (Object o : all) {
            if (o instanceof Marker) {
                ((Marker) o).remove();
            } else {
                removeOverlay(o);
            }
        }
    }

    public Marker addMarker(MarkerOptions options) {
        return add(new Marker(this, options, nextZ()));
    }

    public Polyline addPolyline(PolylineOptions options) {
        return add(new Polyline(this, options));
    }

    public Circle addCircle(CircleOptions options) {
        return add(new Circle(this, options));
    }

    /** May be called from any thread. */
    public MultiPointOverlay addMultiPointOverlay(MultiPointOverlayOptions options) {
        return add(new MultiPointOverlay(this, options));
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnMultiPointClickListener(OnMultiPointClickListener listener) {
        multiPointClickListener = listener;
    }

    // ---- for the overlays and the map view ----

    public long nextZ() {
        return ++z;
    }

    public void refresh() {
        view.postInvalidate();
    }

    public void removeOverlay(Object overlay) {
        synchronized (overlays) {
            overlays.remove(overlay);
        }
        refresh();
    }

    List<Object> overlays() {
        synchronized (overlays) {
            return new ArrayList<>(overlays);
        }
    }

    /** The view has its size: the map is loaded, and its first camera position is settled. */
    void onLoaded() {
        if (loaded) {
            return;
        }
        loaded = true;
        if (mapLoadedListener != null) {
            mapLoadedListener.onMapLoaded();
        }
        moveCamera(CameraUpdateFactory.newCameraPosition(camera));
    }

    /** A drag moved the camera; finished is true when the finger is lifted. */
    void onDragged(LatLng target, boolean finished) {
        camera = new CameraPosition(target, camera.zoom);
        refresh();
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
            if (finished) {
                cameraChangeListener.onCameraChangeFinish(camera);
            }
        }
    }

    /** A tap: the topmost marker under it, else a point of a layer, else the map itself. */
    void onTap(Marker marker, MultiPointItem item, LatLng at) {
        if (marker != null) {
            if (marker.isInfoWindowShown() && infoWindowClickListener != null) {
                infoWindowClickListener.onInfoWindowClick(marker);
            } else if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                if (marker.getTitle() != null) {
                    marker.showInfoWindow();
                }
            }
        } else if (item != null && multiPointClickListener != null) {
            multiPointClickListener.onPointClick(item);
        } else if (mapClickListener != null) {
            mapClickListener.onMapClick(at);
        }
    }

    private <T> T add(T overlay) {
        synchronized (overlays) {
            overlays.add(overlay);
        }
        refresh();
        return overlay;
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMultiPointClickListener {
        boolean onPointClick(MultiPointItem item);
    }

    public interface InfoWindowAdapter {
        android.view.View getInfoWindow(Marker marker);

        android.view.View getInfoContents(Marker marker);
    }
}
