/*
 * ListView adapter for class entries. Each row shows the class name, intro and an image loaded
 * through ImageLoader by URL. Three clickable parts of a row forward taps to the ClassListCallBack
 * supplied at construction: the edit button, the create-course button and the class area. Each of
 * those views carries its row position as a tag, so the callback can map the tapped view back to a
 * ClassBean in the same list.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import module.teach.bean.ClassBean;

/**
 * 班课列表adapter
 */
public class ClassListAdapter extends BaseAdapter {

	private Context mContext;
	private List<ClassBean> mList;
	private LayoutInflater inflater;
	/**
	 * Never null-checked; every wired click calls it directly, so the constructor must receive a
	 * non-null callback.
	 */
	private ClassListCallBack mClassListCallBack;

	public ClassListAdapter(Context context, List<ClassBean> mList, ClassListCallBack mClassListCallBack) {
		this.mContext = context;
		this.mList = mList;
		this.inflater = LayoutInflater.from(mContext);
		this.mClassListCallBack = mClassListCallBack;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, while getView indexes the list directly, so it runs only
		// when the count is positive.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable when the list is reordered or
		// changed.
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and looks up the child views only for a new row, then caches them in a holder
		// stored as the row's tag. Recycled rows skip the findViewById calls.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.teacher_classlist_item, null);
			holder = new ViewHolder();

			holder.class_item_ll = (LinearLayout) convertView.findViewById(R.id.class_item_ll);
			holder.class_name_tv = (TextView) convertView.findViewById(R.id.class_name_tv);
			holder.class_desc_tv = (TextView) convertView.findViewById(R.id.class_desc_tv);
			holder.to_class_rl = (RelativeLayout) convertView.findViewById(R.id.to_class_rl);
			holder.edit_class_btn = (Button) convertView.findViewById(R.id.edit_class_btn);
			holder.class_tumb_iv = (ImageView) convertView.findViewById(R.id.class_tumb_iv);
			holder.creat_course_btn = (Button) convertView.findViewById(R.id.creat_course_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ClassBean mListBean = mList.get(position);
		// Positions are re-tagged on every call because a recycled row may previously have shown a
		// different index. Callbacks read these tags, for example row 2's edit button carries 2.
		holder.creat_course_btn.setTag(position);
		holder.edit_class_btn.setTag(position);
		holder.to_class_rl.setTag(position);
		holder.class_name_tv.setText(mListBean.getName());
		holder.class_desc_tv.setText(mListBean.getClassintro());
		// Called on every bind, so a recycled row's image is re-requested for the current bean's
		// URL.
		ImageLoader.getInstance().displayImage(mListBean.getImg(), holder.class_tumb_iv);
		// Fresh listeners are attached on each getView and replace those from the row's previous
		// use. Each one only forwards the clicked view to the matching helper below.
		holder.edit_class_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onManageClick(v);
			}
		});
		holder.creat_course_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goToCreatCourse(v);
			}
		});
		holder.to_class_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goToChatAc(v);
			}
		});
		return convertView;
	}

	/**
	 * These helpers add nothing beyond delegation; each passes the clicked view straight to one
	 * callback method.
	 */
	public void goToMember(View v) {
		mClassListCallBack.toMember(v);
	}

	public void onManageClick(View v) {
		mClassListCallBack.manageClick(v);
	}

	public void goToChatAc(View v) {
		mClassListCallBack.toClassClick(v);
	}

	public void goToClassCourseClick(View v) {
		mClassListCallBack.toClassCourse(v);
	}

	public void goToCreatCourse(View v) {
		mClassListCallBack.toCreatCourse(v);
	}

	private static class ViewHolder {
		TextView class_desc_tv;
		TextView class_name_tv;
		ImageView class_tumb_iv;
		LinearLayout  class_item_ll;
		RelativeLayout to_class_rl;
		Button edit_class_btn, creat_course_btn;
	}

	/**
	 * 班课列表回调
	 */
	public interface ClassListCallBack {
		void toMember(View v);

		void manageClick(View v);

		void toClassClick(View v);

		void toClassCourse(View v);

		void toCreatCourse(View v);
	}
}
