/*
 * Shows a password field as the lock-screen content of BaseLockActivity and unlocks when the typed
 * text matches the password stored for the last login account. getContent inflates the layout,
 * wires the show-password toggle and the login button to onClick, and applies the starting hidden
 * state. The toggle flips isShowPwd and reapplies the icon and input type. Any other click runs
 * check, which calls checkSuccess on a match or shows a toast otherwise.
 */
package com.selvono.xsimple.login.activity;

import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.selvono.xsimple.login.R;
import com.selvono.xsimple.login.db.LoginDbManager;

import cor.com.module.widget.ClearEditText;

/**
 * 密码检验 的 activity
 *
 */
public class PwdCheckActivity extends BaseLockActivity implements View.OnClickListener {


    ClearEditText edtPwd;
    ImageView ivShowPwd;

    boolean isShowPwd = false;//是否显示密码

    @Override
    public Class getMyclass() {
        return PwdCheckActivity.class;
    }

    @Override
    public View getContent() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_login_pwd_check, null);
        edtPwd = view.findViewById(R.id.edt_login_pwd_check_pwd);
        ivShowPwd = view.findViewById(R.id.iv_login_pwd_check_show_pwd);

        // This must run after both views are found, because it sets the icon and the input type on
        // them.
        resetView();

        view.findViewById(R.id.layout_login_pwd_check_show_pwd).setOnClickListener(this);
        view.findViewById(R.id.btn_login_pwd_check_login).setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Any id other than the toggle layout is treated as the login button, the only other view
        // given this listener.
        if (R.id.layout_login_pwd_check_show_pwd == id) {
            //显隐密码
            isShowPwd = !isShowPwd;
            resetView();
        } else {
            //登录
            check();
        }
    }

    /**
     * 重置 布局
     */
    private void resetView() {
        if (isShowPwd) {
            ivShowPwd.setImageResource(R.drawable.ic_login_pwd_hidden);
            // The visible-password variation shows the characters in plain text, and the password
            // variation masks them.
            edtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            ivShowPwd.setImageResource(R.drawable.ic_login_pwd_display);
            edtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    /**
     * 检测密码
     */
    private void check() {
        String pwd = edtPwd.getText().toString();
        LoginDbManager loginDbManager = LoginDbManager.get(getContext().getApplicationContext());

        // The comparison is exact and case-sensitive, with no trimming, and it needs a stored last
        // login account.
        if (pwd.equals(loginDbManager.getLastLoginAccount().getPwd())) {
            checkSuccess();
        } else {
            showToast(R.string.login_pwd_not_equal);
        }
    }
}
