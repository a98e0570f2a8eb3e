/*
 * Supplies the device position to callers, either from a cached BLocation or by running an AMap
 * location client until the first good fix. getLocationInfo stores the callback and returns the
 * cache at once when it already holds an address. Otherwise it builds a fresh client whose
 * listener fills the cache, reports, and stops updates. setLocationInfo can seed the cache from
 * outside, after which getLocationInfo no longer starts the client. The map-picker and search
 * entry points only launch GaodeMapActivity or keep a callback for later retrieval.
 */
package com.selvono.access_native.control;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.PoiItem;
import com.selvono.access_native.activity.GaodeMapActivity;
import com.selvono.access_native.entity.BLocation;

import org.json.JSONObject;

public class GaodeMapInstance {

    private static GaodeMapInstance instance = null;
    //声明AMapLocationClient类对象
    private AMapLocationClient locationClient = null;
    //声明AMapLocationListener接口对象
    private MyAMapLocationListener aMapLocationListener;

    public LocationCallBack mLocationCallBack;
    public PoiSearchCallBack mPoiCallBack;

    /**
     * Shared cache object; the same instance is handed to every LocationCallBack, so later updates
     * change what earlier receivers hold.
     */
    public BLocation mBLocation = new BLocation();

    public static GaodeMapInstance getInstance() {
        if (instance == null) {
            synchronized (GaodeMapInstance.class) {
                if (instance == null) {
                    instance = new GaodeMapInstance();
                }
            }
        }
        return instance;
    }

    private GaodeMapInstance() {
    }

    /**
     * Copies field by field into the existing mBLocation instead of replacing it; a non-empty
     * addStrAll copied here makes checkBLocation return false.
     */
    public void setLocationInfo(BLocation locationInfo) {
        mBLocation.lantitude = locationInfo.lantitude;
        mBLocation.longitude = locationInfo.longitude;
        mBLocation.addStrAll = locationInfo.addStrAll;
        mBLocation.province = locationInfo.province;
        mBLocation.city = locationInfo.city;
        mBLocation.district = locationInfo.district;
        mBLocation.street = locationInfo.street;
        mBLocation.streetNumber = locationInfo.streetNumber;
        mBLocation.citycode = locationInfo.citycode;
    }

    /**
     * 选择地址
     */
    public void startLocation(final Context mContext, final String mTitle) {
        Intent intent = new Intent(mContext, GaodeMapActivity.class);
        intent.putExtra("titleTxt", mTitle);
        mContext.startActivity(intent);
    }

    /**
     * 搜索地址
     */
    public void openSearchMap(final Context mContext, JSONObject jsonObject, final PoiSearchCallBack callBack) {
        // Only stores the callback for getPoiSearchCallBack; mContext and jsonObject are not used
        // here.
        mPoiCallBack = callBack;
    }

    /**
     * 获取包含经纬度 地址的的一个bean对象
     */
    public void getLocationInfo(final Context mContext, final LocationCallBack callBack) {
        mLocationCallBack = callBack;
        // Example: the first call with an empty cache starts the client; once the listener has
        // stored an address, a later call answers synchronously with result(true, cache), and no
        // client runs.
        if (checkBLocation()) {
            //复用同一个定位监听
            if (aMapLocationListener == null) {
                aMapLocationListener = new MyAMapLocationListener();
            }
            initLocation(mContext);
        } else {
            mLocationCallBack.result(true, mBLocation);
        }
    }

    private boolean checkBLocation() {
        // Both null and "" count as empty, so true means no usable address is cached yet.
        if (TextUtils.isEmpty(mBLocation.addStrAll)) {
            return true;
        } else {
            return false;
        }
    }

    public PoiSearchCallBack getPoiSearchCallBack() {
        return mPoiCallBack;
    }

    /**
     * 初始化
     */
    private void initLocation(Context mContext) {
        try {
            // The privacy calls come before construction, and any earlier client is destroyed
            // first, so only the newest client feeds the listener.
            AMapLocationClient.updatePrivacyShow(mContext, true, true);
            AMapLocationClient.updatePrivacyAgree(mContext, true);
            destroyLocation();
            locationClient = new AMapLocationClient(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //设置定位参数
        locationClient.setLocationOption(getDefaultOption());
        // 设置定位监听
        locationClient.setLocationListener(aMapLocationListener);
        //开始定位
        locationClient.startLocation();
    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mOption.setGpsFirst(false);//设置是否gps优先
        mOption.setHttpTimeOut(30000);//设置网络请求超时时间
        // Continuous mode with a fix every 2000 ms. The listener stops the client after the first
        // successful result.
        mOption.setInterval(2000);//设置定位间隔
        mOption.setNeedAddress(true);//设置是否返回逆地理地址信息
        mOption.setOnceLocation(false);//设置是否单次定位
        mOption.setOnceLocationLatest(false);//设置是否等待wifi刷新
        // Static setter: it changes the protocol for every client in the process, not just this
        // option.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//设置网络请求的协议
        mOption.setSensorEnable(false);//设置是否使用传感器
        mOption.setWifiScan(true); //设置是否开启wifi扫描
        mOption.setLocationCacheEnable(true); //设置是否使用缓存定位
        return mOption;
    }

    private class MyAMapLocationListener implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // Error code 0 marks a successful fix. The cache is filled before the callback runs,
            // and the client is stopped but kept until the next initLocation destroys it.
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                mBLocation.lantitude = aMapLocation.getLatitude();//获取纬度
                mBLocation.longitude = aMapLocation.getLongitude();//获取经度
                mBLocation.addStrAll = aMapLocation.getAddress();
                mBLocation.province = aMapLocation.getProvince();
                mBLocation.city = aMapLocation.getCity();
                mBLocation.district = aMapLocation.getDistrict();
                mBLocation.street = aMapLocation.getStreet();
                mBLocation.streetNumber = aMapLocation.getAdCode();
                mBLocation.citycode = aMapLocation.getCityCode();
                mLocationCallBack.result(true, mBLocation);
                stopLocation();
            } else {
                // A null or failed result reports false with the previously cached data. Updates keep
                // running, so this callback can fire again about 2 s later.
                mLocationCallBack.result(false, mBLocation);
            }
        }

        public void onLocationChanged(Location location) {

        }

        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        public void onProviderEnabled(String provider) {

        }

        public void onProviderDisabled(String provider) {

        }
    }

    /**
     * 停止定位
     */
    private void stopLocation() {
        // 停止定位
        locationClient.stopLocation();
    }

    /**
     * 销毁定位
     */
    private void destroyLocation() {
        // The null check lets the first initLocation call pass with no client yet; setting the
        // field to null marks that no client is live.
        if (null != locationClient) {
            //销毁定位对象
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    /**
     * result is true for a fresh fix or a cached address, and false for a failed or null fix,
     * which still carries the old cache.
     */
    public interface LocationCallBack {

        public void result(boolean result, BLocation bLocation);
    }

    public interface PoiSearchCallBack {

        public void result(boolean result, PoiItem mPoiItem, String city);
    }
}
