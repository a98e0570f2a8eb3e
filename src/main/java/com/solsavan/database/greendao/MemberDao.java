/*
 * Maps Member objects to rows of MEMBER: eighteen text columns, all nullable except ID, which is
 * the primary key and is supplied by the caller rather than generated. Writes bind the fields in
 * column order, and reads rebuild a Member from a cursor at an offset, in the same order as
 * Properties and createTable. Entities handled by this DAO receive the session in attachEntity,
 * which lets Member.getOrganizations run its lazy query. _queryOrganization_Members goes the other
 * way: it finds the members of one organization through the ORG_MEMBER_JOIN table, using a query
 * built once and then reused.
 */
package com.solsavan.database.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.solsavan.database.table.Member;
import com.solsavan.database.table.OrgMemberJoin;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/** 
 * DAO for table "MEMBER".
*/
public class MemberDao extends AbstractDao<Member, String> {

    public static final String TABLENAME = "MEMBER";

    /**
     * Properties of entity Member.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the primary key (the true flag) and maps to ID rather than _id, so rows have text
         * keys. Ordinal 0 is its cursor position, and its bind index is 1.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property LoginName = new Property(2, String.class, "loginName", false, "LOGIN_NAME");
        public final static Property UserName = new Property(3, String.class, "userName", false, "USER_NAME");
        public final static Property PinyinName = new Property(4, String.class, "pinyinName", false, "PINYIN_NAME");
        public final static Property Phone = new Property(5, String.class, "phone", false, "PHONE");
        public final static Property Telephone = new Property(6, String.class, "telephone", false, "TELEPHONE");
        public final static Property Email = new Property(7, String.class, "email", false, "EMAIL");
        public final static Property ImageAddress = new Property(8, String.class, "imageAddress", false, "IMAGE_ADDRESS");
        public final static Property OrgName = new Property(9, String.class, "orgName", false, "ORG_NAME");
        public final static Property OrgPath = new Property(10, String.class, "orgPath", false, "ORG_PATH");
        public final static Property PositionName = new Property(11, String.class, "positionName", false, "POSITION_NAME");
        public final static Property PositionPath = new Property(12, String.class, "positionPath", false, "POSITION_PATH");
        public final static Property LeaderName = new Property(13, String.class, "leaderName", false, "LEADER_NAME");
        public final static Property CompanyName = new Property(14, String.class, "companyName", false, "COMPANY_NAME");
        public final static Property Type = new Property(15, String.class, "type", false, "TYPE");
        public final static Property CollectionFlag = new Property(16, String.class, "collectionFlag", false, "COLLECTION_FLAG");
        public final static Property HidePhone = new Property(17, String.class, "hidePhone", false, "HIDE_PHONE");
    }

    /**
     * Only the two-argument constructor sets this field. With the one-argument constructor it
     * stays null, every attached Member gets a null session, and its getOrganizations throws.
     */
    private DaoSession daoSession;

    /**
     * Built on the first _queryOrganization_Members call and then kept for the life of this DAO;
     * it is created while holding this DAO's monitor.
     */
    private Query<Member> organization_MembersQuery;

