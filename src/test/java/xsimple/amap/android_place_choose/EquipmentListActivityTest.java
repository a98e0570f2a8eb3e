/*
 * Follows EquipMentMapActivity into EquipmentListActivity and onward, after a login. The first
 * test picks the nearest device in the search list and hands the result back to the map with
 * receiveResult. It then checks that the camera moved onto the device and that navigation starts
 * an AMap intent once that package is installed. The other two go from a status tab through the
 * map's list button and the list's own list button into EquipOffWarnListActivity, checking its
 * rows or the extras it is started with.
 */
package xsimple.amap.android_place_choose;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static xsimple.amap.MapsTesting.await;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.selvono.xsimple.Steps;
import com.solsavan.R;
import com.solsavan.Screens;
import com.solsavan.entity.MxmEquipDataResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;

import xsimple.amap.MapsTesting;

/** The equipment list opened from the map's search bar: its rows, a device back on the map, and navigation to it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "+w360dp-h640dp-xhdpi")
public class EquipmentListActivityTest {

    @Test
    public void aDeviceChosenInTheListIsShownOnTheMapAndNavigatedTo() throws Exception {
        Steps.login("zhangsan", "123456");
        MapsTesting.locate(22.5380, 113.9450);
        EquipMentMapActivity map = Robolectric.buildActivity(EquipMentMapActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EquipMentMapActivity.class)).setup().get();
        // One looper step before the search bar is clicked lets the simulated fix be delivered.
        MapsTesting.step();
        map.findViewById(R.id.layout_search_bar_flag).performClick();
        // The map starts the list for a result, and the same intent is kept to hand the choice
        // back through receiveResult.
        Intent open = shadowOf(map).getNextStartedActivityForResult().intent;
        EquipmentListActivity list = Robolectric.buildActivity(EquipmentListActivity.class, open).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_clock_data);
        // every device, nearest to the user first
        await(() -> rows.getAdapter().getItemCount() >= 13 && rows.getChildCount() > 0);
        assertEquals("HH0004", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_serial_name)).getText().toString());

        rows.getChildAt(0).performClick();
        // Clicking a row sets RESULT_OK, with the chosen device as the serializable extra
        // EquipData.
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        Intent chosen = shadowOf(list).getResultIntent();
        assertEquals("HH0004", ((MxmEquipDataResult) chosen.getSerializableExtra("EquipData")).getSerialNumber());
        // The camera checks below follow with no wait, so the map must move the camera while it
        // handles this result.
        shadowOf(map).receiveResult(open, Activity.RESULT_OK, chosen);
        MapView mapView = map.findViewById(R.id.gaode_map_view_chooseplace);
        assertEquals(20f, mapView.getMap().getCameraPosition().zoom, 0);
        // The tolerance of 1e-4 accepts 22.5401 ± 0.0001.
        assertEquals(22.5401, mapView.getMap().getCameraPosition().target.latitude, 1e-4);

        // its marker opens its detail; navigation goes to the AMap app when it is installed
        MapsTesting.tap(mapView, mapView.getMap().getCameraPosition().target);
        await(() -> ((TextView) map.findViewById(R.id.tv_serial)).getText().toString().equals("HH0004"));
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(map.getPackageManager()).installPackage(amap);
        map.findViewById(R.id.ll_nav).performClick();
        // clickOnItem(0) takes the dialog's first choice, which starts the androidamap navi URI
        // checked below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent navi = shadowOf(map).getNextStartedActivity();
        // The URI carries the device's coordinates, lat 22.5401 and lon 113.9466.
        assertEquals("androidamap://navi?lat=22.5401&lon=113.9466", navi.getDataString());
        MapsTesting.step();
    }

    @Test
    public void theWarningListGroupsTheWarnedDevicesByCompany() throws Exception {
        Steps.login("zhangsan", "123456");
        EquipMentMapActivity map = Robolectric.buildActivity(EquipMentMapActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EquipMentMapActivity.class)).setup().get();
        // ll_warn picks the warning tab before the list button, so the list opens on warned
        // devices.
        map.findViewById(R.id.ll_warn).performClick();
        map.findViewById(R.id.iv_list).performClick();
        EquipmentListActivity list = Robolectric.buildActivity(EquipmentListActivity.class, shadowOf(map).getNextStartedActivity()).setup().get();
        list.findViewById(R.id.iv_list).performClick();
        EquipOffWarnListActivity warnings = Robolectric.buildActivity(EquipOffWarnListActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        RecyclerView rows = warnings.findViewById(R.id.rv_clock_data);
        await(() -> rows.getChildCount() > 0 && rows.getChildAt(0).findViewById(R.id.tv_serial_name) != null);
        // One row stands for one company holding both warned devices; its tv_company shows 2,
        // matching the map's warning count of 2.
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("移动开发部", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_serial_name)).getText().toString());
        assertEquals("2", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_company)).getText().toString());
        Screens.save(warnings, "maps_equipment_warnings");
    }

    @Test
    public void theOfflineCustomerTabsListButtonOpensTheCustomerOfflineListAfterAnotherTab() throws Exception {
        Steps.login("zhangsan", "123456");
        EquipMentMapActivity map = Robolectric.buildActivity(EquipMentMapActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EquipMentMapActivity.class)).setup().get();
        map.findViewById(R.id.ll_off_line).performClick();
        map.findViewById(R.id.iv_list).performClick();
        EquipmentListActivity list = Robolectric.buildActivity(EquipmentListActivity.class, shadowOf(map).getNextStartedActivity()).setup().get();
        // Another tab is picked first and then ll_four, so the list button has to follow the tab
        // picked last.
        list.findViewById(R.id.ll_two).performClick();
        list.findViewById(R.id.ll_four).performClick();
        list.findViewById(R.id.iv_list).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals("客户离线", opened.getStringExtra(EquipOffWarnListActivity.EQUIP_WARN_TITLE));
        // The line type is passed as a string, here "3" for this tab.
        assertEquals("3", opened.getStringExtra(EquipOffWarnListActivity.EQUIP_WARN_LINE_TYPE));
    }
}
