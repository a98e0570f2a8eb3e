/*
 * Maps rows of the module table to Module objects and back, keyed by LOCAL_ID. Every Module this
 * DAO loads or inserts is given the session. That session lets Module load its apps through
 * SpaceApplicationDao and call delete or update on itself. The four columns are written and read
 * in one fixed order, set by the property ordinals.
 */
package cor.com.moduleWorking.database.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cor.com.moduleWorking.database.table.Module;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MODULE".
 */
public class ModuleDao extends AbstractDao<Module, Long> {

    public static final String TABLENAME = "MODULE";

    /**
     * Properties of entity Module: their ordinals are the column order.
     */
    public static class Properties {
        /**
         * LocalId, at ordinal 0, is the primary key and a nullable Long, so a new Module may carry
         * no key and receive one on insert.
         */
        public final static Property LocalId = new Property(0, Long.class, "localId", true, "LOCAL_ID");
        public final static Property ModuleId = new Property(1, String.class, "moduleId", false, "MODULE_ID");
        public final static Property ModuleName = new Property(2, String.class, "moduleName", false, "MODULE_NAME");
        public final static Property UserId = new Property(3, String.class, "userId", false, "USER_ID");
        static final Property[] ALL = {LocalId, ModuleId, ModuleName, UserId};
    }

    /**
     * Kept so it can be handed to each attached entity; the base class gets the same session
     * through super.
     */
    private DaoSession daoSession;

    public ModuleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Module entity) {
        DaoMaster.bind(stmt, entity.getLocalId(), entity.getModuleId(), entity.getModuleName(), entity.getUserId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Module entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    /**
     * Keeps the base behaviour, then gives the entity the session. Without this step,
     * Module.getAppList, delete and update throw DaoException.
     */
    @Override
    protected final void attachEntity(Module entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return DaoMaster.number(cursor, offset);
    }

    /**
     * Builds a blank Module and fills it through the three-argument readEntity, so both forms
     * share one column mapping.
     */
    @Override
    public Module readEntity(Cursor cursor, int offset) {
        Module entity = new Module();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Module entity, int offset) {
        // Each index is the offset plus the ordinal. With offset 0 the key is column 0 and USER_ID
        // is column 3; a larger offset reads the same layout further along the row.
        entity.setLocalId(DaoMaster.number(cursor, offset + 0));
        entity.setModuleId(DaoMaster.string(cursor, offset + 1));
        entity.setModuleName(DaoMaster.string(cursor, offset + 2));
        entity.setUserId(DaoMaster.string(cursor, offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(Module entity, long rowId) {
        // Stores the new row id as localId; for example, an insert that yields row 12 leaves
        // getLocalId() returning 12.
        entity.setLocalId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Module entity) {
        return entity != null ? entity.getLocalId() : null;
    }

    @Override
    public boolean hasKey(Module entity) {
        // The base class's save uses this to choose between insert and update. Unlike getKey, this
        // method dereferences the entity, so a null entity throws.
        return entity.getLocalId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
