/*
 * Makes a header image stretch while the finger drags down with the content scrolled to the top,
 * then shrinks it back to its first height in small steps after release. onFinishInflate keeps the
 * first child, and a global layout listener records the image's starting height once.
 * onInterceptTouchEvent claims vertical drags of more than 10 px, except upward drags once the
 * content has reached its end. onTouchEvent passes moves and the release to the stretch and
 * restore logic. The restore runs as a Handler loop on the looper of the thread that built the
 * view, and scroll positions go to an optional listener.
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
import android.widget.ScrollView;

import common.utils.LogUtil;

public class PinnedScrollView extends ScrollView {
    private final String TAG = "PinnedScrollView";

    /**
     * Finger position from the last ACTION_DOWN or move; onInterceptTouchEvent compares each move
     * against it to find the drag direction.
     */
    private float lastX;
    private float lastY;

    private ImageView imageView;

    private OnScrollListener onScrollListener;

    /**
     * Finger Y of the previous stretch step; set on ACTION_DOWN in onInterceptTouchEvent and
     * advanced on each move in commonOnTouchEvent.
     */
    private float touchY;

    private static final float SCROLL_RATIO = 0.2f;    // 阻尼系数

    private static final int MAX_SCROLL_HEIGHT = 400;    //最大滚动距离

    /**
     * Signed extra height over originImageHeight. It grows during a drag, is recomputed on
     * release, and counts to zero while restoring.
     */
    private int totalIncrementHeight = 0;    // 共改变的高度
    /**
     * Keeps the restore loop posting; an in-range move clears it and ends the loop at its next
     * message.
     */
    private boolean handleStop = false;
    private int originImageHeight = 0;

    /**
     * Set only by onFinishInflate, so a view never inflated with a child never stretches its
     * image.
     */
    private View mView;

    public interface OnScrollListener {
        void onScroll(View scrollView, int l, int t, int oldl, int oldt);
    }


    public void setOnScrollListener(OnScrollListener l) {
        this.onScrollListener = l;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public PinnedScrollView(Context context) {
        super(context);
        init(context);
    }

    public PinnedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PinnedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Records the height only once the image is set and measured; while it stays zero,
                // later layouts retry.
                if (imageView != null && originImageHeight == 0) {
                    originImageHeight = imageView.getBottom() - imageView.getTop();
                    LogUtil.d(TAG, "originImageHeight:" + originImageHeight);
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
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
                // Downward drags of more than 10 px are always claimed, whether or not the content
                // is at the top.
                if (isMoveDown(lastY, curY)) {
                    lastX = curX;
                    lastY = curY;
                    LogUtil.d(TAG, "往下滑动，onInterceptTouchEvent: true");
                    return true;
                } else if (isMoveUp(lastY, curY) && !isScrolledEnd()) {
                    lastX = curX;
                    lastY = curY;
                    LogUtil.d(TAG, "往下滑动，并且还未滚动到底部，onInterceptTouchEvent: true");
                    return true;
                } else if (isMoveUp(lastY, curY) && isScrolledEnd()) {
                    lastX = curX;
                    lastY = curY;
                    LogUtil.d(TAG, "往下滑动，并且已经滚动到底部，onInterceptTouchEvent: false");
                    return false;
                }

                // Smaller moves only advance the reference point and fall through to the base
                // ScrollView.
                lastX = curX;
                lastY = curY;
                break;
        }
        onInterceptTouchEvent = super.onInterceptTouchEvent(ev);
        LogUtil.d(TAG, "super.onInterceptTouchEvent:" + onInterceptTouchEvent);
        return onInterceptTouchEvent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mView != null) {
            commonOnTouchEvent(ev);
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
        if (getChildCount() > 0) {
            mView = getChildAt(0);
        }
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
                // deltaY is negative when the finger moves down. The bound is checked before
                // adding, so one step can overshoot 400.
                int deltaY = (int) (touchY - nowY);
                touchY = nowY;
                if (isNeedMove() && totalIncrementHeight < MAX_SCROLL_HEIGHT && totalIncrementHeight > -MAX_SCROLL_HEIGHT) {
                    // 手指向下移动时放大图片
                    if (deltaY < 0) {
                        // Worked: a 50 px downward move gives deltaY -50 and 10 px of growth.
                        // Moves under 5 px truncate to 0, and upward moves never shrink the image.
                        int incrementHeight = -(int) (deltaY * SCROLL_RATIO);
                        totalIncrementHeight += incrementHeight;
                        resetImageViewParam(incrementHeight);
                    }

                    handleStop = false;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Recomputed from the laid-out height, so the restore starts from the size really
                // shown.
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
        // Stretching is allowed only while the content is scrolled fully to the top.
        return imageView != null && getScrollY() == 0;
    }

    private void animation() {
        resetPositionHandler.sendEmptyMessage(0);
    }

    // 逐步将图片高度恢复到原始高度
    Handler resetPositionHandler = new Handler() {

        int eachStep = 0;

        @Override
        public void handleMessage(Message msg) {
            // Each message takes a tenth of the remaining extra height, or 1 px when the tenth
            // truncates to 0, then re-posts after 5 ms until the total is zero or a drag clears
            // handleStop. Worked: 100 becomes 90 and then 81; 7 becomes 6.
            if (totalIncrementHeight != 0 && handleStop) {
                eachStep = totalIncrementHeight / 10;
                if (eachStep != 0) {
                    // Steps are relative: the image changes by the same amount that leaves the
                    // total, so the two stay matched.
                    resetImageViewParam(-eachStep);
                    totalIncrementHeight = totalIncrementHeight - eachStep;
                } else {
                    int unitStep = totalIncrementHeight > 0 ? 1 : -1;
                    resetImageViewParam(-unitStep);
                    totalIncrementHeight = totalIncrementHeight - unitStep;
                }

                sendEmptyMessageDelayed(0, 5);
            }
        }
    };

    private void resetImageViewParam(int incrementHeight) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Builds on the height in the params once it is set, else on the measured height.
        int baseHeight = params != null && params.height >= 0 ? params.height : getImageHeight();
        // MATCH_PARENT and WRAP_CONTENT are negative, so those fall back to the measured height.
        // After the first call, the explicit pixel height lets successive steps add up even before
        // a layout pass runs.
        int height = baseHeight + incrementHeight;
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
        LogUtil.d(TAG, "isMoveDown: lastY:" + lastY + ", curY:" + curY + ", distance:" + distance);
        if ((curY - lastY > distance)) {
            LogUtil.d(TAG, "isMoveDown, true");
            return true;
        } else {
            LogUtil.d(TAG, "isMoveDown, false");
            return false;
        }
    }

    private boolean isMoveUp(float lastY, float curY) {
        // Both branches give 10, so a move counts as upward only when Y falls by more than 10 px.
        int distance = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 10 : 10;
        LogUtil.d(TAG, "isMoveUp: lastY:" + lastY + ", curY:" + curY + ", distance:" + distance);
        if ((curY - lastY < -distance)) {
            LogUtil.d(TAG, "isMoveUp, true");
            return true;
        } else {
            LogUtil.d(TAG, "isMoveUp, false");
            return false;
        }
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

    private boolean isScrolledEnd() {
        // Compares the last child's bottom with the visible bottom, getHeight() + getScrollY(),
        // and treats a gap under 2 px as the end. Worked: bottom 2000, height 800 and scrollY 1199
        // leave 1 px, so the result is true. No children also counts as the end.
        if (getChildCount() >= 1) {
            View contentChildView = getChildAt(getChildCount() - 1);
            return contentChildView == null || (contentChildView.getBottom() - (getHeight() + getScrollY()) < 2);
        }
        return true;
    }
}
