/*
 * Carries a list of CourseEntity rows plus the allcourse value, which is kept as a String. Both
 * fields stay null until set, and nothing checks that they agree.
 */
package module.tutor.entity;

import java.io.Serializable;
import java.util.List;

import module.lesson.entity.CourseEntity;

/**
 * <p>
 *  导师详情页点击进入 课程列表
 * <p>
 */
public class TutorLessonEntityV41 implements Serializable {

	private String allcourse;
	private List<CourseEntity> lists;
	public String getAllcourse() {
		return allcourse;
	}
	public void setAllcourse(String allcourse) {
		this.allcourse = allcourse;
	}
	public List<CourseEntity> getLists() {
		return lists;
	}
	public void setLists(List<CourseEntity> lists) {
		this.lists = lists;
	}
}
