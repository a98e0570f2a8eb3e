/*
 * Maps IMChat objects to rows of the IM_CHAT SQLite table and back, through greenDAO's
 * AbstractDao. The ordinals in Properties set one column order that createTable, both bindValues
 * methods and both readEntity methods share: the property at ordinal n is bound at statement index
 * n + 1 and read at cursor position offset + n. The base class calls bindValues when it writes and
 * readEntity when it loads. After an insert it calls updateKeyAfterInsert to copy the new row id
 * back, and attachEntity hands the entity the session. A column change has to touch all of these
 * together, and the schema of databases that already exist.
 */
package com.lanlatec.im.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lanlatec.im.db.datatable.IMChat;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "IM_CHAT".
*/
public class IMChatDao extends AbstractDao<IMChat, Long> {

    /**
     * Must equal the table name that createTable and dropTable spell out as literals, because they
     * do not read this constant.
     */
    public static final String TABLENAME = "IM_CHAT";

    /**
     * Properties of entity IMChat.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * This is the only property flagged as primary key. It maps to "_id", an INTEGER PRIMARY
         * KEY AUTOINCREMENT column, so SQLite assigns the value when the bound id is NULL.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UId = new Property(1, String.class, "uId", false, "U_ID");
        /**
         * Properties typed as primitives (int, boolean, long) have NOT NULL columns. They are
         * bound and read without a null check, while the boxed Long and String ones may hold NULL.
         */
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property TargeId = new Property(3, String.class, "targeId", false, "TARGE_ID");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        /**
         * Booleans are stored as INTEGER 1 or 0; see bindValues and readEntity.
         */
        public final static Property IsStick = new Property(5, boolean.class, "isStick", false, "IS_STICK");
        /**
         * LastMsgTime is a boxed Long and can be NULL, while Time is a primitive long and its
         * column is NOT NULL.
         */
        public final static Property LastMsgTime = new Property(6, Long.class, "lastMsgTime", false, "LAST_MSG_TIME");
        public final static Property Time = new Property(7, long.class, "time", false, "TIME");
        public final static Property LastMsgContent = new Property(8, String.class, "lastMsgContent", false, "LAST_MSG_CONTENT");
        public final static Property IsNotDisturb = new Property(9, boolean.class, "isNotDisturb", false, "IS_NOT_DISTURB");
        public final static Property UnReadCount = new Property(10, int.class, "unReadCount", false, "UN_READ_COUNT");
        public final static Property Drafts = new Property(11, String.class, "drafts", false, "DRAFTS");
        public final static Property ImportantReminder = new Property(12, String.class, "importantReminder", false, "IMPORTANT_REMINDER");
        public final static Property FunKey = new Property(13, String.class, "funKey", false, "FUN_KEY");
        public final static Property WeChatName = new Property(14, String.class, "weChatName", false, "WE_CHAT_NAME");
        public final static Property WeChatPhoto = new Property(15, String.class, "weChatPhoto", false, "WE_CHAT_PHOTO");
        public final static Property SenderOrTarget1 = new Property(16, String.class, "senderOrTarget1", false, "SENDER_OR_TARGET1");
        public final static Property SenderOrTarget2 = new Property(17, String.class, "senderOrTarget2", false, "SENDER_OR_TARGET2");
    }

    /**
     * Stays null when the one-argument constructor is used, and attachEntity then passes null to
     * every entity it attaches.
     */
    private DaoSession daoSession;

    public IMChatDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps the session so attachEntity can give it to each entity this DAO attaches.
     */
    public IMChatDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "IM_CHAT" (...),
        // which does nothing on a database that already has the table. With false it raises an
        // error there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order below must match the Properties ordinals, since binds and reads go by
        // position, not by name.
        db.execSQL("CREATE TABLE " + constraint + "\"IM_CHAT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"U_ID\" TEXT," + // 1: uId
                "\"TYPE\" INTEGER NOT NULL," + // 2: type
                "\"TARGE_ID\" TEXT," + // 3: targeId
                "\"NAME\" TEXT," + // 4: name
                "\"IS_STICK\" INTEGER NOT NULL," + // 5: isStick
                "\"LAST_MSG_TIME\" INTEGER," + // 6: lastMsgTime
                "\"TIME\" INTEGER NOT NULL," + // 7: time
                "\"LAST_MSG_CONTENT\" TEXT," + // 8: lastMsgContent
                "\"IS_NOT_DISTURB\" INTEGER NOT NULL," + // 9: isNotDisturb
                "\"UN_READ_COUNT\" INTEGER NOT NULL," + // 10: unReadCount
                "\"DRAFTS\" TEXT," + // 11: drafts
                "\"IMPORTANT_REMINDER\" TEXT," + // 12: importantReminder
                "\"FUN_KEY\" TEXT," + // 13: funKey
                "\"WE_CHAT_NAME\" TEXT," + // 14: weChatName
                "\"WE_CHAT_PHOTO\" TEXT," + // 15: weChatPhoto
                "\"SENDER_OR_TARGET1\" TEXT," + // 16: senderOrTarget1
                "\"SENDER_OR_TARGET2\" TEXT);");  // 17: senderOrTarget2
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true gives DROP TABLE IF EXISTS "IM_CHAT", a no-op when the table is absent.
        // False makes SQLite report an error in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IM_CHAT\"";
        db.execSQL(sql);
    }

    /**
     * Binds one entity to an insert or update statement, one parameter per column in ordinal order
     * at index ordinal + 1, because SQLite parameters start at 1.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, IMChat entity) {
        // The statement is reused across entities, and null fields below are skipped rather than
        // bound. Without this clear, a skipped field would keep the previous entity's value
        // instead of becoming NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so on insert SQLite picks the next AUTOINCREMENT
        // key.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String uId = entity.getUId();
        if (uId != null) {
            stmt.bindString(2, uId);
        }
        stmt.bindLong(3, entity.getType());

        String targeId = entity.getTargeId();
        if (targeId != null) {
            stmt.bindString(4, targeId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
        // true is stored as 1 and false as 0, matching the getShort(...) != 0 test when reading.
        stmt.bindLong(6, entity.getIsStick() ? 1L: 0L);

        // Only the nullable Long is checked; the primitive time on the next bind always goes in,
        // as its column is NOT NULL.
        Long lastMsgTime = entity.getLastMsgTime();
        if (lastMsgTime != null) {
            stmt.bindLong(7, lastMsgTime);
        }
        stmt.bindLong(8, entity.getTime());

        String lastMsgContent = entity.getLastMsgContent();
        if (lastMsgContent != null) {
            stmt.bindString(9, lastMsgContent);
        }
        stmt.bindLong(10, entity.getIsNotDisturb() ? 1L: 0L);
        stmt.bindLong(11, entity.getUnReadCount());

        String drafts = entity.getDrafts();
        if (drafts != null) {
            stmt.bindString(12, drafts);
        }

        String importantReminder = entity.getImportantReminder();
        if (importantReminder != null) {
            stmt.bindString(13, importantReminder);
        }

        String funKey = entity.getFunKey();
        if (funKey != null) {
            stmt.bindString(14, funKey);
        }

        String weChatName = entity.getWeChatName();
        if (weChatName != null) {
            stmt.bindString(15, weChatName);
        }

        String weChatPhoto = entity.getWeChatPhoto();
        if (weChatPhoto != null) {
            stmt.bindString(16, weChatPhoto);
        }

        String senderOrTarget1 = entity.getSenderOrTarget1();
        if (senderOrTarget1 != null) {
            stmt.bindString(17, senderOrTarget1);
        }

        String senderOrTarget2 = entity.getSenderOrTarget2();
        if (senderOrTarget2 != null) {
            stmt.bindString(18, senderOrTarget2);
        }
    }

    /**
     * Same binding as the DatabaseStatement version, but for a raw Android SQLiteStatement. The
     * two must stay identical, or a row's contents would depend on which statement type the base
     * class used.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, IMChat entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String uId = entity.getUId();
        if (uId != null) {
            stmt.bindString(2, uId);
        }
        stmt.bindLong(3, entity.getType());

        String targeId = entity.getTargeId();
        if (targeId != null) {
            stmt.bindString(4, targeId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
        stmt.bindLong(6, entity.getIsStick() ? 1L: 0L);

        Long lastMsgTime = entity.getLastMsgTime();
        if (lastMsgTime != null) {
            stmt.bindLong(7, lastMsgTime);
        }
        stmt.bindLong(8, entity.getTime());

        String lastMsgContent = entity.getLastMsgContent();
        if (lastMsgContent != null) {
            stmt.bindString(9, lastMsgContent);
        }
        stmt.bindLong(10, entity.getIsNotDisturb() ? 1L: 0L);
        stmt.bindLong(11, entity.getUnReadCount());

        String drafts = entity.getDrafts();
        if (drafts != null) {
            stmt.bindString(12, drafts);
        }

        String importantReminder = entity.getImportantReminder();
        if (importantReminder != null) {
            stmt.bindString(13, importantReminder);
        }

        String funKey = entity.getFunKey();
        if (funKey != null) {
            stmt.bindString(14, funKey);
        }

        String weChatName = entity.getWeChatName();
        if (weChatName != null) {
            stmt.bindString(15, weChatName);
        }

        String weChatPhoto = entity.getWeChatPhoto();
        if (weChatPhoto != null) {
            stmt.bindString(16, weChatPhoto);
        }

        String senderOrTarget1 = entity.getSenderOrTarget1();
        if (senderOrTarget1 != null) {
            stmt.bindString(17, senderOrTarget1);
        }

        String senderOrTarget2 = entity.getSenderOrTarget2();
        if (senderOrTarget2 != null) {
            stmt.bindString(18, senderOrTarget2);
        }
    }

    /**
     * Runs the base attach first, then gives the entity the session saved by the constructor,
     * which may be null.
     */
    @Override
    protected final void attachEntity(IMChat entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /**
     * Reads only the key column at offset + 0; a NULL there yields a null key.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new IMChat from 18 columns starting at offset, so it can also read a cursor whose
     * IM_CHAT columns begin later. With offset 5, id is read from column 5 and senderOrTarget2
     * from column 22. Nullable columns are tested with isNull first, and NOT NULL ones are read
     * directly.
     */
    @Override
    public IMChat readEntity(Cursor cursor, int offset) {
        // Any non-zero value in IS_STICK or IS_NOT_DISTURB reads back as true, so values other
        // than 1 still count as set.
        IMChat entity = new IMChat( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uId
            cursor.getInt(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // targeId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.getShort(offset + 5) != 0, // isStick
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // lastMsgTime
            cursor.getLong(offset + 7), // time
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // lastMsgContent
            cursor.getShort(offset + 9) != 0, // isNotDisturb
            cursor.getInt(offset + 10), // unReadCount
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // drafts
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // importantReminder
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // funKey
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // weChatName
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // weChatPhoto
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // senderOrTarget1
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // senderOrTarget2
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing IMChat from the row, using the same positions as the
     * constructor version. An instance already held can thus be reloaded in place.
     */
    @Override
    public void readEntity(Cursor cursor, IMChat entity, int offset) {
        // The id is overwritten too, so the entity takes whatever key the row holds.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setTargeId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIsStick(cursor.getShort(offset + 5) != 0);
        entity.setLastMsgTime(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setTime(cursor.getLong(offset + 7));
        entity.setLastMsgContent(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIsNotDisturb(cursor.getShort(offset + 9) != 0);
        entity.setUnReadCount(cursor.getInt(offset + 10));
        entity.setDrafts(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setImportantReminder(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setFunKey(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setWeChatName(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setWeChatPhoto(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setSenderOrTarget1(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setSenderOrTarget2(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
     }
    
    /**
     * Receives the row id SQLite returned for the insert. Because _id is the INTEGER PRIMARY KEY,
     * that row id is the key itself, so it is stored on the entity and returned. Example:
     * inserting an entity whose id is null returns, say, 42, and getId() is 42 afterwards.
     */
    @Override
    protected final Long updateKeyAfterInsert(IMChat entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Safe on null: a null entity gives a null key instead of an exception.
     */
    @Override
    public Long getKey(IMChat entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this dereferences the entity, so the entity must not be null. An entity not
     * yet inserted, with a null id, reports false.
     */
    @Override
    public boolean hasKey(IMChat entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true lets the base class run update and refresh operations on IMChat entities.
     */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
