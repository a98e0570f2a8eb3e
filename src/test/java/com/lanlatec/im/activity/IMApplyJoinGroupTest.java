/*
 * A Robolectric test across two logged-in users. One user creates a discussion group; the other
 * passes the group's join payload to the QR-code handler, reaches the join screen and applies. The
 * test checks the group name the screen shows and reads the code image the screen writes under the
 * default QR path back to the group id. It then taps apply, waits for the dialog, and waits until
 * the second user's IM engine knows the group. tearDown takes the push channel offline after each
 * test.
 */
package com.lanlatec.im.activity;

import static com.selvono.xsimple.Steps.app;
import static com.selvono.xsimple.Steps.nextScreen;
import static com.selvono.xsimple.Steps.open;
import static com.selvono.xsimple.Steps.until;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import com.lanlatec.im.IMTests;
import com.lanlatec.im.R;
import com.lanlatec.im.engine.IMEngine;
import com.lanlatec.im.utils.FilePathUtils;
import com.selvono.xsimple.qrcode.QRCodeHandleUtil;
import com.solsavan.networkutil.util.QRCodeUtil;
import com.solsavan.Screens;
import com.solsavan.entity.MemEntity;

import java.util.ArrayList;
import org.json.JSONObject;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/** A group's QR code, scanned, offers to join the group, and joining makes the user a member. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "+w360dp-h640dp-xhdpi")
public class IMApplyJoinGroupTest {

    @After
    public void tearDown() {
        // Runs even after a failure, so the next test doesn't start with this test's screens or
        // push connection.
        IMTests.offline();
    }

    @Test
    public void aScannedGroupCodeJoinsTheGroup() throws Exception {
        // The group is created while this user is logged in, and its id comes back through the
        // callback below.
        IMEngine zhaoliu = IMTests.online("zhaoliu");
        List<String> created = new ArrayList<>();
        zhaoliu.createDiscussGroup(new ArrayList<>(Arrays.asList(new MemEntity("20001", "张三"), new MemEntity("20002", "李四"))),
                new IMEngine.IMCallback<String, String>() {
                    public void sendSuccess(String groupId) {
                        created.add(groupId);
                    }

                    public void sendFail(String error) {
                        // Success and failure both end the wait below; on failure the error text
                        // takes the place of the id.
                        created.add(error);
                    }
                });
        until(() -> !created.isEmpty());
        String groupId = created.get(0);

        // the code as a scanning screen (the image viewer's "recognise QR code") hands it on
        final IMEngine sunqi = IMTests.online("sunqi");
        // The JSON is the payload a group code carries, with method joinGroup. The handler starts
        // the join screen from a bare activity, and nextScreen takes the intent it started.
        QRCodeHandleUtil.getInstance().decodeQRCode("{\"method\":\"joinGroup\",\"groupId\":\"" + groupId
                + "\",\"groupName\":\"赵六、张三、李四\",\"groupType\":2}", org.robolectric.Robolectric.setupActivity(android.app.Activity.class));
        IMApplyJoinGroupActivity apply = open(IMApplyJoinGroupActivity.class, nextScreen());
        assertEquals("赵六、张三、李四", ((TextView) apply.findViewById(R.id.im_tv_group_name)).getText().toString());
        // the code the screen draws (the launcher icon over its middle) reads back to the group
        final String code = FilePathUtils.getIntance(app()).getDefaultQrCordPath() + "/" + groupId + ".png";
        // The screen writes the code image named after the group id, so the test polls until that
        // file decodes before it reads the groupId back out of the JSON text.
        until(() -> QRCodeUtil.parseQRcode(code) != null);
        assertEquals(groupId, new JSONObject(QRCodeUtil.parseQRcode(code).getText()).getString("groupId"));
        apply.findViewById(R.id.im_btn_apply_join_group).performClick();
        // Applying shows a dialog; the screenshot is saved only once that dialog is showing.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Screens.save(apply, "im-apply-join-group");
        // The joining user's engine learns of the group some time after the apply, so the test
        // waits for it locally; its name must match the name in the scanned payload.
        until(() -> sunqi.getIMGroup(groupId) != null);
        assertEquals("赵六、张三、李四", sunqi.getIMGroup(groupId).getName());
    }
}
