/*
 * Holds a tutor's classes, each with its own course list, as a nested serializable structure. The
 * outer object only wraps the list of Classlist items. Each Classlist carries a class's display
 * data, the current user's standing in it and its CourseEntity list.
 */
package module.tutor.entity;

import java.io.Serializable;
import java.util.List;

import module.lesson.entity.CourseEntity;

/**
 * 导师的班级及各班课程
 */
public class TutorLessonEntity implements Serializable {

    /**
     * Null until set. The getter returns the stored list itself, so a caller that changes that
     * list changes this object.
     */
    private List<Classlist> classlist;

    public List<Classlist> getClasslist() {
        return classlist;
    }

    public void setClasslist(List<Classlist> classlist) {
        this.classlist = classlist;
    }

    /**
     * 班级：identity 为当前用户在班级中的身份，register 为 1 表示已加入
     */
    public static class Classlist implements Serializable {

        private String name;
        private String img;
        private String classintro;
        /**
         * Course count and credits are strings as received and are not derived from courselist, so
         * nothing here keeps course_num equal to courselist.size().
         */
        private String course_num;
        private String credits;
        private String identity;
        /**
         * Kept as a string; the class comment gives 1 as joined, so compare it with equals rather
         * than by parsing.
         */
        private String register;
        /**
         * Courses of this class, null when unset.
         */
        private List<CourseEntity> courselist;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getClassintro() {
            return classintro;
        }

        public void setClassintro(String classintro) {
            this.classintro = classintro;
        }

        public String getCourse_num() {
            return course_num;
        }

        public void setCourse_num(String course_num) {
            this.course_num = course_num;
        }

        public String getCredits() {
            return credits;
        }

        public void setCredits(String credits) {
            this.credits = credits;
        }

        public String getIdentity() {
            return identity;
        }

        public void setIdentity(String identity) {
            this.identity = identity;
        }

        public String getRegister() {
            return register;
        }

        public void setRegister(String register) {
            this.register = register;
        }

        public List<CourseEntity> getCourselist() {
            return courselist;
        }

        public void setCourselist(List<CourseEntity> courselist) {
            this.courselist = courselist;
        }
    }
}
