/*
 * Singleton that handles an expired login: it runs the app's sign-out routine, logs out of the
 * EaseMob chat manager and starts LoginActivity.
 */
package com.belvinor.ws.basehws;

import android.content.Context;
import android.content.Intent;

import com.easemob.chat.EMChatManager;

import common.utils.Utils;

import module.abase.LoginActivity;

public class HwsHelper {
	
	private static HwsHelper mHwsHelper = null;
	
	private static Context mContext;
	
	public static synchronized HwsHelper getInstance(Context context) {
		if (mHwsHelper == null) {
			mHwsHelper = new HwsHelper();
		}
		// The context is replaced on every getInstance call, so StartLoginIntent uses the context
		// passed last.
		mContext = context;
		return mHwsHelper;
	}
	
	/**
	 * 登录授权过期，跳转回LoginActivity
	 */
	public void StartLoginIntent() {
		Utils.singOutToDo(mContext);
		EMChatManager.getInstance().logout();
		Intent intent = new Intent(mContext, LoginActivity.class);
		// FLAG_ACTIVITY_NEW_TASK is needed because mContext may not be an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
