/*
 * Keeps one process-wide selection of students, matched by uid, plus a second list holding a
 * group's original members, and computes comma-joined uid differences between two lists.
 * getInstance must be called first, because it creates the singleton and both static lists that
 * the instance methods use directly. addStudent and removeStudent edit the selection, and
 * ensureList copies it onto entity isSelected flags for display. getAddStudent and
 * getDeleteStudent compare lists supplied by the caller.
 */
package module.teach.common;

import common.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import module.teach.entiy.MyStudentEntity;

public class GroupHelper {
	private static GroupHelper groupHelper = null;
	private static final String TAG = "GroupHelper";
	public static final int REQUEST_CODE_EDIT = 0x111;
	public static final int RESULT_CODE_EDIT_SUCCESS = 0x211;
	public static final int RESULT_CODE_DELETE_SUCCESS = 0x212;
	
	/**记录某一分组中选中的学生列表**/
	private static List<MyStudentEntity> selectedStudents = null;
	/**记录某一分组中原始的学生列表*/
	private static List<MyStudentEntity> originStudents = null;

	public static GroupHelper getInstance() {
		if (groupHelper == null) {
			groupHelper = new GroupHelper();
		}

		if (selectedStudents == null) {
			selectedStudents = new ArrayList<MyStudentEntity>();
		}

		if (originStudents == null) {
			originStudents = new ArrayList<MyStudentEntity>();
		}
		return groupHelper;
	}
	
	/**
	 * Logs each entry, then returns the live static list rather than a copy, so caller edits
	 * change the shared selection; getOriginStudents below does the same for the original list.
	 */
	public List<MyStudentEntity> getSelectedStudents() {
		for (int i = 0; i < selectedStudents.size(); i++) {
			MyStudentEntity entity = selectedStudents.get(i);
			LogUtil.d(TAG, "selected student id:" + entity.getUid() + ", name:" + entity.getName());
		}
		
		LogUtil.d(TAG, "selected student count:" + selectedStudents.size());
		return selectedStudents;
	}
	
	public List<MyStudentEntity> getOriginStudents() {
		for (int i = 0; i < originStudents.size(); i++) {
			MyStudentEntity entity = originStudents.get(i);
			LogUtil.d(TAG, "origin student id:" + entity.getUid() + ", name:" + entity.getName());
		}
		
		LogUtil.d(TAG, "origin student count:" + originStudents.size());
		return originStudents;
	}
	
	/**
	 * Keeps uids unique: if a student with the same uid is already selected, the list is returned
	 * unchanged. The argument's uid must be non-null.
	 */
	public List<MyStudentEntity> addStudent(MyStudentEntity student) {
		int i = 0;	
		
		for (i = 0; i < selectedStudents.size(); i++) {
			if (student.getUid().equals(selectedStudents.get(i).getUid())) {
				LogUtil.d(TAG, "student: " + student.getName() + " is already exist.");
				return selectedStudents;
			}
		}
		
		selectedStudents.add(student);
		LogUtil.d(TAG, "addStudent, student id:" + student.getUid() + ", name:" + student.getName());
		getSelectedStudents();
		return selectedStudents;
	}
	
	public List<MyStudentEntity> removeStudent(MyStudentEntity student) {
		
		// The index restarts at 0 after each removal, so every entry with that uid goes; for
		// example, selected uids [a, b, a] minus a end as [b].
		for (int i = 0; i < selectedStudents.size();) {
			if (student.getUid().equals(selectedStudents.get(i).getUid())) {
				LogUtil.d(TAG, "remove, student id:" + student.getUid() + ", name:" + student.getName());
				selectedStudents.remove(i);
				i = 0;
			} else {
				i++;
			}
		}
		getSelectedStudents();
		return selectedStudents;
	}
	
	public List<MyStudentEntity> clear () {
		LogUtil.d(TAG, "clear student");
		// Empties only the selection; the original-member list is left as is.
		selectedStudents.clear();
		return getSelectedStudents();
	}
	
	/**
	 * Sets each entity's isSelected to whether its uid is in the selection, overwriting earlier
	 * values; a null list is ignored.
	 */
	public void ensureList(List<MyStudentEntity> list) {
		if (list == null) {
			return;
		}
		
		for (int i = 0; i < list.size(); i++) {
			MyStudentEntity studentEntity1 = list.get(i);
			if (isExist(studentEntity1.getUid())) {
				studentEntity1.setIsSelected(true);
			} else {
				studentEntity1.setIsSelected(false);
			}
		}
	}
	
	public boolean isExist(String studentUid) {
		for (int i = 0; i < selectedStudents.size(); i++) {
			MyStudentEntity studentEntity = selectedStudents.get(i);
			if (studentUid.equals(studentEntity.getUid())) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Returns, in list2 order, the uids of list2 that have no equal uid in list1. For example,
	 * list1 [1, 2] and list2 [2, 3, 4] build ",3,4", which is returned as "3,4". When there are no
	 * differences the result is an empty string.
	 */
	public String getAddStudent(List<MyStudentEntity> list1, List<MyStudentEntity> list2) {
		int i = 0, j = 0;
		String uids = "";
		boolean isFound = false;
		
		for (i = 0; i < list2.size(); i++ ) {
			isFound = false;
			MyStudentEntity entity2 = list2.get(i);
			String uid2 = entity2.getUid();
			for (j = 0; j < list1.size(); j++) {
				MyStudentEntity entity1 = list1.get(j);
				String uid1 = entity1.getUid();
				if (uid2.equals(uid1)) {
					isFound = true;
				}
			}

			if (!isFound) {
				uids = uids + "," + uid2;	
			}
		}
		// Each uid was appended after a comma, so dropping the first comma removes the leading
		// one; replaceFirst takes a regex, in which a comma is literal.
		uids = uids.replaceFirst(",", "");
		LogUtil.d(TAG, "getAddStudent, uids:" + uids);
		return uids;
	}
	
	/**
	 * The reverse of getAddStudent: returns the uids of list1 with no match in list2. For example,
	 * list1 [1, 2, 3] and list2 [2] give "1,3".
	 */
	public String getDeleteStudent(List<MyStudentEntity> list1, List<MyStudentEntity> list2) {
		int i = 0, j = 0;
		String uids = "";
		boolean isFound = false;
		
		for (i = 0; i < list1.size(); i++ ) {
			isFound = false;
			MyStudentEntity entity2 = list1.get(i);
			String uid1 = entity2.getUid();
			for (j = 0; j < list2.size(); j++) {
				MyStudentEntity entity1 = list2.get(j);
				String uid2 = entity1.getUid();
				if (uid1.equals(uid2)) {
					isFound = true;
				}
			}

			if (!isFound) {
				uids = uids + "," + uid1;	
			}
		}
		uids = uids.replaceFirst(",", "");
		LogUtil.d(TAG, "getDeleteStudent, uids:" + uids);
		return uids;
	}
}
