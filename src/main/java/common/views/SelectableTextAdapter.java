/*
 * Base list adapter that shows each item of a list as one line of text. Subclasses supply the text
 * and the selected state, and selected rows use txt_color_main while the others use color9. Rows
 * are recycled through convertView, with the TextView cached in the row's tag.
 */
package common.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvinor.ws.R;

import java.util.List;

/**
 * 弹窗中的文字列表（排序、分类、产品组）。选中项用主色显示，其余用 color9。
 */
public abstract class SelectableTextAdapter<T> extends BaseAdapter {

    private Context mContext;
    private List<T> mList;
    private LayoutInflater inflater;

    public SelectableTextAdapter(Context context, List<T> list) {
        mContext = context;
        mList = list;
        inflater = LayoutInflater.from(context);
    }

    /** 列表项显示的文字 */
    protected abstract String getText(T item);

    protected abstract boolean isSelected(T item);

    @Override
    public int getCount() {
        // A null list counts as zero rows, so no row is requested.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.team_sort_list_item, null);
            // The tag holds the TextView so recycled rows skip findViewById; the cast on the next
            // lines depends on this.
            convertView.setTag(convertView.findViewById(R.id.tvName));
        }
        TextView tvName = (TextView) convertView.getTag();
        T item = mList.get(position);
        tvName.setText(getText(item));
        // The color is set on every call, because a recycled row still carries the color of the
        // item it showed before.
        tvName.setTextColor(mContext.getResources().getColor(isSelected(item) ? R.color.txt_color_main : R.color.color9));
        return convertView;
    }
}
