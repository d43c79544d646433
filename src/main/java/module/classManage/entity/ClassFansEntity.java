/*
 * Holds one fan of a class as six string fields, which the fans screen fills by parsing the
 * class-follows reply and reads back through the getters. Identity rests on uid alone: equals and
 * hashCode ignore every other field, so two rows with the same uid are equal even if their names
 * or avatars differ. The fans screen treats is_teacher as a flag and opens a tutor page only when
 * it is the text "1".
 */
package module.classManage.entity;

import java.io.Serializable;

public class ClassFansEntity implements Serializable {
    private String uid;
    private String nick_name;
    private String name_color;
    private String avatar;
    private String is_teacher;
    private String levelimg;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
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

    public String getIs_teacher() {
        return is_teacher;
    }

    public void setIs_teacher(String is_teacher) {
        this.is_teacher = is_teacher;
    }

    public String getLevelimg() {
        return levelimg;
    }

    public void setLevelimg(String levelimg) {
        this.levelimg = levelimg;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ClassFansEntity that = (ClassFansEntity) o;

        // Equal when both uids are null or the uids match by String.equals; e.g. two rows with uid
        // "7" are equal whatever their nick names are.
        return !(uid != null ? !uid.equals(that.uid) : that.uid != null);

    }

    @Override
    public int hashCode() {
        // A null uid hashes to 0, which keeps hashCode consistent with equals, since equals treats
        // two null uids as equal.
        return uid != null ? uid.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "ClassFansEntity{" +
                "uid='" + uid + '\'' +
                ", nick_name='" + nick_name + '\'' +
                ", name_color='" + name_color + '\'' +
                ", avatar='" + avatar + '\'' +
                ", is_teacher='" + is_teacher + '\'' +
                ", levelimg='" + levelimg + '\'' +
                '}';
    }
}
