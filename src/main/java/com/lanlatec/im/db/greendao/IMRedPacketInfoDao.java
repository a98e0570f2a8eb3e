/*
 * Maps IMRedPacketInfo objects to the IM_RED_PACKET_INFO table through greenDAO's AbstractDao,
 * keyed not by a row id but by the caller-supplied String rpId. All seven columns are TEXT, so
 * amount and count are stored and returned as strings with no numeric conversion. bindValues fills
 * parameters 1 to 7 in column order, and readKey and readEntity read the same columns at offset+0
 * to offset+6. updateKeyAfterInsert just returns the existing rpId, because SQLite's row id is not
 * the key here. Properties, createTable, the bind indices and the cursor offsets share one column
 * order, and these paths rely on it.
 */
package com.lanlatec.im.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lanlatec.im.db.datatable.IMRedPacketInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "IM_RED_PACKET_INFO".
*/
public class IMRedPacketInfoDao extends AbstractDao<IMRedPacketInfo, String> {

    public static final String TABLENAME = "IM_RED_PACKET_INFO";

    /**
     * Properties of entity IMRedPacketInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Because the key is this String, it has to be set before the entity is stored; the table
         * gives it no default or generated value.
         */
        public final static Property RpId = new Property(0, String.class, "rpId", true, "RP_ID");
        /**
         * Amount and count are String properties on TEXT columns, so comparisons or sorting on
         * them in queries are textual: the value 10 sorts before 9.
         */
        public final static Property Amount = new Property(1, String.class, "amount", false, "AMOUNT");
        public final static Property Count = new Property(2, String.class, "count", false, "COUNT");
        public final static Property Status = new Property(3, String.class, "status", false, "STATUS");
        public final static Property Type = new Property(4, String.class, "type", false, "TYPE");
        public final static Property Message = new Property(5, String.class, "message", false, "MESSAGE");
        public final static Property ReceiverIdsString = new Property(6, String.class, "receiverIdsString", false, "RECEIVER_IDS_STRING");
    }

    /**
     * Stays null when only the DaoConfig constructor was used, and attachEntity then passes null
     * to each entity.
     */
    private DaoSession daoSession;

    public IMRedPacketInfoDao(DaoConfig config) {
        super(config);
    }
    
    public IMRedPacketInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // RP_ID is declared NOT NULL, so an insert whose rpId is null fails with a constraint
        // error rather than receiving a key as the _id tables do.
        db.execSQL("CREATE TABLE " + constraint + "\"IM_RED_PACKET_INFO\" (" + //
                "\"RP_ID\" TEXT PRIMARY KEY NOT NULL," + // 0: rpId
                "\"AMOUNT\" TEXT," + // 1: amount
                "\"COUNT\" TEXT," + // 2: count
                "\"STATUS\" TEXT," + // 3: status
                "\"TYPE\" TEXT," + // 4: type
                "\"MESSAGE\" TEXT," + // 5: message
                "\"RECEIVER_IDS_STRING\" TEXT);");  // 6: receiverIdsString
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IM_RED_PACKET_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, IMRedPacketInfo entity) {
        // Clearing first makes any field skipped below NULL in the row; for rpId, that NULL is
        // what the NOT NULL key rejects. Parameter i holds the column of ordinal i−1, so
        // receiverIdsString, at ordinal 6, is parameter 7.
        stmt.clearBindings();

        String rpId = entity.getRpId();
        if (rpId != null) {
            stmt.bindString(1, rpId);
        }

        String amount = entity.getAmount();
        if (amount != null) {
            stmt.bindString(2, amount);
        }

        String count = entity.getCount();
        if (count != null) {
            stmt.bindString(3, count);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(4, status);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }

        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(6, message);
        }

        String receiverIdsString = entity.getReceiverIdsString();
        if (receiverIdsString != null) {
            stmt.bindString(7, receiverIdsString);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, IMRedPacketInfo entity) {
        // Must stay identical to the DatabaseStatement overload above, since the base class may
        // bind through either one.
        stmt.clearBindings();

        String rpId = entity.getRpId();
        if (rpId != null) {
            stmt.bindString(1, rpId);
        }

        String amount = entity.getAmount();
        if (amount != null) {
            stmt.bindString(2, amount);
        }

        String count = entity.getCount();
        if (count != null) {
            stmt.bindString(3, count);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(4, status);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }

        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(6, message);
        }

        String receiverIdsString = entity.getReceiverIdsString();
        if (receiverIdsString != null) {
            stmt.bindString(7, receiverIdsString);
        }
    }

    @Override
    protected final void attachEntity(IMRedPacketInfo entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is read as text from the first column of this entity's range; a NULL there
        // yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public IMRedPacketInfo readEntity(Cursor cursor, int offset) {
        // Every column here is nullable TEXT, so each one is checked with isNull and NULL becomes
        // a null field.
        IMRedPacketInfo entity = new IMRedPacketInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // rpId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // amount
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // count
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // status
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // message
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // receiverIdsString
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, IMRedPacketInfo entity, int offset) {
        // Refills the given entity in place, overwriting all seven fields, including the key, with
        // the cursor's values.
        entity.setRpId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setAmount(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCount(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStatus(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMessage(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setReceiverIdsString(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    @Override
    protected final String updateKeyAfterInsert(IMRedPacketInfo entity, long rowId) {
        // rowId is ignored. With a TEXT primary key SQLite still keeps its own hidden row id,
        // which has nothing to do with rpId, so the key after insert is the rpId the entity
        // already had.
        return entity.getRpId();
    }
    
    @Override
    public String getKey(IMRedPacketInfo entity) {
        if(entity != null) {
            // A null entity yields a null key instead of an exception.
            return entity.getRpId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(IMRedPacketInfo entity) {
        // Requires a non-null entity. A null rpId reports no key, and such an entity cannot be
        // stored because of the NOT NULL key column.
        return entity.getRpId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
