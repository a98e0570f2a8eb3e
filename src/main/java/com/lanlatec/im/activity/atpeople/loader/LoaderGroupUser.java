/*
 * Asks the IM service, through the engine's controller, for the members of group mTargetId. Each
 * GroupMemberDetail becomes a MemEntity of type 0, except the one whose id is the current user's.
 * The list goes to the single OnLoaded callback. A failed request is reported as an empty list, so
 * the caller sees no members rather than an error.
 */
package com.lanlatec.im.activity.atpeople.loader;

import android.content.Context;

import com.lanlatec.im.engine.IMEngine;
import com.solsavan.controller.callback.ErrorResult;
import com.solsavan.controller.callback.XCallback;
import com.solsavan.entity.GroupMemberDetail;
import com.solsavan.entity.MemEntity;
import com.solsavan.entity.RequestGetMembersParam;

import java.util.ArrayList;
import java.util.List;

/** Loads a group's members (target) from the IM service, the user left out. */
public class LoaderGroupUser {

    public interface OnLoaded {
        void onLoaded(List<MemEntity> members);
    }

    private final Context mContext;
    private final String mTargetId;

    public LoaderGroupUser(Context context, String targetId) {
        mContext = context;
        mTargetId = targetId;
    }

    public void load(final OnLoaded onLoaded) {
        final IMEngine engine = IMEngine.getInstance(mContext);
        engine.getIMController().getGroupMembers(new RequestGetMembersParam(mTargetId), new XCallback<List<GroupMemberDetail>, ErrorResult>() {
            @Override
            public void onSuccess(List<GroupMemberDetail> details) {
                List<MemEntity> members = new ArrayList<>();
                for (GroupMemberDetail detail : details) {
                    // Compared with the engine's current id, so the user can't pick or mention
                    // themselves.
                    if (!detail.getUserId().equals(engine.getMyId())) {
                        members.add(new MemEntity(detail.getUserId(), detail.getUserName(), 0));
                    }
                }
                onLoaded.onLoaded(members);
            }

            @Override
            public void onFail(ErrorResult error) {
                // To the caller, a failure looks the same as a group with no other members.
                onLoaded.onLoaded(new ArrayList<MemEntity>());
            }
        });
    }
}
