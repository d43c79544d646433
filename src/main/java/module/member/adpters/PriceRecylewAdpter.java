/*
 * Renders VIP price options as rows, each with a title built from the plan's month count, a price,
 * a purchase button and a divider. The adapter keeps the caller's list by reference, so the caller
 * changes that list and then calls notifyDataSetChanged. Every button sends its clicks to the
 * adapter itself. The adapter reads the row position from the button's tag and passes it to the
 * single OnPriceItemClickListener, if one is set.
 */
package module.member.adpters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belvinor.ws.R;

import java.util.List;

import module.member.bean.MemberBean;
import module.member.bean.OnPriceItemClickListener;

public class PriceRecylewAdpter extends RecyclerView.Adapter<PriceRecylewAdpter.ViewHolder> implements View.OnClickListener {

     Context mContext;
    /**
     * 要渲染适配显示的数据集合
     */
    List<MemberBean.VipPriceBean> mList;
    public PriceRecylewAdpter(Context context, List<MemberBean.VipPriceBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    private OnPriceItemClickListener mOnPriceItemClickListener = null;
    public void setmOnPriceItemClickListener(OnPriceItemClickListener OnPriceItemClickListener) {
        this.mOnPriceItemClickListener = OnPriceItemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public PriceRecylewAdpter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.price_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        MemberBean.VipPriceBean vipPriceBean = mList.get(position);
        // The title embeds the expire value as a month count, so an expire of "3" reads as a
        // three-month membership.
        holder.priceitem_txt_tv.setText("示例平台" + vipPriceBean.getExpire() + "个月会员");
        holder.priceitem_price_tv.setText(vipPriceBean.getPrice() + "元");
        // vip_group holds the user's group, which the owner copies onto each bean. "2" labels the
        // button as opening a membership; any other value labels it as a renewal.
        if (vipPriceBean.getVip_group().equals("2")) {
            holder.priceitem_kt_tv.setText("开通");
        } else {
            holder.priceitem_kt_tv.setText("续期");
        }
        // The tag stores the position at bind time so the shared onClick knows which row was
        // tapped. A recycled button gets a fresh tag when it is bound again.
        holder.priceitem_kt_tv.setTag(position);
        holder.priceitem_kt_tv.setOnClickListener(this);

        // Only the last row hides its divider. With three items, position 2 is GONE while
        // positions 0 and 1 stay VISIBLE.
        if (position == mList.size() - 1) {
            holder.priceitem_lineview.setVisibility(View.GONE);
        } else {
            holder.priceitem_lineview.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (mOnPriceItemClickListener != null) {
            // The position comes from bind time, so it may no longer fit the list if the list
            // changed since then. The listener has to check the range itself.
            mOnPriceItemClickListener.onPayItemClick(v, (Integer) v.getTag());
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView priceitem_txt_tv;
        public TextView priceitem_price_tv;
        public Button priceitem_kt_tv;
        public View priceitem_lineview;
        public ViewHolder(View itemView) {

            super(itemView);
            // Each view is looked up once here, so binding does not search the row again.
            this.priceitem_txt_tv = (TextView) itemView.findViewById(R.id.priceitem_txt_tv);
            this.priceitem_price_tv = (TextView) itemView.findViewById(R.id.priceitem_price_tv);
            // The layout must hold a Button under this id, or the cast throws ClassCastException.
            this.priceitem_kt_tv = (Button) itemView.findViewById(R.id.priceitem_kt_tv);
            this.priceitem_lineview = itemView.findViewById(R.id.priceitem_lineview);
        }

    }
}
