/*
 * Turns two broadcast actions into empty Handler messages, so a screen can refresh its message
 * counts on its own thread. The owner passes its Handler, registers this receiver for JPUSHACTION
 * and/or HXACTION, and handles UPDATE_MY_MSG_COUNT or UPDATE_HX_MSG_COUNT there.
 */
package module.home.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import common.utils.LogUtil;

/**
 * @package: module.home.receiver
 * @description: 更新我的页面消息数目
 */
public class MyReceiver extends BroadcastReceiver {
    public final static String JPUSHACTION =  "com.belvinor.update.my.message";
    public final static String HXACTION =  "hws.HXMessage.accept";
    public final static int UPDATE_MY_MSG_COUNT = 0x101;
    public final static int UPDATE_HX_MSG_COUNT = 0x102;

    private final String TAG = "MyReceiver";

    private Handler mHandler;

    /**
     * Use this constructor so the message codes reach the caller's own Handler.
     */
    public MyReceiver(Handler handler) {
        mHandler = handler;
    }

    /**
     * With no argument, the Handler is bound to the Looper of the constructing thread.
     */
    public MyReceiver() {
        init();
    }

    private void init() {
        mHandler = new Handler();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            LogUtil.d(TAG, "onReceive, action is null, return");
            return;
        }
        LogUtil.d(TAG, "onReceive, action: " + action);

        // The two checks are independent; an action matching neither is only logged.
        if(action.equals(JPUSHACTION)){
            mHandler.sendEmptyMessage(UPDATE_MY_MSG_COUNT);
        }

        if(action.equals(HXACTION)){
            mHandler.sendEmptyMessage(UPDATE_HX_MSG_COUNT);
        }
    }

}
