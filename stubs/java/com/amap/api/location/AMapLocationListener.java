// Stand-in for the AMap SDK (com.amap.api): the real map renders with native code and its location and search
// services ask AMap's servers, neither of which can be had here. Receives the location client's fixes.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
