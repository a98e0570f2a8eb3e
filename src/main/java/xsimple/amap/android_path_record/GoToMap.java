/*
 * Hands a coordinate to an installed third-party map app for navigation. Each open method builds
 * an app-specific intent from the latitude and longitude and asks isInstallByread whether the
 * target package exists. If it does, the method starts the activity and shows a toast; if not, it
 * shows a not-installed toast instead.
 */
package xsimple.amap.android_path_record;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
import com.solsavan.R;

import java.net.URISyntaxException;

public class GoToMap {

    /**
     * 跳转到百度地图
     */
    public void OpenBaiduMap(LatLng gatherlatlng, Context ct){
        try {
            // Intent.getIntent parses an intent: URI aimed at the Baidu package, so 22.5, 113.9
            // gives destination=22.5,113.9. A malformed string throws URISyntaxException, which is
            // only printed.
            Intent intent= Intent.getIntent("intent://map/direction?" +
                    "destination="+gatherlatlng.latitude+","+gatherlatlng.longitude +
                    "#Intent;" +
                    "scheme=bdapp;" +
                    "package=com.baidu.BaiduMap;" +
                    "end");
            // 判断是否安装了百度地图
            boolean result = isInstallByread(ct, "com.baidu.BaiduMap");
            if (result) {
                // Only URISyntaxException is caught here, so a failure from startActivity reaches
                // the caller.
                ct.startActivity(intent);
                Toast.makeText(ct, ct.getString(R.string.business_has_install_baidu_map), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(ct, ct.getString(R.string.business_did_not_install_baidu_map), Toast.LENGTH_SHORT).show();
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到高德地图
     */
    public void OpenGaodeMap(LatLng gatherlatlng, Context ct){
        // Any exception, including one from startActivity, is caught and printed.
        try {
            // The coordinates go into the lat and lon query parameters of the androidamap scheme.
            Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://navi?"+
                    "lat="+gatherlatlng.latitude+
                    "&lon="+gatherlatlng.longitude));
            // 判断是否安装了高德地图
            boolean result = isInstallByread(ct, "com.autonavi.minimap");
            if (result) {
                ct.startActivity(intent);
                Toast.makeText(ct, ct.getString(R.string.business_has_install_gaode_map), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(ct, ct.getString(R.string.business_did_not_install_gaode_map), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断目标应用是否安装在运行此应用的设备上
     */
    private boolean isInstallByread(Context ct, String targetPackage) {
        // Asks the package manager: other apps' data directories are not visible to this app.
        try {
            // Throws NameNotFoundException when the package is absent, which maps to false.
            ct.getPackageManager().getPackageInfo(targetPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
