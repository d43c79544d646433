/*
 * Caches the local account's students and student groups in two SQLite tables and reads them back
 * as cursors or entity lists. Every row carries account_id from Utils.getLocalUid, and every query
 * and delete filters on it, so each account sees only its own rows. The update methods replace an
 * account's data wholesale by deleting all its rows and then inserting each entity, with each
 * insert and delete opening and closing its own connection. The list readers walk and close the
 * cursors returned by the cursor methods. All public methods are static synchronized and so
 * serialize on the class.
 */
package module.teach.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belvinor.ws.basedb.DBUtil;

import common.utils.HanziToPinyin;
import common.utils.LogUtil;
import common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import module.teach.entiy.Groups;
import module.teach.entiy.MyStudentEntity;

public class StudentManager {
	
	private static final String TAG = "StudentManager";

	/**
	 * 导师的学生表相关字段
	 */
	public static String TABLE_NAME_TEACHER_STUDENT = "teacher_student";
	/**
	 * Every insert stamps this column with Utils.getLocalUid, and every query and delete filters
	 * on it first.
	 */
	public static String ACCOUNT_ID = "account_id";
	public static String STUDENT_UID = "s_uid";
	public static String STUDENT_NAME = "s_name";
	public static String STUDENT_AVATAR= "s_avatar";
	public static String STUDENT_IS_TEACHER = "is_teacher";
	public static String STUDENT_TAGS = "s_tags";
	/**
	 * Set on insert from HanziToPinyin.getSortKey of the name; student queries order by it, and
	 * the key search matches within it.
	 */
	public static String STUDENT_SORT_KEY = "sort_key";
	/**
	 * Holds the first character of the sort key, or "#" when the key is empty.
	 */
	public static String STUDENT_INDEX_KEY = "index_key";
	/**
	 * Neither expand column is written or read in this class.
	 */
	public static String STUDENT_EXPAND1 = "expand1";
	public static String STUDENT_EXPAND2 = "expand2";
	
	/**
	 * 导师的分组表相关字段
	 */
	public static String TABLE_NAME_STUDENT_GROUPS = "student_groups";
	public static String GROUP_ID = "g_id";
	public static String GROUP_NAME = "g_name";
	/**
	 * Stored as the string from Groups.getCount, not counted from the student table.
	 */
	public static String TOTAL_COUNT = "total_count";
	public static String CREATE_DATE = "create_date";
	public static String GROUP_EXPAND1 = "expand1";
	public static String GROUP_EXPAND2 = "expand2";
	
	
	/**
	 * 插入学生表数据
	 * @param context
	 * @param students
	 * @return
	 */
	public static synchronized long insertSudent(Context context, List<MyStudentEntity> students) {
		// Adds up the single-insert results, each a new row id or 0 when skipped or failed, so the
		// total is a sum of row ids rather than a row count.
		long result = 0;
		if (students != null) {
			for (int i = 0; i < students.size(); i++) {
				MyStudentEntity student = students.get(i);
				result += insertSudent(context, student);
			}
		}
		return result;
	}
	
	/**
	 * 插入学生表数据
	 * @param context
	 * @param student
	 * @return
	 */
	public static synchronized long insertSudent(Context context, MyStudentEntity student) {
		if (student == null)
			return 0;
		
		String uid = student.getUid();
		String name = student.getName();
		String avatar = student.getAvatar();
		String isTeacher = student.getIs_teacher();
		String tags = student.getTags();
		String sortKey = null,indexKey = null;
		
		// The keys are written back onto the entity before any database work, so the caller's
		// object carries them even if the insert fails. For example, a sort key starting with "w"
		// gives index key "w", and an empty one gives "#".
		sortKey = HanziToPinyin.getSortKey(name);
		student.setSortKey(sortKey);
		indexKey = (Utils.isEmpty(sortKey) || sortKey.length() < 1) ? 
				"#" : sortKey.substring(0, 1);
		student.setIndexKey(indexKey);
		
		SQLiteDatabase db = null;
		long result = 0;
		try {
			// Open failures are only logged; the null check below turns them into a return of 0.
			db = DBUtil.getWritableDB(context);
		} catch (Exception e) {
			LogUtil.d(TAG, "insertSudent, Exception e" + e.toString());
		}

		if (db == null)
			return 0;
		ContentValues values = new ContentValues();
		values.put(ACCOUNT_ID, Utils.getLocalUid(context));
		values.put(STUDENT_UID, uid);
		values.put(STUDENT_NAME, name);
		values.put(STUDENT_AVATAR, avatar);
		values.put(STUDENT_IS_TEACHER, isTeacher);
		values.put(STUDENT_TAGS, tags);
		values.put(STUDENT_SORT_KEY, sortKey);
		values.put(STUDENT_INDEX_KEY, indexKey);
		
		try {
			// insertOrThrow raises on any SQL error, which is logged and leaves result at 0. The
			// finally block closes the connection on both paths, so each insert opens its own.
			result = db.insertOrThrow(TABLE_NAME_TEACHER_STUDENT, null, values);
		} catch (Exception e) {
			LogUtil.d(TAG, "insertSudent, Exception e:" + e.toString());
		} finally {
			db.close();
		}

		return result;
	}

