/*
 * Maps IMCallInfo objects to rows of the IM_CALL_INFO SQLite table for greenDAO. Properties lists
 * the seven columns in order, and that order fixes the statement bind index (ordinal plus one) and
 * the cursor position (offset plus ordinal) used by bindValues and readEntity. The key is the
 * autoincrement _id, a Long left null before insert; updateKeyAfterInsert then copies the new row
 * id into the entity. attachEntity gives each attached entity this DAO's session.
 */
package com.lanlatec.im.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lanlatec.im.db.datatable.IMCallInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "IM_CALL_INFO".
*/
public class IMCallInfoDao extends AbstractDao<IMCallInfo, Long> {

    public static final String TABLENAME = "IM_CALL_INFO";

    /**
     * Properties of entity IMCallInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal and true marks the primary key; reordering
         * these means changing createTable, both bindValues methods and both readEntity methods
         * together.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * A primitive int, so the column is NOT NULL and is bound with no null check.
         */
        public final static Property CallType = new Property(1, int.class, "callType", false, "CALL_TYPE");
        public final static Property OptionType = new Property(2, String.class, "optionType", false, "OPTION_TYPE");
        public final static Property Homeid = new Property(3, String.class, "homeid", false, "HOMEID");
        public final static Property Gid = new Property(4, String.class, "gid", false, "GID");
        public final static Property OptionId = new Property(5, String.class, "optionId", false, "OPTION_ID");
        public final static Property CallMsg = new Property(6, String.class, "callMsg", false, "CALL_MSG");
    }

    /**
     * Stays null when the one-argument constructor is used, and attachEntity then passes null to
     * the entity.
     */
    private DaoSession daoSession;

    public IMCallInfoDao(DaoConfig config) {
        super(config);
    }
    
    public IMCallInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With AUTOINCREMENT, SQLite picks the _id when the bound value is NULL and does not reuse
        // ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"IM_CALL_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"CALL_TYPE\" INTEGER NOT NULL," + // 1: callType
                "\"OPTION_TYPE\" TEXT," + // 2: optionType
                "\"HOMEID\" TEXT," + // 3: homeid
                "\"GID\" TEXT," + // 4: gid
                "\"OPTION_ID\" TEXT," + // 5: optionId
                "\"CALL_MSG\" TEXT);");  // 6: callMsg
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS lets the drop run on a database where the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IM_CALL_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, IMCallInfo entity) {
        // The statement is reused, and a null field skips its bind; without clearing, an insert
        // with gid "g1" followed by one with null gid would store "g1" again.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound, so NULL reaches the INTEGER PRIMARY KEY and SQLite assigns the
        // next id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Always bound, even when 0, because callType cannot be null.
        stmt.bindLong(2, entity.getCallType());

        String optionType = entity.getOptionType();
        if (optionType != null) {
            stmt.bindString(3, optionType);
        }

        String homeid = entity.getHomeid();
        if (homeid != null) {
            stmt.bindString(4, homeid);
        }

        String gid = entity.getGid();
        if (gid != null) {
            stmt.bindString(5, gid);
        }

        String optionId = entity.getOptionId();
        if (optionId != null) {
            stmt.bindString(6, optionId);
        }

        String callMsg = entity.getCallMsg();
        if (callMsg != null) {
            stmt.bindString(7, callMsg);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, IMCallInfo entity) {
        // Same bindings for the Android statement type; keep the two methods identical.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCallType());

        String optionType = entity.getOptionType();
        if (optionType != null) {
            stmt.bindString(3, optionType);
        }

        String homeid = entity.getHomeid();
        if (homeid != null) {
            stmt.bindString(4, homeid);
        }

        String gid = entity.getGid();
        if (gid != null) {
            stmt.bindString(5, gid);
        }

        String optionId = entity.getOptionId();
        if (optionId != null) {
            stmt.bindString(6, optionId);
        }

        String callMsg = entity.getCallMsg();
        if (callMsg != null) {
            stmt.bindString(7, callMsg);
        }
    }

    @Override
    protected final void attachEntity(IMCallInfo entity) {
        // The base call runs first, then the entity receives the session that its own DAO calls
        // rely on.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the key sits at offset
        // + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public IMCallInfo readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor order; getInt is used without a null check, which
        // matches the NOT NULL column.
        IMCallInfo entity = new IMCallInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // callType
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // optionType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // homeid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // gid
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // optionId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // callMsg
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, IMCallInfo entity, int offset) {
        // Refills an existing instance in place, the form used when refreshing an entity already
        // in memory.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCallType(cursor.getInt(offset + 1));
        entity.setOptionType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHomeid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOptionId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCallMsg(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(IMCallInfo entity, long rowId) {
        // Stores the SQLite row id in the entity so later update or delete calls find its row, and
        // returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(IMCallInfo entity) {
        // A null entity yields a null key instead of throwing; hasKey below has no such check.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(IMCallInfo entity) {
        // False for an entity that has not been inserted, since id is still null.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // true lets update() rewrite existing rows of this table.
        return true;
    }
    
}
