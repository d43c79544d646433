/*
 * Callback for a click on a view inside an expandable list's group row.
 */
package com.sylerex.jlibrary.interfaces;

import android.view.View;

/**
 * 可展开列表中组内控件的点击
 */
public interface OnGroupViewClickListener {

    void onGroupViewClick(View v, int groupPosition);
}
