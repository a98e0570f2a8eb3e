/*
 * Drives CustomerMapActivity under Robolectric after a login and a simulated fix, with the looper
 * paused and native graphics. One test taps a customer's place until its bottom sheet appears,
 * then opens the search list and waits for its rows. The other switches between two tabs, taps
 * each tab's own marker and checks that the list opened from it holds only that customer. Map
 * points and answers arrive on other threads, so every check either polls through MapsTesting's
 * await or repeats a tap and a looper step.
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
import com.solsavan.httpApi.Api;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import xsimple.amap.MapsTesting;

/** The customer map as the workspace opens it: the customers of the city the device is in, and the list search. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "+w360dp-h640dp-xhdpi")
public class CustomerMapActivityTest {

    @Test
    public void showsTheCustomersOfTheCityAndListsThem() throws Exception {
        Steps.login("zhangsan", "123456");
        MapsTesting.locate(22.5400, 113.9475);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerMapActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CustomerMapActivity a = Robolectric.buildActivity(CustomerMapActivity.class, intent).setup().get();
        MapView map = a.findViewById(R.id.gaode_map_view_chooseplace);
        // A single tap can land before the markers are laid, so this taps and steps the looper up
        // to 100 times until the bottom sheet shows; if it never does, the asserts below fail on
        // whatever text the last try left.
        for (int i = 0; i < 100 && a.findViewById(R.id.show_bottom).getVisibility() != View.VISIBLE; i++) {
            MapsTesting.tap(map, new LatLng(22.5405, 113.9470));
            MapsTesting.step();
        }
        assertEquals("深圳湾科技", ((TextView) a.findViewById(R.id.tv_cus)).getText().toString());
        assertEquals("张三", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());

        a.findViewById(R.id.layout_search_bar_flag).performClick();
        // Clicking the search bar only records the started intent, so the list activity is built
        // by hand from that intent.
        CustomerListActivity list = Robolectric.buildActivity(CustomerListActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_clock_data);
        // The list loads asynchronously, so the adapter can still be null or empty at first; the
        // wait is for at least two rows.
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() >= 2);
    }

    @Test
    public void theClueAndChanceTabsShowTheirOwnMarkersAndList() throws Exception {
        Steps.login("zhangsan", "123456");
        MapsTesting.locate(22.5400, 113.9475);
        CustomerMapActivity a = Robolectric.buildActivity(CustomerMapActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CustomerMapActivity.class)).setup().get();
        MapView map = a.findViewById(R.id.gaode_map_view_chooseplace);
        // the fix has come (the map zooms to it): the city is known
        await(() -> map.getMap().getCameraPosition().zoom == 16f);
        // Each row holds a tab's customer name, then the latitude and longitude of its marker, as
        // strings that are parsed before tapping.
        String[][] tabs = {{"海岸城商管", "22.5170", "113.9360"}, {"深圳大学", "22.5335", "113.9310"}};
        int[] tabIds = {R.id.tv_clue, R.id.tv_chance};
        for (int t = 0; t < tabs.length; t++) {
            String name = tabs[t][0];
            // the markers asked before (the city's customers) have come: the tab's come after them
            await(() -> Api.getClient().dispatcher().runningCallsCount() == 0);
            a.findViewById(tabIds[t]).performClick();
            TextView shown = a.findViewById(R.id.tv_cus);
            LatLng at = new LatLng(Double.parseDouble(tabs[t][1]), Double.parseDouble(tabs[t][2]));
            // Same tap-and-step loop as the first test, but it stops on the expected name, because
            // the sheet may already be visible from the previous tab.
            for (int i = 0; i < 100 && !shown.getText().toString().equals(name); i++) {
                MapsTesting.tap(map, at);
                MapsTesting.step();
            }
            assertEquals(name, shown.getText().toString());
            if (t == 0) {
                // Only the clue tab's screen is saved.
                Screens.save(a, "maps_customer_clues");
            }
            a.findViewById(R.id.layout_search_bar_flag).performClick();
            // Here the search bar starts the list for a result, so the intent is read from
            // getNextStartedActivityForResult.
            CustomerListActivity list = Robolectric.buildActivity(CustomerListActivity.class, shadowOf(a).getNextStartedActivityForResult().intent).setup().get();
            RecyclerView rows = list.findViewById(R.id.rv_clock_data);
            await(() -> rows.getChildCount() > 0 && rows.getChildAt(0).findViewById(R.id.tv_cus) != null);
            // Exactly one row: the list follows the tab that was picked, not all of the city's
            // customers.
            assertEquals(1, rows.getAdapter().getItemCount());
            assertEquals(name, ((TextView) rows.getChildAt(0).findViewById(R.id.tv_cus)).getText().toString());
        }
    }
}
