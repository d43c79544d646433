/*
 * Holds the details of one team as strings. These cover its id, number, cover, name and code, user
 * fields such as nickname, creator_avatar and uid, and the manage_num, power and tagnum values.
 * Each field is private and has a paired getter and setter that store or return the reference
 * unchanged. Nothing is parsed, validated or defaulted, so unset fields stay null. Unlike
 * TeamEntity and TeamAuthor, it defines no equals or hashCode, so two instances are equal only
 * when they are the same object.
 */
package module.teamMoments.entity;

import java.io.Serializable;

public class TeamDetailEntity implements Serializable{
    private String is_creator;
    public String getIs_creator() {
        return is_creator;
    }
    public void setIs_creator(String is_creator) {
        this.is_creator = is_creator;
    }
    private String team_id;
    public String getTeam_id() {
        return team_id;
    }
    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }
    /**
     * team_id and team_num are separate fields, and this class neither links them nor checks one
     * against the other.
     */
    private String team_num;
    public String getTeam_num() {
        return team_num;
    }
    public void setTeam_num(String team_num) {
        this.team_num = team_num;
    }
    private String cover;
    public String getCover() {
        return cover;
    }
    public void setCover(String cover) {
        this.cover = cover;
    }
    private String name;
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    private String code;
    public String getCode() {
        return code;
    }
    public void setCode(String code) {
        this.code = code;
    }
    private String nickname;
    public String getNickname() {
        return nickname;
    }
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
    private String creator_avatar;
    public String getCreator_avatar() {
        return creator_avatar;
    }
    public void setCreator_avatar(String creator_avatar) {
        this.creator_avatar = creator_avatar;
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
    private String uid;
    public String getUid() {
        return uid;
    }
    public void setUid(String uid) {
        this.uid = uid;
    }
    private String name_color;
    public String getName_color() {
        return name_color;
    }
    public void setName_color(String name_color) {
        this.name_color = name_color;
    }
    /**
     * A count held as text, like tagnum. A caller that needs a number must parse it and handle
     * null or non-numeric input itself.
     */
    private String manage_num;
	public String getManage_num() {
		return manage_num;
	}
	public void setManage_num(String manage_num) {
		this.manage_num = manage_num;
	}
    
    /**
     * Stored verbatim, and nothing in this class interprets the value.
     */
    private String power;
	public String getPower() {
		return power;
	}
	public void setPower(String power) {
		this.power = power;
	}
	
	/**
	 * The tag count arrives as a string, and no tag list is kept here to check it against.
	 */
	private String tagnum;
	public String getTagnum() {
		return tagnum;
	}
	public void setTagnum(String tagnum) {
		this.tagnum = tagnum;
	}
	
	@Override
    public String toString() {
        // Concatenates each field directly without calling methods on it, so null fields print as
        // null and this never throws.
        return "TeamDetailEntity{" +
                "is_creator='" + is_creator + '\'' +
                ", team_id='" + team_id + '\'' +
                ", team_num='" + team_num + '\'' +
                ", cover='" + cover + '\'' +
                ", name='" + name + '\'' +
                ", code='" + code + '\'' +
                ", nickname='" + nickname + '\'' +
                ", creator_avatar='" + creator_avatar + '\'' +
                ", is_teacher='" + is_teacher + '\'' +
                ", levelimg='" + levelimg + '\'' +
                ", uid='" + uid + '\'' +
                ", name_color='" + name_color + '\'' +
                ", manage_num='" + manage_num + '\'' +
                ", power='" + power + '\'' +
                ", tagnum='" + tagnum + '\'' +
                '}';
    }
}
