/*
 * Event object carrying one CourseMessage, set and read through its accessor pair, with no other
 * state.
 */
package module.message.event;

import module.abase.biz.CourseMessage;

public class CourseCountEvent {

	CourseMessage courseMessage;

	public CourseMessage getCourseMessage() {
		return courseMessage;
	}

	public void setCourseMessage(CourseMessage courseMessage) {
		this.courseMessage = courseMessage;
	}
	
}
