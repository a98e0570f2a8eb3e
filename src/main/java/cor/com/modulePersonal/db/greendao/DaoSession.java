/*
 * Holds one DAO per skin table, SkinInfo and HolidaySkinInfo, each built from this session's own
 * copy of the shared DAO config. The constructor wires everything before the getters can be used,
 * and clear drops the cached entities of both tables.
 */
package cor.com.modulePersonal.db.greendao;

import cor.com.modulePersonal.db.table.HolidaySkinInfo;
import cor.com.modulePersonal.db.table.SkinInfo;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 业务无关，数据库生成的对应数据表的【Session】。CRUD的执行者
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig skinInfoDaoConfig;
    private final DaoConfig holidaySkinInfoDaoConfig;

    private final SkinInfoDao skinInfoDao;
    private final HolidaySkinInfoDao holidaySkinInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Each config is cloned so this session gets its own identity scope; a missing map entry
        // makes get return null and clone throw NullPointerException.
        skinInfoDaoConfig = daoConfigMap.get(SkinInfoDao.class).clone();
        skinInfoDaoConfig.initIdentityScope(type);

        holidaySkinInfoDaoConfig = daoConfigMap.get(HolidaySkinInfoDao.class).clone();
        holidaySkinInfoDaoConfig.initIdentityScope(type);

        skinInfoDao = new SkinInfoDao(skinInfoDaoConfig, this);
        holidaySkinInfoDao = new HolidaySkinInfoDao(holidaySkinInfoDaoConfig, this);

        // Registering maps each entity class to its DAO, which the session's generic entity calls
        // then use.
        registerDao(SkinInfo.class, skinInfoDao);
        registerDao(HolidaySkinInfo.class, holidaySkinInfoDao);
    }

    public void clear() {
        // Empties both identity caches, so later loads build new objects from the database.
        skinInfoDaoConfig.clearIdentityScope();
        holidaySkinInfoDaoConfig.clearIdentityScope();
    }

    public SkinInfoDao getSkinInfoDao() {
        return skinInfoDao;
    }

    public HolidaySkinInfoDao getHolidaySkinInfoDao() {
        return holidaySkinInfoDao;
    }

}
