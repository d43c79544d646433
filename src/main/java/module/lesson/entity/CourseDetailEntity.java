/*
 * Serializable holder that groups a course, its teacher and its class into one object. All three
 * are plain references set through setters, and each is null until it is set.
 */
package module.lesson.entity;

import java.io.Serializable;

import module.tutor.entity.TeacherEntity;

/**
 * 课程详情：课程、导师和所属班级
 */
public class CourseDetailEntity implements Serializable {

    private CourseEntity course;
    private TeacherEntity teacher;
    /**
     * Class the course belongs to; its fields are all strings, so readers parse any numbers
     * themselves.
     */
    private Classes classes;

    public CourseEntity getCourse() {
        return course;
    }

    public void setCourse(CourseEntity course) {
        this.course = course;
    }

    public TeacherEntity getTeacher() {
        return teacher;
    }

    public void setTeacher(TeacherEntity teacher) {
        this.teacher = teacher;
    }

    public Classes getClasses() {
        return classes;
    }

    public void setClasses(Classes classes) {
        this.classes = classes;
    }

    /**
     * 所属班级，discount 为 VIP 折扣
     */
    public static class Classes implements Serializable {

        /**
         * Class id as text; nothing here checks that it is present.
         */
        private String classid;
        private String name;
        /**
         * VIP discount as text, as delivered; no parsing or range check happens here, so callers
         * convert it before doing arithmetic.
         */
        private String discount;
        /**
         * String code with no meaning assigned in this class; compare it with equals, not ==.
         */
        private String vip_group;

        public String getClassid() {
            return classid;
        }

        public void setClassid(String classid) {
            this.classid = classid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public String getVip_group() {
            return vip_group;
        }

        public void setVip_group(String vip_group) {
            this.vip_group = vip_group;
        }
    }
}
