/*
 * Serializable carrier for the account data of a logged-in user, held as plain fields with a
 * getter and setter for each. Field and accessor names keep their underscored form, such as
 * getNick_name, so accessor-based mapping sees the same names as the fields. Implementing
 * Serializable lets the whole object go into an Intent extra or a Bundle, or be written to a
 * stream. No method validates or converts anything, so each value is exactly what was last set.
 */
package module.login.bean;

import java.io.Serializable;

public class LoginBean implements Serializable {

    /**
     * Identity and session values are all strings, so a field that was never set reads as null
     * rather than empty and callers must check before use.
     */
    private String unionid;
    private String name_color;
    private String uid;
    private String nick_name;
    /**
     * Stored and returned as given; nothing in this class hides or transforms it.
     */
    private String huxin_pass;
    private String mob;
    private String sid;
    private String avatar;
    private String true_name;
    /**
     * The int flags here start at 0 if never set, unlike the String fields, so a missing value is
     * indistinguishable from an explicit 0.
     */
    private int open_window;     // 是否打开开屏弹窗
    private int ignore_window;   // 是否忽略开屏弹窗
    /**
     * These two switches are strings rather than booleans, so each reader decides which text
     * counts as on.
     */
    private String notify_status;    //开关
    private String notify_sound;     //声音
    private String mobile_flag;
    /**
     * Held as an int, not a boolean, so any nonzero value is possible and the meaning of each
     * number is up to the reader.
     */
    private int is_teacher;

    private int level;         // 等级
    private String level_img;  // 等级logo
    /**
     * Kept as a String, so arithmetic on the points value needs parsing first and must cope with
     * null or non-numeric text.
     */
    private String credit;   // 积分

    private String vip_group;
    /**
     * A string like mobile_flag; neither is read or checked inside this class.
     */
    private String checkmobile;

    private String login_name;

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getName_color() {
        return name_color;
    }

    public void setName_color(String name_color) {
        this.name_color = name_color;
    }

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

    public String getHuxin_pass() {
        return huxin_pass;
    }

    public void setHuxin_pass(String huxin_pass) {
        this.huxin_pass = huxin_pass;
    }

    public String getMob() {
        return mob;
    }

    public void setMob(String mob) {
        this.mob = mob;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getTrue_name() {
        return true_name;
    }

    public void setTrue_name(String true_name) {
        this.true_name = true_name;
    }

    public int getOpen_window() {
        return open_window;
    }

    public void setOpen_window(int open_window) {
        this.open_window = open_window;
    }

    public int getIgnore_window() {
        return ignore_window;
    }

    public void setIgnore_window(int ignore_window) {
        this.ignore_window = ignore_window;
    }

    public String getNotify_status() {
        return notify_status;
    }

    public void setNotify_status(String notify_status) {
        this.notify_status = notify_status;
    }

    public String getNotify_sound() {
        return notify_sound;
    }

    public void setNotify_sound(String notify_sound) {
        this.notify_sound = notify_sound;
    }

    public String getMobile_flag() {
        return mobile_flag;
    }

    public void setMobile_flag(String mobile_flag) {
        this.mobile_flag = mobile_flag;
    }

    public int getIs_teacher() {
        return is_teacher;
    }

    public void setIs_teacher(int is_teacher) {
        this.is_teacher = is_teacher;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLevel_img() {
        return level_img;
    }

    public void setLevel_img(String level_img) {
        this.level_img = level_img;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getVip_group() {
        return vip_group;
    }

    public void setVip_group(String vip_group) {
        this.vip_group = vip_group;
    }

    public String getCheckmobile() {
        return checkmobile;
    }

    public void setCheckmobile(String checkmobile) {
        this.checkmobile = checkmobile;
    }

    public String getLogin_name() {
        return login_name;
    }

    public void setLogin_name(String login_name) {
        this.login_name = login_name;
    }
}
