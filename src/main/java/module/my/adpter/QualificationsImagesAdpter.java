/*
 * Shows picked image paths in a RecyclerView, where an entry equal to ADDITEMSTRING is drawn as an
 * add tile instead of an image. Each holder's item view carries its bound position in its tag. One
 * adapter-wide click handler forwards item taps to the RecyclerView listener with that position.
 * Delete icons on image tiles call DelSelectImageInterFace instead.
 */
package module.my.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belvinor.ws.R;

import java.util.List;

import module.home.homeinterface.OnRecyclerViewItemClickListener;

public class QualificationsImagesAdpter extends RecyclerView.Adapter<QualificationsImagesAdpter.ViewHolder> implements View.OnClickListener {
	
    private DelSelectImageInterFace delSelectImageInterFace;
	/**
	 * The two view-type values only need to differ from each other.
	 */
	private final int ADDVIEW =1001;
	private final int IMAGEVIEW =1002;
	public static String ADDITEMSTRING = "additem";
	private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener = null;
	Context mContext;
	List<String> mPathlist;
	
	public QualificationsImagesAdpter(Context context,List<String> Pathlist){
		this.mContext = context;
		this.mPathlist = Pathlist;
	}
	
	public void setDelSelectImageInterFace(DelSelectImageInterFace delSelectImageInterFace) {
		this.delSelectImageInterFace = delSelectImageInterFace;
	}
	
	public interface DelSelectImageInterFace{
		public void delSelect(int position);
	}
	
	public void setmOnRecyclerViewItemClickListener(
			OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener) {
		this.mOnRecyclerViewItemClickListener = mOnRecyclerViewItemClickListener;
	}
	
	@Override
	public int getItemCount() {
		return mPathlist == null?0:mPathlist.size();
	}
	@Override
	public QualificationsImagesAdpter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v ;
		if (viewType == IMAGEVIEW) {
			v = LayoutInflater.from(parent.getContext()).inflate(R.layout.selectpictur_item, parent, false);
		}else{
			v = LayoutInflater.from(parent.getContext()).inflate(R.layout.selectpictur_add_item, parent, false);
		}
		ViewHolder viewHolder = new ViewHolder(v);
		// The listener is attached once per created holder. The position it reports is read from
		// the tag at click time, so it follows each rebinding.
		v.setOnClickListener(this);
		return viewHolder;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Entries must be non-null, because each path is compared with equals.
		return mPathlist.get(position).equals(ADDITEMSTRING) ?  ADDVIEW: IMAGEVIEW;
	}
	
	@Override
	public void onBindViewHolder(QualificationsImagesAdpter.ViewHolder holder,final int position) {
		
		holder.itemView.setTag(position);
		// Add tiles get neither an image load nor a delete handler.
		if (getItemViewType(position) != ADDVIEW) {
			String path = mPathlist.get(position);
			Glide.with(mContext).load(path).centerCrop().into(holder.item_recycel_image);
			holder.ivDelete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// position is the one captured at bind time, so after an item is removed the
					// list must be rebound for later taps to report matching positions. The delete
					// interface must be set before any tap.
					delSelectImageInterFace.delSelect(position);
				}
			});
		}
		
	}
	
	public static class ViewHolder extends RecyclerView.ViewHolder {
		public ImageView item_recycel_image;
		public ImageView ivDelete;
		public ViewHolder(View itemView) {
			super(itemView);
			item_recycel_image = (ImageView) itemView.findViewById(R.id.item_recycel_image);
			ivDelete = (ImageView) itemView.findViewById(R.id.ivDelete);
		}
	}
	@Override
	public void onClick(View v) {
		if(mOnRecyclerViewItemClickListener != null) {
			//注意这里使用getTag方法获取数据
			mOnRecyclerViewItemClickListener.onItemClick(v,(Integer)v.getTag());
		}
	}

}
