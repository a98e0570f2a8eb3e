/*
 * Holds one light-app notice as a greenDAO entity: plain fields read and written through getters
 * and setters, plus two transient references that tie the object to a session. Until
 * __setDaoSession hands it a non-null session, delete, refresh and update all throw DaoException.
 * After that they forward to the session's LightAppMessageDao, so the entity can persist or reload
 * itself.
 */
package com.lanlatec.im.db.datatable;

import com.lanlatec.im.db.greendao.DaoSession;
import com.lanlatec.im.db.greendao.LightAppMessageDao;

import org.greenrobot.greendao.DaoException;

/**
 * greenDAO entity: a light app's notice to the user currUserId, in the chat of its funkey.
 */
public class LightAppMessage {
    /**
     * Boxed Long, so the key can be null on a new entity, unlike receivedTimer, which is a
     * primitive and reads 0 when never set.
     */
    private Long id;
    private String funkey;
    private String funcIcon;
    private String funcName;
    private String msgContent;
    private String url;
    private String msgIcon;
    private String msgTitle;
    private long receivedTimer;
    private String type;
    private String msgType;
    private String currUserId;
    /**
     * Primitive boolean, so it is false on an entity built with the no-arg constructor; it is read
     * through getIsRead rather than an isXxx getter.
     */
    private boolean isRead;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient LightAppMessageDao myDao;

    /**
     * Takes all thirteen fields in declaration order without checks, and leaves both session
     * references null, so the entity starts detached.
     */
    public LightAppMessage(Long id, String funkey, String funcIcon, String funcName, String msgContent, String url, String msgIcon, String msgTitle, long receivedTimer, String type, String msgType, String currUserId, boolean isRead) {
        this.id = id;
        this.funkey = funkey;
        this.funcIcon = funcIcon;
        this.funcName = funcName;
        this.msgContent = msgContent;
        this.url = url;
        this.msgIcon = msgIcon;
        this.msgTitle = msgTitle;
        this.receivedTimer = receivedTimer;
        this.type = type;
        this.msgType = msgType;
        this.currUserId = currUserId;
        this.isRead = isRead;
    }

    /**
     * Leaves every reference field null, receivedTimer 0 and isRead false, for code that fills the
     * entity through setters.
     */
    public LightAppMessage() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFunkey() {
        return funkey;
    }

    public void setFunkey(String funkey) {
        this.funkey = funkey;
    }

    public String getFuncIcon() {
        return funcIcon;
    }

    public void setFuncIcon(String funcIcon) {
        this.funcIcon = funcIcon;
    }

    public String getFuncName() {
        return funcName;
    }

    public void setFuncName(String funcName) {
        this.funcName = funcName;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMsgIcon() {
        return msgIcon;
    }

    public void setMsgIcon(String msgIcon) {
        this.msgIcon = msgIcon;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public long getReceivedTimer() {
        return receivedTimer;
    }

    public void setReceivedTimer(long receivedTimer) {
        this.receivedTimer = receivedTimer;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getCurrUserId() {
        return currUserId;
    }

    public void setCurrUserId(String currUserId) {
        this.currUserId = currUserId;
    }

    public boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // myDao is null until a session is set; throwing DaoException here gives a clear message
        // instead of a NullPointerException from the next line.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Deletes the row by this entity's key through the session's DAO.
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
        // Overwrites this object's fields with the values currently stored for its key, dropping
        // any unsaved changes.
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
        // Writes every field back to the row with the same key.
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: myDao becomes null, so delete, refresh and update
        // throw again.
        myDao = daoSession != null ? daoSession.getLightAppMessageDao() : null;
    }
}
