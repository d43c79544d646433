/*
 * Feeds a grid of avatar images. Each cell inflates item_funs_gv once and keeps its ImageView in
 * an ItemViewTag for reuse. The cell then loads the avatar URL of its entry through the shared
 * ImageLoader. The constructor builds one wrap-content, centred LayoutParams instance, and every
 * icon uses it.
 */
package module.addfun.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvinor.ws.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import module.addfun.entity.GetFunsEntiy;

public class GridAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	LinearLayout.LayoutParams params;

	/**
	 * No null check is made here, so the list passed in must not be null or getCount throws.
	 */
	private List<GetFunsEntiy.funs> mList;

	public GridAdapter(Context context, List<GetFunsEntiy.funs> mlistData) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mList = mlistData;
		params.gravity = Gravity.CENTER;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewTag viewTag;
		if (convertView == null) {
			// 获取view和viewTag
			convertView = mInflater.inflate(R.layout.item_funs_gv, null);
			viewTag = new ItemViewTag((ImageView) convertView.findViewById(R.id.funs_avatar));
			convertView.setTag(viewTag);
		} else {
			viewTag = (ItemViewTag) convertView.getTag();

		}
		// Universal Image Loader tracks requests per ImageView, so this request takes over from
		// any earlier load still pending on a recycled cell.
		ImageLoader.getInstance().displayImage(mList.get(position).getAvatar(), viewTag.mIcon);
		viewTag.mIcon.setLayoutParams(params);
		return convertView;
	}

	class ItemViewTag {
		protected ImageView mIcon;

		public ItemViewTag(ImageView icon) {
			mIcon = icon;
		}
	}
}
