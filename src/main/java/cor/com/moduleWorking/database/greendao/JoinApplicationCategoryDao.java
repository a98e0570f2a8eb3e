/*
 * Maps rows of the join table to JoinApplicationCategory objects and back; each row pairs an app's
 * local row id with a category id and a user id. Writes go through bindValues in column order,
 * reads go through readEntity, and after an insert the new row id becomes the entity's id.
 * SpaceApplicationDao uses this table's LOCAL_ID and CATEGORY_ID properties to find the apps of a
 * category.
 */
package cor.com.moduleWorking.database.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cor.com.moduleWorking.database.table.JoinApplicationCategory;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "JOIN_APPLICATION_CATEGORY".
 */
public class JoinApplicationCategoryDao extends AbstractDao<JoinApplicationCategory, Long> {

    public static final String TABLENAME = "JOIN_APPLICATION_CATEGORY";

    /**
     * Properties of entity JoinApplicationCategory: their ordinals are the column order.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 3 are the column order that bindValues and readEntity both follow. Only Id
         * is the primary key, and LocalId is declared with the primitive long type, so it can't
         * hold null.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property UesrId = new Property(1, String.class, "uesrId", false, "UESR_ID");
        public final static Property CategoryId = new Property(2, String.class, "categoryId", false, "CATEGORY_ID");
        public final static Property LocalId = new Property(3, long.class, "localId", false, "LOCAL_ID");
        /**
         * ALL must list the properties in ordinal order. A new column needs a new ordinal here and
         * the same slot in bindValues and readEntity.
         */
        static final Property[] ALL = {Id, UesrId, CategoryId, LocalId};
    }

    /**
     * Takes only the configuration, with no session, and there is no attachEntity override, so
     * loaded join rows get no link to a session.
     */
    public JoinApplicationCategoryDao(DaoConfig config) {
        super(config);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, JoinApplicationCategory entity) {
        // Values go in column order: id, user id, category id, then the app's local id.
        DaoMaster.bind(stmt, entity.getId(), entity.getUesrId(), entity.getCategoryId(), entity.getLocalId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, JoinApplicationCategory entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return DaoMaster.number(cursor, offset);
    }

    @Override
    public JoinApplicationCategory readEntity(Cursor cursor, int offset) {
        JoinApplicationCategory entity = new JoinApplicationCategory();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, JoinApplicationCategory entity, int offset) {
        entity.setId(DaoMaster.number(cursor, offset + 0));
        entity.setUesrId(DaoMaster.string(cursor, offset + 1));
        entity.setCategoryId(DaoMaster.string(cursor, offset + 2));
        // Read directly with getLong because the field is a primitive long; with offset 0 this is
        // column 3.
        entity.setLocalId(cursor.getLong(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(JoinApplicationCategory entity, long rowId) {
        // Writes SQLite's new row id back into id, so a later update or delete of the same object
        // targets the inserted row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(JoinApplicationCategory entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(JoinApplicationCategory entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
