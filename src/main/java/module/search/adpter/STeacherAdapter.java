/*
 * Binds tutor search results into the shared row layout. It shows both the avatar and the level
 * badge, loads each by address through the image loader with its own display options, and sets the
 * tutor name as text.
 */
package module.search.adpter;

import android.content.Context;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;

import common.utils.Utils;

import java.util.List;

import module.tutor.entity.TutorInfoEntity;

/** 单项搜索 导师适配器
 *
 */
public class STeacherAdapter extends SRowAdapter<TutorInfoEntity> {

	public STeacherAdapter(Context context, List<TutorInfoEntity> list) {
		super(context, list);
	}

	@Override
	protected void bind(TutorInfoEntity item, ViewHolder holder) {
		holder.flyAvatar.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().displayImage(item.getAvatar(), holder.ivAvatar, Utils.getDisplayImageOptionsForListItem());
		// Made visible on every bind, since a recycled row keeps the visibility it had before.
		holder.ivLevel.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().displayImage(item.getLevelimg(), holder.ivLevel, Utils.getDisplayOptionsForLevelImage());
		// The name goes through setTextToView from SBaseAdapter.
		setTextToView(item.getName(), holder.tvName);
	}
}
