/*
 * A ListView adapter for the user's own promotion records. Each row shows an entry's article title
 * and its post time, and rows are reused through a ViewHolder kept in the view's tag. A null list
 * gives an empty list rather than an error.
 */
package module.spread.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvinor.ws.R;

import java.util.List;

import module.spread.bean.spreadEntiy;

/**
 * 我的推广列表适配器：文章标题和推广时间
 */
public class SpreadListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<spreadEntiy> mList;

    public SpreadListAdapter(Context context, List<spreadEntiy> list) {
        this.mList = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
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
        // Only new rows are inflated and tagged; a recycled view's holder is reused as is.
        if (convertView == null) {
            // Inflated with a null parent, so the row root's layout parameters are not applied.
            convertView = inflater.inflate(R.layout.my_spread_list_item, null);
            holder = new ViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        spreadEntiy entity = mList.get(position);
        holder.tvTitle.setText(entity.getAc_title());
        // The time string is shown as delivered, with no date formatting here.
        holder.tvTime.setText(entity.getPosttime());
        return convertView;
    }

    private static class ViewHolder {
        TextView tvTitle;
        TextView tvTime;
    }
}
