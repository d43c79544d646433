/*
 * Lists gift tasks, each with a title and a description in which every digit and '%' is shown in
 * red. Each row is inflated fresh. The description is scanned one character at a time and the
 * matching indexes are collected. One single-character color span is then applied per index before
 * the styled text replaces the plain one.
 */
package module.my.adpter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvinor.ws.R;

import common.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import module.my.bean.MyTaskBean;

public class MyTaskAdapter extends BaseAdapter {

	Context context;
	List<MyTaskBean.GiftBean> list;
	
	public MyTaskAdapter(Context context,List<MyTaskBean.GiftBean> list){
		this.context = context;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list == null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return list==null?null:list.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = LayoutInflater.from(context).inflate(R.layout.taskitem, null);
		
		TextView task_item_title = (TextView) view.findViewById(R.id.task_item_title);
		TextView task_item_desc = (TextView) view.findViewById(R.id.task_item_desc);
		
		task_item_title.setText(list.get(position).getTitle());
		task_item_desc.setText(list.get(position).getDesc());
		
		// Collect the positions of digits and '%' to highlight them
		List<Integer> interlist = new ArrayList<Integer>();
		// For "Finish 3 tasks" only index 7 is collected, while "80%" collects indexes 0, 1 and 2.
		// getDesc must be non-null, since its length is read here.
		for(int i =0;i<list.get(position).getDesc().length();i++){
			if (matcherReg(String.valueOf(list.get(position).getDesc().charAt(i)))){
				interlist.add(i);
			}
		}
		
		SpannableStringBuilder style=new SpannableStringBuilder(list.get(position).getDesc());
		
		for (int i =0;i<interlist.size();i++){
			
			LogUtil.d(interlist.get(i)+", ");
			style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.progress_red)),interlist.get(i),interlist.get(i)+1,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			
		}
		task_item_desc.setText(style);
		
		return view;
	}
	/**
	 * True only when the single character is 0 to 9 or '%', because the pattern matches every
	 * other single character and the result is negated.
	 */
	private boolean matcherReg(CharSequence c){
		String regEx="[^0-9%]";
		Pattern p=Pattern.compile(regEx);
		Matcher m=p.matcher(c.toString());
		return !m.matches();
	}

}
