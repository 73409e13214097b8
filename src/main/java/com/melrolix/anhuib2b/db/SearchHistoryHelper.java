/*
 * Opens android_mobile_ahb2b.db at version 1 and creates its search_history table, which stores
 * one word and one username per autoincrement id.
 */
package com.melrolix.anhuib2b.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * android_mobile_ahb2b 数据库，只有一个table：search_history
 */
public class SearchHistoryHelper extends SQLiteOpenHelper {

    public SearchHistoryHelper(Context context) {
        super(context, "android_mobile_ahb2b.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS search_history (" +
                "id integer primary key autoincrement, " +
                "word varchar(255)," +
                "username varchar(255)" +
                ")");
    }

    /**
     * Left empty, so raising the version would keep the existing search_history table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
