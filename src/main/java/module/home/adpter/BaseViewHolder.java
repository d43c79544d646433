/*
 * Looks up each child view once per row view and then serves it from a per-row cache, so recycled
 * rows skip findViewById.
 */
package module.home.adpter;

import android.util.SparseArray;
import android.view.View;

/**
 * 通用 ViewHolder：子控件按 id 缓存在行 View 的 tag 里，这个 tag 不能再作他用
 */
public class BaseViewHolder {
    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        // The cast throws ClassCastException if the tag already holds some other kind of object.
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        // A missing id caches null, which fails this check again, so findViewById is repeated on
        // the next call.
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
