/*
 * Callback with no arguments, invoked when a list's backing data set changes.
 */
package common.cinterface;

/**
 * listview 里面数据集改变的时候调用回调
 */

public interface OnDataSetChangedListener {
    public void onDataSetChanged();
}
