package cor.com.moduleWorking;

import android.app.Activity;
import android.os.Bundle;

import cor.com.moduleWorking.controller.WorkspaceLogic;

/**
 * The CRM's pages (htmlPath: the CRM's name, "CRM" → ./crm/index.html): they lie in the light-app
 * engine's own app, where the workspace's startCRM opens them too; this screen hands on to it.
 */
public class CRMWebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String htmlPath = getIntent().getStringExtra("htmlPath");
        WorkspaceLogic.getInstance(this).startCRM(this, "widget", "./" + String.valueOf(htmlPath).toLowerCase() + "/index.html");
        finish();
    }
}
