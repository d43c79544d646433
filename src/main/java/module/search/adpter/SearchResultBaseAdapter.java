/*
 * Base for the capped sections of the comprehensive search results. getCount and getView lay out
 * one header row with the title, up to DISPLAY_MAX_SIZE item rows drawn by a subclass's
 * getItemView, and a "more" row when items exceed the cap. Item rows are positions
 * 1..DISPLAY_MAX_SIZE and read items.get(position - 1). The header and "more" rows clear their tag
 * so subclasses never reuse them as item rows.
 */
package module.search.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvinor.ws.R;

import java.util.List;

/** 搜索结果适配器
 * @param <E>
 */
public abstract class SearchResultBaseAdapter<E> extends SBaseAdapter {

	private final String TAG = SearchResultBaseAdapter.class.getSimpleName();
	public static final int DISPLAY_MAX_SIZE = 3;
	/** 标题/类别 */
	public String title;
	/** 搜索结果列表 */
	public List<E> items;
	public LayoutInflater mInflater;
	public Context mContext;
	
	/**
	 * @param title 标题/类别
	 * @param context 
	 */
	public SearchResultBaseAdapter (Context context, List<E> items, String title) {
		this.mContext = context;
		this.items = items;
		this.title = title;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// Two items give 3 rows (header plus 2). Five items give DISPLAY_MAX_SIZE + 2 = 5 rows
		// (header, 3 items, "more"). An empty or null list gives none, so not even the header is
		// shown.
		if (null == items || items.size() == 0) {
			return 0;
		} else if (items.size() > 0 && items.size() <= DISPLAY_MAX_SIZE) {
			return items.size() + 1;
		} else {
			return DISPLAY_MAX_SIZE + 2;
		}
	}

	@Override
	public E getItem(int position) {
		// The header, the "more" row and any position past the cap have no item and return null.
		if (null == items || items.size() == 0 || position == 0 || position > DISPLAY_MAX_SIZE) {
			return null;
		} else {
			return items.get(position - 1);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Header and "more" rows are always freshly inflated. Their null tag tells subclasses not
		// to recycle them as item rows.
		if (position == 0) {
			convertView = mInflater.inflate(R.layout.search_result_item_top, parent, false);
			TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
			tvName.setText(title);
			convertView.setTag(null);//清除缓存
		} else if (position > DISPLAY_MAX_SIZE) {
			convertView = mInflater.inflate(R.layout.search_result_item_bottom, parent, false);
			TextView tvMore = (TextView) convertView.findViewById(R.id.tvMore);
			tvMore.setText("更多" + title);
			convertView.setTag(null);//清除缓存
		} else {
			convertView = getItemView(position, convertView, parent);
		}
		return convertView;
	}
	
	public abstract View getItemView(int position, View convertView, ViewGroup parent);
}
