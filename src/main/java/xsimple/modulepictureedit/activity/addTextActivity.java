/*
 * Lets the user type a text and colour it from the gradient bar, then hands both back to the
 * screen that started it for a result. init fills the field from any extras passed in, with white
 * as the default colour, and the bar's listener keeps mColor and the field's text colour in step.
 * onClick returns the text and colour only for the done button; a tap on cancel just finishes.
 */
package xsimple.modulepictureedit.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import com.solsavan.R;

import cor.com.module.ui.activity.BaseActivity;

import xsimple.modulepictureedit.view.GradientColorPicker;

/**
 * Writes the text for the picture editor, in a colour picked from the bar. In: "addText_text" and
 * "addText_text_color" (to change a text); out: the same extras with result code 111, which the editor
 * waits for.
 */
public class addTextActivity extends BaseActivity implements View.OnClickListener {
    public static final String EXTRA_TEXT = "addText_text";
    public static final String EXTRA_TEXT_COLOR = "addText_text_color";
    private static final int RESULT_TEXT = 111;

    private EditText mEditText;
    private int mColor;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_add_text);
    }

    @Override
    protected void init() {
        mEditText = (EditText) findViewById(R.id.et_add_text);
        // mColor has to be set before the bar is touched, because done returns it even when the
        // user never picks a colour.
        mColor = getIntent().getIntExtra(EXTRA_TEXT_COLOR, Color.WHITE);
        mEditText.setText(getIntent().getStringExtra(EXTRA_TEXT));
        mEditText.setTextColor(mColor);
        findViewById(R.id.tv_add_text_cancel).setOnClickListener(this);
        findViewById(R.id.tv_add_text_done).setOnClickListener(this);
        ((GradientColorPicker) findViewById(R.id.add_text_colorbar)).setOnColorChangeListener(new GradientColorPicker.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int startColor, int endColor) {
                // Only the colour under the finger now is used; the colour where the touch began
                // is ignored.
                mColor = endColor;
                mEditText.setTextColor(mColor);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_add_text_done) {
            Intent data = new Intent();
            data.putExtra(EXTRA_TEXT, mEditText.getText().toString());
            data.putExtra(EXTRA_TEXT_COLOR, mColor);
            // The result is set only for done, so cancel finishes with the platform's default
            // canceled result and no extras.
            setResult(RESULT_TEXT, data);
        }
        finish();
    }
}
