/*
 * Keeps saved login accounts in a one-table SQLite database keyed by account name. addOrUpdate
 * inserts or replaces a row, remove deletes by name, and clearAllLoginState sets every row's
 * logged-in flag to 0. The readers go through query(), which turns cursor rows into Account
 * objects.
 */
package com.selvono.xsimple.login.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录过的账号: 下拉列表列出全部(最近登录的在最后); 仍处于登录状态的最近一个供启动时自动登录
 */
public class LoginDbManager extends SQLiteOpenHelper {
    private static final String TABLE = "ACCOUNT";
    private static LoginDbManager sInstance;
    private final Context mContext;

    private LoginDbManager(Context context) {
        super(context, "login.db", null, 1);
        mContext = context;
    }

    public static synchronized LoginDbManager get(Context context) {
        // A different Context replaces the shared instance with a new helper, so only callers that
        // pass the same Context share one instance.
        if (sInstance == null || sInstance.mContext != context) {
            sInstance = new LoginDbManager(context);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (ACCOUNT TEXT PRIMARY KEY NOT NULL, PWD TEXT, TIME INTEGER, LOGINED INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** 最近一次登录且未退出的账号, 没有时为 null */
    public Account getLastLoginAccount() {
        // LOGINED is stored as 1 or 0, so this selects the flagged rows with the newest TIME
        // first. Only the first row is used.
        List<Account> list = query("LOGINED = ?", new String[]{"1"}, "TIME DESC");
        return list.isEmpty() ? null : list.get(0);
    }

    public List<Account> listAllAccounts() {
        return query(null, null, "TIME ASC");
    }

    public void addOrUpdate(Account account) {
        ContentValues values = new ContentValues();
        values.put("ACCOUNT", account.account);
        values.put("PWD", account.pwd);
        values.put("TIME", account.time);
        values.put("LOGINED", account.logined ? 1 : 0);
        // CONFLICT_REPLACE works on the ACCOUNT primary key. Saving an existing name overwrites
        // its password, time and flag instead of adding a duplicate row.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void remove(Account account) {
        getWritableDatabase().delete(TABLE, "ACCOUNT = ?", new String[]{account.account});
    }

    /** 退出登录: 账号保留在列表里, 下次启动不再自动登录 */
    public void clearAllLoginState() {
        ContentValues values = new ContentValues();
        values.put("LOGINED", 0);
        // A null where clause updates every row.
        getWritableDatabase().update(TABLE, values, null, null);
    }

    private List<Account> query(String selection, String[] args, String order) {
        List<Account> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"ACCOUNT", "PWD", "TIME", "LOGINED"},
                selection, args, null, null, order);
        try {
            while (cursor.moveToNext()) {
                // Columns are read in the order of the projection above. Any LOGINED value other
                // than 1 reads as false.
                list.add(new Account(cursor.getString(0), cursor.getString(1), cursor.getLong(2), cursor.getInt(3) == 1));
            }
        } finally {
            // Closed in finally so a failing read doesn't leave the cursor open.
            cursor.close();
        }
        return list;
    }
}
