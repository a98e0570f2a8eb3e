/*
 * Maps IMGroup objects to the IM_GROUP table through greenDAO's AbstractDao, keyed by a String id
 * that the caller supplies rather than a number SQLite assigns. Schema, bind and read code share
 * one column order: ordinal n is parameter n + 1 and cursor position offset + n.
 * updateKeyAfterInsert keeps the entity's own id, because SQLite's row id is not this key.
 */
package com.lanlatec.im.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lanlatec.im.db.datatable.IMGroup;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "IM_GROUP".
*/
public class IMGroupDao extends AbstractDao<IMGroup, String> {

    public static final String TABLENAME = "IM_GROUP";

    /**
     * Properties of entity IMGroup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key is a TEXT column named ID, not _id, and is declared NOT NULL. An insert with a
         * null id fails that constraint instead of generating a key.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        /**
         * type is a primitive int in a NOT NULL column, so it is bound without a check and read
         * directly.
         */
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
    }

    private DaoSession daoSession;

    public IMGroupDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Stores the session that attachEntity later hands to each IMGroup.
     */
    public IMGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is included only for ifNotExists true, making repeated creation harmless.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"IM_GROUP\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"TYPE\" INTEGER NOT NULL);");  // 2: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IM_GROUP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, IMGroup entity) {
        // Clearing first makes a skipped null name end up NULL rather than a leftover value.
        stmt.clearBindings();

        // The key is bound as a string at index 1; if it is null the parameter stays NULL and the
        // NOT NULL constraint rejects the row.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, IMGroup entity) {
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getType());
    }

    @Override
    protected final void attachEntity(IMGroup entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Unlike the numeric-key DAOs, the key is read as a String from offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public IMGroup readEntity(Cursor cursor, int offset) {
        // Three columns from offset: id, name, then type read as an int.
        IMGroup entity = new IMGroup( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.getInt(offset + 2) // type
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, IMGroup entity, int offset) {
        // Reloads an existing instance in place, overwriting its id with the row's.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
     }
    
    /**
     * rowId is ignored. With a TEXT primary key, SQLite's row id is a separate value, so the key
     * returned is the one already on the entity. Example: inserting id "g1" returns "g1" whatever
     * rowId is.
     */
    @Override
    protected final String updateKeyAfterInsert(IMGroup entity, long rowId) {
        return entity.getId();
    }
    
    @Override
    public String getKey(IMGroup entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(IMGroup entity) {
        // The entity must not be null; this is false only while no id has been set.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // true lets the base class update and refresh IMGroup rows by their String key.
        return true;
    }
    
}
