/*
 * Maps rows of the app table (26 columns keyed by LOCAL_ID) to SpaceApplication objects and back.
 * It also answers the two relation queries behind Module.getAppList and
 * ApplicationCategory.getSpaceApplications. Writes bind the entity's values in ordinal order,
 * reads copy them back at the same positions, and inserts write the new row id into localId. Each
 * app this DAO loads or inserts gets the session, so it can resolve its categories and call
 * delete, refresh or update on itself. An app links to its module through the MODULE_LOCAL_ID
 * column, and to its categories through join rows matched on the app's LOCAL_ID.
 */
package cor.com.moduleWorking.database.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cor.com.moduleWorking.database.table.JoinApplicationCategory;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

import cor.com.moduleWorking.database.table.SpaceApplication;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SPACE_APPLICATION" and its relations.
 */
public class SpaceApplicationDao extends AbstractDao<SpaceApplication, Long> {

    public static final String TABLENAME = "SPACE_APPLICATION";

    /**
     * Properties of entity SpaceApplication: their ordinals are the column order.
     */
    public static class Properties {
        /**
         * Only LocalId is the primary key; Id, at ordinal 2, is an ordinary text column separate
         * from the key.
         */
        public final static Property LocalId = new Property(0, Long.class, "localId", true, "LOCAL_ID");
        public final static Property AppId = new Property(1, String.class, "appId", false, "APP_ID");
        public final static Property Id = new Property(2, String.class, "id", false, "ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property CanOpen = new Property(4, String.class, "canOpen", false, "CAN_OPEN");
        public final static Property Download = new Property(5, String.class, "download", false, "DOWNLOAD");
        public final static Property Url = new Property(6, String.class, "url", false, "URL");
        public final static Property AppCode = new Property(7, String.class, "appCode", false, "APP_CODE");
        public final static Property AppName = new Property(8, String.class, "appName", false, "APP_NAME");
        public final static Property AppType = new Property(9, String.class, "appType", false, "APP_TYPE");
        public final static Property GotoCode = new Property(10, String.class, "gotoCode", false, "GOTO_CODE");
        public final static Property Icon = new Property(11, String.class, "icon", false, "ICON");
        public final static Property PackName = new Property(12, String.class, "packName", false, "PACK_NAME");
        public final static Property Remark = new Property(13, String.class, "remark", false, "REMARK");
        public final static Property StopUsed = new Property(14, String.class, "stopUsed", false, "STOP_USED");
        public final static Property Type = new Property(15, String.class, "type", false, "TYPE");
        public final static Property Unzip = new Property(16, String.class, "unzip", false, "UNZIP");
        public final static Property VersionSize = new Property(17, String.class, "versionSize", false, "VERSION_SIZE");
        public final static Property UserId = new Property(18, String.class, "userId", false, "USER_ID");
        /**
         * PackageState and DownLoadState are primitive int and ModuleLocalId is a primitive long.
         * These fields can't hold null on the entity side, so they are read with getInt or
         * getLong.
         */
        public final static Property PackageState = new Property(19, int.class, "packageState", false, "PACKAGE_STATE");
        public final static Property DownLoadState = new Property(20, int.class, "downLoadState", false, "DOWN_LOAD_STATE");
        public final static Property PackageType = new Property(21, String.class, "packageType", false, "PACKAGE_TYPE");
        public final static Property ModuleId = new Property(22, String.class, "moduleId", false, "MODULE_ID");
        /**
         * Holds the LOCAL_ID of the owning Module and is the column _queryModule_AppList filters
         * on. As a primitive long, it stays 0 on an app whose module was never set.
         */
        public final static Property ModuleLocalId = new Property(23, long.class, "moduleLocalId", false, "MODULE_LOCAL_ID");
        public final static Property LocalPath = new Property(24, String.class, "localPath", false, "LOCAL_PATH");
        public final static Property NewMsgText = new Property(25, String.class, "newMsgText", false, "NEW_MSG_TEXT");
        /**
         * The array order must match the ordinals. Adding a column means a new ordinal, an entry
         * here, and the same position in bindValues and readEntity.
         */
        static final Property[] ALL = {LocalId, AppId, Id, Name, CanOpen, Download, Url, AppCode, AppName, AppType, GotoCode, Icon, PackName, Remark, StopUsed, Type, Unzip, VersionSize, UserId, PackageState, DownLoadState, PackageType, ModuleId, ModuleLocalId, LocalPath, NewMsgText};
    }

    /**
     * Kept so it can be handed to each attached app; the base class gets the same session through
     * super.
     */
    private DaoSession daoSession;

