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
import com.solsavan.R;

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
        MapsTesting.login("zhangsan");
        MapsTesting.locate(22.5400, 113.9475);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerMapActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CustomerMapActivity a = Robolectric.buildActivity(CustomerMapActivity.class, intent).setup().get();
        MapView map = a.findViewById(R.id.gaode_map_view_chooseplace);
        for (int i = 0; i < 100 && a.findViewById(R.id.show_bottom).getVisibility() != View.VISIBLE; i++) {
            MapsTesting.tap(map, new LatLng(22.5405, 113.9470));
            MapsTesting.step();
        }
        assertEquals("深圳湾科技", ((TextView) a.findViewById(R.id.tv_cus)).getText().toString());
        assertEquals("张三", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());

        a.findViewById(R.id.layout_search_bar_flag).performClick();
        CustomerListActivity list = Robolectric.buildActivity(CustomerListActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_clock_data);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() >= 2);
    }
}
