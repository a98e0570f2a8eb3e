/*
 * Holds one greenDAO session over a database file per logged-in user and answers the IM screens'
 * reads and writes on it. getInstance must be called first. It keeps a single shared instance and
 * swaps it when the user id or the application context changes. The query methods return chats
 * pinned first, then latest, and messages oldest first. createChat and addOrUpdateFunMsgToChat
 * insert or update chat rows so that later lookups by owner, target and type find them.
 */
package com.lanlatec.im.db;

import android.content.Context;

import com.lanlatec.im.db.datatable.IMCallInfo;
import com.lanlatec.im.db.datatable.IMChat;
import com.lanlatec.im.db.datatable.IMGroupRemark;
import com.lanlatec.im.db.datatable.IMMessage;
import com.lanlatec.im.db.datatable.IMRedPacketInfo;
import com.lanlatec.im.db.datatable.IMSysMessage;
import com.lanlatec.im.db.datatable.IMUser;
import com.lanlatec.im.db.datatable.LightAppMessage;
import com.lanlatec.im.db.greendao.DaoMaster;
import com.lanlatec.im.db.greendao.DaoSession;
import com.lanlatec.im.db.greendao.IMChatDao;
import com.lanlatec.im.db.greendao.IMGroupRemarkDao;
import com.lanlatec.im.db.greendao.IMMessageDao;
import com.lanlatec.im.db.greendao.IMSysMessageDao;
import com.lanlatec.im.db.greendao.LightAppMessageDao;
import com.solsavan.database.table.Member;
import com.solsavan.engine.LogicEngine;

import java.util.List;

/**
 * The IM database of the logged-in user (one file per user, im_USERID.db): chats, messages and what
 * they carry, groups, IM users, system messages and light-app notices.
 */
public class DbManager {

    /**
     * Only getInstance replaces this, under the class lock; a DbManager kept from before a switch
     * still points at its closed helper.
     */
    private static DbManager sInstance;

    private final Context mContext;
    private final String mUserId;
    private final DaoMaster.DevOpenHelper mHelper;
    private final DaoSession mDaoSession;

    private DbManager(Context context, String userId) {
        mContext = context;
        mUserId = userId;
        // The file name carries the user id, so each user's chats and messages live in a separate
        // database file.
        mHelper = new DaoMaster.DevOpenHelper(context, "im_" + userId + ".db");
        // getWritableDb opens, and if needed creates, the database right away, so building an
        // instance touches the disk; greenDAO's DevOpenHelper drops and recreates all tables on a
        // schema upgrade.
        mDaoSession = new DaoMaster(mHelper.getWritableDb()).newSession();
    }

    /** The database of the user logged in now (opened again when the user or the app changes). */
    public static synchronized DbManager getInstance(Context context) {
        Member user = LogicEngine.getInstance().getUser();
        String userId = user == null ? "" : user.getId();
        Context app = context.getApplicationContext();
        // The context is compared by identity against the application context, so any Activity
        // passed in maps to the same instance as long as the user stays the same.
        if (sInstance == null || !sInstance.mUserId.equals(userId) || sInstance.mContext != app) {
            if (sInstance != null) {
                // The old helper is closed before the new one opens, so the previous user's file
                // is not left open.
                sInstance.mHelper.close();
            }
            sInstance = new DbManager(app, userId);
        }
        return sInstance;
    }

    public DaoSession getDaoSession() {
        return mDaoSession;
    }

    public IMChat getChat(String myId, String targetId, int type) {
        // limit(1) lets unique() return the first match, or null when there is none, even if
        // duplicate rows exist.
        return mDaoSession.getIMChatDao().queryBuilder().where(IMChatDao.Properties.UId.eq(myId),
                IMChatDao.Properties.TargeId.eq(targetId), IMChatDao.Properties.Type.eq(type)).limit(1).unique();
    }

    public IMChat getChat(Long cId) {
        // A null id gives null instead of reaching load.
        return cId == null ? null : mDaoSession.getIMChatDao().load(cId);
    }

    /** The user's chats of a type, the pinned first, then the latest. */
    public List<IMChat> getChats(String myId, int type) {
        // Sorting on IsStick first puts pinned chats on top; LastMsgTime orders the chats within
        // each group.
        return mDaoSession.getIMChatDao().queryBuilder().where(IMChatDao.Properties.UId.eq(myId),
                IMChatDao.Properties.Type.eq(type)).orderDesc(IMChatDao.Properties.IsStick, IMChatDao.Properties.LastMsgTime).list();
    }

    public List<IMChat> getAllChats(String myId) {
        return mDaoSession.getIMChatDao().queryBuilder().where(IMChatDao.Properties.UId.eq(myId))
                .orderDesc(IMChatDao.Properties.IsStick, IMChatDao.Properties.LastMsgTime).list();
    }

