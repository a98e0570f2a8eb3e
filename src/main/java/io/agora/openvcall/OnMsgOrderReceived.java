package io.agora.openvcall;

/**
 * Single-method listener for incoming string messages, registered through
 * IAgoraCall.setMsgOrderReceived.
 */
public interface OnMsgOrderReceived {

	public void onOrderReceived(String msg);
}
