// Stand-in for the pull-to-refresh library's PullToRefreshListView (not served by any registry):
// a ListView that refreshes when pulled down at its top and loads more when pulled up at its end.
// Like the library's, the list starts with one header row that can't be selected (the library's
// place for its loading bar, empty here), so its items' positions start at 1.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshListView(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context, attrs);
        list.addHeaderView(new FrameLayout(context), null, false);
        return list;
    }

    /** 高为 0 的头行移出列表时，第一条在顶上也算到顶 */
    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        View first = list.getChildAt(0);
        return super.isReadyForPullStart() || list.getFirstVisiblePosition() == 1 && first != null
                && first.getTop() >= list.getListPaddingTop();
    }
}
