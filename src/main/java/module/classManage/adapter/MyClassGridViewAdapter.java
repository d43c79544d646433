/*
 * Grid adapter that draws each class as an image tile with a status line over a semi-transparent
 * strip. The status comes from the class's course: "1" shows the running course title, "2" shows a
 * highlighted countdown to the next start, and "3" or null shows a no-course notice. The screen
 * width passed to the constructor sets each image's height. Child views are cached by
 * BaseViewHolder.get on the row view.
 */
package module.classManage.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import common.utils.DateUtils;
import common.utils.LogUtil;
import common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import module.classManage.entity.MyClassEntity;
import module.home.adpter.BaseViewHolder;

public class MyClassGridViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<MyClassEntity> mList;
	private int screenPX;

	public MyClassGridViewAdapter(Context context, List<MyClassEntity> mlist,
			int ScreenPx) {
		this.mContext = context;
		this.mList = mlist;
		this.screenPX = ScreenPx;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_myclass, parent, false);
		}
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item);

		TextView item_classname_tv = BaseViewHolder.get(convertView,
				R.id.item_classname_tv);

		// Half the width after 24 pixels of spacing: a screenPX of 1080 gives (1080 - 24) / 2 =
		// 528 pixels of image height.
		int height = (screenPX - 24) / 2;

		ViewGroup.LayoutParams params = iv.getLayoutParams();
		params.height = height;
		iv.setLayoutParams(params);

		View view = BaseViewHolder.get(convertView, R.id.view_bg);

		ImageLoader.getInstance()
				.displayImage(mList.get(position).getImg(), iv);
		// This text is the default. Any status other than "1", "2", "3" or null keeps it, and the
		// text colour and background stay as the layout or the recycled row left them.
		tv.setText(mList.get(position).getName());
		String status = mList.get(position).getCourse().getStatus();
		if (status != null && status.equals("1")) {

			tv.setTextColor(mContext.getResources().getColor(R.color.white));
			tv.setText("上课中："
					+ (mList.get(position).getCourse().getTitle()));
			view.setBackgroundColor(mContext.getResources().getColor(
					R.color.taking_course));
		} else if (status != null && status.equals("2")) {
			tv.setTextColor(mContext.getResources().getColor(R.color.white));
			// time_dif is read as seconds and scaled to milliseconds. A value that is null or not
			// a whole number makes Long.parseLong throw.
			long millisUntilStart = Long.parseLong(mList.get(position)
					.getCourse().getTime_dif()) * 1000L;
			tv.setText("距最近开课还剩"
					+ DateUtils.getRemainingTimeNoZero(millisUntilStart));
			view.setBackgroundColor(mContext.getResources().getColor(
					R.color.black));

			String notice = tv.getText().toString();

			// Highlight every character of the countdown text that matches Utils.matcherReg
			List<Integer> interlist = new ArrayList<Integer>();
			for (int i = 0; i < notice.length(); i++) {
				if (Utils.matcherReg(String.valueOf(notice.charAt(i)))) {
					interlist.add(i);
				}
			}
			SpannableStringBuilder style = new SpannableStringBuilder(notice);
			for (int j = 0; j < interlist.size(); j++) {
				LogUtil.d(String.valueOf(interlist.get(j)) + ", ");
				// Each matching character gets its own one-character span, from index i to i + 1.
				style.setSpan(
						new ForegroundColorSpan(
								mContext.getResources().getColor(
										R.color.taking_course)),
						interlist.get(j), interlist.get(j) + 1,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}

			tv.setText(style);
		} else if (status == null || status.equals("3")) {
			tv.setText("暂未开设新课程");
			tv.setTextColor(mContext.getResources().getColor(R.color.white));
			view.setBackgroundColor(mContext.getResources().getColor(
					R.color.black));

		}

		// Alpha 150 out of 255 makes the strip about 59% opaque. It is applied after the
		// background colour is set, so the new colour is the one dimmed.
		view.getBackground().setAlpha(150);
		item_classname_tv.setText(mList.get(position).getName());

		return convertView;
	}
}
