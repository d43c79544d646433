/*
 * Plain holder for a course message: a count kept as a String and one nested CourseBean with a
 * title and a push time, also Strings. Nothing here parses or validates them.
 */
package module.abase.biz;

/**
 * 课程
 */

public class CourseMessage {

	private String count;
	private CourseBean course;

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public CourseBean getCourse() {
		return course;
	}

	public void setCourse(CourseBean course) {
		this.course = course;
	}

	/**
	 * Static nested class, so it can be created without a CourseMessage instance.
	 */
	public static class CourseBean {
		private String course_title;
		private String push_time;

		public String getCourse_title() {
			return course_title;
		}

		public void setCourse_title(String course_title) {
			this.course_title = course_title;
		}

		public String getPush_time() {
			return push_time;
		}

		public void setPush_time(String push_time) {
			this.push_time = push_time;
		}

	}
}
