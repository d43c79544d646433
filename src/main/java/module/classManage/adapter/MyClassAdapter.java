/*
 * Feeds a list view with one row per MyClassEntity, showing the class image, name and
 * introduction. Rows are recycled through a ViewHolder stored in the view's tag. Taps on the "see
 * all lessons" text open ClassLessonListAvtivity with the class id and name. Taps on the image
 * open ClassDetailActivity with the class id. The list is shared by reference with the caller, and
 * the expand toggle writes its flag back into it.
 */
package module.classManage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import common.utils.LogUtil;
import common.utils.Utils;

import java.util.List;

import module.classManage.activity.ClassDetailActivity;
import module.classManage.activity.ClassLessonListAvtivity;
import module.classManage.entity.MyClassEntity;

/**
 * 我的班级适配器
 * 
 */
public class MyClassAdapter extends BaseAdapter {

	private Context mContext;
	private List<MyClassEntity> mList;
	private LayoutInflater inflater;

	public MyClassAdapter(Context context, List<MyClassEntity> list) {
		this.mContext = context;
		this.mList = list;
		this.inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is never asked for a row and its unguarded
		// mList.get stays unreached.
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
		ViewHolder holder = null;
		// A fresh row is inflated and its child views are looked up once. A recycled row reuses
		// the holder kept in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.student_my_class_item,
					null);
			holder = new ViewHolder();
			holder.ivClassBg = (ImageView) convertView
					.findViewById(R.id.ivClassBg);
			holder.tvSeeAllClassLesson = (TextView) convertView
					.findViewById(R.id.tvSeeAllClassLesson);
			holder.tvClassName = (TextView) convertView
					.findViewById(R.id.tvClassName);
			holder.tvClassDes = (TextView) convertView
					.findViewById(R.id.tvClassDes);
			holder.llyShowAllDes = convertView
					.findViewById(R.id.llyShowAllDes);
			holder.tvShowAllDes = (TextView) convertView
					.findViewById(R.id.tvShowAllDes);
			holder.ivExpand = (ImageView) convertView.findViewById(R.id.ivExpand);
			holder.ivNoExpand = (ImageView) convertView.findViewById(R.id.ivNoExpand);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// position is below getCount, so get does not go out of range while the list is not
		// changed elsewhere.
		final MyClassEntity entity = mList.get(position);
		ImageLoader.getInstance().displayImage(entity.getImg(),
				holder.ivClassBg,
				Utils.getDisplayImageOptionsForListItem());
		holder.tvClassName.setText(entity.getName());
		holder.tvClassDes.setText(entity.getClassintro());

		// Listeners are set again on every bind, so a recycled row always points at its current
		// entity and not the one it showed before.
		holder.tvSeeAllClassLesson.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						ClassLessonListAvtivity.class);
				Bundle bundle = new Bundle();
				// The receiving screen gets the class under the keys "c_id" and "c_name". The
				// detail click below uses "classId" instead.
				bundle.putString("c_id", entity.getClassid());
				bundle.putString("c_name", entity.getName());
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		holder.ivClassBg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(mContext, ClassDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("classId", entity.getClassid());
				mIntent.putExtras(bundle);
				mContext.startActivity(mIntent);
			}
		});

		// Each bind resets the description to unlimited lines and hides the show-all bar, so no
		// clipped state carries over from a recycled row.
		holder.tvClassDes.setMaxLines(Integer.MAX_VALUE);
		holder.llyShowAllDes.setVisibility(View.GONE);
		holder.llyShowAllDes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the entity's description-expand flag, which is the same object as
				// mList.get(position), and redraws every row through notifyDataSetChanged.
				boolean notExpand = !entity.isDesExpand();
				mList.get(position).setIsDesExpand(notExpand);
				LogUtil.d("Jason", "OnClick, position:" + position + ", shouldExpand:" + notExpand);
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	private static class ViewHolder {
		View llyShowAllDes;
		TextView tvSeeAllClassLesson;
		TextView tvClassDes;
		ImageView ivClassBg;
		TextView tvClassName;
		TextView tvShowAllDes;
		ImageView ivExpand;
		ImageView ivNoExpand;
	}
	
}
