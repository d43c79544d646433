/*
 * Callback that fills a SwipeMenu with items for swipe mode.
 */
package common.views.pullandswiper.pullandswip;

/**
 * 侧滑模式下的菜单项
 * 
 */
public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
