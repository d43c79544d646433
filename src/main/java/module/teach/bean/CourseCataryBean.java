/*
 * Serializable pair holding a course category's id and display name, both as strings.
 */
package module.teach.bean;

import java.io.Serializable;

/**
 * 课程分类
 */
public class CourseCataryBean implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
