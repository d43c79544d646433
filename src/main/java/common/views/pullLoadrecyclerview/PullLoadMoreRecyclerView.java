/*
 * Vertical LinearLayout that builds its own children: a SwipeRefreshLayout around a FrameLayout
 * that stacks the RecyclerView and an empty-view container, with a footer TextView below. Pulling
 * down calls the listener's onRefresh. Scrolling down to the bottom sets isLoadMore, shows the
 * footer and calls onLoadMore. isLoadMore blocks both actions until the caller calls
 * setPullLoadMoreCompleted. The empty view shows only when the adapter has no items and an empty
 * view was set.
 */
package common.views.pullLoadrecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉(滑到底部)加载更多的RecyclerView。
 * 加载更多时在底部显示footer文字; 调用setPullLoadMoreCompleted结束刷新/加载; Adapter为空时显示emptyView。
 */
public class PullLoadMoreRecyclerView extends LinearLayout {

    private final SwipeRefreshLayout mSwipeRefreshLayout;
    private final RecyclerView mRecyclerView;
    private final FrameLayout mEmptyViewContainer;
    private final TextView mFooterView;
    private PullLoadMoreListener mPullLoadMoreListener;
    /**
     * Gates loading more; the pull-down gate is the enabled state of the SwipeRefreshLayout
     * instead.
     */
    private boolean pushRefreshEnable = true;
    /**
     * True from the start of a load until setPullLoadMoreCompleted; while set, it blocks refreshes
     * and further loads.
     */
    private boolean isLoadMore = false;

    public PullLoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public PullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mSwipeRefreshLayout = new SwipeRefreshLayout(context);
        FrameLayout frame = new FrameLayout(context);
        mRecyclerView = new RecyclerView(context);
        mEmptyViewContainer = new FrameLayout(context);
        mEmptyViewContainer.setVisibility(GONE);
        frame.addView(mRecyclerView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        frame.addView(mEmptyViewContainer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The frame holds both the list and the empty view, so the pull gesture works over either.
        mSwipeRefreshLayout.addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Height 0 with weight 1 lets the list take the space left above the footer.
        addView(mSwipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        mFooterView.setPadding(0, padding, 0, padding);
        mFooterView.setVisibility(GONE);
        addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mPullLoadMoreListener != null && !isLoadMore) {
                    mPullLoadMoreListener.onRefresh();
                } else {
                    // With no listener, or during a load, the spinner is cancelled at once so a
                    // refresh never overlaps a load.
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // 滑到底部时加载更多
                if (dy > 0 && !recyclerView.canScrollVertically(1) && pushRefreshEnable && !isLoadMore
                        && !mSwipeRefreshLayout.isRefreshing() && mPullLoadMoreListener != null) {
                    // The conditions above require a downward scroll (dy > 0) that can go no
                    // further, so only scrolling down to the bottom starts a load; setting
                    // isLoadMore first stops the scroll events that follow from starting it again.
                    isLoadMore = true;
                    mFooterView.setVisibility(VISIBLE);
                    mPullLoadMoreListener.onLoadMore();
                }
            }
        });
    }

    public void setLinearLayout() {
        // RecyclerView lays out no items without a layout manager, so this must be called.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    public void setAdapter(final RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
        RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Also requires a child, so the container stays hidden when no empty view was set.
                // The check runs only on adapter notifications, so an empty view set after
                // setAdapter appears on the next change.
                mEmptyViewContainer.setVisibility(adapter.getItemCount() == 0 && mEmptyViewContainer.getChildCount() > 0 ? VISIBLE : GONE);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                onChanged();
            }
        };
        adapter.registerAdapterDataObserver(observer);
        // Registering does not fire a callback, so the first visibility is set by hand; the
        // overridden callbacks cover every notification that changes the item count.
        observer.onChanged();
    }

    public void setEmptyView(View emptyView) {
        mEmptyViewContainer.removeAllViews();
        mEmptyViewContainer.addView(emptyView);
    }

    public void setPullRefreshEnable(boolean enable) {
        mSwipeRefreshLayout.setEnabled(enable);
    }

    public void setPushRefreshEnable(boolean enable) {
        pushRefreshEnable = enable;
    }

    public void setRefreshing(final boolean isRefreshing) {
        // Posted so it runs on the view's thread after pending work, which lets callers use it
        // right after building the view.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(isRefreshing);
            }
        });
    }

    public void setFooterViewText(CharSequence text) {
        mFooterView.setText(text);
    }

    public void setFooterViewTextColor(int colorResId) {
        // Takes a color resource id, not a color value.
        mFooterView.setTextColor(getResources().getColor(colorResId));
    }

    /** 刷新或加载更多结束 */
    public void setPullLoadMoreCompleted() {
        // Clears both the load and refresh states, so it ends either kind of request.
        isLoadMore = false;
        mFooterView.setVisibility(GONE);
        setRefreshing(false);
    }

    public void setOnPullLoadMoreListener(PullLoadMoreListener listener) {
        mPullLoadMoreListener = listener;
    }

    public interface PullLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }
}
