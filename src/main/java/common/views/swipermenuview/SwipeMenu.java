/*
 * Holds the ordered items of one row's slide-out menu; items are appended through addMenuItem and
 * read back in the same order to build the row's buttons.
 */
package common.views.swipermenuview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表条目侧滑出的菜单, 由SwipeMenuCreator添加菜单项
 */
public class SwipeMenu {

    private List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

    public SwipeMenu(Context context) {
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    /**
     * Returns the backing list itself, so changes made to it change the menu.
     */
    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
