package com.lanlatec.im.db.datatable;

import com.lanlatec.im.db.greendao.DaoSession;
import com.lanlatec.im.db.greendao.IMFileInfoDao;

import org.greenrobot.greendao.DaoException;

/**
 * greenDAO entity: the file of a message, found by its sha: path on this device, size, time (the length of a
 * voice or video, ms), picture size; status 0 transferring, 1 done, -1 upload failed, -2 download failed.
 */
public class IMFileInfo {
    private Long id;
    private String sha;
    private String name;
    private String path;
    private long size;
    private String time;
    private int width;
    private int height;
    private int status;
    private Long pos;
    private String thumbnail;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient IMFileInfoDao myDao;

    public IMFileInfo(Long id, String sha, String name, String path, long size, String time, int width, int height, int status, Long pos, String thumbnail) {
        this.id = id;
        this.sha = sha;
        this.name = name;
        this.path = path;
        this.size = size;
        this.time = time;
        this.width = width;
        this.height = height;
        this.status = status;
        this.pos = pos;
        this.thumbnail = thumbnail;
    }

    public IMFileInfo() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSha() {
        return sha;
    }

    public void setSha(String sha) {
        this.sha = sha;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Long getPos() {
        return pos;
    }

    public void setPos(Long pos) {
        this.pos = pos;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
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
        myDao = daoSession != null ? daoSession.getIMFileInfoDao() : null;
    }
}
