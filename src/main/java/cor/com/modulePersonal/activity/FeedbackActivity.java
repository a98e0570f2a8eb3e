/*
 * Collects a feedback message and a phone number and sends them through the system controller.
 * Checking or unchecking any of the four category boxes rebuilds the message text from the checked
 * boxes' labels, which overwrites anything typed. Submit checks that both fields are non-blank
 * before sending. Success shows a prompt whose button closes the screen, while failures show a
 * prompt that only dismisses.
 */
package cor.com.modulePersonal.activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.solsavan.controller.BusinessController;
import com.solsavan.engine.LogicEngine;

import cor.com.module.ui.activity.BaseActivity;
import cor.com.module.views.PromptDialog;
import cor.com.module.views.SimpleTextWatcher;
import cor.com.modulePersonal.R;

/**
 * 意见反馈界面
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

	
    CheckBox mInterface;
    CheckBox mFunction;
    CheckBox mSpeed;
    CheckBox mFlash;
    EditText mCustomerContent;
    EditText mCustomerTel;
    Button bmSubmit;
	
	/**
	 * Attached to the four boxes' labels, so a change to a label's text also rebuilds the message.
	 */
	SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
		@Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			setedit();
        }
    };

	/**
	 * Shared by the four category boxes; any check change rebuilds the message.
	 */
	private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			setedit();
		}
	};
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt_submit) {
			// Checks run in order: a blank message is reported first, then a blank phone number.
			// Both are trimmed before the check.
			if (mCustomerContent.getText().toString().trim().equals("")) {
				submitFail(getString(R.string.center_input_feedback_content));
			} else if (mCustomerTel.getText().toString().trim().equals("")) {
				submitFail(getString(R.string.center_input_feedback_number));
			} else if (!mCustomerTel.getText().toString().trim().equals("")
					&& !mCustomerTel.getText().toString().trim().equals("")) {
				// Reached only when both fields hold non-blank text.
				saveCustomerContent();
			}
		}
    }

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_feedback);
	}

	@Override
	protected void init() {
		mInterface = (CheckBox) findViewById(R.id.cb_interface);
		mInterface.addTextChangedListener(textWatcher);
		mInterface.setOnCheckedChangeListener(checkedListener);


		mFunction = (CheckBox) findViewById(R.id.cb_function);
		mFunction.addTextChangedListener(textWatcher);
		mFunction.setOnCheckedChangeListener(checkedListener);


		mSpeed = (CheckBox) findViewById(R.id.cb_speed);
		mSpeed.addTextChangedListener(textWatcher);
		mSpeed.setOnCheckedChangeListener(checkedListener);


		mFlash = (CheckBox) findViewById(R.id.cb_flash);
		mFlash.addTextChangedListener(textWatcher);
		mFlash.setOnCheckedChangeListener(checkedListener);


		mCustomerContent = (EditText) findViewById(R.id.et_customer_content);
		mCustomerTel = (EditText) findViewById(R.id.et_customer_tel);

		bmSubmit = (Button) findViewById(R.id.bt_submit);
		bmSubmit.setOnClickListener(this);
	}
	
	/**
	 * Joins the labels of the checked boxes, each followed by a comma, in the fixed order
	 * interface, function, speed, flash. For example, with interface and speed checked it gives
	 * "<interface label>,<speed label>,", and with none checked it gives "".
	 */
	private void setedit(){
		String content = "";
		if (mInterface.isChecked()) {
			content += mInterface.getText() + ",";
		}
		if (mFunction.isChecked()) {
			content += mFunction.getText() + ",";
		}
		if (mSpeed.isChecked()) {
			content += mSpeed.getText() + ",";
		}
		if (mFlash.isChecked()) {
			content += mFlash.getText() + ",";
		}
		
		// This replaces the whole message field, including text the user typed.
		mCustomerContent.setText(content);
		// Puts the cursor at the end so further typing follows the labels.
		mCustomerContent.setSelection(mCustomerContent.getText().length());
	}
	
	
    /**
	 * 保存客户意见
	 */
	public void saveCustomerContent() {
		// The phone number goes first and the message second, both untrimmed, exactly as they
		// appear in the fields.
		LogicEngine.getInstance().getSystemController().feedback(mCustomerTel.getText().toString(),
				mCustomerContent.getText().toString(), new BusinessController.BusinessHandler<String>() {
					@Override
					public void onSuccess(String result, Integer i) {
						// Closes the screen once the dialog is acknowledged.
						submitSuccess(getString(R.string.center_submit_successfully));
					}

					@Override
					public void onFail(Integer integer) {
						// The server failure uses the same dismiss-only prompt as the validation
						// messages, so the entered text stays for another try.
						submitFail(getString(R.string.center_submit_failed));

					}
				});
	}

	/** Single-button prompt with no title for the success message; its button closes the screen. */
	private void submitSuccess(String msg) {
		PromptDialog.builder(this).setNoTitle(true).setMessage(msg)
                .setPositiveButton(getString(R.string.center_got_it), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				}).create().show();
	}

	/** Single-button prompt with no title, for validation and failure messages. */
	private void submitFail(String msg) {

		PromptDialog.builder(this).setNoTitle(true).setMessage(msg)
                .setPositiveButton(getString(R.string.center_got_it), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				}).create().show();
	}



}
