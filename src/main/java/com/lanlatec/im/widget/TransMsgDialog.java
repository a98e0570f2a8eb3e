/*
 * Builds a confirm dialog from the targets and items; either may be null and then counts as empty.
 * The constructor fills the targets line with the names joined by "、" and the content line with
 * one digest per item. Cancel dismisses the dialog and reports code -1. Send dismisses it and
 * passes the targets and items to the engine's multipleSendMessage, whose callback result goes to
 * the listener. The listener has to be set before a button is pressed for the result to be heard,
 * and setCollection changes only the title.
 */
package com.lanlatec.im.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cor.router.RouterCallback;
import com.lanlatec.im.R;
import com.lanlatec.im.engine.IMEngine;
import com.solsavan.entity.MemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Confirms sending (forwarding) the items to the targets: it names the targets and the items; send
 * hands them to the engine, and the listener hears the engine's result (code 0 when each was sent,
 * 1 with the message otherwise); cancel answers code -1.
 */
public class TransMsgDialog extends Dialog {

    public interface SendFinishListener {
        void sent(RouterCallback.Result result);
    }

    private final List<MemEntity> mTargets;
    private final ArrayList<IMEngine.SendMsgItem> mItems;
    private boolean mCollection;
    private SendFinishListener mListener;

    public TransMsgDialog(Context context, List<MemEntity> targets, ArrayList<IMEngine.SendMsgItem> items) {
        super(context, R.style.collection_dialog_style);
        // Null lists become empty ones, so the loops below and the send never see null.
        mTargets = targets == null ? new ArrayList<MemEntity>() : targets;
        mItems = items == null ? new ArrayList<IMEngine.SendMsgItem>() : items;
        setContentView(R.layout.im_dialog_trans_msg);
        StringBuilder names = new StringBuilder();
        for (MemEntity target : mTargets) {
            // The separator goes before every name but the first, so targets A and B read "A、B".
            names.append(names.length() == 0 ? "" : "、").append(target.getUserName());
        }
        ((TextView) findViewById(R.id.tv_trans_targets)).setText(names);
        StringBuilder content = new StringBuilder();
        for (IMEngine.SendMsgItem item : mItems) {
            content.append(content.length() == 0 ? "" : "\n").append(digest(context, item));
        }
        ((TextView) findViewById(R.id.tv_trans_content)).setText(content);
        findViewById(R.id.tv_trans_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                finish(new RouterCallback.Result(-1, getContext().getString(android.R.string.cancel), ""));
            }
        });
        findViewById(R.id.tv_trans_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The engine's result is forwarded unchanged through finish, the same path that
                // cancel uses.
                IMEngine.getInstance(getContext()).multipleSendMessage(getContext(), mTargets, mItems, true, new RouterCallback() {
                    @Override
                    public void callback(Result result) {
                        finish(result);
                    }
                });
            }
        });
    }

    /** The items are favourites (their title says so). */
    public void setCollection(boolean collection) {
        mCollection = collection;
        ((TextView) findViewById(R.id.tv_trans_title)).setText(collection ? R.string.im_trans_collection_to : R.string.im_trans_to);
    }

    public void setSendFinishListener(SendFinishListener listener) {
        mListener = listener;
    }

    /**
     * A result that arrives with no listener set is dropped.
     */
    private void finish(RouterCallback.Result result) {
        if (mListener != null) {
            mListener.sent(result);
        }
    }

    /** An item as a line: a text itself, the others by their kind ("[图片]", "[文件] name", ...). */
    private static String digest(Context context, IMEngine.SendMsgItem item) {
        String type = item.getType();
        // Only a file line uses the name: a file item named a.pdf reads as the file label, a space
        // and "a.pdf", while picture, video and voice items show just their label.
        String name = item.getFileInfo() != null ? " " + item.getFileInfo().getName() : "";
        if ("IM_img".equals(type)) {
            return context.getString(R.string.im_digest_img);
        } else if ("IM_file".equals(type)) {
            return context.getString(R.string.im_digest_file) + name;
        } else if ("IM_video".equals(type)) {
            return context.getString(R.string.im_digest_video);
        } else if ("IM_audio".equals(type)) {
            return context.getString(R.string.im_digest_audio);
        } else if ("IM_location".equals(type)) {
            return context.getString(R.string.im_digest_location);
        } else if ("IM_function".equals(type)) {
            return context.getString(R.string.im_digest_function);
        }
        // Other types, text among them, show the item's content unchanged.
        return item.getContent();
    }
}
