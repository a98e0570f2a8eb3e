/*
 * Maps IMGroupRemark objects to rows of the IM_GROUP_REMARK SQLite table for greenDAO's
 * AbstractDao, keyed by an auto-incremented Long id. Writes go from the entity through bindValues,
 * which fills statement parameters 1 to 6 in column order. Reads go from a cursor through readKey
 * or readEntity, which take the same columns at offset+0 to offset+5. After an insert the base
 * class passes the new row id to updateKeyAfterInsert, and attachEntity hands each entity the
 * session kept by the two-argument constructor. The Properties ordinals, the CREATE TABLE column
 * order, the bind indices and the cursor offsets must all stay in step.
 */
package com.lanlatec.im.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lanlatec.im.db.datatable.IMGroupRemark;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "IM_GROUP_REMARK".
*/
public class IMGroupRemarkDao extends AbstractDao<IMGroupRemark, Long> {

    public static final String TABLENAME = "IM_GROUP_REMARK";

    /**
     * Properties of entity IMGroupRemark.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds the column ordinal, the Java type, the field name, a primary-key
         * flag and the column name. The ordinal equals the cursor offset used in readEntity and is
         * one less than the bind index, so Content, at ordinal 3, is read at offset+3 and bound at
         * index 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UId = new Property(1, String.class, "uId", false, "U_ID");
        public final static Property GroupId = new Property(2, String.class, "groupId", false, "GROUP_ID");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        /**
         * The primitive types here (long, boolean) match the NOT NULL columns in createTable,
         * while the boxed and String types map to nullable columns.
         */
        public final static Property Time = new Property(4, long.class, "time", false, "TIME");
        public final static Property IsRead = new Property(5, boolean.class, "isRead", false, "IS_READ");
    }

    /**
     * Stays null when the one-argument constructor is used, and attachEntity then passes null to
     * the entity.
     */
    private DaoSession daoSession;

    public IMGroupRemarkDao(DaoConfig config) {
        super(config);
    }
    
    public IMGroupRemarkDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table leaves that table alone instead of failing with an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"IM_GROUP_REMARK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"U_ID\" TEXT," + // 1: uId
                "\"GROUP_ID\" TEXT," + // 2: groupId
                "\"CONTENT\" TEXT," + // 3: content
                "\"TIME\" INTEGER NOT NULL," + // 4: time
                "\"IS_READ\" INTEGER NOT NULL);");  // 5: isRead
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IM_GROUP_REMARK\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, IMGroupRemark entity) {
        // Clearing first resets every parameter to NULL, so a null field skipped below is stored
        // as NULL rather than keeping a value bound earlier on this statement.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite assigns the next AUTOINCREMENT value for
        // _id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String uId = entity.getUId();
        if (uId != null) {
            stmt.bindString(2, uId);
        }

        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(3, groupId);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
        stmt.bindLong(5, entity.getTime());
        // SQLite has no boolean type, so isRead is stored as 1 or 0, and readEntity treats any
        // nonzero value as true.
        stmt.bindLong(6, entity.getIsRead() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, IMGroupRemark entity) {
        // Must bind exactly as the DatabaseStatement overload above does, because the base class
        // may call either one; a column change has to be made in both.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String uId = entity.getUId();
        if (uId != null) {
            stmt.bindString(2, uId);
        }

        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(3, groupId);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
        stmt.bindLong(5, entity.getTime());
        stmt.bindLong(6, entity.getIsRead() ? 1L: 0L);
    }

    @Override
    protected final void attachEntity(IMGroupRemark entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL _id. The offset lets the key be read when this entity's columns
        // start partway into a wider row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public IMGroupRemark readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull first so that NULL becomes null. Time and
        // isRead come from NOT NULL columns and are read directly.
        IMGroupRemark entity = new IMGroupRemark( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // groupId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
            cursor.getLong(offset + 4), // time
            cursor.getShort(offset + 5) != 0 // isRead
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, IMGroupRemark entity, int offset) {
        // Refills an existing entity in place, in the same column order as the constructor form
        // above, and sets nullable fields back to null when their column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGroupId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTime(cursor.getLong(offset + 4));
        entity.setIsRead(cursor.getShort(offset + 5) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(IMGroupRemark entity, long rowId) {
        // Writes SQLite's row id back into the entity; for an INTEGER PRIMARY KEY the row id is
        // the _id value. For example, an entity inserted with a null id that receives row id 7
        // returns 7 from getId() afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(IMGroupRemark entity) {
        // Unlike hasKey, this accepts a null entity and answers null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(IMGroupRemark entity) {
        // Expects a non-null entity. It returns false when the entity has no id yet.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
