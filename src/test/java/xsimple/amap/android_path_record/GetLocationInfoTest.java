/*
 * Feeds simulated GPS fixes to GetLocationInfo and checks the JSON each one hands its callback.
 * The private locate places the fix first and only then builds a fresh GetLocationInfo, so the
 * three lookups in the test run in order, each reading only the first answer it gets.
 */
package xsimple.amap.android_path_record;

import static org.junit.Assert.assertEquals;
import static xsimple.amap.MapsTesting.await;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

import xsimple.amap.MapsTesting;

/** The current location for light apps: one fix with its address, replaced within 100 m of an office. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GetLocationInfoTest {

    private static JSONObject locate(double lat, double lng) throws Exception {
        MapsTesting.locate(lat, lng);
        final List<JSONObject> answers = new ArrayList<>();
        // The constructor alone starts the lookup; the callback's ok flag is ignored and each JSON
        // answer is kept in arrival order.
        new GetLocationInfo(RuntimeEnvironment.getApplication(), (ok, json) -> answers.add(json));
        await(() -> !answers.isEmpty());
        return answers.get(0);
    }

    @Test
    public void answersTheFixWithItsAddressAndTheOfficeAddressNearAnOffice() throws Exception {
        JSONObject far = locate(39.9140, 116.4110);
        assertEquals(0, far.getInt("recode"));
        JSONObject info = far.getJSONObject("locationInfo");
        assertEquals("北京市", info.getString("city"));
        assertEquals("东城区", info.getString("district"));
        assertEquals("王府井步行街", info.getString("name"));
        // The latitude comes back as a string: the fix's 39.9140 reads as 39.914, without the
        // trailing zero.
        assertEquals("39.914", info.getString("latitude"));

        // 80 m from the Beijing office (39.906012, 116.475785)
        JSONObject near = locate(39.906012 + 0.00072, 116.475785);
        // 0.00072 degrees of latitude is about 0.00072 × 111 km ≈ 80 m, inside the 100 m radius.
        assertEquals("示例三市示例区示例路3号示例大厦A座示例科技", near.getJSONObject("locationInfo").getString("address"));
        // 150 m away it is the fix's own address
        JSONObject beyond = locate(39.906012 + 0.00135, 116.475785);
        assertEquals("北京市朝阳区建外街道建国路靠近大望路地铁站", beyond.getJSONObject("locationInfo").getString("address"));
    }
}
