/*
 * Maps one message row for greenDAO: plain columns plus four keys, fileInfoId, callInfoId,
 * funInfoId and rpId. Each key is resolved on demand to its file, call, function-card or
 * red-packet entity through the DaoSession that __setDaoSession attaches. Each getter caches the
 * loaded object with the key it was loaded for and reloads once the key field changes. Each
 * relation setter writes the object, the key and the resolved key together so they stay in step.
 * The transient fileInfo, callInfo and redPacketInfo at the end are a separate holder for unsaved
 * objects, tied to no key.
 */
package com.lanlatec.im.db.datatable;

import com.lanlatec.im.db.greendao.DaoSession;
import com.lanlatec.im.db.greendao.IMCallInfoDao;
import com.lanlatec.im.db.greendao.IMFileInfoDao;
import com.lanlatec.im.db.greendao.IMFunInfoDao;
import com.lanlatec.im.db.greendao.IMMessageDao;
import com.lanlatec.im.db.greendao.IMRedPacketInfoDao;

import org.greenrobot.greendao.DaoException;

/**
 * greenDAO entity: a message of a chat (cId): contentType IM_txt, IM_img, IM_file, ... or a system line;
 * sendOrReceive 0 sent by this user, 1 received; status 0 sending, 1 sent, -1 failed, -2 stopped;
 * vId the IM service's id; type the chat type; tagertId the chat target the message went to.
 */
public class IMMessage {
    /**
     * Row key, boxed so a new message can carry null before it is inserted.
     */
    private Long localId;
    /**
     * Id of the owning IMChat row; IMChat.getIMMessages finds messages by this value.
     */
    private Long cId;
    private String vId;
    private String msgID;
    private int type;
    private String contentType;
    private String content;
    private int sendOrReceive;
    private int status;
    private boolean isRead;
    private int unReadCount;
    private String tagertId;
    private String senderId;
    private String senderName;
    private long time;
    /**
     * Key of the red-packet relation; unlike the other three keys it is a String, and it is
     * matched against the red packet's getRpId rather than a row id.
     */
    private String rpId;
    private String recallContentType;
    /**
     * Key of the file relation; while it is null, getIMFileInfo returns null.
     */
    private Long fileInfoId;
    private Long callInfoId;
    private Long funInfoId;

    private IMFileInfo iMFileInfo;
    /**
     * Key that iMFileInfo was loaded for; null counts as not resolved, so the getter goes back to
     * the session on every call while fileInfoId is null.
     */
    private transient Long iMFileInfo__resolvedKey;

    private IMCallInfo iMCallInfo;
    private transient Long iMCallInfo__resolvedKey;

    private IMFunInfo iMFunInfo;
    private transient Long iMFunInfo__resolvedKey;

    private IMRedPacketInfo iMRedPacketInfo;
    private transient String iMRedPacketInfo__resolvedKey;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient IMMessageDao myDao;

    /**
     * Parameters follow the field order; the three Long keys at the end sit side by side, so
     * swapping them compiles but links the wrong rows.
     */
    public IMMessage(Long localId, Long cId, String vId, String msgID, int type, String contentType, String content, int sendOrReceive, int status, boolean isRead, int unReadCount, String tagertId, String senderId, String senderName, long time, String rpId, String recallContentType, Long fileInfoId, Long callInfoId, Long funInfoId) {
        this.localId = localId;
        this.cId = cId;
        this.vId = vId;
        this.msgID = msgID;
        this.type = type;
        this.contentType = contentType;
        this.content = content;
        this.sendOrReceive = sendOrReceive;
        this.status = status;
        this.isRead = isRead;
        this.unReadCount = unReadCount;
        this.tagertId = tagertId;
        this.senderId = senderId;
        this.senderName = senderName;
        this.time = time;
        this.rpId = rpId;
        this.recallContentType = recallContentType;
        this.fileInfoId = fileInfoId;
        this.callInfoId = callInfoId;
        this.funInfoId = funInfoId;
    }

    public IMMessage() {
    }

    public Long getLocalId() {
        return localId;
    }

    public void setLocalId(Long localId) {
        this.localId = localId;
    }

    public Long getCId() {
        return cId;
    }

    public void setCId(Long cId) {
        this.cId = cId;
    }

    public String getVId() {
        return vId;
    }

    public void setVId(String vId) {
        this.vId = vId;
    }

    public String getMsgID() {
        return msgID;
    }

