package com.lanlatec.im.adpter.item.chat;

import com.lanlatec.im.adpter.holder.IMChatHolder;
import com.lanlatec.im.db.datatable.IMMessage;

/** A row whose message carries a file: a tap opens it (downloaded first when it is not here). */
public abstract class ItemFileParent extends ItemContent {

    public ItemFileParent(IMChatHolder mHolder, int mPosstion, IMMessage mData) {
        super(mHolder, mPosstion, mData);
    }

    protected abstract void openFile();

    @Override
    public void onClickContentView() {
        openFile();
    }
}
