/*
 * Maps ApplicationCategory entities to APPLICATION_CATEGORY: a text category id as key and a text
 * user id. Binding and reading go through DaoMaster's shared bind and string helpers. attachEntity
 * hands each entity the session so that it can load its relations.
 * _queryApplication_CategoryIdList finds an app's categories through the JoinApplicationCategory
 * table.
 */
package cor.com.moduleWorking.database.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cor.com.moduleWorking.database.table.JoinApplicationCategory;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

import cor.com.moduleWorking.database.table.ApplicationCategory;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "APPLICATION_CATEGORY" and its relations.
 */
public class ApplicationCategoryDao extends AbstractDao<ApplicationCategory, String> {

    public static final String TABLENAME = "APPLICATION_CATEGORY";

    /**
     * Properties of entity ApplicationCategory: their ordinals are the column order.
     */
    public static class Properties {
        public final static Property CategoryId = new Property(0, String.class, "categoryId", true, "CATEGORY_ID");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        /**
         * DaoMaster.createTable builds this table from ALL, and it must list the properties in
         * ordinal order. A new property belongs here as well, or its column is never created.
         */
        static final Property[] ALL = {CategoryId, UserId};
    }

    private DaoSession daoSession;

    public ApplicationCategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        // Kept for attachEntity, which hands it to each entity.
        this.daoSession = daoSession;
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ApplicationCategory entity) {
        // Values go in column order: the category id binds placeholder 1 and the user id
        // placeholder 2. A null leaves its column NULL.
        DaoMaster.bind(stmt, entity.getCategoryId(), entity.getUserId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ApplicationCategory entity) {
        // Wraps the platform statement so both overloads share one binding path.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected final void attachEntity(ApplicationCategory entity) {
        super.attachEntity(entity);
        // The entity gets the session whenever greenDAO attaches it, so it can reach its related
        // data.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block; NULL reads as null.
        return DaoMaster.string(cursor, offset);
    }

    @Override
    public ApplicationCategory readEntity(Cursor cursor, int offset) {
        ApplicationCategory entity = new ApplicationCategory();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ApplicationCategory entity, int offset) {
        entity.setCategoryId(DaoMaster.string(cursor, offset + 0));
        entity.setUserId(DaoMaster.string(cursor, offset + 1));
    }

    @Override
    protected final String updateKeyAfterInsert(ApplicationCategory entity, long rowId) {
        // The key is the text category id, so the SQLite row id is not used.
        return entity.getCategoryId();
    }

    @Override
    public String getKey(ApplicationCategory entity) {
        // A null entity gives a null key.
        return entity != null ? entity.getCategoryId() : null;
    }

    @Override
    public boolean hasKey(ApplicationCategory entity) {
        return entity.getCategoryId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** The categories of an app (its local id), through JoinApplicationCategory. */
    public List<ApplicationCategory> _queryApplication_CategoryIdList(Long localId) {
        QueryBuilder<ApplicationCategory> queryBuilder = queryBuilder();
        // Joins the link table on its CategoryId against this table's key and keeps the rows whose
        // LocalId equals localId, so localId 5 returns every category linked to app 5.
        queryBuilder.join(JoinApplicationCategory.class, JoinApplicationCategoryDao.Properties.CategoryId)
                .where(JoinApplicationCategoryDao.Properties.LocalId.eq(localId));
        return queryBuilder.list();
    }
}
