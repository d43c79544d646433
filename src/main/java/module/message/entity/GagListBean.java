/*
 * Holds one muted student as the mute list adapter reads it: uid, nickname, avatar and name color,
 * all strings. It is Serializable, so a list of these can be serialized as a whole.
 */
package module.message.entity;

import java.io.Serializable;

/**
 * 被禁言的学生
 */
public class GagListBean implements Serializable {
    /**
     * Passed to the unmute callback when this student's row button is tapped.
     */
    private String uid;
    private String nick_name;
    private String avatar;
    /**
     * Applied to the nickname through Utils.setTextColor when the row is drawn.
     */
    private String name_color;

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

    public String getName_color() {
        return name_color;
    }

    public void setName_color(String name_color) {
        this.name_color = name_color;
    }
}
