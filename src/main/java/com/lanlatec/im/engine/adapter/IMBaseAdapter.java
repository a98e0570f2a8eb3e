package com.lanlatec.im.engine.adapter;

import com.lanlatec.im.db.DbManager;

/**
 * Base of the adapters that copy the business data into the IM database.
 */
public abstract class IMBaseAdapter {

    /** Code of an adapter that has no IM database yet. */
    public static final int CODE_NO_DATABASE = 2;

    protected DbManager mDbManager;

    public void setDbManager(DbManager dbManager) {
        mDbManager = dbManager;
    }

    /** An adapter's failure, with its code. */
    public static class AdapterException extends Exception {
        private final int code;

        public AdapterException(int code, String message) {
            super(message);
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
