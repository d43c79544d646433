/*
 * Drives a button from a CountDownTimer: each tick disables it and shows the seconds left, and the
 * finish re-enables it, sets the retry text and restores its color. init must bind the button
 * before start, since ticks and finish do nothing while it is null.
 */
package common.fonts;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 获取验证码按钮的倒计时：倒计时期间按钮不可点击并显示剩余秒数，结束后恢复为"重新获取"
 */
public class HwsCountTimeButton extends CountDownTimer {

    private Button mButton;
    /** 按钮原来的文字颜色 */
    private int mNormalTextColor;
    /** 倒计时期间的文字颜色，0表示不改变 */
    private int mTickTextColor = 0;

    /**
     * @param millisInFuture    倒计时总时长(毫秒)
     * @param countDownInterval 间隔(毫秒)
     */
    public HwsCountTimeButton(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    /**
     * 绑定显示倒计时的按钮
     * @param context
     * @param button
     */
    public void init(Context context, Button button) {
        mButton = button;
        // Captured at bind time so onFinish can restore the color that the tick color replaced.
        mNormalTextColor = button.getCurrentTextColor();
    }

    /**
     * 设置倒计时期间的文字颜色
     * @param color
     */
    public void setTickTextColor(int color) {
        mTickTextColor = color;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (mButton == null) {
            return;
        }
        mButton.setEnabled(false);
        // Rounds up: 59001 ms left shows 60 and 1 ms shows 1, so 0 is never displayed.
        mButton.setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
        if (mTickTextColor != 0) {
            mButton.setTextColor(mTickTextColor);
        }
    }

    @Override
    public void onFinish() {
        if (mButton == null) {
            return;
        }
        mButton.setEnabled(true);
        mButton.setText("重新获取");
        mButton.setTextColor(mNormalTextColor);
    }
}
