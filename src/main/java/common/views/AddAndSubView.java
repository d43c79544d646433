/*
 * Builds a horizontal stepper from a minus button, a number field, an explanation label and a plus
 * button, all around one int count. Clicks move the count by one inside the inclusive range
 * [minNum, maxNum], and setNum clamps into that range. Typed input, once setEditListener is
 * called, is divided by rate before it is checked. Every programmatic change goes through showNum,
 * which writes count × rate into the field and then refreshButtons swaps the button backgrounds.
 * The listener fires on clicks and on accepted typed input, but not on setNum.
 */
package common.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 加减数量控件: [-] [数量×倍率] [说明] [+]。
 * num在minNum与maxNum之间; 输入框显示 num × rate, getNum返回num。
 */
public class AddAndSubView extends LinearLayout implements View.OnClickListener {

    private Button btnSub, btnAdd;
    private EditText etNum;
    private TextView tvExplain;
    private int num;
    private int rate = 1;
    /**
     * The bounds are long and inclusive, defaulting to 0..Integer.MAX_VALUE, and they are compared
     * directly against the int count.
     */
    private long minNum = 0, maxNum = Integer.MAX_VALUE;
    /**
     * The Click drawables are used while a step in that direction is possible, and the UnClick
     * drawables once the bound is reached. A null drawable leaves the button's current background
     * in place.
     */
    private Drawable addClick, subClick, addUnClick, subUnClick;
    private OnNumChangeListener onNumChangeListener;
    /** 代码设置文字时不处理输入监听 */
    private boolean settingText;

    public AddAndSubView(Context context) {
        this(context, null);
    }

    public AddAndSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        btnSub = new Button(context);
        btnSub.setText("-");
        btnAdd = new Button(context);
        btnAdd.setText("+");
        etNum = new EditText(context);
        etNum.setGravity(Gravity.CENTER);
        etNum.setInputType(InputType.TYPE_CLASS_NUMBER);
        etNum.setSingleLine(true);
        tvExplain = new TextView(context);
        tvExplain.setGravity(Gravity.CENTER);
        addView(btnSub);
        addView(etNum, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(tvExplain);
        addView(btnAdd);
        btnSub.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        // The field starts read-only, so typing needs a later setEditListener call.
        setNoEditListener();
        // Writes the initial "0" and sets the starting button backgrounds.
        showNum();
    }

    @Override
    public void onClick(View v) {
        // Strict comparisons mean that at a bound the click does nothing and the listener is not
        // called.
        if (v == btnAdd && num < maxNum) {
            changeNum(num + 1);
        } else if (v == btnSub && num > minNum) {
            changeNum(num - 1);
        }
    }

    /**
     * Does no range check itself, so callers must check the bounds first.
     */
    private void changeNum(int newNum) {
        num = newNum;
        showNum();
        if (onNumChangeListener != null) {
            onNumChangeListener.onNumChange(this, num);
        }
    }

    private void showNum() {
        settingText = true;
        // Widening to long before multiplying keeps num × rate from wrapping in int. For example,
        // num 3 with rate 5 shows "15".
        etNum.setText(String.valueOf((long) num * rate));
        // Puts the cursor at the end of the rewritten text.
        etNum.setSelection(etNum.length());
        // The TextWatcher runs synchronously inside setText. The flag therefore has to be raised
        // around the call, or the watcher would parse the text back into num.
        settingText = false;
        refreshButtons();
    }

    private void refreshButtons() {
        Drawable add = num < maxNum ? addClick : addUnClick;
        Drawable sub = num > minNum ? subClick : subUnClick;
        // The null checks keep the platform button background until drawables are supplied.
        if (add != null) btnAdd.setBackgroundDrawable(add);
        if (sub != null) btnSub.setBackgroundDrawable(sub);
    }

    private int dp(int value) {
        // Converts dp to pixels and truncates, so 40 dp at density 2 gives 80 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public int getNum() {
        return num;
    }

    /** 设置数量, 超出范围时取最近的边界 */
    public void setNum(int num) {
        // With min 1 and max 10, setNum(15) stores 10 and setNum(-3) stores 1. No listener call
        // follows.
        this.num = (int) Math.max(minNum, Math.min(maxNum, num));
        showNum();
    }

