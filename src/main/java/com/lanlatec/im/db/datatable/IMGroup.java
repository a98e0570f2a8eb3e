package com.lanlatec.im.db.datatable;

import com.lanlatec.im.db.greendao.DaoSession;
import com.lanlatec.im.db.greendao.IMGroupDao;

import org.greenrobot.greendao.DaoException;

/**
 * greenDAO entity: a group the IM user is in: type 1 fixed, 2 discussion group.
 */
public class IMGroup {
    private String id;
    private String name;
    private int type;
    /** The members as the server last gave them (kept while the app runs, not stored). */
    private transient java.util.List<com.solsavan.entity.ResultUser> groupUsers;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient IMGroupDao myDao;

    public IMGroup(String id, String name, int type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    public IMGroup() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public java.util.List<com.solsavan.entity.ResultUser> getGroupUsers() {
        return groupUsers;
    }

    public void setGroupUsers(java.util.List<com.solsavan.entity.ResultUser> groupUsers) {
        this.groupUsers = groupUsers;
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
        myDao = daoSession != null ? daoSession.getIMGroupDao() : null;
    }
}
