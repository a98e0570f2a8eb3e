/*
 * Provides a gesture-pattern lock with two modes chosen by an intent extra. In set mode the user
 * draws the pattern twice, and it is saved in shared preferences only when both drawings match. In
 * check mode each drawn pattern is compared with the saved one, and failures are counted in the
 * "GestureLockCount" preference. Once five failures are reached, the grid is disabled when the
 * screen opens and any further input is ignored. Set mode hides the header, name and "more" views,
 * shows cancel, and clears its error text after one second.
 */
package com.selvono.xsimple.login.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selvono.xsimple.login.R;
import com.selvono.xsimple.login.widget.GestureLockViewGroup;

import cor.com.module.util.SharedPrefsHelper;

public class GestureLockActivity extends BaseLockActivity {
    private static final String EXTRA_IS_SET = "EXTRA_IS_SET";

    @Override
    public Class getMyclass() {
        return GestureLockActivity.class;
    }

    /**
     * The only launcher that sets the extra; every other launch defaults to check mode.
     */
    public static void startForSet(Context context) {
        Intent intent = new Intent(context, GestureLockActivity.class);
        intent.putExtra(EXTRA_IS_SET, true);
        context.startActivity(intent);
    }

    TextView tvHint;
    TextView tvErr;
    GestureLockViewGroup group;
    boolean isSet = false;

    /**
     * Holds the first pattern drawn in set mode; null means the first drawing is still awaited.
     */
    String temp;

    @Override
    public View getContent() {
        isSet = getIntent().getBooleanExtra(EXTRA_IS_SET, false);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_login_gesture_lock, null);
        tvHint = (TextView) view.findViewById(R.id.tv_login_gesture_hint);
        tvErr = (TextView) view.findViewById(R.id.tv_login_gesture_error);
        group = (GestureLockViewGroup) view.findViewById(R.id.gesture_login_gesture);
        if (isSet) {
            tvCancel.setVisibility(View.VISIBLE);
            ivHeader.setVisibility(View.GONE);
            tvName.setVisibility(View.GONE);
            tvMore.setVisibility(View.GONE);
            tvHint.setText(R.string.login_gesture_set_hint1);
            tvHint.setVisibility(View.VISIBLE);
        } else {
            tvHint.setVisibility(View.GONE);

            // The count survives across sessions, so a user who reached five failures earlier
            // finds the grid disabled.
            int count = SharedPrefsHelper.get("GestureLockCount", 0);
            if (count >= 5) {
                showError(getString(R.string.login_gesture_check_fail_limit));
                group.setEnabled(false);
            }
        }


        group.setOnGestureLockViewListener(new GestureLockViewGroup.OnGestureLockViewListener() {
            @Override
            public void result(String real) {
                if (isSet) {
                    // A mismatch on the second drawing resets temp, so the next drawing counts as
                    // a new first entry.
                    if (temp == null) {
                        temp = real;
                        tvHint.setText(R.string.login_gesture_set_hint2);
                    } else {
                        if (real.equals(temp)) {
                            // 保存手势密码
                            SharedPrefsHelper.put("gesture_password_key", real);
                            showToast(R.string.login_gesture_toast_set_success);
                            SharedPrefsHelper.put("if_apply_gesture_lock", true);
                            finish();
                        } else {
                            showError(getString(R.string.login_gesture_set_fail));
                            tvHint.setText(R.string.login_gesture_set_hint1);
                            temp = null;
                        }
                    }
                } else {
                    int count = SharedPrefsHelper.get("GestureLockCount", 0);
                    // Checked again here because the grid is disabled only when the screen opens,
                    // not after the fifth failure.
                    if (count >= 5) {
                        return;
                    }
                    if (real.equals(SharedPrefsHelper.get("gesture_password_key", ""))) {
                        checkSuccess();
                    } else {
                        // For example, a third failure stores 3 and the message shows 2 attempts
                        // left; the fifth shows the limit message instead.
                        count++;
                        SharedPrefsHelper.put("GestureLockCount", count);
                        if (count >= 5) {
                            showError(getString(R.string.login_gesture_check_fail_limit));
                        } else {
                            showError(getString(R.string.login_gesture_check_fail_time) + (5 - count));
                        }
                    }
                }
            }

        });
        return view;
    }

    private void showError(String err) {
        tvErr.setText(err);
        // Only set mode clears the error after 1000 ms; in check mode the message stays on screen.
        if (isSet) {
            tvErr.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tvErr.setText("");
                }
            }, 1000);
        }
    }


}
