/*
 * Binds a list of article entries to rows that show the title, read and like counts, the author's
 * avatar and level badge, and a thumbnail sized from the screen width. Tapping the avatar starts
 * TutorDetailActivity with the author's uid in the "UID" extra. Two flags, set before the rows are
 * bound, decide whether the avatar block and the bottom divider are shown.
 */
package module.driedFood.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import common.utils.DisplayUtil;
import common.utils.Utils;
import common.views.RoundAngleImageView;

import java.util.List;

import module.driedFood.entity.DriedFoodEntity;
import module.tutor.activity.TutorDetailActivity;

/**
 * 干货列表适配器
 *
 */
public class DriedFoodListAdapter extends BaseAdapter {
	/**
	 * 是否显示头像的布局
	 */
	private boolean shouldShowAvatar = true;
	/**
	 * 是否显示条目之间的分隔线
	 */
	private boolean showDiver = false;
	
	private LayoutInflater inflater;
	private List<DriedFoodEntity.DriedFood> mList;
	private Context mContext;
	
	public DriedFoodListAdapter(Context context, List<DriedFoodEntity.DriedFood> list) {
		this.mContext = context;
		this.mList = list;
		
		inflater = LayoutInflater.from(mContext);
	}

	public boolean isShouldShowAvatar() {
		return shouldShowAvatar;
	}

	/**
	 * 设置是否显示头像的布局
	 * @param shouldShowAvatar
	 */
	public void setShouldShowAvatar(boolean shouldShowAvatar) {
		this.shouldShowAvatar = shouldShowAvatar;
	}
	
	public boolean isShowDiver() {
		return showDiver;
	}

	/**
	 * 设置是否显示条目之间的分隔线
	 * @param showDiver
	 */
	public void setShowDiver(boolean showDiver) {
		this.showDiver = showDiver;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, giving 0 rows.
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

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {// 首次初始化
			// The row is inflated without a parent, and its views are cached in a ViewHolder tag
			// that recycled rows reuse.
			convertView = inflater.inflate(R.layout.dried_food_list_item, null);
			holder = new ViewHolder();

			holder.tvDriedFoodTitle = (TextView) convertView.findViewById(R.id.tvDriedFoodTitle);
			holder.tvReadCount = (TextView) convertView.findViewById(R.id.tvReadCount);
			holder.tvPraiseCount = (TextView) convertView.findViewById(R.id.tvPraiseCount);
			holder.tvDriedFoodStatus = (TextView) convertView.findViewById(R.id.tvDriedFoodStatus);
			
			holder.flyAvatar = (FrameLayout) convertView.findViewById(R.id.flyAvatar);
			holder.ivAvatar = (RoundAngleImageView) convertView.findViewById(R.id.ivAvatar);
			holder.ivLevel = (ImageView) convertView.findViewById(R.id.ivLevel);
			holder.ivDriedImg = (ImageView) convertView.findViewById(R.id.ivDriedImg);
			holder.diverView = convertView.findViewById(R.id.diverView);

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		//防止Java的闭包导致内部类不能访问外部方法变量问题
		final DriedFoodEntity.DriedFood entity = mList.get(position);
		holder.tvDriedFoodTitle.setText(entity.getTitle());
		holder.tvReadCount.setText("阅读 " + entity.getRead());
		holder.tvPraiseCount.setText("赞 " + entity.getZan());
		holder.tvDriedFoodStatus.setText(entity.getIs_public_txt());
		// The status text is set but then made INVISIBLE, so it still takes up its space without
		// showing.
		holder.tvDriedFoodStatus.setVisibility(View.INVISIBLE);

		// getTeacher() must be non-null, since both the avatar and level image URLs are read from
		// it.
		ImageLoader.getInstance().displayImage(entity.getTeacher().getAvatar(),
				holder.ivAvatar, Utils.getDisplayImageOptionsForListItem());
		ImageLoader.getInstance().displayImage(entity.getTeacher().getLevelimg(),
				holder.ivLevel, Utils.getDisplayImageOptionsForListItem());
		ImageLoader.getInstance().displayImage(entity.getThumb(), holder.ivDriedImg);
		
		if(shouldShowAvatar){
			holder.flyAvatar.setVisibility(View.VISIBLE);
		}else{
			holder.flyAvatar.setVisibility(View.GONE);
		}
		
		// A new listener is set on each bind so that it captures this row's entity; a recycled row
		// then opens the right author.
		holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String UID = entity.getTeacher().getUid();
				Intent intent = new Intent(mContext, TutorDetailActivity.class);
				intent.putExtra("UID", String.valueOf(UID));
				mContext.startActivity(intent);
			}
		});
		
		/*
		 * 根据屏幕的宽度来统一设置图片的大小：宽为屏幕宽度减去两侧边距，高为宽的3/7
		 */
		LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) holder.ivDriedImg.getLayoutParams();
		if (llp == null) {
            llp = new LinearLayout.LayoutParams(0,0);
        }
		llp.width = DisplayUtil.getScreenWidth(mContext) - DisplayUtil.dip2px(mContext, 16 * 2);
		llp.height = llp.width * 3 / 7;
        holder.ivDriedImg.setLayoutParams(llp);

		// Both states are set on every bind, because recycled rows keep the divider state from an
		// earlier row.
		if(showDiver){
			holder.diverView.setVisibility(View.VISIBLE);
		}else{
			holder.diverView.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	private static class ViewHolder {
		public TextView tvDriedFoodTitle;
		public TextView tvReadCount;
		public TextView tvPraiseCount;
		public TextView tvDriedFoodStatus;
		
		public FrameLayout flyAvatar;
		public RoundAngleImageView ivAvatar;
		public ImageView ivLevel;
		public ImageView ivDriedImg;
		public View diverView;
	}
}
