/*
 * Holds one entry for the list drawn by ListWsAdapter: a title, a description and a name colour,
 * counts for views, products, moments and follows, image URLs for the avatar and the level icon, a
 * distance, and vip_auth. The counts are kept as Strings and reach the adapter's formatting
 * unparsed, while uid and vip_auth are ints that read 0 until set. It is a plain Serializable bean
 * with no logic beyond its accessors and toString.
 */
package module.ws.entity;

import java.io.Serializable;

public class WsListInfo implements Serializable {

	private String partner_img;
	private String avatar;
	private String page_title;
	private String page_desc;
	private String page_follows;
	private String page_view;
	private String product_total;
	private String tou_xian;
	private int uid;
	private String distance;
	/** 名称颜色 */
	private String name_color;
	/**
	 * Shown in the row as the moments count, after the same formatting as the other counts.
	 */
	private String moments;
	private String levelimg;
	/**
	 * ListWsAdapter reads 0, 1 or 2 from this to pick the badge and subtitle; an unset value reads
	 * as 0, which takes the description branch.
	 */
	private int vip_auth;
	private String is_teacher;

	public String getPartner_img() {
		return partner_img;
	}

	public void setPartner_img(String partner_img) {
		this.partner_img = partner_img;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getPage_follows() {
		return page_follows;
	}

	public void setPage_follows(String page_follows) {
		this.page_follows = page_follows;
	}

	public String getPage_view() {
		return page_view;
	}

	public void setPage_view(String page_view) {
		this.page_view = page_view;
	}

	public String getProduct_total() {
		return product_total;
	}

	public void setProduct_total(String product_total) {
		this.product_total = product_total;
	}

	public String getPage_title() {
		return page_title;
	}

	public void setPage_title(String page_title) {
		this.page_title = page_title;
	}

	public String getPage_desc() {
		return page_desc;
	}

	public void setPage_desc(String page_desc) {
		this.page_desc = page_desc;
	}

	public String getTou_xian() {
		return tou_xian;
	}

	public void setTou_xian(String tou_xian) {
		this.tou_xian = tou_xian;
	}

	public int getVip_auth() {
		return vip_auth;
	}

	public void setVip_auth(int vip_auth) {
		this.vip_auth = vip_auth;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	/**
	 * The adapter passes this, together with the title view, to Utils.setTextColor.
	 */
	public String getName_color() {
		return name_color;
	}

	public void setName_color(String name_color) {
		this.name_color = name_color;
	}

	public String getMoments() {
		return moments;
	}

	public void setMoments(String moments) {
		this.moments = moments;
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

	@Override
	public String toString() {
		// Prints every field; uid is quoted like the strings, vip_auth is unquoted, and null
		// fields print as null.
		return "WsListInfo{" +
				"uid='" + uid + '\'' +
				", page_title='" + page_title + '\'' +
				", page_desc='" + page_desc + '\'' +
				", page_follows='" + page_follows + '\'' +
				", page_view='" + page_view + '\'' +
				", product_total='" + product_total + '\'' +
				", tou_xian='" + tou_xian + '\'' +
				", partner_img='" + partner_img + '\'' +
				", distance='" + distance + '\'' +
				", name_color='" + name_color + '\'' +
				", moments='" + moments + '\'' +
				", is_teacher='" + is_teacher + '\'' +
				", levelimg='" + levelimg + '\'' +
				", vip_auth=" + vip_auth +
				", avatar='" + avatar + '\'' +
				'}';
	}
}
