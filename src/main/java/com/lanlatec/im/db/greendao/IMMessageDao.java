/*
 * Maps IMMessage objects to the 20-column IM_MESSAGE table through greenDAO's AbstractDao, keyed
 * by an auto-incremented Long localId. It also answers the to-many lookup that loads the messages
 * of one IMChat by its cId. Saves flow from the entity through bindValues into parameters 1 to 20,
 * and updateKeyAfterInsert copies the new row id back into localId. Loads flow from a cursor
 * through readKey and readEntity at offsets 0 to 19. The query in iMChat_IMMessagesQuery is built
 * once and then shared, and each thread gets its own copy before its parameter is set. Column
 * order in Properties, createTable, the bind indices and the cursor offsets has to agree.
 */
package com.lanlatec.im.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lanlatec.im.db.datatable.IMMessage;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/** 
 * DAO for table "IM_MESSAGE".
*/
public class IMMessageDao extends AbstractDao<IMMessage, Long> {

    public static final String TABLENAME = "IM_MESSAGE";

    /**
     * Properties of entity IMMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * LocalId is the only key property and maps to _id, so this local row id, not msgID or
         * vId, is the value the base class uses as the entity's key.
         */
        public final static Property LocalId = new Property(0, Long.class, "localId", true, "_id");
        /**
         * CId is the value matched by _queryIMChat_IMMessages. It is a nullable Long, so a message
         * row may carry no chat id at all.
         */
        public final static Property CId = new Property(1, Long.class, "cId", false, "C_ID");
        public final static Property VId = new Property(2, String.class, "vId", false, "V_ID");
        public final static Property MsgID = new Property(3, String.class, "msgID", false, "MSG_ID");
        public final static Property Type = new Property(4, int.class, "type", false, "TYPE");
        public final static Property ContentType = new Property(5, String.class, "contentType", false, "CONTENT_TYPE");
        public final static Property Content = new Property(6, String.class, "content", false, "CONTENT");
        public final static Property SendOrReceive = new Property(7, int.class, "sendOrReceive", false, "SEND_OR_RECEIVE");
        public final static Property Status = new Property(8, int.class, "status", false, "STATUS");
        /**
         * isRead sits in a NOT NULL INTEGER column as 1 or 0. The type, sendOrReceive, status,
         * unReadCount and time properties are likewise primitive with NOT NULL columns, so they
         * always read as plain numbers and never as null.
         */
        public final static Property IsRead = new Property(9, boolean.class, "isRead", false, "IS_READ");
        public final static Property UnReadCount = new Property(10, int.class, "unReadCount", false, "UN_READ_COUNT");
        public final static Property TagertId = new Property(11, String.class, "tagertId", false, "TAGERT_ID");
        public final static Property SenderId = new Property(12, String.class, "senderId", false, "SENDER_ID");
        public final static Property SenderName = new Property(13, String.class, "senderName", false, "SENDER_NAME");
        public final static Property Time = new Property(14, long.class, "time", false, "TIME");
        public final static Property RpId = new Property(15, String.class, "rpId", false, "RP_ID");
        public final static Property RecallContentType = new Property(16, String.class, "recallContentType", false, "RECALL_CONTENT_TYPE");
        /**
         * The three trailing Long ids are nullable INTEGER columns. When null they are left
         * unbound, stored as NULL and read back as null rather than 0.
         */
        public final static Property FileInfoId = new Property(17, Long.class, "fileInfoId", false, "FILE_INFO_ID");
        public final static Property CallInfoId = new Property(18, Long.class, "callInfoId", false, "CALL_INFO_ID");
        public final static Property FunInfoId = new Property(19, Long.class, "funInfoId", false, "FUN_INFO_ID");
    }

    /**
     * Remains null if the one-argument constructor was used, and attachEntity then hands null to
     * each entity.
     */
    private DaoSession daoSession;

    /**
     * Built on the first call to _queryIMChat_IMMessages and reused by every later call. It is
     * assigned only inside the block that synchronizes on this DAO.
     */
    private Query<IMMessage> iMChat_IMMessagesQuery;

    public IMMessageDao(DaoConfig config) {
        super(config);
    }
    
    public IMMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With ifNotExists false this throws an SQL error if IM_MESSAGE already exists. With true
        // it leaves an existing table and its rows untouched, even if that table's columns differ
        // from the ones listed here.
        db.execSQL("CREATE TABLE " + constraint + "\"IM_MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: localId
                "\"C_ID\" INTEGER," + // 1: cId
                "\"V_ID\" TEXT," + // 2: vId
                "\"MSG_ID\" TEXT," + // 3: msgID
                "\"TYPE\" INTEGER NOT NULL," + // 4: type
                "\"CONTENT_TYPE\" TEXT," + // 5: contentType
                "\"CONTENT\" TEXT," + // 6: content
                "\"SEND_OR_RECEIVE\" INTEGER NOT NULL," + // 7: sendOrReceive
                "\"STATUS\" INTEGER NOT NULL," + // 8: status
                "\"IS_READ\" INTEGER NOT NULL," + // 9: isRead
                "\"UN_READ_COUNT\" INTEGER NOT NULL," + // 10: unReadCount
                "\"TAGERT_ID\" TEXT," + // 11: tagertId
                "\"SENDER_ID\" TEXT," + // 12: senderId
                "\"SENDER_NAME\" TEXT," + // 13: senderName
                "\"TIME\" INTEGER NOT NULL," + // 14: time
                "\"RP_ID\" TEXT," + // 15: rpId
                "\"RECALL_CONTENT_TYPE\" TEXT," + // 16: recallContentType
                "\"FILE_INFO_ID\" INTEGER," + // 17: fileInfoId
                "\"CALL_INFO_ID\" INTEGER," + // 18: callInfoId
                "\"FUN_INFO_ID\" INTEGER);");  // 19: funInfoId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IM_MESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, IMMessage entity) {
        // Clearing first resets all 20 parameters to NULL, so each field skipped by a null check
        // below is inserted as NULL instead of a leftover value.
        stmt.clearBindings();

        Long localId = entity.getLocalId();
        if (localId != null) {
            // Leaving parameter 1 NULL when localId is null lets SQLite choose the next
            // AUTOINCREMENT id, which updateKeyAfterInsert then stores.
            stmt.bindLong(1, localId);
        }

        Long cId = entity.getCId();
        if (cId != null) {
            stmt.bindLong(2, cId);
        }

        String vId = entity.getVId();
        if (vId != null) {
            stmt.bindString(3, vId);
        }

        String msgID = entity.getMsgID();
        if (msgID != null) {
            stmt.bindString(4, msgID);
        }
        // Each bind index is the Property ordinal plus one: type, at ordinal 4, goes to index 5,
        // and funInfoId, at ordinal 19, goes to index 20.
        stmt.bindLong(5, entity.getType());

        String contentType = entity.getContentType();
        if (contentType != null) {
            stmt.bindString(6, contentType);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(7, content);
        }
        stmt.bindLong(8, entity.getSendOrReceive());
        stmt.bindLong(9, entity.getStatus());
        // True becomes 1 and false becomes 0. readEntity turns any nonzero value back into true.
        stmt.bindLong(10, entity.getIsRead() ? 1L: 0L);
        stmt.bindLong(11, entity.getUnReadCount());

        String tagertId = entity.getTagertId();
        if (tagertId != null) {
            stmt.bindString(12, tagertId);
        }

        String senderId = entity.getSenderId();
        if (senderId != null) {
            stmt.bindString(13, senderId);
        }

        String senderName = entity.getSenderName();
        if (senderName != null) {
            stmt.bindString(14, senderName);
        }
        stmt.bindLong(15, entity.getTime());

        String rpId = entity.getRpId();
        if (rpId != null) {
            stmt.bindString(16, rpId);
        }

        String recallContentType = entity.getRecallContentType();
        if (recallContentType != null) {
            stmt.bindString(17, recallContentType);
        }

        Long fileInfoId = entity.getFileInfoId();
        if (fileInfoId != null) {
            stmt.bindLong(18, fileInfoId);
        }

        Long callInfoId = entity.getCallInfoId();
        if (callInfoId != null) {
            stmt.bindLong(19, callInfoId);
        }

        Long funInfoId = entity.getFunInfoId();
        if (funInfoId != null) {
            stmt.bindLong(20, funInfoId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, IMMessage entity) {
        // Binds the same values at the same indices as the DatabaseStatement overload above. Both
        // must change together when a column is added, moved or retyped.
        stmt.clearBindings();

        Long localId = entity.getLocalId();
        if (localId != null) {
            stmt.bindLong(1, localId);
        }

        Long cId = entity.getCId();
        if (cId != null) {
            stmt.bindLong(2, cId);
        }

        String vId = entity.getVId();
        if (vId != null) {
            stmt.bindString(3, vId);
        }

        String msgID = entity.getMsgID();
        if (msgID != null) {
            stmt.bindString(4, msgID);
        }
        stmt.bindLong(5, entity.getType());

        String contentType = entity.getContentType();
        if (contentType != null) {
            stmt.bindString(6, contentType);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(7, content);
        }
        stmt.bindLong(8, entity.getSendOrReceive());
        stmt.bindLong(9, entity.getStatus());
        stmt.bindLong(10, entity.getIsRead() ? 1L: 0L);
        stmt.bindLong(11, entity.getUnReadCount());

        String tagertId = entity.getTagertId();
        if (tagertId != null) {
            stmt.bindString(12, tagertId);
        }

        String senderId = entity.getSenderId();
        if (senderId != null) {
            stmt.bindString(13, senderId);
        }

        String senderName = entity.getSenderName();
        if (senderName != null) {
            stmt.bindString(14, senderName);
        }
        stmt.bindLong(15, entity.getTime());

        String rpId = entity.getRpId();
        if (rpId != null) {
            stmt.bindString(16, rpId);
        }

        String recallContentType = entity.getRecallContentType();
        if (recallContentType != null) {
            stmt.bindString(17, recallContentType);
        }

        Long fileInfoId = entity.getFileInfoId();
        if (fileInfoId != null) {
            stmt.bindLong(18, fileInfoId);
        }

        Long callInfoId = entity.getCallInfoId();
        if (callInfoId != null) {
            stmt.bindLong(19, callInfoId);
        }

        Long funInfoId = entity.getFunInfoId();
        if (funInfoId != null) {
            stmt.bindLong(20, funInfoId);
        }
    }

    @Override
    protected final void attachEntity(IMMessage entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column; a NULL _id yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public IMMessage readEntity(Cursor cursor, int offset) {
        // The argument order follows the column order, and offset shifts every index when these
        // columns begin partway into a row. With offset 5, for example, localId is read from
        // cursor column 5 and funInfoId from column 24.
        IMMessage entity = new IMMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // localId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // cId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // vId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // msgID
            cursor.getInt(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // contentType
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // content
            cursor.getInt(offset + 7), // sendOrReceive
            cursor.getInt(offset + 8), // status
            cursor.getShort(offset + 9) != 0, // isRead
            cursor.getInt(offset + 10), // unReadCount
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // tagertId
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // senderId
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // senderName
            cursor.getLong(offset + 14), // time
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // rpId
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // recallContentType
            cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17), // fileInfoId
            cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18), // callInfoId
            cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19) // funInfoId
        );
        // The returned entity has no session set here; the base class attaches it separately.
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, IMMessage entity, int offset) {
        // Overwrites every field of the given entity, including setting nullable fields back to
        // null when their column is NULL, so no earlier value survives the refill.
        entity.setLocalId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setVId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMsgID(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.getInt(offset + 4));
        entity.setContentType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setContent(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSendOrReceive(cursor.getInt(offset + 7));
        entity.setStatus(cursor.getInt(offset + 8));
        entity.setIsRead(cursor.getShort(offset + 9) != 0);
        entity.setUnReadCount(cursor.getInt(offset + 10));
        entity.setTagertId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSenderId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSenderName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setTime(cursor.getLong(offset + 14));
        entity.setRpId(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setRecallContentType(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setFileInfoId(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
        entity.setCallInfoId(cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18));
        entity.setFunInfoId(cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(IMMessage entity, long rowId) {
        // Stores the row id SQLite returned for the insert as localId; since _id is INTEGER
        // PRIMARY KEY, that row id is the key itself. Row id 42, for example, makes getLocalId()
        // return 42.
        entity.setLocalId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(IMMessage entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getLocalId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(IMMessage entity) {
        // Requires a non-null entity and is false until localId has been set, either by the caller
        // or by updateKeyAfterInsert.
        return entity.getLocalId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "iMMessages" to-many relationship of IMChat. */
    public List<IMMessage> _queryIMChat_IMMessages(Long cId) {
        // Synchronizing on the DAO lets only one thread build and assign the shared query; later
        // callers find it non-null and skip the build.
        synchronized (this) {
            if (iMChat_IMMessagesQuery == null) {
                QueryBuilder<IMMessage> queryBuilder = queryBuilder();
                // eq(null) only reserves a parameter slot at index 0. The real cId is supplied on
                // each call through setParameter below.
                queryBuilder.where(Properties.CId.eq(null));
                // T is the alias greenDAO gives the main table in built queries, so the messages
                // come back in ascending TIME order. Rows with equal TIME have no defined order
                // among themselves.
                queryBuilder.orderRaw("T.'TIME' ASC");
                iMChat_IMMessagesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy bound to the calling thread, so setting the parameter on
        // it cannot change the value another thread is using with the same cached query.
        Query<IMMessage> query = iMChat_IMMessagesQuery.forCurrentThread();
        query.setParameter(0, cId);
        // list() runs the query and loads every matching row into memory at once.
        return query.list();
    }

}
