/*
 * Checks the staff map against seeded data: the counts in its header, a marker tap that fills the
 * bottom panel, the track screen that panel leads to, and the history reached from the track. Each
 * next screen is built from the intent the previous one started, read through its shadow, so the
 * tests follow the app's own navigation rather than launching screens directly. warningList is
 * shared by two tests: it logs in, opens the map and clicks the warning entry, then hands back the
 * list built from that click.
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

/** The staff map as the workspace opens it: the seeded staff and their counts, then one person's track and history. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "+w360dp-h640dp-xhdpi")
public class PersonMapActivityTest {

    /**
     * Reads a view's text by id; it throws ClassCastException if the id names something other than
     * a TextView.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheStaffAndATrackDrawsTheirTrajectory() throws Exception {
        Steps.login("zhangsan", "123456");
        // Sets the device position before the map is built, so it is already in place when the
        // activity first starts.
        MapsTesting.locate(22.5380, 113.9450);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonMapActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PersonMapActivity map = Robolectric.buildActivity(PersonMapActivity.class, intent).setup().get();
        // Only the total is waited on; the other three counts are read straight after it. Online 3
        // plus offline 2 matches the total of 5, and the warning count of 2 is separate from both.
        await(() -> text(map, R.id.tv_all_num).equals("(5)"));
        assertEquals("(3)", text(map, R.id.tv_on_line_num));
        assertEquals("(2)", text(map, R.id.tv_off_line_num));
        assertEquals("(2)", text(map, R.id.tv_warn_line_num));

        // 李四's marker, the last one laid on Shenzhen, answers the tap there
        MapView mapView = map.findViewById(R.id.gaode_map_view_chooseplace);
        LatLng shenzhen = new LatLng(22.5170, 113.9360);
        // Stops as soon as the bottom panel shows, so an early tap that misses only costs another
        // round. After 100 rounds the assertions below fail instead of the loop hanging.
        for (int i = 0; i < 100 && map.findViewById(R.id.show_bottom).getVisibility() != View.VISIBLE; i++) {
            MapsTesting.tap(mapView, shenzhen);
            MapsTesting.step();
        }
        assertEquals("李四", text(map, R.id.tv_serial));
        assertEquals("深圳市南山区文心五路33号", text(map, R.id.tv_address));
        Screens.save(map, "maps_staff_map");

        map.findViewById(R.id.btn_clock).performClick();
        // The track button's click only records the start; building the activity from that intent
        // is what runs the track screen with the map's extras.
        Intent track = shadowOf(map).getNextStartedActivity();
        PersonTrackMapActivity trackMap = Robolectric.buildActivity(PersonTrackMapActivity.class, track).setup().get();
        await(() -> text(trackMap, R.id.tv_name).equals("李四"));
        assertEquals("2024-06-03 09:20:00 - 2024-06-03 11:00:00", text(trackMap, R.id.tv_time));
        assertEquals(View.VISIBLE, trackMap.findViewById(R.id.ll_info).getVisibility());
        Screens.save(trackMap, "maps_staff_track");

        trackMap.findViewById(R.id.ll_history).performClick();
        HisClockInActivity history = Robolectric.buildActivity(HisClockInActivity.class, shadowOf(trackMap).getNextStartedActivity()).setup().get();
        RecyclerView rows = history.findViewById(R.id.rv_clock_data);
        // Uses ">= 2" rather than an exact count, so extra history rows still pass. The name is
        // part of the condition so that the phone below is read from a filled header.
        await(() -> rows.getAdapter().getItemCount() >= 2 && text(history, R.id.tv_name).equals("李四"));
        assertEquals("13800000002", text(history, R.id.tv_phone));
    }

    /** The staff map's warning list, as zhangsan opens it from the map. */
    private static OffLinePersonActivity warningList() throws Exception {
        Steps.login("zhangsan", "123456");
        PersonMapActivity map = Robolectric.buildActivity(PersonMapActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonMapActivity.class)).setup().get();
        // The click only records the started intent; the return line builds the list from it.
        map.findViewById(R.id.ll_wran_line).performClick();
        return Robolectric.buildActivity(OffLinePersonActivity.class, shadowOf(map).getNextStartedActivity()).setup().get();
    }

    @Test
    public void theWarningListOpensAFlaggedPersonsTrack() throws Exception {
        OffLinePersonActivity list = warningList();
        RecyclerView rows = list.findViewById(R.id.rv_clock_data);
        // the one flagged person (王五), when the answer is in
        await(() -> rows.getChildCount() > 0 && rows.getChildAt(0).findViewById(R.id.tv_name) != null);
        // Checks the adapter's count, not the children on screen, so exactly one flagged person is
        // in the data.
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("王五", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        rows.getChildAt(0).performClick();
        Intent track = shadowOf(list).getNextStartedActivity();
        assertEquals(PersonTrackMapActivity.class.getName(), track.getComponent().getClassName());
        // Besides starting the track screen, the row click leaves the person's id in shared
        // preferences under this key. It is read back with an empty default, so a missing value
        // fails the comparison.
        assertEquals("20003", cor.com.module.util.SharedPrefsHelper.get("persionMapId", ""));
    }

    /**
     * Joins the words for the visible badges in a fixed order: late first, then early. A row with
     * neither badge gives an empty string, and a row with both gives both words.
     */
    private static String badges(View row) {
        return (row.findViewById(R.id.tv_late_state).getVisibility() == View.VISIBLE ? "迟到" : "")
                + (row.findViewById(R.id.tv_leave_early_state).getVisibility() == View.VISIBLE ? "早退" : "");
    }

    @Test
    public void theWarningListMarksOnlyThoseLateOrEarly() throws Exception {
        OffLinePersonActivity list = warningList();
        RecyclerView rows = list.findViewById(R.id.rv_clock_data);
        // out of the work area: 王五, neither late nor early
        await(() -> rows.getChildCount() > 0 && rows.getChildAt(0).findViewById(R.id.tv_name) != null);
        assertEquals("", badges(rows.getChildAt(0)));

        // late or early: 李四, who came late
        list.findViewById(R.id.ll_on_line).performClick();
        // The first name is part of the wait because the rows from the earlier filter are still
        // bound when the click returns; only a new first row means the list has changed.
        await(() -> rows.getChildCount() > 0 && rows.getChildAt(0).findViewById(R.id.tv_name) != null
                && ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString().equals("李四"));
        assertEquals("迟到", badges(rows.getChildAt(0)));
        Screens.save(list, "maps_staff_late");
    }
}
