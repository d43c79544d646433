/*
 * Forwards AbsListView scroll events as a scroll with pos, size and total, plus state changes.
 */
package common.cinterface;

import android.widget.AbsListView;

/**
 * listview OnScrollListener callback
 */

public interface OnScrollListener {
    public void onScroll(AbsListView view, int pos, int size, int total);
    public void onScrollStateChanged(AbsListView view, int state);
}
