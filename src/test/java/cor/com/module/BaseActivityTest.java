package cor.com.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cor.com.module.ui.activity.BaseActivity;
import cor.com.module.util.SharedPrefsHelper;

/**
 * A screen that opens without the launcher having run in this process (the system restored it
 * after the process died) sends the app back to its launcher; after the launcher it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    public static class Screen extends BaseActivity {
        boolean initialised;

        @Override
        protected void initContentView() {
            setContentView(new TextView(this));
        }

        @Override
        protected void init() {
            initialised = true;
        }
    }

    @Test
    public void restoredScreenRestartsFromTheLauncher() {
        SharedPrefsHelper.put("BaseActivityCheckKill", true);
        BaseActivity.isKilled = true;
        Screen restored = Robolectric.buildActivity(Screen.class).create().get();
        assertTrue(restored.isFinishing());
        assertFalse(restored.initialised);
        Intent next = shadowOf(restored).getNextStartedActivity();
        assertEquals("com.selvono.activity.MainActivity", next.getComponent().getClassName());

        BaseActivity.isKilled = false;
        Screen opened = Robolectric.buildActivity(Screen.class).create().get();
        assertFalse(opened.isFinishing());
        assertTrue(opened.initialised);
    }
}
