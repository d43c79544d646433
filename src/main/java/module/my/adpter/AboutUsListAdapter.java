/*
 * Shows the about-us rows in a list, binding each About_us_entiy's title and desc into the
 * item_about_us layout with a recycled ViewHolder. The action field is not read here, so this
 * adapter adds no click handling.
 */
package module.my.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvinor.ws.R;

import java.util.List;

import module.my.entiy.About_us_entiy;

/**
 * 关于我们列表：每行一个标题和内容
 */
public class AboutUsListAdapter extends BaseAdapter {
	private Context mContext;
	private List<About_us_entiy> mList;

	public AboutUsListAdapter(Context context, List<About_us_entiy> list) {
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
			// Passing the parent with attach set to false keeps the layout's own layout params and
			// leaves attaching the row to the list.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_about_us, parent, false);
			holder = new ViewHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);
			convertView.setTag(holder);
		} else {
			// A recycled row keeps the holder it got when first inflated.
			holder = (ViewHolder) convertView.getTag();
		}
		About_us_entiy entiy = mList.get(position);
		holder.tvTitle.setText(entiy.getTitle());
		holder.tvDesc.setText(entiy.getDesc());
		return convertView;
	}

	private static class ViewHolder {
		TextView tvTitle;
		TextView tvDesc;
	}
}
