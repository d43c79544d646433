/*
 * Callback handed a SwipeMenu to populate with its items.
 */
package common.views.swipermenuview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
