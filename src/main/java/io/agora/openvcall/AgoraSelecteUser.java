/*
 * Loads users for calls: IM users or group members report back as strings through CallBack, single
 * AgoraUser lookups use XCallback, and loaded users can be read as a String-to-AgoraUser map.
 */
package io.agora.openvcall;

import com.solsavan.controller.callback.ErrorResult;
import com.solsavan.controller.callback.XCallback;

import io.agora.openvcall.model.AgoraUser;

import java.util.List;
import java.util.Map;

public interface AgoraSelecteUser {

	public void loadImUser(List<String> users, final CallBack<String,String> cb);

	public void loadImGroupUser(List<String> members,String group, final CallBack<String,String> cb);

	public void getUser(String id, final XCallback<AgoraUser, ErrorResult> callback);

	public Map<String,AgoraUser> getUserMap();
}
