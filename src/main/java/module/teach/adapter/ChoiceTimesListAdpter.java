/*
 * RecyclerView adapter for a list of selectable time choices. Each row shows a title and a check
 * icon chosen by the entry's select flag, and it stores its row index as the view tag. One
 * adapter-wide click handler reads that tag and forwards it to an optional item listener. The row
 * at index 3 is treated specially: only it may show the min text, and its divider is hidden.
 */
package module.teach.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinor.ws.R;

import java.util.List;

import module.home.homeinterface.OnRecyclerViewItemClickListener;
import module.teach.entiy.ChoiceTimeEntiy;

public class ChoiceTimesListAdpter extends RecyclerView.Adapter<ChoiceTimesListAdpter.ViewHolder> implements
		View.OnClickListener {
	List<ChoiceTimeEntiy> mList;
	Context mContext;
	/**
	 * Stays null until a setter call, and clicks are silently ignored while it is null.
	 */
	private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener = null;

	public ChoiceTimesListAdpter(Context context, List<ChoiceTimeEntiy> list) {
		mContext = context;
		mList = list;
	}

	public void setmOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener) {
		this.mOnRecyclerViewItemClickListener = mOnRecyclerViewItemClickListener;
	}

	@Override
	public int getItemCount() {
		// A null list is treated as empty, so the RecyclerView shows no rows instead of failing.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_choice_time, parent, false);
		ViewHolder viewHolder = new ViewHolder(v);
		// The adapter itself is the listener for every row, so the clicked position must come from
		// the tag that onBindViewHolder writes.
		v.setOnClickListener(this);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		ChoiceTimeEntiy choiceTimeEntiy = mList.get(position);
		// Only the fourth row (index 3) with a non-empty min shows it. Every other case writes an
		// empty string, so a recycled holder never keeps text from an earlier row.
		if (position == 3 && !TextUtils.isEmpty(choiceTimeEntiy.getMin())) {
			holder.choice_min_tv.setText(choiceTimeEntiy.getMin());
		} else {
			holder.choice_min_tv.setText("");
		}
		// Hides the divider only at index 3, likely the last choice. The else branch restores it,
		// because holders are reused across positions.
		if (position == 3) {
			holder.line_view_view.setVisibility(View.INVISIBLE);
		} else {
			holder.line_view_view.setVisibility(View.VISIBLE);
		}
		holder.choice_title_tv.setText(choiceTimeEntiy.getTitle());
		if (choiceTimeEntiy.isSelect()) {
			holder.choice_iselect_iv.setBackgroundResource(R.drawable.ic_ksxk_scxz_yx);
		} else {
			holder.choice_iselect_iv.setBackgroundResource(R.drawable.ic_ksxk_scxz_wx);
		}
		// Refreshed on every bind because holders are recycled. If the list changes without a
		// rebind, clicks report the old position.
		holder.itemView.setTag(position);
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public TextView choice_title_tv;
		public TextView choice_min_tv;
		public ImageView choice_iselect_iv;
		public View line_view_view;

		public ViewHolder(View itemView) {
			super(itemView);
			this.choice_title_tv= (TextView) itemView.findViewById(R.id.choice_title_tv);
			this.choice_min_tv= (TextView) itemView.findViewById(R.id.choice_min_tv);
			this.choice_iselect_iv= (ImageView) itemView.findViewById(R.id.choice_iselect_iv);
			this.line_view_view=itemView.findViewById(R.id.line_view_view);
		}
	}

	@Override
	public void onClick(View v) {
		if (mOnRecyclerViewItemClickListener != null) {
			// Casts the tag to Integer, which holds only for views that have passed through
			// onBindViewHolder.
			mOnRecyclerViewItemClickListener.onItemClick(v, (Integer) v.getTag());
		}
	}
}
