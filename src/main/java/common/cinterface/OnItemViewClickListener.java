/*
 * Callback that reports a clicked view together with an item position.
 */
package common.cinterface;

import android.view.View;

/**
 * 回调接口
 */
public interface OnItemViewClickListener {

    public void onItemViewClick(View view, int position);
}
