// Stand-in for the AMap SDK (com.amap.api): the real map renders with native code and its location and search
// services ask AMap's servers, neither of which can be had here. Finds the address of a point from the place
// list: the administrative area of the nearest place within 50 km, and the street of the nearest one within the radius.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    public static final String GPS = "gps";
    /** How far a place may lie from the point for its administrative area to count, metres. */
    private static final double AREA_RANGE = 50000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        BitmapDescriptorFactory.init(context);
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final RegeocodeResult result = query == null || query.getPoint() == null ? null
                : new RegeocodeResult(query, find(query.getPoint(), query.getRadius()));
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(result,
                            result == null ? AMapException.CODE_AMAP_INVALID_PARAMS : AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    static RegeocodeAddress find(final LatLonPoint at, float radius) {
        Places.Place nearest = Places.nearest(at.getLatitude(), at.getLongitude());
        if (nearest.distanceTo(at.getLatitude(), at.getLongitude()) > AREA_RANGE) {
            return new RegeocodeAddress("", "", "", "", "", "", "", Collections.<PoiItem>emptyList());
        }
        List<PoiItem> pois = new ArrayList<>();
        for (Places.Place p : Places.all()) {
            if (p.distanceTo(at.getLatitude(), at.getLongitude()) <= radius) {
                pois.add(p.toPoiItem(at));
            }
        }
        Collections.sort(pois, new Comparator<PoiItem>() {
            @Override
            public int compare(PoiItem a, PoiItem b) {
                return a.getDistance() - b.getDistance();
            }
        });
        Places.Place n = nearest;
        String city = n.province.equals(n.city) ? "" : n.city;
        String street = pois.isEmpty() ? "" : n.street;
        return new RegeocodeAddress(n.province + city + n.district + n.township + street, n.province, city, n.cityCode,
                n.district, n.adCode, n.township, pois);
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int code);

        void onGeocodeSearched(GeocodeResult result, int code);
    }
}
