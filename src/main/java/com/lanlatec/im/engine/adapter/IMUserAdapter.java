package com.lanlatec.im.engine.adapter;

import com.lanlatec.im.db.datatable.IMUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Copies the business's users (T) into the IM users: the subclass matches and converts one user.
 */
public abstract class IMUserAdapter<T> extends IMBaseAdapter {

    public abstract boolean matching(IMUser imUser, T bizDataObj);

    public abstract IMUser transform(T bizDataObj);

    public abstract T transto(IMUser userInfo);

    /** Stores the IM user of each business user (replacing the one with its id). */
    public void notifyDataSetChanged(List<T> list) throws AdapterException {
        if (mDbManager == null) {
            throw new AdapterException(CODE_NO_DATABASE, "IM数据库未初始化");
        }
        List<IMUser> users = new ArrayList<>();
        for (T bizDataObj : list) {
            IMUser user = transform(bizDataObj);
            if (user != null) {
                users.add(user);
            }
        }
        mDbManager.insertOrReplaceUsers(users);
    }
}
