/*
 * Shows a short toast centered on screen. A null context is ignored.
 */
package common.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 在屏幕中间显示的Toast
 */
public class JToast {

    public static void makeTextCenter(Context context, String msg) {
        if (context == null) {
            return;
        }
        // Using the application context keeps the toast from holding on to an Activity.
        Toast toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
