/*
 * Shows sign-in reward steps in a RecyclerView, each with a reward label, a day label and a
 * progress bar. onBindViewHolder picks a lit or unlit style from the entry's light flag and sets
 * progress from its percent string. It also stores the position in the item view's tag, which the
 * adapter's own onClick hands to the RecyclerView listener.
 */
package module.my.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvinor.ws.R;

import java.util.List;

import module.home.homeinterface.OnRecyclerViewItemClickListener;
import module.my.bean.SignStepBean;

public class SignStepAdpter extends RecyclerView.Adapter<SignStepAdpter.ViewHolder> implements View.OnClickListener {

	private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener = null;
	public static final int STARTITEM =1;
	public static final int MIDITEM =2;
	public static final int ENDTITEM =3;
	 Context mContext;
	List<SignStepBean.RewardTextEntity> mList;

	public SignStepAdpter(Context context, List<SignStepBean.RewardTextEntity> list) {
		this.mContext = context;
		this.mList = list;
	}

	public void setmOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener) {
		this.mOnRecyclerViewItemClickListener = mOnRecyclerViewItemClickListener;
	}

	@Override
	public int getItemCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public SignStepAdpter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v ;
		
		v = LayoutInflater.from(parent.getContext()).inflate(R.layout.sign_step_item, parent, false);
			
		ViewHolder viewHolder = new ViewHolder(v);
		v.setOnClickListener(this);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(SignStepAdpter.ViewHolder holder, int position) {
		SignStepBean.RewardTextEntity courseList = mList.get(position);
		// Any value other than "0", including an empty string, takes the lit style; getLight must
		// be non-null.
		if (courseList.getLight().equals("0")){//未点亮
			holder.sign_step_txt_tv.setTextColor(mContext.getResources().getColor(R.color.taking_course));
			holder.sign_step_txt_tv.setBackgroundResource(R.drawable.msg_round_gray_backgroud);	
			holder.sign_step_day_tv.setBackgroundResource(R.drawable.ic_qd_wydrq);
		}else{
			holder.sign_step_txt_tv.setTextColor(mContext.getResources().getColor(R.color.txt_color_main));
			holder.sign_step_txt_tv.setBackgroundResource(R.drawable.msg_round_blued_backgroud);
			holder.sign_step_day_tv.setBackgroundResource(R.drawable.ic_qd_ydrq);		
		}
		try {
			// percent must be a whole-number string such as "60". Values like "60.5", an empty
			// string or null throw and reset the bar to 0, so a recycled holder never keeps an
			// earlier step's progress.
			holder.sign_step_pg.setProgress(Integer.parseInt(courseList.getPercent()));
		} catch (Exception e) {
			holder.sign_step_pg.setProgress(0);
		}
		// With reward "5" and day "3", the labels read "+5知识豆" and "3天".
		holder.sign_step_txt_tv.setText("+"+courseList.getReward()+"知识豆");
		holder.sign_step_day_tv.setText(courseList.getDay()+"天");
		// Stored so onClick can report the position of the holder's current binding.
		holder.itemView.setTag(position);
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		public TextView sign_step_txt_tv;
		public TextView sign_step_day_tv;
		public ProgressBar sign_step_pg;

		public ViewHolder(View itemView) {
			super(itemView);
			sign_step_txt_tv = (TextView) itemView.findViewById(R.id.sign_step_txt_tv);
			sign_step_day_tv = (TextView) itemView.findViewById(R.id.sign_step_day_tv);
			sign_step_pg = (ProgressBar) itemView.findViewById(R.id.sign_step_pg);
		}
	}

	@Override
	public void onClick(View v) {
		if (mOnRecyclerViewItemClickListener != null) {
			//注意这里使用getTag方法获取数据
			mOnRecyclerViewItemClickListener.onItemClick(v, (Integer) v.getTag());
		}
	}

}
