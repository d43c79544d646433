/*
 * Binds TutorTeamEntity items to list rows showing avatar, name and intro. Rows are recycled
 * through a ViewHolder in the view's tag, and the avatar loads asynchronously through the shared
 * ImageLoader.
 */
package module.tutor.adapter;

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

import java.util.List;

import module.tutor.entity.TutorTeamEntity;

/**
 * 导师团列表适配器：头像、名称和简介
 */
public class TutorTeamListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<TutorTeamEntity> mList;

	public TutorTeamListAdapter(Context context, List<TutorTeamEntity> list) {
		this.mList = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, and getItem likewise returns null instead of indexing
		// into it.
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
			// holder is tagged so later binds skip findViewById.
			convertView = inflater.inflate(R.layout.tutor_team_list_item, null);
			holder = new ViewHolder();
			holder.ivAvatar = (ImageView) convertView.findViewById(R.id.ivAvatar);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TutorTeamEntity entity = mList.get(position);
		holder.tvName.setText(entity.getName());
		holder.tvDesc.setText(entity.getIntro());
		// Uses the generic list-item display options from Utils rather than the avatar-specific
		// options used by the team adapters.
		ImageLoader.getInstance().displayImage(entity.getAvatar(), holder.ivAvatar,
				Utils.getDisplayImageOptionsForListItem());
		return convertView;
	}

	private static class ViewHolder {
		ImageView ivAvatar;
		TextView tvName;
		TextView tvDesc;
	}
}
