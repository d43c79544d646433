/*
 * Reads and writes chat settings and the saved account in a private preferences file named
 * hx_settings.
 */
package com.belvinor.ws.hxapi.controller;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 聊天模块的设置和登录账号，保存在本机的 SharedPreferences 里
 */
public class HXSDKModel {

	private static final String PREFS_NAME = "hx_settings";
	private static final String KEY_MSG_SOUND = "setting_msg_sound";
	private static final String KEY_USERNAME = "username";
	private static final String KEY_PASSWORD = "pwd";

	private final SharedPreferences preferences;

	public HXSDKModel(Context context) {
		preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** 新消息是否声音提醒 */
	public void setSettingMsgSound(boolean paramBoolean) {
		// apply updates the in-memory preferences at once and writes to disk in the background, so
		// a following read sees the new value.
		preferences.edit().putBoolean(KEY_MSG_SOUND, paramBoolean).apply();
	}

	public void saveHXId(String hxId) {
		preferences.edit().putString(KEY_USERNAME, hxId).apply();
	}

	public String getHXId() {
		return preferences.getString(KEY_USERNAME, null);
	}

	public void savePassword(String pwd) {
		// Putting null removes the key, so getPwd then returns its null default.
		preferences.edit().putString(KEY_PASSWORD, pwd).apply();
	}

	public String getPwd() {
		return preferences.getString(KEY_PASSWORD, null);
	}
}
