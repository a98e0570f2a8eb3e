package com.solsavan.entity;

/**
 * Asks for a red packet's details.
 */
public class MxmRedDetailEntity {
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
