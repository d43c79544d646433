/*
 * Places RecyclerView items in wrapping rows and can scroll them vertically. Each layout pass puts
 * every item, not only the visible ones, at its row position minus the current scroll offset, and
 * records the total content height. scrollVerticallyBy keeps the offset between zero and that
 * height minus the view height, then moves the children by the part it used.
 */
package module.moments.component;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局的LayoutManager: 标签从左到右排列, 一行放不下时换行; 可设置是否允许竖向滑动
 */
public class MyLayoutManager extends RecyclerView.LayoutManager {

    private boolean canScrollVertically;
    /** 已竖向滑动的距离 */
    private int mOffset;
    /** 全部内容的高度 */
    private int mTotalHeight;

    /**
     * The context is not used.
     */
    public MyLayoutManager(Context context) {
    }

    public void setCanScrollVertically(boolean canScrollVertically) {
        this.canScrollVertically = canScrollVertically;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Scraps the current children so the loop can add every item again from position 0.
        detachAndScrapAttachedViews(recycler);
        int right = getWidth() - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int w = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
            int h = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
            // A new row starts only when the current row already holds an item, so an item wider
            // than the view sits alone on a row instead of leaving an empty row before it.
            if (x > getPaddingLeft() && x + w > right) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            // Positions are worked out in content space; subtracting mOffset keeps the current
            // scroll position after a relayout.
            layoutDecoratedWithMargins(child, x, y - mOffset, x + w, y + h - mOffset);
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
        mTotalHeight = y + lineHeight + getPaddingBottom();
        // 数据变少后不超出可滑动范围
        int maxOffset = Math.max(0, mTotalHeight - getHeight());
        if (mOffset > maxOffset) {
            // Example: offset 300, then the data shrinks so maxOffset is 100; children move down
            // by 200 and the offset becomes 100.
            offsetChildrenVertical(mOffset - maxOffset);
            mOffset = maxOffset;
        }
    }

    @Override
    public boolean canScrollVertically() {
        return canScrollVertically;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int maxOffset = Math.max(0, mTotalHeight - getHeight());
        // Example: maxOffset 500, offset 450, dy 100 gives newOffset 500, so only 50 is used and
        // returned.
        int newOffset = Math.max(0, Math.min(maxOffset, mOffset + dy));
        int consumed = newOffset - mOffset;
        mOffset = newOffset;
        // Content moves the opposite way to the scroll: a positive dy moves the children up.
        offsetChildrenVertical(-consumed);
        return consumed;
    }
}
