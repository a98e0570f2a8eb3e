/*
 * Holds one DAO per IM entity for a single session. The constructor copies each DaoConfig from the
 * master's map, gives each copy its own identity scope of the requested type, builds the DAO on
 * that copy with this session as back-reference, and registers the DAO under its entity class.
 * Entities attached through these DAOs receive this session, which is how IMSysMessage.getGroup
 * reaches getIMGroupDao. clear empties every identity-scope cache at once.
 */
package com.lanlatec.im.db.greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.lanlatec.im.db.datatable.IMChat;
import com.lanlatec.im.db.datatable.IMMessage;
import com.lanlatec.im.db.datatable.IMFileInfo;
import com.lanlatec.im.db.datatable.IMCallInfo;
import com.lanlatec.im.db.datatable.IMFunInfo;
import com.lanlatec.im.db.datatable.IMGroup;
import com.lanlatec.im.db.datatable.IMGroupRemark;
import com.lanlatec.im.db.datatable.IMSysMessage;
import com.lanlatec.im.db.datatable.IMUser;
import com.lanlatec.im.db.datatable.LightAppMessage;
import com.lanlatec.im.db.datatable.IMRedPacketInfo;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Kept as fields so clear can reach each identity scope later.
     */
    private final DaoConfig iMChatDaoConfig;
    private final DaoConfig iMMessageDaoConfig;
    private final DaoConfig iMFileInfoDaoConfig;
    private final DaoConfig iMCallInfoDaoConfig;
    private final DaoConfig iMFunInfoDaoConfig;
    private final DaoConfig iMGroupDaoConfig;
    private final DaoConfig iMGroupRemarkDaoConfig;
    private final DaoConfig iMSysMessageDaoConfig;
    private final DaoConfig iMUserDaoConfig;
    private final DaoConfig lightAppMessageDaoConfig;
    private final DaoConfig iMRedPacketInfoDaoConfig;

    private final IMChatDao iMChatDao;
    private final IMMessageDao iMMessageDao;
    private final IMFileInfoDao iMFileInfoDao;
    private final IMCallInfoDao iMCallInfoDao;
    private final IMFunInfoDao iMFunInfoDao;
    private final IMGroupDao iMGroupDao;
    private final IMGroupRemarkDao iMGroupRemarkDao;
    private final IMSysMessageDao iMSysMessageDao;
    private final IMUserDao iMUserDao;
    private final LightAppMessageDao lightAppMessageDao;
    private final IMRedPacketInfoDao iMRedPacketInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // All eleven DAOs of this session run on this one database.
        super(db);

        // Cloned so the identity scope set on the next line belongs to this session alone; without
        // the copy, sessions from the same DaoMaster would share one cache. If IMChatDao was not
        // registered in DaoMaster, get returns null and this line throws NullPointerException.
        iMChatDaoConfig = daoConfigMap.get(IMChatDao.class).clone();
        // type comes from DaoMaster.newSession, which passes Session unless the caller asks for
        // another scope type.
        iMChatDaoConfig.initIdentityScope(type);

        iMMessageDaoConfig = daoConfigMap.get(IMMessageDao.class).clone();
        iMMessageDaoConfig.initIdentityScope(type);

        iMFileInfoDaoConfig = daoConfigMap.get(IMFileInfoDao.class).clone();
        iMFileInfoDaoConfig.initIdentityScope(type);

        iMCallInfoDaoConfig = daoConfigMap.get(IMCallInfoDao.class).clone();
        iMCallInfoDaoConfig.initIdentityScope(type);

        iMFunInfoDaoConfig = daoConfigMap.get(IMFunInfoDao.class).clone();
        iMFunInfoDaoConfig.initIdentityScope(type);

        iMGroupDaoConfig = daoConfigMap.get(IMGroupDao.class).clone();
        iMGroupDaoConfig.initIdentityScope(type);

        iMGroupRemarkDaoConfig = daoConfigMap.get(IMGroupRemarkDao.class).clone();
        iMGroupRemarkDaoConfig.initIdentityScope(type);

        iMSysMessageDaoConfig = daoConfigMap.get(IMSysMessageDao.class).clone();
        iMSysMessageDaoConfig.initIdentityScope(type);

        iMUserDaoConfig = daoConfigMap.get(IMUserDao.class).clone();
        iMUserDaoConfig.initIdentityScope(type);

        lightAppMessageDaoConfig = daoConfigMap.get(LightAppMessageDao.class).clone();
        lightAppMessageDaoConfig.initIdentityScope(type);

        iMRedPacketInfoDaoConfig = daoConfigMap.get(IMRedPacketInfoDao.class).clone();
        iMRedPacketInfoDaoConfig.initIdentityScope(type);

        // Each DAO is built only after its config has a scope, and gets this session so
        // attachEntity can hand the session to entities, as IMCallInfoDao does.
        iMChatDao = new IMChatDao(iMChatDaoConfig, this);
        iMMessageDao = new IMMessageDao(iMMessageDaoConfig, this);
        iMFileInfoDao = new IMFileInfoDao(iMFileInfoDaoConfig, this);
        iMCallInfoDao = new IMCallInfoDao(iMCallInfoDaoConfig, this);
        iMFunInfoDao = new IMFunInfoDao(iMFunInfoDaoConfig, this);
        iMGroupDao = new IMGroupDao(iMGroupDaoConfig, this);
        iMGroupRemarkDao = new IMGroupRemarkDao(iMGroupRemarkDaoConfig, this);
        iMSysMessageDao = new IMSysMessageDao(iMSysMessageDaoConfig, this);
        iMUserDao = new IMUserDao(iMUserDaoConfig, this);
        lightAppMessageDao = new LightAppMessageDao(lightAppMessageDaoConfig, this);
        iMRedPacketInfoDao = new IMRedPacketInfoDao(iMRedPacketInfoDaoConfig, this);

        // Maps each entity class to its DAO so the generic AbstractDaoSession calls that take only
        // an entity or its class find the right DAO.
        registerDao(IMChat.class, iMChatDao);
        registerDao(IMMessage.class, iMMessageDao);
        registerDao(IMFileInfo.class, iMFileInfoDao);
        registerDao(IMCallInfo.class, iMCallInfoDao);
        registerDao(IMFunInfo.class, iMFunInfoDao);
        registerDao(IMGroup.class, iMGroupDao);
        registerDao(IMGroupRemark.class, iMGroupRemarkDao);
        registerDao(IMSysMessage.class, iMSysMessageDao);
        registerDao(IMUser.class, iMUserDao);
        registerDao(LightAppMessage.class, lightAppMessageDao);
        registerDao(IMRedPacketInfo.class, iMRedPacketInfoDao);
    }
    
    /**
     * Empties only the caches: no rows are touched, objects already held keep their state, and the
     * next load builds new instances from the database.
     */
    public void clear() {
        iMChatDaoConfig.clearIdentityScope();
        iMMessageDaoConfig.clearIdentityScope();
        iMFileInfoDaoConfig.clearIdentityScope();
        iMCallInfoDaoConfig.clearIdentityScope();
        iMFunInfoDaoConfig.clearIdentityScope();
        iMGroupDaoConfig.clearIdentityScope();
        iMGroupRemarkDaoConfig.clearIdentityScope();
        iMSysMessageDaoConfig.clearIdentityScope();
        iMUserDaoConfig.clearIdentityScope();
        lightAppMessageDaoConfig.clearIdentityScope();
        iMRedPacketInfoDaoConfig.clearIdentityScope();
    }

    public IMChatDao getIMChatDao() {
        return iMChatDao;
    }

    public IMMessageDao getIMMessageDao() {
        return iMMessageDao;
    }

    public IMFileInfoDao getIMFileInfoDao() {
        return iMFileInfoDao;
    }

    public IMCallInfoDao getIMCallInfoDao() {
        return iMCallInfoDao;
    }

    public IMFunInfoDao getIMFunInfoDao() {
        return iMFunInfoDao;
    }

    /**
     * IMSysMessage.getGroup calls this to load the group named by its groupId.
     */
    public IMGroupDao getIMGroupDao() {
        return iMGroupDao;
    }

    public IMGroupRemarkDao getIMGroupRemarkDao() {
        return iMGroupRemarkDao;
    }

    public IMSysMessageDao getIMSysMessageDao() {
        return iMSysMessageDao;
    }

    public IMUserDao getIMUserDao() {
        return iMUserDao;
    }

    public LightAppMessageDao getLightAppMessageDao() {
        return lightAppMessageDao;
    }

    /**
     * IMRedPacketInfo.__setDaoSession takes its myDao from here.
     */
    public IMRedPacketInfoDao getIMRedPacketInfoDao() {
        return iMRedPacketInfoDao;
    }

}
