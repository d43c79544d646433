/*
 * Adds an in-memory contact map to the chat helper and exposes the app's typed singleton.
 */
package com.belvinor.ws.hxapi;

import com.belvinor.ws.basehws.HwsApplication;
import com.belvinor.ws.hxapi.controller.HXSDKHelper;
import com.belvinor.ws.hxapi.domain.User;

import java.util.Map;

/**
 * 本应用的聊天助手：在 HXSDKHelper 之上保存好友列表。
 * 第一次取用时以 HwsApplication 初始化
 */
public class HwsHXSDKHelper extends HXSDKHelper {

	/** 内存中的好友列表 */
	private Map<String, User> contactList;

	/**
	 * If the base slot is empty or holds another helper type, a new instance takes it: the
	 * constructor stores itself in me, then onInit loads settings. Synchronized, so two concurrent
	 * first callers create one helper.
	 */
	public static synchronized HwsHXSDKHelper getInstance() {
		if (!(me instanceof HwsHXSDKHelper)) {
			new HwsHXSDKHelper().onInit(HwsApplication.getInstance());
		}
		return (HwsHXSDKHelper) me;
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}
}
