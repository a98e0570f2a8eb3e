/*
 * Drives three map screens end to end under Robolectric by chaining the activities by hand. Each
 * test reads the intent that the previous screen started through its shadow, builds the next
 * activity from that intent and clicks views by id. For result flows, it passes the child's result
 * code and intent back with receiveResult. Idling the main looper lets posted work, such as
 * filling lists or moving the camera, finish before the assertions run. Screens.save is called
 * with a name at two screens.
 */
package com.selvono.access_native;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.selvono.access_native.activity.GaodeMapActivity;
import com.selvono.access_native.activity.Map_change_error_Activity;
import com.selvono.access_native.activity.Map_change_error_next_Activity;
import com.selvono.access_native.activity.Open_Map_Activity;
import com.selvono.access_native.activity.SearchGaoDeMapActivity;
import com.selvono.access_native.control.AccessInstance;
import com.selvono.access_native.control.GaodeMapInstance;
import com.solsavan.Screens;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The map screens of the light-app bridge, on the map stand-in: correcting a location hands the
 * chosen place back, the point view offers navigation, the customer map searches an address.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapScreensTest {

    @Test
    public void correctingALocationAnswersThePickedPlace() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> answers = new ArrayList<>();
        // Coordinates go in as strings. The callback collects success results and error messages
        // in one list, so the final check can parse answers.get(0) as the JSON of the picked
        // place.
        AccessInstance.getInstance(caller).correctLocation("22.5401", "113.9466", false, "科技中二路1号", "科技园中区",
                new AccessInstance.AccessCallBack() {
                    @Override
                    public void success(String result) {
                        answers.add(result);
                    }

                    @Override
                    public void error(String message) {
                        answers.add("error " + message);
                    }
                });
        // correctLocation starts the correction screen for a result from the caller; the test
        // takes the recorded intent instead of letting the system launch the screen.
        ShadowActivity.IntentForResult toMap = shadowOf(caller).getNextStartedActivityForResult();
        Map_change_error_Activity map = Robolectric.buildActivity(Map_change_error_Activity.class, toMap.intent).setup().get();
        // This click opens the nearby-places picker for a result, which the next line captures.
        map.findViewById(R.id.change_error_map_crm).performClick();
        ShadowActivity.IntentForResult toPick = shadowOf(map).getNextStartedActivityForResult();
        Map_change_error_next_Activity pick = Robolectric.buildActivity(Map_change_error_next_Activity.class, toPick.intent).setup().get();
        // The picker fills its list through posted work, so the looper is drained before the row
        // count is checked.
        shadowOf(Looper.getMainLooper()).idle();

        ListView pois = pick.findViewById(R.id.pull_listview);
        // More than two rows, so index 1 below exists and is not the first row.
        assertTrue(pois.getCount() > 2);
        Screens.save(pick, "map_correct_location");
        // performItemClick with position 1 and id 1 acts as a tap on the second row. The row view
        // is taken from the adapter only because the call needs one.
        pois.performItemClick(pois.getAdapter().getView(1, null, pois), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The adapter's items are JSONObjects. The view with id account_name must now show the
        // tapped row's address.
        JSONObject second = (JSONObject) pois.getAdapter().getItem(1);
        assertEquals(second.getString("address"), ((TextView) pick.findViewById(R.id.account_name)).getText().toString());
        // Confirming finishes the picker with its result set, and the shadow keeps the result code
        // and intent for the hand-off below.
        pick.findViewById(R.id.account_msg).performClick();
        assertTrue(pick.isFinishing());

        // Passes the picker's result back to the correction screen. That screen finishes and calls
        // the callback in the same step, because answers is read without another idle.
        shadowOf(map).receiveResult(toPick.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertTrue(map.isFinishing());
        // The delivered place must carry row 1's title and latitude. Both are read with getString,
        // so their text forms must match exactly.
        JSONObject place = new JSONObject(answers.get(0));
        assertEquals(second.getString("title"), place.getString("title"));
        assertEquals(second.getString("latitude"), place.getString("latitude"));
    }

    @Test
    public void pointViewOffersNavigation() throws Exception {
        // Latitude and longitude go in as string extras, not doubles.
        Intent intent = new Intent().putExtra("latitude", "22.5401").putExtra("longitude", "113.9466")
                .putExtra("title", "科技园中区").putExtra("address", "科技中二路1号");
        Open_Map_Activity map = Robolectric.buildActivity(Open_Map_Activity.class, intent).setup().get();
        // The name view shows the title extra, not the address.
        assertEquals("科技园中区", ((TextView) map.findViewById(R.id.open_map_msgt_name)).getText().toString());
        Screens.save(map, "map_point");
        map.findViewById(R.id.open_map_msg_daohang).performClick();
        // In the navigation choice dialog, tapping ll_amap on a test device with no map app
        // installed ends in a toast and starts nothing.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_amap).performClick();
        assertEquals("请先安装高德地图", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void customerMapMovesToASearchedAddress() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts GaodeMapActivity from the caller, and the next line captures that start.
        GaodeMapInstance.getInstance().startLocation(caller, "客户地图");
        GaodeMapActivity map = Robolectric.buildActivity(GaodeMapActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        map.findViewById(R.id.tv_search_address).performClick();
        ShadowActivity.IntentForResult toSearch = shadowOf(map).getNextStartedActivityForResult();
        SearchGaoDeMapActivity search = Robolectric.buildActivity(SearchGaoDeMapActivity.class, toSearch.intent).setup().get();
        TextView keyword = search.findViewById(R.id.search_map_address);
        shadowOf(search).setCurrentFocus(keyword);
        keyword.setText("深圳大学");
        search.findViewById(R.id.search).performClick();
        // The result list is filled through posted work, so the looper is idled before the test
        // expects exactly one match.
        shadowOf(Looper.getMainLooper()).idle();
        ListView found = search.findViewById(R.id.search_data_list);
        assertEquals(1, found.getCount());
        // Tapping the only result finishes the search screen with that place as its result.
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        assertTrue(search.isFinishing());

        // After the result arrives, the camera move is posted, so the looper is idled before the
        // target is read.
        shadowOf(map).receiveResult(toSearch.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        com.amap.api.maps.model.LatLng centre = ((com.amap.api.maps.MapView) map.findViewById(R.id.knd_map_gaode))
                .getMap().getCameraPosition().target;
        // The tolerance of 1e-4 degrees is about 11 m of latitude, so a target of 22.53352 still
        // passes against 22.5335.
        assertEquals(22.5335, centre.latitude, 1e-4);
        assertEquals(113.9310, centre.longitude, 1e-4);
    }
}
