/*
 * ListView adapter for class members. Each row shows the nickname coloured through
 * Utils.setTextColor with the member's colour value, a last-active label and an avatar loaded by
 * URL. A delete-mode flag decides whether each row shows a delete button or a plain image in its
 * place. Taps on the delete button report the row position to the listener given to the
 * constructor.
 */
package module.teach.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import common.utils.Utils;

import java.util.List;

import module.teach.entiy.ClassMembersEntity;

/**
 * 班级成员列表
 */
public class ClassMemberListAdapter extends BaseAdapter {

	private Context mContext;
	private List<ClassMembersEntity> mList;
	private LayoutInflater inflater;
	/**
	 * Starts false, so rows first show the non-delete image. The setter changes only this flag,
	 * and rows already on screen keep their old state until getView runs again, for example after
	 * notifyDataSetChanged.
	 */
	private boolean isDelEdit = false;
	private OnDelClickListener onDelClickListener;

	public ClassMemberListAdapter(Context context, List<ClassMembersEntity> mList, OnDelClickListener listener) {
		this.mContext = context;
		this.mList = mList;
		// Used without a null check when a delete button is tapped, so callers must pass a real
		// listener.
		onDelClickListener = listener;
		inflater = LayoutInflater.from(mContext);
	}

	public void setIsDelEdit(boolean isDel) {
		this.isDelEdit = isDel;
	}

	@Override
	public int getCount() {
		// A null list counts as empty; getView reads the list directly and so depends on this
		// count.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Views are inflated and looked up only for new rows; recycled rows reuse the holder
			// stored in their tag.
			convertView = inflater.inflate(R.layout.classmemberlist_item, null);
			holder = new ViewHolder();
			holder.notice_title_tv = (TextView) convertView.findViewById(R.id.spread_title_tv);
			holder.notice_time_tv = (TextView) convertView.findViewById(R.id.spread_time_tv);
			holder.avatar_iv = (ImageView) convertView.findViewById(R.id.avatar_iv);
			holder.del_iv = (Button) convertView.findViewById(R.id.del_iv);
			holder.undel_iv = (ImageView) convertView.findViewById(R.id.undel_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ClassMembersEntity classMembersEntity = mList.get(position);
		holder.notice_title_tv.setText(classMembersEntity.getNick_name());
		Utils.setTextColor(holder.notice_title_tv, classMembersEntity.getName_color());
		// Prepends a fixed label to whatever active-time string the entity holds.
		holder.notice_time_tv.setText("最近活跃的时间：" + classMembersEntity.getActivestr());
		ImageLoader.getInstance().displayImage(classMembersEntity.getAvatar(), holder.avatar_iv);
		// Exactly one of the two views is visible for any row, and both branches set both views,
		// so recycled rows never keep the other mode.
		if (isDelEdit) {
			holder.del_iv.setVisibility(View.VISIBLE);
			holder.undel_iv.setVisibility(View.GONE);

		} else {
			holder.del_iv.setVisibility(View.GONE);
			holder.undel_iv.setVisibility(View.VISIBLE);
		}
		// A new listener is attached on every bind and captures this call's final position, so a
		// recycled button reports its current row. The button is only visible in delete mode.
		holder.del_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onDelClickListener.onDelClicked(position);
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		TextView notice_title_tv, notice_time_tv;
		ImageView avatar_iv, undel_iv;
		Button del_iv;
	}

	/**
	 * Receives the list position of the row whose delete button was tapped.
	 */
	public interface OnDelClickListener {
		void onDelClicked(int postion);
	}

}
