/*
 * Shows the app version and a description, showing the saved description at once and replacing it
 * with the server's when that arrives.
 */
package cor.com.modulePersonal.activity;

import android.text.TextUtils;
import android.widget.TextView;

import com.solsavan.controller.BusinessController;
import com.solsavan.engine.LogicEngine;
import com.solsavan.entity.AppInfoEntity;

import cor.com.module.ui.activity.BaseActivity;
import cor.com.module.util.PhoneUtil;
import cor.com.module.util.SharedPrefsHelper;
import cor.com.modulePersonal.R;

public class SoftInfoActivity extends BaseActivity {
    TextView mVersion;
    TextView mDescribe;
    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_soft_info);
    }
    @Override
    protected void init() {
        mVersion=(TextView)findViewById(R.id.tv_version);
        mDescribe=(TextView)findViewById(R.id.tv_describe);

        // The version name from PhoneUtil is prefixed with "Version ".
        mVersion.setText("Version " + PhoneUtil.getAppVersionName(getContext()));

        // Falls back to the built-in center_Describe text until a description has been saved under
        // "strValue".
        String des = SharedPrefsHelper.get("strValue",getResources().getString(R.string.center_Describe));
        mDescribe.setText(des);
        LoadSoftInfo();
    }
    private void LoadSoftInfo() {
        // The request is keyed by the engine's appKey.
        LogicEngine.getInstance().getSystemController().loadSoftInfo(LogicEngine.getInstance().getEngineParameter().appKey, new BusinessController.BusinessHandler<AppInfoEntity>() {
            @Override
            public void onSuccess(AppInfoEntity entity, Integer integer) {
                // An empty detail is ignored, so the saved or default text stays; a new one is
                // saved for the next visit and shown.
                if(!TextUtils.isEmpty(entity.getDetail())){
                    SharedPrefsHelper.put("strValue",entity.getDetail());
                    mDescribe.setText(entity.getDetail());
                }

            }
            @Override
            public void onFail(Integer integer) {
            }
        });
    }
}
