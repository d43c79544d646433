/*
 * Shows notices with a title, a formatted time and an unread marker, reusing rows through a
 * ViewHolder kept in the view tag. notice_time is read as seconds and multiplied by 1000 before
 * formatting.
 */
package module.my.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinor.ws.R;

import common.utils.DateUtils;
import common.utils.LogUtil;

import java.util.List;

import module.my.entiy.NoticeEntiy;

public class NoticeListAdapter extends BaseAdapter {

	private Context mContext;
	private List<NoticeEntiy> mList;
	private LayoutInflater inflater;

	public NoticeListAdapter(Context context, List<NoticeEntiy> list) {
		mContext = context;
		mList = list;
		inflater = LayoutInflater.from(mContext);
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

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.notice_listitem, null);
			viewHolder = new ViewHolder();
			viewHolder.notice_title_tv = (TextView) convertView.findViewById(R.id.notice_title_tv);
			viewHolder.notice_time_tv = (TextView) convertView.findViewById(R.id.notice_time_tv);
			viewHolder.notice_not_read = (ImageView) convertView.findViewById(R.id.notice_isread_view);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		NoticeEntiy mNoticeEntiy = mList.get(position);
		viewHolder.notice_title_tv.setText(mNoticeEntiy.getNotice_title());
		// Starts empty so that a missing or unparsable time clears the text. Otherwise a recycled
		// row would keep the time of the notice it showed before.
		String str = "";
		try {
			// For example, "1600000000" seconds becomes 1600000000000 milliseconds before
			// formatting.
			str = DateUtils.getDateToString(1000*Long.parseLong(mNoticeEntiy.getNotice_time()));
		} catch (Exception e) {
		}
		
		LogUtil.d("A", str);

		viewHolder.notice_time_tv.setText(str);

		// Any value other than "0" hides the marker. Both branches set visibility, so recycled
		// rows are always reset. getIsread must be non-null.
		if (mNoticeEntiy.getIsread().equals("0")) {// 0未读 1已读
			viewHolder.notice_not_read.setVisibility(View.VISIBLE);
		} else {//已读
			viewHolder.notice_not_read.setVisibility(View.GONE);
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView notice_title_tv;
		TextView notice_time_tv;
		ImageView notice_not_read;
	}
}
