/*
 * Serializable holder for one class's id, name, image, intro and student field, all kept as
 * strings, so the object can be written into serialized extras such as an Intent or Bundle.
 */
package module.teach.bean;

import java.io.Serializable;

/**
 * 班级
 */
public class ClassBean implements Serializable {
    private String classid;
    private String name;
    private String img;
    private String classintro;
    private String student;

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

    /**
     * The student accessors are spelled getstudent and setstudent with a lowercase s, and callers
     * must use that exact spelling.
     */
    public String getstudent() {
        return student;
    }

    public void setstudent(String student) {
        this.student = student;
    }
}
