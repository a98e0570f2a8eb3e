/*
 * Maps FileRecord objects to rows of FILE_RECORD, whose integer _id is assigned by SQLite when a
 * record is inserted without one. Writes go through bindValues, which fills statement parameters
 * in column order. Reads go through readEntity, which takes values from a cursor starting at a
 * given offset. After an insert, updateKeyAfterInsert copies the new row id back onto the object.
 * Property ordinals, the column list in createTable, the bind indexes and the cursor offsets all
 * follow one order: id, sha, localPath, function.
 */
package com.solsavan.database.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.solsavan.database.table.FileRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "FILE_RECORD".
*/
public class FileRecordDao extends AbstractDao<FileRecord, Long> {

    public static final String TABLENAME = "FILE_RECORD";

    /**
     * Properties of entity FileRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals here are 0-based cursor positions, and the matching bind index in bindValues is
         * one higher; for example, Sha is read at offset+1 and bound at index 2.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Sha = new Property(1, String.class, "sha", false, "SHA");
        public final static Property LocalPath = new Property(2, String.class, "localPath", false, "LOCAL_PATH");
        public final static Property Function = new Property(3, int.class, "function", false, "FUNCTION");
    }


    public FileRecordDao(DaoConfig config) {
        super(config);
    }
    
    public FileRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists; with
        // false it fails in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FILE_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SHA\" TEXT," + // 1: sha
                "\"LOCAL_PATH\" TEXT," + // 2: localPath
                "\"FUNCTION\" INTEGER NOT NULL);"); // 3: function
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILE_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FileRecord entity) {
        // Statements are reused, so old bindings are cleared first. A null id, sha or localPath is
        // then not bound and reaches the database as NULL, which for _id lets SQLite choose the
        // key.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String sha = entity.getSha();
        if (sha != null) {
            stmt.bindString(2, sha);
        }

        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(3, localPath);
        }
        // function is a primitive int, so it is always bound, which matches the NOT NULL column.
        stmt.bindLong(4, entity.getFunction());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FileRecord entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String sha = entity.getSha();
        if (sha != null) {
            stmt.bindString(2, sha);
        }

        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(3, localPath);
        }
        stmt.bindLong(4, entity.getFunction());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public FileRecord readEntity(Cursor cursor, int offset) {
        // Only function is read without a null check, because its NOT NULL column guarantees a
        // value.
        FileRecord entity = new FileRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sha
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // localPath
            cursor.getInt(offset + 3) // function
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FileRecord entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSha(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLocalPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFunction(cursor.getInt(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(FileRecord entity, long rowId) {
        // For a record inserted without an id that becomes, say, row 3, rowId is 3 and the
        // object's id is set to 3, so later updates and deletes can find it by key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(FileRecord entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FileRecord entity) {
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
