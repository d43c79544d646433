/*
 * Feeds an expandable list where each group is a class (Classlist) and its children are the
 * courses in that class's course list. Group rows show the class name, course count, credits, an
 * HTML intro and a cover image, and pass clicks on several controls to one
 * OnGroupViewClickedListener together with the group position. Child rows show a course's title,
 * start time or status and a paid or encrypted badge. A course whose id is "-1" is drawn with a
 * separate no-data layout. Both kinds of row reuse recycled views through holder objects kept in
 * the view tag.
 */
package module.tutor.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import common.utils.DateUtils;
import common.utils.Utils;

import java.util.List;

import module.lesson.entity.CourseEntity;
import module.tutor.entity.TutorLessonEntity;

public class TutorLessonAdapter extends BaseExpandableListAdapter {

	/**
	 * Lets the host react to controls inside a group row; view is the clicked control itself, so
	 * the host can tell the controls apart by id.
	 */
	public interface OnGroupViewClickedListener{
		public void onGroupViewClicked(View view,int groupPosition);
	}


	/**
	 * Null until set; clicks made before then are dropped by setOnGropClickEvent.
	 */
	private OnGroupViewClickedListener onGroupViewClickedListener;

	public void setOnGroupViewClickedListener(OnGroupViewClickedListener onGroupViewClickedListener) {
		this.onGroupViewClickedListener = onGroupViewClickedListener;
	}


	private Context mContext;
	private List<TutorLessonEntity.Classlist> mList;
	private LayoutInflater inflater;
	
