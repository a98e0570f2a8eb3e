package com.lanlatec.im.activity.base;

import cor.com.module.ui.activity.BaseActivity;

/**
 * The IM screens' base: the module's BaseActivity (initContentView, the ButterKnife views, init,
 * getContext, showToast).
 */
public abstract class IMBaseActivity extends BaseActivity {
}
