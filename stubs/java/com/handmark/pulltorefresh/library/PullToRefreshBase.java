// Stand-in for the pull-to-refresh library's PullToRefreshBase (not served by any registry),
// written from the app's calls: a vertical layout holding a header bar, the refreshable view and a
// footer bar. Dragging down at the top (or up at the bottom) grows the bar; released past its
// height it starts refreshing and calls OnRefreshListener2, and onRefreshComplete ends it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * This stub has four modes; the library also has MANUAL_REFRESH_ONLY, which allows
     * setRefreshing but no pulling, and older aliases for the two pull directions.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean showHeader() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooter() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** 只有一种样式 */
    public enum AnimationStyle {
        ROTATE
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float FRICTION = 2.0f;

    private Mode mMode = Mode.PULL_FROM_START;
    private T mRefreshableView;
    private LoadingLayout mHeader;
    private LoadingLayout mFooter;
    private OnRefreshListener2<T> mOnRefreshListener;
    private boolean mLayoutBuilt;

    private final int mTouchSlop;
    private final int mBarHeight;
    private float mInitialY;
    /** 当前拖动的拉条，null 表示没有在拉 */
    private LoadingLayout mPulling;
    private LoadingLayout mRefreshing;

    public PullToRefreshBase(Context context) {
        this(context, null, Mode.PULL_FROM_START);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        this(context, attrs, Mode.PULL_FROM_START);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, null, mode);
    }

    /**
     * The animation style is ignored in this stub, which has one plain text bar; in the library it
     * chooses how the loading bar's icon animates while pulling and refreshing.
     */
    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        this(context, null, mode);
    }

    private PullToRefreshBase(Context context, AttributeSet attrs, Mode mode) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mMode = mode;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mBarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56,
                context.getResources().getDisplayMetrics());

        mRefreshableView = createRefreshableView(context, attrs);
        // attrs 里的 id、显示状态、背景和内边距只属于外层
        mRefreshableView.setId(View.NO_ID);
        mRefreshableView.setVisibility(View.VISIBLE);
        mRefreshableView.setBackground(null);
        mRefreshableView.setPadding(0, 0, 0, 0);

        mHeader = new LoadingLayout(context, "下拉刷新", "松开刷新");
        mFooter = new LoadingLayout(context, "上拉加载更多", "松开加载更多");
        super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        super.addView(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        mLayoutBuilt = true;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** 布局里写在本控件内的子 View 放进可刷新的 View（如 ScrollView） */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mLayoutBuilt && mRefreshableView instanceof ViewGroup
                && !(mRefreshableView instanceof AdapterView)) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public Mode getMode() {
        return mMode;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing != null;
    }

    public void setRefreshing() {
        setRefreshing(true);
    }

    /** 显示刷新条并回调刷新，与手动下拉松开一样；只能上拉的模式回调加载更多 */
    public void setRefreshing(boolean doScroll) {
        // doScroll is ignored here and the bar appears at full height at once, while in the
        // library true scrolls the bar smoothly into view.
        if (!isRefreshing()) {
            startRefreshing(mMode == Mode.PULL_FROM_END ? mFooter : mHeader);
        }
    }

    /**
     * The bars vanish at once here; in the library they scroll smoothly out of view.
     */
    public void onRefreshComplete() {
        mRefreshing = null;
        mPulling = null;
        mHeader.setPulled(0, mBarHeight);
        mFooter.setPulled(0, mBarHeight);
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence pullLabel) {
                mHeader.setPullLabel(pullLabel);
                mFooter.setPullLabel(pullLabel);
            }

            @Override
            public void setRefreshingLabel(CharSequence refreshingLabel) {
                mHeader.setRefreshingLabel(refreshingLabel);
                mFooter.setRefreshingLabel(refreshingLabel);
            }

            @Override
            public void setReleaseLabel(CharSequence releaseLabel) {
                mHeader.setReleaseLabel(releaseLabel);
                mFooter.setReleaseLabel(releaseLabel);
            }

            @Override
            public void setLoadingDrawable(Drawable drawable) {
                mHeader.setLoadingDrawable(drawable);
                mFooter.setLoadingDrawable(drawable);
            }
        };
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || isRefreshing()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mPulling = null;
                break;
            case MotionEvent.ACTION_MOVE:
                return checkPullStarted(ev.getY());
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || isRefreshing()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mPulling = null;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPulling == null && !checkPullStarted(ev.getY())) {
                    return false;
                }
                float distance = (ev.getY() - mInitialY) / FRICTION;
                mPulling.setPulled((int) Math.max(0, mPulling == mHeader ? distance : -distance), mBarHeight);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling == null) {
                    return false;
                }
                LoadingLayout released = mPulling;
                mPulling = null;
                if (released.getPulled() >= mBarHeight) {
                    startRefreshing(released);
                } else {
                    released.setPulled(0, mBarHeight);
                }
                return true;
            default:
                return false;
        }
    }

    /** 顶部（或底部）已到头且拖动超过最小距离时开始拉 */
    private boolean checkPullStarted(float y) {
        float dy = y - mInitialY;
        if (dy > mTouchSlop && mMode.showHeader() && isReadyForPullStart()) {
            mPulling = mHeader;
        } else if (dy < -mTouchSlop && mMode.showFooter() && !mRefreshableView.canScrollVertically(1)) {
            mPulling = mFooter;
        }
        return mPulling != null;
    }

    /** 已到顶，可以下拉 */
    protected boolean isReadyForPullStart() {
        return !mRefreshableView.canScrollVertically(-1);
    }

    private void startRefreshing(LoadingLayout bar) {
        mRefreshing = bar;
        bar.setRefreshing(mBarHeight);
        if (mOnRefreshListener != null) {
            if (bar == mHeader) {
                mOnRefreshListener.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener.onPullUpToRefresh(this);
            }
        }
    }

    /** 拉条：一行文字，可带图标，高度随拉动距离变化 */
    private static class LoadingLayout extends TextView implements ILoadingLayout {
        private CharSequence pullLabel;
        private CharSequence releaseLabel;
        private CharSequence refreshingLabel = "正在加载...";
        private int pulled;

        LoadingLayout(Context context, CharSequence pullLabel, CharSequence releaseLabel) {
            super(context);
            this.pullLabel = pullLabel;
            this.releaseLabel = releaseLabel;
            setGravity(Gravity.CENTER);
            setVisibility(GONE);
        }

        int getPulled() {
            return pulled;
        }

        void setPulled(int height, int barHeight) {
            pulled = height;
            setText(height >= barHeight ? releaseLabel : pullLabel);
            applyHeight(height);
        }

        /**
         * Refreshing only changes the label in this stub; the library's loading bar also animates
         * its icon or progress spinner while refreshing.
         */
        void setRefreshing(int barHeight) {
            pulled = barHeight;
            setText(refreshingLabel);
            applyHeight(barHeight);
        }

        private void applyHeight(int height) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.height = height;
            setLayoutParams(lp);
            setVisibility(height > 0 ? VISIBLE : GONE);
        }

        @Override
        public void setPullLabel(CharSequence pullLabel) {
            this.pullLabel = pullLabel;
        }

        @Override
        public void setRefreshingLabel(CharSequence refreshingLabel) {
            this.refreshingLabel = refreshingLabel;
        }

        @Override
        public void setReleaseLabel(CharSequence releaseLabel) {
            this.releaseLabel = releaseLabel;
        }

        @Override
        public void setLoadingDrawable(Drawable drawable) {
            setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }
}
