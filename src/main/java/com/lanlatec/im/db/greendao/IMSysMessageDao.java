/*
 * Maps IMSysMessage objects to the IM_SYS_MESSAGE table through greenDAO's AbstractDao, keyed by
 * an auto-incremented Long id. Saving runs bindValues, which fills parameters 1 to 6 in column
 * order, and after an insert updateKeyAfterInsert stores SQLite's new row id in the entity.
 * Loading runs readKey and readEntity over the same columns at offset+0 to offset+5. attachEntity
 * passes on the session kept by the two-argument constructor. Properties, createTable, the bind
 * indices and the cursor offsets share one column order, so a column change has to touch all of
 * them.
 */
package com.lanlatec.im.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lanlatec.im.db.datatable.IMSysMessage;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "IM_SYS_MESSAGE".
*/
public class IMSysMessageDao extends AbstractDao<IMSysMessage, Long> {

    public static final String TABLENAME = "IM_SYS_MESSAGE";

    /**
     * Properties of entity IMSysMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UId = new Property(1, String.class, "uId", false, "U_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        /**
         * ReceivedTimer is the only primitive property and the only NOT NULL column besides the
         * key, so it is never null on read or write.
         */
        public final static Property ReceivedTimer = new Property(4, long.class, "receivedTimer", false, "RECEIVED_TIMER");
        public final static Property GroupId = new Property(5, String.class, "groupId", false, "GROUP_ID");
    }

    /**
     * Null when the single-argument constructor built this DAO, in which case attachEntity hands
     * null to entities.
     */
    private DaoSession daoSession;

    public IMSysMessageDao(DaoConfig config) {
        super(config);
    }
    
    public IMSysMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Choosing IF NOT EXISTS makes a repeated call leave the existing table and its rows as
        // they are; without it a second call fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"IM_SYS_MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"U_ID\" TEXT," + // 1: uId
                "\"TITLE\" TEXT," + // 2: title
                "\"CONTENT\" TEXT," + // 3: content
                "\"RECEIVED_TIMER\" INTEGER NOT NULL," + // 4: receivedTimer
                "\"GROUP_ID\" TEXT);");  // 5: groupId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IM_SYS_MESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, IMSysMessage entity) {
        // Clearing first resets all six parameters to NULL, so fields skipped below by their null
        // checks are stored as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Binding only a non-null id leaves parameter 1 NULL otherwise, and SQLite then
            // assigns the next AUTOINCREMENT value.
            stmt.bindLong(1, id);
        }

        String uId = entity.getUId();
        if (uId != null) {
            stmt.bindString(2, uId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
        // receivedTimer is bound with no null check because it is a primitive long on a NOT NULL
        // column.
        stmt.bindLong(5, entity.getReceivedTimer());

        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(6, groupId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, IMSysMessage entity) {
        // Mirrors the DatabaseStatement overload above index for index; the two must be edited
        // together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String uId = entity.getUId();
        if (uId != null) {
            stmt.bindString(2, uId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
        stmt.bindLong(5, entity.getReceivedTimer());

        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(6, groupId);
        }
    }

    @Override
    protected final void attachEntity(IMSysMessage entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id yields null; offset points at the first of this entity's columns within the
        // row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public IMSysMessage readEntity(Cursor cursor, int offset) {
        // Only receivedTimer is read without an isNull check, because its column is NOT NULL.
        // Every other column may be NULL and becomes null in the entity.
        IMSysMessage entity = new IMSysMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
            cursor.getLong(offset + 4), // receivedTimer
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // groupId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, IMSysMessage entity, int offset) {
        // Overwrites all six fields of the given entity, so a column that is NULL clears the
        // matching field to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setReceivedTimer(cursor.getLong(offset + 4));
        entity.setGroupId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(IMSysMessage entity, long rowId) {
        // Copies SQLite's new row id into id, because for an INTEGER PRIMARY KEY the row id is the
        // _id value. Row id 15, for example, makes getId() return 15.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(IMSysMessage entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(IMSysMessage entity) {
        // Requires a non-null entity and is false until an id has been assigned.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
