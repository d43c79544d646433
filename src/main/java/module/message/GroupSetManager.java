/*
 * Keeps per-group settings, an owner id and a status string, in the local SQLite table group_set,
 * with every row scoped to the signed-in uid stored as account_id. insertOrUpdate looks the row up
 * through isExist, which queries via getGroupInfoById, and then either updates that row or inserts
 * a new one. All methods are static synchronized, so they share one lock on the class, and the
 * nested calls from insertOrUpdate re-enter that lock.
 */
package module.message;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belvinor.ws.basedb.DBUtil;

import common.utils.LogUtil;
import common.utils.Utils;

public class GroupSetManager {
	
	public static final String TAG = "GroupSetManager";
	/**
	 * 新增群设置信息
	 * @param mContext
	 * @param group_id
	 * @param ower_id
	 * @param group_setstatus
	 * @return long
	 */
	public static synchronized long insertOrUpdate(Context mContext, String group_id, String ower_id, String group_setstatus) {
		// Returns 0 without touching the database when any argument is empty. Otherwise the result
		// is the update's row count or the insert's new row id, and it stays 0 if the insert
		// throws.
		long result = 0;
		if (Utils.isEmpty(group_id)
				|| Utils.isEmpty(ower_id)
				|| Utils.isEmpty(group_setstatus)) {
			return result;
		}
		if (isExist(mContext, group_id)) {
			//如果存在，则更新
			result = update(mContext, group_id, ower_id, group_setstatus);
		} else {
			LogUtil.d(TAG, "intsert, groupId:" + group_id);
			String account_id = Utils.getLocalUid(mContext);
			// 获得SQLiteDatabase对象
			SQLiteDatabase db = DBUtil.getWritableDB(mContext);
			try {
				ContentValues values = new ContentValues();
				values.put("account_id", account_id);
				values.put("group_id", group_id);
				values.put("ower_id", ower_id);
				values.put("group_setstatus", group_setstatus);
				// insertOrThrow raises an exception on failure instead of returning -1, so a
				// failed insert is caught below and leaves result at 0.
				result = db.insertOrThrow("group_set", null,values);
			} catch (Exception e) {
				LogUtil.d(TAG, "add, Exception e:" + e.toString());
			} finally {
				db.close();
			}
		}
		return result;
	}
	
	public static synchronized int update(Context mContext, String group_id, String ower_id, String group_setstatus) {
		int count = 0;
		if (Utils.isEmpty(group_id)) {
			return count;
		}
		String account_id = Utils.getLocalUid(mContext);
		// Matches only the current account's row for the group, so the same group id stored under
		// another account is left alone.
		String whereClause = "account_id=? and group_id=?";
		String[] whereArgs = new String[] { String.valueOf(account_id), group_id };
		// 获得SQLiteDatabase对象
		SQLiteDatabase db = DBUtil.getWritableDB(mContext);
		try {
			ContentValues values = new ContentValues();
			values.put("ower_id", ower_id);
			values.put("group_setstatus", group_setstatus);
			// 更新数据表
			count = db.update("group_set", values,whereClause, whereArgs);
		} catch (Exception e) {
			LogUtil.e(TAG, "update, Exception e:" + e.toString());
		}
		LogUtil.d(TAG, "update,  count:" + count);
		return count;
	}
	/**
	 * 判断指定id的群设置信息是否存在
	 * @param context
	 * @param group_id
	 * @return true --> 存在
	 */
	public static synchronized boolean isExist(Context context, String group_id) {
		boolean result = false;
		if (!Utils.isEmpty(group_id)) {
			Cursor cursor = getGroupInfoById(context, group_id);
			int count = 0;
			if (cursor != null) {
				count = cursor.getCount();
				cursor.close();
			}
			if (count > 0) {
				LogUtil.d(TAG, "isExist=true, groupId:" + group_id);
				result = true;
			} else {
				LogUtil.d(TAG, "isExist=false, groupId:" + group_id);
			}
		}
		
		return result;
	}
	/**
	 * 获得指定id的群设置信息
	 * @param context
	 * @param group_id
	 * @return
	 */
	public static synchronized Cursor getGroupInfoById(Context context, String group_id) {
		Cursor cursor = null;
		String account_id = Utils.getLocalUid(context);
		// 获得SQLiteDatabase对象
		SQLiteDatabase db = null;
		try {
			db = DBUtil.getReadableDB(context);
		} catch (Exception e) {
			LogUtil.d(TAG, "getGroupInfoById, getReadableDB Exception e:" + e.toString());
		}
		if (db == null) {
			// A null cursor means the database could not be opened or the query failed. Callers
			// must check for null and close any non-null cursor, as isExist does.
			return cursor;
		}
		try {
			String whereClause;
			String[] whereArgs;
			// 查找当前用户指定ID的群设置信息
			whereClause = "account_id=?";
			// With an empty group_id the filter is the account alone, so the cursor holds every
			// group setting of the current user.
			if (!Utils.isEmpty(group_id)) {
				whereClause+= " and group_id=?";
				whereArgs = new String[] { String.valueOf(account_id), group_id };
			} else {
				whereArgs = new String[] { String.valueOf(account_id) };
			}
			cursor = db.query("group_set", null, whereClause, whereArgs, null, null, null);
		} catch (Exception e) {
			LogUtil.d(TAG, "add, Exception e:" + e.toString());
		} 
		return cursor;
	}
	
	/**
	 * 获得群设置状态，目前总是返回空字符串
	 * @param context
	 * @param group_id
	 * @return ""
	 */
	public static synchronized String getGroupStatus(Context context, String group_id) {
		return "";
	}
}
