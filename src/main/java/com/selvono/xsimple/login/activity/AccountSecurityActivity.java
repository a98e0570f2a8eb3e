/*
 * Account security settings screen. init shows or hides the change-password row from the engine's
 * password level, and intFingerPrint shows the fingerprint row only where the hardware exists.
 * Clicks flip the "if_set_finger_print" and "if_apply_gesture_lock" preference flags that the lock
 * screens read. onResume rebuilds both switch backgrounds and re-syncs the gesture views, so a
 * return from GestureLockActivity shows the new state.
 */
package com.selvono.xsimple.login.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvono.access.util.Util;
import com.selvono.xsimple.login.R;
import com.selvono.xsimple.login.R2;
import com.solsavan.engine.LogicEngine;
import com.solsavan.entity.MxmPasswordLevelVo;

import cor.com.module.ui.activity.BaseActivity;
import cor.com.module.util.ColorChangeUtil;
import cor.com.module.util.SharedPrefsHelper;
import cor.com.module.widget.SwitchButton;

public class AccountSecurityActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R2.id.ly_login_account_security_change_password)
    LinearLayout rlChangePwd;
    @BindView(R2.id.ly_login_account_security_finger_seting)
    LinearLayout rlFingerSeeting;
    @BindView(R2.id.switch_login_account_security_finger)
    SwitchButton mFingerPrintSwitch;
    @BindView(R2.id.switch_login_account_security_gestures)
    SwitchButton mGesturesSwitch;
    @BindView(R2.id.ly_login_account_security_set_gestures)
    RelativeLayout rlSetGestures;
    private FingerprintManager fingerprintManager;
    /**
     * Stays false unless the API level is 23 or higher and fingerprint hardware is detected.
     */
    private boolean fingerprintSupport;
    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_login_account_security);
    }

    @Override
    protected void init() {
        MxmPasswordLevelVo passwordLevel = LogicEngine.getInstance().getPasswordLevel();
        // A null password level is treated like isOpenPwd being false, so the row is shown.
        if(passwordLevel!=null){
            if(passwordLevel.isOpenPwd()){
                rlChangePwd.setVisibility(View.GONE);
            }else{
                rlChangePwd.setVisibility(View.VISIBLE);
            }
        }else {
            rlChangePwd.setVisibility(View.VISIBLE);
        }

        this.intFingerPrint();

    }

    public void intFingerPrint() {
        this.rlFingerSeeting.setVisibility(View.GONE);

        // Any exception here leaves fingerprintSupport false and the fingerprint row hidden.
        try
        {
            if(Build.VERSION.SDK_INT >= 23) {

                fingerprintManager = (FingerprintManager)this.getSystemService(Context.FINGERPRINT_SERVICE);

                if (fingerprintManager.isHardwareDetected()) {
                    fingerprintSupport = true;

                }
            }
        } catch (Exception e) {
        }


        if (fingerprintSupport) {

            this.rlFingerSeeting.setVisibility(View.VISIBLE);

            // The switch mirrors the stored flag, which reads false when it was never set.
            mFingerPrintSwitch.setChecked(SharedPrefsHelper.get("if_set_finger_print", false));


        }

    }


    @Override
    @OnClick({R2.id.ly_login_account_security_change_password, R2.id.ly_login_account_security_finger_seting,R2.id.ly_login_account_security_start_gestures,R2.id.ly_login_account_security_set_gestures})
    public void onClick(View v) {
        if (v.getId() == R.id.ly_login_account_security_change_password) {
            startActivity(new Intent(getContext(), ChangePwdActivity.class));
        } else if (v.getId() == R.id.ly_login_account_security_finger_seting) {
            // Turning the flag off needs no check. Turning it on needs API 23 or higher and an
            // enrolled fingerprint, otherwise a toast is shown. The row is visible only when
            // fingerprintManager was assigned.
            if(SharedPrefsHelper.get("if_set_finger_print", false)){
                SharedPrefsHelper.put("if_set_finger_print", false);
                mFingerPrintSwitch.setChecked(false);
            }else if (Build.VERSION.SDK_INT >= 23 && fingerprintManager.hasEnrolledFingerprints()) {
                SharedPrefsHelper.put("if_set_finger_print", true);
                mFingerPrintSwitch.setChecked(true);
            }else{
                showToast(R.string.login_fingerprint_non_notice);
            }
        }else if(v.getId() == R.id.ly_login_account_security_start_gestures){
            // Disabling takes effect at once. Enabling goes through GestureLockActivity's set
            // flow, and onResume re-syncs the switch on return.
            if(SharedPrefsHelper.get("if_apply_gesture_lock",false)){
                SharedPrefsHelper.put("if_apply_gesture_lock", false);
                setGesturesViews();
            }else{
                GestureLockActivity.startForSet(getContext());
            }
        }else if(v.getId() == R.id.ly_login_account_security_set_gestures){
            GestureLockActivity.startForSet(getContext());
        }
    }



    /**
     * Syncs the gesture switch and shows the set-gestures row only while the lock flag is true.
     */
    private void setGesturesViews(){
        mGesturesSwitch.setChecked(SharedPrefsHelper.get("if_apply_gesture_lock",false));
        if(SharedPrefsHelper.get("if_apply_gesture_lock",false)){
            rlSetGestures.setVisibility(View.VISIBLE);
        }else {
            rlSetGestures.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Four backgrounds for the checked and enabled combinations, each with a 99dp corner
        // radius to make a pill shape. Both disabled states are filled grey, enabled and unchecked
        // is white with a 2dp grey stroke, and enabled and checked uses the theme colour.
        StateListDrawable stateListDrawable = new StateListDrawable();

        GradientDrawable notCheckedClosedDrawable = new GradientDrawable();
        notCheckedClosedDrawable.setCornerRadius(Util.dip2px(getContext(),99));
        notCheckedClosedDrawable.setColor(getResources().getColor(R.color.cor_default_line));
        // A negative attribute means that state must be absent, and states are matched in the
        // order they are added.
        stateListDrawable.addState(new int[]{-android.R.attr.state_checked, -android.R.attr.state_enabled}, notCheckedClosedDrawable);

        GradientDrawable checkedClosedDrawable = new GradientDrawable();
        checkedClosedDrawable.setCornerRadius(Util.dip2px(getContext(),99));
        checkedClosedDrawable.setColor(getResources().getColor(R.color.cor_default_line));
        stateListDrawable.addState(new int[]{android.R.attr.state_checked, -android.R.attr.state_enabled}, checkedClosedDrawable);

        GradientDrawable notCheckedOpenDrawable = new GradientDrawable();
        notCheckedOpenDrawable.setCornerRadius(Util.dip2px(getContext(),99));
        notCheckedOpenDrawable.setColor(Color.parseColor("#FFFFFF"));
        notCheckedOpenDrawable.setStroke(Util.dip2px(getContext(),2),getResources().getColor(R.color.cor_default_line));
        stateListDrawable.addState(new int[]{-android.R.attr.state_checked, android.R.attr.state_enabled}, notCheckedOpenDrawable);

        GradientDrawable checkedOpenDrawable = new GradientDrawable();
        checkedOpenDrawable.setCornerRadius(Util.dip2px(getContext(),99));
        // The theme colour is read on every resume, so a colour change shows up on return.
        checkedOpenDrawable.setColor(ColorChangeUtil.getThemeColor());
        stateListDrawable.addState(new int[]{android.R.attr.state_checked, android.R.attr.state_enabled}, checkedOpenDrawable);
        mFingerPrintSwitch.setBackDrawable(stateListDrawable);

        // The gesture switch gets its own mutated copy, so its state changes do not alter the
        // fingerprint switch's drawable.
        mGesturesSwitch.setBackDrawable(stateListDrawable.getConstantState().newDrawable().mutate());

        setGesturesViews();

    }
}
