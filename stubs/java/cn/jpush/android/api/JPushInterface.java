/*
 * Stand-in for the JPush push SDK (cn.jpush.android.api.JPushInterface). The push service is not
 * rebuilt: alias, tags and silence time are kept in this device's preferences, notification
 * builders in memory, and TagAliasCallback is called back with success on the main thread. The
 * app's receiver (module.jpushReceiver.HwsJpushRc) is driven by a broadcast intent carrying the
 * ACTION_* and EXTRA_* names below.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class JPushInterface {

    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

    private static final String PREFS = "jpush_settings";

    private static final Map<Integer, BasicPushNotificationBuilder> builders =
            new HashMap<Integer, BasicPushNotificationBuilder>();

    /** 启动推送；本机没有要连接的推送服务 */
    public static void init(Context context) {
    }

    /**
     * 设置别名和标签，null 表示不改动该项。结果在主线程回调，0 表示成功。
     */
    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (alias != null) {
            editor.putString("alias", alias);
        }
        if (tags != null) {
            editor.putStringSet("tags", new HashSet<String>(tags));
        }
        editor.apply();
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, alias, tags);
                }
            });
        }
    }

    /** 免打扰时段：在此时段内的推送不响铃不振动 */
    public static void setSilenceTime(Context context, int startHour, int startMinute, int endHour, int endMinute) {
        prefs(context).edit()
                .putInt("silence_start", startHour * 60 + startMinute)
                .putInt("silence_end", endHour * 60 + endMinute)
                .apply();
    }

    public static void setPushNotificationBuilder(Integer id, BasicPushNotificationBuilder builder) {
        synchronized (builders) {
            builders.put(id, builder);
        }
    }

    /** 统计用的页面回调，本机不统计 */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
