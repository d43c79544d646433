/*
 * Shows tutors in a flat list, one TutorInfoEntity per row, with the name, counts of courses,
 * articles and students, an intro, an avatar and a level image. Rows reuse recycled views through
 * a ViewHolder kept in the tag. Tapping the avatar or the level image opens TutorDetailActivity
 * for that tutor's uid.
 */
package module.tutor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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

import module.tutor.activity.TutorDetailActivity;
import module.tutor.entity.TutorInfoEntity;

public class TutorListAdapter extends BaseAdapter {
	private Context mContext;
	private List<TutorInfoEntity> mList;
	private LayoutInflater inflater;
	public TutorListAdapter(Context context,List<TutorInfoEntity> list){
		mContext=context;
		mList=list;
		inflater=LayoutInflater.from(mContext);
	}
	@Override
	public int getCount() {
		return mList==null?0:mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList==null?null:mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New rows look up their controls once; recycled rows take them from the tag.
		if(convertView==null){
			convertView=inflater.inflate(R.layout.tutor_list_item, null);
			holder=new ViewHolder();
			holder.tvName=(TextView) convertView.findViewById(R.id.tvName);
			holder.tvClassCount=(TextView) convertView.findViewById(R.id.tvClassCount);
			holder.tvDriedFood=(TextView) convertView.findViewById(R.id.tvDriedFood);
			holder.tvStudentCount=(TextView) convertView.findViewById(R.id.tvStudentCount);
			holder.tvDesc= (TextView) convertView.findViewById(R.id.tvDesc);
			holder.ivAvatar=(RoundAngleImageView) convertView.findViewById(R.id.ivAvatar);
			holder.ivLevel=(ImageView) convertView.findViewById(R.id.ivLevel);
			holder.tvPresident=(TextView) convertView.findViewById(R.id.tvPresident);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		TutorInfoEntity mEntity=mList.get(position);
		
		holder.tvName.setText(mEntity.getName());
		Utils.setTextColor(holder.tvName, mEntity.getName_color());
		
		holder.tvClassCount.setText("课程 "+mEntity.getCourse());
		holder.tvDriedFood.setText("文章 "+mEntity.getArticle());
		// An empty students value shows as 0, e.g. "学生 0"; any other value is shown unchanged.
		holder.tvStudentCount.setText("学生 "+ (Utils.isEmpty(mEntity.getStudents())?0:mEntity.getStudents()));
		holder.tvDesc.setText(mEntity.getIntro());
		
		ImageLoader.getInstance().displayImage(mEntity.getAvatar(), holder.ivAvatar,Utils.getDisplayImageOptionsForListItem());
		
		ImageLoader.getInstance().displayImage(mEntity.getLevelimg(), holder.ivLevel,Utils.getDisplayImageOptionsForListItem());

		// Visibility is set in both branches so a recycled row does not keep the previous tutor's
		// president tag.
		if("1".equals(mEntity.getRank_level())){
			holder.tvPresident.setVisibility(View.VISIBLE);
		}else{
			holder.tvPresident.setVisibility(View.GONE);
		}
		
		// Listeners are attached again on each bind so a recycled row opens the tutor now at this
		// position.
		setClickListener(holder.ivAvatar,position);
		setClickListener(holder.ivLevel,position);
		
		return convertView;
	}
	private static class ViewHolder{
		RoundAngleImageView ivAvatar;
		TextView tvName;
		ImageView ivLevel;
		TextView tvClassCount;
		TextView tvDriedFood;
		TextView tvStudentCount;
		TextView tvDesc;
		TextView tvPresident;
	}
	
	private void setClickListener(View view,int postion){
		// The entity is captured at bind time, so a tap opens the tutor shown when the row was
		// bound, not whatever sits at that index later.
		final TutorInfoEntity mEntity = mList.get(postion);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String id=mEntity.getUid();
				Intent mIntent = new Intent(mContext, TutorDetailActivity.class);
				// The tutor id goes to the detail screen under the key "UID".
				mIntent.putExtra("UID", String.valueOf(id));
				mContext.startActivity(mIntent);
			}
		});
	}
}
