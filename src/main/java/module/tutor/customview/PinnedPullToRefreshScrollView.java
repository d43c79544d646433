/*
 * Lets a header image stretch when the user drags down on this pull-to-refresh scroll view, then
 * eases the image back to its first height after release. A global layout listener records the
 * image's starting height once. Touch interception claims downward drags while the image top has
 * not scrolled above this view, and onTouchEvent feeds the move deltas into the stretch. On
 * release, onTouchEvent starts a Handler loop that shrinks the image back. setImageView must be
 * called before layout. Every touch and scroll step also calls the listener's no-argument
 * onScroll.
 */
package module.tutor.customview;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import common.utils.LogUtil;

public class PinnedPullToRefreshScrollView extends PullToRefreshScrollView {
    private final String TAG = "PinnedPullToRefreshScrollView";

    /**
     * Finger position from the last ACTION_DOWN or non-claimed move; onInterceptTouchEvent
     * measures drag direction against it.
     */
    private float lastX;
    private float lastY;

    private ImageView imageView;

    private OnScrollListener onScrollListener;
    /**
     * Reused buffer for the image's window coordinates, filled on each isScrolledTop call.
     */
    private int[] imageViewXY = new int[2];

    /**
     * Finger Y of the previous stretch step; set on ACTION_DOWN in onInterceptTouchEvent and
     * advanced on each move in commonOnTouchEvent.
     */
    private float touchY;

    private static final float SCROLL_RATIO = 0.2f;    // 阻尼系数

    private static final int MAX_SCROLL_HEIGHT = 400;    //最大滚动距离

    /**
     * Signed extra height of the image over originImageHeight. It grows during a drag, is
     * recomputed from the real height on release, and counts down to zero during the restore.
     */
    private int totalIncrementHeight = 0;    // 共改变的高度
    /**
     * Keeps the restore loop running; a new in-range move clears it, which stops the loop at its
     * next message.
     */
    private boolean handleStop = false;
    /**
     * Zero means not captured yet, so the layout listener keeps measuring until a pass reports a
     * nonzero height.
     */
    private int originImageHeight = 0;

    public interface OnScrollListener {
        void onScroll(View scrollView, int l, int t, int oldl, int oldt);

        void onScroll();
    }


