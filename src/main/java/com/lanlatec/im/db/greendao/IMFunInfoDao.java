/*
 * Maps IMFunInfo objects to the IM_FUN_INFO table through greenDAO's AbstractDao. Apart from the
 * Long _id key, every column is nullable TEXT, so each field is bound only when non-null and read
 * back through an isNull check. The Properties ordinals, the createTable column order, the bind
 * indexes (ordinal + 1) and the cursor positions (offset + ordinal) must all stay aligned. A new
 * entity with a null id gets its key from SQLite on insert, and updateKeyAfterInsert copies it
 * back.
 */
package com.lanlatec.im.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lanlatec.im.db.datatable.IMFunInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "IM_FUN_INFO".
*/
public class IMFunInfoDao extends AbstractDao<IMFunInfo, Long> {

    /**
     * createTable and dropTable use the same name as a literal, so the three must change together.
     */
    public static final String TABLENAME = "IM_FUN_INFO";

    /**
     * Properties of entity IMFunInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The only primary-key property, an INTEGER PRIMARY KEY AUTOINCREMENT column that SQLite
         * fills when the bound id is NULL.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Key = new Property(1, String.class, "key", false, "KEY");
        public final static Property Icon = new Property(2, String.class, "icon", false, "ICON");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property Url = new Property(5, String.class, "url", false, "URL");
    }

    /**
     * Null when built with the one-argument constructor; attachEntity passes it on either way.
     */
    private DaoSession daoSession;

    public IMFunInfoDao(DaoConfig config) {
        super(config);
    }
    
    public IMFunInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true makes creation a no-op when the table already exists; false makes it an
        // error there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"IM_FUN_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"KEY\" TEXT," + // 1: key
                "\"ICON\" TEXT," + // 2: icon
                "\"NAME\" TEXT," + // 3: name
                "\"CONTENT\" TEXT," + // 4: content
                "\"URL\" TEXT);");  // 5: url
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true a missing table is ignored; otherwise SQLite reports an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IM_FUN_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, IMFunInfo entity) {
        // Because every field after this is bound only when non-null, this clear is what turns a
        // null field into NULL instead of the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound, so an insert lets SQLite choose the key.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(3, icon);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(6, url);
        }
    }

    /**
     * Same binding for a raw Android SQLiteStatement; both versions must bind the same indexes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, IMFunInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(3, icon);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(6, url);
        }
    }

    @Override
    protected final void attachEntity(IMFunInfo entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public IMFunInfo readEntity(Cursor cursor, int offset) {
        // Six columns are read from offset to offset + 5, each NULL becoming null. With offset 2,
        // url comes from column 7.
        IMFunInfo entity = new IMFunInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // key
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // icon
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // url
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, IMFunInfo entity, int offset) {
        // Overwrites all six fields of an existing instance, id included, from the same positions.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIcon(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(IMFunInfo entity, long rowId) {
        // rowId is the _id value itself, since that column is the INTEGER PRIMARY KEY.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(IMFunInfo entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(IMFunInfo entity) {
        // The entity must not be null here; the result is false until an id is set or assigned by
        // insert.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // true lets the base class update and refresh IMFunInfo rows.
        return true;
    }
    
}
