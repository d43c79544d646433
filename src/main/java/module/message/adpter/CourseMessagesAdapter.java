/*
 * Binds course message entries to recycled list rows, filling titles and two times converted from
 * second-based strings. Each entry's type code picks the row's extra text and its click target:
 * types 1 and 2 open course details, 3 and 4 open a group chat, and any other type shows no action
 * and does nothing.
 */
package module.message.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.belvinor.ws.hxapi.activity.ChatActivity;

import common.utils.DateUtils;

import java.util.List;

import module.lesson.activity.CourseDetailActivity;
import module.message.entity.CourseMessageBean;

/**
 * 课程消息界面的adapter
 *
 */
public class CourseMessagesAdapter extends BaseAdapter{
	
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Held by reference, not copied, so callers who change it must notify the adapter; a null list
	 * reports zero rows.
	 */
	private List<CourseMessageBean.ListsBean> mList;
	
	
	public CourseMessagesAdapter(Context context,List<CourseMessageBean.ListsBean> list){
		this.mContext = context;
		this.mList = list;
		inflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * Caches a row's child views so findViewById runs only when the row is first inflated.
	 */
	private static class ViewHolder{
		TextView tvMessageTitle,tvCourseTitle,tvCourseTime,tvNewCourse,tvTimes,tvEnter;
		View class_item_ll,llyDetail;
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
		ViewHolder holder;
		
		// A null convertView means there is no recycled row, so one is inflated and its holder is
		// stored in the tag; otherwise that stored holder is reused.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.course_message_item, null);
			
			holder = new ViewHolder();
			holder.tvMessageTitle = (TextView) convertView.findViewById(R.id.tvMessageTitle);
			holder.tvCourseTitle = (TextView) convertView.findViewById(R.id.tvCourseTitle);
			holder.tvCourseTime = (TextView) convertView.findViewById(R.id.tvCourseTime);
			holder.tvNewCourse = (TextView) convertView.findViewById(R.id.tvNewCourse);
			holder.tvTimes = (TextView) convertView.findViewById(R.id.tvTimes);
			holder.tvEnter = (TextView) convertView.findViewById(R.id.tvEnter);
			holder.class_item_ll = convertView.findViewById(R.id.class_item_ll);
			holder.llyDetail = convertView.findViewById(R.id.llyDetail);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final CourseMessageBean.ListsBean info = mList.get(position);
		holder.tvMessageTitle.setText(info.getTitle());
		holder.tvCourseTitle.setText(info.getContent().getTitle());
		
		// Start time arrives as a seconds string, so multiplying by 1000 gives milliseconds, e.g.
		// "1700" becomes 1700000; a non-numeric string makes parseLong throw.
		long time = Long.parseLong(info.getContent().getStarttime())*1000;
		holder.tvCourseTime.setText(DateUtils.getDateToString2(time));
		
		long createTime = Long.parseLong(info.getCreatetime())*1000;
		//	设置时间
		holder.tvTimes.setText(DateUtils.getFormatOperationTime(mContext, createTime));
        //	设置新课
        if (info.getType().equals("1")) {
			// Type 1 adds an HTML notice naming the class; types 1 and 2 label the action as
			// course details, 3 and 4 as entering the live stream, and others leave it blank.
			String newCourse = String.format("您关注的班级<font color=\"#333333\">【%s】</font><font color=\"#999999\">有新课程发布啦！</font>",info.getContent().getClass_name());
			holder.tvNewCourse.setText(Html.fromHtml(newCourse));
			holder.tvNewCourse.setVisibility(View.VISIBLE);
			holder.tvEnter.setText("查看课程详情");
		}else if (info.getType().equals("2")) {
			// Visibility is set in every branch because a recycled row may still show the notice
			// from an earlier type 1 entry.
			holder.tvNewCourse.setVisibility(View.GONE);
			holder.tvEnter.setText("查看课程详情");
		}else if (info.getType().equals("3")) {
			holder.tvNewCourse.setVisibility(View.GONE);
			holder.tvEnter.setText("进入直播");
		}else if (info.getType().equals("4")) {
			holder.tvNewCourse.setVisibility(View.GONE);
			holder.tvEnter.setText("进入直播");
		}else {
			holder.tvNewCourse.setVisibility(View.GONE);
			holder.tvEnter.setText("");
		}
        
        //	item点击事件
        holder.class_item_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The listener is reattached on each bind so that it captures this row's entry.
				if (info.getType().equals("1") || info.getType().equals("2")) {
					Intent intent = new Intent(mContext,CourseDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("cid", info.getMsg_type_id());
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}else if (info.getType().equals("3") || info.getType().equals("4")) {
					Intent intent = new Intent(mContext,ChatActivity.class);
					// The chat gets a fixed chatType of 2 and the content's group id, while
					// courseid comes from the entry's msg_type_id.
					intent.putExtra("chatType", 2);
					intent.putExtra("groupId", info.getContent().getHxgroupid());
					intent.putExtra("courseid", info.getMsg_type_id());
					mContext.startActivity(intent);
				}
				
			}
		});
		
		return convertView;
	}
}
