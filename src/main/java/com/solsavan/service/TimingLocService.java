package com.solsavan.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import xsimple.amap.android_path_record.GetLocationInfo;

/**
 * Records the trail while orders are tracked: a fix every TIME_SPAN ms goes to the path records
 * (GetLocationInfo in its collecting mode), until the service is stopped.
 */
public class TimingLocService extends Service {
    public static boolean isServiceSatrt;
    /** The time between two fixes, in ms. */
    public static long TIME_SPAN = 60 * 1000;

    private GetLocationInfo mLocationInfo;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mLocationInfo == null) {
            mLocationInfo = new GetLocationInfo(this, (int) TIME_SPAN, true);
        }
        isServiceSatrt = true;
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mLocationInfo != null) {
            mLocationInfo.mLocationClient.stopLocation();
            mLocationInfo.mLocationClient.onDestroy();
        }
        isServiceSatrt = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
