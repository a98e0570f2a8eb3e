/*
 * Opens DMSEquipMapActivity after a login and checks its row of type chips against the seeded
 * devices. The first test waits for the chips and for a MultiPointOverlay from the first load,
 * then clicks the warning chip and taps a device's place until its detail shows. The second picks
 * the online chip and follows the list button into DMSEquipmentListActivity. From there it goes on
 * to DMSEquipOrgListActivity and into one organisation's own device list, comparing the joined
 * serials that serials builds.
 */
package xsimple.amap.android_place_choose;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static xsimple.amap.MapsTesting.await;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MultiPointOverlay;
import com.selvono.xsimple.Steps;
import com.solsavan.R;
import com.solsavan.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import xsimple.amap.MapsTesting;

/** The DMS map as the workspace opens it: its type chips with counts, a chip's devices on the map and in its lists. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "+w360dp-h640dp-xhdpi")
public class DMSEquipMapActivityTest {

    @Test
    public void aTypeChipShowsItsDevices() throws Exception {
        Steps.login("zhangsan", "123456");
        MapsTesting.locate(22.5380, 113.9450);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DMSEquipMapActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        DMSEquipMapActivity a = Robolectric.buildActivity(DMSEquipMapActivity.class, intent).setup().get();
        RecyclerView chips = a.findViewById(R.id.recyclerView);
        // The wait is for seven chips in all, the first being the total; getChildCount > 0 also
        // waits for layout, so getChildAt(0) below is not null.
        await(() -> chips.getAdapter() != null && chips.getAdapter().getItemCount() == 7 && chips.getChildCount() > 0);
        assertEquals("总数 (13)", ((TextView) chips.getChildAt(0)).getText().toString());

        // the first load's point layer is on the map before a chip clears it
        MapView map = a.findViewById(R.id.mapView);
        // The overlay list is read by reflection from the map object's declared field named
        // overlays, so the point layer itself can be seen.
        java.lang.reflect.Field overlays = map.getMap().getClass().getDeclaredField("overlays");
        overlays.setAccessible(true);
        await(() -> {
            try {
                // Any MultiPointOverlay in the list counts; an IllegalAccessException becomes an
                // AssertionError, which ends the wait with a failure.
                return ((java.util.List<?>) overlays.get(map.getMap())).stream().anyMatch(o -> o instanceof MultiPointOverlay);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });

        // the warning chip: its devices are the points now
        chips.scrollToPosition(6);
        // scrollToPosition only requests a layout, so the RecyclerView is measured and laid out at
        // its current size here; that makes position 6 a child that findViewByPosition can return.
        chips.measure(View.MeasureSpec.makeMeasureSpec(chips.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(chips.getHeight(), View.MeasureSpec.EXACTLY));
        chips.layout(chips.getLeft(), chips.getTop(), chips.getRight(), chips.getBottom());
        TextView warnings = (TextView) chips.getLayoutManager().findViewByPosition(6);
        assertEquals("警告 (2)", warnings.getText().toString());
        warnings.performClick();
        // The tap and looper step repeat up to 100 times until the bottom sheet appears for the
        // warned device at that place.
        for (int i = 0; i < 100 && a.findViewById(R.id.show_bottom).getVisibility() != View.VISIBLE; i++) {
            MapsTesting.tap(map, new LatLng(22.5330, 113.9370));
            MapsTesting.step();
        }
        assertEquals("HH0002", ((TextView) a.findViewById(R.id.tv_serial)).getText().toString());
        assertEquals("南山实验学校", ((TextView) a.findViewById(R.id.tv_customer)).getText().toString());
    }

    /**
     * Joins the serial of each laid-out row with single spaces, and rows without a serial view add
     * nothing; rows HH0001 and HH0002 give "HH0001 HH0002" after the trim.
     */
    private static String serials(RecyclerView rows) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView serial = rows.getChildAt(i).findViewById(R.id.tv_serial_name);
            s.append(serial == null ? "" : serial.getText() + " ");
        }
        return s.toString().trim();
    }

    @Test
    public void theListAndItsOrganisationListShowTheChipsDevices() throws Exception {
        Steps.login("zhangsan", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DMSEquipMapActivity.class);
        DMSEquipMapActivity map = Robolectric.buildActivity(DMSEquipMapActivity.class, intent).setup().get();
        RecyclerView chips = map.findViewById(R.id.recyclerView);
        // The wait needs more than one child, so that position 1, the online chip, exists to be
        // clicked.
        await(() -> chips.getChildCount() > 1);
        chips.getChildAt(1).performClick(); // 在线
        map.findViewById(R.id.iv_list).performClick();
        DMSEquipmentListActivity list = Robolectric.buildActivity(DMSEquipmentListActivity.class,
                shadowOf(map).getNextStartedActivity()).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_clock_data);
        // its first tab, 激活: the activated devices on line
        await(() -> serials(rows).equals("HH0001 HH0002 HH0004 LL0005"));
        Screens.save(list, "maps_dms_list");

        // The list's own list button opens the organisation list for the same chip.
        list.findViewById(R.id.iv_list).performClick();
        DMSEquipOrgListActivity orgs = Robolectric.buildActivity(DMSEquipOrgListActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        RecyclerView orgRows = orgs.findViewById(R.id.rv_org_list);
        // There are two organisations; the first one's tv_total of 3 matches the three HH devices
        // its own list shows below.
        await(() -> orgRows.getChildCount() == 2 && orgRows.getChildAt(0).findViewById(R.id.tv_total) != null);
        assertEquals("3", ((TextView) orgRows.getChildAt(0).findViewById(R.id.tv_total)).getText().toString());
        orgRows.getChildAt(0).performClick();
        DMSEquipmentListActivity orgList = Robolectric.buildActivity(DMSEquipmentListActivity.class,
                shadowOf(orgs).getNextStartedActivity()).setup().get();
        RecyclerView orgDevices = orgList.findViewById(R.id.rv_clock_data);
        await(() -> serials(orgDevices).equals("HH0001 HH0002 HH0004"));
    }
}
