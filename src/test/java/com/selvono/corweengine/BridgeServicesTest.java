/*
 * Covers the CorNative and CorMPortal calls that reach other modules: a business-card scan read
 * from a generated QR image, the signature screen, the contact and chat pickers, opening a chat,
 * the share sheet, group creation, and the workspace's badge and refresh broadcasts. Each test
 * opens the light app, calls a plugin with a callback id, drives the screen the app started, and
 * reads the page's answer with ok, answer or await. Tests that need a session log in with
 * Steps.login or bring IM users online with IMTests.online. tearDown takes IM offline after every
 * test.
 */
package com.selvono.corweengine;

import static com.selvono.corweengine.LightApps.call;
import static com.selvono.corweengine.LightApps.ok;
import static com.selvono.module.address.ContactsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.cor.router.RouterCallback;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lanlatec.im.IMTests;
import com.lanlatec.im.activity.IMChatActivity;
import com.lanlatec.im.activity.IMSelectObjectActivity;
import com.lanlatec.im.engine.IMEngine;
import com.selvono.module.address.ContactsTest;
import com.selvono.module.address.activity.AddressBookActivity;
import com.selvono.xsimple.Steps;
import com.selvono.access_native.activity.AccessPictureActivity;
import com.selvono.corweengine.engine.EBrowserActivity;
import com.solsavan.ConfigUtil;
import com.solsavan.Screens;
import com.solsavan.entity.MemEntity;
import com.talrodor.mportal.R;
import com.talrodor.mportal.activity.HandWriteActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cor.com.module.views.TitleBar;

