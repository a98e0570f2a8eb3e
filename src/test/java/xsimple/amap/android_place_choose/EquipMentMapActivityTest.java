/*
 * Drives EquipMentMapActivity after a login and checks the per-status counts and the bottom sheet
 * against the seeded devices. The first test reads the counts and taps a device to open its
 * detail. It then picks the side panel's supply-chain tab and checks that a place outside that tab
 * no longer answers a tap. The second test opens the title bar's filter popup, picks the first
 * product and checks that the counts shrink to that product's devices. tapShows wraps the
 * tap-and-wait pattern the map needs, because its points arrive from another thread.
 */
package xsimple.amap.android_place_choose;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static xsimple.amap.MapsTesting.await;
import static xsimple.amap.MapsTesting.tap;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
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

import cor.com.module.views.TitleBar;
import xsimple.amap.MapsTesting;

/** The equipment map as the workspace opens it: the seeded devices, the counts per status, a status tab. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "+w360dp-h640dp-xhdpi")
public class EquipMentMapActivityTest {

    private static String text(EquipMentMapActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps a device's place until the bottom sheet shows that device (its points are laid on the map by another thread). */
    private static boolean tapShows(EquipMentMapActivity a, MapView map, LatLng at, String serial) throws InterruptedException {
        // Up to 50 taps, each followed by a full await; await's AssertionError on timeout is
        // caught as "not yet".
        for (int i = 0; i < 50; i++) {
            tap(map, at);
            try {
                await(() -> a.findViewById(R.id.show_bottom).getVisibility() == View.VISIBLE && text(a, R.id.tv_serial).equals(serial));
                return true;
            } catch (AssertionError notYet) {
                // The sheet is up but shows another serial, so the tap hit some other device; it
                // returns false at once instead of tapping again.
                if (a.findViewById(R.id.show_bottom).getVisibility() == View.VISIBLE) {
                    return false;
                }
            }
        }
        return false;
    }

    @Test
    public void showsTheDevicesWithTheirCountsAndATabFiltersThem() throws Exception {
        Steps.login("zhangsan", "123456");
        MapsTesting.locate(22.5380, 113.9450);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EquipMentMapActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        EquipMentMapActivity a = Robolectric.buildActivity(EquipMentMapActivity.class, intent).setup().get();
        // The total count is the sign that the load is done; the other counts are read at once
        // after it.
        await(() -> text(a, R.id.tv_all_number).equals("总数 (13)"));
        assertEquals("在线 (5)", text(a, R.id.tv_on_number));
        assertEquals("供应链离线 (3)", text(a, R.id.tv_off_num));
        assertEquals("警告 (2)", text(a, R.id.tv_warn_num));
        assertEquals("客户离线 (2)", text(a, R.id.tv_off_line_num));
        MapView map = a.findViewById(R.id.gaode_map_view_chooseplace);

        // a device on the map: its detail in the bottom sheet
        LatLng hh0001 = new LatLng(22.5405, 113.9470);
        assertEquals(true, tapShows(a, map, hh0001, "HH0001"));
        assertEquals("深圳湾科技", text(a, R.id.tv_customer));
        Screens.save(a, "maps_equipment_map");

        // the supply-chain tab: only its devices remain
        a.findViewById(R.id.iv_nav).performClick();
        a.findViewById(R.id.ll_off_line).performClick();
        assertEquals(true, tapShows(a, map, new LatLng(22.6000, 114.0500), "LL0001"));
        a.findViewById(R.id.iv_nav).performClick();
        // an in-use device's place holds no point now
        tap(map, new LatLng(22.5335, 113.9310));
        // One looper step is enough, because the sheet is expected to stay GONE.
        MapsTesting.step();
        assertEquals(View.GONE, a.findViewById(R.id.show_bottom).getVisibility());
    }

    @Test
    public void theTitleBarsFilterCountsThePickedProductOnly() throws Exception {
        Steps.login("zhangsan", "123456");
        EquipMentMapActivity a = Robolectric.buildActivity(EquipMentMapActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EquipMentMapActivity.class)).setup().get();
        await(() -> text(a, R.id.tv_all_number).equals("总数 (13)"));
        PopupWindow[] filter = new PopupWindow[1];
        // The title bar's button is clicked inside await, so a click that finds no popup yet is
        // repeated until the latest popup is showing.
        await(() -> {
            ((TitleBar) a.findViewById(R.id.title_bar_equip)).getRightImageView().performClick();
            filter[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return filter[0] != null && filter[0].isShowing();
        });
        // The products are the second child group inside lgl_label, and the first product is that
        // group's first child.
        ViewGroup products = (ViewGroup) ((ViewGroup) filter[0].getContentView().findViewById(R.id.lgl_label)).getChildAt(1);
        TextView first = (TextView) products.getChildAt(0);
        assertEquals("欢欢机器人", first.getText().toString());
        first.performClick();
        filter[0].getContentView().findViewById(R.id.tv_confirm).performClick();
        await(() -> text(a, R.id.tv_all_number).equals("总数 (4)"));
        assertEquals("在线 (3)", text(a, R.id.tv_on_number));
        assertEquals("警告 (1)", text(a, R.id.tv_warn_num));
        // Confirming also dismisses the popup.
        assertEquals(false, filter[0].isShowing());
        Screens.save(a, "maps_equipment_filtered");
    }
}
