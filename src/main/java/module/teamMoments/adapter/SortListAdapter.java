package module.teamMoments.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvinor.ws.R;

import java.util.List;

import module.teamMoments.entity.SortEntity;

/**
 * 素材列表排序弹窗的列表。选中项用主色显示，其余用 color9。
 */
public class SortListAdapter extends BaseAdapter {

    private Context mContext;
    private List<SortEntity> mList;
    private LayoutInflater inflater;

    public SortListAdapter(Context context, List<SortEntity> list) {
        mContext = context;
        mList = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.team_sort_list_item, null);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SortEntity entity = mList.get(position);
        holder.tvName.setText(entity.getSort_name());
        if (entity.isSelected()) {
            holder.tvName.setTextColor(mContext.getResources().getColor(R.color.txt_color_main));
        } else {
            holder.tvName.setTextColor(mContext.getResources().getColor(R.color.color9));
        }
        return convertView;
    }

    static class ViewHolder {
        TextView tvName;
    }
}
