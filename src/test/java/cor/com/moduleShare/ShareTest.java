/*
 * Opens the share sheet through the router's "CorComponentShare" method route, logged in, and
 * checks what each chosen entry does. openSheet sends the JSON share data and the copy-link flag,
 * adds each callback result to results, and idles the paused main looper so the sheet's dialog
 * shows. tap then clicks an entry of that dialog's grid by its label. One test installs a
 * "com.tencent.mm" package and checks the send intent for that entry. The other enables copy link
 * and checks the entries and the clipboard.
 */
package cor.com.moduleShare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.cor.router.CorRouter;
import com.cor.router.RouterCallback;
import com.cor.router.uri.CorUri;
import com.google.gson.Gson;
import com.selvono.module.address.ContactsTest;
import com.selvono.xsimple.Steps;
import com.solsavan.Screens;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/** The share sheet, opened through its route as the "me" tab's share screen does. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {

    /**
     * A new test instance per method makes this list start empty; both tests read only its first
     * entry and expect code 0.
     */
    private final List<RouterCallback.Result> results = new ArrayList<>();

    /**
     * isCopyLink goes to the route as a string, "true" or "false"; the returned host is where the
     * sheet's intents are recorded.
     */
    private Activity openSheet(String isCopyLink) throws Exception {
        Steps.login("zhangsan", "123456");
        Activity from = Robolectric.setupActivity(Activity.class);
        JSONObject share = new JSONObject().put("title", "移动办公").put("content", "下载体验").put("url", "http://127.0.0.1/app");
        CorRouter.getCorRouter().getmClient().invoke(from, new CorUri("CorComponentShare", CorUri.Patten.ENUM.method, "startShare",
                new CorUri.Param<>("shareData", new Gson().toJson(share)), new CorUri.Param<>("isCopyLink", isCopyLink)), results::add);
        // In paused looper mode posted work runs only when idled, so without this the dialog would
        // not be shown yet.
        shadowOf(Looper.getMainLooper()).idle();
        return from;
    }

    private void tap(String label) {
        // Relies on the sheet being the most recently shown dialog.
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView grid = sheet.findViewById(R.id.share_grid_view);
        ContactsTest.tap(grid, R.id.share_text, label);
        // Runs the click's posted work (started intent, clipboard write, dismissal) before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void weChatShareHandsTheTitleAndLinkToWeChat() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Puts the package in Robolectric's package manager before the sheet opens; the other
        // test, without it, expects no such entry.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        Activity from = openSheet("false");
        Screens.save(from, "share");
        tap("微信");

        // Pops the first intent started from the host activity, so the share must start from
        // `from`, not the application.
        Intent sent = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("移动办公", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("http://127.0.0.1/app"));
        assertEquals(0, results.get(0).getCode());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void copyLinkPutsTheLinkOnTheClipboardAndNoAppMeansNoAppEntry() throws Exception {
        Activity from = openSheet("true");
        RecyclerView grid = ShadowDialog.getLatestDialog().findViewById(R.id.share_grid_view);
        // With copy link on and no "com.tencent.mm" package installed, exactly these two labels
        // are expected, in this order.
        assertEquals("[邮件, 复制链接]", ContactsTest.rows(grid, R.id.share_text).toString());
        tap("复制链接");
        ClipboardManager clipboard = (ClipboardManager) from.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://127.0.0.1/app", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(0, results.get(0).getCode());
    }
}
