/*
 * The main settings screen. init shows the cache size, the update badge and the version name. The
 * single Butter Knife click handler routes each row's id to its action: opening other screens,
 * calling the login component through the router for account security, clearing the cache after
 * confirmation, checking for updates, or logging out after a confirmation dialog. The
 * cache-clearing and logout actions run only from a dialog's positive button.
 * finishActivitiesByApplication finishes every activity it finds by reading framework-internal
 * fields through reflection.
 */
package cor.com.modulePersonal.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cor.router.CorRouter;
import com.cor.router.RouterCallback;
import com.cor.router.uri.CorUri;
import com.solsavan.engine.LogicEngine;

import cor.com.module.ui.activity.BaseActivity;
import cor.com.module.util.PhoneUtil;
import cor.com.module.views.PromptDialog;
import cor.com.modulePersonal.R;
import cor.com.modulePersonal.R2;
import cor.com.modulePersonal.activity.skin.view.SelectSkinActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import cor.com.modulePersonal.util.DataCleanManager;

public class SettingActivity extends BaseActivity {
    @BindView(R2.id.tv_setting_cache_size) TextView tvCacheSize;
    @BindView(R2.id.tv_setting_soft_version) TextView tvSoftVersion;
    @BindView(R2.id.iv_setting_update_tips) ImageView ivUpdateTips;


    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_setting);
    }

    @Override
    protected void init() {
        setCacheSize();
        // The update badge is made visible only when the engine reports a newer version; otherwise
        // it keeps its layout visibility.
        if (LogicEngine.getInstance().hasNewVersion()) {
            ivUpdateTips.setVisibility(View.VISIBLE);
        }
        getAppVersionCode();

    }

    /**
     * Butter Knife binds this one method to all eight ids; the body then routes on the clicked
     * view's id.
     */
    @OnClick({
            R2.id.tv_setting_account_security,
            R2.id.tv_setting_new_msg_notify,
            R2.id.tv_setting_theme_colors,
            R2.id.tv_setting_language,
            R2.id.ly_setting_clear_cache,
            R2.id.ly_setting_check_update,
            R2.id.tv_setting_share,
            R2.id.btn_setting_log_out
    })
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_setting_account_security) {
            setAccountSecurity();
        } else if (id == R.id.tv_setting_new_msg_notify) {
            startActivity(new Intent(this,SettingNotifyActivity.class));
        } else if (id == R.id.tv_setting_theme_colors) {
            openChangeThemeColors();
        } else if (id == R.id.tv_setting_language) {
            ChangeLanguageActivity.startMe(this);
        } else if (id == R.id.ly_setting_clear_cache) {
            clearCache();
        }else if (id == R.id.ly_setting_check_update) {
            LogicEngine.getInstance().getSystemController().checkUpdate(getContext(), true, null);
        } else if (id == R.id.tv_setting_share) {
            shareAPP();
        } else if (id == R.id.btn_setting_log_out) {
            logOut();
        }
    }

    //设置皮肤
    private void openChangeThemeColors() {
        Intent intent = new Intent(getContext(), SelectSkinActivity.class);
        startActivity(intent);
    }

    private void setCacheSize() {
        try {
            // Any exception while measuring the cache is printed and leaves the previous text in
            // place.
            tvCacheSize.setText(DataCleanManager.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setAccountSecurity() {
        //登录模块与本模块无法直接通信，通过 Router 跳转
        //第一个参数是组件名，第二个参数是要打开的类型，第三个是要打开的地址值
        CorUri corUri = new CorUri("CorComponentLogin", CorUri.Patten.ENUM.activity, "startAccountSecurityActivity");
        CorRouter.getCorRouter().getmClient().invoke(this, corUri, new RouterCallback() {
            @Override
            public void callback(Result result) {
                // Only a non-zero result code, meaning the navigation failed, produces a toast
                // with the router's message.
                if (result.getCode() != 0) {
                    showToast(result.getMsg());
                }
            }
        });
    }

    private void clearCache() {
        new PromptDialog.Builder(SettingActivity.this).setMessage(getString(R.string.center_confirm_clean_cache)).setNegativeButton(android.R.string.cancel, null).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // After clearing, the size is measured again so the label shows the new total.
                DataCleanManager.clearAllCache(getContext());
                setCacheSize();
                showToast(getString(R.string.center_cache_have_been_cleaned_up));
            }
        }).show();
    }

    private void shareAPP() {
        Intent intent = new Intent(getContext(),ShareActivity.class);
        startActivity(intent);
    }

    private void logOut() {
        // Logout runs only from the dialog's positive button.
        showLogOutDialog(getString(R.string.center_exit_prompt_title), getString(R.string.center_sign_out), SettingActivity.this,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogicEngine.getInstance().getSystemController().logout(false);
                    }
                });
    }

    private void finishActivitiesByApplication(Context ctx) {
        List<Activity> mList = new ArrayList<>();
        try {
            // Walks hidden framework fields: Application.mLoadedApk, then its mActivityThread,
            // then that object's mActivities map, then each record's activity field. ctx must be
            // an Application instance, because the first field is read from Application.class.
            Field mLoadedApkF = Application.class.getDeclaredField("mLoadedApk");
            mLoadedApkF.setAccessible(true);
            Object mLoadedApk = mLoadedApkF.get(ctx);
            Field mActivityThreadF = mLoadedApk.getClass().getDeclaredField("mActivityThread");
            mActivityThreadF.setAccessible(true);
            Object mActivityThread = mActivityThreadF.get(mLoadedApk);
            Field mActivitiesF = mActivityThread.getClass().getDeclaredField("mActivities");
            mActivitiesF.setAccessible(true);
            Object mActivities = mActivitiesF.get(mActivityThread);
            if (mActivities instanceof Map<?, ?>) {
                Map<Object, Object> mActiviesMap = (Map<Object, Object>) mActivities;
                // Collects each activity into the list first and finishes them afterwards.
                for (Iterator<Entry<Object, Object>> iterator = mActiviesMap.entrySet().iterator(); iterator.hasNext(); ) {
                    Object object = iterator.next().getValue();
                    Field activityF = object.getClass().getDeclaredField("activity");
                    activityF.setAccessible(true);
                    mList.add((Activity) activityF.get(object));
                }
            }
            for (int i = 0; i < mList.size(); i++) {
                Activity binder = mList.get(i);
                Log.e("hh", "activity >>> " + binder.getClass().getName());
                binder.finish();
            }
        } catch (Exception e) {
            Log.e("hh", "finishActivitiesByApplication >>> " + e.getMessage());
        }
    }

    private void getAppVersionCode() {
        // Prefixes the version name with "V", so "1.2.0" is shown as "V1.2.0".
        String versionName = "V" + PhoneUtil.getAppVersionName(getContext());
      tvSoftVersion.setText(versionName);
    }
}
