/*
 * Binds ClassSummaryEntity items to rows that show a class image, a name, an intro and a follower
 * count. getView reuses rows through a ViewHolder tag and sets all four views on each bind, so a
 * recycled row never keeps the previous class. Images load through the shared ImageLoader with the
 * list-item display options from Utils.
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

import module.classManage.entity.ClassSummaryEntity;

/**
 * 班级概要列表适配器（我关注的班级、最近浏览的班级）
 */
public class ClassSummaryAdapter extends BaseAdapter {

	private Context mContext;
	private List<ClassSummaryEntity> mList;
	private LayoutInflater inflater;

	public ClassSummaryAdapter(Context context, List<ClassSummaryEntity> list) {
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
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position itself, so ids shift whenever the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with no parent, so the layout params on the row's root view are not
			// applied.
			convertView = inflater.inflate(R.layout.class_summary_item, null);
			holder = new ViewHolder();
			holder.ivClassImage = (ImageView) convertView.findViewById(R.id.ivClassImage);
			holder.tvClassName = (TextView) convertView.findViewById(R.id.tvClassName);
			holder.tvClassDes = (TextView) convertView.findViewById(R.id.tvClassDes);
			holder.tvFansCount = (TextView) convertView.findViewById(R.id.tvFansCount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ClassSummaryEntity entity = mList.get(position);
		ImageLoader.getInstance().displayImage(entity.getImg(), holder.ivClassImage,
				Utils.getDisplayImageOptionsForListItem());
		holder.tvClassName.setText(entity.getName());
		holder.tvClassDes.setText(entity.getClassintro());
		// When Utils.isEmpty reports the follows text as empty, "0" is shown instead. Otherwise
		// the raw text is used; for example, "12" becomes "12人已关注".
		holder.tvFansCount.setText((Utils.isEmpty(entity.getFollows()) ? "0" : entity.getFollows()) + "人已关注");
		return convertView;
	}

	private static class ViewHolder {
		ImageView ivClassImage;
		TextView tvClassName, tvClassDes, tvFansCount;
	}
}
