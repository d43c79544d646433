/*
 * Feeds a ListView with one row per Groups entry, showing the group name and member count. Rows
 * are recycled through a ViewHolder stored in the view's tag, so findViewById runs only when a row
 * is first inflated.
 */
package module.teach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvinor.ws.R;

import java.util.List;

import module.teach.entiy.Groups;

/**
 * 教务端-群组列表适配器：群组名与人数
 */
public class MyGroupAdapter extends BaseAdapter {
	private Context mContext;
	private List<Groups> mList;
	private LayoutInflater inflater;

	public MyGroupAdapter(Context mContext, List<Groups> mList) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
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
			// Inflated without a parent, so the XML root's layout params are not applied. The
			// holder is set as the tag so later binds can reuse it.
			convertView = inflater.inflate(R.layout.my_group_item, null);
			holder = new ViewHolder();
			holder.group_name_tv = (TextView) convertView.findViewById(R.id.group_name_tv);
			holder.group_count_tv = (TextView) convertView.findViewById(R.id.group_count_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Groups group = mList.get(position);
		holder.group_name_tv.setText(group.getName());
		// A missing count shows as "0人"; a count of "5" shows as "5人".
		holder.group_count_tv.setText((group.getCount() == null ? "0" : group.getCount()) + "人");
		return convertView;
	}

	private static class ViewHolder {
		TextView group_name_tv, group_count_tv;
	}
}
