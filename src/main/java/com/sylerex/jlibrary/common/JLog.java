/*
 * Debug logging switch: once disableLogging runs, d prints nothing for the rest of the process.
 */
package com.sylerex.jlibrary.common;

import android.util.Log;

/**
 * 日志工具，disableLogging 之后不再输出
 */
public class JLog {

    private static boolean enabled = true;

    public static void disableLogging() {
        enabled = false;
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }
}
