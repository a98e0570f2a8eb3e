package xsimple.amap.android_place_choose;

import static org.junit.Assert.assertEquals;
import static xsimple.amap.MapsTesting.await;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MultiPointOverlay;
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

/** The DMS map as the workspace opens it: its type chips with counts, and a chip's devices on the map. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "+w360dp-h640dp-xhdpi")
public class DMSEquipMapActivityTest {

    @Test
    public void aTypeChipShowsItsDevices() throws Exception {
        MapsTesting.login("zhangsan");
        MapsTesting.locate(22.5380, 113.9450);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DMSEquipMapActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        DMSEquipMapActivity a = Robolectric.buildActivity(DMSEquipMapActivity.class, intent).setup().get();
        RecyclerView chips = a.findViewById(R.id.recyclerView);
        await(() -> chips.getAdapter() != null && chips.getAdapter().getItemCount() == 7 && chips.getChildCount() > 0);
        assertEquals("总数 (13)", ((TextView) chips.getChildAt(0)).getText().toString());

        // the first load's point layer is on the map before a chip clears it
        MapView map = a.findViewById(R.id.mapView);
        java.lang.reflect.Field overlays = map.getMap().getClass().getDeclaredField("overlays");
        overlays.setAccessible(true);
        await(() -> {
            try {
                return ((java.util.List<?>) overlays.get(map.getMap())).stream().anyMatch(o -> o instanceof MultiPointOverlay);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });

        // the warning chip: its devices are the points now
        chips.scrollToPosition(6);
        chips.measure(View.MeasureSpec.makeMeasureSpec(chips.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(chips.getHeight(), View.MeasureSpec.EXACTLY));
        chips.layout(chips.getLeft(), chips.getTop(), chips.getRight(), chips.getBottom());
        TextView warnings = (TextView) chips.getLayoutManager().findViewByPosition(6);
        assertEquals("警告 (2)", warnings.getText().toString());
        warnings.performClick();
        for (int i = 0; i < 100 && a.findViewById(R.id.show_bottom).getVisibility() != View.VISIBLE; i++) {
            MapsTesting.tap(map, new LatLng(22.5330, 113.9370));
            MapsTesting.step();
        }
        assertEquals("HH0002", ((TextView) a.findViewById(R.id.tv_serial)).getText().toString());
        assertEquals("南山实验学校", ((TextView) a.findViewById(R.id.tv_customer)).getText().toString());
    }
}
