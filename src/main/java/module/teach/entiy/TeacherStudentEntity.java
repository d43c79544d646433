/*
 * Serializable wrapper around a tutor's list of MyStudentEntity records; the list stays null until
 * it is set.
 */
package module.teach.entiy;

import java.io.Serializable;
import java.util.List;

/**
 * 导师的学生列表
 */
public class TeacherStudentEntity implements Serializable {
    private List<MyStudentEntity> students;

    public List<MyStudentEntity> getStudents() {
        return students;
    }

    public void setStudents(List<MyStudentEntity> students) {
        this.students = students;
    }
}
