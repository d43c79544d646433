/*
 * Carries one user's profile fields and counters, all as strings, each with a plain getter and
 * setter that do no parsing or checks. Identity rests on uid alone: equals and hashCode both read
 * only that field. Two authors with the same uid but different names, avatars or counts therefore
 * compare equal and collapse into one entry in a HashSet or as HashMap keys. A null uid is
 * allowed, and any two authors whose uid is null are equal.
 */
package module.teamMoments.entity;

import java.io.Serializable;

public class TeamAuthor implements Serializable{
    private String is_mine;
    public String getIs_mine() {
        return is_mine;
    }
    public void setIs_mine(String is_mine) {
        this.is_mine = is_mine;
    }
    /**
     * The only field used by equals and hashCode. Changing it while the object sits in a
     * hash-based collection leaves it filed under its old hash.
     */
    private String uid;
    public String getUid() {
        return uid;
    }
    public void setUid(String uid) {
        this.uid = uid;
    }
    private String nick_name;
    public String getNick_name() {
        return nick_name;
    }
    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }
    private String avatar;
    public String getAvatar() {
        return avatar;
    }
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
    private String is_teacher;
    public String getIs_teacher() {
        return is_teacher;
    }
    public void setIs_teacher(String is_teacher) {
        this.is_teacher = is_teacher;
    }
    private String levelimg;
    public String getLevelimg() {
        return levelimg;
    }
    public void setLevelimg(String levelimg) {
        this.levelimg = levelimg;
    }
    private String name_color;
    public String getName_color() {
        return name_color;
    }
    public void setName_color(String name_color) {
        this.name_color = name_color;
    }

    private String name;
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    private String is_creator;
    public String getIs_creator() {
        return is_creator;
    }

    public void setIs_creator(String is_creator) {
        this.is_creator = is_creator;
    }

    private String material_num;

    public String getMaterial_num() {
        return material_num;
    }

    public void setMaterial_num(String material_num) {
        this.material_num = material_num;
    }

    private String forward_num;

    public String getForward_num() {
        return forward_num;
    }

    public void setForward_num(String forward_num) {
        this.forward_num = forward_num;
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // TeamAuthor, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        TeamAuthor that = (TeamAuthor) o;

        // This comparison handles null on both sides. A null uid matches only another null uid, so
        // uid "7" against null gives false, and null against null gives true.
        return uid != null ? uid.equals(that.uid) : that.uid == null;

    }

    @Override
    public int hashCode() {
        // Kept in step with equals: both use uid only, and a null uid hashes to 0. Equal authors
        // therefore share a hash code.
        return uid != null ? uid.hashCode() : 0;
    }

    @Override
    public String toString() {
        // Every field is concatenated without being dereferenced, so unset fields print as the
        // text null instead of throwing.
        return "TeamAuthor{" +
                "is_mine='" + is_mine + '\'' +
                ", uid='" + uid + '\'' +
                ", nick_name='" + nick_name + '\'' +
                ", name='" + name + '\'' +
                ", avatar='" + avatar + '\'' +
                ", is_teacher='" + is_teacher + '\'' +
                ", levelimg='" + levelimg + '\'' +
                ", name_color='" + name_color + '\'' +
                ", is_creator='" + is_creator + '\'' +
                ", material_num='" + material_num + '\'' +
                ", forward_num='" + forward_num + '\'' +
                '}';
    }
}
