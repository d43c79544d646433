/*
 * Pages through views from a plain Adapter on top of ViewPager, moves forward on a timer, and
 * keeps a FlowIndicator in step. The page-change listener reduces page positions modulo
 * mSideBuffer, so the indicator sees offsets within the real images even when the adapter count is
 * larger. A touch pauses the timer and stops the parent set by setViewGroup from intercepting;
 * release restores both. Window attach and detach restart and stop the timer.
 */
package common.views.viewflow;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * 轮播图: 由Adapter的getView提供每页, 可自动定时翻页, 并通知FlowIndicator。
 * sideBuffer为实际图片数(Adapter的getCount可以是循环用的极大值)。
 */
public class ViewFlow extends ViewPager {

    /**
     * Used as the modulus for indicator positions and as the dot count. The timer only advances
     * pages when this value is above 1.
     */
    private int mSideBuffer = 2;
    private FlowIndicator mIndicator;
    private ViewGroup mViewGroup;
    private long timeSpan = 3000;
    private boolean autoFlow;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Moves one page forward unless the adapter is missing, there is a single image, or the last
     * page is showing. It reposts itself every time, so it keeps ticking until its callbacks are
     * removed.
     */
    private final Runnable flowRunnable = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null && mSideBuffer > 1 && getCurrentItem() + 1 < getAdapter().getCount()) {
                setCurrentItem(getCurrentItem() + 1, true);
            }
            handler.postDelayed(this, timeSpan);
        }
    };

    public ViewFlow(Context context) {
        this(context, null);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mIndicator != null) {
                    // Example: with 3 images, page position 7, a 1000px width and a 400px offset,
                    // page is 1 and h is 1400, which the indicator reads as 1.4.
                    int page = mSideBuffer > 0 ? position % mSideBuffer : position;
                    int h = page * getWidth() + positionOffsetPixels;
                    mIndicator.onScrolled(h, 0, h, 0);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (mIndicator != null) {
                    // Finds the page by the position tag set in instantiateItem; the result is
                    // null when no child carries that tag.
                    mIndicator.onSwitched(findViewWithTag(position), position);
                }
            }
        });
    }

    public interface ViewSwitchListener {
        /**
         * 切换到新的一页时回调
         */
        void onSwitched(View view, int position);
    }

    /** 实际的图片数 */
    public void setSideBuffer(int buffer) {
        mSideBuffer = buffer;
        if (mIndicator != null) {
            // Handing the flow to the indicator again makes it re-measure for the new image count.
            mIndicator.setViewFlow(this);
        }
    }

    public int getViewsCount() {
        return mSideBuffer;
    }

    /** 手指按在轮播图上时, 让该ViewGroup(及外层)不拦截触摸事件 */
    public void setViewGroup(ViewGroup viewGroup) {
        mViewGroup = viewGroup;
    }

    public void setTimeSpan(long timeSpan) {
        this.timeSpan = timeSpan;
    }

    /**
     * Each page is created with a null convertView, tagged with its position and added to the
     * container. destroyItem removes it again.
     */
    public void setAdapter(final Adapter adapter, int initialPosition) {
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = adapter.getView(position, null, container);
                view.setTag(position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        setCurrentItem(initialPosition, false);
        if (mIndicator != null) {
            mIndicator.onSwitched(null, initialPosition);
        }
    }

    public void setFlowIndicator(FlowIndicator flowIndicator) {
        mIndicator = flowIndicator;
        // flowIndicator must not be null here, because it is dereferenced at once.
        mIndicator.setViewFlow(this);
    }

    public void startAutoFlowTimer() {
        autoFlow = true;
        // Clearing first keeps a single pending tick, however often this is called.
        handler.removeCallbacks(flowRunnable);
        handler.postDelayed(flowRunnable, timeSpan);
    }

    private void stopAutoFlowTimer() {
        handler.removeCallbacks(flowRunnable);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (mViewGroup != null) {
                    mViewGroup.requestDisallowInterceptTouchEvent(true);
                }
                stopAutoFlowTimer();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mViewGroup != null) {
                    mViewGroup.requestDisallowInterceptTouchEvent(false);
                }
                // The timer only restarts if it was started before, and each restart waits a full
                // timeSpan.
                if (autoFlow) {
                    startAutoFlowTimer();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoFlow) {
            startAutoFlowTimer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // autoFlow stays true, so attaching the view again restarts the timer.
        stopAutoFlowTimer();
        super.onDetachedFromWindow();
    }
}
