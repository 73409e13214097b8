/*
 * Keeps lists of product items in caller-named tables inside the SQLite file phone_info.db. A
 * caller first runs createTable for a name. It then uses insertProduct to add an item once per
 * user and product id, selectAll or selectByCondition to read items back into a CountedList, and
 * deleteAll to empty the table. Table and column names are joined into the SQL text directly,
 * while compared values are bound as parameters.
 */
package com.melrolix.anhuib2b.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.melrolix.anhuib2b.data.ProductItem;
import com.melrolix.anhuib2b.helper.CountedList;

public class PhoneInfoDbHelper extends SQLiteOpenHelper {

    /**
     * Set only in onCreate, which SQLiteOpenHelper calls when the database file is first created;
     * it is not set when an existing file is opened.
     */
    public static SQLiteDatabase database = null;
    private String tableName = null;
    private boolean ready = false;
    /**
     * Read by selectByCondition, which builds items without a user id; userColumns adds _user_id
     * for selectAll. Each name must match a column made by createTable.
     */
    private String[] columns = new String[]{"_phone_id",
            "_title", "_agencyid", "_product_imgurl", "_isprice_reduced",
            "_isprice_reduced", "_url", "_price_real", "_price_pre",
            "_comment_rate", "_comment_num"},
            userColumns = new String[]{"_user_id", "_phone_id",
                    "_title", "_agencyid", "_product_imgurl", "_isprice_reduced",
                    "_isprice_reduced", "_url", "_price_real", "_price_pre",
                    "_comment_rate", "_comment_num"};


    public PhoneInfoDbHelper(Context context) {
        // Version 1 is fixed here, so onUpgrade runs only if this number is raised.
        super(context, "phone_info.db", null, 1);

    }

