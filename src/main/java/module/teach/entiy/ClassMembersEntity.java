/*
 * A serializable record for one class member, made of nine String fields that start null and are
 * set and read through plain accessors with no checks or conversion. toString prints every field
 * in order, each in single quotes, and a null field prints as null. For example, with sid "3" and
 * every other field unset, the output begins ClassMembersEntity{sid='3', uid='null',
 * nick_name='null' and ends with name_color='null'}.
 */
package module.teach.entiy;

import java.io.Serializable;

public class ClassMembersEntity implements Serializable {
    private String sid;
    private String uid;
    private String nick_name;
    private String avatar;
    /**
     * activetime and activestr are stored separately, and nothing here derives one from the other.
     */
    private String activetime;
    private String activestr;
    /**
     * Kept as a String rather than a boolean, so callers compare text values themselves.
     */
    private String is_teacher;
    private String levelimg;
    /**
     * Unlike the other eight fields, this one's accessors sit after the getters, but it is still
     * included in toString.
     */
    private String name_color;

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setActivetime(String activetime) {
        this.activetime = activetime;
    }

    public void setActivestr(String activestr) {
        this.activestr = activestr;
    }

    public void setIs_teacher(String is_teacher) {
        this.is_teacher = is_teacher;
    }

    public void setLevelimg(String levelimg) {
        this.levelimg = levelimg;
    }

    public String getSid() {
        return sid;
    }

    public String getUid() {
        return uid;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getActivetime() {
        return activetime;
    }

    public String getActivestr() {
        return activestr;
    }

    public String getIs_teacher() {
        return is_teacher;
    }

    public String getLevelimg() {
        return levelimg;
    }

    public String getName_color() {
        return name_color;
    }

    public void setName_color(String name_color) {
        this.name_color = name_color;
    }

    @Override
    public String
    toString() {
        return "ClassMembersEntity{" +
                "sid='" + sid + '\'' +
                ", uid='" + uid + '\'' +
                ", nick_name='" + nick_name + '\'' +
                ", avatar='" + avatar + '\'' +
                ", activetime='" + activetime + '\'' +
                ", activestr='" + activestr + '\'' +
                ", is_teacher='" + is_teacher + '\'' +
                ", levelimg='" + levelimg + '\'' +
                ", name_color='" + name_color + '\'' +
                '}';
    }
}
