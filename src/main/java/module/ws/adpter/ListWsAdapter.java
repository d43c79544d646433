/*
 * Binds a list of WsListInfo records to the rows of an Android list. The list sizes itself with
 * getCount, then calls getView for each visible position. A row view is inflated from ws_list_item
 * only when none is offered for reuse, and its child views are cached in a ViewHolder kept as the
 * view's tag. Every call then refills those views from the record at that position, picks the
 * badge and subtitle from vip_auth, and hands the avatar and level image URLs to the shared
 * ImageLoader.
 */
package module.ws.adpter;

import android.annotation.SuppressLint;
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
import common.views.RoundAngleImageView;

import java.util.List;

import module.ws.entity.WsListInfo;

public class ListWsAdapter extends BaseAdapter {

	/**
	 * Stored as given, not copied, so later changes by the caller show up after the list is next
	 * redrawn.
	 */
	private List<WsListInfo> mList;
	private Context mContext;
	private LayoutInflater inflater;

	public ListWsAdapter(Context context, List<WsListInfo> list) {
		this.mContext = context;
		this.mList = list;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getView is never asked for a position in that case.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so an id follows the slot, not the record, if the
		// list is reordered.
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no row is free for reuse: the layout is inflated and each child
		// looked up once, and the holder is stored as the tag so recycled rows skip findViewById.
		if (convertView == null) {

			/** 获取每行ListView的 item */
			convertView = inflater.inflate(R.layout.ws_list_item, null);
			holder = new ViewHolder();

			holder.allws_iv = (RoundAngleImageView) convertView
					.findViewById(R.id.allws_iv);
			holder.ivLevel = (ImageView) convertView.findViewById(R.id.ivLevel);
			holder.v = (ImageView) convertView.findViewById(R.id.v);
			holder.allsws_name = (TextView) convertView
					.findViewById(R.id.allsws_name);
			holder.allsws_reads_num = (TextView) convertView
					.findViewById(R.id.allsws_reads_num);
			holder.allsws_products_num = (TextView) convertView
					.findViewById(R.id.allsws_products_num);
			holder.tvMomentsCount = (TextView) convertView
					.findViewById(R.id.tvMomentsCount);
			holder.allsws_funs_num = (TextView) convertView
					.findViewById(R.id.allsws_funs_num);
			holder.allsws_vip = (TextView) convertView
					.findViewById(R.id.allsws_vip);
			holder.distance_tv = (TextView) convertView
					.findViewById(R.id.tv_distance);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		/** 每个控件中需要显示的内容 */
		WsListInfo item = this.mList.get(position);
		holder.allsws_name.setText(item.getPage_title());
		Utils.setTextColor(holder.allsws_name,item.getName_color());
		// Each count goes through Utils.StringData2W and is shown after its label and two spaces.
		holder.allsws_reads_num.setText("查看  "
				+ Utils.StringData2W(item.getPage_view()));
		holder.allsws_products_num.setText("产品  "
				+ Utils.StringData2W(item.getProduct_total()));
		holder.tvMomentsCount.setText("朋友圈  "
				+ Utils.StringData2W(item.getMoments()));
		holder.allsws_funs_num.setText("粉丝  "
				+ Utils.StringData2W(item.getPage_follows()));
		// The product count is filled above, but this row hides it on every call.
		holder.allsws_products_num.setVisibility(View.GONE);
		// vip_auth 0 hides the badge and shows the description, or the fixed placeholder text when
		// the description is null or empty; 1 and 2 show the personal or the business badge with
		// the tou_xian text; other values change neither view.
		if (item.getVip_auth() == 0) {
			holder.v.setVisibility(View.GONE);
			if (item.getPage_desc() == null || item.getPage_desc().isEmpty()) {
				holder.allsws_vip.setText("这个人太懒，什么都没留下～");
			} else {
				holder.allsws_vip.setText(item.getPage_desc());
			}
		} else if (item.getVip_auth() == 1) {
			holder.v.setVisibility(View.VISIBLE);
			holder.v.setBackgroundResource(R.drawable.ic_jiavbiaozhi_personal);
			holder.allsws_vip.setText(item.getTou_xian());
		} else if (item.getVip_auth() == 2) {
			holder.v.setVisibility(View.VISIBLE);
			holder.v.setBackgroundResource(R.drawable.ic_jiavbiaozhi_business);
			holder.allsws_vip.setText(item.getTou_xian());
		}
		holder.distance_tv.setText(item.getDistance());
		// Both images load through the ImageLoader singleton, each with its own option set from
		// Utils.
		ImageLoader.getInstance().displayImage(item.getAvatar(),
				holder.allws_iv,
				Utils.getDisplayImageOptionsForListItem());
		ImageLoader.getInstance().displayImage(item.getLevelimg(),
				holder.ivLevel,
				Utils.getDisplayOptionsForLevelImage());
		// The distance text is set above, but this view is hidden on every call, so it never
		// shows.
		holder.distance_tv.setVisibility(View.GONE);
		return convertView;
	}

	/**
	 * Static, so a holder keeps no reference to the adapter; it only caches one row's child views.
	 */
	private static class ViewHolder {
		RoundAngleImageView allws_iv;
		ImageView v,ivLevel;
		TextView allsws_name;
		TextView allsws_reads_num;
		TextView allsws_products_num;
        TextView tvMomentsCount;
		TextView allsws_funs_num;
		TextView allsws_vip;
		TextView distance_tv;
	}

}
