/*
 * Wraps the system notification manager and clears this module's one notification, which uses a
 * fixed id.
 */
package com.belvinor.ws.hxapi.controller;

import android.app.NotificationManager;
import android.content.Context;

/**
 * 新消息通知栏提醒。界面回到前台时 reset 清掉已显示的提醒
 */
public class HXNotifier {

	protected static final int NOTIFY_ID = 0x0341;

	private final NotificationManager notificationManager;

	public HXNotifier(Context context) {
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void reset() {
		// getSystemService can return null, in which case reset does nothing.
		if (notificationManager != null) {
			notificationManager.cancel(NOTIFY_ID);
		}
	}
}
