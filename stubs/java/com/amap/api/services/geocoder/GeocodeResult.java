// Stand-in for the AMap SDK (com.amap.api): the real map renders with native code and its location and search
// services ask AMap's servers, neither of which can be had here. The answer to an address-to-point query (none is asked here).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
