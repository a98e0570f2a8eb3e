/*
 * Wraps an AMap location client that reports the device position in one of two modes. The callback
 * constructor asks for a fix every 1000 ms. On the first successful fix it builds a JSON reply,
 * passes it to the LocationCallBack and shuts the client down. The second constructor takes the
 * interval and a collect flag; with the flag set, each successful fix is written to the database
 * through saveRecord and the client keeps running. Both modes share one listener for errors, and
 * getAddress replaces the resolved address with a fixed text when the fix lies within 100 m of one
 * of five stored points.
 */
package xsimple.amap.android_path_record;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.solsavan.R;

import org.json.JSONException;
import org.json.JSONObject;

import xsimple.amap.database.DbAdapter;

public class GetLocationInfo {

    /**
     * Last lookup reply; null until a successful fix arrives in lookup mode, then read through
     * GetLocationInfoData.
     */
    private JSONObject callback_json;
    /**
     * Set by the constructor: true routes fixes to the database, false to the JSON callback.
     */
    private Boolean isCollect = false;

    //声明AMapLocationClient类对象
    public AMapLocationClient mLocationClient = null;
    //声明AMapLocationClientOption对象
    public AMapLocationClientOption mLocationOption = null;

    public Context ct;
    public LocationCallBack mLocationCallBack;

    private DbAdapter DbHepler;

    /**
     * Reference points checked by getAddress, each given as latitude then longitude.
     */
    private final LatLng SZ_EndLatLng = new LatLng(22.538989368160625, 113.94745379720278);
    private final LatLng WH_EndLatLng = new LatLng(30.55692409939236, 114.50266927083334);
    private final LatLng SH_EndLatLng = new LatLng(31.29454, 121.49018);
    private final LatLng CD_EndLatLng = new LatLng(30.54667, 104.06642);
    private final LatLng BJ_EndLatLng = new LatLng(39.906012, 116.475785);

    /**
     * Counts location errors so that only the first one shows a toast.
     */
    private int toastCount = 0;

