/*
 * Pages through stored messages with content type "IM_file" whose send-or-receive flag equals the
 * constructor's value, newest first, 20 at a time. Each call reads the next page from the local
 * database on the calling thread and advances mPage. It answers with only the files whose path
 * still exists on disk, so a page may hold fewer than 20 items, or none, while later pages still
 * have some.
 */
package com.lanlatec.im.activity.fragment.myfile.model;

import android.content.Context;

import com.lanlatec.im.db.datatable.IMFileInfo;
import com.lanlatec.im.db.datatable.IMMessage;
import com.lanlatec.im.db.greendao.IMMessageDao;
import com.lanlatec.im.engine.IMEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The files of the user's chats that lie on this device, the latest first: those received
 * (downloaded) or those sent (uploaded).
 */
class MyFileChatModel implements IMyFileModel {

    private static final int PAGE_SIZE = 20;

    private final Context mContext;
    private final int mSendOrReceive;
    private int mPage;

    MyFileChatModel(Context context, int sendOrReceive) {
        mContext = context;
        mSendOrReceive = sendOrReceive;
    }

    @Override
    public void loadIMFile(IMEngine.IMCallback<List<MyFileItem>, String> callback) {
        // The offset is page × 20: the first call reads rows 0–19, the second 20–39.
        List<IMMessage> messages = IMEngine.getInstance(mContext).getDbManager().getDaoSession().getIMMessageDao().queryBuilder()
                .where(IMMessageDao.Properties.ContentType.eq("IM_file"), IMMessageDao.Properties.SendOrReceive.eq(mSendOrReceive))
                .orderDesc(IMMessageDao.Properties.Time).offset(mPage * PAGE_SIZE).limit(PAGE_SIZE).list();
        // Advanced before the filtering, so the next call starts after this page whatever its
        // files turned out to be.
        mPage++;
        List<MyFileItem> items = new ArrayList<>();
        for (IMMessage message : messages) {
            IMFileInfo file = message.getIMFileInfo();
            if (file != null && file.getPath() != null && new File(file.getPath()).exists()) {
                items.add(new MyFileItem(file.getSha(), file.getPath(), file.getName(), file.getSize(), message.getTime()));
            }
        }
        // Answered before loadIMFile returns; no failure is ever reported here.
        callback.sendSuccess(items);
    }

    @Override
    public int getPagerSize() {
        return PAGE_SIZE;
    }
}
