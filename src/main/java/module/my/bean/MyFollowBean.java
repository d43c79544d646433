/*
 * Describes one followed user for display: an id, nickname, avatar, level image, teacher flag and
 * name colour, each held as a String.
 */
package module.my.bean;

public class MyFollowBean {

    /**
     * These five fields are public, so they can be read or assigned directly as well as through
     * the accessors. Only name_color is private and reachable solely through its getter and
     * setter.
     */
    public String page_uid;
    public String nick_name;
    public String avatar;
    public String levelimg;
    public String is_teacher;
    private String name_color;

    public String getName_color() {
        return name_color;
    }

    public void setName_color(String name_color) {
        this.name_color = name_color;
    }

    public String getPage_uid() {
        return page_uid;
    }

    public void setPage_uid(String page_uid) {
        this.page_uid = page_uid;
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

    public String getLevelimg() {
        return levelimg;
    }

    public void setLevelimg(String levelimg) {
        this.levelimg = levelimg;
    }

    public String getIs_teacher() {
        return is_teacher;
    }

    public void setIs_teacher(String is_teacher) {
        this.is_teacher = is_teacher;
    }
}
