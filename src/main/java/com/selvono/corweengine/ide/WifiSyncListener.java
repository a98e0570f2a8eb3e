package com.selvono.corweengine.ide;

import com.selvono.corweengine.ide.command.ReceiveCommand;
import com.selvono.corweengine.ide.entity.SyncEntity;

import java.util.List;

/** What the Wi-Fi sync with the IDE tells its screen; called on the socket's thread. */
public interface WifiSyncListener {
    void onConnected(ReceiveCommand receiveCommand);

    void onRequestSyncReceived(ReceiveCommand receiveCommand, CommandCallback commandCallback);

    void onSyncListReceived(ReceiveCommand receiveCommand, CommandCallback commandCallback);

    void onSyncStart(List<SyncEntity> syncEntityList);

    /** resCode 0: the file came, else its HTTP status (or -1). */
    void onOneFileSyncCompleted(int resCode, SyncEntity syncEntity, int index, int total);

    void onSyncCompleted(int resCode, List<SyncEntity> syncEntityList);

    void onLostConnect(int code, String reason, boolean remote);

    void onConnectError();

    /** Whether the screen still takes the IDE's commands. */
    boolean isEnable();
}
