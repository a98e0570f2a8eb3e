/*
 * Runs the page's file and network bridge calls against a logged-in light app, which setUp opens
 * fresh for each test. Asynchronous calls are awaited with LightApps.await and their callback id,
 * and the reply's entry at index 3 holds the result data. Synchronous calls are checked through
 * the intents they start, or through the payload read back with LightApps.ok. The files used are
 * created on external storage before use.
 */
package com.selvono.corweengine;

import static com.selvono.corweengine.LightApps.call;
import static com.selvono.corweengine.LightApps.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.selvono.corweengine.engine.EBrowserActivity;
import com.selvono.xsimple.Steps;
import com.solsavan.ConfigUtil;
import com.talrodor.mportal.AccessAgentActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The page's files: upload and download with progress, open, choose and install; its requests through the proxy. */
@RunWith(RobolectricTestRunner.class)
public class BridgeFilesTest {
    /**
     * Set in setUp after the login, so every test starts with a freshly opened, logged-in
     * activity.
     */
    private EBrowserActivity app;

    @Before
    public void setUp() throws Exception {
        Steps.login("zhangsan", "123456");
        app = LightApps.open();
    }

    @Test
    public void uploadDownloadAndTheRequestProxy() throws Exception {
        File report = new File(Environment.getExternalStorageDirectory(), "report.txt");
        Files.write(report.toPath(), "第一季度".getBytes(StandardCharsets.UTF_8));
        // Upload posts the file and the extra body fields together; the response gives the fields
        // back under file.data.fields.
        call(app, "CorMPortal", "upload", new JSONObject().put("url", ConfigUtil.getMxmHost() + "api/v4/h5/upload")
                .put("data", new JSONObject().put("file", new JSONObject().put("fPath", report.getPath()).put("fName", "report.txt"))
                        .put("body", new JSONObject().put("kind", "季报"))), 20);
        // await waits for the final reply, and index 3 of that reply holds the result object,
        // whose reqCode must be 0.
        JSONObject uploaded = LightApps.await(app, 20).getJSONObject(3).getJSONObject("data");
        assertEquals(0, uploaded.getInt("reqCode"));
        JSONObject file = uploaded.getJSONObject("file").getJSONObject("data");
        assertEquals("季报", file.getJSONObject("fields").getString("kind"));

        // Downloads the uploaded file under a new name; the bytes at savePath must match the
        // uploaded text.
        call(app, "CorMPortal", "download", new JSONObject().put("url", file.getString("url")).put("filename", "copy.txt"), 21);
        JSONObject downloaded = LightApps.await(app, 21).getJSONObject(3).getJSONObject("data");
        assertEquals(0, downloaded.getInt("reqCode"));
        assertEquals("第一季度", new String(Files.readAllBytes(new File(downloaded.getString("savePath")).toPath()), StandardCharsets.UTF_8));
        // A filename that climbs out of the download folder with ../ gets the raw reply [22,0,1]
        // instead of a saved path.
        call(app, "CorMPortal", "download", new JSONObject().put("url", file.getString("url")).put("filename", "../escape.txt"), 22);
        assertEquals("[22,0,1]", LightApps.answer(app).toString());

        // requestProxy sends a POST with a JSON body, and the server's own response is nested one
        // level deeper, under data.data.
        call(app, "CorMPortal", "requestProxy", new JSONObject().put("url", ConfigUtil.getMxmHost() + "api/v4/address_book/emp_details")
                .put("method", "POST").put("data", new JSONObject().put("empId", "20002")), 23);
        assertEquals("李四", LightApps.await(app, 23).getJSONObject(3).getJSONObject("data").getJSONObject("data").getString("userName"));
    }

    @Test
    public void openChooseAndInstallFiles() throws Exception {
        File dir = Environment.getExternalStorageDirectory();
        File doc = new File(dir, "plan.pdf");
        File apk = new File(dir, "tool.apk");
        doc.createNewFile();
        apk.createNewFile();
        // Type OFFICE opens the file with ACTION_VIEW and takes the MIME type from its .pdf
        // extension.
        call(app, "CorMPortal", "openFile", new JSONObject().put("path", doc.getPath()).put("type", "OFFICE"));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        // Type IMAGE sends even a .pdf to the photo preview screen, whose class name is used as
        // the action.
        call(app, "CorMPortal", "openFile", new JSONObject().put("path", doc.getPath()).put("type", "IMAGE"));
        assertEquals("com.selvono.native_camera.activity.PhotoPreviewActivity", shadowOf(app).getNextStartedActivity().getAction());

        // choiceFile goes through AccessAgentActivity, which starts the system picker for a
        // result.
        call(app, "CorMPortal", "choiceFile", new JSONObject().put("maxNum", 2), 24);
        AccessAgentActivity agent = Robolectric.buildActivity(AccessAgentActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowActivity.IntentForResult picker = shadowOf(agent).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // Three URIs are returned but maxNum is 2, so only the first two paths come back;
        // third.txt is never created.
        ClipData chosen = ClipData.newRawUri("", Uri.fromFile(doc));
        chosen.addItem(new ClipData.Item(Uri.fromFile(apk)));
        chosen.addItem(new ClipData.Item(Uri.fromFile(new File(dir, "third.txt"))));
        Intent result = new Intent();
        result.setClipData(chosen);
        shadowOf(agent).receiveResult(picker.intent, Activity.RESULT_OK, result);
        assertTrue(agent.isFinishing());
        assertEquals(new JSONArray().put(doc.getPath()).put(apk.getPath()).toString(), ok(app, 24).getJSONObject("data").getJSONArray("filePaths").toString());

        // With a local path, installApp starts an intent with the package-archive type and a
        // content: URI.
        call(app, "CorMPortal", "installApp", new JSONObject().put("url", apk.getPath()));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
    }
}
