package io.agora.openvcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanlatec.im.IMTests;
import com.lanlatec.im.R;
import com.lanlatec.im.activity.IMAgoraAddressUserActivity;
import com.lanlatec.im.activity.IMAgoraCallActivity;
import com.lanlatec.im.activity.IMChatActivity;
import com.lanlatec.im.activity.IMAgoraVideoChatActivity;
import com.lanlatec.im.activity.IMAgoraVoiceChatActivity;
import com.lanlatec.im.engine.IMEngine;
import com.selvono.xsimple.Steps;
import com.solsavan.Screens;
import com.solsavan.engine.Backend;
import com.solsavan.entity.MemEntity;
import com.solsavan.engine.LogicEngine;

import cor.com.module.views.TitleBar;

import io.agora.openvcall.model.AgoraModel;
import io.agora.openvcall.ui.NameRecycleView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/**
 * Calls between two users of the seeded company, each logged in in turn on this device as the login
 * screen does: the call message goes through the IM service, the call screens meet in the stand-in
 * engine's channel.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "+w360dp-h640dp-xhdpi")
public class AgoraCallTest {

    /** The screens a test opened: closed after it, so no call stays on for the tests after (isForeground). */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    private <T extends Activity> ActivityController<T> show(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen;
    }

    private void close(ActivityController<? extends Activity> screen) {
        screens.remove(screen);
        screen.pause().stop().destroy();
    }

    @After
    public void tearDown() {
        while (!screens.isEmpty()) {
            close(screens.get(0));
        }
        IMTests.offline();
    }

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Steps.allowPermissions();
    }

    /** 张三 calls 李四 (whose pushes the broker keeps once 李四 was on line) as the chat's call button does. */
    private static Intent call(String type) throws Exception {
        IMTests.online("lisi");
        IMTests.online("zhangsan");
        while (shadowOf(Steps.app()).getNextStartedActivity() != null) {
            // a call left ringing by a test before
        }
        AgoraCallLogic.getAgoraCallSingle().startAgoraChat(Steps.app(), type, "20002", "李四");
        return Steps.nextScreen();
    }

    /** 李四 logs in: the call rings. */
    private IMAgoraCallActivity ring() throws Exception {
        IMTests.online("lisi");
        Intent ring = Steps.nextScreen();
        assertEquals(IMAgoraCallActivity.class.getName(), ring.getComponent().getClassName());
        return show(IMAgoraCallActivity.class, ring).get();
    }

    private static String record(Intent screen) {
        AgoraModel call = screen.getParcelableExtra(AgoraCallLogic.AGORA_MODEL);
        return IMEngine.getInstance(Steps.app()).getDbManager().loadIMMessageByVid(call.getImVid()).getIMCallInfo().getCallMsg();
    }

    private static List<String> names(Activity screen) {
        return ((NameRecycleView) screen.findViewById(R.id.name_recycle)).mNameList;
    }

    private static View button(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void anAnsweredVideoCallShowsEachTheOtherAndTheHangUpPostsItsLength() throws Exception {
        Intent callerScreen = call("IM_Video_Meeting");
        ActivityController<IMAgoraVideoChatActivity> callerRun = show(IMAgoraVideoChatActivity.class, callerScreen);
        IMAgoraVideoChatActivity caller = callerRun.get();
        assertEquals("视频通话", IMEngine.getInstance(Steps.app()).getDbManager()
                .loadIMMessageByVid(((AgoraModel) callerScreen.getParcelableExtra(AgoraCallLogic.AGORA_MODEL)).getImVid()).getContent());

        IMAgoraCallActivity incoming = ring();
        assertEquals("张三", ((TextView) incoming.findViewById(R.id.tv_call_user_name)).getText().toString());
        Screens.save(incoming, "agora-incoming");
        Steps.tap(incoming.findViewById(R.id.bt_call_answer));
        IMAgoraVideoChatActivity callee = show(IMAgoraVideoChatActivity.class, Steps.nextScreen()).get();
        Steps.until(() -> names(callee).contains("张三") && names(caller).contains("李四"));
        assertEquals("[李四, 张三]", names(callee).toString());
        assertEquals("[张三, 李四]", names(caller).toString());
        Screens.save(callee, "agora-video");

        IMTests.online("zhangsan");
        Steps.tap(button(caller.getWindow().getDecorView(), "挂断"));
        assertTrue(caller.isFinishing());
        close(callerRun);
        Steps.until(callee::isFinishing);
        assertTrue(callee.isFinishing());
        assertTrue(record(callerScreen), record(callerScreen).matches("通话时长 00:0\\d"));
    }

    @Test
    public void aDeclinedVoiceCallPostsTheDeclineOnBothSidesAndEndsTheCallersScreen() throws Exception {
        Intent callerScreen = call("IM_Voice_Meeting");
        IMAgoraVoiceChatActivity caller = show(IMAgoraVoiceChatActivity.class, callerScreen).get();

        IMAgoraCallActivity incoming = ring();
        Steps.tap(incoming.findViewById(R.id.bt_call_off));
        assertTrue(incoming.isFinishing());
        assertEquals("已拒绝", record(callerScreen));

        IMTests.online("zhangsan");
        Steps.until(caller::isFinishing);
        assertTrue(caller.isFinishing());
        assertEquals("对方已拒绝", record(callerScreen));
    }

    @Test
    public void aCallNobodyAnswersEndsAfterThirtySecondsAsNoAnswerWithItsRecord() throws Exception {
        Intent callerScreen = call("IM_Voice_Meeting");
        IMAgoraVoiceChatActivity caller = show(IMAgoraVoiceChatActivity.class, callerScreen).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertFalse(caller.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(caller.isFinishing());
        assertEquals("无人接听", ShadowToast.getTextOfLatestToast());
        assertEquals("对方已取消", record(callerScreen));
        IMTests.online("lisi");
    }

    @Test
    public void aUserPickedInTheCallIsCalledToo() throws Exception {
        IMTests.online("wangwu");
        Intent callerScreen = call("IM_Video_Meeting");
        ActivityController<IMAgoraVideoChatActivity> callerRun = show(IMAgoraVideoChatActivity.class, callerScreen);
        Steps.tap(button(callerRun.get().getWindow().getDecorView(), "添加"));
        ShadowActivity.IntentForResult pick = shadowOf(callerRun.get()).getNextStartedActivityForResult();
        assertEquals(10006, pick.requestCode);
        IMAgoraAddressUserActivity picker = show(IMAgoraAddressUserActivity.class, pick.intent).get();
        RecyclerView rows = picker.findViewById(R.id.recycle_add_user);
        Steps.type(picker, R.id.agora_et_search, "王五");
        Steps.until(() -> rows.getChildCount() == 1);
        assertEquals("王五", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_user_name)).getText().toString());
        Steps.tap(rows.getChildAt(0).findViewById(R.id.chat_ischeck_iv));
        Steps.tap(((TitleBar) picker.findViewById(R.id.ly_title_bar)).getRightTextView());
        Intent back = Steps.nextScreen();
        assertEquals("[20003]", back.getStringArrayListExtra("users").toString());
        callerRun.newIntent(back);

        IMTests.online("wangwu");
        Intent ring = Steps.nextScreen();
        AgoraModel invited = ring.getParcelableExtra(AgoraCallLogic.AGORA_MODEL);
        assertEquals("张三", invited.getOtherName());
        assertEquals(((AgoraModel) callerScreen.getParcelableExtra(AgoraCallLogic.AGORA_MODEL)).getAgoraHome(), invited.getAgoraHome());
        IMTests.online("lisi");
    }

    @Test
    public void aLogoutEndsTheRunningCallAsCancelled() throws Exception {
        Intent callerScreen = call("IM_Voice_Meeting");
        IMAgoraVoiceChatActivity caller = show(IMAgoraVoiceChatActivity.class, callerScreen).get();
        LogicEngine.getInstance().getSystemController().logout(false);
        Steps.until(caller::isFinishing);
        assertTrue(caller.isFinishing());
        assertEquals("已取消，点击重拨", record(callerScreen));
        IMTests.online("lisi");
    }

    @Test
    public void thePickerTakesAtMostFiveWithThoseInTheCallAndAnswersAChatWithThePicked() throws Exception {
        IMTests.online("zhangsan");
        Activity chat = show(Activity.class, new Intent()).get();
        AgoraCallLogic.getAgoraCallSingle().startSelectUserActivity(chat, null,
                new ArrayList<>(Arrays.asList("20002", "20004", "20005", "20006")));
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(10004, pick.requestCode);
        IMAgoraAddressUserActivity picker = show(IMAgoraAddressUserActivity.class, pick.intent).get();
        RecyclerView rows = picker.findViewById(R.id.recycle_add_user);
        Steps.type(picker, R.id.agora_et_search, "an");
        Steps.until(() -> rows.getChildCount() == 2);
        Steps.tap(rows.getChildAt(0).findViewById(R.id.chat_ischeck_iv));
        Steps.tap(rows.getChildAt(1).findViewById(R.id.chat_ischeck_iv));
        TextView ok = ((TitleBar) picker.findViewById(R.id.ly_title_bar)).getRightTextView();
        Steps.tap(ok);
        assertEquals("通话成员不能超过5人", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());

        Steps.tap(rows.getChildAt(0).findViewById(R.id.chat_ischeck_iv));
        Steps.tap(ok);
        assertTrue(picker.isFinishing());
        assertEquals(10005, shadowOf(picker).getResultCode());
        assertEquals("[20003]", shadowOf(picker).getResultIntent().getStringArrayListExtra("users").toString());
    }

    /** 李四 or 王五 logs in, and answers the call that rings. */
    private IMAgoraVoiceChatActivity answer(String loginName) throws Exception {
        IMTests.online(loginName);
        Steps.tap(ring().findViewById(R.id.bt_call_answer));
        return show(IMAgoraVoiceChatActivity.class, Steps.nextScreen()).get();
    }

    @Test
    public void aGroupCallGoesOnWhenOneOfThreeHangsUpAndTheOthersNoLongerShowThem() throws Exception {
        IMTests.online("wangwu");
        IMTests.online("lisi");
        IMTests.online("zhangsan");
        final List<Object> created = new ArrayList<>();
        IMEngine.getInstance(Steps.app()).createDiscussGroup(new ArrayList<>(Arrays.asList(new MemEntity("20002", "李四"),
                new MemEntity("20003", "王五"))), new IMEngine.IMCallback<String, String>() {
            public void sendSuccess(String groupId) {
                created.add(groupId);
            }

            public void sendFail(String error) {
                created.add(error);
            }
        });
        Steps.until(() -> !created.isEmpty());
        AgoraCallLogic.getAgoraCallSingle().startAgoraChat(Steps.app(), "IM_Voice_Meeting", (String) created.get(0),
                "张三、李四、王五", new ArrayList<>(Arrays.asList("20002", "20003")));
        IMAgoraVoiceChatActivity caller = show(IMAgoraVoiceChatActivity.class, Steps.nextScreen()).get();

        IMAgoraVoiceChatActivity lisi = answer("lisi");
        IMAgoraVoiceChatActivity wangwu = answer("wangwu");
        ActivityController<? extends Activity> wangwuScreen = screens.get(screens.size() - 1);
        Steps.until(() -> names(caller).size() == 3 && names(lisi).size() == 3 && names(wangwu).size() == 3);
        assertEquals(3, names(caller).size());

        Steps.tap(button(wangwu.getWindow().getDecorView(), "挂断"));
        close(wangwuScreen);
        Steps.until(() -> names(caller).size() == 2 && names(lisi).size() == 2);
        assertEquals(new HashSet<>(Arrays.asList("张三", "李四")), new HashSet<>(names(caller)));
        assertEquals(new HashSet<>(Arrays.asList("张三", "李四")), new HashSet<>(names(lisi)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(caller.isFinishing() || lisi.isFinishing());
    }

    @Test
    public void theChatsVideoCallButtonSendsTheCallMessageAndOpensTheCallScreen() throws Exception {
        IMTests.online("zhangsan");
        IMChatActivity chat = show(IMChatActivity.class, IMChatActivity.getStartIntent(Steps.app(), new MemEntity("20002", "李四", 0))).get();
        Steps.tap(chat.findViewById(R.id.im_chat_more_video_call));
        chat.onRequestPermissionsResult(4112, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent callerScreen = Steps.nextScreen();
        assertEquals("io.agora.openvcall.action.start.videochat", callerScreen.getAction());
        assertEquals("李四", ((AgoraModel) callerScreen.getParcelableExtra(AgoraCallLogic.AGORA_MODEL)).getOtherName());
        assertEquals("IM_Video_Meeting", IMEngine.getInstance(Steps.app()).getDbManager()
                .loadIMMessageByVid(((AgoraModel) callerScreen.getParcelableExtra(AgoraCallLogic.AGORA_MODEL)).getImVid()).getContentType());
        IMTests.online("lisi");
    }
}
