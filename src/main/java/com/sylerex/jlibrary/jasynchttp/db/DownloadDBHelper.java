/*
 * Keeps one row per download URL with its local file, total size and last update time, which
 * Downloader reads to decide whether to resume. The public API is static: each call opens a fresh
 * helper, runs one statement and closes the database, and all methods are synchronized on the
 * class so calls never overlap.
 */
package com.sylerex.jlibrary.jasynchttp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 下载记录：每个下载地址对应的本地文件、总大小和最后更新时间，用于断点续传
 *
 */
public class DownloadDBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "jdownload.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "download_record";

    /** 一条下载记录 */
    public static class Record {
        public String url;
        public String filePath;
        /**
         * totalSize is -1 when the server sent no length; updateTime is milliseconds since the
         * epoch.
         */
        public long totalSize;
        public long updateTime;
    }

    /**
     * Private, so instances exist only inside the static methods; the application context keeps no
     * activity alive.
     */
    private DownloadDBHelper(Context context) {
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (url TEXT PRIMARY KEY, file_path TEXT, "
                + "total_size INTEGER, update_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns null when the URL has no row; the cursor indexes 0 to 2 follow the projection order.
     */
    public static synchronized Record getRecord(Context context, String url) {
        SQLiteDatabase db = new DownloadDBHelper(context).getReadableDatabase();
        Cursor cursor = db.query(TABLE, new String[]{"file_path", "total_size", "update_time"},
                "url=?", new String[]{url}, null, null, null);
        Record record = null;
        try {
            if (cursor.moveToFirst()) {
                record = new Record();
                record.url = url;
                record.filePath = cursor.getString(0);
                record.totalSize = cursor.getLong(1);
                record.updateTime = cursor.getLong(2);
            }
        } finally {
            cursor.close();
            db.close();
        }
        return record;
    }

    public static synchronized void saveRecord(Context context, Record record) {
        SQLiteDatabase db = new DownloadDBHelper(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("url", record.url);
        values.put("file_path", record.filePath);
        values.put("total_size", record.totalSize);
        values.put("update_time", record.updateTime);
        // replace overwrites any row with the same url, the primary key, so each URL keeps only
        // its latest record.
        db.replace(TABLE, null, values);
        db.close();
    }

    public static synchronized void deleteRecord(Context context, String url) {
        SQLiteDatabase db = new DownloadDBHelper(context).getWritableDatabase();
        db.delete(TABLE, "url=?", new String[]{url});
        db.close();
    }

    /** 清空全部下载记录，已下载的文件不删除 */
    public static synchronized void deleteAllRecord(Context context) {
        SQLiteDatabase db = new DownloadDBHelper(context).getWritableDatabase();
        db.delete(TABLE, null, null);
        db.close();
    }
}
