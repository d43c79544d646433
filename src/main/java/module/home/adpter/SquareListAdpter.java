/*
 * Shows DriedFoodEntity.DriedFood items in a RecyclerView with title, thumbnail, intro and the
 * teacher's name and avatar. Each item view gets the adapter as click listener when it is created
 * and its current position as a tag when it is bound. onClick reads that tag and passes the view
 * and position to the listener set through setmOnRecyclerViewItemClickListener, if one is set.
 */
package module.home.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import common.views.CircleImageView;

import java.util.List;

import module.driedFood.entity.DriedFoodEntity;
import module.home.homeinterface.OnRecyclerViewItemClickListener;

public class SquareListAdpter extends RecyclerView.Adapter<SquareListAdpter.ViewHolder> implements View.OnClickListener {

    private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener = null;

    Context mContext;
    List<DriedFoodEntity.DriedFood> mList;

    public SquareListAdpter(Context context, List<DriedFoodEntity.DriedFood> list) {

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
    public SquareListAdpter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_squae, parent, false);
        SquareListAdpter.ViewHolder viewHolder = new SquareListAdpter.ViewHolder(v);
        // Attached once at creation; while no listener is set, onClick ignores taps.
        v.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SquareListAdpter.ViewHolder viewHolder, int i) {
        // Every item needs a non-null teacher, since getTeacher() is dereferenced twice below.
        DriedFoodEntity.DriedFood driedFood = mList.get(i);
        viewHolder.item_title_tv.setText(driedFood.getTitle());
        // Loading on each bind replaces whatever image a recycled holder showed before.
        ImageLoader.getInstance().displayImage(driedFood.getThumb(), viewHolder.item_img_iv);
        viewHolder.item_desc_tv.setText(driedFood.getIntro());
        viewHolder.item_teacher_nickname_tv.setText(driedFood.getTeacher().getName());
        ImageLoader.getInstance().displayImage(driedFood.getTeacher().getAvatar(), viewHolder.item_teacher_avtatar);
        // onClick casts this tag back to Integer to report the position.
        viewHolder.itemView.setTag(i);
    }

    @Override
    public void onClick(View view) {
        if (mOnRecyclerViewItemClickListener != null) {
            mOnRecyclerViewItemClickListener.onItemClick(view, (Integer) view.getTag());
        }
    }


    /**
     * Static, so it holds no reference to the adapter; all child views are looked up once when the
     * holder is built.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView item_title_tv;
        public ImageView item_img_iv;
        public TextView item_desc_tv;
        public CircleImageView item_teacher_avtatar;
        public TextView item_teacher_nickname_tv;

        public ViewHolder(View itemView) {
            super(itemView);
            item_title_tv = (TextView) itemView.findViewById(R.id.item_title_tv);
            item_img_iv = (ImageView) itemView.findViewById(R.id.item_img_iv);
            item_desc_tv = (TextView) itemView.findViewById(R.id.item_desc_tv);
            item_teacher_avtatar = (CircleImageView) itemView.findViewById(R.id.item_teacher_avtatar);
            item_teacher_nickname_tv = (TextView) itemView.findViewById(R.id.item_teacher_nickname_tv);
        }
    }
}