    public void setOnScrollListener(OnScrollListener l) {
        this.onScrollListener = l;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public PinnedPullToRefreshScrollView(Context context) {
        super(context);
        init(context);
    }

    public PinnedPullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Fails on every layout pass until setImageView has been called.
                if (imageView == null) {
                    throw new RuntimeException("show use setImageView method.");
                }
                if (originImageHeight == 0) {
                    originImageHeight = imageView.getBottom() - imageView.getTop();
                }
            }
        });

        getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (onScrollListener != null) {
                    onScrollListener.onScroll();
                }
            }
        });

        // Refresh is triggered only by pulling past the end of the content.
        setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (onScrollListener != null) {
            onScrollListener.onScroll();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (onScrollListener != null) {
            onScrollListener.onScroll();
        }
        boolean onInterceptTouchEvent = false;
        float curX;
        float curY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                touchY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                curX = ev.getX();
                curY = ev.getY();
                // A downward move of more than 10 px while the image top is at or below this
                // view's top is claimed here, so the stretch gets the gesture. In that case lastY
                // is left unchanged.
                if (isMoveDown(lastY, curY)) {
                    if (isScrolledTop()) {
                        return true;
                    }
                }

                lastX = curX;
                lastY = curY;
                break;
        }
        // Every other event goes to the pull-to-refresh base, which decides whether to intercept
        // for scrolling or refresh.
        onInterceptTouchEvent = super.onInterceptTouchEvent(ev);
        LogUtil.d(TAG, "super.onInterceptTouchEvent:" + onInterceptTouchEvent);
        return onInterceptTouchEvent;
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (imageView != null) {
            commonOnTouchEvent(ev);
        }
        if (onScrollListener != null) {
            onScrollListener.onScroll();
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScroll(this, l, t, oldl, oldt);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private int getImageHeight() {
        return imageView != null ? imageView.getBottom() - imageView.getTop() : 0;
    }

    private void commonOnTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float nowY = ev.getY();
                // deltaY is negative when the finger moves down. The bound is tested before
                // adding, so one step can carry the total past 400.
                int deltaY = (int) (touchY - nowY);
                touchY = nowY;
                if (isNeedMove() && totalIncrementHeight < MAX_SCROLL_HEIGHT && totalIncrementHeight > -MAX_SCROLL_HEIGHT) {
                    // 手指向下移动时放大图片
                    if (deltaY < 0) {
                        // Worked: a 50 px downward move gives deltaY -50, and -(int)(-10.0) = 10
                        // px of growth. Moves under 5 px truncate to 0, and upward moves never
                        // shrink the image.
                        int incrementHeight = -(int) (deltaY * SCROLL_RATIO);
                        totalIncrementHeight += incrementHeight;
                        resetImageViewParam(incrementHeight);
                    }

                    handleStop = false;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Recomputed from the laid-out height, so the restore starts from the size
                // actually shown.
                totalIncrementHeight = getImageHeight() - originImageHeight;
                if (totalIncrementHeight != 0) {
                    handleStop = true;
                    animation();
                }
                break;
            }
        }
    }

    private boolean isNeedMove() {
        return imageView != null;
    }

    private void animation() {
        resetPositionHandler.sendEmptyMessage(0);
    }

    // 逐步将图片高度恢复到原始高度
    Handler resetPositionHandler = new Handler() {

        int eachStep = 0;

        @Override
        public void handleMessage(Message msg) {
            // Each message removes a tenth of the remaining extra height, or 1 px once that tenth
            // truncates to 0, then re-posts itself after 5 ms. It stops when the total reaches
            // zero or a new drag clears handleStop. Worked: 100 goes to 90, 81, 73 and so on.
            if (totalIncrementHeight != 0 && handleStop) {
                eachStep = totalIncrementHeight / 10;
                if (eachStep != 0) {
                    totalIncrementHeight = totalIncrementHeight - eachStep;
                } else {
                    totalIncrementHeight -= totalIncrementHeight > 0 ? 1 : -1;
                }
                // The target is the absolute height originImageHeight + totalIncrementHeight.
                // Subtracting the current height turns it into the relative change that
                // resetImageViewParam expects.
                resetImageViewParam(originImageHeight + totalIncrementHeight - getImageHeight());

                sendEmptyMessageDelayed(0, 5);
            }
        }
    };

    private void resetImageViewParam(int incrementHeight) {
        // Adds to the height from the last layout pass, then writes the result as a fixed pixel
        // height.
        int height = getImageHeight() + incrementHeight;
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        if (params == null) {
            // A view without layout params gets full-width params so that the height can still be
            // set.
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        params.height = height;
        imageView.setLayoutParams(params);

        LogUtil.d(TAG, "totalIncrementHeight:" + totalIncrementHeight);
        LogUtil.d(TAG, "resetImageViewParam, [incrementHeight:" + incrementHeight + ", height" + height + "]");
    }

    private boolean isMoveDown(float lastY, float curY) {
        // Both branches give 10, so a move counts as downward only when Y grows by more than 10
        // px.
        int distance = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 10 : 10;
        return (curY - lastY > distance);
    }

    /**
     * True when Y falls by more than 10 px.
     */
    private boolean isMoveUp(float lastY, float curY) {
        int distance = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 10 : 10;
        return (curY - lastY < -distance);
    }

    /**
     * Any horizontal change counts; no threshold applies.
     */
    private boolean isMoveToRight(float lastX, float curX) {
        return (curX - lastX > 0);
    }

    private boolean isMoveToLeft(float lastX, float curX) {
        return (curX - lastX < 0);
    }

    private boolean isScrolledTop() {
        // Window positions are compared, so the check holds whatever layout lies between the image
        // and this view.
        imageView.getLocationInWindow(imageViewXY);
        int[] selfXY = new int[2];
        getLocationInWindow(selfXY);

        // The image top at or below this view's top means it has not scrolled above the view.
        return imageViewXY[1] >= selfXY[1];
    }
}
