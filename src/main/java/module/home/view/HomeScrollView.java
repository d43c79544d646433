/*
 * Extends ScrollView only to report every scroll position change to one optional listener.
 */
package module.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 首页可监听滚动的ScrollView
 */
public class HomeScrollView extends ScrollView {

    /**
     * Null means no listener; setting a new one replaces the old one, and passing null turns
     * reporting off.
     */
    private ScrollViewListener scrollViewListener = null;

    public HomeScrollView(Context context) {
        super(context);
    }

    public HomeScrollView(Context context, AttributeSet attrs) {
        // The two-argument constructor is the one used when the view is inflated from an XML
        // layout.
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // super runs first, so the view's own scroll handling is done before the listener sees the
        // new and old positions.
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
