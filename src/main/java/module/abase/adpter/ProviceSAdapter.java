/*
 * Binds a list of province entities to single-text rows inflated from R.layout.baseitem.
 */
package module.abase.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvinor.ws.R;

import java.util.List;

import module.abase.entiy.ProvinceEntiy;

/**
 * 省份列表适配器，每行显示省份名
 */
public class ProviceSAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<ProvinceEntiy> mDatalist;

	public ProviceSAdapter(Context context, List<ProvinceEntiy> datalist) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.mDatalist = datalist;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list.
		return mDatalist == null ? 0 : mDatalist.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatalist == null ? null : mDatalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so ids do not follow an entity when the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView item_name;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.baseitem, null);
			item_name = (TextView) convertView.findViewById(R.id.item_name);
			// The TextView is cached in the tag, so recycled rows skip findViewById.
			convertView.setTag(item_name);
		} else {
			item_name = (TextView) convertView.getTag();
		}
		item_name.setText(mDatalist.get(position).getName());
		return convertView;
	}
}
