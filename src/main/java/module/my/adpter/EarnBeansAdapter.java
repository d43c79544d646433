/*
 * Shows a list of ways to earn beans, one row per WayBean with a title, a description and an
 * action button. getView builds each row and wires its button either to the share panel or to the
 * EarnBeanBtnInterFace callback, depending on the item's type. It then recolors every digit and
 * '%' in the description red by adding one color span per matching character. The list is kept by
 * reference, so changes to the caller's list show after the adapter is notified.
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
import android.widget.Button;
import android.widget.TextView;

import com.belvinor.ws.R;

import common.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import module.Share.ShareUtils;
import module.my.entiy.EarnBeans;
import module.my.fragment.EarnBeanBtnInterFace;

public class EarnBeansAdapter extends BaseAdapter {
	Context context;
	List<EarnBeans.WayBean> list;
	EarnBeanBtnInterFace earnBeanBtnInterFace;
	
	public EarnBeansAdapter(Context context,List<EarnBeans.WayBean> list,EarnBeanBtnInterFace earnBeanBtnInterFace ){
		this.context = context;
		this.list = list;
		this.earnBeanBtnInterFace = earnBeanBtnInterFace;
	}

	@Override
	public int getCount() {
		
		return  list == null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		
		return  list==null?null:list.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Each call inflates a fresh row instead of reusing convertView, so no state from an
		// earlier position carries into this row.
		View view = LayoutInflater.from(context).inflate(R.layout.earnbeansitem, null);
		
		TextView task_item_title = (TextView) view.findViewById(R.id.task_item_title);
		TextView task_item_desc = (TextView) view.findViewById(R.id.task_item_desc);
		Button btnType = (Button) view.findViewById(R.id.btnType);
		
		task_item_title.setText(list.get(position).getMode());
		task_item_desc.setText(list.get(position).getTxt());
		btnType.setText(list.get(position).getButton());
		
		btnType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The item's type decides the action: "sharepanel" opens the share sheet with the
				// item's ext data, and any other type is passed unchanged to the fragment's
				// callback. The type must be non-null here.
				if (list.get(position).getType().equals("sharepanel")){//分享
					ShareUtils.showCustomShare(context, v, list.get(position).getExt());
				}else{
					earnBeanBtnInterFace.btnOnClick(list.get(position).getType());
				}
			}
		});
		
		// Collect the positions of digits and '%' to highlight them
		List<Integer> interlist = new ArrayList<Integer>();
		for(int i =0;i<list.get(position).getTxt().length();i++){
			if (matcherReg(String.valueOf(list.get(position).getTxt().charAt(i)))){
				interlist.add(i);
			}
		}
		
		SpannableStringBuilder style=new SpannableStringBuilder(list.get(position).getTxt());
		
		for (int i =0;i<interlist.size();i++){
			
			LogUtil.d(interlist.get(i)+", ");
			// Each span covers a single character, from index i to i+1, so a run such as "50%"
			// gets three separate spans.
			style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.progress_red)),interlist.get(i),interlist.get(i)+1,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			
		}
		task_item_desc.setText(style);
		
		return view;
	}
	/**
	 * Returns true only for a one-character string that is a digit or '%'. The pattern matches any
	 * single other character and the result is inverted, so "7" gives true and "a" gives false.
	 */
	private boolean matcherReg(CharSequence c){
		String regEx="[^0-9%]";
		Pattern p= Pattern.compile(regEx);
		Matcher m= p.matcher(c.toString());
		return !m.matches();
	}

}
