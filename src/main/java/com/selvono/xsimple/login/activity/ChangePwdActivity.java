/*
 * Lets the signed-in user change their password. The three fields are checked in order: old and
 * new must be non-empty, new must differ from old, the confirmation must match, and the new
 * password must pass the current strength policy. Only then is the change sent through the
 * engine's system controller. The policy name in mStrategy starts as "one". It is refreshed from
 * the engine's cached level and again from an app-settings request, and it drives both the hint
 * text and verifyPasswordStrategy. Once the server accepts the change, dismissing the reply dialog
 * saves the new password on the last login account and closes the screen.
 */
package com.selvono.xsimple.login.activity;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selvono.xsimple.login.R;
import com.selvono.xsimple.login.db.Account;
import com.selvono.xsimple.login.db.LoginDbManager;
import com.solsavan.controller.callback.ErrorResult;
import com.solsavan.controller.callback.XCallback;
import com.solsavan.engine.LogicEngine;
import com.solsavan.entity.MxmInitResult;
import com.solsavan.entity.MxmPasswordLevelVo;
import com.solsavan.entity.MxmUpdatePwdEntity;

import cor.com.module.ui.activity.BaseActivity;
import cor.com.module.util.ColorChangeUtil;
import cor.com.module.views.PromptDialog;
import cor.com.module.views.SimpleTextWatcher;
import cor.com.module.views.TitleBar;

import java.util.regex.Pattern;

public class ChangePwdActivity extends BaseActivity {

    //修改密码
    EditText etOld;
    EditText etNew;
    EditText etNewConfirm;
    Button mSubmitBtn;// 提交修改密码
    TextView mTvStrategy;//密码策略
    TitleBar mTitleBar;

