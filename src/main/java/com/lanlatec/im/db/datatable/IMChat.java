/*
 * Maps one conversation row for greenDAO and adds two static helpers that translate the chat type
 * code to and from the IM service's type name. Fields mirror the table columns. The DAO layer
 * hands each loaded or inserted entity its DaoSession through __setDaoSession. Only after that do
 * getIMMessages, delete, refresh and update work, since all four read the session or DAO it
 * stores. The message list is loaded once by this row's id and kept until resetIMMessages clears
 * it.
 */
package com.lanlatec.im.db.datatable;

import com.lanlatec.im.db.greendao.DaoSession;
import com.lanlatec.im.db.greendao.IMChatDao;
import com.lanlatec.im.db.greendao.IMMessageDao;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * greenDAO entity: a conversation of the IM user uId: type 0 one-to-one (targeId the other user, or uId itself for
 * the file helper), 1 fixed group, 2 discussion group, 3 system messages, 4 light-app notices (funKey),
 * 5 WeChat-bridged chat; its messages join by their cId.
 */
public class IMChat {
    /**
     * Row key, boxed so a new chat can carry null before it is inserted; getIMMessages passes it
     * to the message query, so messages point at a chat through this value.
     */
    private Long id;
    private String uId;
    private int type;
    private String targeId;
    private String name;
    private boolean isStick;
    /**
     * Boxed, so unlike time it can be null when the row has no value.
     */
    private Long lastMsgTime;
    private long time;
    private String lastMsgContent;
    private boolean isNotDisturb;
    private int unReadCount;
    private String drafts;
    private String importantReminder;
    private String funKey;
    private String weChatName;
    private String weChatPhoto;
    private String senderOrTarget1;
    private String senderOrTarget2;

    /**
     * Cached to-many result; null means not loaded yet, and resetIMMessages puts it back to null.
     */
    private List<IMMessage> iMMessages;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient IMChatDao myDao;

    /**
     * Parameters follow the field order; many are Strings, so swapping two of them still compiles
     * but writes each value into the wrong field.
     */
    public IMChat(Long id, String uId, int type, String targeId, String name, boolean isStick, Long lastMsgTime, long time, String lastMsgContent, boolean isNotDisturb, int unReadCount, String drafts, String importantReminder, String funKey, String weChatName, String weChatPhoto, String senderOrTarget1, String senderOrTarget2) {
        this.id = id;
        this.uId = uId;
        this.type = type;
        this.targeId = targeId;
        this.name = name;
        this.isStick = isStick;
        this.lastMsgTime = lastMsgTime;
        this.time = time;
        this.lastMsgContent = lastMsgContent;
        this.isNotDisturb = isNotDisturb;
        this.unReadCount = unReadCount;
        this.drafts = drafts;
        this.importantReminder = importantReminder;
        this.funKey = funKey;
        this.weChatName = weChatName;
        this.weChatPhoto = weChatPhoto;
        this.senderOrTarget1 = senderOrTarget1;
        this.senderOrTarget2 = senderOrTarget2;
    }

    /**
     * Leaves id null, numbers 0, booleans false and the session unset, so the relation and
     * active-entity calls throw until the DAO layer attaches it.
     */
    public IMChat() {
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTargeId() {
        return targeId;
    }

    public void setTargeId(String targeId) {
        this.targeId = targeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getIsStick() {
        return isStick;
    }

    public void setIsStick(boolean isStick) {
        this.isStick = isStick;
    }

    public Long getLastMsgTime() {
        return lastMsgTime;
    }

    public void setLastMsgTime(Long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getLastMsgContent() {
        return lastMsgContent;
    }

    public void setLastMsgContent(String lastMsgContent) {
        this.lastMsgContent = lastMsgContent;
    }

    public boolean getIsNotDisturb() {
        return isNotDisturb;
    }

    public void setIsNotDisturb(boolean isNotDisturb) {
        this.isNotDisturb = isNotDisturb;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public String getDrafts() {
        return drafts;
    }

    public void setDrafts(String drafts) {
        this.drafts = drafts;
    }

    public String getImportantReminder() {
        return importantReminder;
    }

    public void setImportantReminder(String importantReminder) {
        this.importantReminder = importantReminder;
    }

    public String getFunKey() {
        return funKey;
    }

    public void setFunKey(String funKey) {
        this.funKey = funKey;
    }

    public String getWeChatName() {
        return weChatName;
    }

    public void setWeChatName(String weChatName) {
        this.weChatName = weChatName;
    }

    public String getWeChatPhoto() {
        return weChatPhoto;
    }

    public void setWeChatPhoto(String weChatPhoto) {
        this.weChatPhoto = weChatPhoto;
    }

    public String getSenderOrTarget1() {
        return senderOrTarget1;
    }

    public void setSenderOrTarget1(String senderOrTarget1) {
        this.senderOrTarget1 = senderOrTarget1;
    }

    public String getSenderOrTarget2() {
        return senderOrTarget2;
    }

    public void setSenderOrTarget2(String senderOrTarget2) {
        this.senderOrTarget2 = senderOrTarget2;
    }

    /** To-many relationship, resolved on first access (and after reset). */
    public List<IMMessage> getIMMessages() {
        if (iMMessages == null) {
            // Read into a local once so the null check and the use below see the same session even
            // if __setDaoSession runs meanwhile.
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            IMMessageDao targetDao = daoSession.getIMMessageDao();
            // The query runs outside the lock, so two threads on a first call may both query; the
            // check below keeps only the list stored first, and both callers return that one.
            List<IMMessage> iMMessagesNew = targetDao._queryIMChat_IMMessages(id);
            synchronized (this) {
                if (iMMessages == null) {
                    iMMessages = iMMessagesNew;
                }
            }
        }
        // The cached list does not follow later inserts or deletes of messages; call
        // resetIMMessages to make the next call query again.
        return iMMessages;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetIMMessages() {
        // Synchronized on the same monitor as the store in getIMMessages, so a reset cannot land
        // between its inner null check and its assignment.
        iMMessages = null;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // myDao is set only by __setDaoSession, so a chat built with new and never attached fails
        // here.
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
        // Passing null detaches the entity: getIMMessages then sees a null session on its next
        // load, and the three active-entity calls throw.
        myDao = daoSession != null ? daoSession.getIMChatDao() : null;
    }

    /** The IM service's name of a chat type ("chat" one-to-one, "funcNotice" light-app notices, ...). */
    public static String transChatToServiceType(int type) {
        // Only codes 1 to 5 have their own names; 0 and any other value, such as -1 or 6, fall to
        // "chat".
        switch (type) {
            case 1:
                return "group";
            case 2:
                return "discuss";
            case 3:
                return "system";
            case 4:
                return "funcNotice";
            case 5:
                return "wChat";
            default:
                return "chat";
        }
    }

    /** The chat type of an IM service's name; an unknown name is a one-to-one chat. */
    public static int transServiceTypeToChat(String serviceType) {
        // Reuses the forward mapping so both directions agree; for example "discuss" fails at type
        // 1 and matches at type 2. The bound 5 must grow with any new case added to
        // transChatToServiceType.
        for (int type = 1; type <= 5; type++) {
            // The match is exact and case-sensitive, so "Group" does not match; a null serviceType
            // never matches, because equals is called on the literal side.
            if (transChatToServiceType(type).equals(serviceType)) {
                return type;
            }
        }
        // Reached for "chat", null, or any unknown name, so all of these come back as one-to-one.
        return 0;
    }
}
