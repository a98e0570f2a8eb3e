/*
 * Shows customer-service contact details and acts on taps. init finds the views and then requests
 * the support phone number and email asynchronously, filling the two text views when the reply
 * arrives. Tapping the call row asks for confirmation and then opens the dialer with the number.
 * Tapping the mail row opens a chooser of mail apps with a preset subject. Each action reads its
 * value back from the text view, so it does nothing until the request has filled that field with a
 * non-empty value.
 */
package cor.com.modulePersonal.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsavan.controller.callback.SelvonoCallback;
import com.solsavan.controller.callback.ErrorResult;
import com.solsavan.engine.LogicEngine;
import com.solsavan.entity.MxmCustomerAttributeResult;

import cor.com.module.ui.activity.BaseActivity;
import cor.com.module.views.PromptDialog;
import cor.com.modulePersonal.R;

public class ServiceSupportActivity extends BaseActivity implements View.OnClickListener {
    LinearLayout mCall;
    LinearLayout mMail;

    TextView mServicePhone;
    TextView mServiceMail;

    @Override
    protected void initContentView() {

        setContentView(R.layout.activity_service_support);
    }

    @Override
    protected void init() {
        initView();
        // The contact fields stay empty until this request completes.
        messageInterface();

    }

    /**
     * 初始化视图
     */
    private void initView() {
        mCall = (LinearLayout) findViewById(R.id.ly_call);
        mCall.setOnClickListener(this);
        mMail = (LinearLayout) findViewById(R.id.ly_mail);
        mMail.setOnClickListener(this);
        mServicePhone = (TextView) findViewById(R.id.tv_service_phone);
        mServiceMail = (TextView) findViewById(R.id.tv_service_mail);

    }

    private void messageInterface() {
        LogicEngine.getInstance().getNoLoginMxmClient(this).getCustomAttribute()
                .enqueue(new SelvonoCallback<MxmCustomerAttributeResult>() {
            @Override
            public void onSuccess(MxmCustomerAttributeResult result) {
                String phone = result.getTelephone();
                String mail = result.getEmail();
                // Null values become empty strings, which the click handler treats as nothing to
                // act on.
                mServicePhone.setText(phone == null ? "" : phone);
                mServiceMail.setText(mail == null ? "" : mail);
            }

            @Override
            public void onFailed(ErrorResult errorResult) {
                // After a failure both fields stay empty, so taps on either row do nothing.
                showToast(errorResult.getMessage());
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ly_call) {
            // Trimmed so that whitespace-only text counts as empty.
            final String phoneNumber = mServicePhone.getText().toString().trim();
            if (TextUtils.isEmpty(phoneNumber)) {
                return;
            }
            new PromptDialog.Builder(this)
                    .setMessage(phoneNumber)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(getString(R.string.center_call), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //用intent启动拨打电话
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                            startActivity(intent);
                        }
                    })
                    .show();
        } else if (id == R.id.ly_mail) {
            final String mailNumber = mServiceMail.getText().toString().trim();
            if (TextUtils.isEmpty(mailNumber)) {
                return;
            }
            // A mailto URI with ACTION_SENDTO limits the handlers to mail apps. The subject comes
            // from a string resource and the body is empty.
            Uri uri = Uri.parse("mailto:" + mailNumber);
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.center_setting_func_title05));
            intent.putExtra(Intent.EXTRA_TEXT, "");
            startActivity(Intent.createChooser(intent, getResources().getString(R.string.center_choose_mail)));
        }
    }
}
