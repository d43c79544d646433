/*
 * Measures the grid's height as AT_MOST the largest size a MeasureSpec can hold, so the grid
 * reports the full height of all its rows and does not scroll on its own.
 */
package common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的GridView: 高度按全部内容展开, 用于嵌套在ScrollView中
 */
public class HomeGridView extends GridView {

    public HomeGridView(Context context) {
        super(context);
    }

    public HomeGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A MeasureSpec stores its mode in the top two bits, so shifting right by 2 gives the
        // largest size that still fits.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
