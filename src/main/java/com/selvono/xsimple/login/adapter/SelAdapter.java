/*
 * Binds each saved Account to a row that shows its account name and a delete button. A tap on
 * delete removes that row from the adapter's data and then tells the DelListener, if one is set,
 * which account was removed.
 */
package com.selvono.xsimple.login.adapter;

import android.view.View;

import com.selvono.xsimple.login.R;
import com.selvono.xsimple.login.db.Account;

import cor.com.module.widget.recycleview.adapter.BaseQuickAdapter;
import cor.com.module.widget.recycleview.adapter.BaseViewHolder;

/**
 * 登录页的账号下拉列表: 每行一个保存的账号, 右侧删除
 */
public class SelAdapter extends BaseQuickAdapter<Account, BaseViewHolder> {
    private DelListener delListener;

    public interface DelListener {
        void delUser(Account account);
    }

    public SelAdapter(int layoutResId) {
        super(layoutResId);
    }

    public void setDelListener(DelListener delListener) {
        this.delListener = delListener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Account item) {
        helper.setText(R.id.tv_login_select_user_name, item.getAccount());
        helper.getView(R.id.iv_login_select_user_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is looked up at tap time because rows shift after earlier removals.
                // The item itself is captured when the row is bound.
                remove(getData().indexOf(item));
                if (delListener != null) {
                    delListener.delUser(item);
                }
            }
        });
    }
}
