/*
 * Builds a horizontally scrolling row of TextView tabs from a ViewPager's adapter. setViewPager
 * registers the inner PageListener. Its scroll callbacks update currentPosition and
 * currentPositionOffset, which onDraw uses to slide the indicator between neighboring tabs, and
 * they keep the active tab centered. A page selection recolors the tabs, and every callback is
 * then passed to the optional delegate. The style setters rebuild the tabs only once a pager is
 * attached.
 */
package common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 跟随ViewPager的标签栏: 标题取自PagerAdapter.getPageTitle, 点击标签切换页面, 选中标签下方画指示线
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * The only child of the scroll view, so a child's index equals its page index.
     */
    private final LinearLayout tabsContainer;
    /**
     * A single instance, kept so it can be removed from the previously attached pager.
     */
    private final PageListener pageListener = new PageListener();
    private ViewPager.OnPageChangeListener delegatePageListener;
    private ViewPager pager;
    private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int currentPosition = 0;
    /**
     * The fraction, from 0 to 1, of the way toward the next page during a swipe.
     */
    private float currentPositionOffset = 0f;
    /**
     * When true, the tabs share the width with equal weights; otherwise they wrap their content
     * and the strip scrolls.
     */
    private boolean shouldExpand = true;
    private boolean textAllCaps = true;
    private int tabPadding;
    private int indicatorHeight;
    private int indicatorColor = Color.rgb(0xF9, 0x3F, 0x25);
    private int textColor = Color.rgb(0x66, 0x66, 0x66);

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // fillViewport stretches the container to the strip's width so the weighted tabs fill it.
        setFillViewport(true);
        // Needed so onDraw runs for the indicator, because a ViewGroup skips its own drawing by
        // default.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tabPadding = dp(12);
        indicatorHeight = dp(2);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager) {
        if (this.pager != null) {
            // Detaches from the old pager so that pager no longer drives this strip.
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        // A pager without an adapter throws IllegalStateException before the listener is added.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.addOnPageChangeListener(pageListener);
        currentPosition = pager.getCurrentItem();
        currentPositionOffset = 0f;
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    private void notifyDataSetChanged() {
        // Rebuilds the tabs from scratch so a changed page count or changed titles are picked up.
        tabsContainer.removeAllViews();
        int count = pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = pager.getAdapter().getPageTitle(i);
            // A null title becomes empty. The all-caps option uppercases using the default locale.
            tab.setText(title == null ? "" : (textAllCaps ? title.toString().toUpperCase() : title));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // The selected tab's text uses the indicator color and the others use textColor.
            tab.setTextColor(i == currentPosition ? indicatorColor : textColor);
        }
    }

    private void scrollToChild(int position, int offset) {
        View child = tabsContainer.getChildAt(position);
        if (child == null) return;
        // Centers the tab: with left 300, width 100 and a strip 400 wide, 300 - 150 = 150, which
        // puts the tab's center at the strip's center. The first tab at offset 0 scrolls to 0.
        // HorizontalScrollView clamps values that fall out of range.
        int newScrollX = child.getLeft() + offset;
        if (position > 0 || offset > 0) {
            newScrollX -= (getWidth() - child.getWidth()) / 2;
        }
        scrollTo(newScrollX, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View currentTab = tabsContainer.getChildAt(currentPosition);
        // Skips drawing in the layout editor, or when there is no tab at the current position.
        if (isInEditMode() || currentTab == null) return;
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        View nextTab = tabsContainer.getChildAt(currentPosition + 1);
        if (currentPositionOffset > 0f && nextTab != null) {
            // Interpolates linearly: with the current tab at 0..100, the next at 100..250 and
            // offset 0.4, the line runs from 40 to 160.
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        rectPaint.setColor(indicatorColor);
        // A bar indicatorHeight thick (2 dp by default) along the bottom edge.
        canvas.drawRect(lineLeft, getHeight() - indicatorHeight, lineRight, getHeight(), rectPaint);
    }

    /**
     * This setter and the two below rebuild the tabs only when a pager is attached. Otherwise the
     * new value applies at setViewPager.
     */
    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        if (pager != null) notifyDataSetChanged();
    }

    public void setAllCaps(boolean textAllCaps) {
        this.textAllCaps = textAllCaps;
        if (pager != null) notifyDataSetChanged();
    }

    /**
     * Takes pixels, unlike the default padding, which is converted from 12 dp.
     */
    public void setTabPaddingLeftRight(int paddingPx) {
        this.tabPadding = paddingPx;
        if (pager != null) notifyDataSetChanged();
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // During a swipe, position is the left page of the pair on screen and positionOffset
            // is how far it has moved toward the next page.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            View child = tabsContainer.getChildAt(position);
            if (child != null) {
                // Scales the offset by the tab width so the strip scrolls smoothly between tabs.
                scrollToChild(position, (int) (positionOffset * child.getWidth()));
            }
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // When the pager settles, snaps the current page's tab back to center.
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Resets the offset. Tab colors change only here, on selection, not while dragging.
            currentPosition = position;
            currentPositionOffset = 0f;
            updateTabStyles();
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }
    }
}
