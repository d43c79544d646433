/*
 * Horizontal tab bar that builds one equally weighted TextView per title and paints an underline
 * beneath the selected tab. Selection lives in currentPosition. setCurrentPosition changes it
 * silently, while setCurrentItem first checks the range, then centers the tab and notifies the
 * listener; tab clicks go through setCurrentItem. updateTabStyles reapplies colors to all tabs
 * whenever the titles, the text color or the position change.
 */
package module.tutor.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标签栏(不依赖ViewPager): 标题由setTitles设置, 点击标签或setCurrentItem时选中并回调OnTableSelectedListener,
 * setCurrentPosition只改变选中状态不回调。选中标签下方画指示线。
 */
public class SlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout tabsContainer;
    private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTableSelectedListener onTableSelectedListener;
    private int currentPosition = 0;
    private int textColor = Color.rgb(0x66, 0x66, 0x66);
    private int selectedColor = Color.rgb(0xF9, 0x3F, 0x25);
    private int indicatorHeight;

    public SlidingTabStrip(Context context) {
        this(context, null);
    }

    public SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport stretches the container to the strip's full width, so the weighted tabs
        // share that width.
        setFillViewport(true);
        // Required so that onDraw runs and the indicator line gets painted.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The indicator is 2dp tall, converted to pixels for the screen density; at density 3 that
        // is 6px.
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
    }

    public void setTitles(String[] titles) {
        // currentPosition is kept across title changes. If it falls outside the new count, no tab
        // is highlighted and no indicator is drawn until a valid position is set.
        tabsContainer.removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 gives each tab an equal share; four tabs on a 400px strip get
            // 100px each.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
        }
        updateTabStyles();
    }

    public void setTextColor(int color) {
        this.textColor = color;
        updateTabStyles();
    }

    public void setOnTableSelectedListener(OnTableSelectedListener listener) {
        this.onTableSelectedListener = listener;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /** 只改变选中的标签, 不回调 */
    public void setCurrentPosition(int position) {
        // This method has no range check; updateTabStyles and onDraw handle an out-of-range value
        // by highlighting nothing.
        currentPosition = position;
        updateTabStyles();
        invalidate();
    }

    /** 选中标签并回调OnTableSelectedListener */
    public void setCurrentItem(int position) {
        // An out-of-range position is ignored entirely: there is no restyle, no scroll and no
        // callback.
        if (position < 0 || position >= tabsContainer.getChildCount()) return;
        setCurrentPosition(position);
        scrollToChild(position, 0);
        if (onTableSelectedListener != null) {
            onTableSelectedListener.OnTableSelected(this, position);
        }
    }

    public void scrollToChild(int position, int offset) {
        View child = tabsContainer.getChildAt(position);
        if (child == null) return;
        // Lines up the tab's center with the strip's center: a 100px tab at left 300 in a 400px
        // strip gives scrollX 300 - 150 = 150.
        scrollTo(child.getLeft() + offset - (getWidth() - child.getWidth()) / 2, 0);
    }

    private void updateTabStyles() {
        // Every child is cast to TextView, so the container must hold only the tabs added by
        // setTitles.
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == currentPosition ? selectedColor : textColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View currentTab = tabsContainer.getChildAt(currentPosition);
        if (currentTab == null) return;
        rectPaint.setColor(selectedColor);
        // The bar spans the selected tab from its left edge to its right edge, along the bottom
        // indicatorHeight pixels of the strip.
        canvas.drawRect(currentTab.getLeft(), getHeight() - indicatorHeight, currentTab.getRight(), getHeight(), rectPaint);
    }

    public interface OnTableSelectedListener {
        void OnTableSelected(View v, int postion);
    }
}
