/*
 * Extends the user lookup with call signaling: registering an order listener, rejecting or
 * cancelling a call model, sending messages, updating a call message by command and id, and a hook
 * for when the activity is destroyed.
 */
package io.agora.openvcall;

import io.agora.openvcall.model.AgoraModel;

public interface IAgoraCall extends AgoraSelecteUser{

	public void setMsgOrderReceived(OnMsgOrderReceived received);

	public void onReject(AgoraModel model, CallBack<String,String> cb);

	public void onCancel(AgoraModel model,final CallBack<String,String> cb);

	public void onActivityDestroy();
	
	public void sendMsg(String to,AgoraModel msg, final CallBack<String,String> cb );

	/**
	 * Unlike sendMsg, takes no recipient, and success delivers an AgoraModel rather than a string.
	 */
	public void sendCallMsg(AgoraModel msg, final CallBack<AgoraModel,String> cb );

	public void uptateCallMsg(String cmd,String msgId);



}
