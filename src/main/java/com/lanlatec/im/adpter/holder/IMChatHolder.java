/*
 * View holder for message rows. It caches views by id and carries the context and the chat logic
 * that the item classes read from it.
 */
package com.lanlatec.im.adpter.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import com.lanlatec.im.control.iable.IIMChatLogic;

/** One row of a chat's message list: its views by id (looked up once) and the chat's logic. */
public class IMChatHolder extends RecyclerView.ViewHolder {

    public Context mContext;
    private final IIMChatLogic mIIMChatLogic;
    private final SparseArray<View> mViews = new SparseArray<>();

    public IMChatHolder(Context context, View itemView, IIMChatLogic logic) {
        super(itemView);
        mContext = context;
        mIIMChatLogic = logic;
    }

    /**
     * Each id is looked up once per holder; the cache stays valid across recycling because
     * itemView never changes.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            mViews.put(id, view);
        }
        return (T) view;
    }

    public IIMChatLogic getIIMChatLogic() {
        return mIIMChatLogic;
    }

    public View getConvertView() {
        return itemView;
    }
}
