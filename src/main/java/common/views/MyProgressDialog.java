/*
 * Its static show builds a progress dialog, applies the title, message and cancelable flag with an
 * indeterminate spinner, shows it, and returns it so the caller can dismiss it later.
 */
package common.views;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 等待进度框
 */
public class MyProgressDialog extends ProgressDialog {

    public MyProgressDialog(Context context) {
        super(context);
    }

    public static MyProgressDialog show(Context context, CharSequence title, CharSequence message,
            boolean cancelable) {
        MyProgressDialog dialog = new MyProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }
}