/** The business-card scan, the signature, contacts, chats and share through the router, to-dos and badges. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BridgeServicesTest {

    @Test
    public void businessCardScanReadsTheCardsVCard() throws Exception {
        Steps.login("zhangsan", "123456");
        // Points the scan host at the portal host, so the recognition request goes to the same
        // host the login used.
        ConfigUtil.setScanHost(ConfigUtil.getProtalHost());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        EBrowserActivity app = LightApps.open();
        shadowOf(app.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // bcardType capture starts AccessPictureActivity. Its intent carries, as the path extra,
        // the file the captured picture must be written to.
        call(app, "CorNative", "bcardScan", new JSONObject().put("bcardType", "capture"), 40);
        Intent toCamera = shadowOf(app).getNextStartedActivity();
        AccessPictureActivity camera = Robolectric.buildActivity(AccessPictureActivity.class, toCamera).setup().get();
        ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();

        // The page's answer must equal this text exactly.
        String vcard = "BEGIN:VCARD\nVERSION:3.0\nFN:王五\nTEL:13800000003\nEND:VCARD";
        // Encodes the vCard as a 240×240 QR matrix in UTF-8, so the Chinese name survives the
        // round trip.
        BitMatrix code = new QRCodeWriter().encode(vcard, BarcodeFormat.QR_CODE, 240, 240,
                java.util.Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        // The code is drawn onto a white 600×360 card at x 330–569 and y 60–299. This leaves a
        // white margin of at least 30 px on every side, as a real photo of a card would have.
        Bitmap card = Bitmap.createBitmap(600, 360, Bitmap.Config.ARGB_8888);
        card.eraseColor(Color.WHITE);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                card.setPixel(330 + x, 60 + y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // The image must be at the path before the result is delivered, because the activity reads
        // it once the result arrives.
        try (FileOutputStream out = new FileOutputStream(toCamera.getStringExtra("path"))) {
            card.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        // The answer only comes after a network round trip, so the test waits for the final answer
        // to id 40 before ok reads it.
        LightApps.await(app, 40);
        assertEquals(vcard, ok(app, 40).getString("data"));
    }

    @Test
    public void handwrittenSignatureIsSaved() throws Exception {
        EBrowserActivity app = LightApps.open();
        call(app, "CorMPortal", "openSign", 41);
        HandWriteActivity sign = Robolectric.buildActivity(HandWriteActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Saving an empty pad must leave the screen open.
        sign.findViewById(R.id.tv_save).performClick();
        assertTrue(!sign.isFinishing());
        View pad = sign.findViewById(R.id.view_path);
        // One stroke within 20 ms: down at (20,20), move to (120,80), up at (160,90). This gives
        // the pad something to save.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 120, 80, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 160, 90, 0));
        Screens.save(sign, "hand_write");
        // The second save, now with a stroke, finishes the screen and answers the page.
        sign.findViewById(R.id.tv_save).performClick();
        assertTrue(sign.isFinishing());
        File saved = new File(ok(app, 41).getString("filePath"));
        // The answer's filePath must end in /image/sign_land.jpg and the file must be non-empty.
        assertTrue(saved.getPath().endsWith("/image/sign_land.jpg") && saved.length() > 0);
    }

    @Test
    public void thePickedContactTheChatAndTheShareSheetThroughTheirParts() throws Exception {
        // The IM session is up before the app opens, for the chat that openChat shows later.
        IMTests.online("zhangsan");
        EBrowserActivity app = LightApps.open();
        // isCheckBox false asks for a single-choice contact picker.
        call(app, "CorMPortal", "choiceUser", new JSONObject().put("isCheckBox", false), 50);
        AddressBookActivity picker = Steps.open(AddressBookActivity.class, shadowOf(app).getNextStartedActivity());
        RecyclerView members = picker.findViewById(com.selvono.module.address.R.id.rv_member_list);
        // The member list loads asynchronously, so the test waits until 王五 is laid out before
        // tapping.
        Steps.until(() -> rows(members, com.selvono.module.address.R.id.tv_member_name).contains("王五"));
        ContactsTest.tap(members, com.selvono.module.address.R.id.tv_member_name, "王五");
        picker.findViewById(com.solsavan.R.id.btn_select_bar_confirm).performClick();
        // data is an array of the chosen users; its first entry carries userId 20003 and userName
        // 王五.
        JSONObject user = ok(app, 50).getJSONArray("data").getJSONObject(0);
        assertEquals("20003", user.getString("userId"));
        assertEquals("王五", user.getString("userName"));

        // openChat takes no callback id; chatType "0" with id 20003 opens the one-to-one chat with
        // 王五.
        call(app, "CorMPortal", "openChat", new JSONObject().put("id", "20003").put("name", "王五").put("chatType", "0"));
        IMChatActivity chat = Steps.open(IMChatActivity.class, shadowOf(app).getNextStartedActivity());
        assertEquals("王五", ((TitleBar) chat.findViewById(com.lanlatec.im.R.id.ly_title_bar)).getTitleTextView().getText().toString());
        Screens.save(chat, "light_app_open_chat");

        // Registers an installed package under that package name with the shadow package manager,
        // so a lookup of it succeeds during the share.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        // The share sheet opens as a dialog, which ShadowDialog.getLatestDialog returns.
        call(app, "CorMPortal", "weChatShare", new JSONObject().put("title", "周报").put("url", "http://127.0.0.1/r"), 53);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // Taps the share target labelled 微信 in the sheet's grid. The started intent must carry the
        // title "周报" as its subject.
        ContactsTest.tap((RecyclerView) sheet.findViewById(cor.com.moduleShare.R.id.share_grid_view), cor.com.moduleShare.R.id.share_text, "微信");
        assertEquals("周报", shadowOf(app).getNextStartedActivity().getStringExtra(Intent.EXTRA_SUBJECT));
        // Here the third element of the last answer is read as an object with status true, not as
        // a numeric code.
        assertEquals(true, LightApps.answer(app).getJSONObject(2).getBoolean("status"));
    }

    @After
    public void tearDown() {
        // Runs after every test, including those that never brought IM online.
        IMTests.offline();
    }

    @Test
    public void thePickedChatsComeBackToThePageAndTheGroupItBuildsReachesItsMembers() throws Exception {
        // wangwu is brought online first. lisi then sends a text to 20003, so a chat with 王五
        // exists for the chat picker to list.
        IMTests.online("wangwu");
        IMEngine engine = IMTests.online("lisi");
        List<RouterCallback.Result> sent = new ArrayList<>();
        engine.multipleSendMessage(Steps.app(), Collections.singletonList(new MemEntity("20003", "王五", 0)),
                new ArrayList<>(Collections.singletonList(new IMEngine.SendMsgItem("IM_txt", "收到"))), true, sent::add);
        // The send answers through its callback, so the test waits for at least one result before
        // the app opens.
        Steps.until(() -> !sent.isEmpty());
        EBrowserActivity app = LightApps.open();
        call(app, "CorMPortal", "choiceChats", new JSONObject(), 60);
        IMSelectObjectActivity pick = Robolectric.buildActivity(IMSelectObjectActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView chats = pick.findViewById(com.lanlatec.im.R.id.rv_select_object);
        Steps.until(() -> rows(chats, com.lanlatec.im.R.id.tv_select_object_name).contains("王五"));
        ContactsTest.tap(chats, com.lanlatec.im.R.id.tv_select_object_name, "王五");
        ((TitleBar) pick.findViewById(com.lanlatec.im.R.id.title_bar_select_object)).getRightTextView().performClick();
        JSONObject chat = ok(app, 60).getJSONArray("data").getJSONObject(0);
        assertEquals("20003", chat.getString("id"));
        assertEquals("王五", chat.getString("name"));
        // The chosen chat comes back with id 20003, name 王五 and chatType "0".
        assertEquals("0", chat.getString("chatType"));

        call(app, "CorMPortal", "createGroupChat", new JSONObject().put("users", new JSONArray()
                .put(new JSONObject().put("userId", "20003").put("userName", "王五"))), 61);
        // Group creation answers asynchronously, so the test polls until the last answer is for id
        // 61. An unreadable answer counts as not yet.
        Steps.until(() -> {
            try {
                return LightApps.answer(app).getInt(0) == 61;
            } catch (Exception e) {
                return false;
            }
        });
        final String groupId = ok(app, 61).getJSONObject("data").getString("id");
        // The expected name includes 李四, though only 王五 was passed, so the current user is added
        // to the group as well.
        assertEquals("李四、王五", ok(app, 61).getJSONObject("data").getString("name"));
        // online("wangwu") returns wangwu's engine again. It is used to check that the new group
        // reached a member.
        final IMEngine wangwu = IMTests.online("wangwu");
        // Waits until that member's engine knows a chat under the new group id.
        Steps.until(() -> wangwu.getChat(groupId, 2) != null);
        assertEquals("李四、王五", wangwu.getIMGroup(groupId).getName());
    }

    @Test
    public void todoCountBadgesAndTheWorkspacesBroadcasts() throws Exception {
        Steps.login("zhangsan", "123456");
        EBrowserActivity app = LightApps.open();
        call(app, "CorMPortal", "getBusinessInfo", 42);
        // getBusinessInfo answers over the network, so the test waits for the final answer. Its
        // data, element 3, must be ["1","2"].
        assertEquals("[\"1\",\"2\"]", LightApps.await(app, 42).getJSONObject(3).getJSONArray("data").toString());

        // setFunBadge has no callback id; its only visible effect is the broadcast read next.
        call(app, "CorMPortal", "setFunBadge", new JSONObject().put("funkey", "approve").put("badgeNum", "3"));
        Intent badge = last(app);
        assertEquals("selvono.intent.action.UPDETE_MESSGAE_NUMBER", badge.getAction());
        assertEquals("approve", badge.getStringExtra("funkey"));
        assertEquals("3", badge.getStringExtra("badgeNum"));
        call(app, "CorMPortal", "refresh", new JSONObject().put("type", "todo"));
        assertEquals("selvono.intent.action.REFRESH_WORKSPACE", last(app).getAction());

        // Registers page callback onOrderDone under the name demo.ORDER_DONE.
        call(app, "CorMPortal", "addNotification", new JSONObject().put("name", "demo.ORDER_DONE").put("__callback", "onOrderDone"));
        // Sending that name with extras {"id":7} must reach the registered callback.
        call(app, "CorMPortal", "sendNotification", new JSONObject().put("name", "demo.ORDER_DONE").put("extras", new JSONObject().put("id", 7)));
        // Delivery happens on the main looper, so it is drained before the view's URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The callback is called on the page with the extras object as its only argument.
        assertEquals("javascript:onOrderDone({\"id\":7});", shadowOf(LightApps.view(app)).getLastLoadedUrl());
    }

    /**
     * Returns the most recent broadcast the application sent. It throws IndexOutOfBoundsException
     * if none was sent.
     */
    private static Intent last(Activity app) {
        List<Intent> sent = shadowOf(app.getApplication()).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }
}
