/*
 * A RecyclerView adapter for the ranking time-range bar. Each item shows one DataTypesEntity
 * label, and its selected state and text colour follow that entity's isselect flag. Clicks go
 * through one listener on the adapter, which reads the position from the item view's tag and
 * forwards it to the registered item-click listener. Selection is not changed here, so the caller
 * must update the flags and notify the adapter for the highlight to move.
 */
package module.rank.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvinor.ws.R;

import java.util.List;

import module.home.homeinterface.OnRecyclerViewItemClickListener;
import module.rank.bean.RankClassification;

/**
 * 榜单时间范围（总榜、月榜、周榜、日榜）的横向选择条，选中项高亮
 */
public class RankingMonthAdpter extends RecyclerView.Adapter<RankingMonthAdpter.ViewHolder> implements View.OnClickListener {

    private Context mContext;
    private List<RankClassification.DataTypesEntity> mList;
    /**
     * Optional; while it is null, taps on items do nothing.
     */
    private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener = null;

    public RankingMonthAdpter(Context context, List<RankClassification.DataTypesEntity> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setmOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.mOnRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rank_month_item, parent, false);
        // One shared listener serves every row; the row's position comes from the tag set in
        // onBindViewHolder.
        v.setOnClickListener(this);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RankClassification.DataTypesEntity entity = mList.get(position);
        holder.tvName.setText(entity.getTxt());
        // Sets the view's selected state, which a state-based background can react to; the text
        // colour is set by hand below.
        holder.tvName.setSelected(entity.isselect());
        if (entity.isselect()) {
            holder.tvName.setTextColor(mContext.getResources().getColor(R.color.txt_color_main));
        } else {
            holder.tvName.setTextColor(mContext.getResources().getColor(R.color.txt_color6));
        }
        // Reset on every bind because recycled views move between positions; without it a click
        // would report a stale index.
        holder.itemView.setTag(position);
    }

    @Override
    public void onClick(View v) {
        if (mOnRecyclerViewItemClickListener != null) {
            // The tag is an Integer set during bind, so the cast holds for any view that has been
            // bound.
            mOnRecyclerViewItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
        }
    }
}