    /**
     * Leaves daoSession null; see that field.
     */
    public MemberDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps the session so that attachEntity can pass it to each Member.
     */
    public MemberDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is TEXT PRIMARY KEY NOT NULL, so inserting a Member whose id is null fails; all other
        // columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"MEMBER\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"LOGIN_NAME\" TEXT," + // 2: loginName
                "\"USER_NAME\" TEXT," + // 3: userName
                "\"PINYIN_NAME\" TEXT," + // 4: pinyinName
                "\"PHONE\" TEXT," + // 5: phone
                "\"TELEPHONE\" TEXT," + // 6: telephone
                "\"EMAIL\" TEXT," + // 7: email
                "\"IMAGE_ADDRESS\" TEXT," + // 8: imageAddress
                "\"ORG_NAME\" TEXT," + // 9: orgName
                "\"ORG_PATH\" TEXT," + // 10: orgPath
                "\"POSITION_NAME\" TEXT," + // 11: positionName
                "\"POSITION_PATH\" TEXT," + // 12: positionPath
                "\"LEADER_NAME\" TEXT," + // 13: leaderName
                "\"COMPANY_NAME\" TEXT," + // 14: companyName
                "\"TYPE\" TEXT," + // 15: type
                "\"COLLECTION_FLAG\" TEXT," + // 16: collectionFlag
                "\"HIDE_PHONE\" TEXT);"); // 17: hidePhone
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEMBER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Member entity) {
        // Old bindings are cleared because statements are reused, and each null field is skipped
        // and so stored as NULL. Bind index n matches Properties ordinal n-1; for example, email
        // has ordinal 7 and bind index 8.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String loginName = entity.getLoginName();
        if (loginName != null) {
            stmt.bindString(3, loginName);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(4, userName);
        }

        String pinyinName = entity.getPinyinName();
        if (pinyinName != null) {
            stmt.bindString(5, pinyinName);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(6, phone);
        }

        String telephone = entity.getTelephone();
        if (telephone != null) {
            stmt.bindString(7, telephone);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(8, email);
        }

        String imageAddress = entity.getImageAddress();
        if (imageAddress != null) {
            stmt.bindString(9, imageAddress);
        }

        String orgName = entity.getOrgName();
        if (orgName != null) {
            stmt.bindString(10, orgName);
        }

        String orgPath = entity.getOrgPath();
        if (orgPath != null) {
            stmt.bindString(11, orgPath);
        }

        String positionName = entity.getPositionName();
        if (positionName != null) {
            stmt.bindString(12, positionName);
        }

        String positionPath = entity.getPositionPath();
        if (positionPath != null) {
            stmt.bindString(13, positionPath);
        }

        String leaderName = entity.getLeaderName();
        if (leaderName != null) {
            stmt.bindString(14, leaderName);
        }

        String companyName = entity.getCompanyName();
        if (companyName != null) {
            stmt.bindString(15, companyName);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(16, type);
        }

        String collectionFlag = entity.getCollectionFlag();
        if (collectionFlag != null) {
            stmt.bindString(17, collectionFlag);
        }

        String hidePhone = entity.getHidePhone();
        if (hidePhone != null) {
            stmt.bindString(18, hidePhone);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Member entity) {
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String loginName = entity.getLoginName();
        if (loginName != null) {
            stmt.bindString(3, loginName);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(4, userName);
        }

        String pinyinName = entity.getPinyinName();
        if (pinyinName != null) {
            stmt.bindString(5, pinyinName);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(6, phone);
        }

        String telephone = entity.getTelephone();
        if (telephone != null) {
            stmt.bindString(7, telephone);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(8, email);
        }

        String imageAddress = entity.getImageAddress();
        if (imageAddress != null) {
            stmt.bindString(9, imageAddress);
        }

        String orgName = entity.getOrgName();
        if (orgName != null) {
            stmt.bindString(10, orgName);
        }

        String orgPath = entity.getOrgPath();
        if (orgPath != null) {
            stmt.bindString(11, orgPath);
        }

        String positionName = entity.getPositionName();
        if (positionName != null) {
            stmt.bindString(12, positionName);
        }

        String positionPath = entity.getPositionPath();
        if (positionPath != null) {
            stmt.bindString(13, positionPath);
        }

        String leaderName = entity.getLeaderName();
        if (leaderName != null) {
            stmt.bindString(14, leaderName);
        }

        String companyName = entity.getCompanyName();
        if (companyName != null) {
            stmt.bindString(15, companyName);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(16, type);
        }

        String collectionFlag = entity.getCollectionFlag();
        if (collectionFlag != null) {
            stmt.bindString(17, collectionFlag);
        }

        String hidePhone = entity.getHidePhone();
        if (hidePhone != null) {
            stmt.bindString(18, hidePhone);
        }
    }

    @Override
    protected final void attachEntity(Member entity) {
        // The session is stored on the entity after the base hook runs, so relation getters such
        // as getOrganizations can reach the other DAOs. An entity built with new that never passes
        // through this DAO has no session.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is text, so it is read with getString. The offset lets the Member columns start
        // after other columns in a joined cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public Member readEntity(Cursor cursor, int offset) {
        // The argument order must match both the Member constructor's parameter list and the
        // column order. Every argument is a String, so a swap would still compile but would put
        // values in the wrong fields.
        Member entity = new Member( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // loginName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // pinyinName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // phone
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // telephone
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // email
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // imageAddress
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // orgName
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // orgPath
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // positionName
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // positionPath
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // leaderName
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // companyName
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // type
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // collectionFlag
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // hidePhone
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Member entity, int offset) {
        // Overwrites every stored field of an existing object from the row, including NULL
        // columns. The organizations cache, the session and the unstored fields are left as they
        // were.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLoginName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPinyinName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPhone(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTelephone(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setEmail(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setImageAddress(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setOrgName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setOrgPath(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPositionName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPositionPath(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setLeaderName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setCompanyName(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setType(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setCollectionFlag(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setHidePhone(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
     }
    
    @Override
    protected final String updateKeyAfterInsert(Member entity, long rowId) {
        // rowId is ignored because the key is the text ID set by the caller; the entity keeps it,
        // and it is returned as the identity-scope key.
        return entity.getId();
    }
    
    @Override
    public String getKey(Member entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Member entity) {
        // True as soon as an id is set, whether or not a row with that id exists yet.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true marks Member objects as writable by the framework, so it may set keys and
        // field values on them.
        return true;
    }
    
    /** Internal query to resolve the "members" to-many relationship of Organization. */
    public List<Member> _queryOrganization_Members(String orgId) {
        // The lock ensures that only one thread builds and stores the shared query. The orgId from
        // that first call is built into the query, but setParameter replaces it on every call.
        synchronized (this) {
            if (organization_MembersQuery == null) {
                QueryBuilder<Member> queryBuilder = queryBuilder();
                // The join links ORG_MEMBER_JOIN.MEMBER_ID to this table's primary key ID, and the
                // where clause on ORG_ID is the query's only parameter, at index 0. For orgId "A"
                // with join rows (A, m1) and (A, m2), the result is members m1 and m2; a member
                // with no join row for "A" is left out.
                queryBuilder.join(OrgMemberJoin.class, OrgMemberJoinDao.Properties.MemberId)
                    .where(OrgMemberJoinDao.Properties.OrgId.eq(orgId));
                organization_MembersQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy of the query, so setting the parameter
        // here does not affect another thread running the same query.
        Query<Member> query = organization_MembersQuery.forCurrentThread();
        query.setParameter(0, orgId);
        // Runs the query right away and returns a fully loaded list; an organization with no join
        // rows yields an empty list.
        return query.list();
    }

}
