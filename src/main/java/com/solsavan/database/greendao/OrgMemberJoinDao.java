/*
 * Maps OrgMemberJoin objects to ORG_MEMBER_JOIN, a link table in which each row pairs one
 * organization id with one member id under its own SQLite-assigned integer key. MemberDao joins
 * this table on MEMBER_ID and filters on ORG_ID to list an organization's members, so
 * Properties.OrgId and Properties.MemberId are also used outside this class. Binding, reading and
 * writing the key back after insert follow the same pattern as FileRecordDao, with columns in the
 * order id, orgId, memberId.
 */
package com.solsavan.database.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.solsavan.database.table.OrgMemberJoin;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "ORG_MEMBER_JOIN".
*/
public class OrgMemberJoinDao extends AbstractDao<OrgMemberJoin, Long> {

    public static final String TABLENAME = "ORG_MEMBER_JOIN";

    /**
     * Properties of entity OrgMemberJoin.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Referenced by MemberDao's members query, so changing the column name here also changes
         * the SQL of that query.
         */
        public final static Property OrgId = new Property(1, String.class, "orgId", false, "ORG_ID");
        public final static Property MemberId = new Property(2, String.class, "memberId", false, "MEMBER_ID");
    }


    public OrgMemberJoinDao(DaoConfig config) {
        super(config);
    }
    
    public OrgMemberJoinDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Neither id column has a NOT NULL or UNIQUE constraint, so the same pair can be stored
        // twice and either side can be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"ORG_MEMBER_JOIN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ORG_ID\" TEXT," + // 1: orgId
                "\"MEMBER_ID\" TEXT);"); // 2: memberId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ORG_MEMBER_JOIN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OrgMemberJoin entity) {
        // Bindings are cleared because statements are reused. A null id leaves _id unbound so that
        // SQLite assigns it, and a null orgId or memberId is stored as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String orgId = entity.getOrgId();
        if (orgId != null) {
            stmt.bindString(2, orgId);
        }

        String memberId = entity.getMemberId();
        if (memberId != null) {
            stmt.bindString(3, memberId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OrgMemberJoin entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String orgId = entity.getOrgId();
        if (orgId != null) {
            stmt.bindString(2, orgId);
        }

        String memberId = entity.getMemberId();
        if (memberId != null) {
            stmt.bindString(3, memberId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public OrgMemberJoin readEntity(Cursor cursor, int offset) {
        OrgMemberJoin entity = new OrgMemberJoin( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // orgId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // memberId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, OrgMemberJoin entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOrgId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMemberId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(OrgMemberJoin entity, long rowId) {
        // Copies the generated row id onto the entity, so a link inserted without an id can later
        // be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(OrgMemberJoin entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(OrgMemberJoin entity) {
        // False for a link that has not yet been inserted and has no id set.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
