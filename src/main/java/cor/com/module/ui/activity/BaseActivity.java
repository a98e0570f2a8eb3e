package cor.com.module.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import cn.feng.skin.manager.entity.DynamicAttr;
import cn.feng.skin.manager.listener.IDynamicNewView;
import cn.feng.skin.manager.listener.ISkinUpdate;
import cn.feng.skin.manager.loader.SkinInflaterFactory;
import cn.feng.skin.manager.loader.SkinManager;
import cor.com.module.R;
import cor.com.module.util.SharedPrefsHelper;
import cor.com.module.util.StatusBarUtil;
import cor.com.module.views.PromptDialog;

/**
 * The screens' base: onCreate runs initContentView(), then init(); the ButterKnife views are bound as
 * soon as a layout is set (setContentView), so initContentView can use them on its next line.
 * Views that layouts mark skin:enable take the current skin, and again when it changes. The status
 * bar is transparent (the TitleBar draws beneath it), with dark icons while the title text is black.
 */
public abstract class BaseActivity extends AppCompatActivity implements ISkinUpdate, IDynamicNewView {
    /** Sent when the app comes to the foreground or goes to the background; extra "ifForGround". */
    public static final String STR_APP_SHOW_BROADCAST = "cor.com.module.action.APP_SHOW";

    /**
     * Static, so true again in a new process. The launcher sets it false; a screen that opens while
     * it is still true (and the check is on, pref "BaseActivityCheckKill") was restored by the
     * system after the process died, so the app starts over from its launcher.
     */
    public static boolean isKilled = true;

    private static int sStartedCount;
    private SkinInflaterFactory mSkinInflaterFactory;
    private Unbinder mUnbinder;

    protected abstract void initContentView();

    protected abstract void init();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // the factory must be set before AppCompat installs its own and before any view is inflated
        mSkinInflaterFactory = new SkinInflaterFactory();
        getLayoutInflater().setFactory(mSkinInflaterFactory);
        super.onCreate(savedInstanceState);
        if (isKilled && SharedPrefsHelper.get("BaseActivityCheckKill", false)) {
            Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (launch != null) {
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(launch);
            }
            finish();
            return;
        }
        SkinManager.getInstance().attach(this);
        StatusBarUtil.setTranslucentStatus(this);
        setLightStatusBar(SharedPrefsHelper.get("isTitle", true));
        initContentView();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            isNotTranslucentStatus();
        }
        init();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        mUnbinder = ButterKnife.bind(this);
    }

    /** Called when the status bar can't be see-through (before Lollipop): the screen hides its stand-in. */
    public void isNotTranslucentStatus() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (sStartedCount++ == 0) {
            sendAppShowBroadcast(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (sStartedCount > 0 && --sStartedCount == 0) {
            sendAppShowBroadcast(false);
        }
    }

    @Override
    protected void onDestroy() {
        SkinManager.getInstance().detach(this);
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        super.onDestroy();
    }

    /** The app's own broadcasts (and the system's) reach the receiver; on Android 13 and later other apps' don't. */
    protected void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    private void sendAppShowBroadcast(boolean foreground) {
        sendBroadcast(new Intent(STR_APP_SHOW_BROADCAST).setPackage(getPackageName()).putExtra("ifForGround", foreground));
    }

    private void setLightStatusBar(boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public Activity getContext() {
        return this;
    }

    public void showToast(CharSequence msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToast(@StringRes int resId) {
        showToast(getString(resId));
    }

    /**
     * Asks to confirm the log-out; confirm calls the listener, cancel only closes.
     */
    public void showLogOutDialog(String title, String msg, Context context, DialogInterface.OnClickListener confirm) {
        new PromptDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setNegativeButton(R.string.base_cancel, null)
                .setPositiveButton(R.string.base_confirm, confirm)
                .show();
    }

    @Override
    public void onThemeUpdate() {
        mSkinInflaterFactory.applySkin();
    }

    @Override
    public void dynamicAddView(View view, List<DynamicAttr> pDAttrs) {
        mSkinInflaterFactory.dynamicAddSkinEnableView(this, view, pDAttrs);
    }
}
