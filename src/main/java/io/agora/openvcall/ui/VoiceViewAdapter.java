/*
 * Lists voice-call participants, showing a name and an avatar for each. Entries come in one at a
 * time: a uid is looked up in the caller's map, and the model found is appended as a new row.
 * Removal searches the list for the first row with a matching uid and drops only that row.
 */
package io.agora.openvcall.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvono.xsimple.ImageDisplayUtil;
import com.lanlatec.im.R;

import io.agora.openvcall.model.VoiceModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import xsimple.moduleExpression.widget.CircleTextImageView;

public class VoiceViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater mInflater;
    private Context mContext;
    private List<VoiceModel> mUserList = new ArrayList<>();//集合数据

    public VoiceViewAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout_ attributes on the item's root element are
        // not applied.
        final View view = mInflater.inflate(R.layout.voice_user_item, null, false);
        return new VoiceViewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder == null) return;
        VoiceViewAdapter.ViewHolder mHolder = (VoiceViewAdapter.ViewHolder) holder;
        VoiceModel user = mUserList.get(position);

        if (user != null) {
            mHolder.userName.setText(user.getmUname());

            // The avatar is keyed by the uid converted to a string, with the user name passed
            // alongside it.
            ImageDisplayUtil.setUserIcon(mHolder.userIcon,
                    "" + user.getmUid(),
                    user.getmUname());
        }

    }

    @Override
    public int getItemCount() {
        return mUserList != null ? mUserList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are user uids rather than positions, so an id stays with its user as rows shift.
        return mUserList != null ? mUserList.get(position).getmUid() : position;
    }


    /**
     * Appends the model stored under uid; a null map or a missing key adds nothing. The list is
     * not checked for that uid first.
     */
    public synchronized void notifyDataSetChanged(Map<Integer, VoiceModel> userList, int uid) {
        if (userList == null) return;
        VoiceModel model = userList.get(uid);
        if (model == null) return;
        mUserList.add(model);
        notifyItemInserted(mUserList.size() - 1);
    }

    public synchronized void notifyDataSetChanged(int uid) {
        for (int i = 0; i < mUserList.size(); i++) {
            VoiceModel user = mUserList.get(i);
            int tag = user.getmUid();
            if (uid == tag) {
                mUserList.remove(i);
                // Only the removed row is animated out, and the rows below it move up one
                // position.
                notifyItemRemoved(i);
                return;
            }
        }

    }


    class ViewHolder extends RecyclerView.ViewHolder {
        CircleTextImageView userIcon;
        TextView userName;

        public ViewHolder(View itemView) {
            super(itemView);
            userIcon = (CircleTextImageView) itemView.findViewById(R.id.iv_user_icon);
            userName = (TextView) itemView.findViewById(R.id.tv_user_name);
        }
    }
}
