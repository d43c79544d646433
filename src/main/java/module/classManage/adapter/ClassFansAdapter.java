/*
 * Binds ClassFansEntity items to rows that show an avatar, a nickname in its own color and, for
 * teachers, a level icon. getView reuses rows through a ViewHolder tag and sets every view again
 * on each bind, because a recycled row still shows the previous fan. Images load through the
 * shared ImageLoader instance, and the nickname color comes from Utils.setTextColor with the
 * entity's color string.
 */
package module.classManage.adapter;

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

import java.util.List;

import module.classManage.entity.ClassFansEntity;

/**
 * 班级粉丝列表适配器
 */
public class ClassFansAdapter extends BaseAdapter {

	private Context mContext;
	private List<ClassFansEntity> mList;
	private LayoutInflater inflater;

	public ClassFansAdapter(Context context, List<ClassFansEntity> list) {
		this.mContext = context;
		this.mList = list;
		this.inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the list view never asks getView for a position.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null only when the list itself is null; a position past the end still throws.
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with no parent, so the layout params on the row's root view are not
			// applied.
			convertView = inflater.inflate(R.layout.class_fans_item, null);
			holder = new ViewHolder();
			holder.ivAvatar = (ImageView) convertView.findViewById(R.id.ivAvatar);
			holder.tvNickName = (TextView) convertView.findViewById(R.id.tvNickName);
			holder.ivLevel = (ImageView) convertView.findViewById(R.id.ivLevel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ClassFansEntity entity = mList.get(position);
		holder.tvNickName.setText(entity.getNick_name());
		Utils.setTextColor(holder.tvNickName, entity.getName_color());
		ImageLoader.getInstance().displayImage(entity.getAvatar(), holder.ivAvatar);
		// 导师显示等级图标
		if ("1".equals(entity.getIs_teacher()) && !Utils.isEmpty(entity.getLevelimg())) {
			holder.ivLevel.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(entity.getLevelimg(), holder.ivLevel);
		} else {
			// GONE removes the icon's space as well. This branch also hides an icon left behind
			// when a teacher's row is recycled for a non-teacher.
			holder.ivLevel.setVisibility(View.GONE);
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView ivAvatar, ivLevel;
		TextView tvNickName;
	}
}