	public TutorLessonAdapter(Context context,List<TutorLessonEntity.Classlist> list){
		mContext=context;
		mList=list;
		inflater=LayoutInflater.from(mContext);
	}
	@Override
	public int getGroupCount() {
		return mList==null?0:mList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each level is null-checked, so a missing list, a null class entry or a class with no
		// course list all give zero children.
		return (mList==null||mList.get(groupPosition)==null||mList.get(groupPosition).getCourselist()==null)?0:mList.get(groupPosition).getCourselist().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mList==null?0:mList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mList.get(groupPosition).getCourselist().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are unique only within one group: the first course of every group has id 0.
		// hasStableIds returns false, so the list does not rely on these ids across data changes.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder groupHolder;
		// First use of this row: every control is looked up once and kept in the tag, so later
		// binds skip findViewById.
		if(convertView==null){
			convertView=inflater.inflate(R.layout.tutor_lesson_list_group_item, null);
			groupHolder=new GroupHolder();
			groupHolder.ivClassBg= (ImageView) convertView.findViewById(R.id.ivClassBg);
			groupHolder.tvClassName=(TextView) convertView.findViewById(R.id.tvClassName);
			groupHolder.tvClassDes=(TextView) convertView.findViewById(R.id.tvClassDes);

			groupHolder.llyShowAllDes=convertView.findViewById(R.id.llyShowAllDes);
			groupHolder.tvShowAllDes=(TextView) convertView.findViewById(R.id.tvShowAllDes);

			groupHolder.ivExpand=(ImageView) convertView.findViewById(R.id.ivExpand);
			groupHolder.ivNoExpand=(ImageView) convertView.findViewById(R.id.ivNoExpand);

			groupHolder.tvClassCount=(TextView) convertView.findViewById(R.id.tvClassCount);
			groupHolder.llySeeAllLesson = convertView.findViewById(R.id.llySeeAllLesson);

			groupHolder.llyJoinClass = convertView.findViewById(R.id.llyJoinClass);
			groupHolder.llyGoToClass = convertView.findViewById(R.id.llyGoToClass);

			groupHolder.llyEditAndGotoClass = convertView.findViewById(R.id.llyEditAndGotoClass);
			groupHolder.tvEditClass = (TextView) convertView.findViewById(R.id.tvEditClass);
			groupHolder.tvAddClass = (TextView) convertView.findViewById(R.id.tvAddClass);
			groupHolder.tvJoinCredits = (TextView) convertView.findViewById(R.id.tvJoinCredits);
			convertView.setTag(groupHolder);
		}else{
			groupHolder=(GroupHolder) convertView.getTag();
		}
		TutorLessonEntity.Classlist mClasslist = mList.get(groupPosition);
		groupHolder.tvClassName.setText(mClasslist.getName());
		// Label plus the course count in full-width brackets; for example, a count of 5 gives
		// 班级课程（5）.
		groupHolder.tvClassCount.setText("班级课程（"+mClasslist.getCourse_num()+"）");

		groupHolder.tvJoinCredits.setText("（"+mClasslist.getCredits()+"知识豆）");
		// The label is wrapped in a grey font tag and the intro is appended unchanged, so any HTML
		// in the intro is also rendered by Html.fromHtml.
		String html="<font color='#333333'>班级简介：</font>"+mClasslist.getClassintro();
		groupHolder.tvClassDes.setText(Html.fromHtml(html));

		ImageLoader.getInstance().displayImage(mClasslist.getImg(), groupHolder.ivClassBg,Utils.getDisplayImageOptionsForListItem());

		// Hidden on every bind, whatever the intro length.
		groupHolder.llyShowAllDes.setVisibility(View.GONE);

		// In all branches the join and edit controls are hidden. The go-to-class control shows
		// only when identity is "0" or "1" and register is "1". Any other identity, including
		// null, hides all three. Every control is set in each branch so a recycled row keeps
		// nothing from the class it showed before.
		String identity = mClasslist.getIdentity();
		if("0".equals(identity)){
			groupHolder.llyEditAndGotoClass.setVisibility(View.GONE);
			if("1".equals(mClasslist.getRegister())){
				groupHolder.llyJoinClass.setVisibility(View.GONE);
				groupHolder.llyGoToClass.setVisibility(View.VISIBLE);
			}else{
				groupHolder.llyJoinClass.setVisibility(View.GONE);
				groupHolder.llyGoToClass.setVisibility(View.GONE);
			}
		}else if("1".equals(mClasslist.getIdentity())){
			groupHolder.llyEditAndGotoClass.setVisibility(View.GONE);

			if("1".equals(mClasslist.getRegister())){
				groupHolder.llyJoinClass.setVisibility(View.GONE);
				groupHolder.llyGoToClass.setVisibility(View.VISIBLE);
			}else{
				groupHolder.llyJoinClass.setVisibility(View.GONE);
				groupHolder.llyGoToClass.setVisibility(View.GONE);
			}
		}else if("2".equals(mClasslist.getIdentity())){
			groupHolder.llyJoinClass.setVisibility(View.GONE);
			groupHolder.llyGoToClass.setVisibility(View.GONE);
			groupHolder.llyEditAndGotoClass.setVisibility(View.GONE);

		}else{
			groupHolder.llyJoinClass.setVisibility(View.GONE);
			groupHolder.llyGoToClass.setVisibility(View.GONE);
			groupHolder.llyEditAndGotoClass.setVisibility(View.GONE);
		}

		// Listeners are attached again on every bind because a recycled row may now stand for a
		// different group; the captured groupPosition must match the class just shown.
		setOnGropClickEvent(groupHolder.llySeeAllLesson,groupPosition);
		setOnGropClickEvent(groupHolder.llyJoinClass,groupPosition);
		setOnGropClickEvent(groupHolder.llyGoToClass,groupPosition);

		setOnGropClickEvent(groupHolder.tvEditClass,groupPosition);
		setOnGropClickEvent(groupHolder.tvAddClass,groupPosition);
		setOnGropClickEvent(groupHolder.llyShowAllDes,groupPosition);

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder mChildHolder;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.tutor_lesson_list_child_item, null);
			mChildHolder=new ChildHolder();
			mChildHolder.llyContentView=convertView.findViewById(R.id.llyContentView);
			mChildHolder.tvClassName=(TextView) convertView.findViewById(R.id.tvClassName);
			mChildHolder.tvDateAndStatus=(TextView) convertView.findViewById(R.id.tvDateAndStatus);
			mChildHolder.tvCharge=(TextView) convertView.findViewById(R.id.tvCharge);
			mChildHolder.tvEncrypted=(TextView) convertView.findViewById(R.id.tvEncrypted);
			mChildHolder.tvClassMember=(TextView) convertView.findViewById(R.id.tvClassMember);
			mChildHolder.ivAvatar=(ImageView) convertView.findViewById(R.id.ivAvatar);
			
