/*
 * Wraps a response made of a status code, a message and a WsData payload that holds one page's
 * profile, follow state and share details. Both classes are Serializable with fixed
 * serialVersionUIDs, so a stored form stays readable while the fields keep their types.
 */
package module.ws.entity;

import java.io.Serializable;

public class WsMainData implements Serializable {

	private static final long serialVersionUID = 1003L;

	private int code;
	private String msg;
	private WsData data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public WsData getData() {
		return data;
	}

	public void setData(WsData data) {
		this.data = data;
	}

	/**
	 * Unlike WsListInfo, vip_auth, uid and the counts here are Strings, and the fields are public
	 * with no accessors.
	 */
	public static class WsData implements Serializable {

		private static final long serialVersionUID = 1005L;
		public String vip_status;
		public String utype;
		public String vip_auth;
		public String tou_xian;
		public String share_url;
		public String share_title;
		public String share_content;
		public String share_img;
		public String page_topimg;
		public String page_follows;
		public String page_desc;
		public String page_backimg;
		public String nick_name;
		public String uid;
		public String avatar;
		public String avatar_big;
		public String is_page_follow;
		public String product_total;
		public String moments;
		public String side_huanxin;

	}
}
