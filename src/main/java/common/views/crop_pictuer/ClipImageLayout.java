/*
 * A crop view is built from two stacked full-size children: a zoomable image below and a border
 * overlay on top that frames the crop area. Padding and crop height are stored here and pushed to
 * the children. clip hands cropping to the image child, and setBackground loads the picture from a
 * file path.
 */
package common.views.crop_pictuer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.io.File;

/**
 * 图片截图控件
 */
public class ClipImageLayout extends RelativeLayout
{

    private ClipZoomImageView mZoomImageView;
    private ClipImageBorderView mClipImageView;

    /**
     * 横向边距
     */
    private int mHorizontalPadding = 8;
    /**
     * Default 10 until setHeight is called; unlike the padding, it is never converted from dp
     * here.
     */
    private int height = 10;//图片裁剪高度

    public ClipImageLayout(Context context)
    {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        mZoomImageView = new ClipZoomImageView(context);
		mClipImageView = new ClipImageBorderView(context);
		ViewGroup.LayoutParams lp = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
		this.addView(mZoomImageView, lp );
		// Added after the image, so the border draws over it.
		this.addView(mClipImageView, lp);
        
		// The default 8 is in dp and is converted with the screen density; for example, 8 dp
		// becomes 24 px at density 3.0.
		mHorizontalPadding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, mHorizontalPadding, getResources()
						.getDisplayMetrics());
        
		mClipImageView.setHorizontalPadding(mHorizontalPadding);
        
    }

    /**
     * 设置横向边距
     * 
     * @param mHorizontalPadding 横向边距
     */
    public void setHorizontalPadding(int mHorizontalPadding) {
        // In dp, like the default 8, so the frame keeps to the clipped area at any density.
        this.mHorizontalPadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, mHorizontalPadding, getResources()
                        .getDisplayMetrics());
        // Only the border child gets the padding, and invalidate redraws it at once.
        mClipImageView.setHorizontalPadding(this.mHorizontalPadding);
        mClipImageView.invalidate();
    }

    /**
     * 设置图片裁剪高度
     * @param mHeight 裁剪高度
     */
    public void setHeight(int mHeight) {
        // Both children get the same value, so the drawn frame and the clipped region share one
        // height.
        this.height = mHeight;
        mZoomImageView.setmHeight(height);
        mClipImageView.setHeight(height);
    }

    /**
     * 裁剪图片
     * @return 返回Bitmap
     */
    public Bitmap clip(){
        return mZoomImageView.clip();
    }
    /**
     * 设置加载图片的路径
     * @param path 图片路径
     */
    public void setBackground(String path){
        File mFile = new File(path);
        // A missing file is ignored and the previous image stays.
        if(mFile.exists()){
            // The whole bitmap is decoded without sampling; decodeFile returns null when the file
            // cannot be decoded, and that null is passed on as is.
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            mZoomImageView.setImageBitmap(bitmap);
        }
    }
}
