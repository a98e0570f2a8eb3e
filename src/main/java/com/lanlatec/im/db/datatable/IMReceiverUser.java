package com.lanlatec.im.db.datatable;

/**
 * A receiver of an exclusive red packet, as IMRedPacketInfo.receiverIdsString lists them (JSON).
 */
public class IMReceiverUser {
    private String id;
    private String name;

    public IMReceiverUser(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
