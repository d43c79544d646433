/*
 * A CustomSwitcherView that flips its checked state on each click and then reports the new state
 * to the OnChangedListener.
 */
package common.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可点击切换的开关, 切换后回调OnChangedListener。初始为未选中(关)状态
 */
public class SwitchButton extends CustomSwitcherView {

    private OnChangedListener listener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setOnChangedListener(OnChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        // The toggle happens first, so the listener, and any click listener reached through
        // super.performClick, sees the state after the change.
        setChecked(!isChecked());
        if (listener != null) {
            listener.OnChanged(this, isChecked());
        }
        return super.performClick();
    }

    public interface OnChangedListener {
        void OnChanged(SwitchButton wiperSwitch, boolean checkState);
    }
}
