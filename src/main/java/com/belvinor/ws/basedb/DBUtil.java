/*
 * Opens the app database through HwsDatabaseHelper and runs notice_list queries for unread counts,
 * the newest title and time, and clearing. Each notice method opens its own database and closes
 * it, and any cursor, before returning, while getWritableDB and getReadableDB hand an open
 * database to the caller, who must release it, for example with closeDB.
 */
package com.belvinor.ws.basedb;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.belvinor.ws.basedb.DBConstants.CreateTableSQLFactory.TABLE_NOTICE_COLUMN;
import com.belvinor.ws.basedb.DBConstants.TableNames;

import common.utils.LogUtil;

/**
 * 数据库的获取类
 */
public class DBUtil {

	/**
	 * 外界调用此方法，获取一个可读写数据库，但是必须要注意的是：
	 * 1）拿到db对象后，不再使用时，必须要关闭，否则报异常
	 * 2）关闭方法：db.close();
	 * @param context activity
	 * @return SQLiteDatabase
	 */
	public static SQLiteDatabase getWritableDB(Context context){
		// A new helper is made on every call, so each returned database is a separate handle the
		// caller owns.
		HwsDatabaseHelper dbHelper = new HwsDatabaseHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		LogUtil.i(TAG, "Writable数据库打开完毕");
		return db;
	}



	/**
	 * 外界调用方法，获取一个只读数据库，但是必须要注意的是：
	 * 1）拿到db对象后，不再使用时，必须要关闭，否则报异常
	 * 2）关闭方法：db.close();
	 * @param context activity
	 * @return SQLiteDatabase
	 */
	public static SQLiteDatabase getReadableDB(Context context){
		HwsDatabaseHelper dbHelper = new HwsDatabaseHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		LogUtil.i(TAG, "Readable数据库打开完毕");
		return db;
	}

	/**
	 * 传入db对象，关闭数据库
	 * @param db SQLiteDatabase db
	 */
	public static void closeDB(SQLiteDatabase db){

		// Skips null and already closed handles, so calling it twice does nothing more.
		if(null != db && db.isOpen()){
			db.close();
			LogUtil.i(TAG, "数据库关闭完毕");
		}
	}
	public static int getNoticeNum(Context context){
		int num = 0;
		SQLiteDatabase db = getReadableDB(context);
		// Counts unread notices, whose notice_isread holds the text '0', excluding the
		// start_course type; getCourseNoticeNum counts only that type.
		Cursor cursor = db.rawQuery("select * from notice_list where notice_isread='0'and notice_type !='start_course' " , null);
		try {
			// An exception here is swallowed and 0 is returned.
			num =  cursor.getCount();//getCount()方法是得到游标结果集的数量
		} catch (Exception e) {

		}
		cursor.close();
		db.close();
		return num;
	}
	public static int getCourseNoticeNum(Context context){
		int num = 0;
		SQLiteDatabase db = getReadableDB(context);
		Cursor cursor = db.rawQuery("select * from notice_list where notice_isread='0'and notice_type ='start_course' " , null);
		try {
			num =  cursor.getCount();//getCount()方法是得到游标结果集的数量
		} catch (Exception e) {

		}
		cursor.close();
		db.close();
		return num;
	}
	public static String getNoticeFirstTitle(Context context){
		String title ="";
		SQLiteDatabase db = getReadableDB(context);
		// Newest non-course notice comes first, since _id grows with each insert; an empty table
		// or empty title yields the fallback text.
		Cursor cursor = db.rawQuery("select * from notice_list where notice_type !='start_course' order by _id desc " , null);
		if( cursor.moveToNext()){
			title =  cursor.getString(cursor
					.getColumnIndex(TABLE_NOTICE_COLUMN.COLUMN_NOTICE_TITLE));
		}
		cursor.close();
		db.close();
		if(TextUtils.isEmpty(title)){
			title = "暂无消息";
		}
		return title;
	}
	public static String getNoticeFirstTime(Context context){
		String title ="";
		SQLiteDatabase db = getReadableDB(context);
		Cursor cursor = db.rawQuery("select * from notice_list where notice_type !='start_course' order by _id desc " , null);
		if( cursor.moveToNext()){
			title =  cursor.getString(cursor
					.getColumnIndex(TABLE_NOTICE_COLUMN.COLUMN_NOTICE_TIME));
		}
		cursor.close();
		db.close();
		// Unlike the title method, there is no fallback: an empty table returns an empty string.
		return title;
	}
	public static void detelNoticeTable(Context context){
		SQLiteDatabase db = getReadableDB(context);
		try{
			// A null where clause deletes every row in notice_list; an exception is ignored and
			// the database is still closed.
			db.delete(TableNames.TABLE_NOTICE, null, null);
		}catch (Exception e) {
		}
		db.close();
	}


	/**
	 * DBUtil类的日志TAG
	 */
	private static final String TAG = "DBUtil";
}
