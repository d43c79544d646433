/*
 * Serializable record of a class the user is in, holding its latest course and a local flag for
 * whether the intro is expanded. isDesExpand is not transient, so it is serialized along with the
 * rest of the object. CourseBean has getters but no setters, so its fields can be filled only from
 * inside the class or by reflection, as JSON mappers do.
 */
package module.classManage.entity;

import java.io.Serializable;

/**
 * 我的班级，course 为最近的课程；isDesExpand 只在本地记录简介是否展开
 */
public class MyClassEntity implements Serializable {
    private String classid;
    private String name;
    private String img;
    private String classintro;
    private CourseBean course;
    private boolean isDesExpand;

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

    public CourseBean getCourse() {
        return course;
    }

    public void setCourse(CourseBean course) {
        this.course = course;
    }

    public boolean isDesExpand() {
        return isDesExpand;
    }

    public void setIsDesExpand(boolean isDesExpand) {
        this.isDesExpand = isDesExpand;
    }

    /**
     * 班级最近的课程：status 为 "1" 上课中，"2" 未开课（time_dif 为距开课的秒数），"3" 暂未开设新课程
     */
    public static class CourseBean implements Serializable {
        private String title;
        private String status;
        /**
         * Seconds until the course starts, kept as text; for example, "3600" would mean one hour
         * ahead. Parse it before doing any arithmetic.
         */
        private String time_dif;

        public String getTitle() {
            return title;
        }

        public String getStatus() {
            return status;
        }

        public String getTime_dif() {
            return time_dif;
        }
    }
}
