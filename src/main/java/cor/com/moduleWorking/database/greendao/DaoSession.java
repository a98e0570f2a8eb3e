/*
 * Builds one DAO for each of the five tables from a shared map of configurations and registers
 * every DAO under its entity class. Each DAO gets its own copy of its configuration, with an
 * identity scope of the chosen type. The constructor is the only place the DAOs are created; the
 * getters just return them. The Module, SpaceApplication and SpaceCommonApplication DAOs also
 * receive this session, so their entities can reach related tables. The map must arrive already
 * filled, with one entry per DAO class.
 */
package cor.com.moduleWorking.database.greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import cor.com.moduleWorking.database.table.ApplicationCategory;
import cor.com.moduleWorking.database.table.JoinApplicationCategory;
import cor.com.moduleWorking.database.table.Module;
import cor.com.moduleWorking.database.table.SpaceApplication;
import cor.com.moduleWorking.database.table.SpaceCommonApplication;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Final and set once in the constructor, so each DAO lives as long as this session and every
     * getter returns the same instance.
     */
    private final ModuleDao moduleDao;
    private final SpaceApplicationDao spaceApplicationDao;
    private final SpaceCommonApplicationDao spaceCommonApplicationDao;
    private final ApplicationCategoryDao applicationCategoryDao;
    private final JoinApplicationCategoryDao joinApplicationCategoryDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);
        moduleDao = new ModuleDao(config(daoConfigMap, ModuleDao.class, type), this);
        spaceApplicationDao = new SpaceApplicationDao(config(daoConfigMap, SpaceApplicationDao.class, type), this);
        spaceCommonApplicationDao = new SpaceCommonApplicationDao(config(daoConfigMap, SpaceCommonApplicationDao.class, type), this);
        applicationCategoryDao = new ApplicationCategoryDao(config(daoConfigMap, ApplicationCategoryDao.class, type), this);
        // Unlike the other four, this DAO is built without the session, so nothing in it hands a
        // session to the join rows it loads.
        joinApplicationCategoryDao = new JoinApplicationCategoryDao(config(daoConfigMap, JoinApplicationCategoryDao.class, type));

        // registerDao keys each DAO by entity class, so the inherited generic calls of
        // AbstractDaoSession, such as insert or load given an entity or its class, find the right
        // DAO. An entity class with no entry here can't be used through those calls.
        registerDao(Module.class, moduleDao);
        registerDao(SpaceApplication.class, spaceApplicationDao);
        registerDao(SpaceCommonApplication.class, spaceCommonApplicationDao);
        registerDao(ApplicationCategory.class, applicationCategoryDao);
        registerDao(JoinApplicationCategory.class, joinApplicationCategoryDao);
    }

    /**
     * Clones the map's entry before calling initIdentityScope, so the scope is set only on this
     * session's copy and the shared configuration can be reused by another session with a
     * different scope type. A DAO class missing from the map makes get return null, and the clone
     * then throws a NullPointerException.
     */
    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
                                    Class<? extends AbstractDao<?, ?>> dao, IdentityScopeType type) {
        DaoConfig config = daoConfigMap.get(dao).clone();
        config.initIdentityScope(type);
        return config;
    }

    public ModuleDao getModuleDao() {
        return moduleDao;
    }

    public SpaceApplicationDao getSpaceApplicationDao() {
        return spaceApplicationDao;
    }

    public SpaceCommonApplicationDao getSpaceCommonApplicationDao() {
        return spaceCommonApplicationDao;
    }

    public ApplicationCategoryDao getApplicationCategoryDao() {
        return applicationCategoryDao;
    }

    public JoinApplicationCategoryDao getJoinApplicationCategoryDao() {
        return joinApplicationCategoryDao;
    }
}
