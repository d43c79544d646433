/*
 * Binds a list of MyStudentEntity items to rows showing an avatar, a colored name and a selection
 * checkbox, and opens a profile screen when an avatar is tapped. The checkbox mirrors each
 * entity's isSelected flag and is shown only while select mode is on. It is disabled for touches,
 * so selection changes must go through the entities followed by a list refresh.
 */
package module.teach.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import common.utils.Utils;

import java.util.List;

import module.teach.entiy.MyStudentEntity;
import module.tutor.activity.TutorDetailActivity;
import module.ws.activity.WsDetailActivity;

public class MyStudentAdapter extends BaseAdapter {
	private Context mContext;
	private List<MyStudentEntity> mList;
	private LayoutInflater inflater;
	/**
	 * Read only inside getView, so a change made through setIsSelectMode shows on rows only as
	 * they are next bound; the adapter does not refresh itself.
	 */
	private boolean isSelectMode = false;

	public MyStudentAdapter(Context mContext, List<MyStudentEntity> mList) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		inflater = LayoutInflater.from(mContext);
	}

	public boolean isSelectMode() {
		return isSelectMode;
	}

	public void setIsSelectMode(boolean isSelectMode) {
		this.isSelectMode = isSelectMode;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return (mList == null) ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are recycled: child views are looked up once and cached in a ViewHolder tag, so
		// every field below is reset on each bind rather than left over from a previous entity.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mystudent_item, null);
			holder = new ViewHolder();
			holder.ivAvater = (ImageView) convertView.findViewById(R.id.ivAvater);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.cbSelect = (CheckBox) convertView.findViewById(R.id.cbSelect);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MyStudentEntity myStudentEntity = mList.get(position);
		ImageLoader.getInstance().displayImage(myStudentEntity.getAvatar(),holder.ivAvater);
		holder.tvName.setText(myStudentEntity.getName());
		Utils.setTextColor(holder.tvName, myStudentEntity.getName_color());
		holder.cbSelect.setChecked(myStudentEntity.isSelected());
		if (isSelectMode) {
			holder.cbSelect.setVisibility(View.VISIBLE);
		} else {
			holder.cbSelect.setVisibility(View.GONE);
		}
		// A new listener per bind captures this position's entity. is_teacher must equal the
		// string "1" to open TutorDetailActivity; any other value, null included, opens
		// WsDetailActivity. Both pass the uid under the extra "UID".
		holder.ivAvater.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("1".equals(myStudentEntity.getIs_teacher())) {
					String uid = myStudentEntity.getUid();
					Intent mTutor = new Intent(mContext, TutorDetailActivity.class);
					mTutor.putExtra("UID", String.valueOf(uid));
					mContext.startActivity(mTutor);
				} else {
					String uid = myStudentEntity.getUid();
					Intent mAssistant = new Intent(mContext,WsDetailActivity.class);
					mAssistant.putExtra("UID", String.valueOf(uid));
					mContext.startActivity(mAssistant);
				}
			}
		});
		disableCheckBoxOnClick(holder.cbSelect);
		return convertView;
	}

	private static class ViewHolder {
		ImageView ivAvater;
		TextView tvName;
		CheckBox cbSelect;
	}

	/**
	 * Makes the checkbox display-only, so its state comes solely from the entity's isSelected.
	 */
	private void disableCheckBoxOnClick(CheckBox cb) {
		cb.setEnabled(false);
		cb.clearFocus();
		cb.setClickable(false);
	}
}
