/*
 * Unlocks the lock screen with a fingerprint. getContent builds the view, then checks for sensor
 * hardware and enrolled fingerprints. If either is missing it falls back to PwdCheckActivity;
 * otherwise it starts a scan at once, and tapping the view starts another. Each scan shows a
 * dialog that cannot be dismissed except by its cancel button, which is tied to that scan's
 * CancellationSignal. After 100 ms the scan registers a callback with the FingerprintManager. On
 * success the callback closes the dialog and calls checkSuccess. On an error it shows the system
 * message and closes the dialog, and a finger that does not match only shows a hint.
 */
package com.selvono.xsimple.login.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;

import com.selvono.xsimple.login.R;

import cor.com.module.views.PromptDialog;

public class FingerprintActivity extends BaseLockActivity {
    @Override
    public Class getMyclass() {
        return FingerprintActivity.class;
    }

    /**
     * Assigned in getContent and used by check, so getContent must run before any scan.
     */
    FingerprintManager manager;


    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public View getContent() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_login_fingerprint, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                check();
            }
        });

        boolean hard = false;
        boolean canUse = false;
        // Any exception here leaves both flags false and sends the user down the fallback path.
        try {
            manager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
            hard = manager.isHardwareDetected();
            canUse = manager.hasEnrolledFingerprints();
        } catch (Exception e) {
            //不处理
        }

        if (!hard || !canUse) {
            // Missing hardware takes precedence over having no enrolled fingerprints when choosing
            // the message.
            if (!hard) {
                showToast(R.string.login_fingerprint_not_support);
            } else {
                showToast(R.string.login_fingerprint_non_notice);
            }
            // Hands off to password checking and closes this screen, but still returns the view to
            // the caller.
            startActivity(new Intent(getContext(), PwdCheckActivity.class));
            finish();
            return view;
        }
        check();
        return view;

    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void check() {
        // Each scan gets its own signal, so cancelling one scan does not affect the next.
        CancellationSignal cancellationSignal = new CancellationSignal();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_login_fingerprint, null);
        final PromptDialog dialog = new PromptDialog.Builder(getContext())
                .setMessage(view)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog1, int which) {
                        cancellationSignal.cancel();
                    }
                })
                .setCanceledOnTouchOutside(false)
                .setCancelable(false)
                .show();
        // The Handler is bound to the calling thread's looper, and authentication starts 100 ms
        // after the dialog appears.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    FingerprintManager.AuthenticationCallback cb = new FingerprintManager.AuthenticationCallback() {

                        @Override
                        public void onAuthenticationError(int errorCode, CharSequence errString) {
                            super.onAuthenticationError(errorCode, errString);
                            showToast(errString.toString());
                            // An error ends the scan, so the user must tap the view to try again.
                            cancellationSignal.cancel();
                            dialog.dismiss();
                        }

                        @Override
                        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                            super.onAuthenticationHelp(helpCode, helpString);
                        }

                        @Override
                        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                            super.onAuthenticationSucceeded(result);
                            dialog.dismiss();
                            cancellationSignal.cancel();
                            checkSuccess();
                        }

                        @Override
                        public void onAuthenticationFailed() {
                            super.onAuthenticationFailed();
                            // The scan and the dialog both stay active, so the user can try
                            // another finger straight away.
                            showToast(R.string.login_fingerprint_faild);
                        }
                    };
                    // No crypto object and no flags are passed; a null handler delivers callbacks
                    // on the main looper.
                    manager.authenticate(null, cancellationSignal, 0, cb, null);
                } catch (Exception e) {
                    // If the scan fails to start, the error is only logged and the dialog stays
                    // open until the user cancels it.
                    e.printStackTrace();
                }
            }
        }, 100);
    }
}
