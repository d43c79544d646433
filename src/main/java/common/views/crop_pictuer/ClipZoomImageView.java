/*
 * Image view moved and zoomed through its own Matrix so the picture always covers a crop box: 8dp
 * side padding, height mHeight capped to the view, centered vertically. onLayout fits the image
 * once per new bitmap or height, scaling it to cover the box and centering it. Pinches go to
 * onScale and drags to onTouchEvent, and both finish in checkBorder, which moves the image back
 * over the box. clip renders the view to a bitmap and cuts the box out.
 */
package common.views.crop_pictuer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可拖动、双指缩放的图片, 图片始终覆盖裁剪框; clip()返回裁剪框内的图像。
 * 裁剪框与ClipImageBorderView一致: 左右距边8dp, 高度mHeight, 竖直居中。
 */
public class ClipZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {

    private final Matrix mMatrix = new Matrix();
    private final ScaleGestureDetector mScaleGestureDetector;
    private final int mHorizontalPadding;
    private int mHeight;
    /**
     * Cleared by setmHeight and setImageBitmap so the next layout fits the image again.
     */
    private boolean mInitialized;
    private float mLastX, mLastY;
    private int mLastPointerCount;

    public ClipZoomImageView(Context context) {
        super(context);
        // ImageView uses the image matrix only with ScaleType.MATRIX.
        setScaleType(ScaleType.MATRIX);
        mScaleGestureDetector = new ScaleGestureDetector(context, this);
        mHorizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());
    }

    public void setmHeight(int height) {
        mHeight = height;
        mInitialized = false;
        // requestLayout leads to onLayout, where the fit is redone.
        requestLayout();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        mInitialized = false;
        requestLayout();
    }

    /** 裁剪框 */
    private RectF clipRect() {
        int boxHeight = Math.min(mHeight, getHeight());
        int top = (getHeight() - boxHeight) / 2;
        return new RectF(mHorizontalPadding, top, getWidth() - mHorizontalPadding, top + boxHeight);
    }

    /**
     * Gives the image's bounds in view coordinates by mapping its intrinsic size through the
     * current matrix; callers check for a drawable first.
     */
    private RectF imageRect() {
        Drawable d = getDrawable();
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mMatrix.mapRect(rect);
        return rect;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Drawable d = getDrawable();
        // Skips if already fitted, if there is no image, or if the view has not been laid out yet
        // (width 0 would give an empty box).
        if (mInitialized || d == null || getWidth() == 0) return;
        // 初始: 图片刚好覆盖裁剪框并居中
        RectF clip = clipRect();
        // The larger ratio makes both sides cover the box: a 300x300 box over a 600x400 image
        // gives max(0.5, 0.75) = 0.75, so the image becomes 450x300.
        float scale = Math.max(clip.width() / d.getIntrinsicWidth(), clip.height() / d.getIntrinsicHeight());
        mMatrix.setScale(scale, scale);
        // The box is centered in the view, so centering the image in the view also centers it on
        // the box.
        mMatrix.postTranslate((getWidth() - d.getIntrinsicWidth() * scale) / 2, (getHeight() - d.getIntrinsicHeight() * scale) / 2);
        setImageMatrix(mMatrix);
        mInitialized = true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (getDrawable() == null) return true;
        float factor = detector.getScaleFactor();
        RectF clip = clipRect();
        RectF image = imageRect();
        // 缩小时不能小于裁剪框
        factor = Math.max(factor, Math.max(clip.width() / image.width(), clip.height() / image.height()));
        mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        // Scaling around the focus point can pull an edge inside the box; checkBorder moves it
        // back.
        checkBorder();
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleGestureDetector.onTouchEvent(event);
        // The drag point is the average of all pointers, so a two-finger drag follows the
        // midpoint.
        float x = 0, y = 0;
        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= count;
        y /= count;
        // When a finger is added or lifted the midpoint jumps, so the reference point is reset
        // instead of moving the image by that jump.
        if (count != mLastPointerCount || event.getAction() == MotionEvent.ACTION_DOWN) {
            mLastX = x;
            mLastY = y;
        }
        mLastPointerCount = count;
        if (event.getAction() == MotionEvent.ACTION_MOVE && getDrawable() != null) {
            // Moves by the change since the last event, clamps, then stores this point for the
            // next delta.
            mMatrix.postTranslate(x - mLastX, y - mLastY);
            checkBorder();
            mLastX = x;
            mLastY = y;
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Zero makes the next gesture start from a fresh reference point.
            mLastPointerCount = 0;
        }
        return true;
    }

    /** 移动后保证图片仍覆盖裁剪框 */
    private void checkBorder() {
        RectF clip = clipRect();
        RectF image = imageRect();
        float dx = 0, dy = 0;
        // Each edge lying inside the box is moved out by the gap, horizontally and vertically.
        if (image.left > clip.left) dx = clip.left - image.left;
        if (image.right < clip.right) dx = clip.right - image.right;
        if (image.top > clip.top) dy = clip.top - image.top;
        if (image.bottom < clip.bottom) dy = clip.bottom - image.bottom;
        mMatrix.postTranslate(dx, dy);
        setImageMatrix(mMatrix);
    }

    /**
     * 裁剪图片
     */
    public Bitmap clip() {
        // A full-view ARGB_8888 bitmap costs 4 bytes per pixel, about 8.3 MB at 1080x1920.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        RectF clip = clipRect();
        // The float box is truncated to int pixels.
        return Bitmap.createBitmap(bitmap, (int) clip.left, (int) clip.top, (int) clip.width(), (int) clip.height());
    }
}
