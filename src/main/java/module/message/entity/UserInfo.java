/*
 * Holds the user details attached to a chat message: uid, nickname, avatar and levelimg, all kept
 * as strings with plain getters and setters and no checks.
 */
package module.message.entity;

/**
 * 聊天消息里附带的用户信息
 */
public class UserInfo {
    private String uid;
    private String nick_name;
    private String avatar;
    /**
     * Stored as received; this class does not interpret it.
     */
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

    public String getLevelimg() {
        return levelimg;
    }

    public void setLevelimg(String levelimg) {
        this.levelimg = levelimg;
    }
}
