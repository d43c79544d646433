/*
 * Callback for a click on a view inside an expandable list's child row.
 */
package com.sylerex.jlibrary.interfaces;

import android.view.View;

/**
 * 可展开列表中子项内控件的点击
 */
public interface OnChildViewClickListener {

    void onChildViewClick(View v, int groupPosition, int childPosition);
}
