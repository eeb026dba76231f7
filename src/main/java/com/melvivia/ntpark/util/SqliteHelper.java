/*
 * Defines the single cache table, with an autoincrement id and text key, time and data columns,
 * and creates it in database szxr at version 1.
 */
package com.melvivia.ntpark.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqliteHelper extends SQLiteOpenHelper {

    public SqliteHelper(Context context) {
        super(context, DBNAME, null, version);
    }

    public final static String CACHE = "cache";

    public final static String DBNAME = "szxr";
    public final static String ID = "_id";
    public final static String KEY = "mkey";
    public final static String TIME = "time";
    public final static String DATA = "data";

    /**
     * Raising this number makes onUpgrade run on existing installs.
     */
    public static final int version = 1;

    @Override
    public void onCreate(SQLiteDatabase db) {
        String cache = "CREATE TABLE IF NOT EXISTS " + CACHE
                + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY + " TEXT, " + TIME + " TEXT, " + DATA + " TEXT)";
        db.execSQL(cache);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table with all cached rows and recreates it empty, so cached data
        // does not survive a version bump; this CREATE statement must stay identical to the one in
        // onCreate.
        if (oldVersion < newVersion) {
            db.execSQL("DROP TABLE " + CACHE);
            String cache = "CREATE TABLE IF NOT EXISTS " + CACHE
                    + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + KEY + " TEXT, " + TIME + " TEXT, " + DATA + " TEXT)";
            db.execSQL(cache);
        }
    }
}
