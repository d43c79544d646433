/*
 * A subclass of common.views.swipermenuview.SwipeMenu that only passes the context through, giving
 * this package's menu API its own type.
 */
package common.views.pullandswiper.pullandswip;

import android.content.Context;

/**
 * 下拉刷新侧滑列表的菜单, 与common.views.swipermenuview.SwipeMenu相同
 */
public class SwipeMenu extends common.views.swipermenuview.SwipeMenu {

    public SwipeMenu(Context context) {
        super(context);
    }
}
