/*
 * Builds the workspace database's schema for greenDAO. createAllTables creates each table through
 * createTable, from that DAO's ALL property list, and the constructor registers the same five DAO
 * classes for sessions. The package-level helpers bind, string and number give every DAO one way
 * to bind columns and to read them as nullable values. OpenHelper creates all tables when the
 * database is first created.
 */
package cor.com.moduleWorking.database.greendao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1) of the workspace database: knows all its DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to AbstractDaoMaster and to OpenHelper; raising it makes the helper's onUpgrade
     * run on existing databases.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Every DAO registered in the constructor needs a line here, or its table never exists.
        createTable(db, ifNotExists, ModuleDao.TABLENAME, ModuleDao.Properties.ALL);
        createTable(db, ifNotExists, SpaceApplicationDao.TABLENAME, SpaceApplicationDao.Properties.ALL);
        createTable(db, ifNotExists, SpaceCommonApplicationDao.TABLENAME, SpaceCommonApplicationDao.Properties.ALL);
        createTable(db, ifNotExists, ApplicationCategoryDao.TABLENAME, ApplicationCategoryDao.Properties.ALL);
        createTable(db, ifNotExists, JoinApplicationCategoryDao.TABLENAME, JoinApplicationCategoryDao.Properties.ALL);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ModuleDao.class);
        registerDaoClass(SpaceApplicationDao.class);
        registerDaoClass(SpaceCommonApplicationDao.class);
        registerDaoClass(ApplicationCategoryDao.class);
        registerDaoClass(JoinApplicationCategoryDao.class);
    }

    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** The table of these columns: a Long key counts up by itself, a String key is given. */
    static void createTable(Database db, boolean ifNotExists, String table, Property... properties) {
        // Table and column names are quoted, so they are taken exactly as the DAOs spell them.
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(ifNotExists ? "IF NOT EXISTS " : "")
                .append('"').append(table).append("\" (");
        for (Property p : properties) {
            // The comma depends on ordinal > 0, so the properties must arrive in ordinal order
            // starting at 0. ApplicationCategoryDao's list gives "CATEGORY_ID" TEXT PRIMARY KEY
            // NOT NULL, "USER_ID" TEXT. Every type other than String maps to INTEGER.
            sql.append(p.ordinal > 0 ? ", " : "").append('"').append(p.columnName).append('"')
                    .append(p.type == String.class ? " TEXT" : " INTEGER");
            if (p.primaryKey) {
                // A String key must be supplied by the caller, while a non-String key such as Long
                // is numbered by SQLite on insert.
                sql.append(p.type == String.class ? " PRIMARY KEY NOT NULL" : " PRIMARY KEY AUTOINCREMENT");
            } else if (p.type.isPrimitive()) {
                sql.append(" NOT NULL");
            }
        }
        db.execSQL(sql.append(");").toString());
    }

    /** Binds the values in column order (1-based); a null leaves its column NULL. */
    static void bind(DatabaseStatement stmt, Object... values) {
        // Clearing keeps a reused statement from carrying an earlier row's value into a column
        // that is null this time.
        stmt.clearBindings();
        for (int i = 0; i < values.length; i++) {
            if (values[i] instanceof String) {
                stmt.bindString(i + 1, (String) values[i]);
            } else if (values[i] != null) {
                // Any other non-null value must be a Number; Integer and Long alike are widened to
                // long.
                stmt.bindLong(i + 1, ((Number) values[i]).longValue());
            }
        }
    }

    static String string(Cursor cursor, int index) {
        // A NULL column gives null.
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    static Long number(Cursor cursor, int index) {
        // Boxed, so a NULL column reads as null rather than 0.
        return cursor.isNull(index) ? null : cursor.getLong(index);
    }

    /** Creates the tables on a new database. */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // False gives a plain CREATE TABLE, since onCreate runs only on a new, empty database.
            createAllTables(db, false);
        }
    }
}
