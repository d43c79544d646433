/*
 * Process-wide chat helper whose single instance lives in the static field me, set by the
 * constructor. onInit builds the preferences model and notifier from the application context and,
 * when an account and password were saved earlier, starts a login with them; the account getters
 * and setters read through that model, so they need onInit first.
 */
package com.belvinor.ws.hxapi.controller;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

/**
 * 聊天模块的入口：保存登录的环信账号，持有设置和通知提醒。
 * 应用启动时 onInit 一次，之后用 getInstance 取得；未初始化时 getInstance 为 null
 */
public class HXSDKHelper {

	/**
	 * Last constructed helper; subclasses check its type to decide whether to create themselves.
	 */
	protected static HXSDKHelper me = null;

	protected Context appContext;
	protected HXSDKModel hxModel;
	protected HXNotifier notifier;

	protected HXSDKHelper() {
		me = this;
	}

	public static HXSDKHelper getInstance() {
		return me;
	}

	public synchronized void onInit(Context context) {
		appContext = context.getApplicationContext();
		hxModel = new HXSDKModel(appContext);
		notifier = new HXNotifier(appContext);
		// 上次登录过的账号自动重新登录
		if (isLogined()) {
			// The result is ignored, so a failed auto-login leaves the saved credentials in place.
			EMChatManager.getInstance().login(getHXId(), getPassword(), new EMCallBack() {
				@Override
				public void onSuccess() {
				}

				@Override
				public void onError(int code, String message) {
				}

				@Override
				public void onProgress(int progress, String status) {
				}
			});
		}
	}

	public HXSDKModel getModel() {
		return hxModel;
	}

	public HXNotifier getNotifier() {
		return notifier;
	}

	public String getHXId() {
		return hxModel.getHXId();
	}

	public void setHXId(String hxId) {
		hxModel.saveHXId(hxId);
	}

	public String getPassword() {
		return hxModel.getPwd();
	}

	public void setPassword(String password) {
		hxModel.savePassword(password);
	}

	/**
	 * 保存过账号和密码即为已登录
	 */
	public boolean isLogined() {
		// False before onInit, because hxModel is still null then.
		return hxModel != null && getHXId() != null && getPassword() != null;
	}

	/**
	 * 退出聊天账号，清掉保存的密码，完成后回调 onSuccess
	 */
	public void logout(EMCallBack callback) {
		// Clearing the password makes isLogined false, so the next onInit skips auto-login; the
		// account id stays saved.
		setPassword(null);
		EMChatManager.getInstance().logout();
		if (callback != null) {
			callback.onSuccess();
		}
	}
}
