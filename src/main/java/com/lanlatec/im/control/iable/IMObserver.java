package com.lanlatec.im.control.iable;

import com.lanlatec.im.db.datatable.IMMessage;
import com.lanlatec.im.engine.protocol.IMCommand;

import java.util.List;

/**
 * Registered with IMEngine.registObserver(code, observer): hears each message that the engine stored
 * from a push, and each command (a push that is no chat message), on the main thread.
 */
public interface IMObserver {

    void onOrderReceived(List<IMCommand> imCommands);

    void onMsgReceived(List<IMMessage> dataList);
}
