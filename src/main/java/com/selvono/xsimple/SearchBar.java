/*
 * Builds a white, centred search bar from an inflated layout, with a cover view laid over an
 * editable field. Tapping the cover, or calling setText, hides the cover, focuses the field,
 * toggles the soft keyboard and passes the cover view to the optional click listener. When the
 * field loses focus while empty, the cover returns. restore brings the cover back directly, clears
 * the text and hides the keyboard.
 */
package com.selvono.xsimple;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cor.com.module.widget.ClearEditText;

public class SearchBar extends LinearLayout {
    public SearchBar(Context context) {
        super(context);
        init();
    }

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SearchBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();

    }

    /**
     * Overlay that stays visible while the bar is idle and is hidden once editing starts.
     */
    View corver;
    ClearEditText edtFilger;
    TextView tvSearch;

    private void init() {
        setBackgroundColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        View view = LayoutInflater.from(getContext()).inflate(com.solsavan.R.layout.view_search_bar, this);
        corver = view.findViewById(com.solsavan.R.id.layout_search_bar_corver);
        edtFilger = view.findViewById(com.solsavan.R.id.edt_search_bar_filter);
        tvSearch = view.findViewById(com.solsavan.R.id.tv_seach);
        corver.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // The focusable flags are set before requestFocus because a view that is not
                // focusable refuses focus, and setEdit may have turned focus off.
                corver.setVisibility(GONE);
                edtFilger.setFocusable(true);
                edtFilger.setFocusableInTouchMode(true);
                edtFilger.requestFocus();
                edtFilger.findFocus();
                InputMethodManager imm =
                        (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                // The listener receives the cover view, not the edit field.
                if (null != mOnClickListener) {
                    mOnClickListener.onClick(corver);
                }
            }
        });

        edtFilger.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean b) {
                // The cover comes back only on focus loss with empty text, so any typed text stays
                // visible.
                if (!b) {
                    if (edtFilger.getText().toString().isEmpty()) {
                        corver.setVisibility(VISIBLE);
                    }
                }
            }
        });

        edtFilger.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int keyCode, KeyEvent keyEvent) {
                // Returning false leaves editor actions to the default handling.
                return false;
            }
        });
    }

    public void addTextChangedListener(TextWatcher watcher) {
        edtFilger.addTextChangedListener(watcher);
    }

    public interface OnSearchBarClickListener {

        void onClick(View view);

    }

    OnSearchBarClickListener mOnClickListener;

    public void setOnSearchBarClickListener(OnSearchBarClickListener listener) {
        this.mOnClickListener = listener;

    }


    public String getText() {
        return edtFilger.getText().toString();
    }

    /**
     * Besides replacing the text, this enters typing mode exactly as tapping the cover does,
     * including the listener call.
     */
    public void setText(String text) {
        edtFilger.setText(text);
        corver.setVisibility(GONE);
        edtFilger.setFocusable(true);
        edtFilger.setFocusableInTouchMode(true);
        edtFilger.requestFocus();
        edtFilger.findFocus();
        InputMethodManager imm =
                (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        if (null != mOnClickListener) {
            mOnClickListener.onClick(corver);
        }
    }

    public void setHint(String hint) {
        edtFilger.setHint(hint);
    }

    /**
     * Uses the same string for both the search label and the field hint.
     */
    public void setTxt(String txt) {
        tvSearch.setText(txt);
        edtFilger.setHint(txt);
    }

    /**
     * Hides the keyboard and disables the field. Tapping the cover later turns focusability back
     * on but does not call setEnabled.
     */
    public void setEdit() {
        hindInput();
        edtFilger.setFocusable(false);
        edtFilger.setEnabled(false);
    }

    /**
     * Returns the bar to its idle state: cover shown, text cleared, keyboard hidden.
     */
    public void restore() {
        corver.setVisibility(VISIBLE);
        edtFilger.setText("");
        hindInput();
    }

    public void setSearchBarBackgroundColor(int color) {
        setBackgroundColor(color);
    }
    private void hindInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when the manager reports it active. The call uses this view's
        // window token, so it depends on the bar being attached to a window.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0x02);
        }
    }

}
