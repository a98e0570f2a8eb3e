package com.lanlatec.im.db.datatable;

import com.lanlatec.im.db.greendao.DaoSession;
import com.lanlatec.im.db.greendao.IMCallInfoDao;

import org.greenrobot.greendao.DaoException;

/**
 * greenDAO entity: the voice or video call of a message: the call's channel (homeid), its group, and optionId,
 * the vId of the call message a cancel or reject answers; callMsg the line the chat shows.
 */
public class IMCallInfo {
    private Long id;
    private int callType;
    private String optionType;
    private String homeid;
    private String gid;
    private String optionId;
    private String callMsg;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient IMCallInfoDao myDao;

    public IMCallInfo(Long id, int callType, String optionType, String homeid, String gid, String optionId, String callMsg) {
        this.id = id;
        this.callType = callType;
        this.optionType = optionType;
        this.homeid = homeid;
        this.gid = gid;
        this.optionId = optionId;
        this.callMsg = callMsg;
    }

    public IMCallInfo() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getCallType() {
        return callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public String getOptionType() {
        return optionType;
    }

    public void setOptionType(String optionType) {
        this.optionType = optionType;
    }

    public String getHomeid() {
        return homeid;
    }

    public void setHomeid(String homeid) {
        this.homeid = homeid;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getOptionId() {
        return optionId;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public String getCallMsg() {
        return callMsg;
    }

    public void setCallMsg(String callMsg) {
        this.callMsg = callMsg;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getIMCallInfoDao() : null;
    }
}
