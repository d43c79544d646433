/*
 * Stand-in for the JPush push SDK's notification style (cn.jpush.android.api.BasicPushNotificationBuilder):
 * the flags and defaults a push notification is shown with. See JPushInterface.
 */
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {

    public int notificationFlags;
    public int notificationDefaults;

    public BasicPushNotificationBuilder(Context context) {
    }
}