	/**
	 * 删除全部 或指定的数据
	 * @param context
	 * @param suid 为null时,删除当前用户全部数据
	 * @return 删除的条数
	 */
	private static synchronized long deleteStudent(Context context, String suid) {
		// The account filter is always applied. With suid "42", the clause becomes account_id=?
		// and s_uid=? with args [local uid, "42"]; an empty or null suid deletes every student row
		// of the account. Returns 0 if the database cannot be opened or the delete throws.
		String account_id = Utils.getLocalUid(context);
		String whereClause = ACCOUNT_ID + "=?";
		List<String> whereArgs = new ArrayList<String>();
		whereArgs.add(String.valueOf(account_id));

		if (!Utils.isEmpty(suid)) {
			whereClause = whereClause + " and " + STUDENT_UID + "=?";
			whereArgs.add(suid);
		}

		SQLiteDatabase db = null;
		try {
			db = DBUtil.getWritableDB(context);
		} catch (Exception e) {
			LogUtil.d(TAG, "insertSudent, Exception e" + e.toString());
		}

		if (db == null)
			return 0;

		int i = 0;
		try {
			LogUtil.d("StudentManager", "deleteStudent, whereClause:" + whereClause);
			i = db.delete(TABLE_NAME_TEACHER_STUDENT, whereClause,
					whereArgs.toArray(new String[whereArgs.size()]));
		} catch (Exception e) {
			LogUtil.e(TAG, "deleteStudent, Exception e:" + e.toString());
		} finally {
			db.close();
		}
		return i;
	}

	/**
	 * 插入分组表数据
	 * 
	 * @param context
	 * @param groups
	 * @return
	 */
	public static synchronized long insertGroups(Context context,
			List<Groups> groups) {
		// Sums the per-group results the same way as the student list insert.
		long result = 0;
		if (groups != null) {
			for (int i = 0; i < groups.size(); i++) {
				Groups g = groups.get(i);
				result += insertGroups(context, g);
			}
		}
		return result;
	}
	
	
	/**
	 * 插入分组表数据
	 * @param context
	 * @param groups
	 * @return
	 */
	public static synchronized long insertGroups(Context context, Groups groups) {
		if (groups == null)
			return 0;
		// Group values go in unchanged, so the create date and count keep whatever string form the
		// entity holds.
		String group_id = groups.getId();
		String name = groups.getName();
		String create_date = groups.getCreatetime();
		String total_count = groups.getCount();

		SQLiteDatabase db = null;
		long result = 0;
		try {
			db = DBUtil.getWritableDB(context);
		} catch (Exception e) {
			LogUtil.d(TAG, "insertGroups, Exception e" + e.toString());
		}

		if (db == null)
			return 0;
		ContentValues values = new ContentValues();
		values.put(ACCOUNT_ID, Utils.getLocalUid(context));
		values.put(GROUP_ID, group_id);
		values.put(GROUP_NAME, name);
		values.put(CREATE_DATE, create_date);
		values.put(TOTAL_COUNT, total_count);
		try {
			result = db.insertOrThrow(TABLE_NAME_STUDENT_GROUPS, null, values);
		} catch (Exception e) {
			LogUtil.d(TAG, "insertGroups, Exception e:" + e.toString());
		} finally {
			db.close();
		}
		return result;
	}

