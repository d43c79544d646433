/*
 * An image view scales its drawable uniformly by the larger of the width and height ratios, so the
 * picture always covers the view. When the width ratio wins, the image is shifted up by its
 * overflow, so its bottom edge lines up with the view's bottom and the top is cut. When the height
 * ratio wins, it stays anchored at the top-left and the right side is cut. The matrix is
 * recomputed only on layout changes.
 */
package common.views;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

import common.utils.LogUtil;

/**
 * 图片的裁剪显示
 */
public class TopCropImageView extends ImageView {
    private final String TAG = "TopCropImageView";

    public TopCropImageView(Context context) {
        super(context);
        // MATRIX scale type is needed so the matrix set in onLayout is used instead of a built-in
        // scaling.
        setScaleType(ScaleType.MATRIX);
    }

    public TopCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public TopCropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * 按较大的缩放比例填满控件，按宽度缩放时纵向平移图片
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Runs only when the bounds change; a drawable set later without a layout change keeps the
        // old matrix.
        if(changed && getDrawable() != null){
            Matrix matrix = getImageMatrix();
            float scaleWidth = (float)getWidth()/(float)getDrawable().getIntrinsicWidth();
            float scaleHeight = (float)getHeight()/(float)getDrawable().getIntrinsicHeight();
            // Example: a 1080x600 view and a 540x540 image give scaleWidth 2.0 and scaleHeight
            // about 1.11, so scale is 2.0 and the image becomes 1080x1080.
            float scale = scaleWidth>scaleHeight?scaleWidth:scaleHeight;
            LogUtil.d(TAG,"scaleWidth:"+scaleWidth+", scaleHeight:"+scaleHeight);
            if(scale != 0){
                matrix.setScale(scale, scale, 0, 0);
                if(scale == scaleWidth){
                    // Continuing the example: 540*2.0 - 600 = 480, so the image moves up 480 px
                    // and its bottom 600 px show.
                    float tanslateY = getDrawable().getIntrinsicHeight()*scale - getHeight();
                    LogUtil.d(TAG,"postTranslate, tanslateY:"+tanslateY);
                    matrix.postTranslate(0, -tanslateY);
                }
            }

            setImageMatrix(matrix);
        }
        super.onLayout(changed, left, top, right, bottom);
    }
}
