/*
 * Writes and removes rows of the search_history table through a SearchHistoryHelper. saveHistory
 * stores a ParamInfo's name with a username, and deleteHistory removes rows by word for every
 * user.
 */
package com.melrolix.anhuib2b.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.melrolix.anhuib2b.db.SearchHistoryHelper;
import com.melrolix.anhuib2b.info.ParamInfo;

/**
 * 保存用户搜索历史数据到 sqlite 表
 */
public class SearchHistoryDao {

    private SearchHistoryHelper helper;

    public SearchHistoryDao(Context context) {
        helper = new SearchHistoryHelper(context);
    }

    /**
     * @param username 用户名
     * @param keyword  搜索词
     */
    public void saveHistory(String username, ParamInfo keyword) {
        // The earlier row for the same word and user is removed first, so a repeated search leaves
        // a single row with a fresh, higher id; "username is ?" also matches rows whose username
        // is null, which "=" would not.
        System.out.println("insert:" + keyword.getName());
        //先删后插
        helper.getWritableDatabase().execSQL("delete from search_history where word=? and username is ?",
                new Object[]{keyword.getName(), username});
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        db.execSQL("insert into search_history(word,username) values(?,?)",
                new Object[]{keyword.getName(), username});
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * 删除值为keyword的记录
     *
     * @param keywords 要删除的关键词数组
     */
    public void deleteHistory(String... keywords) {
        // For three keywords the loop builds "?,?,?", giving "word in(?,?,?)" with one bound value
        // for each; with no keywords, no SQL runs.
        int length = keywords.length;
        if (length > 0) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < length; i++) {
                sb.append('?').append(',');
            }
            sb.deleteCharAt(sb.length() - 1);
            SQLiteDatabase db = helper.getWritableDatabase();
            db.beginTransaction();
            db.execSQL("delete from search_history where word in(" + sb.toString() + ")", keywords);
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

}
