// Stand-in for the AMap SDK (com.amap.api): the real map renders with native code and its location and search
// services ask AMap's servers, neither of which can be had here. The location client reports the device's
// location from Android's LocationManager (the newest last-known fix, then updates), with the address that the place
// list gives for it; like the SDK, it can only be made after the privacy consent calls.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {
    private static boolean privacyShown, privacyAgreed;
    private static String apiKey;
    /** How far the nearest place may lie for its area to give the address, metres. */
    private static final double AREA_RANGE = 50000;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            fail(AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES, "定位失败，没有可用的定位结果");
        }
    };

    public static void updatePrivacyShow(Context context, boolean containsPrivacy, boolean shown) {
        privacyShown = containsPrivacy && shown;
    }

    public static void updatePrivacyAgree(Context context, boolean agreed) {
        privacyAgreed = agreed;
    }

    /**
     * The key is stored, but nothing in this stub reads it; the SDK uses the key to authorise its
     * requests to AMap's servers.
     */
    public static void setApiKey(String key) {
        apiKey = key;
    }

    public AMapLocationClient(Context context) throws Exception {
        if (!privacyShown || !privacyAgreed) {
            throw new Exception("隐私合规校验失败: 请先调用 updatePrivacyShow 和 updatePrivacyAgree");
        }
        this.context = context.getApplicationContext();
        BitmapDescriptorFactory.init(context);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        stopLocation();
        started = true;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            List<String> providers = providers(lm);
            for (String p : providers) {
                Location l = lm.getLastKnownLocation(p);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
            if (best == null || !option.isOnceLocation()) {
                for (String p : providers) {
                    lm.requestLocationUpdates(p, option.getInterval(), 0, updates, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    fail(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限");
                }
            });
            return;
        }
        if (best != null) {
            final Location fix = best;
            main.post(new Runnable() {
                @Override
                public void run() {
                    deliver(fix);
                }
            });
        } else {
            // Without a last-known fix, this stub waits option.getHttpTimeOut() milliseconds for
            // an update and then reports error 14. In the SDK, that option is the timeout of its
            // network requests, not a wait for a fix.
            main.postDelayed(timeout, option.getHttpTimeOut());
        }
    }

    public void stopLocation() {
        started = false;
        main.removeCallbacksAndMessages(null);
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        lm.removeUpdates(updates);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private List<String> providers(LocationManager lm) {
        List<String> providers = new ArrayList<>();
        switch (option.getLocationMode()) {
            case Device_Sensors:
                providers.add(LocationManager.GPS_PROVIDER);
                break;
            case Battery_Saving:
                providers.add(LocationManager.NETWORK_PROVIDER);
                break;
            default:
                providers.add(LocationManager.GPS_PROVIDER);
                providers.add(LocationManager.NETWORK_PROVIDER);
        }
        providers.retainAll(lm.getProviders(true));
        return providers;
    }

    private void deliver(Location l) {
        if (!started || listener == null) {
            return;
        }
        main.removeCallbacks(timeout);
        AMapLocation a = new AMapLocation(l);
        Places.Place p = Places.nearest(l.getLatitude(), l.getLongitude());
        if (option.isNeedAddress() && p.distanceTo(l.getLatitude(), l.getLongitude()) <= AREA_RANGE) {
            boolean near = p.distanceTo(l.getLatitude(), l.getLongitude()) <= 200;
            a.setAddress("中国", p.province, p.city, p.cityCode, p.district, p.adCode, p.street, near ? p.name : "",
                    p.address() + (near ? "靠近" + p.name : ""));
        }
        if (option.isOnceLocation()) {
            stopLocation();
        }
        listener.onLocationChanged(a);
    }

    private void fail(int code, String info) {
        if (listener == null) {
            return;
        }
        AMapLocation a = new AMapLocation(LocationManager.GPS_PROVIDER);
        a.setError(code, info);
        if (option.isOnceLocation()) {
            stopLocation();
        }
        listener.onLocationChanged(a);
    }
}
