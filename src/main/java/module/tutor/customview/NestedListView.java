/*
 * Makes a pull-to-refresh list measure to the full height of its content, so that an outer
 * ScrollView does the scrolling.
 */
package module.tutor.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 嵌套在ScrollView中的下拉刷新列表: 高度按全部条目展开, 由外层ScrollView滚动
 */
public class NestedListView extends PullToRefreshListView {

    public NestedListView(Context context) {
        super(context);
    }

    public NestedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec stores the mode in the top two bits, so Integer.MAX_VALUE >> 2 is the
        // largest size it can carry. With AT_MOST, the list may grow tall enough to show every row
        // instead of scrolling on its own.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
