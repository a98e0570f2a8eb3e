/*
 * Holds the app's single database session. getInstance opens the encrypted database once, on the
 * application context, and every later call reuses that session. The session has no identity
 * scope, so each load returns a new entity object. Member and organisation lookups, bulk member
 * writes and file records looked up by sha and function all use this session.
 */
package com.solsavan.database;

import android.content.Context;
import android.util.Log;

import com.solsavan.database.greendao.DaoMaster;
import com.solsavan.database.greendao.DaoSession;
import com.solsavan.database.greendao.FileRecordDao;
import com.solsavan.database.table.FileRecord;
import com.solsavan.database.table.Member;
import com.solsavan.database.table.Organization;

import java.util.List;

import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.query.Query;

/**
 * The business database (members, organisations, transferred files), opened through greenDAO's
 * SQLCipher helper.
 */
public class XDbManager {
    private static final String TAG = "XDbManager";
    private static final String DB_NAME = "solsavan.db";
    private static final String DB_PASSWORD = "DB_PASSWORD_PLACEHOLDER";

    private static XDbManager sInstance;

    private final DaoSession mDaoSession;
    /**
     * The query is built once and then handed out through forCurrentThread, because a greenDAO
     * query object may only be used by the thread that owns it.
     */
    private Query<Member> mAllMemberQuery;

    private XDbManager(Context context) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DB_NAME);
        // getEncryptedWritableDb needs SQLCipher at runtime. The helper creates the tables, or
        // runs its upgrade, inside this call.
        mDaoSession = new DaoMaster(helper.getEncryptedWritableDb(DB_PASSWORD)).newSession(IdentityScopeType.None);
    }

    public static synchronized XDbManager getInstance(Context context) {
        if (sInstance == null) {
            // Only the application context is kept, so the singleton does not hold on to an
            // activity.
            sInstance = new XDbManager(context.getApplicationContext());
        }
        return sInstance;
    }

    public DaoSession getmDaoSession() {
        return mDaoSession;
    }

    public Member queryMember(String id) {
        return mDaoSession.getMemberDao().load(id);
    }

    public Organization queryOrganization(String id) {
        return mDaoSession.getOrganizationDao().load(id);
    }

    public synchronized Query<Member> getAllMemberQuery() {
        if (mAllMemberQuery == null) {
            mAllMemberQuery = mDaoSession.getMemberDao().queryBuilder().build();
        }
        return mAllMemberQuery.forCurrentThread();
    }

    public List<Member> queryAllMemberList() {
        return getAllMemberQuery().list();
    }

    public boolean deleteMemberByIds(List<String> ids) {
        // Null or empty input counts as success without touching the database. An exception is
        // logged and returns false, and the transaction is rolled back.
        if (ids == null || ids.isEmpty()) {
            return true;
        }
        try {
            mDaoSession.getMemberDao().deleteByKeyInTx(ids);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "deleteMemberByIds", e);
            return false;
        }
    }

    public boolean insertMemberList(List<Member> members) {
        if (members == null || members.isEmpty()) {
            return true;
        }
        try {
            // insertOrReplace overwrites rows with the same primary key, so inserting an existing
            // member again updates it.
            mDaoSession.getMemberDao().insertOrReplaceInTx(members);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "insertMemberList", e);
            return false;
        }
    }

    public void insertFileRecord(String sha, String localPath, int function) {
        // A null id lets the database assign the key, so repeated calls for the same sha add rows
        // instead of replacing one.
        mDaoSession.getFileRecordDao().insert(new FileRecord(null, sha, localPath, function));
    }

    public List<FileRecord> loadFileRecordBySha(String sha, int function) {
        // Results are ordered by id, highest first.
        return mDaoSession.getFileRecordDao().queryBuilder()
                .where(FileRecordDao.Properties.Sha.eq(sha), FileRecordDao.Properties.Function.eq(function))
                .orderDesc(FileRecordDao.Properties.Id).list();
    }
}
