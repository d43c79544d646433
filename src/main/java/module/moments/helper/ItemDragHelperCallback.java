/*
 * Handles tag reordering for an ItemTouchHelper. It allows dragging in all four directions with
 * swiping off, and refuses moves between different view types. Accepted moves go to the adapter's
 * onItemMove. ViewHolders that implement OnDragVHListener are told when a drag begins and when it
 * ends.
 */
package module.moments.helper;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * 标签拖动排序: 只能在同一类型的条目之间移动, 由Adapter(OnItemMoveListener)完成移动;
 * 拖动开始和结束时通知实现了OnDragVHListener的ViewHolder。拖动由Adapter调用startDrag开始。
 */
public class ItemDragHelperCallback extends ItemTouchHelper.Callback {

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        // Zero swipe flags means onSwiped is never called.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        if (source.getItemViewType() != target.getItemViewType()) {
            // Returning false leaves the item in place, so items of different types cannot be
            // mixed by dragging.
            return false;
        }
        if (recyclerView.getAdapter() instanceof OnItemMoveListener) {
            ((OnItemMoveListener) recyclerView.getAdapter()).onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
            // True tells ItemTouchHelper the move happened; onItemMove is expected to have moved
            // the item in the adapter's data by then.
            return true;
        }
        // An adapter without OnItemMoveListener blocks every move.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof OnDragVHListener) {
            ((OnDragVHListener) viewHolder).onItemSelected();
        }
        // super keeps ItemTouchHelper's default handling of selection changes.
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof OnDragVHListener) {
            ((OnDragVHListener) viewHolder).onItemFinish();
        }
        // super resets the dragged view's default drag state after the holder is notified.
        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // With this off, a long press starts nothing; startDrag has to be called explicitly.
        return false;
    }
}
