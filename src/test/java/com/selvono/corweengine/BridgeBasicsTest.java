/*
 * Tests the page bridge of an opened light app. LightApps.call invokes a method by plugin name
 * (CorMPortal or CorNative) and method name with arguments, and a trailing number is the callback
 * id that LightApps.ok later reads the success payload for. Some methods answer directly as the
 * return value of call. Others answer through the callback, often after a dialog click posts the
 * reply, which is why the main looper is idled first. Robolectric shadows read back dialogs,
 * toasts, popups, the clipboard and started intents to check both what the user would see and what
 * the page receives.
 */
package com.selvono.corweengine;

import static com.selvono.corweengine.LightApps.call;
import static com.selvono.corweengine.LightApps.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvono.corweengine.engine.EBrowserActivity;
import com.selvono.xsimple.Steps;
import com.solsavan.ConfigUtil;
import com.solsavan.engine.LogicEngine;
import com.talrodor.mportal.CorMPortal;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cor.com.module.widget.calendar.WheelView;

/** The page's login context, its stored values, the phone's other apps and the native dialogs. */
@RunWith(RobolectricTestRunner.class)
public class BridgeBasicsTest {

    @Test
    public void loginContextAndStoredValues() throws Exception {
        // The login runs before opening so the login info has a user to report; the other tests in
        // this class open without logging in.
        Steps.login("zhangsan", "123456");
        EBrowserActivity app = LightApps.open();
        // getLoginInfo returns its JSON as a string from the call itself; getKNDLoginInfo below
        // sends similar data through a callback.
        JSONObject info = new JSONObject((String) call(app, "CorMPortal", "getLoginInfo"));
        assertEquals("zhangsan", info.getString("loginName"));
        assertEquals("张三", info.getString("userName"));
        // host and corTicket are compared against what the engine holds at the moment, not against
        // fixed values.
        assertEquals(ConfigUtil.getProtalHost(), info.getString("host"));
        assertEquals(LogicEngine.getInstance().getCorTicket(), info.getString("corTicket"));
        // the theme colour as the skin has it now (an earlier start in this process may have set it)
        assertEquals(String.format("#%06X", 0xFFFFFF & cor.com.module.util.ColorChangeUtil.getThemeColor()), info.getString("bgColor"));
        assertEquals(CorMPortal.getStatusBarHeight(app), info.getInt("statusBarHeight"));
        // Here the answer goes to callback 5 instead of the return value.
        call(app, "CorMPortal", "getKNDLoginInfo", 5);
        assertEquals("zhangsan", ok(app, 5).getString("loginName"));
        assertEquals(LogicEngine.getInstance().getEngineParameter().appKey, call(app, "CorMPortal", "getAppKey"));

        // A key that was never set reads back as an empty string, not null.
        assertEquals("", call(app, "CorNative", "getPrefData", "city"));
        // setPrefData takes one object holding a key and a value, and returns true.
        assertEquals(true, call(app, "CorNative", "setPrefData", new JSONObject().put("key", "city").put("value", "深圳")));
        call(app, "CorNative", "setPrefData", new JSONObject().put("key", "street").put("value", "科技园"));
        assertEquals("深圳", call(app, "CorNative", "getPrefData", "city"));
        // Removing one key leaves the others in place, as the street check shows.
        call(app, "CorNative", "removePrefData", "city");
        assertEquals("", call(app, "CorNative", "getPrefData", "city"));
        assertEquals("科技园", call(app, "CorNative", "getPrefData", "street"));
        // removeAllPrefData clears every stored key.
        call(app, "CorNative", "removeAllPrefData");
        assertEquals("", call(app, "CorNative", "getPrefData", "street"));
    }

