/*
 * Adds a fixed gap under every RecyclerView item, converting 10dp to pixels once at construction.
 */
package module.live.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 竖向列表: 每个条目下方留10dp间距
 */
public class SetVerMarginDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public SetVerMarginDecoration(Context context) {
        // At density 3.0, 10 × 3.0 gives 30 px. The cast truncates, so at 1.33 the result is 13.
        space = (int) (10 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Applies to every item, including the last one, so the list also ends with a gap.
        outRect.set(0, 0, 0, space);
    }
}
