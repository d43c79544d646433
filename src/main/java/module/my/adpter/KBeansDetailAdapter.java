/*
 * Lists bean history entries, each with its text, the time it was created and the change in beans.
 * getView reuses rows through a ViewHolder stored in the view's tag. It converts the createtime
 * seconds string to a formatted time and marks gains with a "+" and their own color.
 */
package module.my.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvinor.ws.R;

import common.utils.DateUtils;
import common.utils.LogUtil;

import java.util.List;

import module.my.entiy.KBeansEntity;

public class KBeansDetailAdapter extends BaseAdapter {
    private final String TAG = KBeansDetailAdapter.class.getSimpleName();
    private Context mContext;
    private List<KBeansEntity> mList;
    private LayoutInflater inflater;
    
    public KBeansDetailAdapter(Context context, List<KBeansEntity> list) {
        mContext = context;
        mList = list;
        inflater = LayoutInflater.from(mContext);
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
    @SuppressLint("NewApi")
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row is inflated and its three views are looked up only once; later calls take them
        // back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.kbeans_details_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tvTxt = (TextView) convertView.findViewById(R.id.tvTxt);
            viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            viewHolder.tvBeansCount = (TextView) convertView.findViewById(R.id.tvBeansCount);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final KBeansEntity kBeansEntity = mList.get(position);
        viewHolder.tvTxt.setText(kBeansEntity.getTxt());
        String date = kBeansEntity.getCreatetime();
        try {
        	// createtime holds seconds, so it is scaled to milliseconds before formatting; for
        	// example, "1500000000" becomes 1500000000000. A null or non-numeric value throws and
        	// ends up in the catch below.
        	date = DateUtils.getDateToString((Long.parseLong(date) * 1000),"yyyy/MM/dd HH:mm");
        	viewHolder.tvDate.setText(date);
        	// Set back to visible because a recycled row may have been hidden by an earlier entry
        	// whose time failed to parse.
        	viewHolder.tvDate.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			LogUtil.e(TAG, "Exception e："+e.toString());
			viewHolder.tvDate.setVisibility(View.GONE);
		}
        
        // Only type "1" counts as a gain and gets the "+" prefix. Putting the literal first means
        // a null type falls into the else branch.
        if("1".equals(kBeansEntity.getType())){
        	viewHolder.tvBeansCount.setText("+"+kBeansEntity.getCredits());
        	viewHolder.tvBeansCount.setTextColor(mContext.getResources().getColor(R.color.add_kbeans));
        }else{
        	viewHolder.tvBeansCount.setText(kBeansEntity.getCredits());
        	viewHolder.tvBeansCount.setTextColor(mContext.getResources().getColor(R.color.txt_color6));
        }
        
        return convertView;
    }
    
    
    private static class ViewHolder{
        TextView tvTxt;
        TextView tvDate;
        TextView tvBeansCount;
    }
}
