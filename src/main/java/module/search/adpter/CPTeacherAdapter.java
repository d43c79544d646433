/*
 * Draws tutor rows for one section of the grouped search results. SearchResultBaseAdapter draws
 * the header and "more" rows and calls getItemView for the item positions in between. Each row
 * loads the tutor's avatar and level image through ImageLoader and shows the tutor's name with the
 * keyword highlighted.
 */
package module.search.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import common.utils.Utils;
import common.views.RoundAngleImageView;

import java.util.List;

import module.tutor.entity.TutorInfoEntity;

/** 综合搜索老师适配器
 *
 */
public class CPTeacherAdapter extends SearchResultBaseAdapter<TutorInfoEntity> {
	public CPTeacherAdapter(Context context, List<TutorInfoEntity> items, String title) {
		super(context, items, title);
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		// Only positions 1..DISPLAY_MAX_SIZE are tutors, read as items.get(position - 1). Any
		// other position yields an empty TextView.
		if (position >= 1 && position <= DISPLAY_MAX_SIZE) {
			ViewHolder holder;
			// A tagless view is a header or "more" row with its tag cleared, so a new row is
			// inflated instead of casting a null tag.
			if (convertView == null || convertView.getTag() == null) {
				convertView = mInflater.inflate(R.layout.search_result_item_com, null);
				
				holder = new ViewHolder();
				holder.flyAvatar = (FrameLayout) convertView.findViewById(R.id.flyAvatar);
				holder.ivAvatar = (RoundAngleImageView) convertView.findViewById(R.id.ivAvatar);
				holder.ivLevel = (ImageView) convertView.findViewById(R.id.ivLevel);
				holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
				holder.divider = convertView.findViewById(R.id.divider);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			TutorInfoEntity tutor = items.get(position - 1);

			// Both images load asynchronously. The avatar uses the list-item options, and the
			// level badge uses its own level-image options.
			ImageLoader.getInstance().displayImage(tutor.getAvatar(), holder.ivAvatar, Utils.getDisplayImageOptionsForListItem());
			ImageLoader.getInstance().displayImage(tutor.getLevelimg(), holder.ivLevel, Utils.getDisplayOptionsForLevelImage());
			holder.divider.setVisibility(View.VISIBLE);
			
			setTextToView(tutor.getName(), holder.tvName);
			return convertView;
		} else {
			return new TextView(mContext);
		}
		
	}
	
	private static class ViewHolder {
		
		FrameLayout flyAvatar;
		RoundAngleImageView ivAvatar;
		
		ImageView ivLevel;
		TextView tvName;
		
		View divider;
		
	}

}
