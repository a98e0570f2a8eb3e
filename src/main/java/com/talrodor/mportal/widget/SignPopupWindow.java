/*
 * A popup that fills the width and holds one single-line white text field whose keyboard offers a
 * Go action. The field is handed out through getInputEditText, so reading the text and handling Go
 * are left to the caller.
 */
package com.talrodor.mportal.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;

/**
 * 底部输入框：一行文字，键盘上的"前往"交给页面
 */
public class SignPopupWindow extends PopupWindow {
    private final EditText mInputEditText;

    public SignPopupWindow(Activity activity) {
        super(activity);
        mInputEditText = new EditText(activity);
        mInputEditText.setSingleLine(true);
        mInputEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        mInputEditText.setImeOptions(EditorInfo.IME_ACTION_GO);
        mInputEditText.setBackgroundColor(Color.WHITE);
        setContentView(mInputEditText);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Focusable, so the popup's window takes input focus and the soft keyboard can type into
        // the field.
        setFocusable(true);
        setOutsideTouchable(true);
        // Resize mode, so the window shrinks for the keyboard instead of being covered by it.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public EditText getInputEditText() {
        return mInputEditText;
    }
}
