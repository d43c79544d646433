/*
 * Callback contract through which a list reports a tap on an item's edit or detail control, along
 * with that item's position.
 */
package module.spread.spreadInterface;

import android.view.View;

public interface SpreadRecyclerViewClickLister {
    public void onEditClick(View view, int postion);
    public void onDetailClick(View view, int postion);
}
