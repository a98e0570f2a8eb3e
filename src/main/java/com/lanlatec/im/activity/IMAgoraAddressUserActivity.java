/*
 * Shows a participant picker for an Agora call, filled from an IMAgoraCall that loads either all
 * IM users or one group's members. On load success it copies the non-null users from the call's
 * user map to the list and caches them. Typing queries the contact controller's cloud list by
 * login or real name, and clearing the text restores the cached list. Failures from either source
 * become a short toast.
 */
package com.lanlatec.im.activity;

import android.text.TextUtils;
import android.widget.Toast;

import com.solsavan.controller.callback.ErrorResult;
import com.solsavan.controller.callback.XCallback;
import com.solsavan.database.table.Member;
import com.solsavan.engine.LogicEngine;
import com.solsavan.entity.MxmLoadCloudMemberResult;
import com.solsavan.entity.MxmLoadMemberEntity;
import com.lanlatec.im.R;
import com.lanlatec.im.control.IMAgoraCall;

import io.agora.openvcall.CallBack;
import io.agora.openvcall.activity.AgoraAddressUserActivity;
import io.agora.openvcall.model.AgoraUser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IMAgoraAddressUserActivity extends AgoraAddressUserActivity {
    /**
     * Cache of the last full user list; searchFilter falls back to it when the query is emptied,
     * so it must hold the loaded users and not search results.
     */
    private ArrayList<AgoraUser> allUserList = new ArrayList<AgoraUser>();

    @Override
    protected void setIAgoraCall() {
        // The second argument is a type code passed to IMAgoraCall; this screen uses 0 while the
        // call screens use 3000 to 3002.
        mIAgoraCall = new IMAgoraCall(this, 0);
    }

    @Override
    protected void loadUser(final String groupId) {
        // An empty or null groupId loads every IM user; otherwise only that group's members are
        // loaded. Both paths report through MyCallBack, which rebuilds the list from the call's
        // user map.
        if (TextUtils.isEmpty(groupId)) {
            mIAgoraCall.loadImUser(mJoinList, new MyCallBack());
        } else {
            mIAgoraCall.loadImGroupUser(mJoinList, groupId, new MyCallBack());
        }
    }

    /**
     * Reads the user map filled by the preceding load, not a result passed in. If the map is null
     * or empty nothing is shown and the cache keeps its previous contents.
     */
    private void setAdressBook() {
        Map<String, AgoraUser> userMap = mIAgoraCall.getUserMap();
        if (userMap != null && !userMap.isEmpty()) {
            List<AgoraUser> list = new ArrayList<AgoraUser>();
            Iterator<Map.Entry<String, AgoraUser>> iterator = userMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, AgoraUser> entry = iterator.next();
                AgoraUser agoraUser = entry.getValue();
                if (agoraUser == null) {
                    continue;
                }
                list.add(agoraUser);
            }
            // The view is set before the cache is refreshed; the cache copies the same list, so
            // later edits to one do not reach the other.
            setAdressBook(list);
            allUserList.clear();
            allUserList.addAll(list);
        }
    }

    @Override
    protected void searchFilter(String cs) {
        // An empty query shows the cached list with no network call; any other text replaces the
        // view with server matches.
        if (TextUtils.isEmpty(cs)) {
            setAdressBook(allUserList);
        } else {
            loadUserFromServer(cs, new XCallback<List<AgoraUser>, ErrorResult>() {
                @Override
                public void onSuccess(List<AgoraUser> users) {
                    setAdressBook(users);
                }

                @Override
                public void onFail(ErrorResult errorResult) {
                    Toast.makeText(getContext(), errorResult.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void loadUserFromServer(String loginNameOrRealName, final XCallback<List<AgoraUser>, ErrorResult> callback) {
        MxmLoadMemberEntity mMxmLoadMemberEntity = new MxmLoadMemberEntity();
        mMxmLoadMemberEntity.setLoginNameOrRealName(loginNameOrRealName);
        // Only the first page of up to 200 matches is requested, so a query matching 250 members
        // shows 200 of them.
        mMxmLoadMemberEntity.setPage(1);
        mMxmLoadMemberEntity.setLimit(200);
        LogicEngine.getInstance().getContactController().getCloudList(mMxmLoadMemberEntity, new XCallback<MxmLoadCloudMemberResult, ErrorResult>() {
            @Override
            public void onSuccess(MxmLoadCloudMemberResult result) {
                List<Member> members = result.getList();
                // A missing list is reported as a failure with error code 1 rather than as an
                // empty result, so the user sees a toast instead of a blank list.
                if (members == null) {
                    callback.onFail(ErrorResult.error(1));
                    return;
                }
                List<AgoraUser> users = new ArrayList<AgoraUser>();
                for (Member member : members) {
                    if (member != null) {
                        // Each member becomes an AgoraUser from its id and user name, and null
                        // members are dropped.
                        users.add(new AgoraUser(member.getId(), member.getUserName()));
                    }
                }

                callback.onSuccess(users);
            }

            @Override
            public void onFail(ErrorResult errorResult) {
                callback.onFail(errorResult);
            }
        });
    }

    /**
     * Load callback for loadUser; the success string is ignored because the users are read from
     * the call's map.
     */
    class MyCallBack implements CallBack<String, String> {
        @Override
        public void successCallBack(String str) {
            setAdressBook();
        }

        @Override
        public void failCallBack(String str) {
            Toast.makeText(IMAgoraAddressUserActivity.this, getString(R.string.im_get_users_failed), Toast.LENGTH_SHORT).show();
        }
    }

}
