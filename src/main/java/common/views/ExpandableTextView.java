/*
 * Shows text with a toggle label under it. Text longer than six lines is cut to six lines with an
 * expand label, and clicking the label flips between collapsed and expanded. The state is written
 * into the caller's SparseBooleanArray at the row position, so reused list rows get their state
 * back through setText. The line-count work happens only in a measure pass that follows setText or
 * a click.
 */
package common.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可展开/收起的文本: 超过MAX_COLLAPSED_LINES行时收起并显示"全文"按钮, 点击后展开显示"收起"。
 * 列表中每项的收起状态保存在调用者传入的SparseBooleanArray中(true为收起)。
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    private static final int MAX_COLLAPSED_LINES = 6;

    private TextView mTv;
    private TextView mButton;
    private boolean mCollapsed = true;
    /**
     * Set by setText and onClick to request the two-pass line check in the next onMeasure.
     */
    private boolean mRelayout;
    private SparseBooleanArray mCollapsedStatus;
    private int mPosition;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTv = new TextView(context);
        mTv.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        mButton = new TextView(context);
        mButton.setTextColor(Color.rgb(0x57, 0x6B, 0x95));
        mButton.setOnClickListener(this);
        addView(mTv);
        addView(mButton);
    }

    @Override
    public void onClick(View v) {
        mCollapsed = !mCollapsed;
        if (mCollapsedStatus != null) {
            mCollapsedStatus.put(mPosition, mCollapsed);
        }
        mRelayout = true;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a pending request, or while hidden, measuring is ordinary and keeps the last
        // line limit.
        if (!mRelayout || getVisibility() == View.GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The flag is cleared first, so later layout passes do not repeat the check.
        mRelayout = false;
        // 先按全部行数测量, 看是否需要收起
        mButton.setVisibility(View.GONE);
        mTv.setMaxLines(Integer.MAX_VALUE);
        // The first pass runs with no line limit to get the true line count. With, for example, 4
        // lines the label stays hidden and this measure is final.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mTv.getLineCount() <= MAX_COLLAPSED_LINES) {
            return;
        }
        if (mCollapsed) {
            // In the expanded state the text keeps the unlimited line count set above.
            mTv.setMaxLines(MAX_COLLAPSED_LINES);
        }
        mButton.setText(mCollapsed ? "全文" : "收起");
        mButton.setVisibility(View.VISIBLE);
        // Measures again, because the line limit and the label's visibility have changed.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setText(CharSequence text, SparseBooleanArray collapsedStatus, int position) {
        mCollapsedStatus = collapsedStatus;
        mPosition = position;
        // A position with no stored entry counts as collapsed.
        mCollapsed = collapsedStatus.get(position, true);
        mRelayout = true;
        mTv.setText(text);
        // Null or empty text hides the whole view.
        setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
        requestLayout();
    }
}
