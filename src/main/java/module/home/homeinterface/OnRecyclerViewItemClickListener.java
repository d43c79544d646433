/*
 * Callback passing a clicked list item's view and its position.
 */
package module.home.homeinterface;

import android.view.View;

public interface OnRecyclerViewItemClickListener {
   void onItemClick(View view, int position);
}
