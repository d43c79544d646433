/*
 * Binds MoreArticleEntity items to rows with a thumbnail, a title and a read count. getView reuses
 * rows through a ViewHolder tag and sets every field on each bind, so a recycled row never shows
 * the previous article. Thumbnails load through the shared ImageLoader with the list-item display
 * options from Utils.
 */
package module.driedFood.adapter;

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

import module.driedFood.entity.MoreArticleEntity;

/**
 * 干货详情页“更多文章”列表适配器
 */
public class MoreArticleAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<MoreArticleEntity> mList;

	public MoreArticleAdapter(Context context, List<MoreArticleEntity> list) {
		this.mList = list;
		// Only the inflater is kept; the context itself is not stored.
		inflater = LayoutInflater.from(context);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with no parent, so the layout params on the row's root view are not
			// applied.
			convertView = inflater.inflate(R.layout.more_article_list_item, null);
			holder = new ViewHolder();
			holder.ivThumb = (ImageView) convertView.findViewById(R.id.ivThumb);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvReadCount = (TextView) convertView.findViewById(R.id.tvReadCount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MoreArticleEntity entity = mList.get(position);
		holder.tvTitle.setText(entity.getTitle());
		// When Utils.isEmpty reports the read count as empty, the row shows "阅读 0". Otherwise the
		// raw text is used; for example, "35" becomes "阅读 35".
		holder.tvReadCount.setText("阅读 " + (Utils.isEmpty(entity.getRead()) ? "0" : entity.getRead()));
		ImageLoader.getInstance().displayImage(entity.getThumb(), holder.ivThumb,
				Utils.getDisplayImageOptionsForListItem());
		return convertView;
	}

	private static class ViewHolder {
		ImageView ivThumb;
		TextView tvTitle;
		TextView tvReadCount;
	}
}
