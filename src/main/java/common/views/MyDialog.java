/*
 * A themed dialog that shows either the caller's view or a built panel with a spinner and a
 * message. Its window has a transparent background, is centered, and is sized from width and
 * height. setMsg and show(String) only have an effect with the built panel.
 */
package common.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 自定义的Dialog: 传入view时显示该view, view为null时显示带文字的等待框。
 * width/height大于0时按dp换算, 否则按LayoutParams常量(MATCH_PARENT/WRAP_CONTENT)使用。
 */
public class MyDialog extends Dialog {

    private TextView tvMsg;

    public MyDialog(Context context, int theme, View view, int width, int height) {
        super(context, theme);
        // Only this branch creates tvMsg, so it stays null whenever a custom view is passed.
        if (view == null) {
            // 等待框: 转圈 + 文字
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            layout.setBackgroundColor(0xCC000000);
            layout.addView(new ProgressBar(context));
            tvMsg = new TextView(context);
            tvMsg.setTextColor(Color.WHITE);
            tvMsg.setGravity(Gravity.CENTER);
            layout.addView(tvMsg);
            view = layout;
        }
        setContentView(view);
        // The transparent window background means only the content's own background shows, not the
        // theme's frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // For example, 300 at density 2 gives 600 px. MATCH_PARENT (-1) and WRAP_CONTENT (-2) pass
        // through unchanged.
        lp.width = toPx(context, width);
        lp.height = toPx(context, height);
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
    }

    private static int toPx(Context context, int dp) {
        // Non-positive values are returned as-is, so 0 also stays 0 pixels.
        if (dp <= 0) return dp;
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * 设置等待框的文字
     */
    public void setMsg(String msg) {
        // Does nothing for a dialog built with a custom view.
        if (tvMsg != null) {
            tvMsg.setText(msg);
            // Null or empty text hides the label, leaving just the spinner.
            tvMsg.setVisibility(msg == null || msg.length() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 显示带文字的等待框
     */
    public void show(String msg) {
        // The text is set before showing, so the first frame already shows it.
        setMsg(msg);
        show();
    }
}
