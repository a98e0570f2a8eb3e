/*
 * Maps IMUser objects to rows of the IM_USER table for greenDAO's AbstractDao. createTable and
 * dropTable build and remove the table. The two bindValues overloads copy an entity's seven
 * strings into an insert statement, and readEntity and readKey turn a cursor row back into an
 * entity or its key. Column position is the shared contract: Properties ordinal n is column n in
 * the CREATE statement, statement parameter n+1 and cursor column offset+n, so all of them must
 * change together.
 */
package com.lanlatec.im.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lanlatec.im.db.datatable.IMUser;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "IM_USER".
*/
public class IMUserDao extends AbstractDao<IMUser, String> {

    /**
     * createTable and dropTable also write this name literally inside their SQL strings, so a
     * rename must change those strings too.
     */
    public static final String TABLENAME = "IM_USER";

    /**
     * Properties of entity IMUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id is marked as the primary key (fourth argument true). Its ordinal 0 is the cursor
         * offset readKey uses, and plus one it is the first bind position.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Img = new Property(2, String.class, "img", false, "IMG");
        public final static Property Mail = new Property(3, String.class, "mail", false, "MAIL");
        public final static Property LoginName = new Property(4, String.class, "loginName", false, "LOGIN_NAME");
        public final static Property Phone = new Property(5, String.class, "phone", false, "PHONE");
        public final static Property Tel = new Property(6, String.class, "tel", false, "TEL");
    }

    /**
     * Stays null when the one-argument constructor is used; attachEntity then hands the entity a
     * null session.
     */
    private DaoSession daoSession;

    public IMUserDao(DaoConfig config) {
        super(config);
    }
    
    public IMUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The key column is TEXT, so SQLite never generates it and the caller must supply each
        // user's id. With ifNotExists false, SQLite throws when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"IM_USER\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"IMG\" TEXT," + // 2: img
                "\"MAIL\" TEXT," + // 3: mail
                "\"LOGIN_NAME\" TEXT," + // 4: loginName
                "\"PHONE\" TEXT," + // 5: phone
                "\"TEL\" TEXT);");  // 6: tel
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, the DROP fails when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IM_USER\"";
        db.execSQL(sql);
    }

    /**
     * Parameters are 1-based, so Properties ordinal n binds at n+1. clearBindings comes first
     * because the compiled statement is reused. A field that is null now is left unbound, and
     * without the clear it would keep the value bound for the previous entity instead of becoming
     * NULL.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, IMUser entity) {
        stmt.clearBindings();

        // A null id leaves parameter 1 NULL, which the NOT NULL primary key rejects, so an IMUser
        // needs its id set before it is inserted.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(3, img);
        }

        String mail = entity.getMail();
        if (mail != null) {
            stmt.bindString(4, mail);
        }

        String loginName = entity.getLoginName();
        if (loginName != null) {
            stmt.bindString(5, loginName);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(6, phone);
        }

        String tel = entity.getTel();
        if (tel != null) {
            stmt.bindString(7, tel);
        }
    }

    /**
     * Binds exactly as the DatabaseStatement overload does, but for Android's own statement type.
     * The two must stay identical, or rows would differ depending on which path wrote them.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, IMUser entity) {
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(3, img);
        }

        String mail = entity.getMail();
        if (mail != null) {
            stmt.bindString(4, mail);
        }

        String loginName = entity.getLoginName();
        if (loginName != null) {
            stmt.bindString(5, loginName);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(6, phone);
        }

        String tel = entity.getTel();
        if (tel != null) {
            stmt.bindString(7, tel);
        }
    }

    /**
     * super registers the entity first, then the entity receives the session this DAO was built
     * with.
     */
    @Override
    protected final void attachEntity(IMUser entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /**
     * Reads only the key column, so the key is known without building the whole entity.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /**
     * offset is where this table's columns begin in the cursor row. Each column is tested with
     * isNull, so a NULL column becomes a null field.
     */
    @Override
    public IMUser readEntity(Cursor cursor, int offset) {
        IMUser entity = new IMUser( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // img
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // mail
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // loginName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // phone
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // tel
        );
        return entity;
    }
     
    /**
     * Refills an object that already exists rather than creating one. Every field is overwritten,
     * the id included.
     */
    @Override
    public void readEntity(Cursor cursor, IMUser entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setImg(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMail(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLoginName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPhone(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTel(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /**
     * The key is the text id the caller supplied, so the SQLite rowId is ignored. A user inserted
     * with id "u1" keeps "u1" as its key.
     */
    @Override
    protected final String updateKeyAfterInsert(IMUser entity, long rowId) {
        return entity.getId();
    }
    
    /**
     * A null entity yields a null key instead of throwing.
     */
    @Override
    public String getKey(IMUser entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(IMUser entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true lets greenDAO update stored rows by their ID.
     */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
