/*
 * Shows tag search results as a list, one row per TagEntity with its name and a check icon when
 * the tag is selected. The selection flag is read when a row is bound. To update the icon, callers
 * toggle the flag on the entity and refresh the adapter.
 */
package module.moments.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinor.ws.R;

import java.util.List;

import module.moments.entity.TagEntity;

/**
 * 搜索标签结果列表，选中的标签显示勾选图标
 */
public class SearchTagAdater extends BaseAdapter {

    private LayoutInflater inflater;
    private List<TagEntity> mList;

    public SearchTagAdater(Context context, List<TagEntity> list) {
        // The list is stored by reference, so the caller's later changes show up after the next
        // refresh.
        this.mList = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never called for it.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_tag_list_item, null);
            holder = new ViewHolder();
            holder.tvTagName = (TextView) convertView.findViewById(R.id.tvTagName);
            holder.ivSelected = (ImageView) convertView.findViewById(R.id.ivSelected);
            convertView.setTag(holder);
        } else {
            // A recycled row keeps the holder set on it when it was first inflated, so no lookup
            // by id runs again.
            holder = (ViewHolder) convertView.getTag();
        }
        TagEntity tag = mList.get(position);
        holder.tvTagName.setText(tag.getName());
        // INVISIBLE rather than GONE keeps the icon's space in the layout when the tag is not
        // selected.
        holder.ivSelected.setVisibility(tag.isSelected() ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    private static class ViewHolder {
        TextView tvTagName;
        ImageView ivSelected;
    }
}
