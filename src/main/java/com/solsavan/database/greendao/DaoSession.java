/*
 * Builds one session over a database: for each of the four DAO types it copies the shared
 * configuration from the map, gives the copy an identity scope of the requested type, creates the
 * DAO bound to that copy and to this session, and registers it under its entity class. Entity
 * objects loaded through these DAOs stay cached in their scopes until clear() empties them. The
 * getters hand out the same DAO instances for the whole life of the session.
 */
package com.solsavan.database.greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.solsavan.database.table.FileRecord;
import com.solsavan.database.table.Member;
import com.solsavan.database.table.OrgMemberJoin;
import com.solsavan.database.table.Organization;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig fileRecordDaoConfig;
    private final DaoConfig memberDaoConfig;
    private final DaoConfig orgMemberJoinDaoConfig;
    private final DaoConfig organizationDaoConfig;

    private final FileRecordDao fileRecordDao;
    private final MemberDao memberDao;
    private final OrgMemberJoinDao orgMemberJoinDao;
    private final OrganizationDao organizationDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from those of other sessions built
        // from the same map. If the map has no entry for this DAO class, get returns null and the
        // constructor fails with a NullPointerException.
        fileRecordDaoConfig = daoConfigMap.get(FileRecordDao.class).clone();
        fileRecordDaoConfig.initIdentityScope(type);

        memberDaoConfig = daoConfigMap.get(MemberDao.class).clone();
        memberDaoConfig.initIdentityScope(type);

        orgMemberJoinDaoConfig = daoConfigMap.get(OrgMemberJoinDao.class).clone();
        orgMemberJoinDaoConfig.initIdentityScope(type);

        organizationDaoConfig = daoConfigMap.get(OrganizationDao.class).clone();
        organizationDaoConfig.initIdentityScope(type);

        // All four configs are prepared before any DAO is built, because each DAO takes its
        // finished config and this session when it is constructed.
        fileRecordDao = new FileRecordDao(fileRecordDaoConfig, this);
        memberDao = new MemberDao(memberDaoConfig, this);
        orgMemberJoinDao = new OrgMemberJoinDao(orgMemberJoinDaoConfig, this);
        organizationDao = new OrganizationDao(organizationDaoConfig, this);

        registerDao(FileRecord.class, fileRecordDao);
        registerDao(Member.class, memberDao);
        registerDao(OrgMemberJoin.class, orgMemberJoinDao);
        registerDao(Organization.class, organizationDao);
    }
    
    /**
     * Drops the cached entities from every identity scope, so later loads build new objects from
     * the rows instead of returning earlier ones. The tables themselves are not touched.
     */
    public void clear() {
        fileRecordDaoConfig.clearIdentityScope();
        memberDaoConfig.clearIdentityScope();
        orgMemberJoinDaoConfig.clearIdentityScope();
        organizationDaoConfig.clearIdentityScope();
    }

    public FileRecordDao getFileRecordDao() {
        return fileRecordDao;
    }

    public MemberDao getMemberDao() {
        return memberDao;
    }

    public OrgMemberJoinDao getOrgMemberJoinDao() {
        return orgMemberJoinDao;
    }

    public OrganizationDao getOrganizationDao() {
        return organizationDao;
    }

}