    public void setMaxNum(long maxNum) {
        // The current count is not moved into the new range; only the button backgrounds are
        // refreshed.
        this.maxNum = maxNum;
        refreshButtons();
    }

    public void setMinNum(long minNum) {
        this.minNum = minNum;
        refreshButtons();
    }

    /** 显示的倍率: 输入框显示 num × rate */
    public void setRate(int rate) {
        // A non-positive rate becomes 1, which keeps the division in the input watcher from
        // dividing by zero.
        this.rate = rate <= 0 ? 1 : rate;
        showNum();
    }

    public void setExplain(String explain) {
        tvExplain.setText(explain);
    }

    public void setTextSize(int size) {
        etNum.setTextSize(size);
        tvExplain.setTextSize(size);
        btnAdd.setTextSize(size);
        btnSub.setTextSize(size);
    }

    public void setTextColor(int color) {
        etNum.setTextColor(color);
        tvExplain.setTextColor(color);
    }

    public void setEditTextBg(int color) {
        etNum.setBackgroundColor(color);
    }

    /** 输入框高度(dp) */
    public void setEditTextHeight(int height) {
        // The layout params exist because the constructor added the field with explicit
        // LayoutParams.
        etNum.getLayoutParams().height = dp(height);
        etNum.requestLayout();
    }

    /** 按钮宽高(dp) */
    public void setButtonLayoutParm(int width, int height) {
        btnAdd.setLayoutParams(new LayoutParams(dp(width), dp(height)));
        btnSub.setLayoutParams(new LayoutParams(dp(width), dp(height)));
        // Zeroing the minimum sizes lets the requested dp size go below Button's default minimum
        // dimensions.
        btnAdd.setMinWidth(0);
        btnSub.setMinWidth(0);
        btnAdd.setMinHeight(0);
        btnSub.setMinHeight(0);
    }

    public void setButtonBgDrawable(Drawable addDrawable, Drawable subDrawable) {
        // The label text is cleared so only the drawable shows. Both states share one drawable
        // until setUnClickBgDrawable or setClickBgDrawable splits them.
        btnAdd.setText("");
        btnSub.setText("");
        addClick = addUnClick = addDrawable;
        subClick = subUnClick = subDrawable;
        refreshButtons();
    }

    public void setButtonBgResource(int addResId, int subResId) {
        setButtonBgDrawable(getResources().getDrawable(addResId), getResources().getDrawable(subResId));
    }

    /** 到达上/下限时按钮的背景 */
    public void setUnClickBgDrawable(Drawable addDrawable, Drawable subDrawable) {
        addUnClick = addDrawable;
        subUnClick = subDrawable;
        refreshButtons();
    }

    /** 可点击时按钮的背景 */
    public void setClickBgDrawable(Drawable addDrawable, Drawable subDrawable) {
        addClick = addDrawable;
        subClick = subDrawable;
        refreshButtons();
    }

    /** 允许直接输入: 输入值除以倍率后在范围内时作为新数量 */
    public void setEditListener() {
        // Undoes the focus and cursor lock set by setNoEditListener.
        etNum.setFocusableInTouchMode(true);
        etNum.setCursorVisible(true);
        etNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (settingText) return;
                try {
                    // This is integer division, so typing 17 with rate 5 gives 3. The field keeps
                    // showing 17 because showNum is not called here.
                    long value = Long.parseLong(s.toString()) / rate;
                    // Out-of-range values leave num unchanged. The value != num test avoids a
                    // repeat notification, so typing 16 after 15 at rate 5 maps to 3 both times
                    // and notifies once.
                    if (value >= minNum && value <= maxNum && value != num) {
                        num = (int) value;
                        refreshButtons();
                        if (onNumChangeListener != null) {
                            onNumChangeListener.onNumChange(AddAndSubView.this, num);
                        }
                    }
                } catch (NumberFormatException e) {
                    // 空或非数字时保持原数量
                }
            }
        });
    }

    /** 禁止直接输入, 只能通过按钮加减 */
    public void setNoEditListener() {
        etNum.setFocusable(false);
        etNum.setCursorVisible(false);
    }

    public void setOnNumChangeListener(OnNumChangeListener onNumChangeListener) {
        this.onNumChangeListener = onNumChangeListener;
    }

    /**
     * Receives the stepper itself and the raw count, not multiplied by rate.
     */
    public interface OnNumChangeListener {
        void onNumChange(View view, int num);
    }
}
