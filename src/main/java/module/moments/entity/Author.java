/*
 * Describes a user as shown on moments, comments and likes: uid, nickname, avatar, teacher flag,
 * levelimg, name color and is_mine, all as strings with plain accessors. It is Serializable, so it
 * serializes together with the MomentEntity that holds it.
 */
package module.moments.entity;

import java.io.Serializable;

/**
 * 素材、评论、点赞中出现的用户
 */
public class Author implements Serializable {

    private String uid;
    private String nick_name;
    private String avatar;
    /**
     * The flags is_teacher and is_mine are strings, not booleans; this class defines no values for
     * them.
     */
    private String is_teacher;
    private String levelimg;
    private String name_color;
    private String is_mine;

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

    public String getName_color() {
        return name_color;
    }

    public void setName_color(String name_color) {
        this.name_color = name_color;
    }

    public String getIs_mine() {
        return is_mine;
    }

    public void setIs_mine(String is_mine) {
        this.is_mine = is_mine;
    }
}
