/*
 * Callback receiving a HomeScrollView's new and previous scroll offsets.
 */
package module.home.view;

public interface ScrollViewListener {
    void onScrollChanged(HomeScrollView scrollView, int x, int y, int oldx, int oldy);
}