    // 密码策略
    private String mStrategy = "one";
    // 密码策略正则表达式
    private static String strategyThird =
            "(?=.*[a-zA-Z]+)(?=.*\\d)(?=.*[`\\.#_\\-\\$@!~%^*\\+\\|\\(\\)'\";:,])[a-zA-Z\\d`\\.#_\\-\\$@!~%^*\\+\\|\\(\\)'\";:,]{8,}";
    /**
     * Matches 8 to 16 letters or digits and rejects strings made only of digits or only of
     * letters, so "abc12345" matches and "12345678" does not.
     */
    private static String strategyTwo = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,16}$";

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_change_pwd);
    }

    @Override
    protected void init() {
        etOld = (EditText) findViewById(R.id.change_pwd_et_old);
        // All three fields share one textWatcher, which strips a just-typed CJK character.
        etOld.addTextChangedListener(textWatcher);
        etNew = (EditText) findViewById(R.id.change_pwd_et_new);
        etNew.addTextChangedListener(textWatcher);
        etNewConfirm = (EditText) findViewById(R.id.change_pwd_et_new_confirm);
        etNewConfirm.addTextChangedListener(textWatcher);
        mSubmitBtn = findViewById(R.id.change_pwd_btn_submit);
        mTvStrategy = findViewById(R.id.change_pwd_tv_strategy);
        mTitleBar = findViewById(R.id.ly_title_bar);
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitUpdatePwd(); // 提交
            }
        });


        // Applies the engine's cached level first so a hint appears at once; the server result
        // below may replace it.
        setTvStrategy(LogicEngine.getInstance().getPasswordLevel());
        //查询密码策略
        LogicEngine.getInstance().getSystemController().appSetting(new XCallback<MxmInitResult, ErrorResult>() {
            @Override
            public void onSuccess(MxmInitResult mxmInitResult) {
                // A null result or a failed request keeps the policy already applied.
                if(mxmInitResult == null)
                    return;

                MxmPasswordLevelVo p = mxmInitResult.getPasswordLevelVo();
                setTvStrategy(p);
                LogicEngine.getInstance().setMxmInitResult(mxmInitResult);
            }

            @Override
            public void onFail(ErrorResult errorResult) {

            }
        });
    }

    private void setTvStrategy(MxmPasswordLevelVo p){
        // A null p keeps the previous mStrategy and only re-applies its hint. The comparisons
        // ignore case, so "TWO" selects the second hint, and any other name leaves the text
        // unchanged.
        if (p != null) {
            mStrategy = p.getPasswordLevel();
        }
        //1,密码最少六字符
        //2,密码8到16位，必须同时包含字母和数字
        //3,密码最少8位，必须同时包含字母、数字和标点符号
        if ("one".equalsIgnoreCase(mStrategy))
            mTvStrategy.setText(R.string.center_password_strategy_one);
        else if ("two".equalsIgnoreCase(mStrategy))
            mTvStrategy.setText(R.string.center_password_strategy_two);
        else if ("third".equalsIgnoreCase(mStrategy))
            mTvStrategy.setText(R.string.center_password_strategy_third);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the button picks up whatever theme color is current at that
        // moment.
        ColorChangeUtil.changButtonColor(mSubmitBtn,ColorChangeUtil.getThemeColor());
    }

    /**
     * 修改密码
     */
    private void submitUpdatePwd() {
        // The values are trimmed, so a field holding only spaces counts as empty and surrounding
        // spaces are never sent.
        String pwdOld = etOld.getText().toString().trim();
        final String pwdNew = etNew.getText().toString().trim();//新密码
        String pwdNewConfirm = etNewConfirm.getText().toString().trim();//确认新密码

        if ("".equals(pwdOld)) {
            showToast(getResources().getString(R.string.center_change_pwd_old));
            return;
        }
        if ("".equals(pwdNew)) {
            showToast(getResources().getString(R.string.center_change_pwd_new));
            return;
        }
        // The comparison is made after trimming, so " abc" and "abc" count as the same password.
        if (pwdOld.equals(pwdNew)) {
            showToast(getResources().getString(R.string.center_change_new_eq_old));
            return;
        }
        if (!pwdNew.equals(pwdNewConfirm)) {
            showToast(getResources().getString(R.string.center_change_pwd_not_match));
            return;
        }
        // verifyPasswordStrategy shows its own message when it rejects the password.
        if (!verifyPasswordStrategy(pwdNew))//验证新密码规则
            return;

        // Needs a signed-in user, because the login name is read from getUser() without a null
        // check.
        MxmUpdatePwdEntity mEntity = new MxmUpdatePwdEntity(pwdOld, pwdNew, LogicEngine.getInstance().getUser().getLoginName());
        LogicEngine.getInstance().getSystemController().updatePwd(mEntity, new XCallback<String, ErrorResult>() {
            @Override
            public void onSuccess(String result) {
                // The server's reply string becomes the dialog message.
                PromptDialog.builder(getContext()).setMessage(result)
                        .setPositiveButton(getString(R.string.business_got_it), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                // Only the last saved login account is updated, and only if one
                                // exists, so the stored credentials match the new password.
                                LoginDbManager mgr = LoginDbManager.get(getContext().getApplicationContext());
                                Account account = mgr.getLastLoginAccount();
                                if (account != null){
                                    account.setPwd(pwdNew);
                                    mgr.addOrUpdate(account);
                                }

                                // The screen closes only after the user taps the button, not as
                                // soon as the server succeeds.
                                finish();
                            }
                        }).create().show();
            }

            @Override
            public void onFail(ErrorResult errorResult) {
                showToast(errorResult.getMessage());
            }
        });
    }

    /**
     * 验证密码策略
     */
    private boolean verifyPasswordStrategy(String pwdNew) {
        //1,密码最少六字符
        //2,密码8到16位，必须同时包含字母和数字（满足策略3也可）
        //3,密码最少8位，必须同时包含字母、数字和标点符号
        if ("one".equalsIgnoreCase(mStrategy)) {
            // Policy one checks length alone, so "abc12" (5 characters) is rejected and "aaaaaa"
            // passes.
            if (pwdNew.length() < 6) {
                showToast(R.string.center_password_strategy_one);
                return false;
            }
        } else if ("two".equalsIgnoreCase(mStrategy)) {
            // Policy two also accepts any match of strategyThird: at least 8 characters drawn from
            // letters, digits and the listed punctuation, with at least one of each. So
            // "abc123#xyz9999999" (17 characters) passes even though it is over strategyTwo's
            // 16-character limit.
            if (Pattern.matches(strategyThird, pwdNew))
                return true;
            else if (!Pattern.matches(strategyTwo, pwdNew)) {
                showToast(R.string.center_password_strategy_two);
                return false;
            }
        } else if ("third".equalsIgnoreCase(mStrategy)) {
            if (!Pattern.matches(strategyThird, pwdNew)) {
                showToast(R.string.center_password_strategy_third);
                return false;
            }
        }
        // Reached when the policy check passes or when mStrategy names none of the three policies.
        return true;
    }


    @Override
    public void showToast(CharSequence hint) {
        // Replaces the base class's toast with an untitled dialog that has a single dismiss
        // button.
        PromptDialog.builder(this).setNoTitle(true).setMessage(hint).setPositiveButton(getString(R.string.business_got_it), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }


    TextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // Only the last character is inspected, so each edit removes a newly typed character
            // in the range U+4E00 to U+9FA5; for example "ab中" becomes "ab".
            if (s.length() > 1) {
                CharSequence content = s.subSequence(s.length() - 1, s.length());
                if (content.toString().matches("^[\u4E00-\u9FA5]")) {
                    s.delete(s.length() - 1, s.length());
                }
            } else {
                // Covers lengths 0 and 1; an empty string does not match, so delete is never
                // called with a negative start.
                if (s.toString().matches("^[\u4E00-\u9FA5]")) {
                    s.delete(s.length() - 1, s.length());
                }
            }
        }
    };

}