	/**
	 * 删除全部 或指定的数据
	 * @param context
	 * @param id 为null时,删除当前用户全部数据
	 * @return 删除的条数
	 */
	private static synchronized int deleteGroup(Context context, String id) {
		// Called only with null here, so it removes every group row of the current account.
		String account_id = Utils.getLocalUid(context);
		String whereClause = ACCOUNT_ID + "=?";
		List<String> whereArgs = new ArrayList<String>();
		whereArgs.add(String.valueOf(account_id));

		if (!Utils.isEmpty(id)) {
			whereClause = whereClause + " and " + STUDENT_UID + "=?";
			whereArgs.add(id);
		}
		
		int i = 0;
		SQLiteDatabase db = null;
		try {
			db = DBUtil.getWritableDB(context);
		} catch (Exception e) {
			LogUtil.d(TAG, "insertSudent, Exception e" + e.toString());
		}

		if (db == null) {
			return 0;
		}

		try {
			LogUtil.d(TAG, "deleteGroup, whereClause:" + whereClause);
			i = db.delete(TABLE_NAME_STUDENT_GROUPS, whereClause,
					whereArgs.toArray(new String[whereArgs.size()]));
		} catch (Exception e) {
			LogUtil.e(TAG, "deleteGroup, Exception e:" + e.toString());
		} finally {
			db.close();
		}
		return i;
	}
	
	/**
	 * 更新导师的学生数据
	 * @param context
	 * @param students
	 */
	public static synchronized void updateTeacherStudent(Context context, List<MyStudentEntity> students) {
		// 删除该用户所有数据
		long deleteCount = deleteStudent(context, null);
		// Deletion runs before the inserts as separate calls, so a null or empty list leaves the
		// account with no cached students, and failed inserts are only logged.
		LogUtil.d(TAG, "updataTeacherStudent, deleteCount:" + deleteCount);
		
		long insertCount = insertSudent(context, students);
		LogUtil.d(TAG, "updataTeacherStudent, insertCount:" + insertCount);
	}
	
	/**
	 * 更新学生分组数据
	 * @param context
	 * @param groups
	 */
	public static synchronized void updateStudentGroups(Context context, List<Groups> groups) {
		// 删除该用户所有数据
		long deleteCount = deleteGroup(context, null);
		// Same delete-then-insert replacement for groups; a null list clears the account's groups.
		LogUtil.d(TAG, "updateStudentGroups, deleteCount:" + deleteCount);
		
		long insertCount = insertGroups(context, groups);
		LogUtil.d(TAG, "updateStudentGroups, insertCount:" + insertCount);
	}
	
	
	/**
	 * 查询学生数据
	 * 查询到的cursor 记住查询完成后cursor.close()
	 * @param context
	 * @param uid 为空时查询全部学生数据,否则查询单个学生数据
	 * @param key 按排序关键字模糊查询,为空时不过滤
	 */
	public static synchronized Cursor getTeacherStudentCursorById(Context context, String uid, String key) {
		// Returns null if the database cannot be opened or the query throws; otherwise returns an
		// open cursor that the caller must close. The database is not closed here because the
		// cursor reads from it.
		Cursor cursor = null;
		String account_id = Utils.getLocalUid(context);
		SQLiteDatabase db = null;
		try {
			db = DBUtil.getWritableDB(context);
		} catch (Exception e) {
			LogUtil.d(TAG, "getTeacherStudentCursorById, getWritableDB Exception e:" + e.toString() );
		}

		if (db == null) {
			return cursor;
		}
		
		String selection = ACCOUNT_ID + "=?";
		List<String> selectionArgs = new ArrayList<String>();
		selectionArgs.add(String.valueOf(account_id));
		try {
			if (!Utils.isEmpty(uid)) {
				selection = selection + " and " + STUDENT_UID + "=?";
				selectionArgs.add(uid);
			}
			
			// The key is not a bound argument. It is passed through Utils.sqliteEscape and placed
			// in the text, so a key k adds sort_key like '%' + escaped k + '%' after the account
			// and uid filters; results are ordered by sort key descending.
			if (!Utils.isEmpty(key)) {
				selection = selection + " and " + STUDENT_SORT_KEY + " like '%"
						+ Utils.sqliteEscape(key) + "%'";
			}
			
			LogUtil.d(TAG, "getTeacherStudentCursorById, selection:"
					+ selection);

			cursor = db.query(TABLE_NAME_TEACHER_STUDENT, null, selection,
					selectionArgs.toArray(new String[selectionArgs.size()]), null, null,
					STUDENT_SORT_KEY + " desc ");

		} catch (Exception e) {
			LogUtil.d(TAG, "getTeacherStudentCursorById, Exception e:" + e.toString());
		}
		return cursor;
	}
	
