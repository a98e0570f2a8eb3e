/*
 * Base for the unlock screens. A static list tracks live lock activities, and each new one
 * finishes the others, so one lock screen replaces another. init goes fullscreen, hides cancel,
 * shows the current user's avatar and name, and inserts the subclass's unlock view. The "more"
 * menu offers the other enabled unlock methods plus changing account. The back key is swallowed
 * while cancel is hidden, and subclasses call checkSuccess after a successful unlock.
 */
package com.selvono.xsimple.login.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvono.xsimple.ImageDisplayUtil;
import com.selvono.xsimple.MenuDialog;
import com.selvono.xsimple.login.R;
import com.selvono.xsimple.login.R2;
import com.solsavan.database.table.Member;
import com.solsavan.engine.LogicEngine;

import cor.com.module.ui.activity.BaseActivity;
import cor.com.module.util.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.List;

import xsimple.moduleExpression.widget.CircleTextImageView;

public abstract class BaseLockActivity extends BaseActivity {
    /**
     * onCreate adds each instance here and onDestroy removes it.
     */
    static List<BaseLockActivity> list = new ArrayList<>();
    @BindView(R2.id.iv_login_header)
    CircleTextImageView ivHeader;
    @BindView(R2.id.tv_login_lock_cancle)
    TextView tvCancel;
    @BindView(R2.id.tv_login_lock_more)
    TextView tvMore;
    @BindView(R2.id.tv_login_lock_name)
    TextView tvName;
    @BindView(R2.id.layout_login_lock_content)
    LinearLayout layoutContent;

    /**
     * The unlock view that init adds to layoutContent at full width.
     */
    public abstract View getContent();

    /**
     * Lets the "more" menu leave out the option for the screen already shown.
     */
    public abstract Class getMyclass();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishes every earlier lock screen before this one is added; they leave the list later,
        // in their own onDestroy.
        synchronized (list) {
            for (BaseActivity activity : list) {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
        list.add(this);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_login_lock);
    }

    @Override
    protected void init() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // With cancel hidden, onKeyDown swallows the back key.
        tvCancel.setVisibility(View.GONE);
        Member member = LogicEngine.getInstance().updateUser();
        ImageDisplayUtil.setUserIcon(ivHeader, member.getId(), member.getUserName());
        tvName.setText(member.getUserName());
        layoutContent.addView(getContent(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @OnClick({R2.id.tv_login_lock_cancle, R2.id.tv_login_lock_more})
    void click(View view) {
        if (view.getId() == R.id.tv_login_lock_cancle) {
            finish();
        } else {
            // Example: on GestureLockActivity with only the fingerprint flag set, the menu is
            // fingerprint, password, change account.
            final ArrayList<String> menus = new ArrayList<>();
            Class myclass = getMyclass();
            if (myclass != FingerprintActivity.class && SharedPrefsHelper.get("if_set_finger_print", false)) {
                menus.add(getString(R.string.login_unlock_finger));
            }
            if (myclass != GestureLockActivity.class && SharedPrefsHelper.get("if_apply_gesture_lock", false)) {
                menus.add(getString(R.string.login_unlock_gesture));
            }
            if (myclass != PwdCheckActivity.class) {
                menus.add(getString(R.string.login_unlock_pwd));
            }
            menus.add(getString(R.string.login_unlock_change_account));
            new MenuDialog.Builder(getContext()).setMenus(menus)
                    .setOnClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Matches by label rather than index, because positions shift with the
                            // options that were added.
                            String s = menus.get(i);
                            if (s.equals(getString(R.string.login_unlock_finger))) {
                                startActivity(new Intent(getContext(), FingerprintActivity.class));
                            } else if (s.equals(getString(R.string.login_unlock_gesture))) {
                                startActivity(new Intent(getContext(), GestureLockActivity.class));
                            } else if (s.equals(getString(R.string.login_unlock_pwd))) {
                                startActivity(new Intent(getContext(), PwdCheckActivity.class));
                            } else if (s.equals(getString(R.string.login_unlock_change_account))) {
                                LoginActivity.startMe(getContext(), true,false);
                            }
                        }
                    }).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while cancel is hidden; every other key goes to the default
        // handling.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && View.GONE == tvCancel.getVisibility()) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        synchronized (list) {
            list.remove(this);
        }
    }

    /**
     * Resets the stored GestureLockCount to 0 before closing the lock screen.
     */
    protected void checkSuccess() {
        SharedPrefsHelper.put("GestureLockCount", 0);
        finish();
    }
}
