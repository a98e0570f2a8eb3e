// Stand-in for the AMap SDK (com.amap.api): the real map renders with native code and its location and search
// services ask AMap's servers, neither of which can be had here. Searches the place list: by keyword (in the
// name, street or type), by type, in a city, or around a point within a radius; pages count from 0.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PoiSearch {
    private final Handler main = new Handler(Looper.getMainLooper());
    private Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public SearchBound getBound() {
        return bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final PoiResult result = search(query, bound);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // The code passed is always CODE_AMAP_SUCCESS, unlike the SDK, which passes an
                    // error code when a search fails.
                    listener.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    /**
     * The search runs at once on the calling thread, and only the listener call is posted to the
     * main thread, whereas the SDK sends the request to AMap's servers in the background.
     */
    static PoiResult search(Query q, final SearchBound b) {
        String kw = q.getQueryString() == null ? "" : q.getQueryString().trim().toLowerCase();
        List<String> types = q.getCategory() == null || q.getCategory().isEmpty() ? null : Arrays.asList(q.getCategory().split("\\|"));
        List<Places.Place> found = new ArrayList<>();
        Map<String, Integer> elsewhere = new LinkedHashMap<>();
        for (Places.Place p : Places.all()) {
            boolean kwMatch = kw.isEmpty() || p.name.toLowerCase().contains(kw) || p.street.toLowerCase().contains(kw)
                    || p.type.contains(kw);
            if (!kwMatch || (types != null && !types.contains(p.type))) {
                continue;
            }
            boolean inBound = b == null || p.distanceTo(b.getCenter().getLatitude(), b.getCenter().getLongitude()) <= b.getRange();
            boolean inCity = (b != null && !q.isCityLimit()) || p.inCity(q.getCity());
            if (inBound && inCity) {
                found.add(p);
            } else if (!kw.isEmpty()) {
                Integer n = elsewhere.get(p.city);
                elsewhere.put(p.city, n == null ? 1 : n + 1);
            }
        }
        if (b != null && b.isDistanceSort()) {
            Collections.sort(found, new Comparator<Places.Place>() {
                @Override
                public int compare(Places.Place x, Places.Place y) {
                    LatLonPoint c = b.getCenter();
                    return Double.compare(x.distanceTo(c.getLatitude(), c.getLongitude()), y.distanceTo(c.getLatitude(), c.getLongitude()));
                }
            });
        }
        ArrayList<PoiItem> page = new ArrayList<>();
        int from = Math.max(0, q.getPageNum()) * q.getPageSize();
        for (int i = from; i < found.size() && i < from + q.getPageSize(); i++) {
            page.add(found.get(i).toPoiItem(b == null ? null : b.getCenter()));
        }
        List<SuggestionCity> suggestions = new ArrayList<>();
        if (found.isEmpty()) {
            for (Map.Entry<String, Integer> e : elsewhere.entrySet()) {
                for (Places.Place p : Places.all()) {
                    if (p.city.equals(e.getKey())) {
                        suggestions.add(new SuggestionCity(p.city, p.cityCode, p.adCode, e.getValue()));
                        break;
                    }
                }
            }
        }
        int pages = (found.size() + q.getPageSize() - 1) / q.getPageSize();
        return new PoiResult(q, b, page, pages, suggestions);
    }

    public static class Query {
        private final String queryString, category, city;
        private boolean cityLimit;
        private int pageSize = 20, pageNum;

        public Query(String queryString, String category, String city) {
            this.queryString = queryString;
            this.category = category;
            this.city = city;
        }

        public String getQueryString() {
            return queryString;
        }

        public String getCategory() {
            return category;
        }

        public String getCity() {
            return city;
        }

        public void setCityLimit(boolean cityLimit) {
            this.cityLimit = cityLimit;
        }

        public boolean isCityLimit() {
            return cityLimit;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = Math.max(1, pageSize);
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public int getPageNum() {
            return pageNum;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Query)) {
                return false;
            }
            Query q = (Query) o;
            return eq(queryString, q.queryString) && eq(category, q.category) && eq(city, q.city)
                    && cityLimit == q.cityLimit && pageSize == q.pageSize && pageNum == q.pageNum;
        }

        @Override
        public int hashCode() {
            return (String.valueOf(queryString) + category + city).hashCode() * 31 + pageNum;
        }

        private static boolean eq(String a, String b) {
            return a == null ? b == null : a.equals(b);
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int range;
        private final boolean distanceSort;

        public SearchBound(LatLonPoint center, int range, boolean distanceSort) {
            this.center = center;
            this.range = range;
            this.distanceSort = distanceSort;
        }

        public LatLonPoint getCenter() {
            return center;
        }

        public int getRange() {
            return range;
        }

        public boolean isDistanceSort() {
            return distanceSort;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        /**
         * Nothing in this stub calls onPoiItemSearched, since it has no search by place ID; in the
         * SDK that search is what answers through this method.
         */
        void onPoiItemSearched(PoiItem item, int code);
    }
}
