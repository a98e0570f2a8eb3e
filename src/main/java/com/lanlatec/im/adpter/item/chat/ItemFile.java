/*
 * Binds a file message: it hides the text view and shows the file bubble with the file's name, its
 * formatted size and whether the file exists on this device. A tap passes the message's file info
 * to the chat logic's openFile. onSetContentView uses the views that onBindView looked up.
 */
package com.lanlatec.im.adpter.item.chat;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanlatec.im.R;
import com.lanlatec.im.adpter.holder.IMChatHolder;
import com.lanlatec.im.db.datatable.IMFileInfo;
import com.lanlatec.im.db.datatable.IMMessage;
import com.lanlatec.im.utils.FilePathUtils;

import java.io.File;

/** A file: its name and size, and whether it is here; a tap opens it. */
public class ItemFile extends ItemFileParent {

    private View mFileItem;
    private TextView mName;
    private TextView mSize;

    public ItemFile(IMChatHolder mHolder, int mPosstion, IMMessage mData) {
        super(mHolder, mPosstion, mData);
    }

    @Override
    protected void openFile() {
        mImChatLogic.openFile(mData.getIMFileInfo());
    }

    @Override
    protected void onBindView() {
        mFileItem = mHolder.getView(R.id.kim_chat_file_item);
        mName = mHolder.getView(R.id.message_chat_file_name);
        mSize = mHolder.getView(R.id.message_chat_file_size);
    }

    @Override
    public void onSetContentView() {
        IMFileInfo file = mData.getIMFileInfo();
        // Without file info the row is left alone: the text stays visible and the file bubble
        // stays hidden by the adapter.
        if (file == null) {
            return;
        }
        mMessageContent.setVisibility(View.GONE);
        mFileItem.setVisibility(View.VISIBLE);
        mName.setText(file.getName());
        // Counts as here only when a path is set and names a regular file; a directory or a
        // deleted file counts as not here.
        boolean here = !TextUtils.isEmpty(file.getPath()) && new File(file.getPath()).isFile();
        // The size and the here-or-not text are joined by two spaces.
        mSize.setText(FilePathUtils.formatFileLen(file.getSize()) + "  "
                + mHolder.mContext.getString(here ? R.string.im_file_here : R.string.im_file_not_here));
    }
}
