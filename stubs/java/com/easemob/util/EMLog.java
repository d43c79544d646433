/*
 * Stand-in for the EaseMob chat SDK's logger (com.easemob.util.EMLog): writes to android.util.Log.
 */
package com.easemob.util;

import android.util.Log;

public class EMLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
