/*
 * Callback for a tapped price row's purchase button, given its adapter position.
 */
package module.member.bean;

import android.view.View;

public interface OnPriceItemClickListener {
    public void onPayItemClick(View view, int postion);
}
