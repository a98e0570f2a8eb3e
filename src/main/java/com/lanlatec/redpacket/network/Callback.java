package com.lanlatec.redpacket.network;

/**
 * The answer of a RequsetTask, on the main thread: the reply's body, or onFail when the server
 * could not be reached.
 */
public interface Callback {

    void onFail();

    void onSuccess(String data);
}
