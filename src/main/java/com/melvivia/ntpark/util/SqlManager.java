/*
 * Reads and writes string values by key in the SQLite cache table, opening the database for each
 * call and closing it afterwards. Both methods are synchronized, so calls on one instance never
 * use the shared db field at the same time.
 */
package com.melvivia.ntpark.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SqlManager {

    private SqliteHelper dbHelper;
    private SQLiteDatabase db;

    public SqlManager(Context context) {
        dbHelper = new SqliteHelper(context);
    }

    public synchronized void insertData(String key, String data) {
        db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(SqliteHelper.KEY, key);
        cv.put(SqliteHelper.DATA, data);
        // Stamps each write with the current epoch milliseconds.
        cv.put(SqliteHelper.TIME, System.currentTimeMillis());
        db.replace(SqliteHelper.CACHE, null, cv);
        db.close();
    }

    public synchronized String getData(String key) {
        String data = "";
        db = dbHelper.getReadableDatabase();
        String sql = "SELECT * FROM " + SqliteHelper.CACHE + " WHERE " + SqliteHelper.KEY + " = ?";
        Cursor c = db.rawQuery(sql, new String[]{key});
        // When several rows share the key, the loop keeps the last row the cursor returns; with no
        // match the empty string is returned.
        while (c.moveToNext()) {
            data = c.getString(c.getColumnIndex(SqliteHelper.DATA));
        }
        c.close();
        db.close();
        return data;
    }
}
