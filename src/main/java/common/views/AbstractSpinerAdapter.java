/*
 * Base adapter for a drop-down list. The constructor obtains a LayoutInflater from the context,
 * refreshData swaps in the backing list, and the count, item and id methods read that list, while
 * subclasses supply the row views through getView.
 */
package common.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉菜单的Adapter抽象实现
 */
public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {
    public Context mContext;// 上下文
    public List<T> mObjects = new ArrayList<T>();// 下拉数据列表
    public LayoutInflater mInflater;// 视图容器

    public AbstractSpinerAdapter(Context context) {
        this.mContext = context;
        init();
    }

    private void init() {
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 刷新数据
     * @param objects 下拉框对应的数据源
     * @param selIndex 选中项的位置
     */
    public void refreshData(List<T> objects, int selIndex) {
        // The caller's list object is kept as is, not copied, and nothing here calls
        // notifyDataSetChanged.
        mObjects = objects;
        if (selIndex < 0) {
            selIndex = 0;
        }
        if (selIndex >= mObjects.size()) {
            selIndex = mObjects.size() - 1;
        }
    }

    public int getCount() {
        // A null list counts as empty, and getItem then returns null instead of indexing.
        return mObjects == null ? 0 : mObjects.size();
    }

    public Object getItem(int pos) {
        return mObjects == null ? null : mObjects.get(pos);
    }

    public long getItemId(int pos) {
        // The position doubles as the id, so ids follow row order and not the data.
        return pos;
    }

    public abstract View getView(int pos, View convertView, ViewGroup parent);
}