			mChildHolder.divider=convertView.findViewById(R.id.divider);
			
			convertView.setTag(mChildHolder);
		}else{
			mChildHolder=(ChildHolder) convertView.getTag();
			// a recycled no-data view has no holder, so inflate a regular item instead
			if(mChildHolder==null ||	mChildHolder.tvClassMember==null ){
				convertView=inflater.inflate(R.layout.tutor_lesson_list_child_item, null);
				mChildHolder=new ChildHolder();
				mChildHolder.llyContentView=convertView.findViewById(R.id.llyContentView);
				mChildHolder.tvClassName=(TextView) convertView.findViewById(R.id.tvClassName);
				mChildHolder.tvDateAndStatus=(TextView) convertView.findViewById(R.id.tvDateAndStatus);
				mChildHolder.tvCharge=(TextView) convertView.findViewById(R.id.tvCharge);
				mChildHolder.tvEncrypted=(TextView) convertView.findViewById(R.id.tvEncrypted);
				mChildHolder.tvClassMember=(TextView) convertView.findViewById(R.id.tvClassMember);
				mChildHolder.ivAvatar=(ImageView) convertView.findViewById(R.id.ivAvatar);

				mChildHolder.divider=convertView.findViewById(R.id.divider);

				convertView.setTag(mChildHolder);
			}
		}

		// getChildrenCount reports children only for classes whose course list exists, so the list
		// asks for positions that are present.
		CourseEntity mCourseMode = mList.get(groupPosition).getCourselist().get(childPosition);
		if("-1".equals(mCourseMode.getId())){// 暂无课程
			// The placeholder row replaces whatever view was prepared above, so that work is
			// discarded for this position.
			convertView = inflater.inflate(R.layout.tutor_lesson_list_child_no_data_item, null);
			View llyNoDataView = convertView.findViewById(R.id.llyNoDataView);

			// The last child gets the bottom-edge background and the others get the middle one;
			// with three courses, only childPosition 2 uses the last selector.
			if(childPosition == (mList.get(groupPosition).getCourselist().size()-1)){
				llyNoDataView.setBackgroundResource(R.drawable.tutor_lesson_item_last_seletor);
			}else {
				llyNoDataView.setBackgroundResource(R.drawable.tutor_lesson_item_center_seletor);
			}
			// A null tag marks this view as a placeholder, which makes the recycle branch above
			// inflate a normal row when the view comes back for a real course.
			convertView.setTag(null);
		}else{
			mChildHolder.tvClassName.setText(mCourseMode.getTitle());

			mChildHolder.tvClassMember.setText("已有"+ mCourseMode.getStudent() + "报名");
			// The member count text is filled in, but the view is always hidden.
			mChildHolder.tvClassMember.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(mCourseMode.getThumb(), mChildHolder.ivAvatar,Utils.getDisplayImageOptionsForListItem());
			String dateAndStatus = "";
			try {
				// starttime holds seconds since the epoch and is scaled to milliseconds, e.g.
				// "1500000000" becomes 1500000000000. A missing or non-numeric value throws, is
				// caught, and leaves the date text empty.
				long time = Long.parseLong(mCourseMode.getStarttime()) * 1000;
				String timeStr = DateUtils.getDateToString1(time,"yyyy/MM/dd HH:mm");
				dateAndStatus = dateAndStatus+timeStr;
			} catch (Exception e) {
			}

			mChildHolder.tvDateAndStatus.setText(dateAndStatus);

			// Status sets both text colours. For statuses 1 to 3 it also replaces the date just
			// set: 1 and 3 show fixed labels, and 2 shows the HTML that getRemainingTime builds
			// from starttime and btime. Any other status keeps the formatted start date. Both
			// colours are set in every branch because the holder's views are reused.
			String courseStatus = mCourseMode.getStatus();

			//课程状态 1正在上课 2待开课 3已结束
			if("1".equals(courseStatus)) {
				//正在上课
				mChildHolder.tvDateAndStatus.setTextColor(getColorById(R.color.taking_course));
				mChildHolder.tvClassName.setTextColor(getColorById(R.color.txt_color3));
				mChildHolder.tvDateAndStatus.setText("正在上课");
			}else if("2".equals(courseStatus)){
				//待开课
				mChildHolder.tvDateAndStatus.setTextColor(getColorById(R.color.wait_course));
				mChildHolder.tvClassName.setTextColor(getColorById(R.color.txt_color3));

				String date = DateUtils.getRemainingTime(mCourseMode.getStarttime(),mCourseMode.getBtime());
				mChildHolder.tvDateAndStatus.setText(Html.fromHtml(date));
			}else if("3".equals(courseStatus)){
				//已结束
				mChildHolder.tvDateAndStatus.setTextColor(getColorById(R.color.end_course));
				mChildHolder.tvClassName.setTextColor(getColorById(R.color.txt_color9));
				mChildHolder.tvDateAndStatus.setText("已结束");
			}else{
				mChildHolder.tvDateAndStatus.setTextColor(getColorById(R.color.txt_color6));
				mChildHolder.tvClassName.setTextColor(getColorById(R.color.txt_color3));
			}

			// 1 收费，2 加密
			if("1".equals(mCourseMode.getType())) {
				// 收费
				mChildHolder.tvCharge.setVisibility(View.VISIBLE);
				mChildHolder.tvEncrypted.setVisibility(View.GONE);
			}else if("2".equals(mCourseMode.getType())){
				// 加密
				mChildHolder.tvCharge.setVisibility(View.GONE);
				mChildHolder.tvEncrypted.setVisibility(View.VISIBLE);
			}else{
				// Any other type hides both badges; each branch sets both views so a reused row
				// never keeps the previous course's badge.
				mChildHolder.tvCharge.setVisibility(View.GONE);
				mChildHolder.tvEncrypted.setVisibility(View.GONE);
			}
			if(childPosition == (mList.get(groupPosition).getCourselist().size()-1)){
				mChildHolder.llyContentView.setBackgroundResource(R.drawable.tutor_lesson_item_last_seletor);
				// The divider shows only under the last course of a group.
				mChildHolder.divider.setVisibility(View.VISIBLE);
			}else {
				mChildHolder.llyContentView.setBackgroundResource(R.drawable.tutor_lesson_item_center_seletor);
				mChildHolder.divider.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private static class ChildHolder {
		View llyContentView;
		TextView tvClassName;
		TextView tvDateAndStatus;
		TextView tvCharge;
		TextView tvEncrypted;
		TextView tvClassMember;

		ImageView ivAvatar;
		View divider;
	}

	private static class GroupHolder{
		ImageView ivClassBg;
		TextView tvClassName;
		TextView tvClassDes;
		View llyShowAllDes;
		TextView tvShowAllDes;
		ImageView ivExpand;
		ImageView ivNoExpand;
		TextView tvJoinCredits;
		TextView tvClassCount;
		View llySeeAllLesson;
		View llyEditAndGotoClass;
		View llyJoinClass;
		View llyGoToClass;
		TextView tvEditClass;
		TextView tvAddClass;
	}

	private void setOnGropClickEvent(final View v, final int groupPosition){
		// The callback reports v, the control the listener was attached to; this is the same view
		// Android passes to onClick.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(onGroupViewClickedListener !=null){
					onGroupViewClickedListener.onGroupViewClicked(v,groupPosition);
				}
			}
		});
	}

	private int getColorById(int id){
		// Resolves the colour resource against this adapter's context, with no theme applied.
		return mContext.getResources().getColor(id);
	}

}
