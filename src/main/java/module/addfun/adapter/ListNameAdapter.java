/*
 * Generic adapter that shows one name per row and marks one chosen row. Subclasses supply only
 * nameOf. getView inflates the shared row layout, keeps its text view and tick image in a
 * ViewHolder tag, and on every bind sets the text color and tick visibility from selectItem.
 * setSelectItem only stores the index, so the highlight changes only when the list redraws its
 * rows.
 */
package module.addfun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinor.ws.R;

import java.util.List;

/**
 * 树状选择框的列表（省份、城市），选中项高亮
 */
abstract class ListNameAdapter<T> extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<T> mList;
    // -1 表示未选中
    private int selectItem = -1;

    ListNameAdapter(Context context, List<T> list) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mList = list;
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the list view never asks getItem or getView for a
        // position.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so ids shift whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so the layout params on the row's root view are not
            // applied.
            convertView = mInflater.inflate(R.layout.spiner_item_layout, null);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.textView);
            holder.ivSelector = (ImageView) convertView.findViewById(R.id.ivSelector);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvName.setText(nameOf(mList.get(position)));
        // Both branches set the color and the tick because a recycled view keeps the previous
        // row's state. For example, with selectItem 2, row 2 gets the main color and a visible
        // tick, and every other row gets color6 and an invisible tick that still takes up space.
        if (position == selectItem) {
            holder.tvName.setTextColor(mContext.getResources().getColor(R.color.txt_color_main));
            holder.ivSelector.setVisibility(View.VISIBLE);
        } else {
            holder.tvName.setTextColor(mContext.getResources().getColor(R.color.color6));
            holder.ivSelector.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /** 列表项显示的名称 */
    protected abstract String nameOf(T item);

    static class ViewHolder {
        TextView tvName;
        ImageView ivSelector;
    }
}
