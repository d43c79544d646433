/*
 * Shows a short toast, doing nothing when the context is null.
 */
package common;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具类
 */
public class ToastUtil {

    /**
     * 显示短时间的Toast
     * @param context
     * @param msg
     */
    public static void showShortToast(Context context, String msg) {
        if (context == null) {
            return;
        }
        // Uses the application context so the toast keeps no reference to the caller's context.
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
