/*
 * Exercises the place picker in three ways. A location fed to the location manager gives a list
 * headed by the current point and followed by nearby places. A drag of the map rebuilds the list
 * for the new centre. A keyword picked from the tip list moves the list to the place found. Each
 * test ends by pressing confirm and reading the result code and intent extras the picker sets for
 * its caller.
 */
package xsimple.amap.android_place_choose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.solsavan.R;
import com.solsavan.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

import xsimple.amap.MapsTesting;

/** The place picker: the places near the device's location, a keyword search, and the chosen place back to the caller. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "+w360dp-h640dp-xhdpi")
public class PlaceChooseActivityTest {

    /**
     * Finds the row through the layout manager, which gives null for positions not laid out, so
     * only rows on screen can be read this way.
     */
    private static String title(RecyclerView list, int row, int id) {
        return ((TextView) list.getLayoutManager().findViewByPosition(row).findViewById(id)).getText().toString();
    }

    /**
     * Runs what is queued and due on the paused main looper, without moving its clock forward.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsThePlacesNearTheDeviceAndReturnsTheChosenOne() throws Exception {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.538989);
        here.setLongitude(113.947454);
        here.setTime(System.currentTimeMillis());
        Context app = RuntimeEnvironment.getApplication();
        // Feeds the fix through the framework's location manager shadow, where the later tests go
        // through MapsTesting.locate.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

        ActivityController<PlaceChooseActivity> controller = Robolectric.buildActivity(PlaceChooseActivity.class,
                new Intent(app, PlaceChooseActivity.class)).setup();
        PlaceChooseActivity picker = controller.get();
        // The looper is idled both before and after the list is looked up, so work posted by the
        // first round's tasks has also run before any row is read.
        idle();
        RecyclerView list = picker.findViewById(R.id.listview_search_result);
        idle();
        // the address of the point first, then the places within 1 km, nearest first
        assertTrue(list.getAdapter().getItemCount() >= 5);
        assertEquals("[当前位置]", title(list, 0, R.id.text_title));
        assertEquals("科技园中区", title(list, 1, R.id.text_title));
        assertEquals("科技园公交站", title(list, 2, R.id.text_title));
        Screens.save(picker, "maps_place_choose");

        list.getLayoutManager().findViewByPosition(2).performClick();
        picker.findViewById(R.id.tv_confirm).performClick();
        ShadowActivity shadow = shadowOf(picker);
        // 111 is the picker's result code; the keyword test writes it as RESULT_FIRST_USER + 110,
        // which is 1 + 110 = 111.
        assertEquals(111, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals("科技园公交站", result.getStringExtra("poiTitle"));
        // Coordinates come back as string extras, and they belong to the chosen place, not to the
        // device fix of 22.538989, 113.947454.
        assertEquals("22.5373", result.getStringExtra("lat"));
        assertEquals("113.948", result.getStringExtra("lon"));
        // Only the start of the address is checked, so the rest of it may vary.
        assertTrue(result.getStringExtra("poiAddrise").startsWith("深圳市南山区"));
    }

    /** A finger's drag that brings the point under it to the map's centre. */
    private static void drag(MapView map, LatLng to) {
        // Projects the target onto the screen under the map's current camera; that is where the
        // finger goes down.
        Point from = map.getMap().getProjection().toScreenLocation(to);
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from.x, from.y, 0));
        // The finger lifts at the view's centre 50 ms later, with no move events in between. The
        // idle then lets the map and the list react to the drag.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, map.getWidth() / 2f, map.getHeight() / 2f, 0));
        idle();
    }

    @Test
    public void aDraggedMapNamesItsNewCentreAndConfirmReturnsTheCheckedRow() throws Exception {
        MapsTesting.locate(39.9031, 116.3976);
        PlaceChooseActivity picker = Robolectric.buildActivity(PlaceChooseActivity.class).setup().get();
        idle();
        MapView map = picker.findViewById(R.id.gaode_map_view_chooseplace);
        RecyclerView list = picker.findViewById(R.id.listview_search_result);
        drag(map, new LatLng(39.9028, 116.4270));
        // After the drag, row 0's subtitle names the area around the new centre.
        assertEquals("北京市东城区建国门街道", title(list, 0, R.id.text_title_sub));

        // a row picked, then the list made again by a drag: the check and the answer are the new first row's
        list.getLayoutManager().findViewByPosition(1).performClick();
        idle();
        drag(map, new LatLng(39.9086, 116.4605));
        picker.findViewById(R.id.tv_confirm).performClick();
        assertEquals("北京市朝阳区建外街道", shadowOf(picker).getResultIntent().getStringExtra("poiTitle"));
    }

    @Test
    public void aKeywordMovesTheSearchToThePlaceFound() throws Exception {
        ActivityController<PlaceChooseActivity> controller = Robolectric.buildActivity(PlaceChooseActivity.class).setup();
        PlaceChooseActivity picker = controller.get();
        idle();
        // The search bar's click reveals the filter field. Setting its text, with no key events,
        // is enough for the tips to appear once the looper runs.
        picker.findViewById(R.id.layout_search_bar_flag).performClick();
        ((AutoCompleteTextView) picker.findViewById(R.id.et_search_filter)).setText("深圳大学");
        idle();
        RecyclerView tips = picker.findViewById(R.id.recycle_search_list);
        assertEquals("深圳大学", title(tips, 0, R.id.tb_tip_title));
        tips.getLayoutManager().findViewByPosition(0).performClick();
        idle();
        RecyclerView list = picker.findViewById(R.id.listview_search_result);
        assertEquals("深圳大学", title(list, 0, R.id.text_title));
        picker.findViewById(R.id.tv_confirm).performClick();
        // The latitude returned is the one of the place found by the keyword.
        assertEquals("22.5335", shadowOf(picker).getResultIntent().getStringExtra("lat"));
        // RESULT_FIRST_USER is 1, so this is 111, the same code the first test checks.
        assertEquals(Activity.RESULT_FIRST_USER + 110, shadowOf(picker).getResultCode());
    }
}
