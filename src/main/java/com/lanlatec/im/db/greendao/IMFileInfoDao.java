/*
 * Maps IMFileInfo objects to rows of the IM_FILE_INFO table through greenDAO's AbstractDao, using
 * the same positional scheme as IMChatDao. The property at ordinal n is bind index n + 1 and
 * cursor position offset + n, and createTable, both bindValues methods and both readEntity methods
 * share that order. On insert a null id is left unbound, so SQLite assigns _id, and
 * updateKeyAfterInsert writes that row id back onto the entity.
 */
package com.lanlatec.im.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lanlatec.im.db.datatable.IMFileInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "IM_FILE_INFO".
*/
public class IMFileInfoDao extends AbstractDao<IMFileInfo, Long> {

    /**
     * createTable and dropTable repeat this name as a literal, so renaming the table means
     * changing all three.
     */
    public static final String TABLENAME = "IM_FILE_INFO";

    /**
     * Properties of entity IMFileInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Sha = new Property(1, String.class, "sha", false, "SHA");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Path = new Property(3, String.class, "path", false, "PATH");
        /**
         * size, width, height and status are primitives with NOT NULL columns. They are bound
         * unconditionally and read without isNull checks.
         */
        public final static Property Size = new Property(4, long.class, "size", false, "SIZE");
        /**
         * Here time is a String stored as TEXT, unlike the integer TIME column of IM_CHAT.
         */
        public final static Property Time = new Property(5, String.class, "time", false, "TIME");
        public final static Property Width = new Property(6, int.class, "width", false, "WIDTH");
        public final static Property Height = new Property(7, int.class, "height", false, "HEIGHT");
        public final static Property Status = new Property(8, int.class, "status", false, "STATUS");
        /**
         * Pos is a boxed Long, so unlike the other numeric fields it may be null and is stored as
         * NULL.
         */
        public final static Property Pos = new Property(9, Long.class, "pos", false, "POS");
        public final static Property Thumbnail = new Property(10, String.class, "thumbnail", false, "THUMBNAIL");
    }

    /**
     * Null when the one-argument constructor was used, and then attachEntity hands null to each
     * entity.
     */
    private DaoSession daoSession;

    public IMFileInfoDao(DaoConfig config) {
        super(config);
    }
    
    public IMFileInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when ifNotExists is true, which lets the call run against a
        // database that already has the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here must follow the Properties ordinals, because binds and reads use
        // positions.
        db.execSQL("CREATE TABLE " + constraint + "\"IM_FILE_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"SHA\" TEXT," + // 1: sha
                "\"NAME\" TEXT," + // 2: name
                "\"PATH\" TEXT," + // 3: path
                "\"SIZE\" INTEGER NOT NULL," + // 4: size
                "\"TIME\" TEXT," + // 5: time
                "\"WIDTH\" INTEGER NOT NULL," + // 6: width
                "\"HEIGHT\" INTEGER NOT NULL," + // 7: height
                "\"STATUS\" INTEGER NOT NULL," + // 8: status
                "\"POS\" INTEGER," + // 9: pos
                "\"THUMBNAIL\" TEXT);");  // 10: thumbnail
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an error instead of doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IM_FILE_INFO\"";
        db.execSQL(sql);
    }

    /**
     * Parameter index is ordinal + 1; for example, path (ordinal 3) is bound at index 4.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, IMFileInfo entity) {
        // Clearing first means each skipped null field ends up NULL rather than holding a value
        // from the entity bound before.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String sha = entity.getSha();
        if (sha != null) {
            stmt.bindString(2, sha);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(4, path);
        }
        stmt.bindLong(5, entity.getSize());

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(6, time);
        }
        stmt.bindLong(7, entity.getWidth());
        stmt.bindLong(8, entity.getHeight());
        stmt.bindLong(9, entity.getStatus());

        // A null pos skips index 10, which then stays NULL thanks to the clear above.
        Long pos = entity.getPos();
        if (pos != null) {
            stmt.bindLong(10, pos);
        }

        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(11, thumbnail);
        }
    }

    /**
     * The same binding for a raw Android SQLiteStatement. It must stay in step with the
     * DatabaseStatement version above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, IMFileInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String sha = entity.getSha();
        if (sha != null) {
            stmt.bindString(2, sha);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(4, path);
        }
        stmt.bindLong(5, entity.getSize());

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(6, time);
        }
        stmt.bindLong(7, entity.getWidth());
        stmt.bindLong(8, entity.getHeight());
        stmt.bindLong(9, entity.getStatus());

        Long pos = entity.getPos();
        if (pos != null) {
            stmt.bindLong(10, pos);
        }

        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(11, thumbnail);
        }
    }

    /**
     * Base attach first, then the stored session is handed to the entity.
     */
    @Override
    protected final void attachEntity(IMFileInfo entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Reads 11 columns from offset to offset + 10; with offset 0, thumbnail comes from column 10.
     * A NULL pos or text column becomes null, while primitive columns are read directly.
     */
    @Override
    public IMFileInfo readEntity(Cursor cursor, int offset) {
        IMFileInfo entity = new IMFileInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sha
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // path
            cursor.getLong(offset + 4), // size
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // time
            cursor.getInt(offset + 6), // width
            cursor.getInt(offset + 7), // height
            cursor.getInt(offset + 8), // status
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // pos
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // thumbnail
        );
        return entity;
    }
     
    /**
     * Reloads an existing IMFileInfo in place from the row, with the same positions as the
     * constructor version, id included.
     */
    @Override
    public void readEntity(Cursor cursor, IMFileInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSha(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSize(cursor.getLong(offset + 4));
        entity.setTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setWidth(cursor.getInt(offset + 6));
        entity.setHeight(cursor.getInt(offset + 7));
        entity.setStatus(cursor.getInt(offset + 8));
        entity.setPos(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setThumbnail(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    /**
     * _id is the INTEGER PRIMARY KEY, so the row id returned by the insert is the key and is
     * copied onto the entity.
     */
    @Override
    protected final Long updateKeyAfterInsert(IMFileInfo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(IMFileInfo entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Dereferences the entity, so the entity must not be null; it is false for a fresh entity with
     * no id yet.
     */
    @Override
    public boolean hasKey(IMFileInfo entity) {
        return entity.getId() != null;
    }

    /**
     * true allows update and refresh of IMFileInfo rows through the base class.
     */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
