/*
 * Binds collectionsbean items to rows with a cover image and a title. getView inflates
 * item_collection against the parent without attaching it, so the layout's own size params apply.
 * It keeps the two views in a ViewHolder tag for reuse and sets both on every bind. Covers load
 * through the shared ImageLoader with its default options.
 */
package module.collection.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import module.collection.bean.collectionsbean;

/**
 * 我的收藏列表：封面和标题
 */
public class CollectionAdapter extends BaseAdapter {
	private Context mContext;
	private List<collectionsbean> mList;

	public CollectionAdapter(Context context, List<collectionsbean> list) {
		mContext = context;
		mList = list;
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
			// Only reached when there is no recycled view to reuse.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_collection, parent, false);
			holder = new ViewHolder();
			holder.ivThumb = (ImageView) convertView.findViewById(R.id.ivThumb);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		collectionsbean bean = mList.get(position);
		ImageLoader.getInstance().displayImage(bean.getThumb(), holder.ivThumb);
		holder.tvTitle.setText(bean.getTitle());
		return convertView;
	}

	private static class ViewHolder {
		ImageView ivThumb;
		TextView tvTitle;
	}
}
