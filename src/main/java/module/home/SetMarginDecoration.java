/*
 * Offsets only the right edge of each item, using a pixel count the caller passes in already
 * converted, and leaves top, left and bottom at zero.
 */
package module.home;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 横向列表: 条目之间留出给定的间距(px), 最后一项右侧不留
 */
public class SetMarginDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public SetMarginDecoration(Context context, int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // With 4 items, positions 0 to 2 get space on the right and position 3 gets 0, so the row
        // ends flush with the list edge.
        outRect.set(0, 0, position < state.getItemCount() - 1 ? space : 0, 0);
    }
}
