/*
 * An SQLiteOpenHelper for the app.db file at schema version 1. Its create and upgrade hooks are
 * empty, so the helper creates no tables itself.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valdevia.android.database.api.IDatabaseService;

/**
 * 应用的本地 SQLite 数据库 (app.db)
 */
public class DatabaseServiceImpl extends SQLiteOpenHelper implements IDatabaseService, IBaseService {
    public static final String NAME = "app.db";

    public DatabaseServiceImpl(Context context) {
        // onUpgrade is called only when this version number is higher than the one stored in the
        // file.
        super(context, NAME, null, 1);
    }

    @Override
    public SQLiteDatabase getDatabase() {
        // getWritableDatabase creates or opens the file on first use, which can block, and reuses
        // the open database on later calls.
        return getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
