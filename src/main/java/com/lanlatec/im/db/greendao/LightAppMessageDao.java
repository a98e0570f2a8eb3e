/*
 * Stores LightAppMessage objects in the LIGHT_APP_MESSAGE table through greenDAO's AbstractDao.
 * bindValues writes the thirteen fields into an insert statement, readEntity rebuilds them from a
 * cursor, and updateKeyAfterInsert writes the id SQLite chose back into the entity. The key is a
 * Long backed by an autoincrement rowid column, so a new message can be inserted with a null id
 * and receive one. Properties ordinal n, CREATE column n, bind position n+1 and cursor column
 * offset+n must stay aligned across all these methods.
 */
package com.lanlatec.im.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lanlatec.im.db.datatable.LightAppMessage;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "LIGHT_APP_MESSAGE".
*/
public class LightAppMessageDao extends AbstractDao<LightAppMessage, Long> {

    /**
     * createTable and dropTable also write this name literally in their SQL, so a rename must
     * change those strings too.
     */
    public static final String TABLENAME = "LIGHT_APP_MESSAGE";

    /**
     * Properties of entity LightAppMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key is a nullable Long, so a message not yet stored carries null and gets its id
         * from SQLite on insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Funkey = new Property(1, String.class, "funkey", false, "FUNKEY");
        public final static Property FuncIcon = new Property(2, String.class, "funcIcon", false, "FUNC_ICON");
        public final static Property FuncName = new Property(3, String.class, "funcName", false, "FUNC_NAME");
        public final static Property MsgContent = new Property(4, String.class, "msgContent", false, "MSG_CONTENT");
        public final static Property Url = new Property(5, String.class, "url", false, "URL");
        public final static Property MsgIcon = new Property(6, String.class, "msgIcon", false, "MSG_ICON");
        public final static Property MsgTitle = new Property(7, String.class, "msgTitle", false, "MSG_TITLE");
        /**
         * receivedTimer and isRead are the only primitive properties and can never be null. That
         * is why their columns are NOT NULL, and why they are bound and read without null checks.
         */
        public final static Property ReceivedTimer = new Property(8, long.class, "receivedTimer", false, "RECEIVED_TIMER");
        public final static Property Type = new Property(9, String.class, "type", false, "TYPE");
        public final static Property MsgType = new Property(10, String.class, "msgType", false, "MSG_TYPE");
        public final static Property CurrUserId = new Property(11, String.class, "currUserId", false, "CURR_USER_ID");
        /**
         * SQLite has no boolean type, so isRead is kept as INTEGER 1 or 0.
         */
        public final static Property IsRead = new Property(12, boolean.class, "isRead", false, "IS_READ");
    }

    /**
     * Stays null when the one-argument constructor is used; attachEntity then passes null on to
     * the entity.
     */
    private DaoSession daoSession;

    public LightAppMessageDao(DaoConfig config) {
        super(config);
    }
    
    public LightAppMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // _id INTEGER PRIMARY KEY makes the column an alias of SQLite's rowid. AUTOINCREMENT also
        // keeps ids of deleted rows from being reused. Example: if rows 1 to 5 were inserted and
        // row 5 deleted, the next insert gets 6, not 5. With ifNotExists false, the CREATE throws
        // on an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"LIGHT_APP_MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"FUNKEY\" TEXT," + // 1: funkey
                "\"FUNC_ICON\" TEXT," + // 2: funcIcon
                "\"FUNC_NAME\" TEXT," + // 3: funcName
                "\"MSG_CONTENT\" TEXT," + // 4: msgContent
                "\"URL\" TEXT," + // 5: url
                "\"MSG_ICON\" TEXT," + // 6: msgIcon
                "\"MSG_TITLE\" TEXT," + // 7: msgTitle
                "\"RECEIVED_TIMER\" INTEGER NOT NULL," + // 8: receivedTimer
                "\"TYPE\" TEXT," + // 9: type
                "\"MSG_TYPE\" TEXT," + // 10: msgType
                "\"CURR_USER_ID\" TEXT," + // 11: currUserId
                "\"IS_READ\" INTEGER NOT NULL);");  // 12: isRead
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, the DROP fails when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LIGHT_APP_MESSAGE\"";
        db.execSQL(sql);
    }

    /**
     * clearBindings comes first because the compiled statement is reused. A null string field must
     * reach the row as NULL, not as the previous message's value. A null id leaves parameter 1
     * NULL, so SQLite assigns the next id itself.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, LightAppMessage entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String funkey = entity.getFunkey();
        if (funkey != null) {
            stmt.bindString(2, funkey);
        }

        String funcIcon = entity.getFuncIcon();
        if (funcIcon != null) {
            stmt.bindString(3, funcIcon);
        }

        String funcName = entity.getFuncName();
        if (funcName != null) {
            stmt.bindString(4, funcName);
        }

        String msgContent = entity.getMsgContent();
        if (msgContent != null) {
            stmt.bindString(5, msgContent);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(6, url);
        }

        String msgIcon = entity.getMsgIcon();
        if (msgIcon != null) {
            stmt.bindString(7, msgIcon);
        }

        String msgTitle = entity.getMsgTitle();
        if (msgTitle != null) {
            stmt.bindString(8, msgTitle);
        }
        // Bound unconditionally because receivedTimer is a primitive long, so even 0 is written
        // into the NOT NULL column.
        stmt.bindLong(9, entity.getReceivedTimer());

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(10, type);
        }

        String msgType = entity.getMsgType();
        if (msgType != null) {
            stmt.bindString(11, msgType);
        }

        String currUserId = entity.getCurrUserId();
        if (currUserId != null) {
            stmt.bindString(12, currUserId);
        }
        // true binds 1 and false binds 0, the form that readEntity turns back into a boolean with
        // getShort != 0.
        stmt.bindLong(13, entity.getIsRead() ? 1L: 0L);
    }

    /**
     * Must bind exactly as the DatabaseStatement overload above does, field for field and position
     * for position, or rows would differ by the path that wrote them.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LightAppMessage entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String funkey = entity.getFunkey();
        if (funkey != null) {
            stmt.bindString(2, funkey);
        }

        String funcIcon = entity.getFuncIcon();
        if (funcIcon != null) {
            stmt.bindString(3, funcIcon);
        }

        String funcName = entity.getFuncName();
        if (funcName != null) {
            stmt.bindString(4, funcName);
        }

        String msgContent = entity.getMsgContent();
        if (msgContent != null) {
            stmt.bindString(5, msgContent);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(6, url);
        }

        String msgIcon = entity.getMsgIcon();
        if (msgIcon != null) {
            stmt.bindString(7, msgIcon);
        }

        String msgTitle = entity.getMsgTitle();
        if (msgTitle != null) {
            stmt.bindString(8, msgTitle);
        }
        stmt.bindLong(9, entity.getReceivedTimer());

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(10, type);
        }

        String msgType = entity.getMsgType();
        if (msgType != null) {
            stmt.bindString(11, msgType);
        }

        String currUserId = entity.getCurrUserId();
        if (currUserId != null) {
            stmt.bindString(12, currUserId);
        }
        stmt.bindLong(13, entity.getIsRead() ? 1L: 0L);
    }

    /**
     * super registers the entity first, then the entity receives this DAO's session.
     */
    @Override
    protected final void attachEntity(LightAppMessage entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /**
     * Reads only column 0 as a long, so the key is known without building the entity; a NULL there
     * gives null.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * offset is where this table's columns begin in the cursor row. Columns 8 and 12 skip the
     * isNull test because they are NOT NULL. Column 12 is read as a short and any non-zero value
     * counts as read, so a stored 1 gives true and 0 gives false.
     */
    @Override
    public LightAppMessage readEntity(Cursor cursor, int offset) {
        LightAppMessage entity = new LightAppMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // funkey
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // funcIcon
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // funcName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // msgContent
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // url
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // msgIcon
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // msgTitle
            cursor.getLong(offset + 8), // receivedTimer
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // type
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // msgType
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // currUserId
            cursor.getShort(offset + 12) != 0 // isRead
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing object from the row at offset, the id included, using
     * the same null handling as the constructing overload.
     */
    @Override
    public void readEntity(Cursor cursor, LightAppMessage entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFunkey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFuncIcon(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFuncName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMsgContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMsgIcon(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMsgTitle(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setReceivedTimer(cursor.getLong(offset + 8));
        entity.setType(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMsgType(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCurrUserId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setIsRead(cursor.getShort(offset + 12) != 0);
     }
    
    /**
     * Runs after an insert with the rowId SQLite returned, which is the new _id because the key
     * column aliases rowid. Inserting a message with a null id, when 41 is the highest id used so
     * far, sets its id to 42 and returns 42. Later update and delete calls then find the row by
     * that id.
     */
    @Override
    protected final Long updateKeyAfterInsert(LightAppMessage entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * A null entity yields a null key instead of throwing.
     */
    @Override
    public Long getKey(LightAppMessage entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * A message whose id is still null counts as not yet stored; updateKeyAfterInsert turns this
     * true once it is inserted.
     */
    @Override
    public boolean hasKey(LightAppMessage entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true lets greenDAO update stored rows by their _id.
     */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
