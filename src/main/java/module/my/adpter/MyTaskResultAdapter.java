/*
 * Shows the task results list, binding each ListEntity's title, description and jump text into the
 * item_task_result layout, reusing rows through a ViewHolder. This adapter only displays them; it
 * adds no click handling.
 */
package module.my.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvinor.ws.R;

import java.util.List;

import module.my.bean.MyTaskReslutBean;

/**
 * 我的成果列表：标题、描述和跳转文字
 */
public class MyTaskResultAdapter extends BaseAdapter {

	/**
	 * Package-private fields; other classes in this package can read them.
	 */
	Context context;
	List<MyTaskReslutBean.ListEntity> list;

	public MyTaskResultAdapter(Context context, List<MyTaskReslutBean.ListEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is never called for it.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Passing the parent with attach set to false keeps the layout's own layout params.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_task_result, parent, false);
			holder = new ViewHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);
			holder.tvJump = (TextView) convertView.findViewById(R.id.tvJump);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyTaskReslutBean.ListEntity entity = list.get(position);
		holder.tvTitle.setText(entity.getTitle());
		holder.tvDesc.setText(entity.getDesc());
		// The jump text is only shown as a label here.
		holder.tvJump.setText(entity.getJump_txt());
		return convertView;
	}

	private static class ViewHolder {
		TextView tvTitle;
		TextView tvDesc;
		TextView tvJump;
	}
}
