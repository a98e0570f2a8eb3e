package com.selvono.corweengine.engine;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.selvono.corweengine.engine.universalex.CorPluginBase;

import java.io.File;

import cor.com.module.ui.activity.BaseActivity;

/**
 * The host screen of a light app: its web view fills the screen (the app draws its own bar) and opens
 * the app's page; back goes back in the page's history, then closes.
 */
public class EBrowserActivity extends BaseActivity {
    /** The app's folder (absolute, or below the assets); none for a page opened by its URL. */
    public static final String EXTRA_WIDGET_PATH = "widget_path";
    /** The page to open: below the app's folder, or a URL; none for the app's start page. */
    public static final String EXTRA_PAGE = "widget_page";

    private EBrowserView mBrowserView;

    @Override
    protected void initContentView() {
        String path = getIntent().getStringExtra(EXTRA_WIDGET_PATH);
        WidgetData widget = TextUtils.isEmpty(path) ? new WidgetData() : WidgetData.read(new File(path));
        mBrowserView = new EBrowserView(this, widget);
        setContentView(mBrowserView);
    }

    @Override
    protected void init() {
        mBrowserView.loadUrl(mBrowserView.getCurrentWidget().getUrl(getIntent().getStringExtra(EXTRA_PAGE)));
    }

    /** Starts a screen for a plugin, which gets the result. */
    public void startActivityForResult(CorPluginBase plugin, Intent intent, int requestCode) {
        mBrowserView.getPlugins().setResultPlugin(plugin);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mBrowserView.getPlugins().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (mBrowserView.canGoBack()) {
            mBrowserView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /** Opens the keyboard for the field. */
    public void showInput(EditText editText) {
        editText.requestFocus();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /** Closes the keyboard. */
    public void hindInput() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        if (mBrowserView != null) {
            mBrowserView.destroy();
        }
        super.onDestroy();
    }
}