    public SpaceApplicationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SpaceApplication entity) {
        // Arguments follow ordinals 0 to 25 exactly. Swapping two getters of the same type would
        // still compile, but the values would land in the wrong columns.
        DaoMaster.bind(stmt, entity.getLocalId(), entity.getAppId(), entity.getId(), entity.getName(), entity.getCanOpen(), entity.getDownload(), entity.getUrl(), entity.getAppCode(), entity.getAppName(), entity.getAppType(), entity.getGotoCode(), entity.getIcon(), entity.getPackName(), entity.getRemark(), entity.getStopUsed(), entity.getType(), entity.getUnzip(), entity.getVersionSize(), entity.getUserId(), entity.getPackageState(), entity.getDownLoadState(), entity.getPackageType(), entity.getModuleId(), entity.getModuleLocalId(), entity.getLocalPath(), entity.getNewMsgText());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SpaceApplication entity) {
        // Wraps the framework statement so the Android statement path and the generic one share
        // the single binding above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected final void attachEntity(SpaceApplication entity) {
        // Attaching gives the app the session, which getCategoryIdList, delete, refresh and update
        // all depend on.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at the row's offset itself because LOCAL_ID has ordinal 0.
        return DaoMaster.number(cursor, offset);
    }

    @Override
    public SpaceApplication readEntity(Cursor cursor, int offset) {
        SpaceApplication entity = new SpaceApplication();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SpaceApplication entity, int offset) {
        // Each read uses the offset plus the ordinal; for example, with offset 5, APP_ID comes
        // from column 6 and NEW_MSG_TEXT from column 30.
        entity.setLocalId(DaoMaster.number(cursor, offset + 0));
        entity.setAppId(DaoMaster.string(cursor, offset + 1));
        entity.setId(DaoMaster.string(cursor, offset + 2));
        entity.setName(DaoMaster.string(cursor, offset + 3));
        entity.setCanOpen(DaoMaster.string(cursor, offset + 4));
        entity.setDownload(DaoMaster.string(cursor, offset + 5));
        entity.setUrl(DaoMaster.string(cursor, offset + 6));
        entity.setAppCode(DaoMaster.string(cursor, offset + 7));
        entity.setAppName(DaoMaster.string(cursor, offset + 8));
        entity.setAppType(DaoMaster.string(cursor, offset + 9));
        entity.setGotoCode(DaoMaster.string(cursor, offset + 10));
        entity.setIcon(DaoMaster.string(cursor, offset + 11));
        entity.setPackName(DaoMaster.string(cursor, offset + 12));
        entity.setRemark(DaoMaster.string(cursor, offset + 13));
        entity.setStopUsed(DaoMaster.string(cursor, offset + 14));
        entity.setType(DaoMaster.string(cursor, offset + 15));
        entity.setUnzip(DaoMaster.string(cursor, offset + 16));
        entity.setVersionSize(DaoMaster.string(cursor, offset + 17));
        entity.setUserId(DaoMaster.string(cursor, offset + 18));
        // The int and long columns go straight to the cursor because their fields are primitives;
        // the text columns go through DaoMaster.string.
        entity.setPackageState(cursor.getInt(offset + 19));
        entity.setDownLoadState(cursor.getInt(offset + 20));
        entity.setPackageType(DaoMaster.string(cursor, offset + 21));
        entity.setModuleId(DaoMaster.string(cursor, offset + 22));
        entity.setModuleLocalId(cursor.getLong(offset + 23));
        entity.setLocalPath(DaoMaster.string(cursor, offset + 24));
        entity.setNewMsgText(DaoMaster.string(cursor, offset + 25));
    }

    @Override
    protected final Long updateKeyAfterInsert(SpaceApplication entity, long rowId) {
        // After an insert that returns row 40, localId becomes 40. That is the value a join row
        // must carry in its LOCAL_ID to place this app in a category.
        entity.setLocalId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SpaceApplication entity) {
        return entity != null ? entity.getLocalId() : null;
    }

    @Override
    public boolean hasKey(SpaceApplication entity) {
        // A null localId marks an unsaved app, so the base class's save inserts it instead of
        // updating.
        return entity.getLocalId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** The apps of a module (the "appList" to-many relationship of Module). */
    public List<SpaceApplication> _queryModule_AppList(Long moduleLocalId) {
        // Module.getAppList passes its own localId here. The result is every app whose
        // MODULE_LOCAL_ID equals that value, in no set order.
        return queryBuilder().where(Properties.ModuleLocalId.eq(moduleLocalId)).list();
    }

    /** The apps of a category (through JoinApplicationCategory). */
    public List<SpaceApplication> _queryApplicationCategory_SpaceApplications(String categoryId) {
        QueryBuilder<SpaceApplication> queryBuilder = queryBuilder();
        // join(class, property) links this entity's primary key, LOCAL_ID, to the join table's
        // LOCAL_ID, and the where clause keeps only join rows with the given CATEGORY_ID. For
        // example, join rows (c1, app 3) and (c1, app 5) return apps 3 and 5. Each matching join
        // row yields one result row, so the same pair stored twice lists that app twice.
        queryBuilder.join(JoinApplicationCategory.class, JoinApplicationCategoryDao.Properties.LocalId)
                .where(JoinApplicationCategoryDao.Properties.CategoryId.eq(categoryId));
        return queryBuilder.list();
    }
}
