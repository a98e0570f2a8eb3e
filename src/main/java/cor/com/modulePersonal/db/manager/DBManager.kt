/*
 * Keeps one process-wide greenDAO session over an encrypted SQLite database and exposes the skin
 * and holiday-skin DAOs. It also answers two lookups: the holiday skin in effect today, and a
 * common skin by id.
 */
package cor.com.modulePersonal.db.manager

import android.content.Context
import cor.com.modulePersonal.db.greendao.DaoMaster
import cor.com.modulePersonal.db.greendao.DaoSession
import cor.com.modulePersonal.db.greendao.HolidaySkinInfoDao
import cor.com.modulePersonal.db.greendao.SkinInfoDao
import cor.com.modulePersonal.db.table.HolidaySkinInfo
import cor.com.modulePersonal.db.table.SkinInfo
import java.text.SimpleDateFormat
import java.util.Date
import org.greenrobot.greendao.identityscope.IdentityScopeType

class DBManager private constructor(val mContext: Context) {
    private val DB_NAME = "skin_e.db"
    private lateinit var mDaoSession: DaoSession
    private var mDaoMaster: DaoMaster

    companion object {
        @Volatile
        private var mDbManager: DBManager? = null

        fun getInstance(context: Context): DBManager {
            if (mDbManager == null) {
                synchronized(DBManager::class.java) {
                    if (mDbManager == null) {
                        mDbManager = DBManager(context)
                    }
                }
            }
            return mDbManager!!
        }
    }

    var mSkinInfoDao: SkinInfoDao
    var mHolidaySkinInfoDao: HolidaySkinInfoDao

    init {
        var devOpenHelper = XDBHelper(mContext, DB_NAME, null)
        mDaoMaster = DaoMaster(devOpenHelper.getEncryptedWritableDb("DB_PASSWORD_PLACEHOLDER"))
        // With no identity scope, every query builds fresh entity objects instead of returning
        // cached ones.
        mDaoSession = mDaoMaster.newSession(IdentityScopeType.None)
        mSkinInfoDao = mDaoSession.skinInfoDao
        mHolidaySkinInfoDao = mDaoSession.holidaySkinInfoDao
    }

    fun getHolidaySkin(): HolidaySkinInfo? {
        var sdf = SimpleDateFormat("yyyy-MM-dd")
        // Formatting and reparsing drops the time of day, so 14:30 becomes midnight of the same
        // local day before it is compared with the effect dates.
        var data = sdf.parse(sdf.format(Date()))
        var queryBuilder = mHolidaySkinInfoDao.queryBuilder()
        // The range is inclusive on both ends. limit(1) keeps unique from seeing several
        // overlapping holidays, and the result is null when none applies.
        queryBuilder.where(HolidaySkinInfoDao.Properties.EffectBeginDate.le(data), HolidaySkinInfoDao.Properties.EffectEndDate.ge(data))
        return queryBuilder.limit(1).build().unique()
    }

    fun getSelectedCommonSkin(id: String): SkinInfo? {
        var queryBuilder = mSkinInfoDao.queryBuilder()
        queryBuilder.where(SkinInfoDao.Properties.Id.eq(id))

        // Returns null when no row has this id.
        return queryBuilder.unique()
    }
}
