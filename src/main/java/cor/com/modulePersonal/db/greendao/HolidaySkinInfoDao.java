/*
 * Maps HolidaySkinInfo entities to the HOLIDAY_SKIN_INFO table for greenDAO. On writes, values
 * flattens an entity into nine column values in Properties order, and both bindValues overloads
 * bind them to 1-based placeholders. On reads, readEntity goes the other way, starting at the
 * offset where the entity's columns begin in the cursor. The String id is both key and primary
 * key, so the row id SQLite assigns on insert plays no part.
 */
package cor.com.modulePersonal.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cor.com.modulePersonal.db.table.HolidaySkinInfo;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "HOLIDAY_SKIN_INFO".
*/
public class HolidaySkinInfoDao extends AbstractDao<HolidaySkinInfo, String> {

    public static final String TABLENAME = "HOLIDAY_SKIN_INFO";

    /**
     * Properties of entity HolidaySkinInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's place in createTable, in values and in readEntity, and it
         * is also its cursor offset, so all four must stay in step.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property EffectBeginDate = new Property(1, java.util.Date.class, "effectBeginDate", false, "EFFECT_BEGIN_DATE");
        public final static Property EffectEndDate = new Property(2, java.util.Date.class, "effectEndDate", false, "EFFECT_END_DATE");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property BgColor = new Property(4, String.class, "bgColor", false, "BG_COLOR");
        public final static Property TextColor = new Property(5, String.class, "textColor", false, "TEXT_COLOR");
        public final static Property GuidePicNum = new Property(6, int.class, "guidePicNum", false, "GUIDE_PIC_NUM");
        public final static Property AndroidSkinUrl = new Property(7, String.class, "androidSkinUrl", false, "ANDROID_SKIN_URL");
        public final static Property AndroidZipName = new Property(8, String.class, "androidZipName", false, "ANDROID_ZIP_NAME");
    }


    public HolidaySkinInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // True adds IF NOT EXISTS, so a call on a database that already has the table does
        // nothing; false makes that case an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Dates are stored as INTEGER milliseconds. GUIDE_PIC_NUM is NOT NULL because its field is
        // a primitive int, while every other column may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"HOLIDAY_SKIN_INFO\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"EFFECT_BEGIN_DATE\" INTEGER," + // 1: effectBeginDate
                "\"EFFECT_END_DATE\" INTEGER," + // 2: effectEndDate
                "\"TITLE\" TEXT," + // 3: title
                "\"BG_COLOR\" TEXT," + // 4: bgColor
                "\"TEXT_COLOR\" TEXT," + // 5: textColor
                "\"GUIDE_PIC_NUM\" INTEGER NOT NULL ," + // 6: guidePicNum
                "\"ANDROID_SKIN_URL\" TEXT," + // 7: androidSkinUrl
                "\"ANDROID_ZIP_NAME\" TEXT);"); // 8: androidZipName
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HolidaySkinInfo entity) {
        // A reused statement would otherwise keep a previous entity's value in a column that this
        // entity leaves null.
        stmt.clearBindings();
        Object[] values = values(entity);
        for (int i = 0; i < values.length; i++) {
            // Texts bind as strings and Longs as integers. A null is skipped, so its placeholder
            // stays NULL after clearBindings: a null title at index 3 leaves placeholder 4 NULL.
            if (values[i] instanceof String) {
                stmt.bindString(i + 1, (String) values[i]);
            } else if (values[i] != null) {
                // The cast holds because values produces only Strings, Longs or nulls.
                stmt.bindLong(i + 1, (Long) values[i]);
            }
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for the platform statement type; a change to
     * one must go into the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, HolidaySkinInfo entity) {
        stmt.clearBindings();
        Object[] values = values(entity);
        for (int i = 0; i < values.length; i++) {
            if (values[i] instanceof String) {
                stmt.bindString(i + 1, (String) values[i]);
            } else if (values[i] != null) {
                stmt.bindLong(i + 1, (Long) values[i]);
            }
        }
    }

    /** The columns' values in order: texts as String, dates (ms) and numbers as Long, null as null. */
    private static Object[] values(HolidaySkinInfo entity) {
        // Each date becomes its getTime milliseconds, so a date one day after the epoch is stored
        // as 86400000.
        Date begin = entity.getEffectBeginDate();
        Date end = entity.getEffectEndDate();
        // guidePicNum is widened to long so it arrives boxed as a Long; boxed as an Integer it
        // would fail the Long cast in bindValues with a ClassCastException.
        return new Object[]{entity.getId(), begin == null ? null : begin.getTime(), end == null ? null : end.getTime(),
                entity.getTitle(), entity.getBgColor(), entity.getTextColor(), (long) entity.getGuidePicNum(),
                entity.getAndroidSkinUrl(), entity.getAndroidZipName()};
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, so a NULL id reads back as null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public HolidaySkinInfo readEntity(Cursor cursor, int offset) {
        HolidaySkinInfo entity = new HolidaySkinInfo();
        // Builds an empty entity and fills it through the three-argument readEntity, so both read
        // paths share one column mapping.
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, HolidaySkinInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        // Dates are rebuilt from stored milliseconds; a NULL column gives a null date rather than
        // the epoch.
        entity.setEffectBeginDate(cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)));
        entity.setEffectEndDate(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBgColor(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTextColor(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // No isNull check here: the column is NOT NULL, and getInt would read NULL as 0 anyway.
        entity.setGuidePicNum(cursor.getInt(offset + 6));
        entity.setAndroidSkinUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAndroidZipName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    @Override
    protected final String updateKeyAfterInsert(HolidaySkinInfo entity, long rowId) {
        // The row id is ignored because the key is the text id that the caller set before insert.
        return entity.getId();
    }
    
    @Override
    public String getKey(HolidaySkinInfo entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HolidaySkinInfo entity) {
        // Unlike getKey, this needs a non-null entity; an entity without an id counts as having no
        // key.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // True lets greenDAO run update calls on these entities.
        return true;
    }
    
}
