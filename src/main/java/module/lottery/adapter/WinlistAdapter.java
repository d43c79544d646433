/*
 * Binds a list of Winlist entries to rows that show the winner's nickname and the prize name
 * prefixed with "抽中". Rows are recycled through a ViewHolder kept as the view's tag, and a null
 * list counts as empty.
 */
package module.lottery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvinor.ws.R;

import java.util.List;

import module.lottery.entity.Winlist;

/**
 * 转盘下方滚动的中奖名单
 */
public class WinlistAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, so changes to the caller's list appear after
     * notifyDataSetChanged.
     */
    private List<Winlist> items;
    private LayoutInflater inflater;

    public WinlistAdapter(Context context, List<Winlist> items) {
        super();
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Winlist getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row is inflated and has its two TextViews looked up. A recycled row reuses
        // the holder from its tag and skips findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lottery_winlist_item, parent, false);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvPrize = (TextView) convertView.findViewById(R.id.tvPrize);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Winlist item = items.get(position);
        holder.tvName.setText(item.getNick_name());
        // A prize name "book" shows as "抽中book"; a null name shows as "抽中null" through string
        // concatenation.
        holder.tvPrize.setText("抽中" + item.getName());
        return convertView;
    }

    private static class ViewHolder {
        TextView tvName;
        TextView tvPrize;
    }
}
