/*
 * RecyclerView adapter for VIP benefit tiles; each tile shows a title and an image loaded by
 * Universal Image Loader. The adapter itself is the click listener for every item view. It stores
 * the bound position as the view's tag so that onClick can pass it to the optional
 * OnRecyclerViewItemClickListener.
 */
package module.member.adpters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import module.home.homeinterface.OnRecyclerViewItemClickListener;
import module.member.bean.MemberBean;

/**
 * 会员权益宫格：图标和名称；点击时把位置报给 OnRecyclerViewItemClickListener
 */
public class MemberRecylewAdpter extends RecyclerView.Adapter<MemberRecylewAdpter.ViewHolder> implements View.OnClickListener {

    Context mContext;
    /**
     * Held by reference; a null list gives zero items.
     */
    List<MemberBean.VipinfoBean> mList;
    private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener = null;

    public MemberRecylewAdpter(Context context, List<MemberBean.VipinfoBean> list) {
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
    public MemberRecylewAdpter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_member_vipinfo, parent, false);
        // The listener is attached once when the view is created, not on each bind, because views
        // are reused.
        v.setOnClickListener(this);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MemberBean.VipinfoBean vipinfoBean = mList.get(position);
        holder.tvName.setText(vipinfoBean.getTitle());
        ImageLoader.getInstance().displayImage(vipinfoBean.getImg(), holder.ivIcon);
        // The tag is rewritten on every bind, so a recycled view reports its current position, not
        // the one it was created for.
        holder.itemView.setTag(position);
    }

    @Override
    public void onClick(View v) {
        if (mOnRecyclerViewItemClickListener != null) {
            // The position comes from the tag set at bind time; with no listener set, the click
            // does nothing.
            mOnRecyclerViewItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivIcon;
        public TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.ivIcon);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
        }
    }
}
