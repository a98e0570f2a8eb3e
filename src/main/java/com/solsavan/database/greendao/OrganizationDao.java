/*
 * Maps Organization objects to rows of the ORGANIZATION table through the greenDAO base class,
 * with the text ID column as the key. Properties fixes the column order 0 to 2, and bindValues,
 * readKey and readEntity all follow that order. A parent link is a PARENT_ID value that points at
 * another row's ID. Two queries, built lazily and then cached, list the children of a parent and
 * the organizations of a member. The deep-load methods join the table to itself, so one cursor row
 * yields an organization plus its parent; they read daoSession, so they need the two-argument
 * constructor.
 */
package com.solsavan.database.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.solsavan.database.table.OrgMemberJoin;
import com.solsavan.database.table.Organization;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/** 
 * DAO for table "ORGANIZATION".
*/
public class OrganizationDao extends AbstractDao<Organization, String> {

    public static final String TABLENAME = "ORGANIZATION";

    /**
     * Properties of entity Organization.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0, 1 and 2 are the cursor offsets used by readEntity, and each ordinal plus one
         * is the bind index used in bindValues; Id is the only primary-key property.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property ParentId = new Property(2, String.class, "parentId", false, "PARENT_ID");
    }

    /**
     * Set only by the two-argument constructor; attachEntity, getSelectDeep and loadCurrentDeep
     * read it.
     */
    private DaoSession daoSession;

    /**
     * Each query is built once, on first use, under the instance lock and is then shared; every
     * call takes a per-thread copy with forCurrentThread before setting its parameter.
     */
    private Query<Organization> organization_ChildrenOrgQuery;
    private Query<Organization> member_OrganizationsQuery;
    /**
     * Deep SELECT text, built lazily by getSelectDeep and reused for as long as this DAO lives.
     */
    private String selectDeep;

    public OrganizationDao(DaoConfig config) {
        super(config);
    }
    
    public OrganizationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so calling it when
        // the table already exists does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ORGANIZATION\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"PARENT_ID\" TEXT);"); // 2: parentId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ORGANIZATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Organization entity) {
        // Clearing first matters because the statement is reused: a null field is skipped below,
        // and without the clear it would keep the previous entity's value instead of binding as
        // NULL.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(3, parentId);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, but for a raw Android SQLiteStatement; both
     * overloads must change together when a column is added.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Organization entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(3, parentId);
        }
    }

    @Override
    protected final void attachEntity(Organization entity) {
        super.attachEntity(entity);
        // The session is handed to the entity only after the base class has attached it.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the ID column at the given offset, so a NULL ID gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Organization readEntity(Cursor cursor, int offset) {
        Organization entity = new Organization( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // parentId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Organization entity, int offset) {
        // Overwrites all three fields in place, setting a field to null when its column is NULL,
        // instead of building a new object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setParentId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(Organization entity, long rowId) {
        // The key is the text ID that the caller supplies, so rowId is ignored and the existing ID
        // is returned unchanged.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Organization entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Organization entity) {
        // Unlike getKey, this dereferences entity, so entity must not be null.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "childrenOrg" to-many relationship of Organization. */
    public List<Organization> _queryOrganization_ChildrenOrg(String parentId) {
        // The template is built once with a null placeholder. setParameter(0, ...) supplies the
        // real parent ID on each call, so the result is the rows whose PARENT_ID equals that ID.
        synchronized (this) {
            if (organization_ChildrenOrgQuery == null) {
                QueryBuilder<Organization> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.ParentId.eq(null));
                organization_ChildrenOrgQuery = queryBuilder.build();
            }
        }
        Query<Organization> query = organization_ChildrenOrgQuery.forCurrentThread();
        query.setParameter(0, parentId);
        return query.list();
    }

    /** Internal query to resolve the "organizations" to-many relationship of Member. */
    public List<Organization> _queryMember_Organizations(String memberId) {
        synchronized (this) {
            if (member_OrganizationsQuery == null) {
                QueryBuilder<Organization> queryBuilder = queryBuilder();
                // join links OrgMemberJoin.OrgId to this table's ID. The memberId passed on the
                // first call only seeds the template; setParameter(0, memberId) replaces it on
                // every call, that first one included.
                queryBuilder.join(OrgMemberJoin.class, OrgMemberJoinDao.Properties.OrgId)
                    .where(OrgMemberJoinDao.Properties.MemberId.eq(memberId));
                member_OrganizationsQuery = queryBuilder.build();
            }
        }
        Query<Organization> query = member_OrganizationsQuery.forCurrentThread();
        query.setParameter(0, memberId);
        return query.list();
    }

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Writes T's three columns and then T0's three, each in Properties order, so a row
            // holds six columns: offsets 0 to 2 for the organization and 3 to 5 for its parent.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getOrganizationDao().getAllColumns());
            builder.append(" FROM ORGANIZATION T");
            // LEFT JOIN keeps organizations that have no matching parent row, and their T0 columns
            // come back NULL. The trailing space lets callers append WHERE directly.
            builder.append(" LEFT JOIN ORGANIZATION T0 ON T.\"PARENT_ID\"=T0.\"ID\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Organization loadCurrentDeep(Cursor cursor, boolean lock) {
        Organization entity = loadCurrent(cursor, 0, lock);
        // offset is 3 here, the width of T's columns, so the parent is read from columns 3 to 5 of
        // the same row.
        int offset = getAllColumns().length;

        Organization parentOrg = loadCurrentOther(daoSession.getOrganizationDao(), cursor, offset);
        entity.setParentOrg(parentOrg);

        return entity;    
    }

    public Organization loadDeep(Long key) {
        // Checks that there is a single key column; a null key returns null without running a
        // query.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends T."ID"=? so that the single argument below binds the key, which reaches SQL in
        // its toString form.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No rows gives null. A first row that is not also the last means several rows
            // matched, which throws IllegalStateException with the count. lock is true because no
            // outer lock is held here.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor as a list of entities. */    
    public List<Organization> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<Organization> list = new ArrayList<Organization>(count);
        
        // Reading starts at the first row whatever the cursor's position, and the cursor is left
        // open. An empty cursor returns an empty list without touching the identity scope.
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole batch and sized for count entries,
            // which is why each row is loaded with lock false; the finally block unlocks even if a
            // row fails.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<Organization> loadDeepAllAndCloseCursor(Cursor cursor) {
        // Closes the cursor in every case, including when reading throws.
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Organization> queryDeep(String where, String... selectionArg) {
        // where is concatenated after the trailing space of the deep SELECT, so it must start with
        // its own keyword, for example "WHERE T.NAME=?". Columns must be qualified with T or T0
        // because both aliases share the same column names. selectionArg fills the ? marks in
        // order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
