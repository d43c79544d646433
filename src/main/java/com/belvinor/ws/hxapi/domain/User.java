/*
 * Plain mutable holder for one chat contact.
 */
package com.belvinor.ws.hxapi.domain;

/**
 * 聊天联系人：环信用户名、昵称和列表分组用的首字母
 */
public class User {

	private String username;
	private String nick;
	private String header;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	@Override
	public String toString() {
		// Display text: the nickname, or the username when the nickname is null; an empty nickname
		// is still returned as is.
		return nick == null ? username : nick;
	}
}
