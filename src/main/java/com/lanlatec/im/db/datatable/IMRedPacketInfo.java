package com.lanlatec.im.db.datatable;

import com.lanlatec.im.db.greendao.DaoSession;
import com.lanlatec.im.db.greendao.IMRedPacketInfoDao;

import org.greenrobot.greendao.DaoException;

/**
 * greenDAO entity: the red packet of an IM_redPacket message (read from its JSON too): status unReceived,
 * received, allReceived or expired; type LUCKY, AVERAGE, EXCLUSIVE or NORMAL; receiverIdsString the JSON
 * list of an exclusive packet's receivers (IMReceiverUser).
 */
public class IMRedPacketInfo {
    private String rpId;
    private String amount;
    private String count;
    private String status;
    private String type;
    private String message;
    private String receiverIdsString;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient IMRedPacketInfoDao myDao;

    public IMRedPacketInfo(String rpId, String amount, String count, String status, String type, String message, String receiverIdsString) {
        this.rpId = rpId;
        this.amount = amount;
        this.count = count;
        this.status = status;
        this.type = type;
        this.message = message;
        this.receiverIdsString = receiverIdsString;
    }

    public IMRedPacketInfo() {
    }

    public String getRpId() {
        return rpId;
    }

    public void setRpId(String rpId) {
        this.rpId = rpId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getReceiverIdsString() {
        return receiverIdsString;
    }

    public void setReceiverIdsString(String receiverIdsString) {
        this.receiverIdsString = receiverIdsString;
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
        myDao = daoSession != null ? daoSession.getIMRedPacketInfoDao() : null;
    }
}
