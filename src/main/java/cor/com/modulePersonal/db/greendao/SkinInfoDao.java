/*
 * Maps SkinInfo entities to the SKIN_INFO table: seven text columns, with the key id first, and
 * then selected, stored as an INTEGER 0 or 1. Both bindValues overloads bind the texts by position
 * and selected last. readEntity reads the columns back by cursor offset in the same order.
 */
package cor.com.modulePersonal.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cor.com.modulePersonal.db.table.SkinInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "SKIN_INFO".
*/
public class SkinInfoDao extends AbstractDao<SkinInfo, String> {

    public static final String TABLENAME = "SKIN_INFO";

    /**
     * Properties of entity SkinInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals give both the column order in createTable and the cursor offsets in readEntity,
         * so the two must match.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property BgColor = new Property(2, String.class, "bgColor", false, "BG_COLOR");
        public final static Property TextColor = new Property(3, String.class, "textColor", false, "TEXT_COLOR");
        public final static Property AndroidZipName = new Property(4, String.class, "androidZipName", false, "ANDROID_ZIP_NAME");
        public final static Property AndroidSkinUrl = new Property(5, String.class, "androidSkinUrl", false, "ANDROID_SKIN_URL");
        public final static Property PreviewImage = new Property(6, String.class, "previewImage", false, "PREVIEW_IMAGE");
        public final static Property Selected = new Property(7, boolean.class, "selected", false, "SELECTED");
    }


    public SkinInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // True adds IF NOT EXISTS, so an existing table is left alone; false makes that case an
        // SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SELECTED is NOT NULL because its field is a primitive boolean; every other column except
        // ID may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"SKIN_INFO\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"BG_COLOR\" TEXT," + // 2: bgColor
                "\"TEXT_COLOR\" TEXT," + // 3: textColor
                "\"ANDROID_ZIP_NAME\" TEXT," + // 4: androidZipName
                "\"ANDROID_SKIN_URL\" TEXT," + // 5: androidSkinUrl
                "\"PREVIEW_IMAGE\" TEXT," + // 6: previewImage
                "\"SELECTED\" INTEGER NOT NULL );"); // 7: selected
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SkinInfo entity) {
        // Clearing first keeps a reused statement from carrying an earlier entity's text into a
        // column that this entity leaves null.
        stmt.clearBindings();
        // The array order is the placeholder order minus one: previewImage at index 6 binds to
        // placeholder 7.
        String[] texts = {entity.getId(), entity.getTitle(), entity.getBgColor(), entity.getTextColor(),
                entity.getAndroidZipName(), entity.getAndroidSkinUrl(), entity.getPreviewImage()};
        for (int i = 0; i < texts.length; i++) {
            // A null text is skipped, so its column stays NULL after clearBindings.
            if (texts[i] != null) {
                stmt.bindString(i + 1, texts[i]);
            }
        }
        // selected is always bound, at placeholder 8, as 1 for true and 0 for false, which
        // satisfies the NOT NULL column.
        stmt.bindLong(8, entity.getSelected() ? 1L: 0L);
    }

    /**
     * Same binding as the DatabaseStatement overload, for the platform statement; both must change
     * together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SkinInfo entity) {
        stmt.clearBindings();
        String[] texts = {entity.getId(), entity.getTitle(), entity.getBgColor(), entity.getTextColor(),
                entity.getAndroidZipName(), entity.getAndroidSkinUrl(), entity.getPreviewImage()};
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null) {
                stmt.bindString(i + 1, texts[i]);
            }
        }
        stmt.bindLong(8, entity.getSelected() ? 1L: 0L);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public SkinInfo readEntity(Cursor cursor, int offset) {
        SkinInfo entity = new SkinInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SkinInfo entity, int offset) {
        // Texts read back as null where their column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBgColor(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTextColor(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAndroidZipName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAndroidSkinUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPreviewImage(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // Any non-zero value reads as true. No NULL check is needed because the column is NOT
        // NULL.
        entity.setSelected(cursor.getShort(offset + 7) != 0);
     }
    
    @Override
    protected final String updateKeyAfterInsert(SkinInfo entity, long rowId) {
        // The key is the entity's own text id, so the SQLite row id is not used.
        return entity.getId();
    }
    
    @Override
    public String getKey(SkinInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SkinInfo entity) {
        // Needs a non-null entity, unlike getKey; a null id means the entity has no key yet.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // True allows update calls on these entities.
        return true;
    }
    
}
