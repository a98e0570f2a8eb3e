/*
 * Maps rows of a second app table (17 columns keyed by LOCAL_ID) to SpaceCommonApplication objects
 * and back. bindValues writes the entity's values in ordinal order, readEntity reads them back at
 * the offset plus the ordinal, and an insert stores the new row id in localId. Each object this
 * DAO loads or inserts is given the session through attachEntity. Unlike SpaceApplicationDao, it
 * defines no relation queries, and no other table here refers to its rows.
 */
package cor.com.moduleWorking.database.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cor.com.moduleWorking.database.table.SpaceCommonApplication;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SPACE_COMMON_APPLICATION".
 */
public class SpaceCommonApplicationDao extends AbstractDao<SpaceCommonApplication, Long> {

    public static final String TABLENAME = "SPACE_COMMON_APPLICATION";

    /**
     * Properties of entity SpaceCommonApplication: their ordinals are the column order.
     */
    public static class Properties {
        /**
         * LocalId is the only primary key; Id, at ordinal 2, is a plain text column.
         */
        public final static Property LocalId = new Property(0, Long.class, "localId", true, "LOCAL_ID");
        public final static Property AppId = new Property(1, String.class, "appId", false, "APP_ID");
        public final static Property Id = new Property(2, String.class, "id", false, "ID");
        public final static Property AppCode = new Property(3, String.class, "appCode", false, "APP_CODE");
        public final static Property AppName = new Property(4, String.class, "appName", false, "APP_NAME");
        public final static Property AppType = new Property(5, String.class, "appType", false, "APP_TYPE");
        public final static Property Download = new Property(6, String.class, "download", false, "DOWNLOAD");
        public final static Property Icon = new Property(7, String.class, "icon", false, "ICON");
        public final static Property Unzip = new Property(8, String.class, "unzip", false, "UNZIP");
        public final static Property Type = new Property(9, String.class, "type", false, "TYPE");
        public final static Property Url = new Property(10, String.class, "url", false, "URL");
        public final static Property PackName = new Property(11, String.class, "packName", false, "PACK_NAME");
        public final static Property GotoCode = new Property(12, String.class, "gotoCode", false, "GOTO_CODE");
        public final static Property AllowPushMsg = new Property(13, String.class, "allowPushMsg", false, "ALLOW_PUSH_MSG");
        public final static Property AlowDisturb = new Property(14, String.class, "alowDisturb", false, "ALOW_DISTURB");
        /**
         * DownLoadState is the only primitive column. As an int it is read with getInt and can't
         * be null on the entity.
         */
        public final static Property DownLoadState = new Property(15, int.class, "downLoadState", false, "DOWN_LOAD_STATE");
        public final static Property UserId = new Property(16, String.class, "userId", false, "USER_ID");
        /**
         * The order here must match the ordinals and the positions in bindValues and readEntity.
         * The ordinals differ from SpaceApplicationDao's (DOWNLOAD is ordinal 6 here but 5 there),
         * so column code can't be copied between the two by position.
         */
        static final Property[] ALL = {LocalId, AppId, Id, AppCode, AppName, AppType, Download, Icon, Unzip, Type, Url, PackName, GotoCode, AllowPushMsg, AlowDisturb, DownLoadState, UserId};
    }

    /**
     * Handed to every attached entity; the base class receives the same session through super.
     */
    private DaoSession daoSession;

    public SpaceCommonApplicationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SpaceCommonApplication entity) {
        // ALLOW_PUSH_MSG and ALOW_DISTURB, at ordinals 13 and 14, sit between GOTO_CODE and
        // DOWN_LOAD_STATE. The argument order must stay exactly 0 to 16.
        DaoMaster.bind(stmt, entity.getLocalId(), entity.getAppId(), entity.getId(), entity.getAppCode(), entity.getAppName(), entity.getAppType(), entity.getDownload(), entity.getIcon(), entity.getUnzip(), entity.getType(), entity.getUrl(), entity.getPackName(), entity.getGotoCode(), entity.getAllowPushMsg(), entity.getAlowDisturb(), entity.getDownLoadState(), entity.getUserId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SpaceCommonApplication entity) {
        // Reuses the binding above through the wrapper, so only one method lists the columns.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected final void attachEntity(SpaceCommonApplication entity) {
        // Keeps the base behaviour, then passes the session to the entity's __setDaoSession.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // LOCAL_ID is ordinal 0, so the key is read at the offset itself.
        return DaoMaster.number(cursor, offset);
    }

    @Override
    public SpaceCommonApplication readEntity(Cursor cursor, int offset) {
        // A fresh object filled by the three-argument form, so both read paths share one mapping.
        SpaceCommonApplication entity = new SpaceCommonApplication();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SpaceCommonApplication entity, int offset) {
        // With offset 0 the columns are read at positions 0 to 16; with offset 3, USER_ID comes
        // from column 19.
        entity.setLocalId(DaoMaster.number(cursor, offset + 0));
        entity.setAppId(DaoMaster.string(cursor, offset + 1));
        entity.setId(DaoMaster.string(cursor, offset + 2));
        entity.setAppCode(DaoMaster.string(cursor, offset + 3));
        entity.setAppName(DaoMaster.string(cursor, offset + 4));
        entity.setAppType(DaoMaster.string(cursor, offset + 5));
        entity.setDownload(DaoMaster.string(cursor, offset + 6));
        entity.setIcon(DaoMaster.string(cursor, offset + 7));
        entity.setUnzip(DaoMaster.string(cursor, offset + 8));
        entity.setType(DaoMaster.string(cursor, offset + 9));
        entity.setUrl(DaoMaster.string(cursor, offset + 10));
        entity.setPackName(DaoMaster.string(cursor, offset + 11));
        entity.setGotoCode(DaoMaster.string(cursor, offset + 12));
        entity.setAllowPushMsg(DaoMaster.string(cursor, offset + 13));
        entity.setAlowDisturb(DaoMaster.string(cursor, offset + 14));
        // The int column goes straight to the cursor; the text columns go through
        // DaoMaster.string.
        entity.setDownLoadState(cursor.getInt(offset + 15));
        entity.setUserId(DaoMaster.string(cursor, offset + 16));
    }

    @Override
    protected final Long updateKeyAfterInsert(SpaceCommonApplication entity, long rowId) {
        // For example, an insert that returns row 9 leaves localId at 9, which then serves as this
        // object's key for later updates and deletes.
        entity.setLocalId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SpaceCommonApplication entity) {
        // Null-safe for the entity, unlike hasKey below, which dereferences it.
        return entity != null ? entity.getLocalId() : null;
    }

    @Override
    public boolean hasKey(SpaceCommonApplication entity) {
        // A null localId marks an unsaved object, so the base class's save inserts it.
        return entity.getLocalId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
