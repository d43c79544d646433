/*
 * Serializable record of one class's detail: uid, name, image and background image strings, intro
 * text, follower count, follow flag, student value and the class's CourseEntity list. Every single
 * value is a string, so counts such as follows need parsing before any arithmetic, and is_follow
 * has to be compared as text. The list is kept by reference and stays null until set.
 */
package module.classManage.entity;

import java.io.Serializable;
import java.util.List;
import module.lesson.entity.CourseEntity;

/**
 * 班级详情，list 为班级的课程
 */
public class ClassDetailEntity implements Serializable {
    private String uid;
    private String name;
    private String img;
    private String bgimg;
    private String classintro;
    private String follows;
    private String is_follow;
    private String student;
    /**
     * Serializing this object also serializes each CourseEntity in the list, so CourseEntity and
     * the list instance both have to be serializable.
     */
    private List<CourseEntity> list;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public String getBgimg() {
        return bgimg;
    }

    public void setBgimg(String bgimg) {
        this.bgimg = bgimg;
    }

    public String getClassintro() {
        return classintro;
    }

    public void setClassintro(String classintro) {
        this.classintro = classintro;
    }

    public String getFollows() {
        return follows;
    }

    public void setFollows(String follows) {
        this.follows = follows;
    }

    public String getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(String is_follow) {
        this.is_follow = is_follow;
    }

    public String getStudent() {
        return student;
    }

    public void setStudent(String student) {
        this.student = student;
    }

    public List<CourseEntity> getList() {
        return list;
    }

    public void setList(List<CourseEntity> list) {
        this.list = list;
    }
}
