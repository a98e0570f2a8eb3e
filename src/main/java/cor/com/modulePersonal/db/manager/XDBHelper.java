/*
 * Extends the generated open helper so that a schema upgrade starting from version 1 creates both
 * skin tables.
 */
package cor.com.modulePersonal.db.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cor.com.modulePersonal.db.greendao.DaoMaster;
import cor.com.modulePersonal.db.greendao.HolidaySkinInfoDao;
import cor.com.modulePersonal.db.greendao.SkinInfoDao;

import org.greenrobot.greendao.database.Database;

/**
 * <b>@description:</b>  数据库版本升级类<br>
 */
public class XDBHelper extends DaoMaster.OpenHelper
{

    public static final String TAG = "数据库版本升级";

    public XDBHelper(final Context context, final String name, final SQLiteDatabase.CursorFactory factory)
    {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(final Database db, final int oldVersion, final int newVersion)
    {
        Log.e("modulePersonal", "db oldVersion: " + oldVersion + "  newVersion: " + newVersion);

        // 从版本1升级时创建换肤相关表
        if (oldVersion == 1)
        {
            // Tables are created only when the old version is exactly 1; the true flag skips any
            // table that already exists, so a repeated run does not fail.
            SkinInfoDao.createTable(db, true);
            HolidaySkinInfoDao.createTable(db, true);
        }

    }

}
