/*
 * Fills the share-platform grid. Each GridViewBiz item supplies a drawable resource id for the
 * icon and a name, bound into item_share_img with a recycled ViewHolder.
 */
package module.my.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinor.ws.R;

import java.util.List;

import module.home.biz.GridViewBiz;

/**
 * 分享平台宫格：本地图标和平台名称
 */
public class ShareImgAdapter extends BaseAdapter {
	private Context mContext;
	private List<GridViewBiz> mList;

	public ShareImgAdapter(Context context, List<GridViewBiz> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is never called for it.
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
			// Passing the parent with attach set to false keeps the layout's own layout params.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_share_img, parent, false);
			holder = new ViewHolder();
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GridViewBiz item = mList.get(position);
		// getGv_icon must return a valid drawable resource id; the image comes from local
		// resources, not the network.
		holder.ivIcon.setImageResource(item.getGv_icon());
		holder.tvName.setText(item.getGv_name());
		return convertView;
	}

	private static class ViewHolder {
		ImageView ivIcon;
		TextView tvName;
	}
}
