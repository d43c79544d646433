/*
 * A pull-to-refresh list pauses the shared ImageLoader while the user drags or flings, resumes it
 * once scrolling settles, and then forwards each scroll event to an optional listener of the app's
 * own OnScrollListener type. Every constructor calls init, which installs the one AbsListView
 * scroll listener through the inherited setter. Callers attach their own listener with the setter
 * declared here, which only stores it, so the image-pausing listener is never replaced.
 */
package common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 列表ListView控件(刷新加载，滚动监听，滚动时暂停图片加载)
 */
public class XPullToRefreshListView extends PullToRefreshListView {

    public XPullToRefreshListView(Context context) {
        super(context);
        init();
    }

    public XPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public XPullToRefreshListView(Context context, PullToRefreshBase.Mode mode) {
        super(context, mode);
        init();
    }

    public XPullToRefreshListView(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle animStyle) {
        super(context, mode, animStyle);
        init();
    }

    /**
     * Null until set; the installed listener forwards events only when it is non-null.
     */
    private common.cinterface.OnScrollListener onScrollListener;

    public common.cinterface.OnScrollListener getOnScrollListener() {
        return onScrollListener;
    }

    /**
     * Only stores the app listener; the listener installed in init stays in place and calls this
     * one.
     */
    public void setOnScrollListener(common.cinterface.OnScrollListener l) {
        this.onScrollListener = l;
    }

    private void init() {
        setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState){
                    // Image loading is held while rows are dragged or flung; any other state, idle
                    // included, resumes it.
                    case SCROLL_STATE_FLING:
                    case SCROLL_STATE_TOUCH_SCROLL:
                        ImageLoader.getInstance().pause();
                        break;
                    default:
                        ImageLoader.getInstance().resume();
                        break;
                }

                // Forwarded after the pause or resume, so the app listener sees the loader already
                // in the matching state.
                if(onScrollListener != null){
                    onScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if(onScrollListener != null){
                    onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }
}
