/*
 * Hands out the app's SQLiteDatabase through a single getter.
 */
package com.valdevia.android.database.api;

import android.database.sqlite.SQLiteDatabase;

/**
 * 应用的本地数据库
 */
public interface IDatabaseService {

    SQLiteDatabase getDatabase();
}
