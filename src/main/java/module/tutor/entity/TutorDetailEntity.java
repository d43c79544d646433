/*
 * Plain data holder for one tutor's detail record. Every value, including the numeric-looking
 * ones, is stored as a String exactly as set, with no parsing or validation. Nested notice data
 * sits in an AfficheEntity. Getters and setters only pass references, so a null field stays null,
 * and a caller that needs a number must parse it and handle a failure itself. Unlike the other two
 * entities here, it does not implement Serializable, so it cannot go into an Intent as a
 * Serializable extra. toString lists every field for logging.
 */
package module.tutor.entity;

/**
 * <p>
 * 导师详情实体类
 * <p>
 */
public class TutorDetailEntity {
	/**
	 * Every field below stays null until its setter is called, and getters hand that null back
	 * unchanged, so display code must guard against it.
	 */
	private String uid;
	private String level;
	private String intro;
	private String flowers;
	private String applause;
	private String students;
	private String fans;
	private String together;
	private String good;
	private String average;
	private String bad;
	/**
	 * feedbackRate is a String like the rest, and no numeric range is enforced on it here.
	 */
	private String feedbackRate;
	private String personality;
	private String major;
	/**
	 * createtime and updatetime are kept as raw strings; no time unit or format is assumed or
	 * checked in this class.
	 */
	private String createtime;
	private String updatetime;
	private String name;
	private String avatar;
	/**
	 * Fields with underscores, such as avatar_big, is_follow and page_backimg, keep the underscore
	 * in their accessor names, so renaming one also changes the property name that any
	 * reflection-based binding sees.
	 */
	private String avatar_big;
	private String levelimg;
	private String credits;
	private String identity;
	/**
	 * is_follow is a String rather than a boolean, and no set of allowed values is enforced.
	 */
	private String is_follow;
	private String page_backimg;
	private String comment;
	private String discount;// 折扣
	
	/**
	 * affiche is the only field that is not a String. It is held by reference, so later changes to
	 * that AfficheEntity object show through getAffiche.
	 */
	private AfficheEntity affiche;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getFlowers() {
		return flowers;
	}

	public void setFlowers(String flowers) {
		this.flowers = flowers;
	}

	public String getApplause() {
		return applause;
	}

	public void setApplause(String applause) {
		this.applause = applause;
	}

	public String getStudents() {
		return students;
	}

	public void setStudents(String students) {
		this.students = students;
	}

	public String getFans() {
		return fans;
	}

	public void setFans(String fans) {
		this.fans = fans;
	}

	public String getTogether() {
		return together;
	}

	public void setTogether(String together) {
		this.together = together;
	}

	public String getGood() {
		return good;
	}

	public void setGood(String good) {
		this.good = good;
	}

	public String getAverage() {
		return average;
	}

	public void setAverage(String average) {
		this.average = average;
	}

	public String getBad() {
		return bad;
	}

	public void setBad(String bad) {
		this.bad = bad;
	}

	public String getFeedbackRate() {
		return feedbackRate;
	}

	public void setFeedbackRate(String feedbackRate) {
		this.feedbackRate = feedbackRate;
	}

	public String getPersonality() {
		return personality;
	}

	public void setPersonality(String personality) {
		this.personality = personality;
	}

	public String getMajor() {
		return major;
	}

	public void setMajor(String major) {
		this.major = major;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getAvatar_big() {
		return avatar_big;
	}

	public void setAvatar_big(String avatar_big) {
		this.avatar_big = avatar_big;
	}

	public String getLevelimg() {
		return levelimg;
	}

	public void setLevelimg(String levelimg) {
		this.levelimg = levelimg;
	}

	public String getCredits() {
		return credits;
	}

	public void setCredits(String credits) {
		this.credits = credits;
	}

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public String getIs_follow() {
		return is_follow;
	}

	public void setIs_follow(String is_follow) {
		this.is_follow = is_follow;
	}

	public String getPage_backimg() {
		return page_backimg;
	}

	public void setPage_backimg(String page_backimg) {
		this.page_backimg = page_backimg;
	}

	
	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}	

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}	
	public AfficheEntity getAffiche() {
		return affiche;
	}

	public void setAffiche(AfficheEntity affiche) {
		this.affiche = affiche;
	}
	/**
	 * Builds one line with every field in declaration order. affiche is appended through its own
	 * toString, and null fields print as the word null.
	 */
	@Override
	public String toString() {
		return "TutorDetailEntity{uid='" + uid + "', level='" + level
				+ "', intro='" + intro + "', flowers='" + flowers + "', applause='"
				+ applause + "', students='" + students + "', fans='" + fans
				+ "', together='" + together + "', good='" + good + "', average='"
				+ average + "', bad='" + bad + "', feedbackRate='" + feedbackRate
				+ "', personality='" + personality + "', major='" + major
				+ "', createtime='" + createtime + "', updatetime='" + updatetime
				+ "', name='" + name + "', avatar='" + avatar + "', avatar_big='"
				+ avatar_big + "', levelimg='" + levelimg + "', credits='"
				+ credits + "', identity='" + identity + "', is_follow='"
				+ is_follow + "', page_backimg='" + page_backimg  + "', comment='"
				+ comment + "', discount='" + discount +  "', affiche=" + affiche + "}";
	}
	

}
