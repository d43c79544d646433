/*
 * Base for the single-type search result lists. It owns the list, inflates the shared result row
 * for each new view, caches the row's widgets in a ViewHolder stored as the view's tag, and then
 * hands each item to the subclass's bind. getView makes the divider visible before bind runs, so
 * subclasses decide only the avatar, level badge and name. Subclasses use setTextToView inherited
 * from SBaseAdapter.
 */
package module.search.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinor.ws.R;

import common.views.RoundAngleImageView;

import java.util.List;

/** 单项搜索 结果行（头像、等级、名称）适配器，子类只填一行
 *
 */
abstract class SRowAdapter<T> extends SBaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<T> mList;

	SRowAdapter(Context context, List<T> list) {
		this.mContext = context;
		this.mList = list;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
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
		// A recycled view without a tag is treated as new, so the cast below only meets views
		// tagged here.
		if (convertView == null || convertView.getTag() == null) {
			// Inflated with a null parent, so the layout parameters declared on the row's root are
			// not applied.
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

		holder.divider.setVisibility(View.VISIBLE);
		// Reads mList directly; getCount returns 0 for a null list, so the list view does not ask
		// for rows then.
		bind(mList.get(position), holder);
		return convertView;
	}

	/** 把一项显示到行上 */
	protected abstract void bind(T item, ViewHolder holder);

	/**
	 * Package-private so subclasses in this package can reach its fields in bind.
	 */
	static class ViewHolder {
		FrameLayout flyAvatar;
		RoundAngleImageView ivAvatar;
		ImageView ivLevel;
		TextView tvName;
		View divider;
	}
}
