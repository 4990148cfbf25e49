/*
 * Records which notices each user has seen, in a SQLite table with one row per user, notice id,
 * navigation id and time. query counts the matching rows, so a caller can tell whether a notice is
 * already recorded, and add inserts a row. Nothing prevents duplicate rows, so a count above 1 is
 * possible.
 */
package com.zallato.center.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 每个用户收到的公告（SQLite）
 */
public class NoticeDao {

    private static final String TABLE = "notice";
    private NoticeDbHelper mHelper;

    public NoticeDao(Context context) {
        mHelper = new NoticeDbHelper(context);
    }

    /**
     * 该用户在该导航下 id 和时间都相同的公告条数
     */
    public int query(String user, String navId, String id, String time) {
        SQLiteDatabase db = mHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE
                        + " WHERE user = ? AND nav_id = ? AND notice_id = ? AND time = ?",
                new String[]{user, navId, id, time});
        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * The parameter order here is id then navId, the reverse of query's navId then id. Callers
     * must match it.
     */
    public void add(String user, String id, String navId, String time) {
        ContentValues values = new ContentValues();
        values.put("user", user);
        values.put("notice_id", id);
        values.put("nav_id", navId);
        values.put("time", time);
        mHelper.getWritableDatabase().insert(TABLE, null, values);
    }

    private static class NoticeDbHelper extends SQLiteOpenHelper {

        NoticeDbHelper(Context context) {
            // Sets the database file name and schema version 1. onUpgrade is empty, so a version
            // change alters no tables.
            super(context, "zallato_notice.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE
                    + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, user TEXT, notice_id TEXT, nav_id TEXT, time TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
