package cor.com.moduleWorking.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import cor.com.moduleWorking.database.greendao.DaoMaster;

/**
 * Opens the workspace database (greenDAO; getEncryptedWritableDb opens it through SQLCipher).
 */
public class WorkDBHelper extends DaoMaster.OpenHelper {

    public WorkDBHelper(Context context, String name, CursorFactory factory) {
        super(context, name, factory);
    }
}
