/*
 * Plain holder for one user's values: uid, mob, sid, huxin_pass, avatar, nick and true names,
 * window flags, teacher status, level and level image, credit, vip_group, name_color and fan_add.
 * Each field is a String with a plain getter and setter that apply no checks. Login_sp declares
 * key names for nearly the same set of values.
 */
package module.abase.biz;

public class UserInfo {

	/**
	 * Accessors for the last four fields appear before the field declarations, which Java allows
	 * in any order.
	 */
	public String getName_color() {
		return name_color;
	}

	public void setName_color(String name_color) {
		this.name_color = name_color;
	}

	public String getVip_group() {
		return vip_group;
	}

	public void setVip_group(String vip_group) {
		this.vip_group = vip_group;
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


	/**
	 * Fields start as null, so a getter returns null for any value whose setter has not run.
	 */
	private String uid;
	private String mob;
	private String sid;
	private String huxin_pass;
	private String avatar;
	private String nick_name;
	private String true_name;
	private String open_window;

	private String ignore_window;
	/**
	 * is_teacher, level and credit are held as text, so callers that compare or count with them
	 * must parse them first and handle non-numeric input.
	 */
	private String is_teacher;
	private String level;
	private String level_img;
	private String credit;
	private String vip_group;
	private String name_color;

	private String fan_add;
	public String getIs_teacher() {
		return is_teacher;
	}

	public void setIs_teacher(String is_teacher) {
		this.is_teacher = is_teacher;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getIgnore_window() {
		return ignore_window;
	}

	public void setIgnore_window(String ignore_window) {
		this.ignore_window = ignore_window;
	}

	public String getOpen_window() {
		return open_window;
	}

	public void setOpen_window(String open_window) {
		this.open_window = open_window;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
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

	public String getHuxin_pass() {
		return huxin_pass;
	}

	public void setHuxin_pass(String huxin_pass) {
		this.huxin_pass = huxin_pass;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getTrue_name() {
		return true_name;
	}

	public void setTrue_name(String true_name) {
		this.true_name = true_name;
	}

	public String getFan_add() {
		return fan_add;
	}

	public void setFan_add(String fan_add) {
		this.fan_add = fan_add;
	}

}
