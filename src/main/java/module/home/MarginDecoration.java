/*
 * Every item gets the same offset on all four sides, so neighbouring items end up two margins
 * apart and the outer items sit one margin from the list edge.
 */
package module.home;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView条目四周留5dp间距
 */
public class MarginDecoration extends RecyclerView.ItemDecoration {

    private int margin;

    public MarginDecoration(Context context) {
        // Converts 5dp to pixels and truncates the result: density 2.0 gives 10px, and density 1.5
        // gives 7.5, which becomes 7px.
        margin = (int) (5 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(margin, margin, margin, margin);
    }
}