    @Test
    public void callsSmsMailAndOtherApps() throws Exception {
        EBrowserActivity app = LightApps.open();
        // The call opens the dialer with the number filled in; it does not place the call.
        call(app, "CorNative", "call", new JSONObject().put("number", "10086"));
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        // Several numbers are joined with ";" into one smsto URI: 10086 and 10010 give
        // smsto:10086;10010.
        call(app, "CorNative", "sms", new JSONObject().put("numbers", new JSONArray().put("10086").put("10010")).put("content", "查话费"));
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals("smsto:10086;10010", sms.getDataString());
        assertEquals("查话费", sms.getStringExtra("sms_body"));

        File report = new File(android.os.Environment.getExternalStorageDirectory(), "report.pdf");
        report.createNewFile();
        call(app, "CorNative", "mail", new JSONObject().put("recipients", new JSONArray().put("lisi@example.com").put("x@example.com"))
                .put("subject", "周报").put("content", "见附件").put("attachment", report.getPath()));
        // The mail intent is wrapped in a chooser, so the intent actually sent is read from
        // EXTRA_INTENT.
        Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("[lisi@example.com]", java.util.Arrays.toString(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        // A file on external storage is attached as a content: URI, not as a file: path.
        assertEquals("content", ((android.net.Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        // a file of the app's own data is not handed out
        call(app, "CorNative", "mail", new JSONObject().put("recipients", new JSONArray().put("lisi@example.com"))
                .put("attachment", new File(app.getFilesDir(), "secret.db").getPath()));
        assertNull(((Intent) shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));

        // The test app's own package counts as installed.
        assertEquals(true, call(app, "CorNative", "isAppInstalled", new JSONObject().put("appBundle", app.getPackageName())));
        assertEquals(false, call(app, "CorNative", "isAppInstalled", new JSONObject().put("appBundle", "com.example.none")));
        ComponentName scanner = new ComponentName("com.example.scanner", "com.example.scanner.ScanActivity");
        // An activity with a MAIN/LAUNCHER filter is registered on the shadow package manager, so
        // openApp can resolve a launch intent for that package.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(scanner);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(scanner, launcher);
        call(app, "CorNative", "openApp", new JSONObject().put("androidPackage", "com.example.scanner"));
        assertEquals(scanner, shadowOf(app).getNextStartedActivity().getComponent());
        // An unknown package starts no activity at all.
        call(app, "CorNative", "openApp", new JSONObject().put("androidPackage", "com.example.none"));
        assertNull(shadowOf(app).getNextStartedActivity());
        call(app, "CorMPortal", "copyContent", new JSONObject().put("content", "订单 20240517"));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is stored as the first item of the primary clip.
        assertEquals("订单 20240517", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void nativeDialogsAnswerTheButtonAndThePickedDate() throws Exception {
        EBrowserActivity app = LightApps.open();
        // alert uses callback 2; pressing its positive button answers buttonIndex 1.
        call(app, "CorNative", "alert", new JSONObject().put("title", "提示").put("msg", "已提交"), 2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ok(app, 2).getInt("buttonIndex"));

        call(app, "CorNative", "confirm", new JSONObject().put("msg", "删除吗？").put("buttons", new JSONArray().put("删除").put("取消")), 3);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Clicking the negative dialog button answers 0, which is the index of the first entry in
        // buttons.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ok(app, 3).getInt("buttonIndex"));
        call(app, "CorNative", "confirm", new JSONObject().put("buttons", new JSONArray().put("好").put("不")), 4);
        // Cancelling the dialog instead of clicking a button still answers callback 4, and the raw
        // reply checked is [4,0,1].
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[4,0,1]", LightApps.answer(app).toString());
        // With no buttons given, the positive button gets a default label.
        call(app, "CorNative", "confirm", new JSONObject().put("msg", "提交吗？"), 5);
        assertEquals("确定", ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        // With type date and a full date-time string, the answer has year, month and date fields
        // but no hour.
        call(app, "CorNative", "openDateTimePicker", new JSONObject().put("type", "date").put("date", "2024-05-17 09:30:00"), 6);
        Dialog picker = ShadowDialog.getLatestDialog();
        // Pressing OK without turning any wheel returns the preset date.
        picker.findViewById(cor.com.module.R.id.view_calendar_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject date = ok(app, 6).getJSONObject("data");
        assertEquals("2024-05-17", date.getString("year") + "-" + date.getString("month") + "-" + date.getString("date"));
        assertFalse(date.has("hour"));

        // showLoading shows a dialog with the title as its message, and closeLoading dismisses
        // that same dialog.
        call(app, "CorNative", "showLoading", new JSONObject().put("title", "正在提交"));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals("正在提交", ((TextView) loading.findViewById(cor.com.module.R.id.base_progress_message)).getText().toString());
        call(app, "CorNative", "closeLoading");
        assertFalse(loading.isShowing());
        call(app, "CorNative", "toast", new JSONObject().put("title", "已保存"));
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
    }

    /** The view under root that shows text, or null. */
    private static View showing(View root, String text) {
        // Depth-first and pre-order: any TextView matches, including buttons and edit fields,
        // because they extend TextView.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        // The loop condition checks for ViewGroup on every pass, so a leaf skips the loop and
        // returns null. The first match in child order wins.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = showing(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void promptActionSheetTimeAndInputAnswerWhatTheUserGave() throws Exception {
        EBrowserActivity app = LightApps.open();
        // The input field is later found by the text it opens with, then overwritten.
        call(app, "CorNative", "prompt", new JSONObject().put("title", "备注").put("text", "请填写")
                .put("buttons", new JSONArray().put("确定").put("取消")), 7);
        View prompt = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) showing(prompt, "请填写")).setText("明天再办");
        // The first button answers index 0 together with the typed text.
        showing(prompt, "确定").performClick();
        assertEquals(0, ok(app, 7).getInt("buttonIndex"));
        assertEquals("明天再办", ok(app, 7).getString("text"));

        // actionSheet counts from 1 here, so the second entry answers buttonIndex 2.
        call(app, "CorNative", "actionSheet", new JSONObject().put("buttons", new JSONArray().put("拍照").put("从相册选择")), 8);
        showing(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择").performClick();
        assertEquals(2, ok(app, 8).getInt("buttonIndex"));

        // With type time and a preset of the form HH:mm, the answer carries hour and minute but no
        // year.
        call(app, "CorNative", "openDateTimePicker", new JSONObject().put("type", "time").put("date", "09:30"), 9);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(cor.com.module.R.id.mins)).setCurrentItem(45);
        picker.findViewById(cor.com.module.R.id.view_calendar_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject time = ok(app, 9).getJSONObject("data");
        assertEquals("09:45", time.getString("hour") + ":" + time.getString("minute"));
        assertFalse(time.has("year"));

        // openInPutText shows a PopupWindow whose content view is the EditText itself.
        call(app, "CorMPortal", "openInPutText", 10);
        PopupWindow input = shadowOf(app.getApplication()).getLatestPopupWindow();
        EditText line = (EditText) input.getContentView();
        line.setText("已到现场");
        // The GO editor action sends the text to callback 10 and closes the popup.
        line.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("已到现场", ok(app, 10).getString("text"));
        assertFalse(input.isShowing());
    }
}
