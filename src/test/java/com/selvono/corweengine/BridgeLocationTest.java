/*
 * Checks the map and location bridge calls on an opened light app with fine location granted.
 * After each call, the test reads the intent, service or dialog it produced from Robolectric
 * shadows. MapsTesting.locate supplies the position fix that the map code receives. The second
 * test follows the trail-recording service from its start through adding and deleting orders,
 * until deleting the last order stops it.
 */
package com.selvono.corweengine;

import static com.selvono.corweengine.LightApps.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ListView;

import com.selvono.access_native.activity.GaodeMapActivity;
import com.selvono.access_native.activity.Open_Map_Activity;
import com.selvono.corweengine.engine.EBrowserActivity;
import com.solsavan.service.TimingLocService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cor.com.module.util.SharedPrefsHelper;
import xsimple.amap.MapsTesting;
import xsimple.amap.android_place_choose.PersonTrackMapActivity;
import xsimple.amap.android_placesearch.InputTipsActivity;

/** The map screens, navigation handed to a map app, and the recorded trail of orders. */
@RunWith(RobolectricTestRunner.class)
public class BridgeLocationTest {

    @Test
    public void mapScreensAndNavigation() throws Exception {
        EBrowserActivity app = LightApps.open();
        shadowOf(app.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MapsTesting.locate(22.5401, 113.9466);
        // With showMap true, correctLocation opens the point screen and passes the title as an
        // extra.
        call(app, "CorNative", "correctLocation", new JSONObject().put("latitude", "22.5401").put("longitude", "113.9466")
                .put("title", "科技园中区").put("showMap", true), 31);
        Intent point = shadowOf(app).getNextStartedActivity();
        assertEquals(Open_Map_Activity.class.getName(), point.getComponent().getClassName());
        assertEquals("科技园中区", point.getStringExtra("title"));
        call(app, "CorNative", "startCustomerMap");
        assertEquals(GaodeMapActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The userId is also stored under persionMapId in the shared prefs.
        call(app, "CorNative", "startPersonTrackMap", new JSONObject().put("userId", "20002").put("state", "1"));
        assertEquals(PersonTrackMapActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("20002", SharedPrefsHelper.get("persionMapId", ""));

        // Given coordinates, openNavigation offers a list of map apps; picking item 0 with none
        // installed shows a toast.
        call(app, "CorMPortal", "openNavigation", new JSONObject().put("latitude", 22.5401).put("longitude", 113.9466));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("您尚未安装高德地图", ShadowToast.getTextOfLatestToast());
        // Given a keyword, it opens the input tips screen instead and passes the keyword as an
        // extra.
        call(app, "CorMPortal", "openNavigation", new JSONObject().put("keyword", "科技园"));
        Intent toTips = shadowOf(app).getNextStartedActivity();
        assertEquals("科技园", toTips.getStringExtra("keyword"));
        InputTipsActivity tips = Robolectric.buildActivity(InputTipsActivity.class, toTips).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The list has no id, so it is reached as the second child of the first child of the
        // content root.
        ListView list = (ListView) ((android.view.ViewGroup) ((android.view.ViewGroup) tips.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        assertTrue(list.getAdapter().getCount() >= 3);
        assertEquals("科技园中区", list.getAdapter().getItem(0).toString());
        // Tapping the first tip offers a navigation choice with two items.
        list.performItemClick(null, 0, 0);
        assertEquals(2, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
    }

    @Test
    public void anOrdersTrailIsRecordedUntilItsLastOrderEnds() throws Exception {
        EBrowserActivity app = LightApps.open();
        shadowOf(app.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The first add starts TimingLocService. Robolectric only records the start, so the
        // service is built and started by hand below.
        call(app, "CorMPortal", "addTrail", new JSONObject().put("id", "SO-1").put("time", 1000).put("action", "add"));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(TimingLocService.class.getName(), started.getComponent().getClassName());
        ServiceController<TimingLocService> service = Robolectric.buildService(TimingLocService.class, started).create().startCommand(0, 1);
        // isServiceSatrt is a static flag that is true once the service has started.
        assertTrue(TimingLocService.isServiceSatrt);
        // A fix taken after the start is written to record.db, with the latitude stored as the
        // text 22.5401.
        MapsTesting.locate(22.5401, 113.9466);
        shadowOf(Looper.getMainLooper()).idle();
        try (SQLiteDatabase db = app.openOrCreateDatabase("record.db", 0, null);
             Cursor rows = db.rawQuery("SELECT latitude FROM record", null)) {
            assertTrue(rows.moveToFirst());
            assertEquals("22.5401", rows.getString(0));
        }

        // A second order keeps the service running after the first is deleted, so no stop is
        // recorded.
        call(app, "CorMPortal", "addTrail", new JSONObject().put("id", "SO-2").put("action", "add"));
        call(app, "CorMPortal", "addTrail", new JSONObject().put("id", "SO-1").put("action", "delete"));
        assertEquals(null, shadowOf(app).getNextStoppedService());
        // Deleting the last order stops the service.
        call(app, "CorMPortal", "addTrail", new JSONObject().put("id", "SO-2").put("action", "delete"));
        assertEquals(TimingLocService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // destroy runs the service's teardown, which clears the static flag.
        service.destroy();
        assertTrue(!TimingLocService.isServiceSatrt);
    }
}
