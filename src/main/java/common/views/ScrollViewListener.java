package common.views;

/**
 * Called on every scroll change with the new and previous offsets.
 */
public interface ScrollViewListener {

    /**
     * 滚动位置变化回调
     *
     * @param scrollView view
     * @param x          当前横向滚动位置
     * @param y          当前纵向滚动位置
     * @param oldx       之前的横向滚动位置
     * @param oldy       之前的纵向滚动位置
     */
    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);

}
