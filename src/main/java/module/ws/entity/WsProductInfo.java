/*
 * Holds one published product entry: title, body text, an array of body image URLs, creation time
 * and is_del flag, plus the publisher's uid, nickname, avatar, tou_xian and vip_auth. info_id and
 * uid start at -1 rather than 0, so an entry whose ids were never set can be told apart from one
 * with id 0. It is a plain Serializable bean with getters and setters only.
 */
package module.ws.entity;

import java.io.Serializable;

public class WsProductInfo implements Serializable {

	private static final long serialVersionUID = 5003L;

	/** 发布产品信息 */
	private int info_id = -1;
	/** 发布用户编号 */
	private int uid = -1;
	/** 发布产品标题 */
	private String info_title;
	/** 发布产品描述 */
	private String info_body;
	/** 发布产品图片数组 */
	private String[] info_body_img;
	/** 发布时间 */
	private String create_time;
	/** 是否有效 */
	private String is_del;
	/**用户昵称*/
	private String nick_name;
	/** 用户头像*/
	private String avatar;



	/** 认证用户头衔 */
	private String tou_xian;
	/** 认证类型 (0没认证 1个人 2商家) */
	private int vip_auth;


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
	 * Returns -1 until set, because the field starts there.
	 */
	public int getInfo_id() {
		return info_id;
	}

	public void setInfo_id(int info_id) {
		this.info_id = info_id;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getInfo_title() {
		return info_title;
	}

	public void setInfo_title(String info_title) {
		this.info_title = info_title;
	}

	public String getInfo_body() {
		return info_body;
	}

	public void setInfo_body(String info_body) {
		this.info_body = info_body;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getIs_del() {
		return is_del;
	}

	public void setIs_del(String is_del) {
		this.is_del = is_del;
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

	/**
	 * The same array is stored and returned, not copied, so a change through one reference is seen
	 * through the other.
	 */
	public String[] getInfo_body_img() {
		return info_body_img;
	}

	public void setInfo_body_img(String[] info_body_img) {
		this.info_body_img = info_body_img;
	}

	@Override
	public String toString() {
		// Defers to Object, so it gives the class name and hash code, not the field values.
		return super.toString();
	}
}
