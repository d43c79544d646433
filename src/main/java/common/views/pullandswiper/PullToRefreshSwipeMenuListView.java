/*
 * SwipeMenuListView with a TextView header that grows as the user drags down at the top of the
 * list, and a footer that starts a load on click or on release at the last row. The header text
 * follows its height: a pull label below mRefreshHeight, a release label at or above it, and a
 * refreshing label while mRefreshing is set. Releasing past the threshold sets mRefreshing, holds
 * the header at mRefreshHeight and calls onRefresh until stopRefresh collapses it. mLoading
 * likewise gates onLoadMore until stopLoadMore. Swipe menus are built by the SwipeMenuCreator, and
 * clicks are forwarded to the listener.
 */
package common.views.pullandswiper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import common.views.pullandswiper.pullandswip.SwipeMenu;
import common.views.pullandswiper.pullandswip.SwipeMenuCreator;
import common.views.swipermenuview.SwipeMenuListView;

/**
 * 可下拉刷新、上拉加载更多、条目可左滑出菜单的ListView。
 * 下拉超过刷新高度松手时回调IXListViewListener.onRefresh, 由调用者调用stopRefresh结束;
 * 加载更多时回调onLoadMore, 由stopLoadMore结束。
 */
public class PullToRefreshSwipeMenuListView extends SwipeMenuListView {

    private final TextView mHeaderView;
    private final TextView mFooterView;
    /**
     * 60dp, used both as the release threshold and as the footer's minimum height; density 2 gives
     * 120px.
     */
    private final int mRefreshHeight;
    private IXListViewListener mListViewListener;
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private boolean mPullRefreshEnable = true;
    private boolean mPullLoadEnable = false;
    /**
     * Tracks whether the footer is attached, so it is added at most once and removed only if
     * present.
     */
    private boolean mFooterAdded = false;
    private boolean mRefreshing = false;
    private boolean mLoading = false;
    private String mRefreshTime = "";
    /**
     * -1 means no touch is being tracked; it is reset on up and cancel.
     */
    private float mLastY = -1;

    public PullToRefreshSwipeMenuListView(Context context) {
        this(context, null);
    }

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        mHeaderView = new TextView(context);
        mHeaderView.setGravity(Gravity.CENTER);
        // The header starts at height 0, so it is hidden until pulled, and it is added as not
        // selectable.
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(mHeaderView, null, false);
        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setMinHeight(mRefreshHeight);
        mFooterView.setText("查看更多");
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
        if (!enable) {
            // Disabling collapses the header; mRefreshing is left unchanged.
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
        // Disabling later does not remove the footer (removeFoot does), but startLoadMore then
        // stops calling the listener.
        if (enable && !mFooterAdded) {
            addFooterView(mFooterView);
            mFooterAdded = true;
        }
    }

    public void removeFoot() {
        if (mFooterAdded) {
            removeFooterView(mFooterView);
            mFooterAdded = false;
        }
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    public void setRefreshTime(String time) {
        // null becomes empty, which drops the last-update line from the header.
        mRefreshTime = time == null ? "" : time;
        updateHeaderText();
    }

    public void stopRefresh() {
        mRefreshing = false;
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        mLoading = false;
        mFooterView.setText("查看更多");
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    protected common.views.swipermenuview.SwipeMenu newMenu() {
        // createMenu and onMenuItemClick cast the menu to this package's SwipeMenu, which holds
        // for menus built by this override.
        return new SwipeMenu(getContext());
    }

    @Override
    protected void createMenu(common.views.swipermenuview.SwipeMenu menu) {
        if (mMenuCreator != null) {
            mMenuCreator.create((SwipeMenu) menu);
        }
    }

    @Override
    protected void onMenuItemClick(int position, common.views.swipermenuview.SwipeMenu menu, int index) {
        if (mOnMenuItemClickListener != null) {
            mOnMenuItemClickListener.onMenuItemClick(position, (SwipeMenu) menu, index);
        }
    }

    private void startLoadMore() {
        // Loads only when enabled, not already loading, and a listener is set.
        if (mPullLoadEnable && !mLoading && mListViewListener != null) {
            mLoading = true;
            mFooterView.setText("正在加载...");
            mListViewListener.onLoadMore();
        }
    }

    private void setHeaderHeight(int height) {
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mHeaderView.getLayoutParams();
        // Clamped at 0 because negative LayoutParams heights mean MATCH_PARENT (-1) or
        // WRAP_CONTENT (-2), not a collapsed header.
        lp.height = Math.max(0, height);
        mHeaderView.setLayoutParams(lp);
        updateHeaderText();
    }

    private void updateHeaderText() {
        int height = mHeaderView.getLayoutParams().height;
        // The refreshing state wins; otherwise the label flips when the height reaches
        // mRefreshHeight.
        String state = mRefreshing ? "正在刷新..." : (height >= mRefreshHeight ? "松开刷新" : "下拉刷新");
        mHeaderView.setText(mRefreshTime.length() > 0 ? state + "\n上次更新: " + mRefreshTime : state);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen Y of the touch.
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE: {
                // If no DOWN was recorded, tracking starts at this event, so the first delta is 0.
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                }
                float dy = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                int height = mHeaderView.getLayoutParams().height;
                // Grows the header only at the top of the list and while not refreshing; once the
                // header is open (height > 0), an upward drag shrinks it.
                if (mPullRefreshEnable && !mRefreshing && getFirstVisiblePosition() == 0 && (height > 0 || dy > 0)) {
                    // Dividing by 1.8 adds resistance: a 90px drag grows the header by 50px.
                    setHeaderHeight((int) (height + dy / 1.8f));
                    // Keeps the list pinned to its top while the header resizes.
                    setSelection(0);
                    // Consumes the move so the list does not also scroll with the drag.
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                // On release, an open header either starts a refresh or collapses.
                if (!mRefreshing && mHeaderView.getLayoutParams().height > 0) {
                    // At or past the threshold the header snaps to exactly mRefreshHeight and
                    // stays there until stopRefresh.
                    if (mPullRefreshEnable && mHeaderView.getLayoutParams().height >= mRefreshHeight) {
                        mRefreshing = true;
                        setHeaderHeight(mRefreshHeight);
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                } else if (getLastVisiblePosition() == getCount() - 1) {
                    // getCount includes header and footer rows, so this is reached when the last
                    // row, the footer if added, is visible.
                    startLoadMore();
                }
                break;
        }
        // Every event except a consumed move still reaches the base list, so swipe and scroll
        // handling keep working.
        return super.onTouchEvent(ev);
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }
}