    public void setMsgID(String msgID) {
        this.msgID = msgID;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getSendOrReceive() {
        return sendOrReceive;
    }

    public void setSendOrReceive(int sendOrReceive) {
        this.sendOrReceive = sendOrReceive;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public String getTagertId() {
        return tagertId;
    }

    public void setTagertId(String tagertId) {
        this.tagertId = tagertId;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getRpId() {
        return rpId;
    }

    public void setRpId(String rpId) {
        this.rpId = rpId;
    }

    public String getRecallContentType() {
        return recallContentType;
    }

    public void setRecallContentType(String recallContentType) {
        this.recallContentType = recallContentType;
    }

    public Long getFileInfoId() {
        return fileInfoId;
    }

    /**
     * Changes only the key; the cached object stays until the next getIMFileInfo sees the key
     * differ from the resolved key and reloads. For example, with the resolved key at 7 and this
     * set to 9, the next get loads row 9.
     */
    public void setFileInfoId(Long fileInfoId) {
        this.fileInfoId = fileInfoId;
    }

    public Long getCallInfoId() {
        return callInfoId;
    }

    public void setCallInfoId(Long callInfoId) {
        this.callInfoId = callInfoId;
    }

    public Long getFunInfoId() {
        return funInfoId;
    }

    public void setFunInfoId(Long funInfoId) {
        this.funInfoId = funInfoId;
    }

    /** To-one relationship, resolved on first access. */
    public IMFileInfo getIMFileInfo() {
        Long __key = this.fileInfoId;
        // Reloads when the relation was never resolved or the key has moved; because a null
        // resolved key always passes this test, a detached message throws here even when
        // fileInfoId is null.
        if (iMFileInfo__resolvedKey == null || !iMFileInfo__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            IMFileInfoDao targetDao = daoSession.getIMFileInfoDao();
            // A null key skips the database read and caches null.
            IMFileInfo iMFileInfoNew = __key == null ? null : targetDao.load(__key);
            // Object and key are stored together under the lock, so another thread never sees an
            // object paired with a different key.
            synchronized (this) {
                iMFileInfo = iMFileInfoNew;
                iMFileInfo__resolvedKey = __key;
            }
        }
        return iMFileInfo;
    }

    public void setIMFileInfo(IMFileInfo iMFileInfo) {
        synchronized (this) {
            this.iMFileInfo = iMFileInfo;
            // The key comes from the given object's id, so that IMFileInfo needs to be inserted
            // first; an unsaved one has a null id and leaves fileInfoId null.
            fileInfoId = iMFileInfo == null ? null : iMFileInfo.getId();
            // Marking the key as resolved lets the next get return this same object without a
            // database read.
            iMFileInfo__resolvedKey = fileInfoId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public IMCallInfo getIMCallInfo() {
        Long __key = this.callInfoId;
        // Same resolve-and-cache rule as getIMFileInfo, keyed by callInfoId.
        if (iMCallInfo__resolvedKey == null || !iMCallInfo__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            IMCallInfoDao targetDao = daoSession.getIMCallInfoDao();
            IMCallInfo iMCallInfoNew = __key == null ? null : targetDao.load(__key);
            synchronized (this) {
                iMCallInfo = iMCallInfoNew;
                iMCallInfo__resolvedKey = __key;
            }
        }
        return iMCallInfo;
    }

    public void setIMCallInfo(IMCallInfo iMCallInfo) {
        synchronized (this) {
            this.iMCallInfo = iMCallInfo;
            // As with the file relation, the IMCallInfo needs an id already, or callInfoId becomes
            // null.
            callInfoId = iMCallInfo == null ? null : iMCallInfo.getId();
            iMCallInfo__resolvedKey = callInfoId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public IMFunInfo getIMFunInfo() {
        Long __key = this.funInfoId;
        // Same resolve-and-cache rule, keyed by funInfoId.
        if (iMFunInfo__resolvedKey == null || !iMFunInfo__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            IMFunInfoDao targetDao = daoSession.getIMFunInfoDao();
            IMFunInfo iMFunInfoNew = __key == null ? null : targetDao.load(__key);
            synchronized (this) {
                iMFunInfo = iMFunInfoNew;
                iMFunInfo__resolvedKey = __key;
            }
        }
        return iMFunInfo;
    }

    public void setIMFunInfo(IMFunInfo iMFunInfo) {
        synchronized (this) {
            this.iMFunInfo = iMFunInfo;
            funInfoId = iMFunInfo == null ? null : iMFunInfo.getId();
            iMFunInfo__resolvedKey = funInfoId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public IMRedPacketInfo getIMRedPacketInfo() {
        String __key = this.rpId;
        // The key is a String here, so equals compares text; a new rpId string with the same text
        // keeps the cached object.
        if (iMRedPacketInfo__resolvedKey == null || !iMRedPacketInfo__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            IMRedPacketInfoDao targetDao = daoSession.getIMRedPacketInfoDao();
            IMRedPacketInfo iMRedPacketInfoNew = __key == null ? null : targetDao.load(__key);
            synchronized (this) {
                iMRedPacketInfo = iMRedPacketInfoNew;
                iMRedPacketInfo__resolvedKey = __key;
            }
        }
        return iMRedPacketInfo;
    }

    public void setIMRedPacketInfo(IMRedPacketInfo iMRedPacketInfo) {
        synchronized (this) {
            this.iMRedPacketInfo = iMRedPacketInfo;
            // The key is taken from the object's rpId, not a row id, so an object whose rpId is
            // null clears the link.
            rpId = iMRedPacketInfo == null ? null : iMRedPacketInfo.getRpId();
            iMRedPacketInfo__resolvedKey = rpId;
        }
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // myDao exists only after __setDaoSession has been given a non-null session.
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
        // After a null session, relation getters throw only when they need to load; objects
        // already resolved under unchanged keys are still returned.
        myDao = daoSession != null ? daoSession.getIMMessageDao() : null;
    }

    /** Not stored: the file, call and red packet of a message being built, before they are saved. */
    private transient IMFileInfo fileInfo;
    private transient IMCallInfo callInfo;
    private transient IMRedPacketInfo redPacketInfo;

    /**
     * Independent of getIMFileInfo: setting this changes neither fileInfoId nor the cached
     * relation, and it is not written with the row.
     */
    public IMFileInfo getFileInfo() {
        return fileInfo;
    }

    public void setFileInfo(IMFileInfo fileInfo) {
        this.fileInfo = fileInfo;
    }

    /**
     * Same holder role for the call, separate from callInfoId and getIMCallInfo.
     */
    public IMCallInfo getCallInfo() {
        return callInfo;
    }

    public void setCallInfo(IMCallInfo callInfo) {
        this.callInfo = callInfo;
    }

    public IMRedPacketInfo getRedPacketInfo() {
        return redPacketInfo;
    }

    /**
     * Changes neither rpId nor the red-packet relation; a message read from the database starts
     * with this unset.
     */
    public void setRedPacketInfo(IMRedPacketInfo redPacketInfo) {
        this.redPacketInfo = redPacketInfo;
    }
}
