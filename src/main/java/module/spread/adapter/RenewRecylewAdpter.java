/*
 * Lists renewal options, each row showing its duration in months, its price and a renew button.
 * onBindViewHolder tags every button with its row position and registers the adapter itself as the
 * one shared click listener. onClick reads that tag back and passes it to the
 * OnPriceItemClickListener set through setmOnPriceItemClickListener. The divider under the last
 * row is hidden.
 */
package module.spread.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belvinor.ws.R;

import java.util.List;

import module.member.bean.OnPriceItemClickListener;
import module.spread.bean.SpreadRenewBean;

/**
 * 续期Adpter
 */
public class RenewRecylewAdpter extends RecyclerView.Adapter<RenewRecylewAdpter.ViewHolder>
        implements View.OnClickListener {

    Context mContext;
    List<SpreadRenewBean> mList;
    private OnPriceItemClickListener mOnPriceItemClickListener = null;

    public RenewRecylewAdpter(Context context, List<SpreadRenewBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setmOnPriceItemClickListener(OnPriceItemClickListener OnPriceItemClickListener) {
        this.mOnPriceItemClickListener = OnPriceItemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound and mList.get is never reached.
        return (mList == null) ? 0 : mList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.renew_spread_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SpreadRenewBean vipPriceBean = mList.get(position);
        // A bean with expire 3 and price 98 shows "续期3个月" and "￥98".
        holder.priceitem_txt_tv.setText("续期" + vipPriceBean.getExpire() + "个月");
        holder.priceitem_price_tv.setText("￥" + vipPriceBean.getPrice());
        holder.priceitem_kt_tv.setText("续期");
        // The tag is reset on every bind because a recycled button would otherwise keep the
        // position of the row it last showed; onClick casts it back to Integer.
        holder.priceitem_kt_tv.setTag(position);
        holder.priceitem_kt_tv.setOnClickListener(this);
        // Only the last row, index size - 1, hides its divider. Other rows must set it visible
        // again, since a recycled holder may come from the last row.
        if (position == mList.size() - 1) {
            holder.priceitem_lineview.setVisibility(View.GONE);
        } else {
            holder.priceitem_lineview.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks before a listener is set are dropped.
        if (mOnPriceItemClickListener != null) {
            mOnPriceItemClickListener.onPayItemClick(v, (Integer) v.getTag());
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * 续期时长
         */
        public TextView priceitem_txt_tv;
        /**
         * 续期价格
         */
        public TextView priceitem_price_tv;
        /**
         * 续期按钮
         */
        public Button priceitem_kt_tv;
        /**
         * 分割线
         */
        public View priceitem_lineview;

        public ViewHolder(View itemView) {
            super(itemView);
            priceitem_txt_tv = (TextView) itemView.findViewById(R.id.priceitem_txt_tv);
            priceitem_price_tv = (TextView) itemView.findViewById(R.id.priceitem_price_tv);
            priceitem_kt_tv = (Button) itemView.findViewById(R.id.priceitem_kt_tv);
            priceitem_lineview = itemView.findViewById(R.id.priceitem_lineview);
        }


    }
}
