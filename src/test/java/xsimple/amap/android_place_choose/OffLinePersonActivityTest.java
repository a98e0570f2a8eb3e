/*
 * Drives the staff list from the staff map's search bar. A logged-in user opens the map, and the
 * intent its search bar records is used to build the list activity. The title can be checked at
 * once, but the rows come later, so the test waits until the recycler view has bound rows before
 * reading every name shown, in order.
 */
package xsimple.amap.android_place_choose;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static xsimple.amap.MapsTesting.await;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.selvono.xsimple.Steps;
import com.solsavan.R;
import com.solsavan.Screens;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import cor.com.module.views.TitleBar;

/** The staff list opened from the staff map's search bar. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "+w360dp-h640dp-xhdpi")
public class OffLinePersonActivityTest {

    @Test
    public void theStaffMapsSearchBarListsTheStaff() throws Exception {
        Steps.login("zhangsan", "123456");
        PersonMapActivity map = Robolectric.buildActivity(PersonMapActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonMapActivity.class)).setup().get();
        map.findViewById(R.id.layout_search_bar_flag).performClick();
        OffLinePersonActivity list = Robolectric.buildActivity(OffLinePersonActivity.class, shadowOf(map).getNextStartedActivity()).setup().get();
        assertEquals("人员列表", ((TitleBar) list.findViewById(R.id.title)).getTitleTextView().getText().toString());
        RecyclerView rows = list.findViewById(R.id.rv_clock_data);
        // Both halves must hold before the loop below reads each row's tv_name, because getText on
        // a missing view would throw a NullPointerException.
        await(() -> rows.getChildCount() > 0 && rows.getChildAt(0).findViewById(R.id.tv_name) != null);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        // Compares the list's string form, so both order and count matter: exactly these five
        // names, in this order, among the rows laid out on screen.
        assertEquals("[张三, 李四, 王五, 赵六, 孙七]", names.toString());
        Screens.save(list, "maps_staff_list");
    }
}
