/*
 * Plain record for one fan row: user id, nickname, avatar, name color, teacher flag and level
 * icon. All of them are strings stored exactly as set, with no checks.
 */
package module.addfun.entity;

/**
 * 我的粉丝列表项
 */
public class MyFuns {
    private String uid;
    private String nick_name;
    private String avatar;
    // 昵称颜色，如 "FF5D5D"
    private String name_color;
    // "1" 表示导师
    private String is_teacher;
    // 导师等级图标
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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Returned as stored; nothing here parses the hex text or checks it.
     */
    public String getName_color() {
        return name_color;
    }

    public void setName_color(String name_color) {
        this.name_color = name_color;
    }

    public String getIs_teacher() {
        return is_teacher;
    }

    public void setIs_teacher(String is_teacher) {
        this.is_teacher = is_teacher;
    }

    /**
     * Only a string; nothing here checks that it is set when the teacher flag is "1".
     */
    public String getLevelimg() {
        return levelimg;
    }

    public void setLevelimg(String levelimg) {
        this.levelimg = levelimg;
    }
}
