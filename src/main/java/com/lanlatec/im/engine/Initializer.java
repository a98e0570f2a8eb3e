package com.lanlatec.im.engine;

import android.content.Context;

import com.lanlatec.im.R;
import com.lanlatec.im.engine.adapter.IMBaseAdapter;
import com.lanlatec.im.engine.adapter.IMUserAdapter;
import com.solsavan.database.XDbManager;
import com.solsavan.database.table.Member;
import com.solsavan.engine.LogicEngine;

/**
 * Sets the IM engine up for the user that LogicEngine has logged in: the user's IM database, the IM
 * users copied from the address book (through the adapter), and the pushes of the MQTT channel.
 */
public class Initializer {

    public static final int CODE_NO_ADAPTER = 1;

    private final Context mContext;
    private final IMUserAdapter<Member> mUserAdapter;

    public Initializer(Context context, IMUserAdapter<Member> userAdapter) throws IMBaseAdapter.AdapterException {
        if (userAdapter == null) {
            throw new IMBaseAdapter.AdapterException(CODE_NO_ADAPTER, "IM用户适配器为空");
        }
        mContext = context.getApplicationContext();
        mUserAdapter = userAdapter;
    }

    public void init(LogicEngine logicEngine, IResultCallback<IMProvider, String> callback) {
        Member user = logicEngine.getUser();
        if (user == null) {
            callback.fail(mContext.getString(R.string.im_engine_not_logged_in));
            return;
        }
        IMEngine engine = IMEngine.getInstance(mContext);
        engine.start(user);
        mUserAdapter.setDbManager(engine.getDbManager());
        try {
            mUserAdapter.notifyDataSetChanged(XDbManager.getInstance(mContext).queryAllMemberList());
        } catch (IMBaseAdapter.AdapterException e) {
            callback.fail(e.getMessage());
            return;
        }
        callback.success(new IMProvider(engine));
    }
}
