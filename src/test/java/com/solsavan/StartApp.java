package com.solsavan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.selvono.xsimple.Steps;
import com.selvono.xsimple.login.R;
import com.selvono.xsimple.login.activity.LoginActivity;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/**
 * The start command (tools/start.sh): runs the app from its launcher under Robolectric, with the
 * backend and the broker that start.sh starts, follows each screen that the one before starts (on
 * the login screen it types a seeded user's name and password and taps login), and saves a
 * screenshot of each under target/screens/.
 * Not a test of its own: surefire runs it only when named (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "+w360dp-h640dp-xhdpi")
public class StartApp {

    /** A seeded user of the backend replacement (stubs/server/data.json), typed in as a user would. */
    private static final String USER = "zhangsan";
    private static final String PASSWORD = "123456";

    @Test
    public void start() throws Exception {
        Steps.allowPermissions();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        if (found.isEmpty()) throw new AssertionError("no launcher activity in the manifest");
        Intent next = launch.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
        for (int step = 1; next != null && step <= 10; step++) {
            String name = next.getComponent().getClassName();
            Class<?> type;
            try {
                type = Class.forName(name);
            } catch (ClassNotFoundException e) {
                System.out.println("start: " + name + " is not in the build yet");
                return;
            }
            @SuppressWarnings("unchecked")
            ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity((Class<? extends Activity>) type, next).setup();
            Activity activity = controller.get();
            shadowOf(Looper.getMainLooper()).idle();
            if (activity instanceof LoginActivity) {
                Steps.type(activity, R.id.edtUser, USER);
                Steps.type(activity, R.id.edt_login_pwd, PASSWORD);
            }
            System.out.println("start: screen " + step + " " + name + " -> "
                    + Screens.save(activity, step + "-" + type.getSimpleName()));
            if (activity instanceof LoginActivity) {
                Steps.tap(activity.findViewById(R.id.btn_login_login));
            }
            final Intent[] started = new Intent[1];
            Steps.until(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
            next = started[0];
        }
    }
}
