/*
 * Stores the chat contact list in a local SQLite table, replacing all rows in one transaction per
 * save.
 */
package com.belvinor.ws.hxapi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belvinor.ws.hxapi.domain.User;

import java.util.List;

/**
 * 聊天联系人表的读写，每次登录后整体替换
 */
public class UserDao {

	public static final String TABLE_NAME = "uers";
	public static final String COLUMN_NAME_ID = "username";
	public static final String COLUMN_NAME_NICK = "nick";
	public static final String COLUMN_NAME_HEADER = "header";

	private final DbOpenHelper dbHelper;

	public UserDao(Context context) {
		dbHelper = new DbOpenHelper(context);
	}

	/**
	 * 保存好友列表，原有的记录先清空
	 */
	public void saveContactList(List<User> contactList) {
		// The delete and all inserts share one transaction: if any step throws, endTransaction
		// without setTransactionSuccessful rolls back and the previous rows survive; a null list
		// throws inside the try and takes the same path.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete(TABLE_NAME, null, null);
			for (User user : contactList) {
				ContentValues values = new ContentValues();
				values.put(COLUMN_NAME_ID, user.getUsername());
				values.put(COLUMN_NAME_NICK, user.getNick());
				values.put(COLUMN_NAME_HEADER, user.getHeader());
				// username is the primary key, so duplicate usernames in the list collapse to the
				// last entry.
				db.replace(TABLE_NAME, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			// Closed after every save, so each call reopens the database.
			db.close();
		}
	}

	private static class DbOpenHelper extends SQLiteOpenHelper {

		private static final int DATABASE_VERSION = 1;

		DbOpenHelper(Context context) {
			super(context, "hx_contacts.db", null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when the database file is first created.
			db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + COLUMN_NAME_ID + " TEXT PRIMARY KEY, "
					+ COLUMN_NAME_NICK + " TEXT, " + COLUMN_NAME_HEADER + " TEXT);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
