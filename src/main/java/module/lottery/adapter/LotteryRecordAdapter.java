/*
 * Supplies rows of won prizes to an AdapterView, each showing the prize name, its creation time
 * and either a status label or a claim button. The adapter keeps the caller's list reference, so
 * later changes to that list appear after the view refreshes. Taps on a claim button reach the
 * optional OnItemViewClickListener with the row position.
 */
package module.lottery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.belvinor.ws.R;

import common.cinterface.OnItemViewClickListener;
import common.utils.DateUtils;
import common.utils.LogUtil;

import java.util.List;

import module.lottery.entity.PrizeEntity;

public class LotteryRecordAdapter extends BaseAdapter {

    private final String TAG = "LotteryRecordAdapter";
    private List<PrizeEntity> items;
    private Context mContext;

    private LayoutInflater inflater;
    private OnItemViewClickListener onItemViewClickListener;

    public LotteryRecordAdapter(Context context, List<PrizeEntity> items) {
        super();
        this.mContext = context;
        this.items = items;
        inflater = LayoutInflater.from(mContext);
    }

    public void setOnItemViewClickListener(OnItemViewClickListener l) {
        this.onItemViewClickListener = l;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a row.
        return items == null ? 0 : items.size();
    }

    @Override
    public PrizeEntity getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled row is reused only if it carries a holder; otherwise a new row is inflated
        // against the parent without being attached, so it gets the parent's layout params.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.lottery_record_item, parent, false);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
            holder.btnGet = (Button) convertView.findViewById(R.id.btnGet);
            convertView.setTag(holder);
        }

        final PrizeEntity item = items.get(position);
        holder.tvName.setText(item.getName());
        // Only an is_get of exactly "1" marks a prize as claimed and hides the button; any other
        // value, including null, shows the button.
        if ("1".equals(item.getIs_get())) {
            holder.tvStatus.setVisibility(View.VISIBLE);
            holder.btnGet.setVisibility(View.GONE);
        } else {
            holder.tvStatus.setVisibility(View.GONE);
            holder.btnGet.setVisibility(View.VISIBLE);
        }

        // An entity of "1" shows "ships within 72 hours"; anything else shows "claimed".
        if ("1".equals(item.getEntity())) {
            holder.tvStatus.setText("72小时内发货");
        } else {
            holder.tvStatus.setText("已领取");
        }

        try {
            // createtime is in seconds and is scaled to milliseconds, for example "60" becomes
            // 60000. A null or non-numeric value makes parseLong throw, which leaves the date
            // blank.
            long createtime = Long.parseLong(item.getCreatetime());
            createtime *= 1000;
            holder.tvDate.setText(DateUtils.getDateToString(createtime, "yyyy/MM/dd HH:mm"));
        } catch (Exception e) {
            LogUtil.d(TAG, "Exception e:" + e.toString());
            holder.tvDate.setText("");
        }

        // The click listener is set again on every bind because a recycled button would otherwise
        // report the position of the row it showed before.
        setOnClickListener(holder.btnGet, position);
        return convertView;
    }

    private void setOnClickListener(View v, final int position) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a registered listener, taps on the claim button do nothing.
                if (onItemViewClickListener != null) {
                    onItemViewClickListener.onItemViewClick(v, position);
                }
            }
        });
    }

    /**
     * Caches the row's child views in the row tag so rebinding a recycled row skips findViewById.
     */
    private static class ViewHolder {
        TextView tvName;
        TextView tvDate;
        TextView tvStatus;
        Button btnGet;
    }
}
