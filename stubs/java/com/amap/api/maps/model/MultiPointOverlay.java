// Stand-in for the AMap SDK (com.amap.api): the real map renders with native code and its location and search
// services ask AMap's servers, neither of which can be had here. A layer of many points with one icon, drawn by
// the map view; a tap on a point goes to AMap.OnMultiPointClickListener.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MultiPointOverlay {
    private final AMap map;
    private final MultiPointOverlayOptions options;
    private volatile List<MultiPointItem> items = Collections.emptyList();

    public MultiPointOverlay(AMap map, MultiPointOverlayOptions options) {
        this.map = map;
        this.options = options;
    }

    public MultiPointOverlayOptions getOptions() {
        return options;
    }

    public void setItems(List<MultiPointItem> items) {
        this.items = new ArrayList<>(items);
        map.refresh();
    }

    public List<MultiPointItem> getItems() {
        return items;
    }

    public void remove() {
        map.removeOverlay(this);
    }
}