    /**
     * 获取经纬度信息(默认1s获取一次)
     */
    public GetLocationInfo(Context ct, LocationCallBack mLocationCallBack) throws Exception {
        this.ct = ct;
        this.mLocationCallBack = mLocationCallBack;

        //隐私合规
        AMapLocationClient.updatePrivacyShow(ct, true, true);
        AMapLocationClient.updatePrivacyAgree(ct, true);
        //初始化定位
        mLocationClient = new AMapLocationClient(ct);
        try {
            // Reads the key from the manifest meta-data. Any failure, including absent meta-data,
            // is only logged, so startup goes on without setting a key.
            String apiKey = ct.getPackageManager().getApplicationInfo(ct.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("com.amap.api.v2.apikey");
            AMapLocationClient.setApiKey(apiKey);
        } catch (Exception e) {
            Log.e("hh", "mLocationClient.setApiKey " + e.getMessage());
        }

        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(1000);
        //设置返回地址信息
        mLocationOption.setNeedAddress(true);
        //不使用模拟定位
        mLocationOption.setMockEnable(false);
        // Requests to the location service give up after 20000 ms.
        mLocationOption.setWifiActiveScan(false);
        mLocationOption.setHttpTimeOut(20000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();

    }

    //声明定位回调监听器
    public AMapLocationListener mLocationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                // Error code 0 marks a usable fix; a null fix is ignored entirely.
                if (amapLocation.getErrorCode() == 0) {
                    if (isCollect) {
                        // Collect mode stores each fix, with the coordinates turned into decimal
                        // strings by concatenation, so 22.5389 becomes "22.5389".
                        saveRecord(amapLocation.getTime() + "", amapLocation.getLatitude() + "", amapLocation.getLongitude() + "");
                    } else {
                        callback_json = new JSONObject();
                        JSONObject locationInfo = new JSONObject();

                        try {
                            // locationInfo is attached before it is filled. The JSON object keeps
                            // the reference, so the later puts still appear in the reply.
                            callback_json.put("recode", 0);
                            callback_json.put("locationInfo", locationInfo);

                            locationInfo.put("latitude", amapLocation.getLatitude() + "");
                            locationInfo.put("longitude", amapLocation.getLongitude() + "");
                            locationInfo.put("name", amapLocation.getAoiName());
                            // postcode and pcode are always sent as empty strings.
                            locationInfo.put("postcode", "");
                            locationInfo.put("province", amapLocation.getProvince());
                            locationInfo.put("pcode", "");
                            locationInfo.put("street", amapLocation.getStreet());
                            locationInfo.put("city", amapLocation.getCity());
                            locationInfo.put("citycode", amapLocation.getCityCode());
                            locationInfo.put("district", amapLocation.getDistrict());
                            locationInfo.put("adcode", amapLocation.getAdCode());
                            locationInfo.put("country", amapLocation.getCountry());

                           //设置固定定位地址
                            locationInfo.put("address", getAddress(amapLocation));
                            // The reply goes out before the client stops, so the callback runs
                            // inside this listener call.
                            mLocationCallBack.result(true, callback_json);
                            //定位成功后停止定位
                            mLocationClient.stopLocation();
                            // onDestroy releases the client, so this object gives one answer and
                            // cannot be started again.
                            mLocationClient.onDestroy();
                        } catch (JSONException e) {
                            // If building the reply fails, the caller gets recode 1 and the client
                            // is not stopped, so later fixes try again.
                            JSONObject errorobject = new JSONObject();
                            try {
                                errorobject.put("recode", 1);
                                mLocationCallBack.result(false, errorobject);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Only the first failure shows a toast, since the counter keeps rising. In
                    // lookup mode the callback still receives recode 1 on every failure (collect
                    // mode has none).
                    if (toastCount++ == 0)
                        Toast.makeText(ct, ct.getString(R.string.business_get_location_failed), Toast.LENGTH_SHORT).show();

                    JSONObject errorobject = new JSONObject();
                    try {
                        errorobject.put("recode", 1);
                        if (mLocationCallBack != null)
                            mLocationCallBack.result(false, errorobject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //定位失败,记录失败原因
                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        }
    };

    public interface LocationCallBack {
        void result(boolean result, JSONObject json);
    }

    /**
     * The value goes straight to setInterval, which takes milliseconds, so 1000 means one fix per
     * second. No callback is stored, so mLocationCallBack stays null here.
     */
    public GetLocationInfo(Context ct, int second, Boolean iscollect) {
        this.ct = ct;
        isCollect = iscollect;
        // Errors from privacy setup or client creation are only printed.
        try {
            AMapLocationClient.updatePrivacyShow(ct, true, true);
            AMapLocationClient.updatePrivacyAgree(ct, true);
            mLocationClient = new AMapLocationClient(ct);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(second);
        //设置返回地址信息
        mLocationOption.setNeedAddress(true);
        //不使用模拟定位
        mLocationOption.setMockEnable(false);
        mLocationOption.setWifiActiveScan(false);
        mLocationOption.setHttpTimeOut(20000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    /**
     * Returns the latest lookup reply, or null before the first success.
     */
    public JSONObject GetLocationInfoData(){
        return callback_json;
    }

    /**
     * Opens a fresh DbAdapter on each call and closes it after writing one row, so no connection
     * stays open between fixes.
     */
    protected void saveRecord(String timestamp, String latitude, String longitude) {
        if (latitude != null && longitude != null) {
            DbHepler = new DbAdapter(ct);
            DbHepler.open();
            DbHepler.createrecord(timestamp, latitude, longitude);
            DbHepler.close();
        } else {
            // Null coordinates store nothing and show a toast instead.
            Toast.makeText(ct, ct.getString(R.string.business_no_data), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 范围100米内使用自定义地址
     */
    private String getAddress(AMapLocation location) {
        // Points are tested in a fixed order and the first one within 100 m wins, so a fix 50 m
        // from the first point returns its text without checking the rest. Outside all five, the
        // SDK's resolved address is used.
        LatLng currentLatLng=new LatLng(location.getLatitude(), location.getLongitude());
        if(isNearCoralce(currentLatLng,SZ_EndLatLng)){
            return "示例省示例一市示例区示例路1号示例科技";
        } else if(isNearCoralce(currentLatLng,WH_EndLatLng)){
            return "示例省示例二市示例区示例路2号示例科技";
        }else if(isNearCoralce(currentLatLng,BJ_EndLatLng)){
            return "示例三市示例区示例路3号示例大厦A座示例科技";
        }else if(isNearCoralce(currentLatLng,SH_EndLatLng)){
            return "示例四市示例区示例路4号示例大厦示例科技";
        }else if(isNearCoralce(currentLatLng,CD_EndLatLng)){
            return "示例五市示例区示例路5号示例大厦B座示例科技";
        } else {
            return location.getAddress();
        }
    }

    /**
     * 判断2点距离不超过100米
     */
    private boolean isNearCoralce(LatLng amapLatLng, final LatLng  endLatLng){
        // calculateLineDistance returns metres, and the test is inclusive, so a point exactly 100
        // m away counts as near.
        if(AMapUtils.calculateLineDistance(amapLatLng, endLatLng)<=100){
            return true;
        }else{
            return false;
        }
    }

}
