/*
 * Binds a list of leaderboard entries to ranking rows in an AdapterView such as a ListView. The
 * adapter keeps the list reference the caller passes in, so later changes to that list show up
 * once the caller notifies the adapter. getView inflates a row only when no recycled view is
 * supplied, and caches the row's child views in a ViewHolder stored as the view's tag. It then
 * fills the avatar, level badge, nickname, nickname colour and ranking text from the entry. The
 * place column shows a medal image for the top three positions and the 1-based place number for
 * the rest.
 */
package module.rank.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import common.utils.Utils;
import common.views.CircleImageView;

import java.util.List;

import module.rank.bean.RanklistBean;

/**
 * 排行列表适配器
 */
public class RankingAdapter extends BaseAdapter {
	/**
	 * Shared with the caller, not copied; getCount and getItem treat a null list as empty.
	 */
	private List<RanklistBean.ListsEntity> mList;
	private LayoutInflater inflater;
	private Context mContext;

	public RankingAdapter(Context context,	List<RanklistBean.ListsEntity> mList) {
		super();
		this.mContext = context;
		this.mList = mList;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 :mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null :mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids follow the row position, so an id changes whenever the list order changes.
		return position;
	}

	@SuppressLint("NewApi") 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a fresh row pays for inflation and the five findViewById lookups; recycled rows
		// reuse the holder saved in their tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.ranking_list_item, null);
			holder = new ViewHolder();
			holder.ranking_item_nickname_iv = (CircleImageView) convertView
					.findViewById(R.id.ranking_item_nickname_iv);
			holder.ivLevel = (ImageView) convertView
					.findViewById(R.id.ivLevel);
			holder.ranking_item_ranking_tv = (TextView) convertView
					.findViewById(R.id.ranking_item_ranking_tv);
			holder.ranking_item_nickname_tv = (TextView) convertView
					.findViewById(R.id.ranking_item_nickname_tv);
			holder.ranking_item_nums_tv = (TextView) convertView
					.findViewById(R.id.ranking_item_nums_tv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		RanklistBean.ListsEntity info = mList.get(position);
		//设置昵称
		holder.ranking_item_nickname_tv.setText(info.getNick_name());
		//昵称颜色
		Utils.setTextColor(holder.ranking_item_nickname_tv,info.getName_color());
		//用户头像
		ImageLoader.getInstance().displayImage(info.getAvatar(),
				holder.ranking_item_nickname_iv, Utils.getDisplayImageOptionsForListItem());
		//图片等级
		ImageLoader.getInstance().displayImage(info.getLevelimg(),
				holder.ivLevel, Utils.getDisplayOptionsForLevelImage());
		//用户积分
		holder.ranking_item_ranking_tv.setText(info.getRanking());

		// Every branch sets both text and background, because a recycled row may still carry a
		// medal or number from the position it showed before. Positions 0 to 2 get an empty label
		// over a medal drawable. From position 3 on, the label is the 1-based place: position 3
		// shows "4" on a transparent background.
		if(position == 0){
			holder.ranking_item_nums_tv.setText("");
			holder.ranking_item_nums_tv.setBackgroundResource(R.drawable.ic_fybd_jp);
		}else if (position == 1){
			holder.ranking_item_nums_tv.setText("");
			holder.ranking_item_nums_tv.setBackgroundResource(R.drawable.ic_fybd_yp);
		}else if (position == 2){
			holder.ranking_item_nums_tv.setText("");
			holder.ranking_item_nums_tv.setBackgroundResource(R.drawable.ic_fybd_tp);
		}else{
			holder.ranking_item_nums_tv.setText(String.valueOf(position+1));
			holder.ranking_item_nums_tv.setBackgroundResource(R.drawable.transpace_bg);
		}
		return convertView;
	}
	
	/**
	 * Created once per inflated row, so rebinding skips the repeated findViewById lookups.
	 */
	private static class ViewHolder {
		private TextView ranking_item_ranking_tv;
		private TextView ranking_item_nickname_tv;
		private CircleImageView ranking_item_nickname_iv;
		private TextView ranking_item_nums_tv;
		private ImageView ivLevel;

	}
}