	/**
	 * 查询分组数据
	 * 查询到的cursor 记住查询完成后cursor.close()
	 * @param context
	 * @param id 为空时查询全部分组数据,否则查询单个分组数据
	 */
	public static synchronized Cursor getGroupCursorById(Context context, String id) {
		// Same contract as the student cursor: null on failure, otherwise an open cursor the
		// caller closes, with rows ordered by create date descending.
		Cursor cursor = null;
		String account_id = Utils.getLocalUid(context);
		SQLiteDatabase db = null;
		try {
			db = DBUtil.getWritableDB(context);
		} catch (Exception e) {
			LogUtil.d(TAG, "getGroupCursorById, getWritableDB Exception e:" + e.toString() );
		}

		if (db == null) {
			return cursor;
		}
		
		String selection = ACCOUNT_ID + "=?";
		List<String> selectionArgs = new ArrayList<String>();
		selectionArgs.add(String.valueOf(account_id));
		try {
			if (!Utils.isEmpty(id)) {
				selection = selection + " and " + GROUP_ID + "=?";
				selectionArgs.add(id);
			}
			
			LogUtil.d(TAG, "getGroupCursorById, selection:" + selection);
			cursor = db.query(TABLE_NAME_STUDENT_GROUPS, null, selection,
					selectionArgs.toArray(new String[selectionArgs.size()]), null, null, CREATE_DATE + " desc ");
		} catch (Exception e) {
			LogUtil.d(TAG, "getGroupCursorById, Exception e:" + e.toString());
		}
		return cursor;
	}
	
	

	/**
	 * 从数据库中获取学生列表
	 * @param context
	 * @return
	 */
	public static synchronized List<MyStudentEntity> getStudentList(Context context, String key) {
		// Builds entities from the account's cached rows, filtered by key when it is non-empty. A
		// null cursor or no rows yields an empty list, since moveToFirst on an empty cursor leaves
		// isAfterLast true. The cursor is closed after the loop.
		List<MyStudentEntity> students = new ArrayList<MyStudentEntity>();
		Cursor cursor = getTeacherStudentCursorById(context, null, key);
		if (cursor != null) {
			cursor.moveToFirst();
			String student_uid = null;
			String student_name = null;
			String student_avatar = null;
			String student_is_teacher = null;
			String student_tags = null;
			String student_sort_key = null;
			String student_index_key = null;
			while (!cursor.isAfterLast()) {
				MyStudentEntity student = new MyStudentEntity();
				// Column positions are looked up by name on each row, so the query's column order
				// does not matter.
				student_uid = cursor.getString(cursor.getColumnIndex(STUDENT_UID));
				student_name = cursor.getString(cursor.getColumnIndex(STUDENT_NAME));
				student_avatar = cursor.getString(cursor.getColumnIndex(STUDENT_AVATAR));
				student_is_teacher = cursor.getString(cursor.getColumnIndex(STUDENT_IS_TEACHER));
				student_tags = cursor.getString(cursor.getColumnIndex(STUDENT_TAGS));
				student_sort_key = cursor.getString(cursor.getColumnIndex(STUDENT_SORT_KEY));
				student_index_key = cursor.getString(cursor.getColumnIndex(STUDENT_INDEX_KEY));
				
				student.setUid(student_uid);
				student.setName(student_name);
				student.setAvatar(student_avatar);
				student.setIs_teacher(student_is_teacher);
				student.setTags(student_tags);
				student.setSortKey(student_sort_key);
				student.setIndexKey(student_index_key);
				
				students.add(student);
				cursor.moveToNext();
			}
			cursor.close();
		}
		
		return students;
	}

	/**
	 * 从数据库中获取分组列表
	 * @param context
	 * @return
	 */
	public static synchronized List<Groups> getGroupList(Context context) {
		// Reads all groups of the account in the cursor's newest-first order; if the database
		// cannot be opened, the result is an empty list.
		List<Groups> groupList = new ArrayList<Groups>();
		Cursor cursor = getGroupCursorById(context, null);
		if (cursor != null) {
			cursor.moveToFirst();
			String group_id = null;
			String group_name = null;
			String total_count = null;
			String create_date = null;
			while (!cursor.isAfterLast()) {
				Groups group = new Groups();
				group_id = cursor.getString(cursor.getColumnIndex(GROUP_ID));
				group_name = cursor.getString(cursor.getColumnIndex(GROUP_NAME));
				total_count = cursor.getString(cursor.getColumnIndex(TOTAL_COUNT));
				create_date = cursor.getString(cursor.getColumnIndex(CREATE_DATE));
				
				group.setId(group_id);
				group.setName(group_name);
				group.setCount(total_count);
				group.setCreatetime(create_date);
				groupList.add(group);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return groupList;
	}
}