    public IMChat createChat(String myId, String targetId, String name, int type) {
        IMChat chat = new IMChat();
        chat.setUId(myId);
        chat.setTargeId(targetId);
        chat.setName(name);
        chat.setType(type);
        // Only type 0 chats record both parties; other types leave SenderOrTarget1 and
        // SenderOrTarget2 unset.
        if (type == 0) {
            chat.setSenderOrTarget1(myId);
            chat.setSenderOrTarget2(targetId);
        }
        long now = System.currentTimeMillis();
        chat.setTime(now);
        chat.setLastMsgTime(now);
        // insert writes the generated key back into chat and attaches it to the session, which is
        // why a new chat can be updated through chat.update() later.
        mDaoSession.getIMChatDao().insert(chat);
        return chat;
    }

    public void deleteIMChat(Long cId) {
        IMChat chat = getChat(cId);
        if (chat != null) {
            // The chat's messages go first, in one transaction, and then the chat row, so no
            // messages are left pointing at a deleted chat.
            mDaoSession.getIMMessageDao().deleteInTx(chat.getIMMessages());
            chat.delete();
        }
    }

    public IMMessage getIMMessages(Long localId) {
        return localId == null ? null : mDaoSession.getIMMessageDao().load(localId);
    }

    /** A chat's messages, the oldest first. */
    public List<IMMessage> getMessages(Long chatId) {
        // LocalId breaks ties between messages with the same Time, so the order stays stable.
        return mDaoSession.getIMMessageDao().queryBuilder().where(IMMessageDao.Properties.CId.eq(chatId))
                .orderAsc(IMMessageDao.Properties.Time, IMMessageDao.Properties.LocalId).list();
    }

    public IMMessage loadLastMessage(IMChat chat) {
        // chat must not be null; the result is the newest message by Time, or null if the chat has
        // none.
        return mDaoSession.getIMMessageDao().queryBuilder().where(IMMessageDao.Properties.CId.eq(chat.getId()))
                .orderDesc(IMMessageDao.Properties.Time, IMMessageDao.Properties.LocalId).limit(1).unique();
    }

    public IMMessage loadIMMessageByVid(String vId) {
        if (vId == null) {
            return null;
        }
        return mDaoSession.getIMMessageDao().queryBuilder().where(IMMessageDao.Properties.VId.eq(vId)).limit(1).unique();
    }

    public void insertOrReplaceIMCallInfo(IMCallInfo callInfo) {
        mDaoSession.getIMCallInfoDao().insertOrReplace(callInfo);
    }

    public IMRedPacketInfo getIMRedPacketInfoDao(String rpId) {
        return rpId == null ? null : mDaoSession.getIMRedPacketInfoDao().load(rpId);
    }

    /** The group's notice that the user has not read yet, or null. */
    public IMGroupRemark getUnReadGroupRemark(String myId, String gid) {
        // If several unread notices exist, the one with the latest Time is returned.
        return mDaoSession.getIMGroupRemarkDao().queryBuilder().where(IMGroupRemarkDao.Properties.UId.eq(myId),
                IMGroupRemarkDao.Properties.GroupId.eq(gid), IMGroupRemarkDao.Properties.IsRead.eq(false))
                .orderDesc(IMGroupRemarkDao.Properties.Time).limit(1).unique();
    }

    /** The user's system messages, the latest first. */
    public List<IMSysMessage> loadLastSysMessage(String myId) {
        return mDaoSession.getIMSysMessageDao().queryBuilder().where(IMSysMessageDao.Properties.UId.eq(myId))
                .orderDesc(IMSysMessageDao.Properties.ReceivedTimer).list();
    }

    public List<IMUser> getAllUser() {
        return mDaoSession.getIMUserDao().loadAll();
    }

    public void insertOrReplaceUsers(List<IMUser> users) {
        mDaoSession.getIMUserDao().insertOrReplaceInTx(users);
    }

    /** A light app's notices, the oldest first. */
    public List<LightAppMessage> queryAllFunMessages(String funKey) {
        return mDaoSession.getLightAppMessageDao().queryBuilder().where(LightAppMessageDao.Properties.Funkey.eq(funKey))
                .orderAsc(LightAppMessageDao.Properties.ReceivedTimer).list();
    }

    /**
     * Stores a light app's notice and brings its chat (type 4, the funkey as target) up to it: the
     * notice as the last message, one more unread when it is not read.
     */
    public boolean addOrUpdateFunMsgToChat(LightAppMessage message) {
        // Without a funkey nothing is stored and false is returned.
        if (message.getFunkey() == null) {
            return false;
        }
        // The notice is stored before its chat is looked up or created.
        mDaoSession.getLightAppMessageDao().insert(message);
        IMChat chat = getChat(message.getCurrUserId(), message.getFunkey(), 4);
        if (chat == null) {
            chat = createChat(message.getCurrUserId(), message.getFunkey(), message.getFuncName(), 4);
            chat.setFunKey(message.getFunkey());
        }
        // The title is shown when present; otherwise the content is used.
        chat.setLastMsgContent(message.getMsgTitle() != null ? message.getMsgTitle() : message.getMsgContent());
        chat.setLastMsgTime(message.getReceivedTimer());
        chat.setTime(message.getReceivedTimer());
        if (!message.getIsRead()) {
            // For example, an unread count of 2 becomes 3; a notice that is already read leaves it
            // at 2.
            chat.setUnReadCount(chat.getUnReadCount() + 1);
        }
        // This one update also saves the FunKey set on a newly created chat.
        chat.update();
        return true;
    }
}
