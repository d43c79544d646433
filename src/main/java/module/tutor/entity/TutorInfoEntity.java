/*
 * Describes one tutor as listed, holding every attribute as a string with plain getters and
 * setters. Instances appear in TutorListInfoEntity pages and in TutorTeamDetailEntity.
 * TeacherEntity extends this class without adding fields, so the owners of courses and articles
 * have the same shape as tutors in the list.
 */
package module.tutor.entity;

import java.io.Serializable;

/**
 * 导师列表中的导师，rank_level 为 1 时是会长
 */
public class TutorInfoEntity implements Serializable {

    /**
     * The list screen reads this id and passes it on when a tutor is opened.
     */
    private String uid;
    private String name;
    private String name_color;
    private String avatar;
    private String levelimg;
    private String intro;
    /**
     * Course, article and student counts arrive as strings, so callers must parse them before
     * doing arithmetic.
     */
    private String course;
    private String article;
    private String students;
    /**
     * Held as a string, so compare it with equals; the class comment names the value 1 for the
     * head of the society, and nothing here converts it to a number.
     */
    private String rank_level;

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

    public String getName_color() {
        return name_color;
    }

    public void setName_color(String name_color) {
        this.name_color = name_color;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getLevelimg() {
        return levelimg;
    }

    public void setLevelimg(String levelimg) {
        this.levelimg = levelimg;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getCourse() {
        return course;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public String getArticle() {
        return article;
    }

    public void setArticle(String article) {
        this.article = article;
    }

    public String getStudents() {
        return students;
    }

    public void setStudents(String students) {
        this.students = students;
    }

    public String getRank_level() {
        return rank_level;
    }

    public void setRank_level(String rank_level) {
        this.rank_level = rank_level;
    }
}
