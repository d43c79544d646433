/*
 * A subclass of common.views.swipermenuview.SwipeMenuItem that only passes the context through,
 * giving this package's menu items their own type.
 */
package common.views.pullandswiper.pullandswip;

import android.content.Context;

/**
 * 下拉刷新侧滑列表的菜单项, 与common.views.swipermenuview.SwipeMenuItem相同
 */
public class SwipeMenuItem extends common.views.swipermenuview.SwipeMenuItem {

    public SwipeMenuItem(Context context) {
        super(context);
    }
}
