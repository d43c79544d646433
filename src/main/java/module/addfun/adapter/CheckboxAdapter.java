/*
 * Backs a list of fan entries with checkboxes. Each row shows a person's avatar and name, plus
 * either a checkbox or a tag. A tap on the checkbox is passed to an optional listener with the
 * row's position and person. getView recycles rows through ViewHolder, so each bind resets every
 * field it uses to avoid state left over from a previous person. The adapter reads isChecked and
 * isAdded but never writes them, so a tap only survives rebinding if the listener updates the
 * person's data.
 */
package module.addfun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import common.views.RoundAngleImageView;

import java.util.List;

import module.addfun.entity.WsFunsInfo;

public class CheckboxAdapter extends BaseAdapter {
	Context context;

	/**
	 * Held by reference, not copied, so changes the caller makes to this list show up after
	 * notifyDataSetChanged.
	 */
	List<WsFunsInfo.People> mList;

	public CheckboxAdapter(Context context, List<WsFunsInfo.People> listData) {
		this.context = context;
		mList = listData;
	}

	public interface OnChekBoxClickListener {
		void onChekBoxClicked(View view, int position, WsFunsInfo.People people);
	}

	private OnChekBoxClickListener onChekBoxClickListener;

	public OnChekBoxClickListener getOnChekBoxClickListener() {
		return onChekBoxClickListener;
	}

	public void setOnChekBoxClickListener(OnChekBoxClickListener onChekBoxClickListener) {
		this.onChekBoxClickListener = onChekBoxClickListener;
	}

	private static class ViewHolder {
		RoundAngleImageView iv_avatar;
		TextView tv_name;
		TextView tv_sex;
		TextView tv_address;
		TextView tv_trade;
		TextView tv_uid;
		TextView tv_tag;
		CheckBox cb_box;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so with a count of 0 getView and getItem are not called and
		// the direct mList reads there stay unreached.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.add_funs_item, null);
			holder.iv_avatar = (RoundAngleImageView) convertView.findViewById(R.id.iv_avatar);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_trade = (TextView) convertView.findViewById(R.id.tv_trade);
			holder.tv_sex = (TextView) convertView.findViewById(R.id.tv_sex);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.tv_uid = (TextView) convertView.findViewById(R.id.tv_uid);
			holder.tv_tag = (TextView) convertView.findViewById(R.id.tv_tag);
			holder.cb_box = (CheckBox) convertView.findViewById(R.id.cb_box);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final WsFunsInfo.People people = mList.get(position);
		// The literal "noimg" marks a person without an avatar. Any pending load for this recycled
		// view is cancelled so a late image cannot land on it. The foreground is then cleared and
		// the default drawable is shown as the background.
		if ("noimg".equals(people.getAvatar())) {
			ImageLoader.getInstance().cancelDisplayTask(holder.iv_avatar);
			holder.iv_avatar.setImageDrawable(null);
			holder.iv_avatar.setBackgroundResource(R.drawable.default_avatar);
		} else {
			ImageLoader.getInstance().displayImage(people.getAvatar(), holder.iv_avatar);
		}
		holder.tv_uid.setVisibility(View.GONE);

		if (people.getTrade() != null && !people.getTrade().equals("")) {
			holder.tv_trade.setVisibility(View.VISIBLE);
			holder.tv_trade.setText(people.getTrade());
		} else {
			holder.tv_trade.setVisibility(View.GONE);
		}

		if ((people.getProvince() == null || people.getProvince().equals(""))
				&& (people.getDistrict() == null || people.getDistrict().equals(""))) {
			holder.tv_address.setVisibility(View.GONE);
		} else {
			holder.tv_address.setVisibility(View.VISIBLE);
			holder.tv_address.setText(people.getProvince() + " " + people.getDistrict());
		}

		holder.tv_name.setText(people.getName());
		holder.tv_sex.setText(people.getGender());
		// The first line sets the box from the person's flag. Added people are then forced
		// checked, disabled and hidden, with the tag shown in place of the box. Everyone else gets
		// the box enabled and visible again, which a recycled row needs after it last showed an
		// added person.
		holder.cb_box.setChecked(people.isChecked());
		if (people.isAdded()) {
			holder.cb_box.setChecked(true);
			holder.cb_box.setEnabled(false);
			holder.cb_box.setVisibility(View.GONE);
			holder.tv_tag.setVisibility(View.VISIBLE);
		} else {
			holder.cb_box.setEnabled(true);
			holder.cb_box.setVisibility(View.VISIBLE);
			holder.tv_tag.setVisibility(View.GONE);
		}

		// A new listener is set on every bind so the captured position and person match the row
		// now shown, not the one the recycled view first displayed.
		holder.cb_box.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != onChekBoxClickListener) {
					onChekBoxClickListener.onChekBoxClicked(holder.cb_box, position, people);
				}

			}
		});

		holder.tv_trade.setVisibility(View.GONE);
		holder.tv_sex.setVisibility(View.GONE);
		holder.tv_address.setVisibility(View.GONE);
		return convertView;
	}
}
