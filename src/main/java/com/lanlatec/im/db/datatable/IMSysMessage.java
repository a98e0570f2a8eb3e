package com.lanlatec.im.db.datatable;

import com.lanlatec.im.db.greendao.DaoSession;
import com.lanlatec.im.db.greendao.IMGroupDao;
import com.lanlatec.im.db.greendao.IMSysMessageDao;

import org.greenrobot.greendao.DaoException;

/**
 * greenDAO entity: a system message to the IM user uId, about a group or none.
 */
public class IMSysMessage {
    private Long id;
    private String uId;
    private String title;
    private String content;
    private long receivedTimer;
    private String groupId;

    private IMGroup group;
    private transient String group__resolvedKey;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient IMSysMessageDao myDao;

    public IMSysMessage(Long id, String uId, String title, String content, long receivedTimer, String groupId) {
        this.id = id;
        this.uId = uId;
        this.title = title;
        this.content = content;
        this.receivedTimer = receivedTimer;
        this.groupId = groupId;
    }

    public IMSysMessage() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUId() {
        return uId;
    }

    public void setUId(String uId) {
        this.uId = uId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getReceivedTimer() {
        return receivedTimer;
    }

    public void setReceivedTimer(long receivedTimer) {
        this.receivedTimer = receivedTimer;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /** To-one relationship, resolved on first access. */
    public IMGroup getGroup() {
        String __key = this.groupId;
        if (group__resolvedKey == null || !group__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            IMGroupDao targetDao = daoSession.getIMGroupDao();
            IMGroup groupNew = __key == null ? null : targetDao.load(__key);
            synchronized (this) {
                group = groupNew;
                group__resolvedKey = __key;
            }
        }
        return group;
    }

    public void setGroup(IMGroup group) {
        synchronized (this) {
            this.group = group;
            groupId = group == null ? null : group.getId();
            group__resolvedKey = groupId;
        }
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
        myDao = daoSession != null ? daoSession.getIMSysMessageDao() : null;
    }
}
