// Stand-in for the AMap SDK (com.amap.api): the real map renders with native code and its location and search
// services ask AMap's servers, neither of which can be had here. Completes a keyword from the place list:
// the places whose name or street holds it (those with it in the name first, then nearest to the query's location).
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Inputtips {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        final List<Tip> tips = find(query);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetInputtips(tips, tips == null ? AMapException.CODE_AMAP_INVALID_PARAMS : AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    static List<Tip> find(InputtipsQuery q) {
        final String kw = q.getKeyword() == null ? "" : q.getKeyword().trim().toLowerCase();
        if (kw.isEmpty()) {
            return null;
        }
        List<Places.Place> found = new ArrayList<>();
        for (Places.Place p : Places.all()) {
            boolean match = p.name.toLowerCase().contains(kw) || p.street.toLowerCase().contains(kw);
            if (match && (!q.getCityLimit() || p.inCity(q.getCity()))) {
                found.add(p);
            }
        }
        final LatLonPoint at = q.getLocation();
        Collections.sort(found, new Comparator<Places.Place>() {
            @Override
            public int compare(Places.Place a, Places.Place b) {
                int byName = Boolean.compare(!a.name.toLowerCase().contains(kw), !b.name.toLowerCase().contains(kw));
                if (byName != 0 || at == null) {
                    return byName;
                }
                return Double.compare(a.distanceTo(at.getLatitude(), at.getLongitude()), b.distanceTo(at.getLatitude(), at.getLongitude()));
            }
        });
        List<Tip> tips = new ArrayList<>();
        for (Places.Place p : found) {
            String city = p.province.equals(p.city) ? "" : p.city;
            tips.add(new Tip(p.id, p.name, p.street, p.province + city + p.district, p.adCode,
                    new LatLonPoint(p.latitude, p.longitude)));
        }
        return tips;
    }

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int code);
    }
}
