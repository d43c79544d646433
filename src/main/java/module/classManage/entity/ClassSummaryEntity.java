/*
 * Serializable summary of a class: id, name, image, intro and follower count, all strings.
 * ClassSummaryAdapter loads img as the row picture and shows follows, putting "0" in its place
 * when the count is empty.
 */
package module.classManage.entity;

import java.io.Serializable;

/**
 * 班级概要（我关注的、最近浏览的班级）
 */
public class ClassSummaryEntity implements Serializable {
    private String id;
    private String name;
    private String img;
    private String classintro;
    /**
     * Stored as text and shown as is; nothing parses it here.
     */
    private String follows;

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

    public String getFollows() {
        return follows;
    }

    public void setFollows(String follows) {
        this.follows = follows;
    }
}