    /**
     * Returns the rows whose column equals the given value, or null when the query fails or yields
     * no cursor; a query that matches nothing gives an empty list.
     */
    public CountedList<ProductItem> selectByCondition(String tableName,
                                                      String columnName, String... columnValues) {
        SQLiteDatabase db = getReadableDatabase();
        // The selection holds one placeholder, so columnValues is expected to carry one value;
        // columnName is placed into the SQL unbound.
        String selection = columnName + "=?";
        Cursor cursor = null;
        try {
            cursor = db
                    .query(tableName, columns, selection, columnValues, null, null, null);
            if (null != cursor) {
                CountedList<ProductItem> list = new CountedList<ProductItem>();
                while (cursor.moveToNext()) {
                    String phone_id = cursor.getString(cursor
                            .getColumnIndex("_phone_id"));
                    String title = cursor.getString(cursor
                            .getColumnIndex("_title"));
                    String agencyid = cursor.getString(cursor
                            .getColumnIndex("_agencyid"));
                    String product_imgurl = cursor.getString(cursor
                            .getColumnIndex("_product_imgurl"));
                    String isprice_reduced = cursor.getString(cursor
                            .getColumnIndex("_isprice_reduced"));
                    String url = cursor.getString(cursor
                            .getColumnIndex("_url"));
                    String price_real = cursor.getString(cursor
                            .getColumnIndex("_price_real"));
                    String price_pre = cursor.getString(cursor
                            .getColumnIndex("_price_pre"));
                    String comment_rate = cursor.getString(cursor
                            .getColumnIndex("_comment_rate"));
                    String comment_num = cursor.getString(cursor
                            .getColumnIndex("_comment_num"));
                    // This constructor takes no user id, matching the columns list that leaves out
                    // _user_id.
                    ProductItem productItem = new ProductItem(phone_id, title,
                            agencyid, product_imgurl, isprice_reduced, url,
                            price_real, price_pre, comment_rate, comment_num);
                    list.add(productItem);
                }
                // The list is complete before the finally block closes the cursor, so the close
                // does not affect the returned items.
                return list;
            } else {
                Log.i("PhoneInfoDB--flag", "PhoneInfoDB---selectByCondition--查找结果为空");
            }

        } catch (Exception e) {
            // Any exception, such as a missing table, is logged and turns into the null return
            // below.
            Log.i("PhoneInfoDB--flag", "PhoneInfoDB---selectByCondition--查找结果为空");
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Creates the named table with an autoincrement _id plus text columns for every product field;
     * IF NOT EXISTS lets callers run it repeatedly without error.
     */
    public void createTable(String TableName) {
        // getReadableDatabase normally returns the writable database, which the CREATE statement
        // needs.
        SQLiteDatabase db = getReadableDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + TableName
                + " (_id INTEGER primary key autoincrement, _user_id text,"
                + "_phone_id text,"
                + "_title text,_agencyid text,"
                + " _product_imgurl text,"
                + " _isprice_reduced text,"
                + " _url text,"
                + " _price_real text,"
                + " _price_pre text,"
                + " _comment_rate text, "
                + " _comment_num text);");
    }

    /**
     * Returns false when the same user already has a row with the same _phone_id or the insert
     * fails, and true only when a new row is stored.
     */
    public boolean insertProduct(String tableName,
                                 ProductItem productItem) {
        SQLiteDatabase db = getWritableDatabase();

        // Counts existing rows for this product and user; for example, a second insert of product
        // 42 by user 7 finds one row and stops.
        long saved = DatabaseUtils.queryNumEntries(db, tableName, "_phone_id=? and _user_id=?",
                new String[]{productItem.getProductId(), productItem.getUserId()});

        if (saved > 0) {
            Log.i("PhoneInfoDB--Flag", "PhoneInfoDB's Hint数据已经存在");
            return false;
        } else {
            ContentValues cv = new ContentValues();
            // Each item field maps to one column, with the new price stored as _price_real and the
            // old price as _price_pre.
            cv.put("_user_id", productItem.getUserId());

            cv.put("_phone_id", productItem.getProductId());
            cv.put("_title", productItem.getName());
            cv.put("_agencyid", productItem.getAgencyId());
            cv.put("_product_imgurl", productItem.getImageUrl());
            cv.put("_isprice_reduced", productItem.getIsPriceReduced());
            cv.put("_url", productItem.getUrl());
            cv.put("_price_real", productItem.getNewPrice());
            cv.put("_price_pre", productItem.getOldPrice());

            cv.put("_comment_rate", productItem.getCommentRate());
            cv.put("_comment_num", productItem.getCommentNum());
            // SQLiteDatabase.insert returns -1 on failure instead of throwing, so that value maps
            // to false.
            long row = db.insert(tableName, null, cv);
            if (row != -1) {
                Log.i("PhoneInfoDB--Flag", "PhoneInfoDB's Hint数据添加成功");
                return true;
            } else {
                return false;
            }
        }

    }

    /**
     * Reads every row of the table, including _user_id, into a CountedList; like
     * selectByCondition, it gives null on failure and an empty list for an empty table.
     */
    public CountedList<ProductItem> selectAll(String tableName) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        try {

            // No selection is passed, so rows for all users come back, not just the current one.
            cursor = db.query(tableName, userColumns, null, null, null, null, null);
            if (null != cursor) {
                CountedList<ProductItem> list = new CountedList<ProductItem>();
                while (cursor.moveToNext()) {
                    String user_id = cursor.getString(cursor.getColumnIndex("_user_id"));
                    String phone_id = cursor.getString(cursor.getColumnIndex("_phone_id"));
                    String title = cursor.getString(cursor.getColumnIndex("_title"));
                    String agencyid = cursor.getString(cursor.getColumnIndex("_agencyid"));
                    String product_imgurl = cursor.getString(cursor.getColumnIndex("_product_imgurl"));
                    String isprice_reduced = cursor.getString(cursor.getColumnIndex("_isprice_reduced"));
                    String url = cursor.getString(cursor.getColumnIndex("_url"));
                    String price_real = cursor.getString(cursor.getColumnIndex("_price_real"));
                    String price_pre = cursor.getString(cursor.getColumnIndex("_price_pre"));
                    String comment_rate = cursor.getString(cursor.getColumnIndex("_comment_rate"));
                    String comment_num = cursor.getString(cursor.getColumnIndex("_comment_num"));

                    // This constructor takes the user id first, followed by the same ten fields
                    // that selectByCondition reads.
                    ProductItem productItem = new ProductItem(user_id, phone_id, title, agencyid, product_imgurl, isprice_reduced,
                            url, price_real, price_pre, comment_rate, comment_num);
                    list.add(productItem);
                }
                return list;
            } else {
                Log.i("PhoneInfoDB--flag",
                        "PhoneInfoDB---selectByCondition--查找结果为空");
            }

        } catch (Exception e) {
            Log.i("PhoneInfoDB--flag",
                    "PhoneInfoDB---selectByCondition--查找结果为空");
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public void deleteAll(String tableName) {
        // A null where clause removes every row but keeps the table, so createTable is not needed
        // again before inserting.
        SQLiteDatabase db = getWritableDatabase();
        db.delete(tableName, null, null);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No table is created here; tables come only from createTable.
        database = db;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only PhoneInfo_table is dropped; other tables made through createTable keep their rows
        // after an upgrade.
        db.execSQL("DROP TABLE IF EXISTS PhoneInfo_table");
        onCreate(db);
    }
}
